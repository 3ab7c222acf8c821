/*
 * Drives a horizontal FocusRecordRecycleView, placed under a button in a Robolectric activity,
 * with D-pad presses and checks focus moves, page turns and which item gets focus back. setUp
 * builds the layout, wires a turn-page listener that counts into the shared turns field, fills six
 * items and idles the main looper so the items are laid out before the test asks for them. The
 * test steps right, leaves upward and comes back in, reading the focused adapter position through
 * focusedPosition.
 */
package tv.fun.orange.commonres.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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

import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A horizontal focus list of commonres.widget moved with the D-pad. */
@RunWith(RobolectricTestRunner.class)
public class FocusRecordRecycleViewTest {
    private Activity activity;
    private Button above;
    private FocusRecordRecycleView list;
    /**
     * Net page turns the listener reported: +1 for each right turn and -1 for each left, so 0
     * means no turn or balanced turns.
     */
    private int turns;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        above = new Button(activity);
        root.addView(above, new LinearLayout.LayoutParams(250, 50));
        list = new FocusRecordRecycleView(activity, null);
        list.setLayoutManager(new TvLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The page-turn checks in the test depend on this offset together with the 250-pixel list
        // width.
        list.setPageOffset(200);
        list.setOnTurnPageListener(new TvRecyclerView.OnTurnPageListener() {
            @Override
            public void onTurnPage(boolean toRight) {
                turns += toRight ? 1 : -1;
            }

            // Scroll state is not checked, so this callback stays empty.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        list.setAdapter(textItems("item", 6));
        root.addView(list, new LinearLayout.LayoutParams(250, 80));
        activity.setContentView(root, new ViewGroup.LayoutParams(250, 200));
        // Runs the pending layout passes; without it findViewByPosition(0) in the test could find
        // no view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Called only while an item of the list holds focus, so the focused view is a child of the
     * list.
     */
    private int focusedPosition() {
        View focused = activity.getWindow().getDecorView().findFocus();
        return list.getChildAdapterPosition(focused);
    }

    @Test
    public void dpadMovesAlongTheListTurnsPagesAndFocusReturnsToTheLastItem() {
        // Focus starts on item 0 directly rather than through list.requestFocus, so the
        // remembered-item logic plays no part at the start.
        list.getLayoutManager().findViewByPosition(0).requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(1, focusedPosition());
        assertEquals(0, turns);
        // Item 2 stands partly outside the list: the list turns one page to the right.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(2, focusedPosition());
        assertEquals(1, turns);
        assertEquals(1, list.getPageIndex());

        press(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        assertTrue(above.isFocused());
        // Focus handed back to the list goes to the item it left, not to the first one.
        list.requestFocus();
        assertEquals(2, focusedPosition());
        // The list's selected view and the window's focused view must be the same object, tying
        // the remembered item to real focus.
        assertSame(list.getSelectedView(), activity.getWindow().getDecorView().findFocus());

        // DPAD_DOWN from above brings focus back to that item too, not to the nearest one.
        press(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        // Going up and then down again tests the path through focus search, not the direct
        // requestFocus used just before.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(2, focusedPosition());
    }
}
