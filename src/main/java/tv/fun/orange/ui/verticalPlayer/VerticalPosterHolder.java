/*
 * Displays one media poster in a container, drawn at 0.16 alpha until brightenPoster raises it to
 * full opacity. bindMedia ignores null, hides and unfocuses the container for items with an empty
 * media id, and otherwise loads the first non-empty of poster, img and still through Glide.
 * showPoster also resets the dim alpha, so a brightened poster comes back dim after being hidden
 * and shown.
 */
package tv.fun.orange.ui.verticalPlayer;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.TvViewHolder;

public class VerticalPosterHolder extends TvViewHolder {
    private TvRelativeLayout container;
    private ImageView poster;
    private MediaExtend media;

    public VerticalPosterHolder(View itemView) {
        super(itemView);
        container = (TvRelativeLayout) itemView.findViewById(R.id.container);
        poster = (ImageView) itemView.findViewById(R.id.poster);

        poster.setAlpha(0.16f);
    }


    public void bindMedia(MediaExtend media) {
        if (media == null) {
            // A null item leaves the row showing whatever it was last bound to.
            return;
        }

        if (TextUtils.isEmpty(media.getMedia_id())) {
            container.setVisibility(View.INVISIBLE);
            container.setFocusable(false);

            poster.setAlpha(0.16f);
        }  else {
            container.setVisibility(View.VISIBLE);
            container.setFocusable(true);

            poster.setAlpha(0.16f);

            this.media = media;

            String url = media.getPoster();
            // The fallback order is poster URL, then img, then still; if all three are empty, the
            // empty still value is passed to the loader.
            if (TextUtils.isEmpty(url)){
                url=media.getImg();
            }
            if (TextUtils.isEmpty(url)) {
                url = media.getStill();
            }
            GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), poster, url);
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

}
