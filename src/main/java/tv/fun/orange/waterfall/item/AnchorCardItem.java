/*
 * Binds one ranked anchor card in a waterfall list. updateData runs only when the base class
 * reports changed data: it picks a background and medal from the item's index, resets the poster
 * and info views, then fills the title, anchor info, popularity text and either an animated or a
 * still poster from a MediaExtend. The animMode field it sets is read again by resume. pause and
 * resume work as a pair: pause blanks the poster and cancels its request, and resume reloads the
 * URL the loader recorded on the view in the same mode.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;

/**
 * 归属主播item
 */
public class AnchorCardItem extends WaterfallItemViewHolder {
    /**
     * Set on each MediaExtend bind in updateData and read by resume, so a paused gif poster is
     * reloaded as a gif rather than as a plain image.
     */
    private int animMode = 0; //0：不动， 2：gif

    private View rootView2;
    private ImageView posterView;
    private View anchorInfoView;
    private ImageView anchorIconView;
    private TextView anchorNameView;
    private TextView medalView;
    private TextView titleView;
    private View popularityContainer;

    private TextView popularityView;

    public AnchorCardItem(View itemView, int viewType) {
        super(itemView, viewType);
        rootView2 = rootView.findViewById(R.id.root);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        anchorInfoView = rootView.findViewById(R.id.anchor_info);
        anchorIconView = (ImageView) rootView.findViewById(R.id.anchor_icon);
        anchorNameView = (TextView) rootView.findViewById(R.id.anchor_name);
        medalView = (TextView) rootView.findViewById(R.id.medal);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        popularityContainer = rootView.findViewById(R.id.popularity_container);
        popularityView = (TextView) rootView.findViewById(R.id.popularity);
        // container的焦点和点击
        View container = rootView.findViewById(R.id.container);
        // The holder itself is the listener for the inner container, so focus changes and clicks
        // on the container reach this holder's handlers.
        container.setOnFocusChangeListener(this);
        container.setOnClickListener(this);

    }

    @Override
    public void initViews() {
        // Only the right and bottom edges of the inherited bounds rect are set here: right takes
        // the cached 124px dimension and bottom is zero.
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_124px);
        bounds.bottom = 0;
    }

    @Override
    public boolean updateData(Object data) {
        boolean changed = super.updateData(data);
        if (changed) {
            // 排行榜背景和排位信息
            int rowType = getRowIndex();
            int index = getIndex();
            // Indices 0 to 2 skip this block, so the background and medal already on the views
            // stay as they were.
            if (index >= 3) {
                if (index < 6) {
                    rootView2.setBackgroundResource(R.drawable.waterfall_rank_item_top_bg);
                } else if (index >= rowType - 3) {
                    rootView2.setBackgroundResource(R.drawable.waterfall_rank_item_bottom_bg);
                } else {
                    rootView2.setBackgroundResource(R.drawable.waterfall_rank_item_mid_bg);
                }

                medalView.setText(null);
                if (index < 6) {
                    medalView.setBackgroundResource(R.drawable.medal1);
                } else if (index < 9) {
                    medalView.setBackgroundResource(R.drawable.medal2);
                } else if (index < 12) {
                    medalView.setBackgroundResource(R.drawable.medal3);
                } else {
                    medalView.setBackgroundResource(R.drawable.medal0);
                    // Ranks come in groups of three starting at index 3, and numbering continues
                    // after the three medal images: index 12 shows (12 - 3) / 3 + 1 = 4, and index
                    // 17 shows 5.
                    medalView.setText(String.valueOf((index - 3) / 3 + 1));
                }
            }

            // The poster is made visible and blanked, and both info views are hidden, before
            // binding, so nothing from the previous data shows while the new image loads.
            posterView.setVisibility(View.VISIBLE);
            posterView.setImageDrawable(null);
            popularityContainer.setVisibility(View.GONE);
            anchorInfoView.setVisibility(View.GONE);

            if (data instanceof MediaExtend) {
                MediaExtend me = (MediaExtend) data;

                // The two string literals differ, so this check is always true and bindAnchor runs
                // on every MediaExtend bind.
                if (!"huantvchanghong_orange".equals("dangbei")) {
                    bindAnchor(me, anchorInfoView, anchorIconView, anchorNameView);
                }
                // 动态图
                if (!DevicesStrategy.isProvider338() &&
                        me.getEffects() != null && !TextUtils.isEmpty(me.getEffects().gif)) {
                    // Gif mode needs a non-empty effects gif URL and a device for which
                    // isProvider338 is false; otherwise the plain poster path is used.
                    animMode = 2;
                } else {
                    animMode = 0;
                }

                // title
                bindTitle(me);

                // 热度文字
                if (!"huantvchanghong_orange".equals("dangbei")) {
                    bindAnchorText(me, popularityContainer, popularityView);
                }

                // 海报
                if (animMode == 2) {
                    // The gif URL is read again from effects; it is non-empty here because
                    // animMode is set to 2 only after that check.
                    GlideImageLoader.loadGifDefault(getContext2(), posterView, me.getEffects().gif);
                } else {
                    bindPoster(me);
                }
            }
        }
        return changed;
    }

    protected void bindTitle(MediaExtend me) {
        titleView.setText(me.getName());
    }

    // 海报
    protected void bindPoster(MediaExtend mediaExtend) {
        // Falls back to the still URL when img is null or empty; the still URL is passed on even
        // if it is empty as well.
        String url = mediaExtend.getImg();
        if (TextUtils.isEmpty(url)){
            url = mediaExtend.getStill();
        }
        GlideImageLoader.loadPlainImage(getContext2(), posterView, url);
    }

    @Override
    public void resume() {
        super.resume();
        // 列表恢复时重取图片
        if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
            // The URL comes from the loader's record on the view, not from the bound data; when it
            // is null, nothing is reloaded.
            String url = GlideImageLoader.getImageUrl(posterView);
            if (animMode == 2) {
                if (url != null) {
                    GlideImageLoader.loadGifDefault(getContext2(), posterView, url);
                }
            } else {
                if (url != null) {
                    GlideImageLoader.loadPlainImage(getContext2(), posterView, url);
                }
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // 取消加载图片
        if (posterView != null && GlideImageLoader.hasRequest(posterView)) {
            // The drawable is blanked before the request is cancelled, so the paused list shows no
            // partly loaded poster.
            posterView.setImageDrawable(null);
            GlideImageLoader.cancelRequest(posterView);
        }
    }
}
