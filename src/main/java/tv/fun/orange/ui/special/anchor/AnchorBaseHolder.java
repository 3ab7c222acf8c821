/*
 * Common base for the anchor holders, so adapters can bind any row through bindMedia. The default
 * implementation accepts the media and returns true.
 */
package tv.fun.orange.ui.special.anchor;

import android.view.View;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.TvViewHolder;

public class AnchorBaseHolder extends TvViewHolder {
    public AnchorBaseHolder(View itemView) {
        super(itemView);
    }

    protected boolean bindMedia(MediaExtend media) {
        return true;
    }
}
