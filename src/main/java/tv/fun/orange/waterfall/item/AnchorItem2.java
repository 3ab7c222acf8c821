/*
 * Binds a MediaExtend anchor entry to a waterfall cell: the name, an optional channel label, a
 * poster chosen by action template, and one badge in hotView. That badge is a recommend label, a
 * formatted play count or an update notice. Favourited entries (non-zero operation time) subscribe
 * to EventBus so AnchorUpdateEvent posts can turn the update badge on or off. The subscription
 * follows both rebinding in updateData and window attach and detach. Clicking an entry with a
 * pending update marks it read through FavoriteDao and posts an event so subscribed cells react.
 * pause and resume drop and retry poster loads.
 */
package tv.fun.orange.waterfall.item;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.bean.AnchorUpdateObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.RoundBackgroundSpan;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.db.FavoriteDao;
import tv.fun.orange.event.AnchorUpdateEvent;

public class AnchorItem2 extends WaterfallItemViewHolder {

    private ImageView posterView;
    private TextView titleView;
    private TextView hotView;
    /**
     * categoryView is only looked up when viewType is 3002, so for other types it stays null and
     * every access must sit behind the same viewType check.
     */
    private TextView categoryView;

    public AnchorItem2(View itemView, int viewType) {
        super(itemView, viewType);
        posterView = rootView.findViewById(R.id.poster);
        titleView = rootView.findViewById(R.id.title);
        hotView = rootView.findViewById(R.id.hot);
        titleView.setHorizontalFadingEdgeEnabled(false);
        titleView.setIncludeFontPadding(false);
        if(viewType == 3002) {
            categoryView = rootView.findViewById(R.id.category);
            categoryView.setHorizontalFadingEdgeEnabled(false);
            categoryView.setIncludeFontPadding(false);
        }

        // On devices that DevicesStrategy reports as magic box models, focus scaling of a
        // TvRelativeLayout root is turned off; other root types are left unchanged.
        if (DevicesStrategy.isMagicBoxModel()) {
            if (rootView instanceof TvRelativeLayout) {
                TvRelativeLayout relativeLayout = (TvRelativeLayout) rootView;
                relativeLayout.setNeedScale(false);
            }
        }

        // The subscription is tied to attachment as well as binding: an attached cell bound to a
        // favourited anchor subscribes, and a detached cell always unsubscribes, so off-screen
        // recycled holders get no update events. The isRegistered checks are needed because
        // EventBus throws when the same subscriber is registered twice.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Object data = getData2();
                if (data instanceof MediaExtend && ((MediaExtend) data).getOperation_time() != 0
                        && !EventBus.getDefault().isRegistered(AnchorItem2.this)) {
                    EventBus.getDefault().register(AnchorItem2.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(AnchorItem2.this)) {
                    EventBus.getDefault().unregister(AnchorItem2.this);
                }
            }
        });
    }

    @Override
    public void initViews() {
        bounds.top = ResourceCache.getCachedDimension(R.dimen.dimen_16px);
        bounds.bottom = cornerSize;
    }

    @Override
    public boolean updateData(Object data) {
        // The image-state tag is reset to -1 before the superclass binds; when super.updateData
        // returns false nothing else in the cell is touched and false is returned.
        posterView.setTag(R.id.tag_image_state, -1);
        boolean res = super.updateData(data);

        if (res) {
            // Clearing the poster and hiding the badge first keeps a recycled cell from showing
            // the previous entry's image or badge while new ones load, or when no badge applies.
            posterView.setImageDrawable(null);
            hotView.setVisibility(View.GONE);
            if (data instanceof MediaExtend) {

                MediaExtend extend = (MediaExtend) data;
                if (extend.getOperation_time() != 0) { //收藏的主播才需要开启事件监听
                    if(!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                } else {
                    // Rebinding a holder to a non-favourite entry drops the subscription, since
                    // onAnchorHasUpdate ignores such entries anyway.
                    if(EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().unregister(this);
                    }
                }

                String title = extend.getName();
                // INVISIBLE rather than GONE keeps the title's space, so an empty name does not
                // shift the layout.
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }

                if(viewType == 3002) {
                    if(TextUtils.isEmpty(extend.getChannel_name())) {
                        categoryView.setVisibility(View.GONE);
                    } else {
                        categoryView.setVisibility(View.VISIBLE);
                        categoryView.setText(extend.getChannel_name());
                    }
                }

                // hot stays null only if formatCount returns null for the total play count, and a
                // null here lets the update notice be shown instead.
                String hot = null;
                if (!"partnerone_build".equals("partnertwo")){
                    hot = formatCount(extend.getTotal_vv());
                }

                // Only one badge is shown, in priority order: the recommend label, then a non-null
                // hot count, then the update notice when anchor_has_update is 1. For example, an
                // anchor that is both recommended and updated shows only the recommend label.
                if (extend.isRecommendAnchor()) { // 为主播推荐展示“推荐”
                    showAnchorState(R.string.anchor_recommend);
                } else if (hot != null) {
                    hotView.setVisibility(View.VISIBLE);
                    SpannableString spanHot = new SpannableString(hot);
                    int backColor = Color.parseColor("#33FFD928");
                    int textColor = Color.parseColor("#FFD928");
                    // The span is given the hot_icon_1 drawable and the two colours and covers the
                    // whole count string; its padding matches showAnchorState so both badge kinds
                    // line up.
                    RoundBackgroundSpan colorSpan = new RoundBackgroundSpan(hotView.getContext(), R.drawable.hot_icon_1, backColor, textColor, 0, -1);
                    colorSpan.setPadding(0, ResourceCache.getCachedDimension(R.dimen.dimen_10px), ResourceCache.getCachedDimension(R.dimen.dimen_3px));
                    spanHot.setSpan(colorSpan,
                            0,
                            hot.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hotView.setText(spanHot);
                } else if (extend.getAnchor_has_update() == 1) { // 显示“有更新”
                    showAnchorState(R.string.anchor_has_update);
                }

                // The poster source depends on action_template. more_anchor and channel use
                // bundled drawables. star prefers avatar, and any other template prefers img, each
                // falling back to still when empty. For example, a star entry with an empty avatar
                // and a set still loads the still URL.
                if ("more_anchor".equals(extend.getAction_template())) {
                    // 更多主播为项目内资源
                    posterView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.entry_more_anchor_selector));
                    posterView.setBackgroundResource(R.drawable.entry_more_anchor_item_focus);

                } else if ("channel".equals(extend.getAction_template())) {
                    GlideImageLoader.loadResource(posterView, R.drawable.anchor_retrieve, 2);

                } else {
                    String url;
                    if ("star".equals(extend.getAction_template())) {
                        url = extend.getAvatar();
                        if (TextUtils.isEmpty(url)) {
                            url = extend.getStill();
                        }
                    } else {
                        url = extend.getImg();
                        if (TextUtils.isEmpty(url)) {
                            url = extend.getStill();
                        }

                    }
                    // If still is empty as well, the empty URL is passed to loadAnchorPlaceholder
                    // as is.
                    GlideImageLoader.loadAnchorPlaceholder(getContext2(), posterView, url);
                }
            }
        }

        return res;
    }

    /**
     * Shows a text-only badge from a string resource, with icon resource 0 unlike the hot badge.
     * The recommend string gets its own background colour and every other state uses the default
     * one. Called from updateData and onAnchorHasUpdate.
     */
    private void showAnchorState(int resId) {
        Log.d("AnchorItem", "showAnchorState");
        this.hotView.setVisibility(View.VISIBLE);
        int bgColor = Color.parseColor("#cc28c01d");
        if (resId == R.string.anchor_recommend) {
            bgColor = Color.parseColor("#FF6B3B");
        }

        String anchorState = GlobalApplication.getApplication().getString(resId);
        SpannableString spanHot = new SpannableString(anchorState);
        int textColor = Color.parseColor("#fff1f1f1");
        RoundBackgroundSpan colorSpan = new RoundBackgroundSpan(hotView.getContext(), 0, bgColor, textColor, 0, -1);
        colorSpan.setPadding(0, ResourceCache.getCachedDimension(R.dimen.dimen_10px), ResourceCache.getCachedDimension(R.dimen.dimen_3px));
        spanHot.setSpan(colorSpan,
                0,
                anchorState.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hotView.setText(spanHot);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorHasUpdate(AnchorUpdateEvent anchorUpdateEvent) {
        Log.d("AnchorItem", "onAnchorHasUpdate");
        Object data = getData2();
        if (data != null && data instanceof MediaExtend) {
            MediaExtend extend = (MediaExtend) data;
            if (extend.getOperation_time() != 0) { //收藏的主播才需要处理事件
                int anchorId = extend.getAnchor_id();
                for (AnchorUpdateObject.Data anchor : anchorUpdateEvent.getAnchorData()) {
                    try {
                        if (anchorId == Integer.parseInt(anchor.getAnchor_id())) {
                            // The stored flag changes with the badge so a later rebind of the same
                            // MediaExtend shows the same state. A no-update event hides hotView,
                            // which also removes any recommend or hot badge shown there.
                            if (anchorUpdateEvent.hasUpdate()) {
                                extend.setAnchor_has_update(1);
                                showAnchorState(R.string.anchor_has_update); // 显示更新
                                break;
                            } else {
                                extend.setAnchor_has_update(0);
                                hotView.setVisibility(View.GONE);
                                return;
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 点击有更新的项目，同步更新数据库
        Object data = getData2();
        if (data != null && data instanceof MediaExtend) {
            MediaExtend extend = (MediaExtend) data;
            if (extend.getOperation_time() != 0) { //收藏的主播才需要处理事件
                if (extend.getAnchor_has_update() == 1) {
                    int anchorId = extend.getAnchor_id();
                    hotView.setVisibility(View.GONE);
                    FavoriteDao.getInstance().markAnchorRead(anchorId); // 数据库更新
                    AnchorUpdateEvent anchorUpdateEvent = new AnchorUpdateEvent(false);
                    anchorUpdateEvent.setAnchorData(anchorId);
                    EventBus.getDefault().post(anchorUpdateEvent);
                }
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (posterView != null) {
            String failedUrl = GlideImageLoader.getFailedUrl(posterView);
            if(failedUrl != null) {
                GlideImageLoader.loadAnchorPlaceholder(getContext2(), posterView, failedUrl);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (posterView != null) {
            if(GlideImageLoader.checkAndReload(posterView)) {
                posterView.setImageDrawable(null);
                GlideImageLoader.clearView(posterView);
            }
        }
    }
}
