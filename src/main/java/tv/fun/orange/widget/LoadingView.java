/*
 * Draws an indeterminate progress bar: a short gradient segment slides across a wider background
 * bar while fading in and out. The view starts GONE. startAni makes it visible and, on a later
 * main-thread pass, builds and starts two endlessly repeating animators on the front segment.
 * stopAni hides it and cancels both animators. changeBgWidth stops the animation, resizes the
 * background and starts again, so the travel distance always follows the current background width.
 * Detaching from the window cancels any running animators.
 */
package tv.fun.orange.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.LinearGradientView;
import tv.fun.orange.player.ui.PlayerLoadingLayout;
import tv.fun.orange.utils.BezierInterpolator;

/**
 * 加载进度条
 */
public class LoadingView extends LinearLayout {
    /**
     * Segment that moves and fades. Its colors run begin, middle, begin, so both ends match.
     */
    private LinearGradientView mFront;
    private LinearGradientView mBg;
    private ObjectAnimator mTranslationAni;
    private ValueAnimator mAlphaAni;
    private Interpolator mInterpolator;
    /**
     * Pixel widths of the segment and the track. Their difference is how far the segment travels.
     */
    private int mFrontLenth;
    private int mBgLenth;
    private boolean isAniStart = false;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels and drops both animators when the view leaves the window, so they do not keep
        // animating a detached view.
        if (mAlphaAni != null) {
            cancelAni(mAlphaAni);
            mAlphaAni = null;
        }
        if (mTranslationAni != null) {
            cancelAni(mTranslationAni);
            mTranslationAni = null;
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.loading_view_layout, this);
        mFront = (LinearGradientView) findViewById(R.id.loading_ani_view_front);
        mFront.setColors(getResources().getColor(R.color.loading_front_begin_color),
                getResources().getColor(R.color.loading_front_mid_color),
                getResources().getColor(R.color.loading_front_begin_color));
        mBg = (LinearGradientView) findViewById(R.id.loading_ani_view_bg);
        // These control points give the standard ease-in-out cubic Bezier curve, used by both
        // animators.
        mInterpolator = createInterpolator(0.42f, 0.0f, 0.58f, 1.0f);
        // If these dimensions resolve to 60 and 558 pixels, the segment travels from 0 to 498
        // pixels.
        mFrontLenth = getResources().getDimensionPixelSize(R.dimen.dimen_60px);
        mBgLenth = getResources().getDimensionPixelSize(R.dimen.dimen_558px);

        // Stays hidden until startAni is called.
        this.setVisibility(View.GONE);
    }

    /**
     * Requires the background's layout params to be RelativeLayout.LayoutParams, or the cast
     * fails. Stopping first, then starting again, rebuilds the translation animator with the new
     * end point.
     */
    public void changeBgWidth(int width) {
        stopAni();
        mBgLenth = width;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBg.getLayoutParams();
        params.width = mBgLenth;
        mBg.setLayoutParams(params);
        startAni();
    }

    public static Interpolator createInterpolator(float x1, float y1, float x2, float y2) {
        // PathInterpolator exists only from API 21. On older releases a BezierInterpolator is
        // built from the same four control points.
        if (Build.VERSION.SDK_INT >= 21) {
            return new PathInterpolator(x1, y1, x2, y2);
        } else {
            return new BezierInterpolator(x1, y1, x2, y2);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void stopAni() {
        this.setVisibility(View.GONE);
        cancelAni(mTranslationAni);
        mTranslationAni = null;
        cancelAni(mAlphaAni);
        mAlphaAni = null;
        // Clearing the flag lets the next startAni build and start fresh animators.
        isAniStart = false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startAni() {
        this.setVisibility(View.VISIBLE);
        // The flag is set only inside the posted runnable, so two startAni calls in the same
        // main-thread pass can each post a runnable. The create methods cancel any earlier
        // animator before building a new one.
        if (!isAniStart) {
            // Posting defers creation until the view has been made visible and the message queue
            // reaches this runnable.
            post(new Runnable() {
                @Override
                public void run() {
                    isAniStart = true;
                    createTranslationAni();
                    createAlphaAni();
                    mTranslationAni.start();
                    mAlphaAni.start();
                }
            });
        }
    }

    /**
     * Walks up from this view through ViewGroup parents. It returns whether the first
     * PlayerLoadingLayout it meets is shown, and false if it meets a parent that is not a
     * ViewGroup or runs out of parents.
     */
    private boolean isShowLoadingView() {
        ViewGroup view = this;
        while (view.getParent() != null) {
            if (view instanceof PlayerLoadingLayout) {
                return isViewShown(view);
            }
            if (view.getParent() instanceof ViewGroup) {
                view = (ViewGroup) view.getParent();
            } else {
                return false;
            }
        }
        return false;
    }

    private boolean isViewShown(View view) {
        if (view == null) {
            return false;
        }
        if (view.isShown()) {
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void createTranslationAni() {
        if (mTranslationAni != null) {
            mTranslationAni.cancel();
            mTranslationAni = null;
        }
        // Moves translationX from 0 to the track width minus the segment width, so the segment's
        // right edge stops at the end of the track.
        mTranslationAni = ObjectAnimator.ofFloat(mFront, "translationX", 0, (mBgLenth - mFrontLenth));
        mTranslationAni.setDuration(1000);
        mTranslationAni.setInterpolator(mInterpolator);
        // RESTART jumps back to 0 on each repeat, so the segment always moves left to right.
        mTranslationAni.setRepeatMode(ValueAnimator.RESTART);
        mTranslationAni.setRepeatCount(ValueAnimator.INFINITE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void createAlphaAni() {
        if (mAlphaAni != null) {
            mAlphaAni.cancel();
            mAlphaAni = null;
        }
        // Animates alpha from 0 to 1 on the front segment.
        mAlphaAni = ObjectAnimator.ofFloat(mFront, "alpha", 0, 1);
        mAlphaAni.setDuration(500);
        mAlphaAni.setInterpolator(mInterpolator);
        // REVERSE with 500 ms per pass makes one fade in and out take 1000 ms, the same as one
        // slide of the translation animator.
        mAlphaAni.setRepeatMode(ValueAnimator.REVERSE);
        mAlphaAni.setRepeatCount(ValueAnimator.INFINITE);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void cancelAni(Animator ani) {
        if (ani != null) {
            ani.cancel();
            // Listeners are removed as well as cancelled, so a reused animator does not carry old
            // callbacks.
            ani.removeAllListeners();
        }
    }
}
