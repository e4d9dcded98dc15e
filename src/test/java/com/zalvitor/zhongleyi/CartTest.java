/*
 * Tests the cart tab: login, loading, checkboxes and totals, the quantity stepper, deleting and
 * settling. Goods are added straight on the server with server(). fillCart then switches tabs so
 * the cart fragment loads again, and the server's own view of the cart is read back to confirm
 * changes the app sent. The 800dp height keeps all three cart rows on screen, so they exist as
 * list children.
 */
package com.zalvitor.zhongleyi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.zalvitor.zhongleyi.ui.activity.ConfirmOrderActivity;
import com.zalvitor.zhongleyi.ui.activity.LoginActivity;
import com.zalvitor.zhongleyi.ui.activity.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab; the screen is tall enough to show three cart rows. */
@Config(qualifiers = "h800dp")
public class CartTest extends AppTest {

    /** Asks the stand-in server directly (it serves the user logged in last). */
    static String server(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://www.shop.example" + path).openConnection();
            c.setRequestMethod(method);
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // An empty response body returns "", because hasNext() is false when there is no
                // token.
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            // Any request failure, including an HTTP error status, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a bottom-bar tab as a finger would. */
    static void clickTab(MainActivity main, String label) {
        View tab = findText(main.findViewById(R.id.bottomNavigationBar), label);
        // This walks up from the label to the ancestor that has a click listener. Unlike
        // AccountTest, it does not idle after the click.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    static void logIn(LoginActivity login) {
        ((TextView) login.findViewById(R.id.et_username)).setText("test");
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        // This waits for a session cookie to appear, not for the login screen to finish.
        waitFor("the login", () -> MyApplication.getmCookie() != null);
    }

    /** MainActivity's 购物车 tab, the login it asks for, and the cart loaded. */
    static MainActivity openCart(MainActivity main) {
        clickTab(main, "购物车");
        // The cart tab asks for a login first. Its Intent is used to build the LoginActivity.
        logIn(Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get());
        // The cart is loaded once its list exists and has an adapter.
        waitFor("the cart", () -> main.findViewById(R.id.rv_shop_cart_list) != null
                && ((RecyclerView) main.findViewById(R.id.rv_shop_cart_list)).getAdapter() != null);
        return main;
    }

    /** Puts goods 6 (现金+乐豆), 14 (乐豆, 2 pieces) and 4 (现金) in the cart and shows the cart tab again. */
    static RecyclerView fillCart(MainActivity main) {
        // These are added on the server behind the app's back, so the cart has to be shown again
        // to see them.
        server("POST", "/mobile/shopcart.add?goodsId=6&quantity=1");
        server("POST", "/mobile/shopcart.add?goodsId=14&quantity=2");
        server("POST", "/mobile/shopcart.add?goodsId=4&quantity=1");
        // Leaving the tab and coming back is what makes the cart reload.
        clickTab(main, "首页");
        clickTab(main, "购物车");
        RecyclerView list = main.findViewById(R.id.rv_shop_cart_list);
        // Three child views means all three rows are laid out. This depends on the tall screen
        // from @Config.
        waitFor("the cart rows", () -> list.getChildCount() == 3);
        return list;
    }

    static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void cartTotalsStepperDeleteAndSettle() {
        MainActivity main = openCart(Robolectric.buildActivity(MainActivity.class).setup().get());
        View root = main.getWindow().getDecorView();
        BottomNavigationBar bar = main.findViewById(R.id.bottomNavigationBar);
        // An empty cart shows the empty view. Its button switches to tab 1.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_empty).getVisibility());
        main.findViewById(R.id.bt_empty).performClick();
        assertEquals(1, bar.getCurrentSelectedPosition());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the cart fragment, tagged "3", is hidden behind the new tab.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("3").isHidden());

        RecyclerView list = fillCart(main);
        assertEquals(View.GONE, main.findViewById(R.id.tv_empty).getVisibility());
        main.findViewById(R.id.bt_settlement).performClick();
        // Settling with no row checked is refused with a toast.
        assertEquals("您还没有选择宝贝哦", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.cb_checked).performClick();
        // Row 0 is goods 6, which costs 1599.0 cash plus 300 乐豆.
        assertEquals("1599.0", text(root, R.id.tv_cash_number));
        assertEquals("300", text(root, R.id.tv_integral_number));
        main.findViewById(R.id.tv_delete).performClick();
        // Deleting is allowed only when every row is selected.
        assertEquals("请选择全部商品!", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.cb_quan_xuan).performClick();
        // With all rows selected, goods 4 adds 2598.0 − 1599.0 = 999.0 cash, and goods 14 adds 460
        // − 300 = 160 乐豆 for 2 pieces, which is 80 each.
        assertEquals("2598.0", text(root, R.id.tv_cash_number));
        assertEquals("460", text(root, R.id.tv_integral_number));
        // unchecking one row clears 全选 and that row only
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.cb_checked).performClick();
        assertFalse(((CheckBox) main.findViewById(R.id.cb_quan_xuan)).isChecked());
        assertEquals("2598.0", text(root, R.id.tv_cash_number));
        // Unchecking goods 14 removes only its 160 乐豆, and its cash share is zero.
        assertEquals("300", text(root, R.id.tv_integral_number));
        main.findViewById(R.id.cb_quan_xuan).performClick();
        assertEquals("460", text(root, R.id.tv_integral_number));

        // the stepper: the server keeps the new quantity and the totals count it
        findText(list.getChildAt(1), "+").performClick();
        // Raising goods 14 to 3 pieces gives 300 + 3 × 80 = 540.
        waitFor("the new total", () -> "540".equals(text(root, R.id.tv_integral_number)));
        // The server stores the new quantity.
        assertTrue(server("GET", "/mobile/shopcart").contains("\"quantity\": 3"));

        list.getChildAt(2).findViewById(R.id.ib_delete).performClick();
        confirmLatestDialog();
        waitFor("the row deleted", () -> list.getChildCount() == 2);
        assertFalse(server("GET", "/mobile/shopcart").contains("goods/4.jpg"));
        // Deleting goods 4 leaves only goods 6's 1599.0 in cash.
        assertEquals("1599.0", text(root, R.id.tv_cash_number));

        main.findViewById(R.id.bt_settlement).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // The default of true makes the check meaningful: a cart settlement is sent with isBuyNow
        // false.
        assertFalse(order.getBooleanExtra("isBuyNow", true));

        main.findViewById(R.id.tv_delete).performClick();
        confirmLatestDialog();
        waitFor("the cart emptied", () -> main.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // Deleting everything empties the server's cart, and the app shows the empty view.
        assertEquals("[]", server("GET", "/mobile/shopcart"));
    }

    @Test
    public void aCartThatFailedToLoadTakesSelectAllAndLoadsOnTheNextVisit() {
        // The cart request fails from here on, until the /test/fail call at 919 without a path.
        server("POST", "/test/fail?path=/mobile/shopcart");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickTab(main, "购物车");
        logIn(Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get());
        waitFor("the failed load", () -> "网络错误,请重新添加!".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.cb_quan_xuan).performClick();
        // Selecting all in a cart that never loaded gives a total of 0.0.
        assertEquals("0.0", text(main.getWindow().getDecorView(), R.id.tv_cash_number));
        server("POST", "/test/fail");
        // With requests working again, showing the tab a second time loads the cart.
        fillCart(main);
    }
}
