/*
 * Binds a waterfall card that shows a poster, still or animated, with an update label, a corner
 * tag, anchor info and a popularity overlay. updateData hides every overlay and clears the poster
 * before it binds new media, so a recycled holder shows nothing of its last item. It then sets
 * effectMode, which together with viewType picks the image loader. resume retries loads that
 * failed, using the same effectMode and viewType choice, so it relies on updateData having run
 * first. pause drops the poster and tag images when GlideImageLoader.checkAndReload returns true.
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

public class EntryImageItem extends WaterfallItemViewHolder {
    /**
     * 0 means a still image and 2 means a gif. updateData sets it and resume reads it, so a
     * retried load uses the same kind of loader as the first one.
     */
    private int effectMode = 0;
    private TvRelativeLayout container;
    private ImageView posterImage;
    private View anchorInfo;
    private ImageView anchorIcon;
    private TextView anchorName;
    private ImageView tagImage;
    private TextView labelText;
    private View lightView;
    private View popularityContainer;
    private TextView popularityText;

    public EntryImageItem(View view, int vt) {
        super(view, vt);
        container = (TvRelativeLayout) rootView.findViewById(R.id.container);
        posterImage = (ImageView) rootView.findViewById(R.id.poster);
        anchorInfo = rootView.findViewById(R.id.anchor_info);
        anchorIcon = (ImageView) rootView.findViewById(R.id.anchor_icon);
        anchorName = (TextView) rootView.findViewById(R.id.anchor_name);
        tagImage = (ImageView) rootView.findViewById(R.id.tag);
        labelText = (TextView) rootView.findViewById(R.id.label);
        lightView = rootView.findViewById(R.id.light);
        popularityContainer = rootView.findViewById(R.id.popularity_container);
        popularityText = (TextView) rootView.findViewById(R.id.popularity);
        if (vt == 2005 ||
                vt == 7003) {
            container.setScaleType(3);
        }
    }

    @Override
    public void initViews() {
        // The bottom starts at the corner size. updateBottomMargin changes it on each bind,
        // depending on focus.
        int bottom = cornerSize;

        int right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);

        bounds.bottom = bottom;
        bounds.right = right;
    }

    /**
     * A focused card gets the 40px dimension and an unfocused card gets cornerSize. Running this
     * on every bind makes a recycled holder match its current focus state.
     */
    private void updateBottomMargin() {
        int bottom = 0;
        if (isFocused()) {
            bottom = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
        } else {
            bottom = cornerSize;
        }
        bounds.bottom = bottom;
    }

    @Override
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = posterImage.getLayoutParams();
        lp.width = width;
        lp.height = height;
        posterImage.setLayoutParams(lp);
        // The light view takes the poster's exact size so that it covers the poster and nothing
        // beyond it.
        ViewGroup.LayoutParams lp2 = lightView.getLayoutParams();
        lp2.width = width;
        lp2.height = height;
        lightView.setLayoutParams(lp2);
    }

    @Override
    public boolean updateData(Object data) {
        // The poster's image-state tag is reset before the base bind, so it never holds the value
        // from the previous item.
        posterImage.setTag(R.id.tag_image_state, Integer.valueOf(-1));
        boolean ret = super.updateData(data);
        // Views are reset and bound only when the base class accepts the data. On false, nothing
        // here changes and false is returned.
        if (ret) {
            updateBottomMargin();
            // Everything starts hidden or cleared. Media that is not a MediaExtend, or that lacks
            // a field, therefore leaves that part empty rather than stale.
            tagImage.setVisibility(View.GONE);
            labelText.setVisibility(View.GONE);
            posterImage.setImageDrawable(null);
            popularityContainer.setVisibility(View.GONE);
            anchorInfo.setVisibility(View.GONE);
            if (data instanceof MediaExtend) {
                MediaExtend media = (MediaExtend) data;
                if (!"partner_tv_build".equals("partner_store")) {
                    bindAnchor(media, anchorInfo, anchorIcon, anchorName);
                }
                bindText(labelText, media);
                // Cards of view type 2001 never get a corner tag, so tagImage stays gone for them.
                if (viewType != 2001)
                    bindCornerTag(tagImage, media);
                if (!"partner_tv_build".equals("partner_store")) {
                    bindAnchorText(media, popularityContainer, popularityText);
                }
                // A gif is used only on devices that are not provider 338 and only when the media
                // has a non-empty gif url. For example, effects with gif "" give mode 0, which
                // loads a still image.
                if (DevicesStrategy.isProvider338() || media.getEffects() == null || TextUtils.isEmpty(media.getEffects().gif))
                    effectMode = 0;
                else
                    effectMode = 2;
                if (viewType == 2001) {
                    if (!DevicesStrategy.isMagicBoxModel()) {
                        // The focus drawable is not set on magic box models.
                        container.setFocus(ResourceCache.getCachedDrawable(R.drawable.tv_fun_card_focused));
                    }
                    posterImage.setBackgroundDrawable(null);
                    if (effectMode == 2) {
                        GlideImageLoader.loadGif(getContext2(), posterImage,
                                media.getEffects().gif, R.drawable.placeholder_fix);
                    } else {
                        String url = null;
                        url = media.getImg();
                        // When the main image url is empty, the still is loaded instead.
                        if (TextUtils.isEmpty(url))
                            url = media.getStill();
                        GlideImageLoader.loadImageWithRadius(getContext2(), posterImage, url, R.drawable.placeholder_fix);
                    }
                } else if (effectMode == 2) {
                    GlideImageLoader.loadGifDefault(getContext2(), posterImage,
                            media.getEffects().gif);
                } else {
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
        // A null failedUrl means nothing failed, so nothing is reloaded. Otherwise the loader is
        // chosen exactly as in updateData.
        String failedUrl = GlideImageLoader.getFailedUrl(posterImage);
        if (viewType == 2001) {
            if (effectMode == 2) {
                if (failedUrl != null)
                    GlideImageLoader.loadGif(getContext2(), posterImage, failedUrl, R.drawable.placeholder_fix);
            } else {
                if (failedUrl != null)
                    GlideImageLoader.loadImageWithRadius(getContext2(), posterImage, failedUrl, R.drawable.placeholder_fix);
            }
        } else {
            if (effectMode == 2) {
                if (failedUrl != null)
                    GlideImageLoader.loadGifDefault(getContext2(), posterImage, failedUrl);
            } else {
                if (failedUrl != null)
                    GlideImageLoader.loadPlainImage(getContext2(), posterImage, failedUrl);
            }
        }
        // The tag image is retried with the fallback loader, whatever the view type.
        failedUrl = GlideImageLoader.getFailedUrl(tagImage);
        if (failedUrl != null)
            GlideImageLoader.loadImageWithFallback(getContext2(), tagImage, failedUrl);
    }

    @Override
    public void pause() {
        super.pause();
        if (posterImage != null) {
            // The images are cleared only when checkAndReload returns true. A cleared view then
            // has no drawable and no pending Glide request.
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

    @Override
    public void bindText(TextView text, MediaExtend media) {
        // Empty update text hides the label. Otherwise the text is set and the label is shown.
        if (TextUtils.isEmpty(media.getUpdate_to())) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(media.getUpdate_to());
            text.setVisibility(View.VISIBLE);
        }
    }

}
