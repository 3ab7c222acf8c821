/*
 * A RelativeLayout that prepares a heart drawable for placement inside it. It records its own
 * measured size on every measure. It builds layout params sized to the drawable's intrinsic size,
 * centered horizontally and aligned to the bottom. getPointF picks a random point across the full
 * width and within the top quarter of the height, using the last measured size.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import java.util.Random;

import tv.fun.orange.R;

public class LikeStar extends RelativeLayout {

    private Interpolator interpolator = new LinearInterpolator();
    private Random random = new Random();
    private int viewWidth, viewHeight, heartWidth, heartHeight;
    private Drawable heartDrawable;
    private LayoutParams layoutParams;

    public LikeStar(Context context) {
        this(context, null);
    }

    public LikeStar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeStar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeart(context);
    }

    private void initHeart(Context context){
        heartDrawable = getResources().getDrawable(R.drawable.heart_red);
        heartHeight = heartDrawable.getIntrinsicHeight();
        heartWidth = heartDrawable.getIntrinsicWidth();

        // One shared params object sized to the heart image, anchoring it at the bottom center.
        layoutParams = new LayoutParams(heartWidth, heartHeight);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    private PointF getPointF() {
        PointF pointF = new PointF();
        pointF.x = (float) (Math.random() * viewWidth);
        // The height is divided by 4 to keep y in the top band. Example: viewHeight 400 gives y in
        // [0, 100).
        pointF.y = (float) (Math.random() * viewHeight / 4);
        return pointF;
    }

}
