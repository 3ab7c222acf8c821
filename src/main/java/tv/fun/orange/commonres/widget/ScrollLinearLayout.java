/*
 * A LinearLayout that scrolls itself with the D-pad. The last key-down code is remembered from
 * dispatchKeyEvent or transmitKeyEvent. When a child then takes focus, the layout scrolls by that
 * child's height plus its bottom margin, down for DPAD_DOWN and up for DPAD_UP. Scrolling is
 * skipped entirely when DevicesStrategy.isMagicBoxModel() is true.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tv.fun.orange.common.utils.DevicesStrategy;

public class ScrollLinearLayout extends LinearLayout{

    private boolean mNeedScroll;
    private int mKeyCode;
    private View mSelectedView;
    private boolean hasScroll = false;

    public ScrollLinearLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Scrolls so the selected child's top meets the layout's top, and records through hasScroll
     * that a scroll happened.
     */
    public final void scrollToSelectedChild() {
        if (DevicesStrategy.isMagicBoxModel()) {
            return;
        }
        if (mSelectedView != null) {
            int scroll = mSelectedView.getTop();
            if (getScrollY() != scroll){
                hasScroll = true;
                scrollTo(0, scroll);
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        if (DevicesStrategy.isMagicBoxModel()) {
            return;
        }
        switch (mKeyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                scrollBy(0, getScrollDy(child));
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                scrollBy(0, -getScrollDy(child));
                break;
        }
        // Reset after every focus change, so a later focus move caused by anything other than a
        // fresh key press does not scroll.
        mKeyCode =0;
    }

    /**
     * Remembers the pressed key so that requestChildFocus can scroll in its direction.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            mKeyCode = event.getKeyCode();
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Remembers the key of an event that was delivered from outside this layout.
     * @param event
     */
    public void transmitKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            mKeyCode = event.getKeyCode();
        }
    }

    public void resetKeycode(){
        mKeyCode = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mNeedScroll) {
            // Cleared before scrolling so that the pending scroll runs only once.
            mNeedScroll = false;

            scrollToSelectedChild();
        }
    }

    private int getScrollDy(View child) {
        // For example, a child 120 px high with bottomMargin 20 moves the content by 140 px; the
        // cast holds because LinearLayout children use margin-aware layout params.
        int marginBottom = ((ViewGroup.MarginLayoutParams)child.getLayoutParams()).bottomMargin;
        return child.getHeight() + marginBottom;
    }

    public void setChildSelected(View view) {
        mSelectedView = view;
    }

    public  boolean hasScroll(){
        return hasScroll;
    }
    public void setScrollState(boolean hasScroll){
        this.hasScroll = hasScroll;
    }

}
