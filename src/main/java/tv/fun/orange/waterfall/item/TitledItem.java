/*
 * Poster holder with a title row, corner tag, light overlay and advert marker. updateData resets
 * the image-state tags, reports an advert exposure and binds the tag, title and marker. It then
 * loads the poster as a GIF or a plain image and records the choice in effectMode. setSize shapes
 * the poster, title width, font by view type and overlay. resume retries failed Glide loads, and
 * pause clears images when the loader's check returns true.
 */
package tv.fun.orange.waterfall.item;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.report.ReportUtil;

public class TitledItem extends WaterfallItemViewHolder {

    private int effectMode = 0;
    private ImageView posterImage;
    protected LinearLayout titleContainer;
    protected TextView mainTitle;
    private ImageView tagImage;
    private View lightView;
    private View popularityContainer;
    private TextView popularityText;
    private ImageView advertText;

    public TitledItem(View view, int vt) {
        super(view, vt);
        posterImage = (ImageView) rootView.findViewById(R.id.poster);
        titleContainer = (LinearLayout) rootView.findViewById(
                R.id.title_container);
        mainTitle = (TextView) rootView.findViewById(R.id.maintitle);
        mainTitle.setHorizontalFadingEdgeEnabled(false);
        tagImage = (ImageView) rootView.findViewById(R.id.tag);
        lightView = rootView.findViewById(R.id.light);
        popularityContainer = rootView.findViewById(
                R.id.popularity_container);
        popularityText = (TextView) rootView.findViewById(R.id.popularity);
        advertText = (ImageView) rootView.findViewById(R.id.player_ad_text);
    }

    /**
     * Overwrites the right inset that initViews also sets, so whichever of the two runs last
     * decides the value. PairItem calls it with 0 for both of its children.
     */
    public void setRightMargin(int right) {
        bounds.right = right;
    }

    @Override
    public void initViews() {
        // The bottom inset comes from the inherited cornerSize and the right inset from
        // dimen_36px.
        int bottom = cornerSize;
        int right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
        bounds.bottom = bottom;
        bounds.right = right;
    }

    @Override
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = posterImage.getLayoutParams();
        lp.width = width;
        lp.height = height;
        posterImage.setLayoutParams(lp);
        // The title row's width follows the poster width; its height is left to the layout.
        ViewGroup.LayoutParams lp2 = titleContainer.getLayoutParams();
        lp2.width = width;
        titleContainer.setLayoutParams(lp2);
        // The typeface is reset to normal first so only view type 2015 ends up bold. 2009 gets
        // 36px text, 2015 gets 30px bold text, and any other type keeps the layout's text size.
        mainTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        if (getViewType() == 2009) {
            mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceCache.getCachedDimension(R.dimen.dimen_36px));
        } else if (getViewType() == 2015) {
            mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceCache.getCachedDimension(R.dimen.dimen_30px));
            mainTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        ViewGroup.LayoutParams lp3 = lightView.getLayoutParams();
        lp3.width = width;
        lp3.height = height;
        lightView.setLayoutParams(lp3);

    }

    private void reset() {
    }

    @Override
    public boolean updateData(Object data) {
        // The image-state tags are reset to -1 before the base check, so they are cleared even
        // when super.updateData rejects the data.
        posterImage.setTag(R.id.tag_image_state, Integer.valueOf(-1));
        tagImage.setTag(R.id.tag_image_state, Integer.valueOf(-1));
        boolean ret = super.updateData(data);
        if (ret) {
            reset();
            posterImage.setImageDrawable(null);
            // The popularity row is hidden on every accepted bind, and nothing in this class shows
            // it again.
            popularityContainer.setVisibility(View.GONE);

            if (data instanceof MediaExtend) {
                MediaExtend media = (MediaExtend) data;
                // An exposure is reported on each accepted MediaExtend bind, so rebinding the same
                // media reports it again.
                ReportUtil.reportAdvertExposure(media, true, false);
                bindCornerTag(tagImage, media);
                bindTitle(media);
                setAdvertVisible(media.isAdvertCast());

                // As in TaggedPosterItem, GIF mode needs a non-empty effects.gif and is off
                // whenever DevicesStrategy.isProvider338() is true.
                if (DevicesStrategy.isProvider338()
                        || media.getEffects() == null
                        || TextUtils.isEmpty(media.getEffects().gif))
                    effectMode = 0;
                else
                    effectMode = 2;
                if (effectMode == 2) {
                    GlideImageLoader.loadGifDefault(getContext2(), posterImage, media.getEffects().gif);
                } else {
                    String url = null;
                    url = media.getImg();
                    // Falls back to the still image when img is null or empty.
                    if (TextUtils.isEmpty(url))
                        url = media.getStill();
                    GlideImageLoader.loadPlainImage(getContext2(), posterImage, url);
                }
            } else {
                // Data that is not MediaExtend hides the title row and leaves the poster cleared.
                titleContainer.setVisibility(View.GONE);
            }
        }
        return ret;
    }

    @Override
    public void resume() {
        super.resume();
        String failedUrl = GlideImageLoader.getFailedUrl(posterImage);
        // Failed loads are retried with the effectMode from the last bind; the tag always retries
        // through loadImageWithFallback.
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
            // The drawable and the Glide request are cleared only when checkAndReload returns true
            // for that view.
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

    private void bindTitle(MediaExtend media) {
        String name = media.getName();
        // Both views are made visible first so a holder whose title was hidden by an earlier bind
        // shows it again once the new name is non-empty.
        titleContainer.setVisibility(View.VISIBLE);
        mainTitle.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(name)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            mainTitle.setText(name);
        }
    }

    private void setAdvertVisible(boolean isVisible){
        // The advert marker follows media.isAdvertCast() on each bind and is removed from layout
        // when false.
        advertText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
