/*
 * A RelativeLayout card that reacts to focus with a frame drawable, a selected state and a scale
 * animation. The constructor reads AppTvFocus attributes and picks the frame. onFocusChanged sets
 * the selected state, schedules or plays the animation on the main handler and notifies the
 * observer. draw paints the frame under or over the content. The gain animation starts 100 ms
 * after focus arrives, and the loss animation plays only if the gain animation actually ran.
 */
package tv.fun.orange.commonres.widget;

import tv.fun.orange.common.graphics.StateDrawable;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.GlobalConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.R;

public class TvRelativeLayout extends RelativeLayout {
    private static final String TAG = "TvRelativeLayout";
    private boolean mNeedScale = true;
    private boolean mNeedFocus = true;
    private boolean mNeedSelect = true;
    /**
     * Values 0 to 8 pick a FocusAnimations method; any other value runs no animation.
     */
    private int mScaleType = 1;
    private boolean mSupportMultiLayer = false;
    private StateDrawable mFocus = null;
    /**
     * True after a gain animation has run, and reset when the loss animation plays.
     */
    private boolean mIsFocusAnimStarted = false;
    private FocusChangeObserver mFocusChangeObserver = null;

    private boolean mGainFocus;

    public interface FocusChangeObserver{
        void onFocusChange(boolean gainFocus);
    }

    public TvRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Without this, draw would be skipped for a layout with no background, and the frame would
        // never appear.
        setWillNotDraw(false);
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.AppTvFocus);
            Drawable focus = a.getDrawable(R.styleable.AppTvFocus_focusSrc);
            // When DevicesStrategy.isMagicBoxModel() is true, these two frame resources are
            // dropped, so the cached special_card_selector below is used instead.
            if (DevicesStrategy.isMagicBoxModel()) {
                int resId = a.getResourceId(R.styleable.AppTvFocus_focusSrc, 0);
                if (resId == R.drawable.tv_fun_card_focused || resId == R.drawable.anchor_fav_icon_bg_selector) {
                    focus = null;
                }
            }
            if (focus != null) {
                mFocus = new StateDrawable(focus);
            }
            mNeedScale = a.getBoolean(R.styleable.AppTvFocus_needScale, true);
            mNeedFocus = a.getBoolean(R.styleable.AppTvFocus_needFocus, true);
            mNeedSelect = a.getBoolean(R.styleable.AppTvFocus_needSelect, true);
            mScaleType = a.getInt(R.styleable.AppTvFocus_scaleType, 1);
            mSupportMultiLayer = a.getBoolean(R.styleable.AppTvFocus_supportMultiLayer, false);
            a.recycle();
        }
        // The fallback frame comes from ResourceCache only when focus is wanted, no frame was
        // given and GlobalConfig.logEnabled is false. With logEnabled, no frame is drawn and no
        // selection is set.
        if (mNeedFocus && mFocus == null && !GlobalConfig.logEnabled) {
            if(DevicesStrategy.isMagicBoxModel()){
                mFocus = ResourceCache.getCachedDrawable(R.drawable.special_card_selector);
            }else{
                mFocus = ResourceCache.getCachedDrawable(R.drawable.tv_fun_card_selector);
            }
        }
        // Lets children draw outside this layout's bounds.
        if(mSupportMultiLayer){
            setClipChildren(false);
        }
    }

    private void showFocusAnim() {
        if(mNeedScale) {
            switch (mScaleType) {
                case 0:
                    FocusAnimations.animateFocusFast(this, mGainFocus);
                    break;
                case 1:
                    FocusAnimations.animateFocus(this, mGainFocus);
                    break;
                case 2:
                    FocusAnimations.animateFocusLarge(this, mGainFocus);
                    break;
                case 3:
                    FocusAnimations.animateFocusSmall(this, mGainFocus);
                    break;
                case 4:
                    FocusAnimations.animatePlaylist(this, mGainFocus);
                    break;
                case 5:
                    FocusAnimations.animateVerticalPlayer(this, mGainFocus);
                    break;
                case 6:
                    FocusAnimations.animateAnchor(this, mGainFocus);
                    break;
                case 7:
                    FocusAnimations.animateVerticalPlayerSpecial(this,mGainFocus);
                    break;
                case 8:
                    FocusAnimations.animateMultiLayer(this, mGainFocus);
                    break;
                default:
                    break;
            }
            // Records whether the last animation played was the gain one, which onFocusChanged
            // uses to decide whether a loss animation is due.
            mIsFocusAnimStarted = mGainFocus;
        }
    }

    /**
     * Only gates drawing. The fallback frame is chosen in the constructor, so turning this on
     * later draws nothing unless setFocus supplied a frame.
     */
    public void setNeedFocus(boolean needFocus) {
        this.mNeedFocus = needFocus;
    }

    public void setNeedScale(boolean needScale) {
        this.mNeedScale = needScale;
    }

    public void setScaleType(int scaleType) {
        this.mScaleType = scaleType;
    }

    public void setFocus(StateDrawable focus) {
        this.mFocus = focus;
    }

    public void setFocusChangeObserver(FocusChangeObserver focusChangeObserver){
        this.mFocusChangeObserver = focusChangeObserver;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d(TAG, "onFocusChanged gainFocus=" + gainFocus);
        if(mNeedSelect && !GlobalConfig.logEnabled){
            setSelected(gainFocus);
        }
        if(mNeedScale) {
            mGainFocus = gainFocus;
            // On gain, the animation is posted 100 ms later unless a gain animation has already
            // run. On loss, the animation reverses if it ran, or the pending post is cancelled if
            // it did not. Focus that passes over the card within 100 ms therefore causes no
            // scaling.
            if(!mIsFocusAnimStarted && mGainFocus){
                GlobalApplication.getInstance().getMainHandler().postDelayed(mAnimRunnable, 100);
            }else if(!mGainFocus){
                if(mIsFocusAnimStarted){
                    showFocusAnim();
                }else{
                    GlobalApplication.getInstance().getMainHandler().removeCallbacks(mAnimRunnable);
                }
            }

        }
        if(mFocusChangeObserver != null){
            mFocusChangeObserver.onFocusChange(gainFocus);
        }
    }

    /**
     * Reads mGainFocus when it runs, not when it was posted.
     */
    private Runnable mAnimRunnable = new Runnable() {
        @Override
        public void run() {
            showFocusAnim();
        }
    };

    @Override
    public void draw(Canvas canvas) {
        // In multi-layer mode the frame is painted first, under the content; otherwise it is
        // painted last, over the content.
        if(mSupportMultiLayer){
            if(mNeedFocus && mFocus != null && !GlobalConfig.logEnabled) {
                mFocus.drawWithState(canvas, this);
            }
            super.draw(canvas);
        }else {
            super.draw(canvas);
            if(mNeedFocus && mFocus != null && !GlobalConfig.logEnabled) {
                mFocus.drawWithState(canvas, this);
            }
        }
    }
}
