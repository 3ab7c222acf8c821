package tv.fun.orange.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container of the detail page; the page moves it with scrollTo/scrollBy as focus goes
 * between the detail group and the floors below.
 */
public class DetailScrollLayout extends LinearLayout {

    public DetailScrollLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DetailScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The floors lie below the first screen and are scrolled into view, so the children are
     * measured without the container's height limit; the container keeps the height it is given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightMeasureSpec));
    }
}
