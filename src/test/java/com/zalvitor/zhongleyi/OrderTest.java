/*
 * Drives the order confirmation screen end to end. The order starts from the cart or from a
 * product's buy-now dialog and reaches ConfirmOrderActivity, then goes into the NewActivity and
 * ModifyActivity address forms and back, then on to delivery choices and submission. The static
 * helpers share one pattern: act on a view, then read what the app left behind (the next started
 * intent, the latest toast, dialog or popup). So each helper must run right after the action that
 * produces that result. follow builds the next screen from the exact intent the current one
 * started, so its extras arrive as the app sent them.
 */
package com.zalvitor.zhongleyi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.zalvitor.zhongleyi.ui.activity.ConfirmOrderActivity;
import com.zalvitor.zhongleyi.ui.activity.LoginActivity;
import com.zalvitor.zhongleyi.ui.activity.MainActivity;
import com.zalvitor.zhongleyi.ui.activity.ModifyActivity;
import com.zalvitor.zhongleyi.ui.activity.NewActivity;
import com.zalvitor.zhongleyi.ui.activity.ProductDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screen and the address forms it opens. */
@Config(qualifiers = "h800dp")
public class OrderTest extends AppTest {

    static void type(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /**
     * Province comes first, then city. After each row click the main looper is idled so the dialog
     * can fill the next column before its row is searched for.
     */
    static void pickCity(Activity form, String province, String city) {
        form.findViewById(R.id.tv_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String name : new String[]{province, city}) {
            View row = findText(picker, name);
            // Each name's row sits directly in the ListView of its column, so the click goes
            // through that list with the row's own position, as a real tap would.
            ListView column = (ListView) row.getParent();
            column.performItemClick(row, column.getPositionForView(row), 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 确定 closes the picker with the chosen pair, which the form's tv_city then shows, as in
        // "江苏省 苏州市".
        findText(picker, "确定").performClick();
    }

    /** Clicks 保存 and answers the toast it shows. */
    static String save(Activity form) {
        form.findViewById(R.id.bt_save).performClick();
        // When validation fails this is the refusal message; on success it is whatever toast came
        // last, which callers ignore.
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so each started
        // screen can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String address(Activity order) {
        return CartTest.text(order.getWindow().getDecorView(), R.id.tv_address);
    }

    /** Opens the delivery choice of an order row and picks one. */
    static PopupWindow deliver(RecyclerView rows, int row, int choice) {
        // The row is addressed by child index, so it must already be laid out. The popup is the
        // latest one the application shadow recorded.
        rows.getChildAt(row).findViewById(R.id.tv_express).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(choice).performClick();
        // The popup is returned after it has closed, so callers can still inspect which choices it
        // offered.
        waitFor("the freight", () -> !popup.isShowing());
        return popup;
    }

    @Test
    public void orderFromTheCartWithANewAddressGoesToTheMineTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = CartTest.openCart(controller.get());
        RecyclerView list = CartTest.fillCart(main);
        // Checks the first and third cart rows; the unchecked second row, 手机钢化膜, stays in the cart
        // after the order.
        list.getChildAt(0).findViewById(R.id.cb_checked).performClick();
        list.getChildAt(2).findViewById(R.id.cb_checked).performClick();
        main.findViewById(R.id.bt_settlement).performClick();
        ConfirmOrderActivity order = follow(main, ConfirmOrderActivity.class);
        cover(controller);
        RecyclerView rows = order.findViewById(R.id.rv_order);
        // Two order rows plus a visible add-address link mean the order loaded with no saved
        // address.
        waitFor("the order", () -> rows.getChildCount() == 2
                && order.findViewById(R.id.tv_add_address).getVisibility() == View.VISIBLE);
        View root = order.getWindow().getDecorView();
        // 2598.0 covers the goods of both rows before any freight, since no delivery has been
        // chosen yet.
        assertEquals("合计: 2598.0", CartTest.text(root, R.id.tv_total));
        // the row of the 现金+乐豆 goods reused for the 现金 goods hides the points
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        // Binding position 1 into position 0's holder checks that a recycled row resets tv_sum.
        // Binding 0 back restores the row that the later clicks use.
        rows.getAdapter().bindViewHolder(first, 1);
        assertEquals(View.GONE, first.itemView.findViewById(R.id.tv_sum).getVisibility());
        rows.getAdapter().bindViewHolder(first, 0);
        rows.getChildAt(0).findViewById(R.id.tv_express).performClick();
        assertEquals("请选择收货地址!", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion proves that the submit button raises the same refusal
        // itself.
        ShadowToast.reset();
        order.findViewById(R.id.bt_submit).performClick();
        assertEquals("请选择收货地址!", ShadowToast.getTextOfLatestToast());

        order.findViewById(R.id.tv_add_address).performClick();
        NewActivity form = follow(order, NewActivity.class);
        type(form, R.id.et_shoujianren, "张三");
        type(form, R.id.et_phone_num, "13900000000");
        type(form, R.id.et_telephone_num, "0755-88888888");
        pickCity(form, "广东省", "深圳市");
        type(form, R.id.et_shipping_address, "科技园1号");
        type(form, R.id.et_postal_code, "518000");
        save(form);
        // Once the form saves, the order screen shows province, city and street joined by spaces.
        waitFor("the new address", () -> "广东省 深圳市 科技园1号".equals(address(order)));

        // goods 6 goes express or cash on delivery, goods 4 only express
        PopupWindow popup = deliver(rows, 0, R.id.tv_mid);
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.tv_big).getVisibility());
        assertEquals("货到付款", CartTest.text(rows.getChildAt(0), R.id.tv_express));
        // Cash on delivery for the first row adds 15: 2598.0 + 15 = 2613.0.
        assertEquals("合计: 2613.0", CartTest.text(root, R.id.tv_total));
        popup = deliver(rows, 1, R.id.tv_big);
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.tv_mid).getVisibility());
        // Express for the second row adds 10 more: 2613.0 + 10 = 2623.0. The server later lists
        // this order's freight as 25, the sum of both.
        assertEquals("合计: 2623.0", CartTest.text(root, R.id.tv_total));

        order.findViewById(R.id.bt_submit).performClick();
        waitFor("the order saved", order::isFinishing);
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        uncover(controller);
        // After submitting, the main screen switches to tab 4, 我的. Fragments are tagged by tab
        // position, so "4" is shown and the cart's "3" is hidden.
        assertEquals(4, ((BottomNavigationBar) main.findViewById(R.id.bottomNavigationBar)).getCurrentSelectedPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("4").isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("3").isHidden());
        assertTrue(CartTest.server("GET", "/app/user/user_index.html").contains("运费：25"));
        CartTest.clickTab(main, "购物车");
        // Only the unordered row comes back, showing the ordered goods left the cart.
        waitFor("the cart reloaded", () -> list.getChildCount() == 1);
        assertTrue(CartTest.text(list.getChildAt(0), R.id.tv_title).startsWith("手机钢化膜"));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_sum).getVisibility());
    }

    @Test
    public void addressFormsCheckTheirFieldsInOrderAndTheOrderShowsTheResult() {
        // Logs in through the login screen, as the spec dialog refuses to order without a login.
        // It also grants location so the product page can find a city for the freight.
        CartTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ProductDetailsActivity product = ProductPageTest.open(4);
        View dialog = ProductPageTest.openDialog(product, R.id.bt_buy_now);
        dialog.findViewById(R.id.sure_button).performClick();
        waitFor("the order screen", () -> shadowOf(product).peekNextStartedActivity() != null);
        ConfirmOrderActivity order = follow(product, ConfirmOrderActivity.class);
        waitFor("no address", () -> order.findViewById(R.id.tv_add_address).getVisibility() == View.VISIBLE);

        order.findViewById(R.id.tv_add_address).performClick();
        NewActivity form = follow(order, NewActivity.class);
        // Each save stops at the first empty field, in form order: name, mobile, phone, city,
        // street, postal code.
        assertEquals("请输入收件人", save(form));
        type(form, R.id.et_shoujianren, "  ");
        // A name of only spaces counts as empty.
        assertEquals("请输入收件人", save(form));
        type(form, R.id.et_shoujianren, "李四");
        assertEquals("请输入手机号码", save(form));
        type(form, R.id.et_phone_num, "13700000000");
        assertEquals("请输入电话号码", save(form));
        type(form, R.id.et_telephone_num, "0512-1234567");
        assertEquals("请选择省市", save(form));
        pickCity(form, "江苏省", "苏州市");
        assertEquals("请输入收货地址", save(form));
        type(form, R.id.et_shipping_address, "干将路3号");
        assertEquals("请输入邮政编码", save(form));
        type(form, R.id.et_postal_code, "215000");
        save(form);
        waitFor("the new address", () -> "江苏省 苏州市 干将路3号".equals(address(order)));
        // A successful save closes the form.
        assertTrue(form.isFinishing());

        // Tapping the shown address opens the edit form, filled from the saved address.
        order.findViewById(R.id.ll_address).performClick();
        ModifyActivity edit = follow(order, ModifyActivity.class);
        assertEquals("李四", CartTest.text(edit.getWindow().getDecorView(), R.id.et_shoujianren));
        assertEquals("江苏省 苏州市", CartTest.text(edit.getWindow().getDecorView(), R.id.tv_city));
        // Clearing a filled field is refused just as in the new-address form.
        type(edit, R.id.et_postal_code, "");
        assertEquals("请输入邮政编码", save(edit));
        pickCity(edit, "浙江省", "宁波市");
        type(edit, R.id.et_shipping_address, "中山路2号");
        type(edit, R.id.et_postal_code, "315000");
        save(edit);
        waitFor("the edited address", () -> "浙江省 宁波市 中山路2号".equals(address(order)));
        // The server's address list holds 宁波市 and no 苏州市, so the edit replaced the address rather
        // than adding one.
        String saved = CartTest.server("GET", "/mobile/address");
        assertTrue(saved.contains("宁波市"));
        assertFalse(saved.contains("苏州市"));

        // the buy-now order goes out with the edited address: express to 浙江 costs 6
        deliver(order.findViewById(R.id.rv_order), 0, R.id.tv_big);
        // 999.0 for goods 4 plus 6 freight gives 1005.0.
        assertEquals("合计: 1005.0", CartTest.text(order.getWindow().getDecorView(), R.id.tv_total));
        order.findViewById(R.id.bt_submit).performClick();
        waitFor("the order saved", order::isFinishing);
        // The saved order lists the edited city and street run together.
        assertTrue(CartTest.server("GET", "/app/user/user_index.html").contains("宁波市中山路2号"));
    }
}
