/*
 * Draws its text with an outline by keeping a second, unattached TextView built from the same
 * attributes. The copy's paint strokes the glyphs in white with a white glow. Measure, layout and
 * layout params are mirrored onto that copy, and onDraw paints it first so the normal text sits on
 * top of the outline.
 */
package tv.fun.orange.ui.growth.planting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.fun.orange.R;

public class StrokeTextView extends TextView {

    private TextView mBorderText;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The same attributes and style give the copy the same text size and typeface. Gravity is
        // copied only once here, so a later setGravity on this view does not reach the copy.
        mBorderText = new TextView(context, attrs, defStyleAttr);
        TextPaint tp1 = mBorderText.getPaint();
        tp1.setStrokeWidth(1);
        tp1.setStyle(Paint.Style.STROKE);
        mBorderText.setTextColor(getResources().getColor(R.color.textcolor_white_100));
        mBorderText.setShadowLayer(10, 0, 0, getResources().getColor(R.color.textcolor_white_100));
        mBorderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params){
        super.setLayoutParams(params);
        if(null != mBorderText) {
            mBorderText.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // mBorderText is null until initView runs after the super constructor, so calls made
        // during that constructor use plain TextView behavior.
        if (mBorderText == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        CharSequence txt = mBorderText.getText();
        // The copy never receives setText directly, so the text is synced here before each
        // measure.
        if (txt == null || !txt.equals(getText())) {
            mBorderText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBorderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBorderText != null) {
            mBorderText.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBorderText != null) {
            mBorderText.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
