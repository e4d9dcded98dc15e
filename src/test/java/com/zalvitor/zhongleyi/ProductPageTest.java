/*
 * Tests the product details page and its spec dialog against the shop server, with a geocoder
 * shadow installed through @Config so every location fix resolves to 杭州. openLocated grants
 * location, opens the page, feeds a network fix to the LocationManager shadow and waits for the
 * list to hold more than one row; open skips both the permission and the fix. openDialog and
 * choose work on the latest dialog's views by their text. colorOf reads a plain color background,
 * so tests can follow the title bar as the list scrolls.
 */
package com.zalvitor.zhongleyi;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.zalvitor.zhongleyi.ui.activity.ConfirmOrderActivity;
import com.zalvitor.zhongleyi.ui.activity.LoginActivity;
import com.zalvitor.zhongleyi.ui.activity.ProductDetailsActivity;
import com.zalvitor.zhongleyi.ui.base.ShoppingCartManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page and its spec dialog. */
@Config(shadows = ProductPageTest.PlaceGeocoder.class)
public class ProductPageTest extends AppTest {

    /**
     * The device's geocoder: every place lies in 杭州 (Robolectric's own ShadowGeocoder keeps its
     * answer per instance, and the page makes a new Geocoder for each fix). It keeps the thread
     * that asked last: the lookup blocks, so the main thread must not wait for it.
     */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Written on the thread that runs the lookup and read by the test thread, hence volatile.
         */
        static volatile Thread caller;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Records the caller before answering, so a test can check that the lookup ran off the
            // main looper's thread.
            caller = Thread.currentThread();
            // The coordinates and maxResults are ignored: the answer is always one address, 浙江省
            // 杭州市.
            Address place = new Address(Locale.CHINA);
            place.setAdminArea("浙江省");
            place.setLocality("杭州市");
            return Collections.singletonList(place);
        }
    }

    static ProductDetailsActivity open(int id) {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(app, ProductDetailsActivity.class).putExtra("id", id)).setup().get();
    }

    /** Opens the page with the location permission and a location fix in 杭州. */
    static ProductDetailsActivity openLocated(int id) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the page starts, so the page does not need to request it, unlike with
        // open() alone.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ProductDetailsActivity activity = open(id);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        // Only the fix's arrival matters, since PlaceGeocoder ignores its coordinates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // More than one child means rows beyond the first have been laid out.
        waitFor("the product page", () -> list.getAdapter() != null && list.getChildCount() > 1);
        return activity;
    }

    static View openDialog(ProductDetailsActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Idling lets the click's dialog show before it is fetched as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static int colorOf(View view) {
        // A view with no background reads as transparent. Any background other than a
        // ColorDrawable would throw a ClassCastException.
        return view.getBackground() == null ? Color.TRANSPARENT : ((ColorDrawable) view.getBackground()).getColor();
    }

    static void choose(View dialog, String... tags) {
        for (String tag : tags) {
            // Tags are clicked in the order given, which matters when a later tag changes what an
            // earlier one allows.
            findText(dialog, tag).performClick();
        }
    }

    @Test
    public void productPageShowsDetailsWithTheFreightOfTheLocatedCity() {
        ProductDetailsActivity phone = openLocated(3);
        RecyclerView list = phone.findViewById(R.id.recyclerView);
        // Three rows: the first holds the image view, the third the HTML content.
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(findText(phone, "价格: 现金：1999.0 +乐豆: 200"));
        // 6.0 is the freight to 杭州, the city PlaceGeocoder gives. With no place it is 10.0, as the
        // permission test shows.
        assertNotNull(findText(phone, "运费: 6.0"));
        // The geocoder ran on another thread, so the page did not block its main thread on the
        // lookup.
        assertNotSame(Looper.getMainLooper().getThread(), PlaceGeocoder.caller);
        assertNotNull(list.getChildAt(0).findViewById(R.id.iv));
        View titleBar = phone.findViewById(R.id.product_details_title_bar_bg_view);
        assertEquals(Color.TRANSPARENT, colorOf(titleBar));
        list.scrollBy(0, 100);
        // After 100 px the bar turns white at half alpha.
        assertEquals(Color.WHITE, colorOf(titleBar));
        assertEquals(0.5f, titleBar.getAlpha(), 0.01f);
        assertFalse(phone.findViewById(R.id.rl).isSelected());
        list.scrollBy(0, 150);
        // Once 250 px have been scrolled in all, the rl view turns selected.
        assertTrue(phone.findViewById(R.id.rl).isSelected());
        // at the end, the third row: the HTML content
        list.scrollBy(0, 400);
        WebView content = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.wb_content);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("<h3>远航 智能手机 A9 双卡双待</h3>"));
        phone.findViewById(R.id.ib_back_selected).performClick();
        // The back button of the scrolled title bar finishes the page.
        assertTrue(phone.isFinishing());

        // a goods without a freight rule: the page says it can't be bought yet
        ProductDetailsActivity washer = openLocated(31);
        assertNotNull(findText(washer, "运费模板未导入,暂时无法购买!"));
        assertNotNull(findText(washer, "运费: 该商品未设置运费模板"));
        // The unscrolled page's back button, ib_back, finishes it too.
        washer.findViewById(R.id.ib_back).performClick();
        assertTrue(washer.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTitleBarImageFadesInWhileScrolling() {
        ProductDetailsActivity phone = openLocated(3);
        ((RecyclerView) phone.findViewById(R.id.recyclerView)).scrollBy(0, 100);
        // mIv is private, so it is read by reflection.
        View header = ReflectionHelpers.getField(phone, "mIv");
        // Scrolling 100 px draws the header at half opacity: 255 × 0.5 ≈ 127, within a tolerance
        // of 1.
        assertEquals(127, Color.alpha(drawnPixel(header, header.getWidth() / 2, header.getHeight() / 2)), 1);
    }

    @Test
    public void withoutLocationPermissionTheRefusalIsToastedAndThePageShowsTheFreightForNoPlace() {
        ProductDetailsActivity activity = open(3);
        // open() without a granted permission leaves a request, code 100, on the activity shadow.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        // Nothing answers the request here, so the result is fed in by hand with both requested
        // permissions denied.
        activity.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请手动打开定位权限,获取运费信息!", ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor("the product page", () -> list.getAdapter() != null && list.getChildCount() > 1);
        // With no place known, the freight shown is 10.0.
        assertNotNull(findText(activity, "运费: 10.0"));
    }

    @Test
    public void specDialogRefusesACombinationTheGoodsLacksAndOutlivesARecreatedPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Built through its controller so the page can be recreated later.
        ActivityController<ProductDetailsActivity> page = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(app, ProductDetailsActivity.class).putExtra("id", 46)).setup();
        // The dialog is opened only once the private model field is non-null, that is, once the
        // goods have loaded.
        waitFor("the goods", () -> ReflectionHelpers.getField(page.get(), "mProductDetailsModel") != null);
        View dialog = openDialog(page.get(), R.id.bt_add_to_cart);
        choose(dialog, "米白", "M");
        // 藏青 comes in S only: the 米白 M chosen before is not what gets ordered
        choose(dialog, "藏青");
        // The line shows 藏青 M even though 藏青 comes only in S, so the combination is checked on
        // confirm, not on tap.
        assertEquals("已选择: 藏青 M ", CartTest.text(dialog, R.id.choose));
        dialog.findViewById(R.id.sure_button).performClick();
        assertEquals("所选规格暂无此商品!", ShadowToast.getTextOfLatestToast());

        // the system recreates the page with the dialog open, as on a rotation
        page.recreate();
        // The dialog survives the recreation, so the latest dialog is fetched again rather than
        // reopened.
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // It starts over at the goods' base price, 299.0; 藏青 S then prices at 319.0.
        assertEquals("单价: 现金：299.0", CartTest.text(dialog, R.id.price));
        choose(dialog, "藏青", "S");
        assertEquals("单价: 现金：319.0", CartTest.text(dialog, R.id.price));
    }

    @Test
    public void specDialogChoosesACombinationAddsToTheCartAndBuysNow() {
        ProductDetailsActivity phone = openLocated(1);
        View dialog = openDialog(phone, R.id.bt_add_to_cart);
        // Before any choice, the dialog shows the goods' own price, stock and weight.
        assertEquals("单价: 现金：1299.0", CartTest.text(dialog, R.id.price));
        assertEquals("库存: 75件", CartTest.text(dialog, R.id.amount));
        assertEquals("重量: 0.2Kg", CartTest.text(dialog, R.id.weight));
        choose(dialog, "珍珠白");
        // With one of two specs chosen, the line asks for the missing one, 内存.
        assertEquals("请选择: 内存 ", CartTest.text(dialog, R.id.choose));
        dialog.findViewById(R.id.sure_button).performClick();
        // Confirming at this point names every spec of the goods, not just the missing one.
        assertEquals("选择 颜色 内存 ", ShadowToast.getTextOfLatestToast());
        choose(dialog, "8GB+256GB");
        assertEquals("已选择: 珍珠白 8GB+256GB ", CartTest.text(dialog, R.id.choose));
        // The chosen combination's own figures replace the goods' defaults: 1599.0, 8 in stock and
        // 0.21Kg.
        assertEquals("单价: 现金：1599.0", CartTest.text(dialog, R.id.price));
        assertEquals("库存: 8件", CartTest.text(dialog, R.id.amount));
        assertEquals("重量: 0.21Kg", CartTest.text(dialog, R.id.weight));
        // not logged in yet
        dialog.findViewById(R.id.sure_button).performClick();
        // Without a login the dialog refuses and starts the login screen, whose intent is reused
        // here to log in.
        assertEquals("未登录,请先登录!", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(phone).getNextStartedActivity();
        CartTest.logIn(Robolectric.buildActivity(LoginActivity.class, login).setup().get());

        dialog = openDialog(phone, R.id.ib_shop_cart);
        choose(dialog, "曜石黑", "8GB+128GB");
        // One tap on + raises the quantity from 1 to 2, which the server's cart then records at
        // 1299 each.
        findText(dialog, "+").performClick();
        dialog.findViewById(R.id.sure_button).performClick();
        waitFor("the goods in the cart", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CartTest.server("GET", "/mobile/shopcart").contains("\"price\": 1299, \"quantity\": 2"));

        // a goods without specs, bought at once
        ProductDetailsActivity phone2 = openLocated(4);
        dialog = openDialog(phone2, R.id.bt_buy_now);
        // Goods without specs hide the choice line.
        assertEquals(View.GONE, dialog.findViewById(R.id.choose).getVisibility());
        assertEquals("单价: 现金：999.0", CartTest.text(dialog, R.id.price));
        dialog.findViewById(R.id.sure_button).performClick();
        waitFor("the order screen", () -> shadowOf(phone2).peekNextStartedActivity() != null);
        Intent order = shadowOf(phone2).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen learns from the isBuyNow extra that it came from buy-now, while the
        // goods themselves travel in the ShoppingCartManager singleton.
        assertTrue(order.getBooleanExtra("isBuyNow", false));
        assertEquals(4, ShoppingCartManager.getInstance().getSureOrderBean().getList().get(0).getId());
    }
}
