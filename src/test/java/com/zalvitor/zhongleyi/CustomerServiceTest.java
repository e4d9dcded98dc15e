/*
 * Opens customer service from two places, the 客服 bottom tab and a product page's button, and
 * checks that both reach ServiceMessageActivity. It also checks that back on the main activity
 * moves the task to the back instead of finishing it. Opening pages and following started
 * activities is left to helpers in CartTest, OrderTest and ProductPageTest.
 */
package com.zalvitor.zhongleyi;

import android.view.KeyEvent;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.qiyukf.unicorn.api.ServiceMessageActivity;
import com.zalvitor.zhongleyi.ui.activity.MainActivity;
import com.zalvitor.zhongleyi.ui.activity.ProductDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomerServiceTest extends AppTest {

    @Test
    public void customerServiceFromTheTabAndTheProductPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationBar bar = main.findViewById(R.id.bottomNavigationBar);
        CartTest.clickTab(main, "分类");
        CartTest.clickTab(main, "客服");
        ServiceMessageActivity page = OrderTest.follow(main, ServiceMessageActivity.class);
        assertNotNull(findText(page, "客服中心"));
        assertNotNull(findText(page, "客服中心页面"));
        // the bar goes back to the tab the user was on
        assertEquals(1, bar.getCurrentSelectedPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());

        ProductDetailsActivity product = ProductPageTest.open(1);
        product.findViewById(R.id.bt_customer_service_center).performClick();
        // The product page finishes itself as it opens customer service, so the next activity is
        // followed from main.
        assertTrue(product.isFinishing());
        page = OrderTest.follow(main, ServiceMessageActivity.class);
        assertNotNull(findText(page, "客服中心"));

        // onKeyDown returns true for back, marking it handled; the task is moved to the back while
        // the activity stays alive.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }
}
