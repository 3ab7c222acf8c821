/*
 * Keeps one child of a GiftRainLayoutManager-driven list marked as selected, and keeps that mark
 * in step with focus, selection calls and scrolling. A child gaining focus becomes selected
 * through requestChildFocus. scrollToPosition, selectPosition and selectNext set the selection
 * from code; scrollToPosition and selectNext also move focus when the list has it, and otherwise
 * scroll by the offset the layout manager reports. Focus enters the list as a whole and is then
 * handed to the remembered child, while focusSearch reports focus entering or leaving to a
 * listener and can hold focus in place on a downward move.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.utils.ViewUtils;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;

public class AnchorMiddleRecyclerEx extends RecyclerViewExt {

    /**
     * The child currently marked selected; it can be recycled or detached later, which is why
     * onRequestFocusInDescendants checks that it is still a child.
     */
    private View selectedView;
    private AnchorFocusChangeListener mFocusChangeListener ;
    /**
     * Volatile so a value written on another thread is seen when focusSearch reads it on the UI
     * thread.
     */
    private volatile boolean blockScrollOut = false;

    @RequiresApi(api = Build.VERSION_CODES.M)
    public AnchorMiddleRecyclerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public View getSelectedView() {
        return selectedView;
    }

    @Override
    public void scrollToPosition(final int position) {
        super.scrollToPosition(position);
        // Deferred to a posted runnable because the target child exists only after the scroll's
        // layout pass; if it is still not laid out then, findViewByPosition gives null and the
        // selection is left unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                final View view = getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = view;
                    selectedView.setSelected(true);
                    // With focus in the list, focusing the child lets normal focus scrolling bring
                    // it into view; without focus the list scrolls itself along its own axis by
                    // the layout manager's offset, and a cast failure follows if another layout
                    // manager is set.
                    if (hasFocus()) {
                        selectedView.requestFocus();
                    } else if (((GiftRainLayoutManager)getLayoutManager()).getOrientation() == RecyclerView.VERTICAL) {
                        final int y = ((GiftRainLayoutManager)getLayoutManager()).getScrollOffsetY(view);
                        scrollBy(0, y);
                    } else {
                        final int x = ((GiftRainLayoutManager)getLayoutManager()).getScrollOffsetX(view);
                        scrollBy(x, 0);
                    }
                }
            }
        });
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Runs for every focus change inside the list, so the focused child always becomes the
        // selected one and the previous one is unmarked.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        if (child != null) {
            child.setSelected(true);
        }
        if(child!=selectedView){
            selectedView = child;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While unfocused, only the list is offered as a target, so focus search lands on the list
        // and onRequestFocusInDescendants then chooses the child; once focused, children are
        // searched normally.
        if (!hasFocus()) {
            // NOTE: 由于Recycler自带逻辑设计如果第一个childView为null（禁止获取焦点）将会导致Recycler无法获取到焦点
            // 故这里不使用super
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Hands focus to the remembered child only while it is still attached (indexOfChild gives
        // -1 otherwise); with none, the default descendant search picks one.
        return selectedView != null && indexOfChild(selectedView) != -1 ? selectedView.requestFocus() : super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public void refreshPlayingIcons() {
        for (int i = 0, size = getChildCount(); i < size; i++) {
            final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) getChildAt(i).getTag();
            if (holder != null && holder instanceof PlayerItemHolder) {
                ((PlayerItemHolder) holder).refreshPlayingIcon();
            }
        }
    }

    /**
     * Compares adapter positions of attached children only, so a position not on screen leaves the
     * selection unchanged, though every attached PlayerItemHolder is still reset with the focus
     * state and false.
     */
    public void selectPosition(int position) {
        for (int i = 0, size = getChildCount(); i < size; i++) {
            final View view = getChildAt(i);
            final int pos = getChildAdapterPosition(view);

            final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
            if (holder != null && holder instanceof PlayerItemHolder) {
                ((PlayerItemHolder)holder).resetItem(hasFocus(), pos == position);

                if (pos == position) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = view;
                    selectedView.setSelected(true);
                }
            }
        }
    }

    public void selectNext() {
        if (selectedView != null) {
            // Example: with adapter position 4 selected, the child for 5 is looked up; if 5 is
            // past the end or not laid out, nothing changes.
            final int position = getChildAdapterPosition(selectedView);
            final View view = getLayoutManager().findViewByPosition(position+1);
            if (view != null) {
                selectedView.setSelected(false);
                selectedView = view;
                selectedView.setSelected(true);
                if (hasFocus()) {
                    selectedView.requestFocus();
                } else if (((GiftRainLayoutManager)getLayoutManager()).getOrientation() == RecyclerView.VERTICAL) {
                    final int y = ((GiftRainLayoutManager)getLayoutManager()).getScrollOffsetY(view);
                    scrollBy(0, y);
                } else {
                    final int x = ((GiftRainLayoutManager)getLayoutManager()).getScrollOffsetX(view);
                    scrollBy(x, 0);
                }
            }
        }
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // Zero strength means no fade is drawn along the top edge.
        return 0.0F;
    }

    @Override
    public View focusSearch(View focused, int direction) {

        View result = super.focusSearch(focused, direction);

        boolean isE = false;
        if(result!=null){
            isE = ViewUtils.isDescendantOf(result,AnchorMiddleRecyclerEx.this);
        }

        // The listener hears true whenever the next target is inside this list, and false when it
        // is outside or missing, except on a downward move, which reports nothing.
        if(isE){
            if(mFocusChangeListener!=null){
                mFocusChangeListener.onFocusChange(true);
            }
        }else if( direction != FOCUS_DOWN){
            if(mFocusChangeListener!=null){
                mFocusChangeListener.onFocusChange(false);
            }
        }


        final int orientation = ((GiftRainLayoutManager)getLayoutManager()).getOrientation();
        // Holding focus needs all four conditions: a target exists outside the list, the move is
        // down, the layout is vertical and blocking is on. Example: in a vertical list with
        // blocking on, pressing down toward a view below the list returns the focused view, so
        // focus stays put.
        if( (result!= null && !isE && direction == FOCUS_DOWN && orientation == RecyclerView.VERTICAL && isBlockScrollOut())) {
            //拦截焦点往下查找控件的事件
            Log.d("AnchorMiddleRecyclerEx", "isBlockScrollOut true");
            result = focused;
        }
        return result;
    }

    public interface AnchorFocusChangeListener{
        void onFocusChange(boolean hasFocus);

    }

    /**
     * 设置是否拦截中间的Recycler的焦点往下滑动的事件
     * @param blockScrollOut true拦截，false，不拦截
     */
    public void setBlockScrollOut(boolean blockScrollOut) {
        this.blockScrollOut = blockScrollOut;
    }

    /**
     * 是否拦截焦点下滑事件
     */
    public boolean isBlockScrollOut() {
        return blockScrollOut;
    }

    public AnchorFocusChangeListener getmFocusChangeListener() {
        return mFocusChangeListener;
    }

    public void setFocusChangeListener(AnchorFocusChangeListener mFocusChangeListener) {
        this.mFocusChangeListener = mFocusChangeListener;
    }
}
