/*
 * Tests MiddleRecyclerView in a vertical list of four 80-pixel items inside a 200-pixel-high area,
 * with a button below it. The test checks that the D-pad moves the focus and the selected mark
 * together, scrolls items into view, stops at the last item, sends ENTER to the enter listener,
 * and returns the focus to the selected item when the list gets it back.
 */
package tv.fun.orange.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestViews.press;
import static tv.fun.orange.TestViews.textItems;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;

/** The play lists' vertical list (as the home and player screens set it up) moved with the D-pad. */
@RunWith(RobolectricTestRunner.class)
public class MiddleRecyclerViewTest {
    private Activity activity;

    @Test
    public void dpadWalksAndSelectsItemsScrollsThemInStopsAtTheLastAndEnterGoesToTheScreen() {
        // A bare activity hosts the views the test builds itself.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final MiddleRecyclerView list = new MiddleRecyclerView(activity, null);
        list.setLayoutManager(new GiftRainLayoutManager(activity, 1, false));
        // Four text items, positions 0 to 3.
        list.setAdapter(textItems("video", 4));
        // Fixing the list at 200 pixels high leaves part of the items outside it, which makes the
        // scrolling check possible.
        root.addView(list, new LinearLayout.LayoutParams(100, 200));
        Button below = new Button(activity);
        root.addView(below, new LinearLayout.LayoutParams(100, 50));
        activity.setContentView(root, new ViewGroup.LayoutParams(100, 250));
        // A one-element array gives the anonymous listener a counter it can change.
        final int[] entered = new int[1];
        list.setOnEnterClickListener(new MiddleRecyclerView.OnEnterClickListener() {
            @Override
            public boolean onEnterClick() {
                entered[0]++;
                return true;
            }
        });
        // Runs the layout, so items exist before they are looked up by position.
        shadowOf(Looper.getMainLooper()).idle();

        // Focus on the list lands on the first item.
        list.requestFocus();
        View first = list.getLayoutManager().findViewByPosition(0);
        assertTrue(first.isFocused());
        // Two presses move the focus from position 0 to position 2.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        // The selected mark follows the focus.
        View third = list.getLayoutManager().findViewByPosition(2);
        assertTrue(third.isFocused());
        assertTrue(third.isSelected());
        assertFalse(first.isSelected());
        // Item 2 stood partly below the list (160-240 of 200): the list scrolled it into view.
        assertTrue("not scrolled into view: " + third.getBottom(), third.getBottom() <= 200);

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        View last = list.getLayoutManager().findViewByPosition(3);
        assertTrue(last.isFocused());
        // Down on the last item stays in the list.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertTrue(last.isFocused());
        assertFalse(below.isFocused());

        press(activity, KeyEvent.KEYCODE_DPAD_CENTER, View.FOCUS_DOWN);
        // One ENTER calls the listener once.
        assertEquals(1, entered[0]);

        // Focus handed back to the list returns to the selected item.
        below.requestFocus();
        list.requestFocus();
        assertTrue(last.isFocused());
    }
}
