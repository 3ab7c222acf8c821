/*
 * Fills the view with a horizontal three-color gradient from its left edge to its right edge,
 * clamped beyond both ends. By default the start and end colors are the same resource color with a
 * different middle color. onSizeChanged builds the shader from the colors current at that moment,
 * and onDraw paints nothing until that has happened once.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import tv.fun.orange.R;

/**
 * Gradient between 3 colors.
 */
public class LinearGradientView extends View {
    private LinearGradient gradient;
    private int startColor, endColor, midColor;
    private Paint paint = new Paint();

    public LinearGradientView(Context context) {
        this(context, null);
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startColor = context.getResources().getColor(R.color.loading_bg_begin_color);
        endColor = startColor;
        midColor = context.getResources().getColor(R.color.loading_bg_mid_color);
    }

    /**
     * The colors are only stored; they reach the screen when onSizeChanged next rebuilds the
     * gradient.
     */
    public void setGradientColors(int startColor, int midColor, int endColor) {
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradient == null) {
            return;
        }

        int w = getWidth();
        int h = getHeight();
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float endX = (float) getMeasuredWidth();
        // A null positions array spaces the three colors evenly, so the middle color peaks at half
        // the width.
        gradient = new LinearGradient(0, 0, endX, 0, new int[]{startColor, midColor, endColor}, null, Shader.TileMode.CLAMP);
    }
}
