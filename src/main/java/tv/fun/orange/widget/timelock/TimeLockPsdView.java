/*
 * Draws a row of fixed-width character cells over the TextView's own output, one cell per
 * character of the string passed to setText(String), showing either "*" or the real character.
 * Cell width, gap, text size, text color and star mode come from styled attributes in init.
 * setText splits the string into mTexts and sets num, clearText resets num so nothing is drawn,
 * and onDraw walks mTexts up to num.
 */
package tv.fun.orange.widget.timelock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import tv.fun.orange.R;

public class TimeLockPsdView extends AppCompatTextView {
    private Paint mPaint;
    private TextPaint mTextPaint;
    /**
     * Width in pixels of each character cell; cell i spans from i*(singleTxtWidth+psdTextPadding)
     * to that plus singleTxtWidth.
     */
    private float singleTxtWidth;
    private float psdTextPadding;
    private float psdTextSize;
    private int psdTextColor;

    private String mContent;
    private String[] mTexts;

    /**
     * Count of cells to draw; onDraw draws cells only while this is above zero, and clearText sets
     * it to -1.
     */
    private int num;

    private boolean showAsPsd = true;
    private boolean isClear = false;

    public TimeLockPsdView(Context context) {
        super(context);
        init(context, null);
    }

    public TimeLockPsdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TimeLockPsdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by styleable index 0 to 4, each falling back to a dimension or color
        // resource when the layout does not set it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeLockPsdView);

        singleTxtWidth = typedArray.getDimension(4, getResources().getDimension(R.dimen.dimen_128px));
        psdTextPadding = typedArray.getDimension(0, getResources().getDimension(R.dimen.dimen_14px));
        psdTextSize = typedArray.getDimension(2, getResources().getDimension(R.dimen.dimen_44px));
        psdTextColor = typedArray.getColor(1, getResources().getColor(R.color.white_255));
        showAsPsd = typedArray.getBoolean(3, true);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Cells are filled with the transparent color, so only the glyph is visible.
        mPaint.setColor(getResources().getColor(R.color.transparent));

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(psdTextSize);
        mTextPaint.setColor(psdTextColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!isClear && num > 0) {
            for(int i=0; i<num; i++) {
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                // Offset from a cell's vertical center to the text baseline; for example top -40
                // and bottom 10 give (10+40)/2-10 = 15, so text is drawn 15px below centerY.
                float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                Rect rect;
                if(i == 0) {
                    rect = new Rect(0, 0, (int)singleTxtWidth, getHeight());
                } else {
                    // For example width 128 and padding 14 make cell 2 span 284 to 412; the
                    // formula gives 0 to 128 for i 0 as well.
                    rect = new Rect((int) ((singleTxtWidth + psdTextPadding) * i), 0, (int) ((singleTxtWidth + psdTextPadding) * i + singleTxtWidth), getHeight());
                }
                float mBaseline = rect.centerY() + baseline;

                canvas.drawRect(rect, mPaint);
                if(showAsPsd) {
                    canvas.drawText("*", rect.centerX(), mBaseline, mTextPaint);
                } else {
                    // mTexts and num are set together in setText, so every index below num has a
                    // one-character string.
                    canvas.drawText(mTexts[i], rect.centerX(), mBaseline, mTextPaint);
                }
            }
        }
    }

    public void setText(String content) {
        // A null or empty string is ignored and the previous cells stay on screen.
        if(!TextUtils.isEmpty(content)) {
            mContent = content;
            num = mContent.length();
            mTexts = new String[num];
            for (int i=0; i<num; i++) {
                mTexts[i] = mContent.substring(i, i+1);
            }
            invalidate();
        }
    }

    public void clearText() {
        isClear = true;
        // A negative num makes onDraw skip the loop until setText is called again.
        num = -1;
        mTexts = null;
        invalidate();
        isClear = false;
    }

    /**
     * Still returns the last text after clearText, since clearText does not reset mContent.
     */
    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        // Only stores the value; num, mTexts and the drawing are left unchanged.
        this.mContent = mContent;
    }
}
