package tv.fun.orange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;

/** Key presses and list items the Robolectric tests of lists and tabs share. */
public final class TestViews {
    private TestViews() {
    }

    /**
     * Sends the key to the window and, when no view takes it, moves focus as the view root does;
     * then lets a page scroll finish.
     */
    public static void press(Activity activity, int keyCode, int direction) {
        press(activity, activity.getWindow(), keyCode, direction);
    }

    /** As press(activity, ...), in a dialog's window. */
    public static void press(Dialog dialog, int keyCode, int direction) {
        press(dialog, dialog.getWindow(), keyCode, direction);
    }

    private static void press(Window.Callback target, Window window, int keyCode, int direction) {
        if (!target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
            View focused = window.getDecorView().findFocus();
            View next = focused.focusSearch(direction);
            if (next != null && next != focused) {
                next.requestFocus(direction);
            }
        }
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Asserts that the list is on screen with room for its items, and shows some. */
    public static void assertShowsItems(ViewGroup list) {
        assertTrue("the list is not shown", list.isShown());
        assertTrue("the list has no height", list.getHeight() > 0);
        assertTrue("the list shows no items", list.getChildCount() > 0);
    }

    /**
     * The device's surfaces appear: each SurfaceView under the view tells its callbacks that its
     * surface is created (Robolectric's never does).
     */
    public static void showSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
                cb.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** count focusable 100x80 text items reading "label 0", "label 1", ... */
    public static RecyclerView.Adapter<RecyclerView.ViewHolder> textItems(final String label, final int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                item.setFocusable(true);
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 80));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(label + " " + position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    /**
     * Counts the list's settles from now on (element 0); a fourth fails at once, rather than a list
     * that keeps settling flooding the main thread.
     */
    public static int[] failOnEndlessSettling(RecyclerView list) {
        int[] settles = new int[1];
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && ++settles[0] > 3) {
                    throw new AssertionError("the list settles again and again");
                }
            }
        });
        return settles;
    }

    /** Asserts that the list is at rest and stays so for a second, with no further settle. */
    public static void assertStaysAtRest(RecyclerView list, int[] settles) {
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        int rested = settles[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        assertEquals(rested, settles[0]);
    }

    /** Asserts that no card of the list shows cut under the strip: each is hidden or starts below it. */
    public static void assertNoCardCutUnder(View strip, RecyclerView list) {
        int[] at = new int[2];
        strip.getLocationOnScreen(at);
        int stripBottom = at[1] + strip.getHeight();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            card.getLocationOnScreen(at);
            assertTrue("a row shows cut under the strip: " + at[1] + " < " + stripBottom,
                    !card.getGlobalVisibleRect(new android.graphics.Rect()) || at[1] >= stripBottom);
        }
    }
}
