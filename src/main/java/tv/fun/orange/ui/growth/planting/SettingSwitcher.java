/*
 * Shows one value of a StringCycler in a TextSwitcher between left and right arrow icons, and
 * steps through the values with the D-pad. A left or right key tells the listener the target
 * index, highlights that arrow, installs the matching slide animations and shows the previous or
 * next value. Listeners on the four slides recolor the current text for the focus state when a
 * slide starts. When a slide ends they reset both arrows to the normal color. mHasFocus, set
 * through onFocusChange, decides that text color.
 */
package tv.fun.orange.ui.growth.planting;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.StringCycler;

public class SettingSwitcher extends LinearLayout implements View.OnFocusChangeListener, ViewSwitcher.ViewFactory {

    private TextSwitcher mContent;
    private TextView leftArrow;
    private TextView rightArrow;

    private boolean mHasFocus;
    private StringCycler mInfo;
    private OnSettingSwitcherListener mListener;

    /**
     * The four slides come in pairs: right_in with left_out for the right key, and left_in with
     * right_out for the left key.
     */
    private Animation right_out;
    private Animation right_in;

    private Animation left_in;
    private Animation left_out;


    public SettingSwitcher(Context context) {
        this(context, null);
    }

    public SettingSwitcher(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the returned view is this layout and its children
        // can be found on it directly.
        View v = inflater.inflate(R.layout.item_setting_switcher, this, true);
        mContent = (TextSwitcher) v.findViewById(R.id.setting_item_value);
        // The factory must be set before any setText call, since TextSwitcher asks makeView for
        // its two child TextViews.
        mContent.setFactory(this);

        leftArrow = (TextView) findViewById(R.id.setting_item_icon_left);
        rightArrow = (TextView) findViewById(R.id.setting_item_icon_right);

        leftArrow.setTypeface(ResourceCache.getIconTypeface());
        leftArrow.setText("\ue67b");

        rightArrow.setTypeface(ResourceCache.getIconTypeface());
        rightArrow.setText("\ue67c");

        left_in = AnimationUtils.loadAnimation(getContext(), R.anim.app_slide_left_in);
        right_out = AnimationUtils.loadAnimation(getContext(), R.anim.app_slide_right_out);

        right_in = AnimationUtils.loadAnimation(getContext(), R.anim.app_slide_right_in);
        left_out = AnimationUtils.loadAnimation(getContext(), R.anim.app_slide_left_out);

        Animation.AnimationListener inAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Each listener is attached to both the in and the out slide, so this runs twice
                // per step. By then the current view is the incoming text.
                updateCurViewColor();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // When a slide ends the arrows go back to the normal color, undoing the highlight
                // set by the key handler.
                leftArrow.setTextColor(getResources().getColor(R.color.plant_add_energy_cancel));
                rightArrow.setTextColor(getResources().getColor(R.color.plant_add_energy_cancel));
            }
        };

        left_in.setAnimationListener(inAnimListener);
        right_out.setAnimationListener(inAnimListener);

        // Same behavior as the first listener, set on the slides used by the right key.
        inAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                updateCurViewColor();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                rightArrow.setTextColor(getResources().getColor(R.color.plant_add_energy_cancel));
                leftArrow.setTextColor(getResources().getColor(R.color.plant_add_energy_cancel));
            }
        };
        right_in.setAnimationListener(inAnimListener);
        left_out.setAnimationListener(inAnimListener);
    }

    public void setTextValues(StringCycler info) {
        mInfo = info;
        if (mInfo != null) {
            // With a null cycler the shown text stays as it is, and later key presses change no
            // text.
            mContent.setText(mInfo.current());
        }
    }

    public void setCurTextIndex(int iIndex, boolean bForce) {
        // Skips when the index is unchanged unless bForce is set. The change uses the slide
        // animations last installed by a key press, if any.
        if (mInfo != null && (iIndex != mInfo.getIndex() || bForce)) {
            mInfo.setIndex(iIndex);
            mContent.setText(mInfo.current());
        }
    }

    public void setSettingSwitcherListener(OnSettingSwitcherListener listener) {
        mListener = listener;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        // New values start in the normal color; updateCurViewColor switches them to the focus
        // color when a slide starts.
        t.setTextColor(getResources().getColor(R.color.plant_add_energy_cancel));
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_32px));
        return t;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right are always consumed, even with no cycler; other keys go to the default
        // handling.
        boolean consume = true;
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_LEFT:
                leftArrowClick();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                rightArrowClick();
                break;
            default:
                consume = super.onKeyDown(keyCode, event);
                break;
        }
        return consume;
    }

    private void rightArrowClick() {
        if (mListener != null) {
            // The listener is called before next() updates the text, and it gets 0 when no cycler
            // is set.
            mListener.onSwitcherClick(this, mInfo != null ? mInfo.nextIndex() : 0);
        }
        rightArrow.setTextColor(getResources().getColor(R.color.plant_setting_switch_arrow_select));
        mContent.setInAnimation(right_in);
        mContent.setOutAnimation(left_out);
        if (mInfo != null) {
            mContent.setText(mInfo.next());
        }
        playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
    }

    private void leftArrowClick() {
        if (mListener != null) {
            mListener.onSwitcherClick(this, mInfo != null ? mInfo.previousIndex() : 0);
        }
        leftArrow.setTextColor(getResources().getColor(R.color.plant_setting_switch_arrow_select));
        mContent.setInAnimation(left_in);
        mContent.setOutAnimation(right_out);
        if (mInfo != null) {
            mContent.setText(mInfo.previous());
        }
        playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
    }

    private void updateCurViewColor() {
        if(mContent != null) {
            // The factory creates only TextViews, so the cast holds.
            TextView textView = (TextView) mContent.getCurrentView();
            if(textView != null) {
                textView.setTextColor(mHasFocus ? getResources().getColor(R.color.plant_setting_switch_arrow_select)
                        : getResources().getColor(R.color.plant_add_energy_cancel));
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Recolors the shown text at once; later slides read mHasFocus again.
        mHasFocus = hasFocus;
        updateCurViewColor();
    }

    public interface OnSettingSwitcherListener {
        void onSwitcherClick(View view, int index);
    }

    public void setContentMinWidth(int minWidth) {
        // Applies to the TextSwitcher holding the value, not to this whole layout.
        mContent.setMinimumWidth(minWidth);
    }
}
