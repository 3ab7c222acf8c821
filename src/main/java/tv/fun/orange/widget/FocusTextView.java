/*
 * Text view that always claims to be focused, so focus-dependent TextView behaviour such as
 * marquee scrolling runs without real focus.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FocusTextView extends TextView {

    public FocusTextView(Context context) {
        super(context);
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
