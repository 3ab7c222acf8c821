/*
 * Handles D-pad left and right in a ViewPager so that focus moves freely within the views laid out
 * in the pager, but never turns the page. When FocusFinder offers a target that is not further in
 * the pressed direction, the focused view shakes and the key is consumed. When no target exists, a
 * focus sound plays and the key is reported unhandled. Every other key, and every ACTION_UP, goes
 * to ViewPager unchanged.
 */
package android.funsupport.v4.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.commonres.widget.ShakeAnimatorManager;

public class FunStageViewPager extends ViewPager {
    public FunStageViewPager(Context context) {
        super(context);
    }

    public FunStageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shakes the focused view in place of a page turn and reports the key as handled; pageRight
     * does the same.
     */
    boolean pageLeft() {
        View focus = findFocus();
        if (focus != null) {
            FocusAnimations.shake(focus);
        }
        return true;
    }

    boolean pageRight() {
        View focus = findFocus();
        if (focus != null) {
            FocusAnimations.shake(focus);
        }
        return true;
    }

    private ShakeAnimatorManager mShakeAnimatorManager;

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        //只处理ACTION_DOWN
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View currentFocused = findFocus();
                // Focus held by the pager itself counts as no focus, so FocusFinder searches from
                // the pager's edge.
                if (currentFocused == this) {
                    currentFocused = null;
                } else if (currentFocused != null) {
                    // Focus outside this pager's descendants is dropped as the search origin.
                    boolean isChild = false;
                    for (ViewParent parent = currentFocused.getParent();
                         parent instanceof ViewGroup; parent = parent.getParent())
                        if (parent == this) {
                            isChild = true;
                            break;
                        }
                    if (!isChild) {
                        currentFocused = null;
                    }
                }

                //从当前焦点往Left或者Right找下一个焦点
                View nextFocus = FocusFinder.getInstance().findNextFocus(
                        this, currentFocused, event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? FOCUS_LEFT : FOCUS_RIGHT);

                // A found target on the current page is left to ViewPager's own key handling; one
                // that ViewPager would reach by paging shakes the focus instead.
                if (nextFocus != null && nextFocus != currentFocused) {
                    //找到了下一个焦点
                    boolean left = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT;
                    // With no origin there is nothing to compare, so the key falls through to
                    // ViewPager.
                    if (currentFocused != null && (left
                            ? leftInPager(nextFocus) >= leftInPager(currentFocused)
                            : leftInPager(nextFocus) <= leftInPager(currentFocused))) {
                        return left ? pageLeft() : pageRight();
                    }
                } else {
                    //没找到下一个焦点，播放音效
                    playSoundEffect(SoundEffectConstants.getContantForFocusDirection(
                            event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? FOCUS_LEFT : FOCUS_RIGHT));

                    // Returning false leaves the key unconsumed for outer handlers.
                    return false;
                }
            }
        }

        return super.executeKeyEvent(event);
    }

    /**
     * Sums getLeft up the parents until the pager, ignoring scroll: a child at 10 inside a page at
     * 1080 gives 1090.
     */
    private int leftInPager(View child) {
        int left = child.getLeft();
        for (ViewParent parent = child.getParent();
             parent instanceof ViewGroup && parent != this; parent = parent.getParent()) {
            left += ((ViewGroup) parent).getLeft();
        }
        return left;
    }

}
