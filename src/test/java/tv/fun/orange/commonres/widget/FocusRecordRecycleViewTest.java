package tv.fun.orange.commonres.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;

import java.time.Duration;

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
        list.setPageOffset(200);
        list.setOnTurnPageListener(new TvRecyclerView.OnTurnPageListener() {
            @Override
            public void onTurnPage(boolean toRight) {
                turns += toRight ? 1 : -1;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                item.setFocusable(true);
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 80));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(250, 80));
        activity.setContentView(root, new ViewGroup.LayoutParams(250, 200));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the key to the window and, when no view takes it, moves focus as the view root does. */
    private void press(int keyCode, int direction) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        if (!activity.dispatchKeyEvent(down)) {
            View focused = activity.getWindow().getDecorView().findFocus();
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // lets a page scroll finish
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int focusedPosition() {
        View focused = activity.getWindow().getDecorView().findFocus();
        return list.getChildAdapterPosition(focused);
    }

    @Test
    public void dpadMovesAlongTheListTurnsPagesAndFocusReturnsToTheLastItem() {
        list.getLayoutManager().findViewByPosition(0).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(1, focusedPosition());
        assertEquals(0, turns);
        // Item 2 stands partly outside the list: the list turns one page to the right.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(2, focusedPosition());
        assertEquals(1, turns);
        assertEquals(1, list.getPageIndex());

        press(KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        assertTrue(above.isFocused());
        // Focus handed back to the list goes to the item it left, not to the first one.
        list.requestFocus();
        assertEquals(2, focusedPosition());
        assertSame(list.getSelectedView(), activity.getWindow().getDecorView().findFocus());
    }
}
