/*
 * Turns a numeric view type into a ready waterfall view holder in three steps. The first switch
 * picks a layout resource, the layout is inflated against the optional parent, and the second
 * switch builds the matching holder class, giving some types a preset size or margins. Both public
 * getItem overloads feed the private one with one host set, Activity or Fragment, and that host is
 * attached to the holder at the end. The two switches are kept in step: a type missing from the
 * first reaches inflate with layout id -1, and one missing from the second yields a null holder.
 */
package tv.fun.orange.waterfall.item;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.media.adapterItems.BannerItem;
import tv.fun.orange.utils.LaunchTimePrinter;
import tv.fun.orange.waterfall.item.scroll.ScrollWaterfallItem;
import tv.fun.orange.waterfall.item.verticalplay.VerticalPlayItem;

public enum WaterfallItemFactory {

    /**
     * The single enum constant makes this a process-wide singleton reached as
     * WaterfallItemFactory.INSTANCE.
     */
    INSTANCE;
    /**
     * Static timestamp shared by all calls. It is stamped before the 7002/7004 layout is inflated,
     * read after inflation to log the inflate time, then restamped to time holder construction.
     */
    private static long inflate_playitem_time = 0;

    /**
     * Entry point for Activity-hosted items; the Fragment slot is passed as null.
     */
    public WaterfallItemViewHolder getItem(Activity context, int viewType, ViewGroup parent) {
        return getItem(context, null, viewType, parent);
    }

    /**
     * Entry point for Fragment-hosted items; the fragment's context is used for inflation, and its
     * activity for items that need one.
     */
    public WaterfallItemViewHolder getItem(Fragment context, int viewType, ViewGroup parent) {
        return getItem(null, context, viewType, parent);
    }

    /**
     * Expects exactly one of activity and fragment to be non-null; if both are given, the activity
     * wins for inflation and host attachment. A null parent is accepted.
     */
    private WaterfallItemViewHolder getItem(Activity activity, Fragment fragment, int viewType, ViewGroup parent) {
        WaterfallItemViewHolder viewHolder = null;
        int layoutId = -1;
        Log.d("WaterfallItemFactory", "getItem itemType:"+viewType);
        LayoutInflater inflater = null;
        // The inflater's context follows the host, so the layouts are inflated against that
        // activity or the fragment's context.
        if(activity != null) {
            inflater = LayoutInflater.from(activity);
        } else {
            inflater = LayoutInflater.from(fragment.getContext());
        }
        switch (viewType) {
            // Each case only records a layout id, and several types share one. For example, 4001,
            // 4002, 4003 and 5002 all use the vertical media layout and are told apart by the
            // holder class or size chosen below.
            case 1001:
                layoutId = R.layout.app_waterfall_item_title_layout;
                break;
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2008:
            case 2010:
            case 2013:
            case 7003:
                // This device check chooses between the plain layout and its round variant; the
                // same pattern repeats for 3001/3002, 3003, 5001/5003/5009 and 5005.
                if (DevicesStrategy.isNotRtd299xBox()) {
                    layoutId = R.layout.app_waterfall_item_poster_layout;
                } else {
                    layoutId = R.layout.app_waterfall_item_poster_round_layout;
                }
                break;
            case 2007:
                layoutId = R.layout.app_waterfall_item_cycle_poster_layout;
                break;
            // These three share the poster-title layout; below, 2009 and 2015 get different preset
            // sizes and 2101 keeps the layout's own.
            case 2009:
            case 2015:
            case 2101:
                layoutId = R.layout.app_waterfall_item_poster_title_layout;
                break;
            case 2011:
                layoutId = R.layout.app_waterfall_item_fix_recommend_layout;
                break;
            case 2012:
                if("partner_orange".equals("partner_store")){
                    layoutId = R.layout.app_waterfall_item_poster_entry_color_bg_layout;
                } else {
                    layoutId = R.layout.app_waterfall_item_poster_entry_layout;
                }
                break;
            case 2014:
                layoutId = R.layout.app_waterfall_item_label_entry_layout;
                break;
            case 2016:
                layoutId = R.layout.app_waterfall_item_play_poster_layout;
                break;
            case 2102:
            case 2103:
            case 2104:
                layoutId = R.layout.app_scroll_recycle_item;
                break;
            case 3001:
            case 3002:
                if (DevicesStrategy.isNotRtd299xBox()) {
                    layoutId = R.layout.app_waterfall_item_anchor_layout;
                } else {
                    layoutId = R.layout.app_waterfall_item_anchor_round_layout;
                }
                break;
            case 3003:
                if (DevicesStrategy.isNotRtd299xBox()) {
                    layoutId = R.layout.app_waterfall_item_anchor_poster_layout;
                } else {
                    layoutId = R.layout.app_waterfall_item_anchor_poster_round_layout;
                }
                break;
            case 3004:
                layoutId = R.layout.app_waterfall_item_anchor_row_rect_layout;
                break;
            case 3005:
                layoutId = R.layout.app_waterfall_item_anchor_row_round_layout;
                break;
            case 3006:
                layoutId = R.layout.app_waterfall_item_anchor_row_label_rect_layout;
                break;
            case 3007:
                layoutId = R.layout.app_waterfall_item_actor_layout;
                break;
            // 3008 reuses the 3006 layout but gets a different holder class in the second switch.
            case 3008:
                layoutId = R.layout.app_waterfall_item_anchor_row_label_rect_layout;
                break;
            case 3020:
                layoutId = R.layout.app_waterfall_item_poster_title2_layout;
                break;
            case 4001:
            case 4002:
            case 4003:
            case 5002:
                layoutId = R.layout.app_waterfall_item_media_v_layout;
                break;
            case 5001:
            case 5003:
            case 5009:
                if(DevicesStrategy.isNotRtd299xBox()) {
                    layoutId = R.layout.app_waterfall_item_media_h_layout;
                } else{
                    layoutId = R.layout.app_waterfall_item_media_h_round_layout;
                }
                break;
            case 5004:
                layoutId = R.layout.app_waterfall_item_rank_head_layout;
                break;
            case 5005:
                if (DevicesStrategy.isNotRtd299xBox()) {
                    layoutId = R.layout.app_waterfall_item_rank_layout;
                } else {
                    layoutId = R.layout.app_waterfall_item_rank_round_layout;
                }
                break;
            case 5006:
            case 5007:
                layoutId = R.layout.app_waterfall_item_rank_new_layout;
                break;
            case 5008:
                layoutId = R.layout.waterfall_history_item_media_h_layout;
                break;
            case 5010:
                layoutId = R.layout.app_waterfall_item_rank_horizotal_layout;
                break;
            case 5011:
                layoutId = R.layout.app_waterfall_item_rank_vertical_layout;
                break;
            case 6001:
                layoutId = R.layout.app_waterfall_item_mylogin_layout;
                break;
            case 6002:
                layoutId = R.layout.app_waterfall_item_mysetting_layout;
                break;
            case 6003:
                layoutId = R.layout.app_waterfall_item_my_vip_entry_layout;
                break;
            case 6004:
                layoutId = R.layout.app_waterfall_item_my_novip_entry_layout;
                break;
            case 7001:
                layoutId = R.layout.app_waterfall_item_auto_play_layout;
                break;
            case 7002:
            case 7004:
                // The start time and launch marker are stamped before inflation, so the first log
                // in the second switch covers only the inflate of the play layout.
                inflate_playitem_time = SystemClock.elapsedRealtime();
                LaunchTimePrinter.markPlayItemInflate();
                layoutId = R.layout.app_waterfall_item_video_play_layout;
                break;
            case 7005:
                layoutId = R.layout.layout_action_banner_item;
                break;
            case 8001:
                layoutId = R.layout.app_waterfall_item_vertical_layout;
                break;
            case 9001:
                layoutId = R.layout.app_scroll_vertical_play_recycle_item;
                break;
            case 20001:
                layoutId = R.layout.waterfall_item_banner_layout;
                break;
            case 100001:
                layoutId = R.layout.app_waterfall_item_youku_history;
                break;
            // An unlisted type leaves layoutId at -1, which is still passed to inflate below.
            default:
                break;
        }
        View rootView = null;
        // With no parent the root's layout params come out null, so the cases below that edit
        // margin params leave them unset.
        if (parent == null) {
            rootView = inflater.inflate(layoutId, null);
        } else {
            // With a parent and attachToRoot false, the inflater builds layout params of the
            // parent's type for the root but does not add the root to parent; the caller attaches
            // it.
            rootView = inflater.inflate(layoutId, parent, false);
        }
        // Builds the holder for the inflated view; each type handled here also needs a layout in
        // the first switch.
        switch (viewType) {
            case 1001:
                viewHolder = new FloorTitleItem(rootView, viewType);
                break;
            case 2001:
                viewHolder = new EntryImageItem(rootView, viewType);
                break;
            case 2002:
                viewHolder = new EntryImageItem(rootView, viewType);
                // Preset sizes come from dimension resources, width first: 2002 is dimen_1148px by
                // dimen_313px, while 2001 keeps whatever size its layout gives.
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_1148px), ResourceCache.getCachedDimension(R.dimen.dimen_313px));
                break;
            case 2003:
                viewHolder = new EntryImageItem(rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_556px), ResourceCache.getCachedDimension(R.dimen.dimen_313px));
                break;
            case 2004:
                viewHolder = new EntryImageItem(rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_852px), ResourceCache.getCachedDimension(R.dimen.dimen_317px));
                break;
            case 2005:
                viewHolder = new EntryImageItem(rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_1740px), ResourceCache.getCachedDimension(R.dimen.dimen_321px));
                break;
            case 2006:
                viewHolder = new EntryImageItem(rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_852px), ResourceCache.getCachedDimension(R.dimen.dimen_270px));
                break;
            case 2007:
                viewHolder = new CyclePosterItem(rootView, viewType);
                break;
            case 2008:
                viewHolder = new EntryImageItem(rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_556px), ResourceCache.getCachedDimension(R.dimen.dimen_361px));
                break;
            case 2009:
                viewHolder = new TitledItem(rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_852px), ResourceCache.getCachedDimension(R.dimen.dimen_478px));
                break;
            case 2010:
                viewHolder = new EntryImageItem(rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_852px), ResourceCache.getCachedDimension(R.dimen.dimen_417px));
                break;
            case 2011:
                viewHolder = new RecommendFixItem(rootView, viewType);
                break;
            case 2012:
                if("partner_orange".equals("partner_store")){
                    viewHolder =  new PosterItem3(rootView, viewType);
                } else {
                    viewHolder = new TaggedPosterItem(rootView, viewType);
                }
                break;
            case 2013:
                viewHolder = new EntryImageItem(rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_556px), ResourceCache.getCachedDimension(R.dimen.dimen_201px));
                break;
            case 2014:
                viewHolder = new LabelEntryItem(rootView, viewType);
                break;
            case 2015:
                viewHolder = new TitledItem(rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_556px), ResourceCache.getCachedDimension(R.dimen.dimen_312px));
                break;
            case 2016:
                viewHolder = new TitledItem(rootView, viewType);
                break;
            case 2101:
                viewHolder = new TitledItem(rootView, viewType);
                break;
            case 2102:
            case 2103:
            case 2104:
                viewHolder = new ScrollWaterfallItem(rootView, viewType);
                // Negative left and right margins of dimen_90px let the scroll row extend past its
                // parent's content edges on both sides; 9001 does the same. The cast expects the
                // parent to have produced MarginLayoutParams.
                ViewGroup.MarginLayoutParams parent2Params = (ViewGroup.MarginLayoutParams) viewHolder.getRootView().getLayoutParams();
                if (parent2Params != null) {
                    parent2Params.leftMargin = -ResourceCache.getCachedDimension(R.dimen.dimen_90px);
                    parent2Params.rightMargin = -ResourceCache.getCachedDimension(R.dimen.dimen_90px);
                }
                break;
            case 3001:
                viewHolder = new AnchorItem(rootView, viewType);
                // Only 3001 gets this dimen_22px left margin; 3002 shares the holder class but
                // keeps its layout's margins.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.getRootView().getLayoutParams();
                int leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_22px);
                if (marginLayoutParams != null) {
                    marginLayoutParams.leftMargin = leftMargin;
                }
                break;
            case 3002:
                viewHolder = new AnchorItem(rootView, viewType);
                break;
            case 3003:
                viewHolder = new AnchorPosterItem(rootView, viewType);
                break;
            case 3004:
                 viewHolder = new AnchorRowHolder(rootView, viewType);
                break;
            case 3005:
                viewHolder = new DoubleRowHolder(rootView, viewType);
                break;
            case 3006:
                viewHolder = new AnchorLabelItem(rootView, viewType);
                break;
            case 3007:
                viewHolder = new ActorItem(rootView, viewType);
                break;
            case 3008:
                viewHolder = new AnchorRankItem(rootView, viewType);
                break;
            case 3020:
                // Unlike the other holders, PairItem receives both host slots directly; for calls
                // through getItem exactly one is non-null.
                viewHolder = new PairItem(rootView, viewType, activity, fragment);
                break;
            case 4001:
            case 4003:
                viewHolder =new RankPosterItemHolder(rootView, viewType);
                break;
            case 4002:
                viewHolder = new RankPosterItemHolder(rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_556px), ResourceCache.getCachedDimension(R.dimen.dimen_347px));
                break;
            case 5001:
            case 5003:
            case 5009:
                viewHolder = new PosterItemHolder(rootView, viewType);
                break;
            case 5002:
                viewHolder = new RankPosterItemHolder(rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_408px), ResourceCache.getCachedDimension(R.dimen.dimen_563px));
                break;
            case 5004:
                viewHolder = new PosterItem(rootView, viewType);
                break;
            case 5005:
                viewHolder = new RankItem(rootView, viewType);
                break;
            case 5006:
            case 5007:
                viewHolder = new RankNewItem(rootView, viewType);
                break;
            case 5008:
                viewHolder = new HistoryItem(rootView, viewType);
                break;
            case 5010:
                viewHolder = new RankHorizontalItem(rootView, viewType);
                break;
            case 5011:
                viewHolder = new RankEpisodeItem(rootView, viewType);
                break;
            case 6001:
                viewHolder = new LoginPosterItem(rootView, viewType);
                break;
            case 6002:
                viewHolder = new ContainerPosterItem(rootView, viewType);
                break;
            case 6003:
                viewHolder = new VipEntryItem(rootView, viewType);
                break;
            case 6004:
                viewHolder = new VipLoginItemHolder(rootView, viewType);
                break;
            case 7001:
                viewHolder = new PosterTitleItem(rootView, viewType);
                break;
            case 7002:
            case 7004:
                // The first log gives the inflate time measured from the stamp set in the first
                // switch. Restamping then lets the second log measure VideoPlayItem construction
                // alone.
                Log.d("LaunchTime", "inflate_playitem_time:" + (SystemClock.elapsedRealtime() - inflate_playitem_time));
                inflate_playitem_time = SystemClock.elapsedRealtime();
                viewHolder = new VideoPlayItem(rootView, viewType);
                Log.d("LaunchTime", "init_playitem_time:" + (SystemClock.elapsedRealtime() - inflate_playitem_time));
                break;
            case 7003:
                viewHolder = new EntryImageItem(rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_1740px), ResourceCache.getCachedDimension(R.dimen.dimen_270px));
                break;
            case 7005:
                // ActionBannerItem needs a Context up front: the activity, or else the fragment's
                // activity. Its setSize also resizes the banner switcher and light overlay, here
                // to dimen_1740px by dimen_270px, the same size as 7003.
                viewHolder = new ActionBannerItem(activity != null ? activity : fragment.getActivity(), rootView, viewType);
                viewHolder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_1740px), ResourceCache.getCachedDimension(R.dimen.dimen_270px));
                break;
            case 8001:
                viewHolder = new VerticalItem(rootView, viewType);
                break;
            case 9001:
                viewHolder = new VerticalPlayItem(rootView, viewType);
                ViewGroup.MarginLayoutParams parent9001Params = (ViewGroup.MarginLayoutParams) viewHolder.getRootView().getLayoutParams();
                if (parent9001Params != null) {
                    parent9001Params.leftMargin = -ResourceCache.getCachedDimension(R.dimen.dimen_90px);
                    parent9001Params.rightMargin = -ResourceCache.getCachedDimension(R.dimen.dimen_90px);
                }
                break;
            case 20001:
                viewHolder = new BannerItem(rootView, viewType);
                break;
            case 100001:
                viewHolder = new YoukuHistoryItem(rootView, viewType);
                break;
            default:
                break;
        }
        // A null holder from an unlisted type gets no host and is returned as null. setActivity
        // and setFragment run after construction, so the host set here is not yet available inside
        // the constructors above.
        if (viewHolder != null) {
            if (activity != null) {
                viewHolder.setActivity(activity);
            } else {
                viewHolder.setFragment(fragment);
            }
        }
        return viewHolder;
    }
}
