/*
 * Keeps D-pad focus anchored to one item of a RecyclerViewExt list. requestChildFocus saves the
 * adapter position of whichever item takes focus; while the list itself lacks focus, addFocusables
 * offers only the list, so focus arriving from outside lands on it and onRequestFocusInDescendants
 * then sends it on to the saved item. focusSearch can keep focus from leaving to the right, and
 * getChildDrawingOrder draws the focused item last so it sits on top.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.widget.recyclerview.RecyclerViewExt;

public class SearchAnchorListView extends RecyclerViewExt {
    private static final String TAG = "SearchAnchorListView";

    private int focusPosition = -1;
    private int defaultFocusPosition = -1;
    private boolean descendantFocusable = true;
    private boolean canFocusOutRightVertical = true;

    public SearchAnchorListView(Context context) {
        this(context, null);
    }

    public SearchAnchorListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Descendants get focus first and the list takes it only when none can; drawing order is
        // enabled so getChildDrawingOrder is consulted.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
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
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        Log.d(TAG, "focusSearch: view is "+view);
        Log.d(TAG, "focusSearch: focused is "+focused);
        if (focused == null) {
            return view;
        }
        // A candidate with no containing item view lies outside this list; only such exits to the
        // right are refused, and every other result is returned unchanged.
        if (view != null && findContainingItemView(view) ==null) {
            if (!isCanFocusOutRightVertical2()) {
                switch (direction) {
                    case View.FOCUS_RIGHT:
                        // 不允许向右移出列表时，焦点留在原处
                        return focused;
                }
            }
        } else {
            return view;
        }
        return view;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {

        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Only recorded while the list holds focus; getAdapterPosition can return -1 while the
        // adapter has pending changes.
        if(hasFocus()){
            Log.d(TAG, "requestChildFocus: hasFocus "+hasFocus());
         focusPosition = getChildViewHolder(child).getAdapterPosition();
        }
        Log.i(TAG, "focusPos = " + focusPosition);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        Log.d(TAG, "addFocusables: ");
        getLayoutManager().findViewByPosition(focusPosition);
        // Without focus the list reports only itself, so a search from outside treats the whole
        // list as one target.
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            Log.d(TAG, "addFocusables: this");
            views.add(this);
        }
    }


    /**
     * Override {@link ViewGroup#getChildDrawingOrder(int, int)} to draw the focused
     * item at last so that the focused item can draw the highest z-order.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        final View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            return super.getChildDrawingOrder(childCount, drawingPosition);
        }
        final int focusedIndex = indexOfChild(focusedChild);
        // Example: 4 children with the focused one at index 1 map drawing positions 0, 1, 2, 3 to
        // children 0, 2, 3, 1.
        if (drawingPosition == childCount - 1) {
            // The focused item is always at last
            return focusedIndex;
        } else if (drawingPosition < focusedIndex) {
            return drawingPosition;
        } else {
            // skip the focused item, it is drawn last
            return drawingPosition + 1;
        }
    }


    /**
     * Position used on the next entry once the saved one has been consumed; -1 by default, which
     * finds no holder.
     */
    public void setDefaultFocusPosition(int defaultFocusPosition) {
        this.defaultFocusPosition = defaultFocusPosition;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        Log.d(TAG, "onRequestFocusInDescendants: ");
        try {
            View itemView = null;
            // FOCUS_LEFT and any other direction leave itemView null and go to the fallbacks
            // below.
            switch (direction) {
                case FOCUS_UP:
                case FOCUS_RIGHT:
                case FOCUS_DOWN:
                    // With no bound holder for the saved position viewHolder is null; the
                    // exception that follows is caught below and the fallbacks run instead.
                    ViewHolder viewHolder = findViewHolderForAdapterPosition(focusPosition);
                    itemView = viewHolder.itemView;
                    // The saved position is consumed and replaced by the default; a successful
                    // requestFocus on the item passes through requestChildFocus, which stores that
                    // item's position again.
                    focusPosition = defaultFocusPosition;
                    break;
            }
            if (itemView!=null) {
                Log.d(TAG, "onRequestFocusInDescendants: mCurrentFocusPosition" +
                        focusPosition+" direction "+direction);
                return itemView.requestFocus();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // When the rightward exit is refused, focus goes back to the descendant currently holding
        // it before the framework's own search is tried.
        if (!isCanFocusOutRightVertical2()) {
            View view = findFocus();
            if (view!=null){
                Log.d(TAG, "onRequestFocusInDescendants: isCanFocusOutRightVertical()");
               return view.requestFocus();
            }

        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }


    public boolean isCanFocusOutRightVertical2() {
        return canFocusOutRightVertical;
    }

    public void setCanFocusOutRightVertical(boolean canFocusOutRightVertical) {
        this.canFocusOutRightVertical = canFocusOutRightVertical;
    }

}
