/*
 * Shows one media poster inside a focusable container, kept dimmed at 0.16 alpha until brightened.
 * Binding takes the first non-empty of poster, img and still as the image URL, loads it through
 * Glide, and reports the item as a default recommendation. Items that are null or have no media id
 * leave the row invisible. hide and show let the adapter toggle the poster.
 */
package tv.fun.orange.ui.verticalPlayer;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.report.ReportUtil;

@SuppressLint("NewApi")
public class VerticalPlayItemHolder extends TvViewHolder {
    private TvRelativeLayout container;
    private ImageView poster;
    private MediaExtend media;

    public VerticalPlayItemHolder(View itemView) {
        super(itemView);
        container = (TvRelativeLayout) itemView.findViewById(R.id.container);
        poster = (ImageView) itemView.findViewById(R.id.poster);

        // Starting at 0.16 alpha gives every row the same dim look before it is bound.
        poster.setAlpha(0.16f);
    }

    public void bindMedia(MediaExtend media) {
        if (media == null || TextUtils.isEmpty(media.getMedia_id())) {
            container.setVisibility(View.INVISIBLE);
            // In this branch the poster loses focusability, while the valid branch below makes the
            // container focusable.
            poster.setFocusable(false);
        } else {
            container.setVisibility(View.VISIBLE);
            container.setFocusable(true);

            poster.setAlpha(0.16f);

            this.media = media;

            String url = media.getPoster();
            if (TextUtils.isEmpty(url)){
                url=media.getImg();
            }
            if (TextUtils.isEmpty(url)) {
                url = media.getStill();
            }
            GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), poster, url);

            // This fires on every bind of a valid item, so a row that is recycled and rebound
            // reports again.
            ReportUtil.reportRecommendDefault(media);
        }
    }

    public void hidePoster() {
        poster.setVisibility(View.INVISIBLE);
    }

    public void showPoster() {
        poster.setVisibility(View.VISIBLE);
        poster.setAlpha(0.16f);
    }

    public void brightenPoster() {
        poster.setAlpha(1.0f);
    }

    public void hide() {
        hidePoster();
    }

    public void show() {
        showPoster();
    }
}
