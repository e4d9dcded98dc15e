/*
 * Opens the notice list, checks that the four seeded titles appear, opens the third notice and
 * checks the HTML its WebView was given. It then backs out of both screens. The list's adapter is
 * set only once the server answers, so the test waits for it before counting rows.
 */
package com.zalvitor.zhongleyi;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.zalvitor.zhongleyi.ui.activity.Announcement;
import com.zalvitor.zhongleyi.ui.activity.NoticeDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.zalvitor.zhongleyi.ClassPageTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnnouncementTest extends AppTest {

    @Test
    public void listsNoticeTitlesWhoseRowsShowTheirHtml() {
        Announcement notices = Robolectric.buildActivity(Announcement.class,
                new Intent(RuntimeEnvironment.getApplication(), Announcement.class)).setup().get();
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        // A non-null adapter means the notice list has arrived.
        waitFor("the notices", () -> list.getAdapter() != null);
        idle();
        // Four rows are expected, one per seeded notice.
        assertEquals(4, list.getAdapter().getItemCount());
        for (String title : new String[]{"春节期间发货安排", "新用户注册送乐豆", "购水券使用说明", "关于防范诈骗的提醒"}) {
            assertNotNull(title, findText(notices, title));
        }

        // Position 2 is the third notice. Its click starts NoticeDetails with an Intent, which is
        // used to build the details screen.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(notices).getNextStartedActivity();
        NoticeDetails details = Robolectric.buildActivity(NoticeDetails.class, intent).setup().get();
        WebView page = details.findViewById(R.id.web_view);
        // The details screen loads the notice body through loadDataWithBaseURL, and the data
        // passed must contain that notice's HTML.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data
                .contains("<h3>购水券</h3><p>购水券可用于购买饮用水类商品，不找零、不兑现。</p>"));

        details.findViewById(R.id.ib_back).performClick();
        // Each back button finishes only its own screen.
        assertTrue(details.isFinishing());
        notices.findViewById(R.id.ib_back).performClick();
        assertTrue(notices.isFinishing());
    }
}
