/*
 * Starts MainActivity under Robolectric with native graphics and waits until the home page's
 * LoadingPager has left its loading state. It then prints every visible non-empty text and saves
 * the decor view as a PNG. A load that never settles does not stop the run: the AssertionError
 * from waitFor is caught and reported, and the texts and screenshot are still produced.
 */
package com.zalvitor.zhongleyi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvitor.zhongleyi.ui.activity.MainActivity;
import com.zalvitor.zhongleyi.ui.widget.LoadingPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as its manifest says, opens MainActivity, lets the home page
 * settle, prints the texts the screen shows and writes target/launcher.png. Run by the README's
 * start command; not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

    @Test
    public void launch() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View decor = activity.getWindow().getDecorView();
        try {
            waitFor("the home page", () -> {
                LoadingPager pager = findPager(decor);
                // Any state other than loading, whether content or error, ends the wait; a pager
                // not yet in the view tree keeps it waiting.
                return pager != null && pager.mCurState != LoadingPager.STATE_LOADING;
            });
        } catch (AssertionError e) {
            System.out.println("The home page is still loading.");
        }
        // A fixed one-second pause gives work started during the load time to run before the
        // screen is read.
        Thread.sleep(1000);
        waitFor("images", () -> true);
        System.out.println("Screen texts:");
        printTexts(decor);
        // The bitmap has the decor's laid-out size at 4 bytes per pixel; native graphics mode
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static LoadingPager findPager(View view) {
        // Depth-first search in child order; returns the first LoadingPager found, or null when
        // the tree has none.
        if (view instanceof LoadingPager) {
            return (LoadingPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                LoadingPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all its children, so hidden and gone
        // subtrees print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are printed with a flat two-space indent, in tree order, without showing depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
