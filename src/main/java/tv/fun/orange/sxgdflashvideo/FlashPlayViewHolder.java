/*
 * Shows a media item's image in a list row, picking the first non-empty of the poster, img and
 * still URLs, and toggles a mantle overlay that is made visible again on every bind.
 */
package tv.fun.orange.sxgdflashvideo;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.report.ReportUtil;

public class FlashPlayViewHolder extends TvViewHolder {

    private ImageView poster;
    private View mantle;

    public FlashPlayViewHolder(View view) {
        super(view);
        poster = (ImageView) view.findViewById(R.id.poster);
        mantle = view.findViewById(R.id.view_mantle);
    }

    public void bindMedia(MediaExtend media) {
        // Reset the overlay and clear the old image first, since a recycled holder may still show
        // the previous item's state while the new image loads.
        mantle.setVisibility(View.VISIBLE);
        poster.setImageResource(0);
        String imgStr = media.getPoster();
        if(TextUtils.isEmpty(imgStr)) {
            imgStr = media.getImg();
        }
        if(TextUtils.isEmpty(imgStr)) {
            imgStr = media.getStill();
        }
        // If all three URLs are empty the loader is still called; each bind, including a rebind
        // after scrolling, also sends a recommend report for the item.
        GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), poster, imgStr);
        ReportUtil.reportRecommendDefault(media);
    }

    public void setHidden(boolean hidden) {
        if (poster != null) {
            poster.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            mantle.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setMantleHidden(boolean hidden) {
        mantle.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
