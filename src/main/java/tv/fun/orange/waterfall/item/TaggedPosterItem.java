/*
 * Poster holder with a corner tag and a hidden title that loads its image through
 * GlideImageLoader, either as a GIF effect or as a plain image. updateData picks the mode and
 * records it in effectMode. resume reuses that mode to retry a failed poster load and also retries
 * the tag. pause clears both images when GlideImageLoader.checkAndReload returns true for them.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.TvRelativeLayout;

public class TaggedPosterItem extends WaterfallItemViewHolder {

    /**
     * 0 means plain image and 2 means GIF. It is set on each accepted MediaExtend bind and read by
     * resume to choose the reload call.
     */
    private int effectMode = 0;
    private TvRelativeLayout container;
    private ImageView posterImage;
    private ImageView tagImage;
    private TextView titleText;
    private View lightView;

    public TaggedPosterItem(View view, int vt) {
        super(view, vt);
        container = (TvRelativeLayout) rootView.findViewById(R.id.container);
        posterImage = (ImageView) rootView.findViewById(R.id.poster);
        tagImage = (ImageView) rootView.findViewById(R.id.tag);
        titleText = (TextView) rootView.findViewById(R.id.title);
        lightView = rootView.findViewById(R.id.light);
    }

    @Override
    public void initViews() {
        // Insets the inherited bounds by dimen_14px on the right and dimen_54px at the bottom.
        int right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
        int bottom = ResourceCache.getCachedDimension(R.dimen.dimen_54px);
        bounds.right = right;
        bounds.bottom = bottom;
    }

    @Override
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = posterImage.getLayoutParams();
        lp.width = width;
        lp.height = height;
        posterImage.setLayoutParams(lp);
        ViewGroup.LayoutParams lp2 = lightView.getLayoutParams();
        lp2.width = width;
        lp2.height = height;
        lightView.setLayoutParams(lp2);
    }

    @Override
    public boolean updateData(Object data) {
        boolean ret = super.updateData(data);
        if (ret) {
            posterImage.setImageDrawable(null);
            if (data instanceof MediaExtend) {
                MediaExtend media = (MediaExtend) data;
                // The title stays hidden for this item even though the view is looked up.
                titleText.setVisibility(View.GONE);
                bindCornerTag(tagImage, media);
                // GIF mode needs an effects object with a non-empty gif URL, and it is off
                // whenever DevicesStrategy.isProvider338() is true. For example, an empty
                // effects.gif gives effectMode 0.
                if (DevicesStrategy.isProvider338() || media.getEffects() == null || TextUtils.isEmpty(media.getEffects().gif))
                    effectMode = 0;
                else
                    effectMode = 2;
                if (effectMode == 2)
                    GlideImageLoader.loadGifDefault(getContext2(), posterImage,
                            media.getEffects().gif);
                else {
                    // Falls back to the still image when img is null or empty; if both are empty,
                    // that empty value is passed to the loader.
                    String url = null;
                    url = media.getImg();
                    if (TextUtils.isEmpty(url))
                        url = media.getStill();
                    GlideImageLoader.loadPlainImage(getContext2(), posterImage, url);
                }
            }
        }
        return ret;
    }

    @Override
    public void resume() {
        super.resume();
        // Only failed loads are retried, using the effectMode from the last bind, so a failed GIF
        // is retried as a GIF.
        String failedUrl = GlideImageLoader.getFailedUrl(posterImage);
        if (effectMode == 2) {
            if (failedUrl != null)
                GlideImageLoader.loadGifDefault(getContext2(), posterImage, failedUrl);
        } else {
            if (failedUrl != null)
                GlideImageLoader.loadPlainImage(getContext2(), posterImage, failedUrl);
        }
        failedUrl = GlideImageLoader.getFailedUrl(tagImage);
        if (failedUrl != null)
            GlideImageLoader.loadImageWithFallback(getContext2(), tagImage, failedUrl);
    }

    @Override
    public void pause() {
        super.pause();
        if (posterImage != null) {
            // The drawable and the Glide request are cleared only when checkAndReload returns
            // true; otherwise the image stays in place.
            if (GlideImageLoader.checkAndReload(posterImage)) {
                posterImage.setImageDrawable(null);
                GlideImageLoader.clearView(posterImage);
            }
        }
        if (tagImage != null) {
            if (GlideImageLoader.checkAndReload(tagImage)) {
                tagImage.setImageDrawable(null);
                GlideImageLoader.clearView(tagImage);
            }
        }
    }
}
