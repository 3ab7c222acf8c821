/*
 * Scrolls its own content vertically as D-pad focus moves between children: dispatchKeyEvent
 * records the key code of each key-down, and when that key moves focus to a child,
 * requestChildFocus scrolls up or down by that child's height plus bottom margin, then clears the
 * code. scrollToSelectedChild separately aligns the scroll position to the top of a child given
 * through setChildSelected. Both scrolling paths do nothing when DevicesStrategy.isMagicBoxModel()
 * returns true.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import tv.fun.orange.common.utils.DevicesStrategy;

/**
 * 实现垂直滚动的效果
 *
 */
public class ScrollLinearLayout extends LinearLayout {
    private View selectedChild;

    /**
     * Set true by scrollToSelectedChild when it actually moves; nothing here sets it back, so
     * callers clear it through setScrollState.
     */
    private boolean scrolling = false;
    private boolean needsScrollOnLayout;
    private int keyCode;

    public ScrollLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void scrollToSelectedChild() {
        if (DevicesStrategy.isMagicBoxModel()){
            return;
        }
        if (selectedChild != null) {
            final int childTop = selectedChild.getTop();
            // Example: a child top of 440 with scrollY 0 scrolls to 440, placing the child's top
            // at this view's top edge; when already aligned nothing scrolls and the flag is left
            // as it was.
            if (getScrollY() != childTop) {
                scrolling = true;
                scrollTo(0, childTop);
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (DevicesStrategy.isMagicBoxModel()){
            return;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                scrollBy(0, -getChildScrollDistance(child));
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                scrollBy(0, getChildScrollDistance(child));
                break;
            default:
                break;
        }
        // Clearing the code means later focus changes not caused by a fresh key-down, such as
        // programmatic ones, do not scroll.
        keyCode = 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Recorded before super dispatches the key, so the focus change that key causes finds
            // it in requestChildFocus.
            keyCode = event.getKeyCode();
        }
        return super.dispatchKeyEvent(event);
    }

    public void resetKeyCode() {
        keyCode = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (needsScrollOnLayout) {
            needsScrollOnLayout = false;
            scrollToSelectedChild();
        }
    }

    private int getChildScrollDistance(View child) {
        // Example: a 200px-high child with a 20px bottom margin gives 220; the cast holds for
        // LinearLayout children, whose params extend MarginLayoutParams.
        return child.getHeight() + ((MarginLayoutParams)child.getLayoutParams()).bottomMargin;
    }

    public void setChildSelected(View selectedChild) {
        this.selectedChild = selectedChild;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setScrollState(boolean scrolling) {
        this.scrolling = scrolling;
    }

}
