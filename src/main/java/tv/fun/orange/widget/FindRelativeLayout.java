/*
 * Tells whether focus can go to some view other than this layout itself.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class FindRelativeLayout extends RelativeLayout {

    public FindRelativeLayout(Context context) {
        super(context);
    }

    public FindRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 除自身外是否还有可获取焦点的 view
    public boolean hasFocusableDescendants(int direction) {
        ArrayList<View> focusables = getFocusables(direction);
        // getFocusables counts this layout when it is focusable, hence one is subtracted: a
        // focusable layout with a list of size 1 gives false, and a non-focusable one gives true.
        return focusables != null && focusables.size() > 0 && (!isFocusable() || focusables.size() - 1 > 0);
    }
}
