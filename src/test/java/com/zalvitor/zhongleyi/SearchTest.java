/*
 * Covers the search screen and its results screen. The search screen lists the history stored by
 * SearchHistoryUtils, newest first, with a clear footer as the last list row. It starts
 * SearchProductActivity with the keyword in the "keyWord" extra in three ways: three seconds after
 * typing, at the keyboard's search key, or from a history row, and it finishes itself each time.
 * The results screen pages a two-column grid from the server and hands a tapped goods' id to the
 * details page.
 */
package com.zalvitor.zhongleyi;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitor.zhongleyi.ui.activity.Announcement;
import com.zalvitor.zhongleyi.ui.activity.ProductDetailsActivity;
import com.zalvitor.zhongleyi.ui.activity.SearchActivity;
import com.zalvitor.zhongleyi.ui.activity.SearchProductActivity;
import com.zalvitor.zhongleyi.ui.widget.RefreshRecyclerView;
import com.zalvitor.zhongleyi.utils.SearchHistoryUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.zalvitor.zhongleyi.ClassPageTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    private static ActivityController<SearchActivity> openSearch() {
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
    }

    private static List<String> history(SearchActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        // The last list row is the clear footer, so it is left out.
        for (int i = 0; i < list.getCount() - 1; i++) {
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }

    /** The search field, focused as a tap on it does (Robolectric's activity keeps its own focus). */
    private static EditText focusedInput(SearchActivity activity) {
        EditText input = activity.findViewById(R.id.et_search);
        input.requestFocus();
        shadowOf(activity).setCurrentFocus(input);
        return input;
    }

    /** The results screen the search screen opened, for this keyword; the search screen closes. */
    private static void assertSearched(SearchActivity activity, String keyWord) {
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchProductActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(keyWord, results.getStringExtra("keyWord"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchesByTypingOrTheSearchKeyAndKeepsAShortHistory() {
        // history of earlier days, oldest first
        Context context = RuntimeEnvironment.getApplication();
        String[] earlier = {"茶叶", "手机", "衬衫", "键盘", "饮用水", "背包"};
        for (int i = 0; i < earlier.length; i++) {
            // Keys grow with the index, so the six entries are stored oldest first.
            SearchHistoryUtils.put(context, "2020010100000" + i, earlier[i]);
        }
        ActivityController<SearchActivity> controller = openSearch();
        SearchActivity search = controller.get();
        // Only five of the six show, newest first; the oldest, 茶叶, is left out.
        assertEquals(Arrays.asList("背包", "饮用水", "键盘", "衬衫", "手机"), history(search));
        EditText input = focusedInput(search);

        // an empty keyword is refused
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索商品!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // typing searches after 3 s
        input.setText("手机");
        // At 2900 ms after typing nothing has started. The further 100 ms reaches 3000 ms, and the
        // search starts.
        shadowOf(search.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(search).getNextStartedActivity());
        shadowOf(search.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSearched(search, "手机");
        controller.pause().stop().destroy();
        // The store keeps five: 手机 moves to the front instead of appearing twice, and the oldest,
        // 茶叶, is dropped.
        assertEquals(5, SearchHistoryUtils.getAll(context).size());

        // the newest first, each once; a row searches again
        search = openSearch().get();
        assertEquals(Arrays.asList("手机", "背包", "饮用水", "键盘", "衬衫"), history(search));
        ListView list = search.findViewById(R.id.listView);
        focusedInput(search).setText("键");
        // Row 1 is 背包, the second newest; clicking it searches 背包 even though 键 is typed in the
        // field.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertSearched(search, "背包");
        shadowOf(search.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds later no second screen has started, so the typed 键 is never searched.
        assertNull(shadowOf(search).getNextStartedActivity());

        // typed, then 取消 within 3 s: nothing is searched once the screen is gone
        controller = openSearch();
        search = controller.get();
        focusedInput(search).setText("雨伞");
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
        // The screen is destroyed before three seconds pass; afterwards nothing starts and 雨伞
        // never reaches the history.
        controller.pause().stop().destroy();
        shadowOf(search.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(SearchHistoryUtils.getAll(context).containsValue("雨伞"));

        // the footer clears the history; the search key searches at once
        search = openSearch().get();
        list = search.findViewById(R.id.listView);
        // The footer is the list's last child, past the history rows.
        View footer = list.getChildAt(list.getCount() - 1);
        footer.performClick();
        assertTrue(history(search).isEmpty());
        assertEquals(View.GONE, footer.getVisibility());
        assertTrue(SearchHistoryUtils.getAll(context).isEmpty());
        input = focusedInput(search);
        input.setText("茶叶");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertSearched(search, "茶叶");
        // The wait shows that the search key left no delayed search behind.
        shadowOf(search.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    private static SearchProductActivity openResults(String keyWord) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchProductActivity.class);
        intent.putExtra("keyWord", keyWord);
        return Robolectric.buildActivity(SearchProductActivity.class, intent).setup().get();
    }

    @Test
    public void resultsPageInTwoColumnsAndOpenTheirPages() {
        SearchProductActivity results = openResults("手机");
        RefreshRecyclerView list = results.findViewById(R.id.rrl);
        waitFor("the results", () -> list.getAdapter() != null);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(21, list.getAdapter().getItemCount());
        idle();
        // The second result, adapter position 1, opens the details page with goods id 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("id", 0));
        // Tells the server to fail /mobile/search, so scrolling to the end asks for a page that
        // fails.
        CartTest.server("POST", "/test/fail?path=/mobile/search");
        list.scrollBy(0, 100000);
        waitFor("the failed page", () -> "联网获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        CartTest.server("POST", "/test/fail");
        // With failures cleared, scrolling up and back down asks for the page again, and the list
        // grows from 21 to 25 items.
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 25);
        assertEquals(View.GONE, list.mFooterView.getVisibility());


        results.findViewById(R.id.ib_notice).performClick();
        assertEquals(Announcement.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        idle();
        // Tapping the field returns to the search screen with the keyword filled in, and finishes
        // the results screen.
        results.findViewById(R.id.tv_input).performClick();
        Intent again = shadowOf(results).getNextStartedActivity();
        assertTrue(results.isFinishing());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, again).setup().get();
        assertEquals("手机", ((TextView) search.findViewById(R.id.et_search)).getText().toString());

        SearchProductActivity nothing = openResults("没有这种商品");
        // With no matches, the list itself is hidden.
        waitFor("the empty result", () -> nothing.findViewById(R.id.rrl).getVisibility() == View.GONE);
    }
}
