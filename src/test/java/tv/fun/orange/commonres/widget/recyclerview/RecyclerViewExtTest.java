/*
 * Places a three-item vertical RecyclerViewExt between a button on its left and a button below it,
 * and checks two behaviours: focus memory with a blocked exit direction, and the pausing of
 * GlideImageLoader while DPAD_DOWN is held. setUp nests the list in a horizontal row so LEFT and
 * RIGHT move between the left button and the list, then idles the looper so the items are laid
 * out. The first test drives real focus through press; the second sends raw key events to the list
 * alone.
 */
package tv.fun.orange.commonres.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestViews.press;
import static tv.fun.orange.TestViews.textItems;

import android.app.Activity;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.fun.orange.common.imageloader.GlideImageLoader;

/** The vertical list of commonres.widget.recyclerview moved with the D-pad. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewExtTest {
    private Activity activity;
    private Button left;
    private Button below;
    private RecyclerViewExt list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(activity);
        left = new Button(activity);
        // The button is as tall as the list, so a left or right focus search finds it from any
        // item.
        row.addView(left, new LinearLayout.LayoutParams(50, 240));
        list = new RecyclerViewExt(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(textItems("item", 3));
        row.addView(list, new LinearLayout.LayoutParams(100, 240));
        root.addView(row, new LinearLayout.LayoutParams(150, 240));
        below = new Button(activity);
        root.addView(below, new LinearLayout.LayoutParams(150, 50));
        activity.setContentView(root, new ViewGroup.LayoutParams(150, 290));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int focusedPosition() {
        View focused = activity.getWindow().getDecorView().findFocus();
        // Gives -1 when focus is on a view outside the list, such as either button, instead of
        // asking the list about a view it does not hold.
        return focused.getParent() == list ? list.getChildAdapterPosition(focused) : -1;
    }

    @Test
    public void dpadWalksTheListStaysInsideAndComesBackToTheRememberedItem() {
        // Both settings are made before any press; remembering focus is what sends RIGHT back to
        // item 2 later.
        list.setRememberFocus(true);
        // Only DOWN is blocked, so LEFT can still leave the list, as the test checks.
        list.setBlockFocusOutDirections(View.FOCUS_DOWN);
        list.getLayoutManager().findViewByPosition(0).requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(2, focusedPosition());
        // Down is blocked out of the list: focus stays on the last item.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(2, focusedPosition());
        assertFalse(below.isFocused());

        press(activity, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertTrue(left.isFocused());
        // Back to the item it left, not the one nearest to the button.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(2, focusedPosition());
    }

    @Test
    public void holdingDownPausesImageLoadingUntilTheKeyIsReleased() throws Exception {
        // The pause flag is static, so it is reset first to keep state from another test from
        // leaking in.
        GlideImageLoader.setPaused(false);
        // Key-down events every 30 ms for about 650 ms, roughly twenty of them, act as a held key;
        // the list must treat it as held within that time.
        long end = System.currentTimeMillis() + 650;
        while (System.currentTimeMillis() < end) {
            // Events go straight to the list's dispatchKeyEvent rather than through the window, so
            // where focus is plays no part here.
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            Thread.sleep(30);
        }
        assertTrue(GlideImageLoader.isPaused());
        // The matching ACTION_UP must clear the pause at once, with no looper idle in between.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse(GlideImageLoader.isPaused());
    }
}
