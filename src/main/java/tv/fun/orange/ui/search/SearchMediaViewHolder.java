/*
 * Adapts the shared poster tile for search results. It gives the tile a fixed size from dimension
 * resources, a two-line centered title with a visible duration, and a separate image path for
 * anchor entries. The constructor resizes the lighting overlay and restyles the title container
 * inherited from PosterItemHolder. The overridden hooks supply title text, poster loading and
 * title sizing when the base class binds an item, and focus-state changes are ignored.
 */
package tv.fun.orange.ui.search;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.LightingView;
import tv.fun.orange.waterfall.item.PosterItemHolder;

public class SearchMediaViewHolder extends PosterItemHolder {

    /**
     * Placeholder drawables; loadPoster picks one of them at random for each anchor item.
     */
    private int[] anchorIcons = new int[]{R.drawable.search_anchor_1, R.drawable.search_anchor_2, R.drawable.search_anchor_3};
    private ImageView anchorIcon2;
    private LightingView lightingView;

    public SearchMediaViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        // The lighting overlay below is set to the same two dimensions, so the highlight covers
        // the whole tile.
        setSize(ResourceCache.getCachedDimension(R.dimen.dimen_408px), ResourceCache.getCachedDimension(R.dimen.dimen_240px));

        lightingView = (LightingView) itemView.findViewById(R.id.light);
        ViewGroup.LayoutParams layoutParams = lightingView.getLayoutParams();
        layoutParams.width = ResourceCache.getCachedDimension(R.dimen.dimen_408px);
        layoutParams.height = ResourceCache.getCachedDimension(R.dimen.dimen_240px);
        lightingView.setLayoutParams(layoutParams);
        anchorIcon2 = (ImageView) itemView.findViewById(R.id.anchor_center_icon);
        titleContainer.setBackgroundResource(R.drawable.search_v_h_bg);
        // The cast assumes the title container sits in a RelativeLayout in both inflated layouts.
        // Subtracting from the top margin moves the container upward.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        layoutParams1.topMargin -= ResourceCache.getCachedDimension(R.dimen.dimen_10px);
        titleContainer.setLayoutParams(layoutParams1);
        titleContainer.setPadding(ResourceCache.getCachedDimension(R.dimen.dimen_16px)
                , ResourceCache.getCachedDimension(R.dimen.dimen_14px)
                , ResourceCache.getCachedDimension(R.dimen.dimen_16px)
                , ResourceCache.getCachedDimension(R.dimen.dimen_10px));
        // Every search tile shows the duration and hides the aword view.
        durationView.setVisibility(View.VISIBLE);
        awordView.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        super.initViews();
        // bounds is changed after super.initViews so these values replace the base settings.
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
        bounds.top = ResourceCache.getCachedDimension(R.dimen.dimen_32px);
    }

    @Override
    protected void setTitle(MediaExtend mediaExtend) {
        // The title takes the parent's focus and pressed states, so the color state list switches
        // its color along with the tile.
        titleView.setDuplicateParentStateEnabled(true);
        titleView.setTextColor(GlobalApplication.getApplication().getApplicationContext().getResources().getColorStateList(R.color.common_text_color_70_100));
        titleView.setSingleLine(false);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        // The title comes from the media name, and the duration text goes into its own view.
        String title = mediaExtend.getName();
        String text = mediaExtend.getDuration();
        titleView.setText(title);
        durationView.setText(text);
        durationView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadPoster(MediaExtend item) {
        // Only items whose action_template equals "anchor" take this path, and a null template
        // falls to the plain-image branch.
        if ("anchor".equals(item.getAction_template())) {
            anchorIcon2.setVisibility(View.VISIBLE);
            // Math.random() is below 1, so the index is always 0, 1 or 2 and stays inside the
            // array.
            posterView.setImageResource(anchorIcons[(int) (Math.random() * 3)]);

            // img is preferred, and still is used when img is null or empty.
            String url = item.getImg();
            if (TextUtils.isEmpty(url)) {
                url = item.getStill();
            }

            // For anchors, the poster keeps the random placeholder, and the URL loads into the
            // centered icon instead.
            GlideImageLoader.loadAnchorPlaceholder(getActivity(), anchorIcon2, url);
        } else {
            // Holders are recycled, so the icon must be hidden again after the holder has shown an
            // anchor item.
            anchorIcon2.setVisibility(View.GONE);
            String url = item.getImg();
            if (TextUtils.isEmpty(url)) {
                url = item.getStill();
            }
            GlideImageLoader.loadPlainImage(getActivity(), posterView, url);
        }
    }

    @Override
    protected void setTitleLarge(boolean isLarge) {
        ViewGroup.LayoutParams layoutParams = titleContainer.getLayoutParams();
        // isLarge is ignored: the title always gets the same height and text size.
        layoutParams.height = ResourceCache.getCachedDimension(R.dimen.dimen_96px);
        titleContainer.setLayoutParams(layoutParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_28px));
    }

    @Override
    public void setFocusState(boolean state) {
    }
}
