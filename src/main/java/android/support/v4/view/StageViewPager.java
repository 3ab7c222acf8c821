/*
 * Declared in ViewPager's package so it can override the package-private pageLeft and pageRight,
 * which here return true and do nothing else.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class StageViewPager extends ViewPager {
    public StageViewPager(Context context) {
        super(context);
    }

    public StageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    boolean pageLeft() {
        return true;
    }

    @Override
    boolean pageRight() {
        return true;
    }
}
