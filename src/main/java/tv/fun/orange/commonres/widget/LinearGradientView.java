/*
 * Fills its whole area with a three-colour linear gradient, horizontal or vertical. The colours
 * default to one resource colour at both ends and another in the middle. onSizeChanged and
 * applyGradient rebuild the shader from the current colours and size, and onDraw only paints the
 * last shader built. setColors alone therefore changes nothing on screen until one of those two
 * runs.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import tv.fun.orange.commonres.R;

/**
 * 线性渐变View.
 */
public class LinearGradientView extends View {

    /**
     * 水平渐变.
     */
    public static final int HORIZONTAL = 0;

    /**
     * 垂直渐变.
     */
    public static final int VERTICAL = 1;

    private Paint paint;

    private LinearGradient gradient;

    private int startColor, midColor, endColor;

    private int orientation = HORIZONTAL;

    private boolean enableGradient;

    public LinearGradientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        startColor = context.getResources().getColor(R.color.loading_bg_begin_color);
        endColor = startColor;
        midColor = context.getResources().getColor(R.color.loading_bg_mid_color);
        enableGradient = true;
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearGradientView(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor sets the orientation; all the others keep HORIZONTAL.
     */
    public LinearGradientView(Context context, int orientation) {
        this(context, null);
        this.orientation = orientation;
    }

    public void setColors(int startColor, int midColor, int endColor) {
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
    }

    /**
     * Reads the current size, which is 0 before layout; onSizeChanged later rebuilds the shader at
     * the real size. With null positions the three colours sit evenly at 0, 0.5 and 1.
     */
    public void applyGradient(int startColor, int midColor, int endColor, boolean applyNow) {
        setColors(startColor, midColor, endColor);
        float w = getWidth();
        float h = getHeight();
        if (orientation == VERTICAL) {
            gradient = new LinearGradient(0,0,0, h,
                    new int[]{startColor, midColor, endColor}, null,
                    Shader.TileMode.CLAMP);
        }
        else {
            gradient = new LinearGradient(0,0,w, 0,
                    new int[]{startColor, midColor, endColor}, null,
                    Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is painted until a shader exists, or while setEnableGradient(false) is in
        // effect.
        if (gradient == null || !enableGradient) {
            return;
        }
        int width = this.getWidth();
        int height = this.getHeight();
        paint.setShader(gradient);
        canvas.drawRect(0, 0, width, height, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The shader is rebuilt so it spans the new size, for example from 0 to 1920 on a
        // horizontal view 1920 wide.
        super.onSizeChanged(w, h, oldw, oldh);
        float w1 = getMeasuredWidth();
        float h1 = getMeasuredHeight();
        if (orientation == VERTICAL) {
            gradient = new LinearGradient(0,0,0, h1,
                    new int[]{startColor, midColor, endColor}, null,
                    Shader.TileMode.CLAMP);
        }
        else {
            gradient = new LinearGradient(0,0,w1, 0,
                    new int[]{startColor, midColor, endColor}, null,
                    Shader.TileMode.CLAMP);
        }
    }

    public void setEnableGradient(boolean enable) {
        this.enableGradient = enable;
    }
}
