/*
 * Keeps focus navigation in a RecyclerView list anchored to the last focused item.
 * requestChildFocus records that item's adapter position in mCurrentFocusPosition. While the list
 * has no focus, addFocusables offers only the list itself, so a focus search from outside lands on
 * the list. onRequestFocusInDescendants then sends focus back to the recorded item when it arrives
 * from up, right or down. The focused child is drawn last, and the canRightVertical flag can hold
 * focus inside the list when the user presses right.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;

public class SearchAnchorListView extends RecyclerViewExt {
    private static final String TAG = "SearchAnchorListView";

    public SearchAnchorListView(Context context) {
        this(context,null);
    }

    public SearchAnchorListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With FOCUS_AFTER_DESCENDANTS, the list takes focus itself only when no descendant
        // accepts it; setChildrenDrawingOrderEnabled is needed for the getChildDrawingOrder
        // override to be consulted.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public View focusSearch(View currentView, int direction) {
        View view;

        view = super.focusSearch(currentView, direction);

            Log.d(TAG, "focusSearch: view is " + view);
            Log.d(TAG, "focusSearch: focused is " + currentView);

        // A null result from super falls into the last branch and is returned as null. Only a
        // found view outside every item of this list, searched with FOCUS_RIGHT while leaving is
        // blocked, makes the method return currentView, so focus stays put.
        if (currentView == null) {
            return view;
        } else if (view != null && findContainingItemView(view) == null) {
            // keep focus inside the list when leaving to the right is not allowed
            if (isCanFocusOutRightVertical2() || direction != FOCUS_RIGHT) {
                return view;
            }
        } else {
            return view;
        }
        return currentView;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (hasFocus()) {
            Log.d(TAG, "requestChildFocus: hasFocus " + hasFocus());
            // child is a direct child of the list, so its holder gives the adapter position; this
            // runs only once this view reports hasFocus after super.requestChildFocus.
            mCurrentFocusPosition = getChildViewHolder(child).getAdapterPosition();
        }
        Log.i(TAG, "focusPos = " + mCurrentFocusPosition);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        Log.d(TAG, "addFocusables: ");
        getLayoutManager().findViewByPosition(mCurrentFocusPosition);
        // Without focus, the list adds only itself, so the framework focuses the list as a whole
        // and focus entry goes through onRequestFocusInDescendants.
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            Log.d(TAG, "addFocusables: this");
            views.add(this);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // The focused child is moved to the last drawing slot and the children after it shift down
        // one; e.g. with 5 children and index 1 focused, slots 0..4 map to 0,2,3,4,1, so the
        // focused item paints over its neighbours.
        View focused = getFocusedChild();
        if (focused == null) {
            return super.getChildDrawingOrder(childCount, drawingPosition);
        } else {
            int focusedIndex = indexOfChild(focused);
            if (drawingPosition == childCount - 1) {
                return focusedIndex;
            } else if (drawingPosition >= focusedIndex) {
                return drawingPosition + 1;
            } else {
                return drawingPosition;
            }
        }
    }

    /**
     * Adapter position of the item that last gained focus inside this list; -1 means none
     * recorded.
     */
    private int mCurrentFocusPosition = -1;
    /**
     * Value that mCurrentFocusPosition is reset to after each restore; -1 unless set.
     */
    private int mDefaultFocusPosition = -1;


    public void setDefaultFocusPosition(int mDefaultFocusPosition) {
        this.mDefaultFocusPosition = mDefaultFocusPosition;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        Log.d(TAG, "onRequestFocusInDescendants: ");
        try {
            View targetView = null;
            // If no holder is bound at mCurrentFocusPosition (for example -1), the lookup yields
            // null and .itemView throws. The catch below then moves on to the later steps, and the
            // reset on the next line is skipped.
            if (direction == FOCUS_UP || direction == FOCUS_RIGHT || direction == FOCUS_DOWN) {
                    targetView = findViewHolderForAdapterPosition(mCurrentFocusPosition).itemView;
                    // When targetView.requestFocus succeeds, requestChildFocus writes that item's
                    // position back, so this reset lasts only if focusing fails.
                    mCurrentFocusPosition = mDefaultFocusPosition;
            }

            if (targetView != null) {
                Log.d(TAG, "onRequestFocusInDescendants: mCurrentFocusPosition" + mCurrentFocusPosition + " direction " + direction);
                return targetView.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When leaving right is blocked and a view inside already holds focus, that view is
        // refocused instead of letting the default search choose one.
        if (!isCanFocusOutRightVertical2()) {
            View view = findFocus();
            if (view != null) {
                Log.d(TAG, "onRequestFocusInDescendants: isCanFocusOutRightVertical()");
                return view.requestFocus();
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private boolean canFocusOutLeftVertical = true;
    /**
     * Read by focusSearch and onRequestFocusInDescendants; true by default, so focus may leave to
     * the right.
     */
    private boolean canFocusOutRightVertical = true;
    private boolean canFocusOutHorizontal = true;

    public boolean isCanFocusOutRightVertical2() {
        return canFocusOutRightVertical;
    }

    public void setCanFocusOutRightVertical(boolean mCanFocusOutRightVertical) {
        this.canFocusOutRightVertical = mCanFocusOutRightVertical;
    }
}
