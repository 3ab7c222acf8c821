/*
 * Settings row that shows one value in a TextSwitcher between a left and a right arrow glyph, and
 * steps through a TextValues with the D-pad left and right keys. Each step asks the optional
 * LRSwitcherListener with the target index. Only when it returns true, or when no listener is set,
 * does the text change with a slide animation and the pressed side's glyph brighten. The glyph
 * colors return to the dim color when a slide animation ends, and a navigation sound plays on
 * every left or right press.
 */
package tv.fun.orange.widget;

import android.content.Context;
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

public class ItemLRSwitcher extends LinearLayout implements ViewSwitcher.ViewFactory {

    private final TextSwitcher valueSwitcher;
    private final Animation leftInAnimation;
    private final Animation leftOutAnimation;
    private final Animation rightInAnimation;
    private final Animation rightOutAnimation;
    private final TextView leftIcon;
    private final TextView rightIcon;

    private TextValues textValues;
    private LRSwitcherListener switcherListener;


    public ItemLRSwitcher(Context context) {
        this(context, null);
    }

    public ItemLRSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the row's views become children of this layout and
        // findViewById below finds them.
        inflater.inflate(R.layout.item_lr_switcher, this, true);
        valueSwitcher = (TextSwitcher) findViewById(R.id.setting_item_value);
        // The factory must be set before any setText, since TextSwitcher builds its two TextViews
        // through makeView.
        valueSwitcher.setFactory(this);
        leftIcon = (TextView) findViewById(R.id.setting_item_icon_left);
        rightIcon = (TextView) findViewById(R.id.setting_item_icon_right);
        leftIcon.setTypeface(ResourceCache.getIconTypeface());
        leftIcon.setText("\ue67b");
        rightIcon.setTypeface(ResourceCache.getIconTypeface());
        rightIcon.setText("\ue67c");

        // Loaded once and reused; each press installs either the left pair or the right pair on
        // the switcher before changing the text.
        leftInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.app_slide_left_in);
        leftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.app_slide_right_out);
        rightInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.app_slide_right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.app_slide_left_out);

        // Attached to both the in and the out animation, so both glyphs dim again as soon as
        // either one ends; the right-side listener below does the same.
        Animation.AnimationListener leftAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                leftIcon.setTextColor(getResources().getColor(R.color.font_color_alpha_30));
                rightIcon.setTextColor(getResources().getColor(R.color.font_color_alpha_30));
            }
        };
        leftInAnimation.setAnimationListener(leftAnimListener);
        leftOutAnimation.setAnimationListener(leftAnimListener);

        Animation.AnimationListener rightAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rightIcon.setTextColor(getResources().getColor(R.color.font_color_alpha_30));
                leftIcon.setTextColor(getResources().getColor(R.color.font_color_alpha_30));
            }
        };
        rightInAnimation.setAnimationListener(rightAnimListener);
        rightOutAnimation.setAnimationListener(rightAnimListener);
    }

    /**
     * With null values the shown text is left as it is; later presses still highlight a glyph and
     * play the sound but change no text, and the listener is given index 0.
     */
    public void setTextValues(TextValues values) {
        textValues = values;
        if (textValues != null) {
            valueSwitcher.setText(textValues.getCurrentText());
        }
    }

    public void setLRSwitcherListener(LRSwitcherListener switcherListener) {
        this.switcherListener = switcherListener;
    }

    @Override
    public View makeView() {
        // Called by TextSwitcher for each of its two text views; the size is a pixel value taken
        // from the cached dimension.
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.text_color_40_to_80));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_36px));
        return textView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right are always consumed, even when the listener rejects the change, so focus
        // does not move on those keys; other keys go to super.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                switchLeft();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                switchRight();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    private void switchRight() {
        if (switcherListener != null) {
            // The listener sees the index TextValues reports for the next value, or 0 when there
            // are no values; returning false leaves the text, animations and glyphs untouched.
            boolean processed = switcherListener.onSwitch(ItemLRSwitcher.this, textValues != null ? textValues.getNextIndex() : 0);
            if (processed) {
                rightIcon.setTextColor(getResources().getColor(R.color.font_color_alpha_80));
                valueSwitcher.setInAnimation(rightInAnimation);
                valueSwitcher.setOutAnimation(rightOutAnimation);
                if (textValues != null) {
                    valueSwitcher.setText(textValues.getNextText());
                }
            }
        } else {
            // Without a listener, every press is applied.
            rightIcon.setTextColor(getResources().getColor(R.color.font_color_alpha_80));
            valueSwitcher.setInAnimation(rightInAnimation);
            valueSwitcher.setOutAnimation(rightOutAnimation);
            if (textValues != null) {
                valueSwitcher.setText(textValues.getNextText());
            }
        }
        // The sound plays even when the listener rejected the change.
        playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
    }

    private void switchLeft() {
        if (switcherListener != null) {
            // Mirror of switchRight, using the previous index and text, the left glyph and the
            // left animation pair.
            boolean processed = switcherListener.onSwitch(ItemLRSwitcher.this, textValues != null ? textValues.getPreviousIndex() : 0);
            if (processed) {
                leftIcon.setTextColor(getResources().getColor(R.color.font_color_alpha_80));
                valueSwitcher.setInAnimation(leftInAnimation);
                valueSwitcher.setOutAnimation(leftOutAnimation);
                if (textValues != null) {
                    valueSwitcher.setText(textValues.getPreviousText());
                }
            }
        } else {
            leftIcon.setTextColor(getResources().getColor(R.color.font_color_alpha_80));
            valueSwitcher.setInAnimation(leftInAnimation);
            valueSwitcher.setOutAnimation(leftOutAnimation);
            if (textValues != null) {
                valueSwitcher.setText(textValues.getPreviousText());
            }
        }
        playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
    }


    public void setContentMinWidth(int width) {
        // Keeps the switcher at least this wide, so short values do not narrow it.
        valueSwitcher.setMinimumWidth(width);
    }

    /**
     * Return true to let the row show the value at whichIsNext, false to keep the current one.
     */
    public interface LRSwitcherListener {
        boolean onSwitch(View view, int whichIsNext);
    }
}
