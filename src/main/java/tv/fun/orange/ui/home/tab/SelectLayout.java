/*
 * Lays child views out in a grid inside a RelativeLayout by giving each new child left and top
 * margins, and sends every child's clicks to the subclass's onClick. A running pair of offsets
 * marks where the next child goes, so children must be added in display order through addChild.
 */
package tv.fun.orange.ui.home.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;

public abstract class SelectLayout extends RelativeLayout implements View.OnClickListener{
    private static final String TAG = "SelectLayout";

    private int mInnerMarginHorizontal;
    private int mInnerMarginVertical;
    private int mOffsetX;
    private int mOffsetY;

    private int mTabNumPerLine;

    public SelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Eight children per row, so the ninth child starts a new row.
        mTabNumPerLine = 8;
        mInnerMarginHorizontal = GlobalApplication.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.dimen_8px);
        mInnerMarginVertical = GlobalApplication.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.dimen_10px);
    }

    /**
     * With equal child sizes, child i (counted from zero) lands at column i % 8 and row i / 8. The
     * child must already carry MarginLayoutParams with a positive width and height, or the cast
     * fails or the method throws.
     */
    public void addChild (View child){
        Log.d(TAG, "addChild");

        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        if (lp.width<=0 || lp.height <=0){
            throw new IllegalArgumentException("TabManagerView addChild layout params error!");
        }

        lp.leftMargin = mOffsetX;
        lp.topMargin = mOffsetY;

        // Adding in layout skips the layout request, so the caller must call requestLayout after a
        // batch of additions.
        addViewInLayout(child, -1, lp, true);

        // Wrap to the next row once the current row is full
        if (getChildCount() % mTabNumPerLine == 0){
            mOffsetX = 0;
            mOffsetY += lp.height + mInnerMarginVertical;
        }else{
            mOffsetX += lp.width + mInnerMarginHorizontal;
        }

        child.setOnClickListener(this);
    }

    public abstract void onClick(View v);

}
