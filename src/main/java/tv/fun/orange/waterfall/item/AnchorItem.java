/*
 * Binds a MediaExtend into an anchor poster card with a title, an optional category line, a badge
 * in hotView and a poster image chosen by action template. An item whose operation_time is
 * non-zero stays registered on the default EventBus while it is bound and attached, so
 * AnchorUpdateEvent posts can turn its "has update" badge on or off. Clicking such an item marks
 * the anchor read in FavoriteDao and posts an event for that anchor id. pause and resume drop and
 * reload the poster image through GlideImageLoader.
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
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.RoundBackgroundSpan;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.db.FavoriteDao;
import tv.fun.orange.event.AnchorUpdateEvent;

public class AnchorItem extends WaterfallItemViewHolder {

    private ImageView posterView;
    private TextView titleView;
    private TextView hotView;
    private TextView categoryView;

    /**
     * Only view type 3002 looks up categoryView; for every other type it stays null, and
     * updateData guards on the same check before touching it.
     */
    public AnchorItem(View rootView, int viewType) {
        super(rootView, viewType);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        titleView = (TextView) rootView.findViewById(R.id.title);
        hotView = (TextView) rootView.findViewById(R.id.hot);

        titleView.setHorizontalFadingEdgeEnabled(false);
        titleView.setIncludeFontPadding(false);

        if (viewType == 3002) {
            categoryView = (TextView) rootView.findViewById(R.id.category);
            categoryView.setHorizontalFadingEdgeEnabled(false);
            categoryView.setIncludeFontPadding(false);
        }

        // On devices where isMagicBoxModel is true, focus scaling of the root layout is turned
        // off, provided the root is a TvRelativeLayout.
        if (DevicesStrategy.isMagicBoxModel() && rootView instanceof TvRelativeLayout) {
            ((TvRelativeLayout)rootView).setNeedScale(false);
        }

        // Registration follows attachment. A recycled view that re-enters the window re-registers
        // if its current data still has a non-zero operation_time. Leaving the window always
        // unregisters, so a detached holder receives no events.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Object data = getData2();
                // The isRegistered check matters because EventBus rejects a second register call
                // for a subscriber that is already registered.
                if (data instanceof MediaExtend && ((MediaExtend) data).getOperation_time() != 0
                        && !EventBus.getDefault().isRegistered(AnchorItem.this)) {
                    EventBus.getDefault().register(AnchorItem.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(AnchorItem.this)) {
                    EventBus.getDefault().unregister(AnchorItem.this);
                }
            }
        });
    }

    @Override
    public void initViews() {
        // bounds is inherited; its top edge is moved up by the cached 7px dimension once here,
        // while left and right are set again on each bind in applyPadding.
        bounds.top = -ResourceCache.getCachedDimension(R.dimen.dimen_7px);
    }

    private void applyPadding() {
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_66px);
        bounds.left = ResourceCache.getCachedDimension(R.dimen.dimen_30px);
    }

    @Override
    public boolean updateData(Object data) {
        posterView.setTag(R.id.tag_image_state, -1);
        boolean updated = super.updateData(data);
        // Everything below runs only when the base class reports that the data changed. The poster
        // and badge are cleared first, so a recycled view never keeps the previous item's image or
        // badge.
        if (updated) {
            applyPadding();
            posterView.setImageDrawable(null);
            hotView.setVisibility(View.GONE);
            if (data instanceof MediaExtend) {
                MediaExtend extend = (MediaExtend) data;
                // Follows the same rule as the attach listener: a zero operation_time unregisters,
                // so rebinding to such data stops update events for this holder.
                if (extend.getOperation_time() != 0) {
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                } else if (EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().unregister(this);
                }
                String anchorTitle = extend.getName();
                // An empty name makes the title INVISIBLE rather than GONE, so it keeps its space
                // in the layout.
                if (TextUtils.isEmpty(anchorTitle)) {
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(anchorTitle);
                }

                if (viewType == 3002) {
                    if (TextUtils.isEmpty(extend.getChannel_name())) {
                        categoryView.setVisibility(View.GONE);
                    } else {
                        categoryView.setVisibility(View.VISIBLE);
                        categoryView.setText(extend.getChannel_name());
                    }
                }
                String hotText = null;
                // The two literals never match, so hotText always comes from formatCount of
                // total_vv and is null only if formatCount returns null.
                if (!"partner_orange".equals("dangbei")) {
                    hotText = formatCount(extend.getTotal_vv());
                }
                // At most one badge is shown, in priority order: the recommend label, then the
                // play-count text, then the has-update label. The has-update label therefore
                // appears only when hotText is null.
                if (extend.isRecommendAnchor()) {
                    showAnchorState(R.string.anchor_recommend);
                } else if (hotText != null) {
                    hotView.setVisibility(View.VISIBLE);
                    SpannableString spannableString = new SpannableString(hotText);
                    RoundBackgroundSpan roundBackgroundSpan = new RoundBackgroundSpan(hotView.getContext(), R.drawable.hot_icon_1,
                            Color.parseColor("#33FFD928"), Color.parseColor("#FFD928"), 0, -1);
                    roundBackgroundSpan.setPadding(0, ResourceCache.getCachedDimension(R.dimen.dimen_10px), ResourceCache.getCachedDimension(R.dimen.dimen_3px));
                    // The span runs from index 0 to the text length, so the rounded background
                    // with the hot icon wraps the whole count.
                    spannableString.setSpan(roundBackgroundSpan, 0, hotText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hotView.setText(spannableString);
                } else if (extend.getAnchor_has_update() == 1) {
                    showAnchorState(R.string.anchor_has_update);
                }
                // The poster source depends on action_template: "more_anchor" uses a local
                // selector drawable plus a focus background, and "channel" uses a local resource.
                // "star" uses the avatar URL, falling back to still, and any other value uses the
                // img URL, also falling back to still.
                if ("more_anchor".equals(extend.getAction_template())) {
                    posterView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.entry_more_anchor_selector));
                    posterView.setBackgroundResource(R.drawable.entry_more_anchor_item_focus);
                } else if ("channel".equals(extend.getAction_template())) {
                    GlideImageLoader.loadResource(posterView, R.drawable.anchor_retrieve, 2);
                } else if ("star".equals(extend.getAction_template())) {
                    String imgUrl = extend.getAvatar();
                    if (TextUtils.isEmpty(imgUrl)) {
                        imgUrl = extend.getStill();
                    }
                    GlideImageLoader.loadAnchorPlaceholder(getContext2(), posterView, imgUrl);
                } else {
                    String imgUrl = extend.getImg();
                    if (TextUtils.isEmpty(imgUrl)) {
                        imgUrl = extend.getStill();
                    }
                    GlideImageLoader.loadAnchorPlaceholder(getContext2(), posterView, imgUrl);
                }

            }
        }
        return updated;
    }

    /**
     * Shows title_tag's string in hotView over #FF6B3B for the recommend label and over #cc28c01d
     * for any other label.
     */
    private void showAnchorState(int title_tag) {
        Log.d("AnchorItem", "showAnchorState");
        hotView.setVisibility(View.VISIBLE);
        int color = Color.parseColor("#cc28c01d");
        if (title_tag == R.string.anchor_recommend) {
            color = Color.parseColor("#FF6B3B");
        }
        String state = GlobalApplication.getApplication().getString(title_tag);
        SpannableString spannableString = new SpannableString(state);
        RoundBackgroundSpan roundBackgroundSpan = new RoundBackgroundSpan(hotView.getContext(), 0,
                color, Color.parseColor("#fff1f1f1"), 0, -1);
        roundBackgroundSpan.setPadding(0, ResourceCache.getCachedDimension(R.dimen.dimen_10px), ResourceCache.getCachedDimension(R.dimen.dimen_3px));
        spannableString.setSpan(roundBackgroundSpan, 0, state.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hotView.setText(spannableString);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorHasUpdate(AnchorUpdateEvent event) {
        Log.d("AnchorItem", "onAnchorHasUpdate");
        Object mediaExtend = getData2();
        if (mediaExtend == null || !(mediaExtend instanceof MediaExtend)) {
            return;
        }
        MediaExtend anchor = (MediaExtend) mediaExtend;
        if (anchor.getOperation_time() == 0) {
            return;
        }
        int anchorId = anchor.getAnchor_id();

        for (AnchorUpdateObject.Data data: event.getAnchorData()) {
            try {
                if (anchorId != Integer.parseInt(data.getAnchor_id())) {
                    continue;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                continue;
            }
            if (event.hasUpdate()) {
                anchor.setAnchor_has_update(1);
                showAnchorState(R.string.anchor_has_update);
            } else {
                anchor.setAnchor_has_update(0);
                hotView.setVisibility(View.GONE);
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        // After the base click, a card with non-zero operation_time and anchor_has_update equal to
        // 1 hides its badge and marks the anchor read in FavoriteDao. It then posts an
        // AnchorUpdateEvent built with false for this anchor id, which every registered item
        // reaches through onAnchorHasUpdate.
        super.onClick(view);

        Object mediaExtend = getData2();
        if (mediaExtend == null || !(mediaExtend instanceof MediaExtend)) {
            return;
        }
        MediaExtend anchor = (MediaExtend) mediaExtend;
        if (anchor.getOperation_time() == 0) {
            return;
        }
        if (anchor.getAnchor_has_update() != 1) { // 没有更新
            return;
        }

        int anchorId = anchor.getAnchor_id();
        hotView.setVisibility(View.GONE);
        FavoriteDao.getInstance().markAnchorRead(anchorId);
        AnchorUpdateEvent event = new AnchorUpdateEvent(false);
        event.setAnchorData(anchorId);
        EventBus.getDefault().post(event);
    }

    @Override
    public void resume() {
        super.resume();
        // Retries a poster load that GlideImageLoader recorded as failed for this view; nothing
        // happens when no failed URL is stored.
        if (posterView != null) {
            String failed = GlideImageLoader.getFailedUrl(posterView);
            if (failed != null) {
                GlideImageLoader.loadAnchorPlaceholder(getContext2(), posterView, failed);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (posterView != null) {
            // When checkAndReload returns true for the poster, both the drawable and the Glide
            // request for the view are cleared while paused, and resume can then reload them.
            if (GlideImageLoader.checkAndReload(posterView)) {
                posterView.setImageDrawable(null);
                GlideImageLoader.clearView(posterView);
            }
        }
    }
}
