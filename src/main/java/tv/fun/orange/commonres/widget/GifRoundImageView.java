/*
 * Adds no behaviour to RoundImageView; both constructors pass their arguments straight through.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;

import tv.fun.orange.widget.RoundImageView;

public class GifRoundImageView extends RoundImageView {
    public GifRoundImageView(Context context) {
        super(context);
    }

    public GifRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
