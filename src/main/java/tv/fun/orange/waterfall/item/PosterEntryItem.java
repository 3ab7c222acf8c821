/*
 * Shows an entry tile with only a poster and a corner tag. bindData hides the title. It loads a
 * GIF from media effects when the device is not low-end and one is present, and otherwise the img
 * URL, with the still as fallback. gifMode from that bind tells onRestore whether to reload the
 * recorded poster URL as a GIF or a static image. onRecycle releases the loaded poster and tag
 * images.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.imageloader.ImageLoader;
import tv.fun.orange.utils.DeviceUtils;
import tv.fun.orange.widget.TvRelativeLayout;

public class PosterEntryItem extends BaseItem {
    /**
     * 2 marks a GIF poster, 0 a static one; set on each changed MediaExtend bind.
     */
    private int gifMode = 0;

    private TvRelativeLayout container;
    private ImageView poster;
    private ImageView tag;
    private TextView title;
    private View lightView;

    public PosterEntryItem(View view, int position) {
        super(view, position);
        container = (TvRelativeLayout) itemView.findViewById(R.id.container);
        poster = (ImageView) itemView.findViewById(R.id.poster);
        tag = (ImageView) itemView.findViewById(R.id.tag);
        title = (TextView) itemView.findViewById(R.id.title);
        lightView = itemView.findViewById(R.id.light);
    }

    @Override
    public void setupPadding() {
        padding.right = DimenUtils.toPx(R.dimen.dimen_14px);
        padding.bottom = DimenUtils.toPx(R.dimen.dimen_54px);
    }


    @Override
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = poster.getLayoutParams();
        lp.width = width;
        lp.height = height;
        poster.setLayoutParams(lp);

        ViewGroup.LayoutParams lightLp = lightView.getLayoutParams();
        lightLp.width = width;
        lightLp.height = height;
        lightView.setLayoutParams(lightLp);
    }

    @Override
    public boolean bindData(Object data) {
        boolean changed = super.bindData(data);
        if (changed) {
            // Cleared for every changed bind, so non-MediaExtend data leaves the poster blank.
            poster.setImageDrawable(null);
            if (data instanceof MediaExtend) {
                MediaExtend media = (MediaExtend) data;

                // The title is hidden only for MediaExtend data; other data leaves it as it was.
                title.setVisibility(View.GONE);
                bindCornerTag(tag, media);
                // Low-end devices and media with no GIF in effects get a static image.
                if (DeviceUtils.isLowEndDevice() || media.getEffects() == null || TextUtils.isEmpty(media.getEffects().gif)) {
                    gifMode = 0;
                } else {
                    gifMode = 2;
                }

                // 加载海报图片
                if (gifMode == 2) {
                    ImageLoader.displayGif(getHost(), poster, media.getEffects().gif);
                } else {
                    String posterUrl = media.getImg();
                    posterUrl = TextUtils.isEmpty(posterUrl) ? media.getStill() : posterUrl;
                    ImageLoader.display(getHost(), poster, posterUrl);
                }
            }
        }
        return changed;
    }

    @Override
    public void onRestore() {
        super.onRestore();
        //加载海报图片
        String url = ImageLoader.currentUrl(poster);
        if (gifMode == 2) {
            //加载动图
            if (url != null) {
                ImageLoader.displayGif(getHost(), poster, url);
            }
        } else {
            //加载海报图片
            if (url != null) {
                ImageLoader.display(getHost(), poster, url);
            }
        }

        //加载角标图片
        String tagUrl = ImageLoader.currentUrl(tag);
        if (tagUrl != null) {
            ImageLoader.displayIcon(getHost(), tag, tagUrl);
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        if (poster != null && ImageLoader.isLoaded(poster)) {
            poster.setImageDrawable(null);
            ImageLoader.clear(poster);
        }
        if (tag != null && ImageLoader.isLoaded(tag)) {
            tag.setImageDrawable(null);
            ImageLoader.clear(tag);
        }
    }
}
