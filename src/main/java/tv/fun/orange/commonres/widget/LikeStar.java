/*
 * A RelativeLayout that releases floating hearts. Each addHeart call adds a new ImageView at the
 * bottom centre, scales it from 20% to full size over 500 ms, then moves it along a random cubic
 * Bézier curve to the top edge over 2000 ms while fading it out, and removes it when its animation
 * ends. Positions come from the size cached in onMeasure and from the drawable's intrinsic size,
 * so hearts added before the first measure work in a zero-sized area. All hearts share one
 * drawable and one LayoutParams object.
 */
package tv.fun.orange.commonres.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import tv.fun.orange.commonres.R;

public class LikeStar extends RelativeLayout {
    private Drawable mStarDrawable;
    private RelativeLayout.LayoutParams layoutParams;
    private int dWidth;
    private int dHeight;
    private int mHeight;
    private int mWidth;

    private Interpolator line = new LinearInterpolator();
    private Random random = new Random();

    public LikeStar(Context context) {
        this(context, null);
    }

    public LikeStar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeStar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The shared params pin each heart to the bottom centre at the drawable's size; they only
     * place the heart until the path animation starts setting its x and y.
     */
    private void init(Context context) {
        mStarDrawable = getResources().getDrawable(R.drawable.heart_red);
        dHeight = mStarDrawable.getIntrinsicHeight();
        dWidth = mStarDrawable.getIntrinsicWidth();
        layoutParams = new LayoutParams(dWidth, dHeight);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cached size feeds getPointF and the start point of each path.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取宽高
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    /**
     * Each call makes its own view and animator, so hearts may overlap, and each view is removed
     * by its own end listener.
     */
    public void addHeart() {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(mStarDrawable);
        iv.setLayoutParams(layoutParams);
        //把ImageView添加到布局中
        addView(iv);
        //把ImageView对象传递到动画中来
        Animator animator = getAnimator(iv);
        //给Animator加监听器
        animator.addListener(new RemoveOnEndListener(iv));
        animator.start();
    }

    /**
     * The scale-in set runs first and the Bézier path follows it; the linear interpolator on the
     * outer set is passed to its child animations.
     */
    private Animator getAnimator(View view) {
        AnimatorSet set = getEnterAnimtor(view);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(view);

        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playSequentially(set);
        finalSet.playSequentially(set, bezierValueAnimator);
        finalSet.setInterpolator(line);
        finalSet.setTarget(view);
        return finalSet;
    }

    private AnimatorSet getEnterAnimtor(View Target) {

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(Target, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(Target, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setTarget(Target);
        return animatorSet;
    }

    /**
     * Two random control points make each path different. The start is bottom-centre, offset by
     * the heart's size and lifted 20 px: a 300x600 layout with a 60x60 heart starts at (120, 520).
     * The end is a random x across the width at y 0, and Math.max(1, ...) keeps nextInt's bound
     * positive while the width is 0.
     */
    private ValueAnimator getBezierValueAnimator(View target) {
        //初始化一个BezierEvaluator
        BezierEvaluator evaluator = new BezierEvaluator(getPointF(), getPointF());
        //传入了起点和终点
        //这里使用ofObject,就要注意泛型的问题，以及估值器内参数赋值的问题
        //减去图片宽度是为了让心落在中间
        ValueAnimator valueAnimator = ValueAnimator
                .ofObject(evaluator, new PointF((mWidth - dWidth) / 2, mHeight-dHeight-20),
                        new PointF(random.nextInt(Math.max(1, getWidth())), 0));
        //为动画添加update事件
        valueAnimator.addUpdateListener(new PositionUpdateListener(target));
        valueAnimator.setTarget(target);
        valueAnimator.setDuration(2000);
        return valueAnimator;
    }

    /**
     * x falls in [0, width) and y in [0, height/4), so the control points pull the curve toward
     * the upper part of the layout.
     */
    private PointF getPointF() {
        PointF pointF = new PointF();
        //横坐标随机,纵坐标在0-高度 1/4范围内
        pointF.x = (float) (Math.random() * mWidth);
        pointF.y = (float) (Math.random() * mHeight / 4);
        return pointF;
    }

    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View target;


        public PositionUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            //透明度渐变
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    public class BezierEvaluator implements TypeEvaluator {
        private PointF pointF1;
        private PointF pointF2;

        /**
         * 按三阶贝塞尔曲线计算起点与终点之间的当前点.
         *
         * @param fraction   The fraction from the starting to the ending values
         * @param startValue The start value.
         * @param endValue   The end value.
         * @return The point on the curve for the given fraction.
         */
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {

            return interpolate(fraction, (PointF) startValue, (PointF) endValue);
        }

        public BezierEvaluator(PointF pointF1, PointF pointF2) {
            this.pointF1 = pointF1;
            this.pointF2 = pointF2;
        }

        /**
         * Cubic Bézier (1-t)³·p0 + 3(1-t)²t·c1 + 3(1-t)t²·c2 + t³·p3 using the stored control
         * points. t = 0 gives p0 and t = 1 gives p3. At t = 0.5 the four weights are 0.125, 0.375,
         * 0.375 and 0.125.
         */
        public PointF interpolate(float t, PointF p0, PointF p3) {
            float a = 1.0f - t;
            PointF point = new PointF();
            //按照公式带入
            point.x = a * a * a * p0.x + 3 * a * a * t * pointF1.x + 3 * a* t * t * pointF2.x+ t * t * t * p3.x;
            point.y = a * a * a * p0.y + 3 * a * a * t * pointF1.y + 3 * a * t * t * pointF2.y+ t * t * t * p3.y;
            return point;
        }
    }


    private class RemoveOnEndListener extends AnimatorListenerAdapter {
        private View target;

        public RemoveOnEndListener(View target) {
            this.target = target;
        }
        /**
         * <p>Notifies the end of the animation. This callback is not invoked
         * for animations with repeat count set to INFINITE.</p>
         *
         * @param animation The animation which reached its end.
         */
        @Override
        public void onAnimationEnd(Animator animation) {

            super.onAnimationEnd(animation);
            //动画结束时，从布局中移除ImageView
            removeView(target);
        }


    }
}
