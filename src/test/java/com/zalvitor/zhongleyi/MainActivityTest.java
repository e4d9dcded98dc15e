/*
 * Launches the main screen against the shop server and checks three things: the bottom bar, the
 * drawn look of one tab icon, and the home list built from the server's response. The home list is
 * reached by climbing from the banner view up to its RecyclerView, so the check holds whatever
 * layout wraps the banner row.
 */
package com.zalvitor.zhongleyi;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.zalvitor.zhongleyi.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startsOnTheHomeTabFilledFromTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationBar bar = activity.findViewById(R.id.bottomNavigationBar);
        // The bar starts on position 0, the 首页 tab.
        assertEquals(0, bar.getCurrentSelectedPosition());
        for (String label : new String[]{"首页", "分类", "客服", "购物车", "我的"}) {
            assertNotNull(label, findText(bar, label));
        }
        // the 我的 icon is a solid shape, like the other tab icons
        View icon = ((View) findText(bar, "我的").getParent()).findViewById(com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_icon);
        // The pixel at the icon's centre must be fully opaque, alpha 255. It is read under the
        // native graphics mode this test sets.
        assertEquals(255, Color.alpha(drawnPixel(icon, icon.getWidth() / 2, icon.getHeight() / 2)));
        waitFor("the home page", () -> activity.findViewById(R.id.banner) != null);
        View row = activity.findViewById(R.id.banner);
        // Climbs from the banner through its wrappers until the parent is the RecyclerView,
        // whatever depth the row layout has.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView home = (RecyclerView) row.getParent();
        // the banner row and one row per category block of the server's home page
        assertEquals(5, home.getAdapter().getItemCount());
        ViewGroup banner = activity.findViewById(R.id.banner);
        assertTrue(banner.getChildCount() > 0);
    }
}
