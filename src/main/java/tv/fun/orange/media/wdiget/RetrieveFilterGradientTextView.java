/*
 * Fades a TextView's text color between font_color_alpha_60 and white over 100 ms. ANIM_TYPE_IN
 * fades to white and any other non-zero type fades back. When the animation ends or is cancelled,
 * the registered OnColorAnimFinishCall receives the stored animType; this class always passes
 * false as the second argument.
 */
package tv.fun.orange.media.wdiget;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import tv.fun.orange.R;

/**
 * 文字颜色渐变的TextView
 */
public class RetrieveFilterGradientTextView extends AppCompatTextView implements Animator.AnimatorListener {
    private static final String TAG = "FilterGradientTextView";
    public static final int ANIM_TYPE_IN = 1;
    public static final int ANIM_TYPE_OUT = 2;

    private ObjectAnimator objectAnimator;

    private OnColorAnimFinishCall onColorAnimFinishCall;

    /**
     * Stored so the finish callback can report which direction just completed.
     */
    private int animType;//动画类型:ANIM_TYPE_IN 或 ANIM_TYPE_OUT

    public void setOnColorAnimFinishCall(OnColorAnimFinishCall onColorAnimFinishCall) {
        this.onColorAnimFinishCall = onColorAnimFinishCall;
    }


    private volatile boolean hasCallAnimEnd;


    public void setTextWithColorAnim(CharSequence text, int animType, OnColorAnimFinishCall listenerAdapter) {
        setText(text);
        // A type of 0 only sets the text: no animation runs and the previous listener stays
        // registered.
        if(animType != 0) {
            this.animType = animType;
            this.onColorAnimFinishCall = listenerAdapter;
            startAnim(animType);
        }
    }

    public void startAnim(int type) {
        if (type == ANIM_TYPE_IN) {
            // ObjectAnimator drives setTextColor(int) through the "textColor" property name.
            objectAnimator = ObjectAnimator.ofInt(this, "textColor", getContext().getResources().getColor(R.color.font_color_alpha_60), getContext().getResources().getColor(R.color.white));
        } else {
            objectAnimator = ObjectAnimator.ofInt(this, "textColor", getContext().getResources().getColor(R.color.white), getContext().getResources().getColor(R.color.font_color_alpha_60));
        }

        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(100);
        // ArgbEvaluator blends each color channel separately; plain int interpolation over packed
        // colors would pass through unrelated hues.
        objectAnimator.setEvaluator(new ArgbEvaluator());

        if (Build.VERSION.SDK_INT >= 11) {
            objectAnimator.addListener(this);
        }
        objectAnimator.start();

    }

    public void release() {
        if (objectAnimator != null) {
            // Cancelling fires onAnimationCancel, which reports completion to the listener if one
            // is registered.
            objectAnimator.cancel();
        }
    }


    public RetrieveFilterGradientTextView(Context context) {
        super(context);
    }



    public RetrieveFilterGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RetrieveFilterGradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(onColorAnimFinishCall != null) {
            onColorAnimFinishCall.onColorAnimFinishCall(animType, false);
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if(onColorAnimFinishCall != null) {
            // Forwarded so a cancelled fade reports the same way as one that finished.
            onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface OnColorAnimFinishCall {
        public void onColorAnimFinishCall(int animType, boolean visible);
    }

}
