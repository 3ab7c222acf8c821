/*
 * Shows one poster image per tile: when binding to a MediaExtend it clears the previous image and
 * loads the img URL, or the still URL when img is empty.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.imageloader.ImageLoader;

public class LabelEntryItem extends BaseItem {
    private ImageView posterView;

    public LabelEntryItem(View view, int position) {
        super(view, position);
        posterView = (ImageView) itemView.findViewById(R.id.poster);
    }

    @Override
    public void setupPadding() {
        padding.right = DimenUtils.toPx(R.dimen.dimen_14px);
        padding.bottom = DimenUtils.toPx(R.dimen.dimen_60px);
    }


    @Override
    public boolean bindData(Object data) {
        boolean changed = super.bindData(data);
        if (changed) {
            // Clearing first stops a reused view from showing the previous item's poster, and
            // leaves it blank when the data is not a MediaExtend.
            posterView.setImageDrawable(null);
            if (data instanceof MediaExtend) {
                MediaExtend media = (MediaExtend) data;
                String posterUrl = media.getImg();
                // An img that is null or "" falls back to the still URL.
                posterUrl = TextUtils.isEmpty(posterUrl) ? media.getStill() : posterUrl;
                ImageLoader.display(getHost(), posterView, posterUrl);
            }
        }
        return changed;
    }
}
