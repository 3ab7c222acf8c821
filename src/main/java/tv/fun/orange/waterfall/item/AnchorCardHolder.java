/*
 * Shows one anchor card, made of a round anchor icon, an anchor name, a poster and a media title,
 * for a single MediaExtend item in the waterfall list. updateData resets both images and then
 * fills the views from the item. Images load through GlideImageLoader. pause drops the images that
 * have finished loading, and resume reloads each image from the URL that GlideImageLoader still
 * reports for its view. The two methods are meant to be called as a pair around the holder going
 * off screen and coming back.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.TvRelativeLayout;

public class AnchorCardHolder extends WaterfallItemViewHolder {
    private ImageView anchorIcon;
    private TextView anchorTitle;
    private ImageView poster;
    private TextView title;

    /**
     * Looks up the four child views once, so later binds only update them. Fading edges are turned
     * off on both text views. When isMagicBoxModel reports true and the root is a
     * TvRelativeLayout, root scaling is disabled.
     */
    public AnchorCardHolder(View itemView, int position) {
        super(itemView, position);
        this.anchorIcon = (ImageView)this.rootView.findViewById(R.id.anchor_icon);
        this.anchorTitle = (TextView)this.rootView.findViewById(R.id.anchor_title);
        this.poster = (ImageView)this.rootView.findViewById(R.id.poster);
        this.title = (TextView)this.rootView.findViewById(R.id.title);
        this.anchorTitle.setHorizontalFadingEdgeEnabled(false);
        this.title.setHorizontalFadingEdgeEnabled(false);
        if (DevicesStrategy.isMagicBoxModel() && (this.rootView instanceof TvRelativeLayout)) {
            ((TvRelativeLayout) this.rootView).setNeedScale(false);
        }
    }

    @Override
    public void initViews() {
        // The right and bottom extents of bounds come from the cached 50px and 70px dimensions.
        this.bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_50px);
        this.bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_70px);
    }

    @Override
    public boolean updateData(Object data) {
        // Binding only goes ahead when the base class accepts the data. If the data is not a
        // MediaExtend, the method still returns true with both images cleared and the texts
        // unchanged.
        if (super.updateData(data)) {
            // Clearing both images first stops a recycled holder from showing the previous item's
            // pictures while the new ones load.
            this.anchorIcon.setImageDrawable(null);
            this.poster.setImageDrawable(null);
            if (data instanceof MediaExtend) {
                MediaExtend media = (MediaExtend) data;
                String anchorNameStr = media.getName();
                // An empty name uses GONE, so the name view collapses. An empty media title below
                // uses INVISIBLE, which keeps its space in the layout.
                if (TextUtils.isEmpty(anchorNameStr)) {
                    this.anchorTitle.setVisibility(View.GONE);
                } else {
                    this.anchorTitle.setVisibility(View.VISIBLE);
                    this.anchorTitle.setText(anchorNameStr);
                }
                // build flavor check; the view count is skipped for the app-store build
                if (!"partnerbuild_flavor".equals("appstore_flavor")) {
                    formatCount(media.getTotal_vv());
                }
                GlideImageLoader.loadRoundImage(getContext2(), this.anchorIcon, media.getImg());
                String titleStr = media.getMedia_name();
                if (TextUtils.isEmpty(titleStr)) {
                    this.title.setVisibility(View.INVISIBLE);
                } else {
                    this.title.setVisibility(View.VISIBLE);
                    this.title.setText(titleStr);
                }
                String imgUrl = media.getMedia_img();
                // When media_img is null or empty, the poster falls back to the still image URL.
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = media.getStill();
                }
                GlideImageLoader.loadPlainImage(getContext2(), this.poster, imgUrl);
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public void resume() {
        super.resume();
        // The null checks guard the field references. If getImageUrl returns null for a view, that
        // view stays empty.
        if (this.anchorIcon != null) {
            String url = GlideImageLoader.getImageUrl(this.anchorIcon);
            if (url != null) {
                GlideImageLoader.loadRoundImage(getContext2(), this.anchorIcon, url);
            }
        }
        if (this.poster != null) {
            String url2 = GlideImageLoader.getImageUrl(this.poster);
            if (url2 != null) {
                GlideImageLoader.loadPlainImage(getContext2(), this.poster, url2);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Only an image that has finished loading is dropped. Its drawable is removed and the
        // loader's request is cleared, so the memory can be freed while paused.
        if (this.anchorIcon != null && GlideImageLoader.isImageLoaded(this.anchorIcon)) {
            this.anchorIcon.setImageDrawable(null);
            GlideImageLoader.clearImage(this.anchorIcon);
        }
        if (this.poster != null && GlideImageLoader.isImageLoaded(this.poster)) {
            this.poster.setImageDrawable(null);
            GlideImageLoader.clearImage(this.poster);
        }
    }
}
