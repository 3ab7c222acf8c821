/*
 * Builds a three-tab TvTabIndicator under a button and walks it with the D-pad, recording each
 * selection change as a "pre>cur" string and each boundary direction. The listeners and the
 * adapter are set and the looper idled before gainFocus, so every change from the first focus on
 * is seen. The single test checks stepping right, being held at the last tab, leaving upward and
 * coming back onto the selected tab.
 */
package tv.fun.orange.commonres.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestViews.press;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tab strip of commonres.widget moved with the D-pad. */
@RunWith(RobolectricTestRunner.class)
public class TvTabIndicatorTest {
    private Activity activity;

    @Test
    public void dpadSelectsTabsStopsAtTheEndAndComesBackToTheSelectedTab() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final Button above = new Button(activity);
        root.addView(above, new LinearLayout.LayoutParams(100, 50));
        final TvTabIndicator tabs = new TvTabIndicator(activity, null);
        root.addView(tabs, new LinearLayout.LayoutParams(900, 80));
        activity.setContentView(root, new ViewGroup.LayoutParams(900, 200));

        // Selection changes as "pre>cur" strings, so the order of several moves can be compared
        // with a single toString.
        final List<String> selected = new ArrayList<>();
        final List<Integer> boundaries = new ArrayList<>();
        tabs.setOnItemSelectedListener(new TvTabIndicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int preIndex, int curIndex) {
                selected.add(preIndex + ">" + curIndex);
            }
        });
        tabs.setOnTriggerBoundaryListener(new TvFocusListener.OnTriggerBoundaryListener() {
            @Override
            public boolean onTriggerBoundary(int direction) {
                boundaries.add(direction);
                // Returning true reports the boundary as handled; the test expects focus to stay
                // on the last tab after that.
                return true;
            }
        });
        tabs.setAdapter(new BaseTabAdapter() {
            // Three titles make getCount 3, so tab indexes run 0 to 2 and index 2 is the
            // right-hand end.
            private final String[] titles = {"Films", "Series", "Kids"};

            @Override
            public String getTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        });
        // Lets the pending layout run so the views from getTabLayout(i) are measured before focus
        // is given.
        shadowOf(Looper.getMainLooper()).idle();

        // Focusing tab 0 records no selection, since the list checked below starts with 0>1.
        tabs.gainFocus();
        assertTrue(tabs.getTabLayout(0).hasFocus());
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        // Each press moves one tab: 0>1 and then 1>2.
        assertEquals("[0>1, 1>2]", selected.toString());
        assertEquals(2, tabs.getSeletedTabIndex());
        assertTrue(tabs.getTabLayout(2).isFocused());
        assertTrue(tabs.getTabLayout(2).isSelected());

        // Nothing to the right of the last tab: the boundary listener keeps the focus there.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        // Exactly one boundary call, carrying View.FOCUS_RIGHT as its direction.
        assertEquals("[" + View.FOCUS_RIGHT + "]", boundaries.toString());
        assertTrue(tabs.getTabLayout(2).isFocused());

        press(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        assertTrue(above.isFocused());
        // Back into the strip, focus lands on the selected tab, not the one nearest the button.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertTrue(tabs.getTabLayout(2).isFocused());
        // Still two entries: coming back to tab 2 from above is not reported as a new selection.
        assertEquals(2, selected.size());
    }
}
