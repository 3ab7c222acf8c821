/*
 * Draws a row of filled dots for a carousel, one per item, and paints the dot at the focus index
 * over them in the focus colour; the view stays hidden until more than one item is set. Dots have
 * a diameter of 2 * radius and are spaced by innerSpace, or by radius when innerSpace is not
 * positive, and onMeasure sizes the view to fit that row.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import tv.fun.orange.commonres.R;

/**
 * 轮播提示器控件
 */
public class CycleIndicator extends View {

    // ===========================================================
    // Fields
    // ===========================================================
    private int count;

    private int focusIndex;

    /**
     * Dot radius in pixels: 6 when no attributes are given, otherwise read from
     * CycleIndicator_radius with 6 as the default.
     */
    private int radius = 6;

    /**
     * Gap between dots; 0 or less means a gap of one radius.
     */
    private int innerSpace;

    private Paint normalPaint;

    private Paint focusPaint;


    // ===========================================================
    // Constructors
    // ===========================================================

    public CycleIndicator(Context context) {
        this(context, null);
    }

    public CycleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CycleIndicator);
            radius = array.getDimensionPixelSize(R.styleable.CycleIndicator_radius, 6);
            innerSpace = array.getDimensionPixelSize(R.styleable.CycleIndicator_innerSpace, 0);
            array.recycle();
        }

        // 普通状态画笔
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(getResources().getColor(R.color.white_alpha_30));

        // 焦点状态画笔
        focusPaint = new Paint();
        focusPaint.setAntiAlias(true);
        focusPaint.setStyle(Paint.Style.FILL);
        focusPaint.setColor(getResources().getColor(R.color.white_alpha_100));

        // Hidden until setCount is given more than one item.
        setVisibility(GONE);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    /**
     * 设置导航标数量
     * @param count 数量
     */
    public void setCount(int count) {
        Log.d("CycleIndicator", "setCount count:" + count);
        // An unchanged count does nothing; a new count above 1 shows the view and asks for a new
        // layout, since the measured width depends on the count.
        if (this.count != count) {
            this.count = count;

            // 小于等于1不显示
            if (count <= 1) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                requestLayout();
            }
        }
    }

    /**
     * 设置当前焦点索引
     * 外部调用设置时应该count > 1
     * @param index 索引
     */
    public void setFocusIndex(int index) {
        // Ignored while count is 1 or less; values outside 0..count - 1 are clamped when drawn.
        if (count > 1) {
            this.focusIndex = index;
            invalidate();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (count <= 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);

            int widthSpecSize;
            if (count <= 0) {
                widthSpecSize = getPaddingLeft() + getPaddingRight();
            } else {
                if (innerSpace > 0) {
                    // Example: 4 dots of radius 6 with no innerSpace and no padding give 4 * 12 +
                    // 3 * 6 = 66 pixels wide and 12 high.
                    widthSpecSize = getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * innerSpace;
                } else {
                    widthSpecSize = getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius;
                }
            }

            // Only AT_MOST caps the size; under EXACTLY or UNSPECIFIED the computed size is used
            // as is.
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSpecSize = Math.min(widthSpecSize, desiredWidth);
            }

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);

            int heightSpec = radius * 2 + getPaddingTop() + getPaddingBottom();
            if(heightMode == MeasureSpec.AT_MOST) {
                heightSpec = Math.min(heightSpec, desiredHeight);
            }

            setMeasuredDimension(widthSpecSize, heightSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制普通圆点
        if (count > 1 && radius > 0) {

            int x = getPaddingLeft() + radius;
            int y = getPaddingTop() + radius;
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(x, y, radius, normalPaint);
                if (innerSpace > 0) {
                    x += innerSpace + 2 * radius;
                } else {
                    // Step of one diameter plus a one-radius gap.
                    x += 3 * radius;
                }
            }

            // 绘制焦点圆点
            if (focusIndex < 0) {
                // Clamping writes back into focusIndex, so the stored value stays in range.
                focusIndex = 0;
            }
            if (focusIndex >= count) {
                focusIndex = count - 1;
            }

            int startX;
            if (innerSpace > 0) {
                // Focus dot centre is index * step + radius + left padding; for example, index 2,
                // radius 6 and no innerSpace give 36 + 6 = 42.
                startX = focusIndex * (radius * 2 + innerSpace);
            } else {
                startX = focusIndex * 3 * radius;
            }
            startX += radius + getPaddingLeft();

            canvas.drawCircle(startX, y, radius, focusPaint);
        }
    }

}
