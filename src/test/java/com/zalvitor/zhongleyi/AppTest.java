/*
 * Shared base for the app's tests. Before each test it starts ShopServer and clears the app's
 * static state. It also gives the helpers the tests share: cover and uncover play out the
 * lifecycle of a screen that goes under another one and comes back; waitFor runs the main looper
 * until a condition holds; drawnPixel reads a rendered colour; findText looks up a visible view by
 * its text. Network answers are delivered on the main looper, so tests that wait for server
 * results rely on waitFor.
 */
package com.zalvitor.zhongleyi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvitor.zhongleyi.ui.base.ShoppingCartManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs with its seed data, and the app's static state
 * (login cookie, cart, EventBus subscribers) starts empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetState() throws Exception {
        ShopServer.start();
        // EventBus keeps its default instance in a static field. Nulling it by reflection makes
        // getDefault() build a new bus, so subscribers registered in an earlier test get nothing.
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        // Every test starts logged out.
        MyApplication.setmCookie(null);
        ShoppingCartManager.getInstance().clear();
        // The cart manager is a singleton, so its items, map and detail bean would otherwise carry
        // over between tests.
        ShoppingCartManager.getInstance().setMap(null);
        ShoppingCartManager.getInstance().setDetailBean(null);
    }

    /** Another screen opens on top: as Android does, this one is paused, stopped and its state saved. */
    public static void cover(ActivityController<?> under) {
        // The activity is not destroyed, so uncover can bring it back with its views in place.
        under.pause().stop().saveInstanceState(new Bundle());
    }

    /** The screen on top has finished: this one starts and resumes again. */
    public static void uncover(ActivityController<?> under) {
        under.restart().resume();
        // Idling runs whatever the returning screen posted when it resumed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour a view draws at this point of it. */
    public static int drawnPixel(View view, int x, int y) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** Runs the main looper until the condition holds; network answers arrive on it. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The timeout is 15 seconds of wall-clock time, because answers come from background
        // threads in real time and the looper's clock does not bring them.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The condition is checked right after each idle, so an answer posted in this pass is
            // seen at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep gives the background threads time to post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The first visible view in the tree showing exactly this text, or null. */
    public static View findText(View root, String text) {
        // Only the root's own visibility is checked at each step, so a GONE or INVISIBLE view
        // hides its whole subtree. This includes hidden fragments' views.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text has to match exactly. Children are searched depth-first, in child order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View findText(Activity activity, String text) {
        // Searching from the decor view covers the whole window, action bar included.
        return findText(activity.getWindow().getDecorView(), text);
    }
}
