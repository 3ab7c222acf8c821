/*
 * A left/right option picker in which a TextSwitcher shows the current entry of a StringCycler
 * between two icon-font arrows. D-pad left and right step the cycler backward or forward; when
 * GlobalConfig.logEnabled is set, taps on the arrows do the same. Each step slides the text with
 * matching animations, brightens the pressed arrow and plays a sound, and the end of any of the
 * animations dims both arrows again. An optional onLRSwitcherListener sees the target index first
 * and can veto the step. Until setTextValues supplies a cycler, a press only recolours the arrow
 * and plays the sound.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import tv.fun.orange.common.GlobalConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.R;

public class ItemLRSwitcher extends LinearLayout implements ViewSwitcher.ViewFactory {
    private TextSwitcher mContent;
    private StringCycler mInfo;

    private TextView leftArrow, rightArrow;

    public ItemLRSwitcher(Context context) {
        this(context, null);
    }

    public ItemLRSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this layout, so the lookups below search the
        // inflated children.
        View v = inflater.inflate(R.layout.item_lr_switcher, this, true);

        mContent = (TextSwitcher) v.findViewById(R.id.setting_item_value);
        // TextSwitcher builds its two alternating TextViews from makeView when the factory is set,
        // so this must come before any setText.
        mContent.setFactory(this);

        leftArrow = (TextView)findViewById(R.id.setting_item_icon_left);
        rightArrow = (TextView)findViewById(R.id.setting_item_icon_right);

        // Arrow taps are wired only when logging is enabled; otherwise only the key handler in
        // onKeyDown steps the value.
        if (GlobalConfig.logEnabled) {
            leftArrow.setClickable(true);
            leftArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftArrowClick();
                }
            });
            rightArrow.setClickable(true);
            rightArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightArrowClick();
                }
            });
        }
        // The glyph codes set just below render as arrows only through this icon typeface, so the
        // typeface must stay paired with them.
        leftArrow.setTypeface(ResourceCache.getIconTypeface());
        leftArrow.setText("\ue67b");
        rightArrow.setTypeface(ResourceCache.getIconTypeface());
        rightArrow.setText("\ue67c");

        // The animations are final fields declared at the end of the class, so they must be
        // assigned here; both constructors reach this code through this(context, null).
        left_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.app_slide_left_in);
        right_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.app_slide_right_out);

        right_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.app_slide_right_in);
        left_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.app_slide_left_out);

        // left_in and right_out form the pair for a backward step. Their shared listener dims both
        // arrows at the end, which undoes the highlight set by the click handlers.
        AnimationListener l1 = new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                leftArrow.setTextColor(getResources().getColor(R.color.font_color_alpha_30));
                rightArrow.setTextColor(getResources().getColor(R.color.font_color_alpha_30));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        };
        left_in.setAnimationListener(l1);
        right_out.setAnimationListener(l1);

        // Same dimming as l1, attached to the right_in and left_out pair used for a forward step.
        AnimationListener l = new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                rightArrow.setTextColor(getResources().getColor(R.color.font_color_alpha_30));
                leftArrow.setTextColor(getResources().getColor(R.color.font_color_alpha_30));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        };
        right_in.setAnimationListener(l);
        left_out.setAnimationListener(l);
    }

    public void setTextValues(StringCycler info) {
        mInfo = info;
        if (mInfo != null) {
            // A null cycler leaves the current text on screen, and later steps then change only
            // the arrow colour.
            mContent.setText(mInfo.current());
        }
    }

    public void setCurTextIndex(int iIndex, boolean bForce) {
        if (mInfo != null) {
            // An unchanged index is skipped unless bForce is true. For example, setCurTextIndex(2,
            // true) while already at 2 still resets and redisplays the text. The listener is not
            // consulted here.
            if (iIndex != mInfo.getIndex() || bForce) {
                mInfo.setIndex(iIndex);
                mContent.setText(mInfo.current());
            }
        }

    }

    private onLRSwitcherListener mListener;
    public void setLRSwitcherListener(onLRSwitcherListener listener) {
        mListener = listener;
    }

    public static interface onLRSwitcherListener {

        /**
         * 
         * 处理左右切换回调
         *
         * @param index 期望改变到的值
         * @return 返回true：正常变化; false: 不做变化
         */
        public boolean onLRSwitcherClick(View view, int index);
    }

    @Override
    public View makeView() {
        // Builds each of the switcher's two TextViews: centred, with its colour from a resource
        // and its size applied as raw pixels.
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setTextColor(getResources().getColor(R.color.text_color_40_to_80));
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceCache.getCachedDimension(R.dimen.dimen_36px));
        return t;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes left and right, so they step the value instead of moving focus
        // out of the item; other keys go to super.
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_LEFT:
                leftArrowClick();
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                rightArrowClick();
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void rightArrowClick() {
        if (mListener != null) {
            // The listener gets the index a forward step would reach, or 0 with no cycler, before
            // the cycler moves. Only a true result advances it.
            if (mListener.onLRSwitcherClick(this, mInfo != null ? mInfo.nextIndex() : 0)) {

                rightArrow.setTextColor(getResources().getColor(R.color.font_color_alpha_80));
                // The in and out animations must be set before setText, because TextSwitcher
                // applies whichever animations are current when the text changes.
                mContent.setInAnimation(right_in);
                mContent.setOutAnimation(left_out);
                if (mInfo != null) {
                    mContent.setText(mInfo.next());
                }
            }
        } else {

            rightArrow.setTextColor(getResources().getColor(R.color.font_color_alpha_80));
            mContent.setInAnimation(right_in);
            mContent.setOutAnimation(left_out);
            if (mInfo != null) {
                mContent.setText(mInfo.next());
            }
        }

        // The sound plays even when the listener vetoed the step.
        playSoundEffect(4);
    }

    private void leftArrowClick() {
        if (mListener != null) {
            // Mirror of rightArrowClick: previousIndex goes to the listener, and the
            // left_in/right_out pair runs before previous() is shown.
            if (mListener.onLRSwitcherClick(this, mInfo != null ? mInfo.previousIndex()
                    : 0)) {

                leftArrow.setTextColor(getResources().getColor(R.color.font_color_alpha_80));
                mContent.setInAnimation(left_in);
                mContent.setOutAnimation(right_out);
                if (mInfo != null) {
                    mContent.setText(mInfo.previous());
                }
            }
        } else {

            leftArrow.setTextColor(getResources().getColor(R.color.font_color_alpha_80));
            mContent.setInAnimation(left_in);
            mContent.setOutAnimation(right_out);
            if (mInfo != null) {
                mContent.setText(mInfo.previous());
            }
        }

        playSoundEffect(3);
    }

    private final Animation left_in;
    private final Animation right_out;
    private final Animation right_in;
    private final Animation left_out;

    /**
     * Sets a minimum width on the switcher, which otherwise sizes itself to the text it is
     * showing.
     */
    public void setContentMinWidth(int min) {
        mContent.setMinimumWidth(min);
    }
}
