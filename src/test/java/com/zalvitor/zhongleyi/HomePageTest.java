/*
 * Robolectric tests of MainActivity's home page. They cover the error page and retry while the
 * server is down, the first tile of each block type, header buttons and tiles that open the class
 * tab, product details or login, the guess-like list, and a category answer that lacks a level.
 * stopServer is also used by ClassPageTest to make requests fail; every test that calls it
 * restarts the server with ShopServer.start(). Blocks are reached by adapter position after
 * scrolling, because a position that is off screen has no view holder.
 */
package com.zalvitor.zhongleyi;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.zalvitor.zhongleyi.ui.activity.LoginActivity;
import com.zalvitor.zhongleyi.ui.activity.MainActivity;
import com.zalvitor.zhongleyi.ui.activity.ProductDetailsActivity;
import com.zalvitor.zhongleyi.ui.base.ShoppingCartManager;
import com.zalvitor.zhongleyi.ui.fragment.ClassFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.zalvitor.zhongleyi.ClassPageTest.idle;
import static com.zalvitor.zhongleyi.ClassPageTest.waitForGoods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTest {

    /** Stops the stand-in server of this worktree's address; ShopServer.start() starts it again. */
    static void stopServer() throws Exception {
        // The first line of stubs/hosts begins with the address; splitting on whitespace takes its
        // first field.
        String address = Files.readAllLines(Paths.get("stubs/hosts")).get(0).split("\\s+")[0];
        // Matches the process whose command line ends with "server.py 80 443 " followed by that
        // address, so only the server for this address is stopped; get() throws if none is
        // running.
        ProcessHandle server = ProcessHandle.allProcesses()
                .filter(p -> p.info().commandLine().orElse("").endsWith("server.py 80 443 " + address))
                .findFirst().get();
        server.destroy();
        // Blocks until the process has exited, so the next request fails instead of reaching a
        // server that is still shutting down.
        server.onExit().get();
    }

    private static RecyclerView homeList(MainActivity activity) {
        View row = activity.findViewById(R.id.banner);
        // Climbs from the banner until its parent is a RecyclerView; the row found there is the
        // list's header at position 0.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return (RecyclerView) row.getParent();
    }

    @Test
    public void showsErrorPageWhileServerIsDownAndRetryLoadsEveryBlockType() throws Exception {
        // The server is stopped before setup, so the very first home load fails and shows the
        // retry page.
        stopServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View retry = activity.findViewById(R.id.error_btn_retry);
        waitFor("the error page", retry::isShown);
        assertNotNull(findText(activity, "网络错误,请重试!"));

        ShopServer.start();
        // The retry shows 加载中... and hides the button at once, before any answer; the text goes
        // only when the banner arrives.
        retry.performClick();
        assertNotNull(findText(activity, "加载中..."));
        assertFalse(retry.isShown());
        waitFor("the home page", () -> activity.findViewById(R.id.banner) != null);
        assertNull(findText(activity, "加载中..."));

        // the first tile of each block, types 0 to 3
        RecyclerView home = homeList(activity);
        // Position 0 is the header, so block i sits at position i + 1; each block's first tile
        // identifies its type.
        String[] firstTiles = {"智能手机", "手机通讯", "数码家电", "手机指环扣 促销款"};
        for (int i = 0; i < firstTiles.length; i++) {
            home.scrollToPosition(i + 1);
            final int position = i + 1;
            // scrollToPosition only asks for a layout, so the view holder is awaited before it is
            // read.
            waitFor("block " + i, () -> home.findViewHolderForAdapterPosition(position) != null);
            View block = home.findViewHolderForAdapterPosition(position).itemView;
            assertNotNull(firstTiles[i], findText(block, firstTiles[i]));
        }
        // type 1: the four-slot row follows the three-slot row, up to the seventh tile
        home.scrollToPosition(2);
        waitFor("block 1", () -> home.findViewHolderForAdapterPosition(2) != null);
        assertNotNull(findText(home.findViewHolderForAdapterPosition(2).itemView, "男装"));
    }

    @Test
    public void buttonsTilesAndImagesOpenTheirPages() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        waitFor("the home page", () -> activity.findViewById(R.id.banner) != null);
        BottomNavigationBar bar = activity.findViewById(R.id.bottomNavigationBar);

        // Each header button opens tab 1 with its own title and list: 促销区 with 5 goods, then 线上商城
        // with 20. The back button between them returns home, so the next button can be clicked.
        activity.findViewById(R.id.bt_small_yiwu).performClick();
        idle();
        assertEquals(1, bar.getCurrentSelectedPosition());
        ClassFragment classPage = (ClassFragment) activity.getSupportFragmentManager().findFragmentByTag("1");
        waitForGoods();
        assertNotNull(findText(classPage.getView(), "促销区"));
        assertEquals(5, MyApplication.getGoodsListModel().getList().size());

        classPage.getView().findViewById(R.id.ib_left_back).performClick();
        activity.findViewById(R.id.bt_big_yiwu).performClick();
        idle();
        waitForGoods();
        assertNotNull(findText(classPage.getView(), "线上商城"));
        assertEquals(20, MyApplication.getGoodsListModel().getList().size());

        // a category tile: the class page filtered by its category, its path selected in the panel
        classPage.getView().findViewById(R.id.ib_left_back).performClick();
        RecyclerView home = homeList(activity);
        home.scrollToPosition(1);
        waitFor("block 0", () -> home.findViewHolderForAdapterPosition(1) != null);
        View block = home.findViewHolderForAdapterPosition(1).itemView;
        ((View) findText(block, "智能手机").getParent()).performClick();
        waitFor("the category", () -> findText(classPage.getView(), "智能手机") != null);
        waitForGoods();
        // The tile filters the list to 12 goods, and the panel opens with the tile's full path
        // selected.
        assertEquals(12, MyApplication.getGoodsListModel().getList().size());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) classPage.getView().findViewById(R.id.dropDownMenu)).getChildAt(0);
        tabs.getChildAt(0).performClick();
        idle();
        assertTrue(findText(classPage.getView().findViewById(R.id.lv_shopping_mall_one), "数码家电").isSelected());
        assertTrue(findText(classPage.getView().findViewById(R.id.lv_shopping_mall_two), "手机通讯").isSelected());
        assertTrue(findText(classPage.getView().findViewById(R.id.lv_shopping_mall_three), "智能手机").isSelected());
        // a pick in the reopened panel keeps the levels above it
        ClassPageTest.pick(classPage.getView().findViewById(R.id.lv_shopping_mall_three), 1);
        waitForGoods();
        tabs.getChildAt(0).performClick();
        idle();
        assertTrue(findText(classPage.getView().findViewById(R.id.lv_shopping_mall_one), "数码家电").isSelected());
        assertTrue(findText(classPage.getView().findViewById(R.id.lv_shopping_mall_two), "手机通讯").isSelected());
        assertTrue(findText(classPage.getView().findViewById(R.id.lv_shopping_mall_three), "手机配件").isSelected());
        // Closes the panel before leaving the class page.
        tabs.getChildAt(0).performClick();

        // the big image of a block: its product
        classPage.getView().findViewById(R.id.ib_left_back).performClick();
        idle();
        // block still holds the view of position 1 found earlier; its big image opens product id
        // 1.
        block.findViewById(R.id.iv_big).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("id", 0));

        // the vouchers button: login, then the Mine tab
        home.scrollToPosition(0);
        waitFor("the header", () -> activity.findViewById(R.id.bt_mid_yiwu) != null);
        activity.findViewById(R.id.bt_mid_yiwu).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        // With no user logged in, the vouchers button starts login with 400 in the requestCode
        // extra.
        assertEquals(400, login.getIntExtra("requestCode", 0));
        // The login activity is built from the very intent the main activity started, so it sees
        // that extra.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        cover(main);
        ((EditText) loginActivity.findViewById(R.id.et_username)).setText("test");
        ((EditText) loginActivity.findViewById(R.id.et_password)).setText("123456");
        loginActivity.findViewById(R.id.bt_login).performClick();
        waitFor("the login", loginActivity::isFinishing);
        uncover(main);
        // After login the bar moves to tab 4 and fragment "0" is hidden instead of removed.
        assertEquals(4, bar.getCurrentSelectedPosition());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("4").isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("0").isHidden());
    }

    @Test
    public void guessLikeShowsRecommendationsInTwoColumnsWhoseRowsOpenTheirProduct() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home page", () -> activity.findViewById(R.id.banner) != null);
        // This button opens tab 1 in recommendation mode: the drop-down menu is gone and the rrl
        // grid shows 32 items in 2 columns.
        activity.findViewById(R.id.bt_notice).performClick();
        idle();
        View classPage = activity.getSupportFragmentManager().findFragmentByTag("1").getView();
        RecyclerView guessLike = classPage.findViewById(R.id.rrl);
        waitFor("the recommendations", () -> guessLike.getAdapter() != null);
        assertEquals(View.GONE, classPage.findViewById(R.id.dropDownMenu).getVisibility());
        assertEquals(2, ((GridLayoutManager) guessLike.getLayoutManager()).getSpanCount());
        assertEquals(32, guessLike.getAdapter().getItemCount());
        // Lets the grid lay out its rows so position 1 has a holder; its row opens product id 3.
        idle();
        guessLike.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3, details.getIntExtra("id", 0));
    }

    @Test
    public void aCategoryLookupLackingALevelIsRefusedAndTheHomePageStays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home page", () -> activity.findViewById(R.id.banner) != null);
        // the lookup answers the first two levels only
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            Response answer = chain.proceed(chain.request());
            if (!chain.request().url().encodedPath().endsWith("categorylist.index")) {
                return answer;
            }
            // Closes the real answer to free its body; newBuilder keeps its status and headers,
            // and only the body is swapped.
            answer.close();
            return answer.newBuilder().body(ResponseBody.create(MediaType.parse("application/json"),
                    "{\"category1\": \"1\", \"category2\": \"2\"}")).build();
        }).build());
        RecyclerView home = homeList(activity);
        home.scrollToPosition(1);
        waitFor("block 0", () -> home.findViewHolderForAdapterPosition(1) != null);
        ((View) findText(home.findViewHolderForAdapterPosition(1).itemView, "智能手机").getParent()).performClick();
        // The missing third level is refused with the 网络错误,请重试! toast: the bar stays on 0 and
        // ShoppingCartManager's map stays null.
        waitFor("the refusal", () -> "网络错误,请重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((BottomNavigationBar) activity.findViewById(R.id.bottomNavigationBar)).getCurrentSelectedPosition());
        assertNull(ShoppingCartManager.getInstance().getMap());
    }
}
