/*
 * Makes a RelativeLayout act as one focus stop for D-pad navigation. While it lacks focus it
 * offers only itself as focusable; when it gets focus it hands it to the last focused child, or to
 * its first child if recording is off. requestChildFocus records that child and fires the gain
 * listener on entry, and focusSearch fires the lost listener when the next target lies outside the
 * group. isFocus tracks both.
 */
package tv.fun.orange.ui.detail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.fun.orange.commonres.widget.TvFocusListener;

public class DetailGroup extends RelativeLayout {

    private TvFocusListener.OnFocusGainListener mOnFocusGainListener;
    private TvFocusListener.OnFocusLostListener mOnFocusLostListener;

    private View mLastFocusView;

    private boolean isRecordLastFocusView = true;
    private boolean isFocus = false;

    public DetailGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusGainListener(TvFocusListener.OnFocusGainListener listener) {
        mOnFocusGainListener = listener;
    }

    public void setFocusLostListener(TvFocusListener.OnFocusLostListener listener) {
        mOnFocusLostListener = listener;
    }
    public TvFocusListener.OnFocusLostListener getFocusLostListener(){
        return mOnFocusLostListener;
    }

    public void setRecordLastFocusView(boolean flag){
        isRecordLastFocusView = flag;
    }
    public boolean isFocus(){
        return isFocus;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Recorded on every focus change inside the group, so onRequestFocusInDescendants can
        // return to it.
        mLastFocusView = focused;
        if (!hasFocus()) {
            if (mOnFocusGainListener != null) {
                // The gain and lost callbacks always pass FOCUS_UP and FOCUS_DOWN, whatever key
                // moved the focus.
                mOnFocusGainListener.onFocusGain(View.FOCUS_UP);
            }
            isFocus = true;
        }
        super.requestChildFocus(child, focused);
    }

    /**
     *  子节点包含child未获取焦点时，添加自己，否则添加子类。
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     *  尝试获取最近子节点 有：显示最近子节点，没有：显示默认子节点
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        if (isRecordLastFocusView) {
            // If the recorded view no longer takes focus, the default descendant search below runs
            // instead.
            if (mLastFocusView != null && mLastFocusView.requestFocus()) {
                return true;
            }
        } else {
            View child = getChildAt(0);
            if (child != null) {
                // Returns true even if the first child refuses focus.
                child.requestFocus();
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     *  没有子节点可以获得子节点焦点时，回调onFocusLost。
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        // A target outside the group means focus is leaving, so the lost callback fires before the
        // framework moves focus. A null result keeps isFocus set.
        if (null != result && !isDescendent(result, DetailGroup.this)) {
            if (mOnFocusLostListener != null) {
                mOnFocusLostListener.onFocusLost(View.FOCUS_DOWN);
            }
            isFocus = false;
        }
        return result;
    }
    private static boolean isDescendent(View child, View parent){
        ViewParent v = child.getParent();
        while(v != null){
            if(v == parent){
                return true;
            }
            v = v.getParent();
        }
        return false;
    }
}
