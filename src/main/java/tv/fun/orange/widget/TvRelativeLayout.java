/*
 * A RelativeLayout card that reacts to focus by selecting itself, running one of several
 * FocusAnimations variants and drawing a StateDrawable focus frame. The constructor reads the
 * AppTvFocus attributes for the frame and flags; when useFocusCard is set and no frame was given,
 * a cached card selector is used. On special devices two specific frame resources are dropped, so
 * that device's own selector replaces them. draw paints the frame behind the content when clipping
 * is disabled and on top otherwise.
 */
package tv.fun.orange.widget;

import tv.fun.orange.commonres.widget.FocusAnimations;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import tv.fun.orange.R;
import tv.fun.orange.common.graphics.StateDrawable;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;

public class TvRelativeLayout extends RelativeLayout {
    public interface FocusChangeObserver {
        void onFocusChange(boolean hasFocus);
    }

    /**
     * While null, no frame is drawn.
     */
    private StateDrawable focusDrawer = null;
    private boolean needScale = true;
    private boolean useFocusCard = true;
    private boolean selectOnFocus = true;
    /**
     * Values 1 to 6 each pick an animation in onFocusChanged; any other value animates nothing.
     */
    private int scaleType = 1;
    private boolean clipDisabled = false;

    private FocusChangeObserver focusChangeObserver = null;

    public TvRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this the framework may skip draw for a layout with no background, and the frame
        // would not appear.
        setWillNotDraw(false);

        if (attrs != null) {
            // Attributes are read by index: 0 frame drawable, 1 useFocusCard, 2 needScale, 3
            // selectOnFocus, 4 scaleType, 5 clipDisabled.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AppTvFocus);
            Drawable focusCard = ta.getDrawable(0);
            if (DevicesStrategy.isSpecialDevice()) {
                int resId = ta.getResourceId(0, 0);
                // Clearing the drawable here sends these two resources through the special-device
                // fallback below.
                if (resId == R.drawable.app_tv_fun_card_focused || resId == R.drawable.anchor_fav_icon_bg_selector) {
                    focusCard = null;
                }
            }
            if (null != focusCard) {
                focusDrawer = new StateDrawable(focusCard);
            }
            needScale = ta.getBoolean(2, true);
            useFocusCard = ta.getBoolean(1, true);
            selectOnFocus = ta.getBoolean(3, true);
            scaleType = ta.getInt(4, 1);
            clipDisabled = ta.getBoolean(5, false);
            ta.recycle();
        }
        // A frame given by attribute or later through setFocus takes priority over this cached
        // default.
        if (useFocusCard && focusDrawer == null) {
            if (DevicesStrategy.isSpecialDevice()) {
                focusDrawer = ResourceCache.getCachedDrawable(R.drawable.special_card_selector);
            } else {
                focusDrawer = ResourceCache.getCachedDrawable(R.drawable.tv_fun_card_selector);
            }
        }
        // Lets scaled children draw beyond this layout's bounds; the frame is then drawn behind
        // them.
        if (clipDisabled) {
            setClipChildren(false);
        }
    }

    public void setNeedScale(boolean _need) {
        needScale = _need;
    }

    public void setScaleType(int type) {
        scaleType = type;
    }

    public void setFocus(StateDrawable dr) {
        focusDrawer = dr;
    }

    public void setFocusChangeObserver(FocusChangeObserver obs) {
        this.focusChangeObserver = obs;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d("TvRelativeLayout", "onFocusChanged gainFocus=" + gainFocus);
        // Selected state follows focus, so selectors on this view and its children show the
        // focused look.
        if (selectOnFocus) {
            setSelected(gainFocus);
        }

        if (needScale) {
            switch (scaleType) {
                case 1:
                    FocusAnimations.animateFocus(this, gainFocus);
                    break;
                case 2:
                    FocusAnimations.animateFocusLarge(this, gainFocus);
                    break;
                case 3:
                    FocusAnimations.animateFocusSmall(this, gainFocus);
                    break;
                case 4:
                    FocusAnimations.animatePlaylist(this, gainFocus);
                    break;
                case 5:
                    FocusAnimations.animateVerticalPlayer(this, gainFocus);
                    break;
                case 6:
                    FocusAnimations.animateAnchor(this, gainFocus);
                    break;
                default:
            }
        }

        // The observer is called after selection and any animation have started.
        if (focusChangeObserver != null) {
            focusChangeObserver.onFocusChange(gainFocus);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // With clipping disabled the frame goes under the content; otherwise it is painted over
        // it.
        if (clipDisabled) {
            if (this.useFocusCard && focusDrawer != null) {
                focusDrawer.drawWithState(canvas, this);
            }
            super.draw(canvas);
        } else {
            super.draw(canvas);

            if (this.useFocusCard && focusDrawer != null) {
                focusDrawer.drawWithState(canvas, this);
            }
        }
    }
}
