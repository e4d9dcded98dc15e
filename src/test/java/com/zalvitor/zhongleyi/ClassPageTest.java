/*
 * Robolectric tests of the category tab of MainActivity. They cover the drop-down filter menu over
 * the goods grid, its three-level category panel, the sales and price sort menus, the
 * free-shipping tab, loading the next page on scroll and the title bar buttons. openClassTab runs
 * before each test, so every test starts on tab 1 with the first page of 20 goods loaded. Helpers
 * reach parts of the DropDownMenu by child index, and results are read from the shared model in
 * MyApplication. That model changes only when a request answers, so each action is followed by
 * waitForGoods before any assert.
 */
package com.zalvitor.zhongleyi;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.zalvitor.zhongleyi.model.retrofit.GoodsListModel;
import com.zalvitor.zhongleyi.ui.activity.Announcement;
import com.zalvitor.zhongleyi.ui.activity.MainActivity;
import com.zalvitor.zhongleyi.ui.activity.SearchActivity;
import com.zalvitor.zhongleyi.ui.adapter.GoodsCategoryItemAdapter;
import com.zalvitor.zhongleyi.ui.widget.DropDownMenu;
import com.zalvitor.zhongleyi.ui.widget.RefreshRecyclerView;
import com.zalvitor.zhongleyi.ui.widget.XWrapAdapter;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassPageTest extends AppTest {
    /**
     * Kept so a test can drive the activity through pause, stop and destroy while a list request
     * is still out.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View page;
    private DropDownMenu menu;

    /** Opens the 分类 tab once the home page (which loads the category tree) is there. */
    @Before
    public void openClassTab() {
        // setup() takes the activity through create, start and resume, so its views exist for the
        // findViewById calls below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("the home page", () -> activity.findViewById(R.id.banner) != null);
        ((BottomNavigationBar) activity.findViewById(R.id.bottomNavigationBar)).selectTab(1);
        // Runs the main-looper work queued by the tab switch, so that the fragment tagged "1" has
        // a view on the next line.
        idle();
        page = activity.getSupportFragmentManager().findFragmentByTag("1").getView();
        menu = page.findViewById(R.id.dropDownMenu);
        // The asserts in every test take this first page of 20 goods as their starting point.
        waitForGoods();
    }

    static void idle() {
        // Runs only the tasks already queued on the main looper; network answers arrive on other
        // threads, which is why they are awaited with waitFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The loading dialog closes when the goods list has answered. */
    static void waitForGoods() {
        // Looks only at the most recently created dialog, so it must be called after the action
        // that shows the loading dialog; called before it, the check would pass on an earlier
        // dialog that is already closed.
        waitFor("the goods", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<GoodsListModel.ListBean> goods() {
        // Reads the model the page last loaded, not the adapter, so sizes follow the answers:
        // paging appends, giving 20, then 40, then 45.
        return MyApplication.getGoodsListModel().getList();
    }

    private TextView tab(int index) {
        // Child 0 of the menu holds the tab texts; the tests use indices 0, 2, 4 and 6, where 2
        // and 4 show the sales and price choices and 6 toggles free shipping.
        return (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(index);
    }

    private void clickTab(int index) {
        // A click on a tab opens its menu and a second click on it closes it; idle lets the popup
        // settle before anything is read.
        tab(index).performClick();
        idle();
    }

    /** Popup 1 is the sales menu, 2 the price menu. */
    private ListView popup(int index) {
        // Child 2 of the menu is the content area, and its child 2 holds the popup lists; the
        // category panel's lists are reached by id through level() instead.
        return (ListView) ((ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2)).getChildAt(index);
    }

    static void pick(ListView list, int position) {
        // Passes position as both the position and the row id; getChildAt(position) finds a row
        // only if it is laid out, so position must be among the visible rows.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private ListView level(int id) {
        return page.findViewById(id);
    }

    private boolean selected(int listId, String title) {
        // A row that is not found counts as not selected, so a missing title fails the assert
        // rather than throwing.
        View row = findText(level(listId), title);
        return row != null && row.isSelected();
    }

    private RefreshRecyclerView goodsList() {
        // Child 0 of the content area is the goods list; its mFooterView field is read directly to
        // check the load-more footer.
        return (RefreshRecyclerView) ((ViewGroup) menu.getChildAt(2)).getChildAt(0);
    }

    @Test
    public void panelAppliesALeafAndShowsTheAppliedChoiceWhenReopened() {
        assertEquals(2, ((GridLayoutManager) goodsList().getLayoutManager()).getSpanCount());
        assertEquals(20, goods().size());

        // a first level with no children applies at once; a short page hides the footer
        clickTab(0);
        // Row 3 of level one has no children, so this single pick applies it: the menu closes, the
        // tab shows 日用百货 and 2 goods come back. A page shorter than 20 hides the footer.
        pick(level(R.id.lv_shopping_mall_one), 3);
        waitForGoods();
        assertFalse(menu.isShowing());
        assertEquals("日用百货", tab(0).getText().toString());
        assertEquals(2, goods().size());
        assertEquals(View.GONE, goodsList().mFooterView.getVisibility());

        // a first level with children applies nothing; reopening shows the applied choice
        clickTab(0);
        // Row 0 has children, so the pick only opens level two; closing and reopening then shows
        // the applied 日用百货 again with level two hidden.
        pick(level(R.id.lv_shopping_mall_one), 0);
        assertEquals(View.VISIBLE, level(R.id.lv_shopping_mall_two).getVisibility());
        clickTab(0);
        assertEquals("日用百货", tab(0).getText().toString());
        clickTab(0);
        assertTrue(selected(R.id.lv_shopping_mall_one, "日用百货"));
        assertEquals(View.GONE, level(R.id.lv_shopping_mall_two).getVisibility());

        // three levels
        pick(level(R.id.lv_shopping_mall_one), 0);
        // Path 数码家电, 手机通讯, then row 1 of level three applies 手机配件 and loads 10 goods; reopening
        // shows all three rows selected.
        pick(level(R.id.lv_shopping_mall_two), 0);
        pick(level(R.id.lv_shopping_mall_three), 1);
        waitForGoods();
        assertEquals("手机配件", tab(0).getText().toString());
        assertEquals(10, goods().size());
        clickTab(0);
        assertTrue(selected(R.id.lv_shopping_mall_one, "数码家电"));
        assertTrue(selected(R.id.lv_shopping_mall_two, "手机通讯"));
        assertTrue(selected(R.id.lv_shopping_mall_three, "手机配件"));

        // a second level with no children applies at once
        pick(level(R.id.lv_shopping_mall_two), 2);
        // Row 2 of level two is a leaf, so picking it in the still-open panel applies 家用电器 at
        // once, with 3 goods.
        waitForGoods();
        assertEquals("家用电器", tab(0).getText().toString());
        assertEquals(3, goods().size());
    }

    @Test
    public void sortMenusResetEachOtherAndFreeShippingToggles() throws Exception {
        // a list answered with a server error leaves the list as it was
        CartTest.server("POST", "/test/fail?path=/mobile/goodslist");
        // The failed answer leaves the first page as it was: still 20 goods, with id 1 first.
        clickTab(2);
        pick(popup(1), 1);
        waitForGoods();
        assertEquals(20, goods().size());
        assertEquals(1, goods().get(0).getId());
        // Called before the next pick; after it, the same pick changes the list.
        CartTest.server("POST", "/test/fail");

        clickTab(2);
        pick(popup(1), 1);
        waitForGoods();
        assertEquals("销量最高", tab(2).getText().toString());
        // The 销量最高 sort puts id 27 first.
        assertEquals(27, goods().get(0).getId());

        clickTab(4);
        pick(popup(2), 1);
        waitForGoods();
        assertEquals("价格最高", tab(4).getText().toString());
        // Applying a price sort resets the sales tab to 销量优先, so only one sort menu shows a choice
        // at a time.
        assertEquals("销量优先", tab(2).getText().toString());
        assertEquals(24, goods().get(0).getId());

        // 默认排序 in the sales menu while the price menu sorts: the menu just closes
        clickTab(2);
        pick(popup(1), 0);
        // No waitForGoods here, because no request is sent: the menu closes and the price order,
        // with id 24 first, stays.
        assertFalse(menu.isShowing());
        assertEquals("价格最高", tab(4).getText().toString());
        assertEquals(24, goods().get(0).getId());

        // The first click turns free shipping on, so every row has isAssumer 1; the second click
        // turns it off and reloads, which id 25 in the fifth row confirms.
        clickTab(6);
        waitForGoods();
        for (GoodsListModel.ListBean item : goods()) {
            assertEquals(1, item.getIsAssumer());
        }
        clickTab(6);
        waitForGoods();
        assertEquals(25, goods().get(4).getId());

        // the user leaves while a list loads, and then the load fails
        HomePageTest.stopServer();
        clickTab(2);
        ListView sales = popup(1);
        // Clicks without idle, so the activity is destroyed while the request is still out; the
        // failure toast must still appear after destroy.
        sales.performItemClick(sales.getChildAt(1), 1, 1);
        controller.pause().stop().destroy();
        waitFor("the failure", () -> "网络错误,请重试!".equals(ShadowToast.getTextOfLatestToast()));
        // Restarted so that later tests find the server up.
        ShopServer.start();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndTheTitleBarOpensItsPages() throws Exception {
        // a page answered with a server error hides the footer and is asked for again
        CartTest.server("POST", "/test/fail?path=/mobile/goodslist");
        // Scrolling far past the end reaches the last row, which asks for the next page.
        goodsList().scrollBy(0, 100000);
        waitForGoods();
        assertEquals(View.GONE, goodsList().mFooterView.getVisibility());
        CartTest.server("POST", "/test/fail");
        // Scrolling up and back down reaches the end again, which asks for the failed page a
        // second time; this time it loads, giving 20 + 20 = 40 goods.
        goodsList().scrollBy(0, -500);
        goodsList().scrollBy(0, 100000);
        waitForGoods();
        assertEquals(40, goods().size());
        // a failed page hides the footer, and scrolling back to the end asks for it again
        HomePageTest.stopServer();
        goodsList().scrollBy(0, 100000);
        waitForGoods();
        assertEquals(View.GONE, goodsList().mFooterView.getVisibility());
        ShopServer.start();
        goodsList().scrollBy(0, -500);
        goodsList().scrollBy(0, 100000);
        waitForGoods();
        // The last page adds 5 goods, 40 + 5 = 45; being shorter than 20, it hides the footer.
        assertEquals(45, goods().size());
        assertEquals(View.GONE, goodsList().mFooterView.getVisibility());

        page.findViewById(R.id.tv_input).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.ib_notice).performClick();
        assertEquals(Announcement.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The back button returns to home tab 0 and hides the class fragment rather than removing
        // it.
        page.findViewById(R.id.ib_left_back).performClick();
        idle();
        assertEquals(0, ((BottomNavigationBar) activity.findViewById(R.id.bottomNavigationBar)).getCurrentSelectedPosition());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("1").isHidden());
    }

    @Test
    public void goodsWrappedWithoutAFooterListTheirRowsAlone() {
        // A bare list built outside the page; the item adapter gets only the activity, yet its
        // rows are checked against goods(), the model loaded in setup.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new XWrapAdapter(new GoodsCategoryItemAdapter(activity)));
        // A 100000-pixel exact height lets every row be laid out, so the child count equals the
        // adapter's full item count: no footer row is added.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        assertEquals(goods().size(), list.getChildCount());
    }
}
