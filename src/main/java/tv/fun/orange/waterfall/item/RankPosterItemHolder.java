/*
 * Binds a ranking poster tile. The constructor finds the views and sets the scale pivot by view
 * type; type 5002 also sets scale type 3 on the TvRelativeLayout root. setSize gives the poster
 * and the light overlay the same size and puts the title below them, and updateData resets the
 * views and then binds a MediaExtend. On focus, onFocusChange moves the title and shows the play
 * icon unless an action-template flag forbids it. pause clears the images, and resume retries
 * loads recorded as failed.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.constants.MediaConstant;

public class RankPosterItemHolder extends WaterfallItemViewHolder {
    private ImageView posterView;
    private View anchorInfo;
    private ImageView anchorIcon;
    private TextView anchorName;
    private ImageView tagIcon;
    private TextView labelView;
    private View rankView;
    private TextView titleView;
    /**
     * Sized exactly like the poster in setSize.
     */
    private View lightView;
    protected boolean isVipItem;
    /**
     * Along with isVipItem, this keeps the play icon hidden on focus.
     */
    private boolean isPaidItem;

    private View popularityContainer;
    private TextView popularityView;
    private ImageView playIcon;
    /**
     * updateData recomputes this only when getViewType() is 4002; otherwise the value stays as it
     * was.
     */
    private int effectMode = 0;

    public RankPosterItemHolder(View v, int viewType) {
        super(v, viewType);
        this.viewType = viewType;
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        anchorInfo = rootView.findViewById(R.id.anchor_info);
        anchorIcon = (ImageView) rootView.findViewById(R.id.anchor_icon);
        anchorName = (TextView) rootView.findViewById(R.id.anchor_name);
        rankView = rootView.findViewById(R.id.rank);
        tagIcon = (ImageView) rootView.findViewById(R.id.tag);
        labelView = (TextView)rootView.findViewById(R.id.label);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        lightView = rootView.findViewById(R.id.light);
        popularityContainer = rootView.findViewById(R.id.popularity_container);
        popularityView = (TextView) rootView.findViewById(R.id.popularity);

        // The default pivot. Type 5002 replaces both coordinates, and type 4002 only the x
        // coordinate.
        rootView.setPivotX(ResourceCache.getCachedDimension(R.dimen.dimen_130px));
        rootView.setPivotY(ResourceCache.getCachedDimension(R.dimen.dimen_160px));
        if(this.viewType == 5002) {
            rootView.setPivotX(ResourceCache.getCachedDimension(R.dimen.dimen_206px));
            rootView.setPivotY(ResourceCache.getCachedDimension(R.dimen.dimen_300px));
            ((TvRelativeLayout)rootView).setScaleType(3);
        }else if (this.viewType == 4002) {
            rootView.setPivotX(ResourceCache.getCachedDimension(R.dimen.dimen_276px));
        }

        playIcon = (ImageView)rootView.findViewById(R.id.play_icon);
    }

    @Override
    public void initViews() {
        if (viewType == 4003) {
            bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_30px);
        } else {
            bounds.bottom = cornerSize;
        }
    }

    /**
     * Runs at the start of every accepted bind. Type 4003 keeps its fixed bound, and other types
     * get dimen_28px when focused and cornerSize otherwise.
     */
    private void resetBottomMargin() {
        if (viewType != 4003) {
            if (isFocused()) {
                bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_28px);
            } else {
                bounds.bottom = cornerSize;
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        rootView.getLayoutParams().width = width;

        ViewGroup.LayoutParams imageParams = posterView.getLayoutParams();
        imageParams.width = width;
        imageParams.height = height;
        posterView.setLayoutParams(imageParams);

        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams)titleView.getLayoutParams();
        titleParams.width = width;
        titleParams.topMargin = height;
        titleView.setLayoutParams(titleParams);

        ViewGroup.LayoutParams lightParams = lightView.getLayoutParams();
        lightParams.width = width;
        lightParams.height = height;
        lightView.setLayoutParams(lightParams);
    }

    /**
     * The title moves up into the poster by dimen_10px on focus and grows by the same amount, then
     * moves back on unfocus. Because the height changes by a step, focus and unfocus calls must
     * alternate.
     */
    private void adjustTitleMargin(boolean focus) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
        if (focus) {
            params.topMargin = posterView.getHeight() - ResourceCache.getCachedDimension(R.dimen.dimen_10px);
            params.height += ResourceCache.getCachedDimension(R.dimen.dimen_10px);
        } else {
            params.topMargin = posterView.getHeight();
            params.height -= ResourceCache.getCachedDimension(R.dimen.dimen_10px);
        }
        titleView.setLayoutParams(params);
    }

    @Override
    public boolean updateData(Object data) {
        posterView.setTag(R.id.tag_image_state, -1);
        tagIcon.setTag(R.id.tag_image_state, -1);
        boolean update = super.updateData(data);
        if (update) {
            resetBottomMargin();
            posterView.setVisibility(View.VISIBLE);
            posterView.setImageDrawable(null);
            posterView.setTag(R.id.tag_image_state, -1);
            tagIcon.setTag(R.id.tag_image_state, -1);
            labelView.setVisibility(View.GONE);
            rankView.setVisibility(View.GONE);
            tagIcon.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            popularityContainer.setVisibility(View.GONE);
            anchorInfo.setVisibility(View.GONE);

            if (data instanceof MediaExtend) {
                rankView.setVisibility(View.GONE);
                MediaExtend dataBean = (MediaExtend) data;
                isVipItem = MediaConstant.isMplayAction(dataBean.getAction_template());
                isPaidItem = MediaConstant.isNotPlayAction(dataBean.getAction_template());
                bindText(labelView, dataBean);

                // An item without a name has no title view at all, instead of an empty one.
                if (TextUtils.isEmpty(dataBean.getName())) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setText(dataBean.getName());
                }
                // The tag icon is made visible before bindCornerTag runs on it.
                tagIcon.setVisibility(View.VISIBLE);
                bindCornerTag(tagIcon, dataBean);

                if(!"channela_orange".equals("channelb")){
                    bindAnchorText(dataBean, popularityContainer, popularityView);
                }

                if (getViewType() == 4002) {
                    if (!DevicesStrategy.isProvider338() && dataBean.getEffects() != null && !TextUtils.isEmpty(dataBean.getEffects().gif)) {
                        effectMode = 2;
                    } else {
                        effectMode = 0;
                    }
                }

                if (effectMode == 2) {
                    GlideImageLoader.loadGifDefault(getContext2(), posterView, dataBean.getEffects().gif);
                } else {
                    // Uses the poster URL and falls back to img. Type 4003 uses only the poster
                    // URL, even when it is empty. The image is loaded plain, without the rounded
                    // corners PosterItemHolder uses.
                    String posterUrl = dataBean.getPoster();
                    if (TextUtils.isEmpty(posterUrl)) {
                        posterUrl = dataBean.getImg();
                    }
                    if (getViewType() == 4003) {
                        posterUrl = dataBean.getPoster();
                    }
                    GlideImageLoader.loadPlainImage(getContext2(), posterView, posterUrl);
                }
            }
        }
        return update;
    }

    @Override
    public void resume() {
        super.resume();
        if (posterView != null) {
            if (posterView.getVisibility() == View.VISIBLE) {
                String url = GlideImageLoader.getFailedUrl(posterView);
                if (effectMode == 2) {
                    if (null != url) {
                        GlideImageLoader.loadGifDefault(getContext2(), posterView, url);
                    }
                } else {
                    if (null != url) {
                        GlideImageLoader.loadPlainImage(getContext2(), posterView, url);
                    }
                }
                String tagUrl = GlideImageLoader.getFailedUrl(tagIcon);
                if (null != tagUrl) {
                    GlideImageLoader.loadImageWithFallback(getContext2(), tagIcon, tagUrl);
                }
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (posterView != null) {
            if (GlideImageLoader.isContextValid(posterView)) {
                posterView.setImageDrawable(null);
                GlideImageLoader.clearView(posterView);
            }
        }
        if (tagIcon != null) {
            if (GlideImageLoader.isContextValid(tagIcon)) {
                tagIcon.setImageDrawable(null);
                GlideImageLoader.clearView(tagIcon);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        adjustTitleMargin(hasFocus);
        if (hasFocus && !isPaidItem && !isVipItem) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }
    }
}
