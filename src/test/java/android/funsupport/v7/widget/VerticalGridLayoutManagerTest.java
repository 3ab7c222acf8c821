package android.funsupport.v7.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestViews.press;
import static tv.fun.orange.TestViews.textItems;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.fun.orange.waterfall.WaterfallLayoutManager;

/**
 * RecyclerView 28 asks the layout manager with the 5-argument requestChildRectangleOnScreen when a
 * child takes focus; the app's grids (here the home pages' WaterfallLayoutManager) override the
 * 4-argument form, which must be the one that runs.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalGridLayoutManagerTest {

    @Test
    public void dpadDownScrollsTheFocusedCardToTheTopAsTheWaterfallRuleSays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new WaterfallLayoutManager(activity, 1));
        list.setAdapter(textItems("card", 6));
        activity.setContentView(list, new ViewGroup.LayoutParams(100, 200));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.LayoutManager layout = list.getLayoutManager();
        layout.findViewByPosition(0).requestFocus();

        // Card 1 is wholly in view: the rule hands it to the base form, which leaves the list still.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(1, list.getChildAdapterPosition(list.getFocusedChild()));
        assertEquals(80, layout.findViewByPosition(1).getTop());

        // Card 2 sticks out at the bottom: the waterfall rule brings its top to the list's top
        // (the base form would only scroll it up by the 40 px that stick out).
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(2, list.getChildAdapterPosition(list.getFocusedChild()));
        assertEquals(0, layout.findViewByPosition(2).getTop());
    }
}
