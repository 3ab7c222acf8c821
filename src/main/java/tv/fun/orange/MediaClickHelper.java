/*
 * Turns a clicked media item into navigation and records the click for analytics. doMediaClick
 * picks a routing key from the item's action template, or its style template when that is empty.
 * It walks one long else-if chain on that key to open an activity, hand off to EntryManager, post
 * an EventBus tab event or start an upgrade. Along the way it fills the shared ReportData
 * singleton, and at the end it sends a click report from whatever that singleton now holds.
 * resolveActionId supplies the id used in the recommendation report, and doRenewClick widens a
 * waterfall item's span and redraws its section.
 */
package tv.fun.orange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.customize.upgrade.UpgradeManager;
import tv.fun.orange.event.TabSelectionEvent;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.foods.ui.FoodsActivity;
import tv.fun.orange.media.adapterItems.RenewItem;
import tv.fun.orange.media.ui.SpecialActivity;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.micourse.MiCourseActivity;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.actor.ActorActivity;
import tv.fun.orange.ui.bestvPage.BestvDetailPageActivity;
import tv.fun.orange.ui.buy.OrderListActivity;
import tv.fun.orange.ui.channel.AllChannelActivity;
import tv.fun.orange.ui.childsetting.ChildSettingsActivity;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.ui.favorite.FavoriteActivity;
import tv.fun.orange.ui.home.WaterfallSectionAdapter;
import tv.fun.orange.ui.news.NewsHomeActivity;
import tv.fun.orange.ui.rank.RankActivity;
import tv.fun.orange.media.ui.RetrieveActivity;
import tv.fun.orange.ui.search.NewSearchActivity;
import tv.fun.orange.ui.secondChannel.SecondChannelActivity;
import tv.fun.orange.ui.special.AnchorPlayerActivity;
import tv.fun.orange.ui.special.SpecialPlayerActivity;
import tv.fun.orange.ui.special.VideoPlayerActivity;
import tv.fun.orange.ui.special.YoukuVideoPlayActivity;
import tv.fun.orange.ui.special.group.FullScreenGroupActivity;
import tv.fun.orange.ui.timeLock.childlock.ChildVIPManager;
import tv.fun.orange.ui.verticalPlayer.VerticalGroupPlayerActivity;
import tv.fun.orange.ui.verticalPlayer.VerticalPlayerActivity;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.WaterfallTemplates;
import tv.fun.orange.widget.EntryManager;

public class MediaClickHelper {
    /**
     * Values for the pos argument of doMediaClick; they decide which entry-name field of
     * ReportData the topic-group, full-topic-group and album branches fill.
     */
    public static final int ACTIVITY_HOME = 1;
    public static final int ACTIVITY_ALL_CHANNEL = 2;
    public static final int ACTIVITY_RETRIEVAL = 3;
    public static final int ACTIVITY_RETRIEVAL_LIST = 5;

    /**
     * Convenience overload that treats the click as coming from the home screen, so entry names go
     * to the home-entry field.
     */
    public static void doMediaClick(Context context, MediaExtend mediaExtend) {
        doMediaClick(context, mediaExtend, ACTIVITY_HOME);
    }

    /**
     * Branches use the first matching key, so the order of the checks decides which screen opens
     * for a key that more than one test would accept. ReportData is a process-wide singleton
     * written in place, so fields a branch does not set keep the values left by earlier clicks,
     * and the final reportClick sends that mix.
     */
    public static void doMediaClick(Context context, MediaExtend mediaExtend, int pos) {
        // The routing key comes from action_template first; style_template is only a fallback when
        // the action template is null or empty.
        String actionTemplate = mediaExtend.getAction_template();
        String actionData = mediaExtend.getAction_data();
        // Title wins over name here, and this value is used only for the album search and album
        // block entry names.
        String actionTitle = TextUtils.isEmpty(mediaExtend.getTitle()) ?
                mediaExtend.getName() : mediaExtend.getTitle();
        if(TextUtils.isEmpty(actionTemplate)) {
            actionTemplate = mediaExtend.getStyle_template();
        }
        Log.d("MediaClickHelper", "==doMediaClick==" + mediaExtend.toString());

        // These three report fields are set for every click before routing, and later branches may
        // overwrite them.
        ReportData.getInstance().setYouku(mediaExtend.isYouku() || mediaExtend.isYouKuActionTemplate());
        // This reads the raw action_template, not the style-template fallback. An item routed only
        // by its style template therefore gets video kind "2" here unless a later branch sets it
        // again.
        ReportData.getInstance().setVideoKind(MediaConstant.isMplayAction(mediaExtend.getAction_template()) ? "1" : "2");
        ReportData.getInstance().setMediaId(mediaExtend.getMedia_id());
        // A recommendation-show report is sent only when the item carries a non-empty stp. The
        // value joins raw template, action id, stp and mtype with colons. For example "anchor",
        // anchor id 42, stp "s1" and mtype 3 give "anchor:42:s1:3". A null part is appended by
        // StringBuffer as the text "null".
        if (!TextUtils.isEmpty(mediaExtend.getStp())) {
            StringBuffer stp = new StringBuffer()
                    .append(mediaExtend.getAction_template())
                    .append(":" + resolveActionId(actionTemplate, mediaExtend))
                    .append(":" + mediaExtend.getStp())
                    .append(":" + mediaExtend.getMtype());
            // The content id is read from ReportData before any branch below sets it, so this
            // report carries the content id left over from earlier state.
            ReportUtil.reportRecommendShowValues(ReportData.getInstance(), "1", ReportData.getInstance().getContentId(), stp.toString());
        }

        // Starts the upgrade flow with mode 2 and records the localized "my upgrade" label as the
        // home entry name.
        if ("myupgrade".equalsIgnoreCase(actionTemplate)) {
            UpgradeManager.getInstance().start(context, 2);
            ReportData.getInstance().setHomeEntryName(GlobalApplication.getApplication().getResources().getString(R.string.my_upgrade));
        } else if ("vtopic".equalsIgnoreCase(actionTemplate)) {
            Intent intent = new Intent();
            if (mediaExtend.getIs_vertical() == 1) {
                intent.setClass(GlobalApplication.getApplication(), VerticalPlayerActivity.class);
                intent.putExtra("intent_template", actionTemplate);
            } else {
                intent.setClass(GlobalApplication.getApplication(), SpecialPlayerActivity.class);
            }
            // The activity is started from the application context, which has no task of its own,
            // so FLAG_ACTIVITY_NEW_TASK is needed or Android refuses the launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url",
                    MediaConstant.withPageParams(actionData, 1,
                            60));
            intent.putExtra("topic_id", mediaExtend.getTopic_id());
            GlobalApplication.getApplication().startActivity(intent);
            ReportData.getInstance().setJumpType("1");
            ReportData.getInstance().setContentId(mediaExtend.getTopic_id());
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if (MediaConstant.isTopicType(actionTemplate)) {
            Intent intent = new Intent();
            intent.setClass(GlobalApplication.getApplication(), SpecialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if ("mtopic_youku".equalsIgnoreCase(actionTemplate)) {
                intent.putExtra("is_youku", true);
                intent.putExtra("youku_topic_id", mediaExtend.getTopic_id());
            }
            intent.putExtra("intent_url",
                    MediaConstant.withPageParams(actionData, 1,
                            60));
            GlobalApplication.getApplication().startActivity(intent);
            // The VIP flag is "2" only when vip_type is non-empty and MediaConstant.isVipType
            // accepts it. An empty or unaccepted vip_type leaves it at "1".
            String isVip1 = "1";
            if (!StringUtil.isEmptyString(mediaExtend.getVip_type()) &&
                    MediaConstant.isVipType(mediaExtend.getVip_type())) {
                isVip1 = "2";
            }
            ReportData.getInstance().setVipFlag(isVip1);
            ReportData.getInstance().setPlayEntrance("1");
            ReportData.getInstance().setMediaId(mediaExtend.getMedia_id());
            ReportData.getInstance().setMediaCategory("1");
            ReportData.getInstance().setVideoKind("1");
            ReportData.getInstance().setJumpType("1");
            ReportData.getInstance().setContentId(mediaExtend.getTopic_id());
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if (MediaConstant.isBlockAction(actionTemplate)) {
            EntryManager.getInstance().openRetrieve(context, mediaExtend.getUrl(),
                    mediaExtend.getDefault_index(), false);
        } else if ("tagtopic".equalsIgnoreCase(actionTemplate)) {
            Intent intent = new Intent();
            intent.setClass(GlobalApplication.getApplication(), SpecialPlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tag_topic", true);
            intent.putExtra("url",
                    MediaConstant.withPageParams(actionData, 1,
                            60));
            intent.putExtra("topic_id", mediaExtend.getTag_id());
            intent.putExtra("tag_name", mediaExtend.getTag_name());
            intent.putExtra("tag_media", mediaExtend);
            GlobalApplication.getApplication().startActivity(intent);
            ReportData.getInstance().setJumpType("1");
            ReportData.getInstance().setContentId(mediaExtend.getTag_id());
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if ("vplay".equalsIgnoreCase(actionTemplate)) {
            // Prefers img as the still image and falls back to still only when img is empty.
            String still = mediaExtend.getImg();
            if (TextUtils.isEmpty(still)) {
                still = mediaExtend.getStill();
            }
            String isVip = "1";
            if (!StringUtil.isEmptyString(mediaExtend.getVip_type()) &&
                    MediaConstant.isVipType(mediaExtend.getVip_type())) {
                isVip = "2";
            }
            Intent intent = new Intent();
            // Same vertical split as "vtopic": is_vertical == 1 sends the short video to
            // VerticalPlayerActivity with the template, otherwise to VideoPlayerActivity.
            if (mediaExtend.getIs_vertical() == 1) {
                intent.setClass(GlobalApplication.getApplication(), VerticalPlayerActivity.class);
                intent.putExtra("intent_template", actionTemplate);
            } else {
                intent.setClass(GlobalApplication.getApplication(), VideoPlayerActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("media_id", mediaExtend.getMedia_id());
            intent.putExtra("channel_id", mediaExtend.getChannel_id());
            intent.putExtra("media_still", still);
            intent.putExtra("media_poster", mediaExtend.getPoster());
            intent.putExtra("media_name", mediaExtend.getName());
            intent.putExtra("media_aword", mediaExtend.getAword());
            intent.putExtra("media_create_time", mediaExtend.getCreate_time());
            intent.putExtra("media_duration", mediaExtend.getDuration());
            intent.putExtra("anchor_name", mediaExtend.getAnchor_name());
            intent.putExtra("anchor_id", mediaExtend.getAnchor_id());
            intent.putExtra("anchor_icon", mediaExtend.getAnchor_icon());
            intent.putExtra("media_mtype", mediaExtend.getMtype());
            // The payment info list travels as a parcelable list under the "vip_type" key, while
            // the report's VIP flag is computed from getVip_type above.
            intent.putParcelableArrayListExtra("vip_type", mediaExtend.getPayment_info());
            intent.putExtra("is_vertical", mediaExtend.getIs_vertical());
            intent.putExtra("is_sp", "5");
            GlobalApplication.getApplication().startActivity(intent);
            ReportData.getInstance().setVipFlag(isVip);
            ReportData.getInstance().setPlayEntrance("1");
            ReportData.getInstance().setMediaId(mediaExtend.getMedia_id());
            ReportData.getInstance().setMediaCategory("4");
            ReportData.getInstance().setVideoKind("2");
            ReportData.getInstance().setJumpType("4");
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if ("topicgroup".equalsIgnoreCase(actionTemplate)
                || "channeltopicgroup".equalsIgnoreCase(actionTemplate)) {
            // Topic groups and channel topic groups open NewsHomeActivity. The item's URL, name,
            // default tab index and media id tell that screen what to load and which tab and media
            // to focus.
            Intent intent = new Intent();
            intent.setClass(GlobalApplication.getApplication(), NewsHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent_url_key", mediaExtend.getUrl());
            intent.putExtra("intent_name_key", mediaExtend.getName());
            intent.putExtra("intent_default_tab_id_key", mediaExtend.getDefault_index());
            intent.putExtra("intent_default_media_id_key", mediaExtend.getMedia_id());
            GlobalApplication.getApplication().startActivity(intent);
            ReportData.getInstance().setJumpType("2");
            // Title wins over name for the entry name reported below.
            String name = TextUtils.isEmpty(mediaExtend.getTitle()) ?
                    mediaExtend.getName() : mediaExtend.getTitle();
            // Only home, all-channel and retrieval origins record anything. ACTIVITY_RETRIEVAL
            // only marks the retrieval origin, and ACTIVITY_RETRIEVAL_LIST or any other pos leaves
            // the entry names unchanged.
            switch (pos) {
                case ACTIVITY_HOME:
                    ReportData.getInstance().setHomeEntryName(name);
                    break;
                case ACTIVITY_ALL_CHANNEL:
                    ReportData.getInstance().setChannelEntryName(name);
                    break;
                case ACTIVITY_RETRIEVAL:
                    ReportData.getInstance().markFromRetrieval();
                    break;
            }
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if ("anchor".equalsIgnoreCase(actionTemplate)) {
            Intent intent = new Intent();
            intent.setClass(GlobalApplication.getApplication(), AnchorPlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The anchor id is turned into a String by prefixing "", and the report below stores
            // it with String.valueOf.
            intent.putExtra("anchor_id", "" + mediaExtend.getAnchor_id());
            GlobalApplication.getApplication().startActivity(intent);
            ReportData.getInstance().setJumpType("3");
            ReportData.getInstance().setContentId(String.valueOf(mediaExtend.getAnchor_id()));
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if ("channel".equalsIgnoreCase(actionTemplate)) {
            // The remaining launches through context add no FLAG_ACTIVITY_NEW_TASK, so they depend
            // on the caller passing an Activity context.
            Intent intent = new Intent(context, RetrieveActivity.class);
            intent.putExtra("intent_url_key", mediaExtend.getUrl());
            // Opens the retrieval screen in default-search mode on the item's default tab.
            intent.putExtra("intent_default_search_key", true);
            intent.putExtra("intent_default_tab_id_key", mediaExtend.getDefault_index());
            context.startActivity(intent);
            ReportData.getInstance().setJumpType("6");
            // For channel jumps the report's media id holds the item's name, not a media id.
            ReportData.getInstance().setMediaId(mediaExtend.getName());
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if ("second_channel".equalsIgnoreCase(actionTemplate)) {
            // Second-level channel pages get only the URL and report like "channel", with jump
            // type "6" and the name as media id.
            Intent intent = new Intent(context, SecondChannelActivity.class);
            intent.putExtra("intent_url_key", mediaExtend.getUrl());
            context.startActivity(intent);
            ReportData.getInstance().setJumpType("6");
            ReportData.getInstance().setMediaId(mediaExtend.getName());
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if ("viprecord".equalsIgnoreCase(actionTemplate)) {
            // The order list opens without any report fields set, so the click report sends
            // whatever ReportData already held.
            Intent intent = new Intent(context, OrderListActivity.class);
            context.startActivity(intent);
        } else if ("mplay".equalsIgnoreCase(actionTemplate)) {
            // Without a network the user gets a toast and the method returns at once, so nothing
            // opens and no click report is sent.
            if (!DeviceUtil2.isNetworkAvailable()) {
                GlobalApplication.getInstance().showToastRes(R.string.networkdisconnect);
                return;
            }
            String isVip = "1";
            if (!StringUtil.isEmptyString(mediaExtend.getVip_type()) &&
                    MediaConstant.isVipType(mediaExtend.getVip_type())) {
                isVip = "2";
            }
            Intent intent = new Intent(context, CommonPlayActivity.class);
            // NEW_TASK is added only when context is not an Activity, so a launch from an Activity
            // stays in the caller's task.
            if(!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("intent_id", mediaExtend.getMedia_id());
            context.startActivity(intent);

            ReportData.getInstance().setVipFlag(isVip);
            ReportData.getInstance().setPlayEntrance("1");
            ReportData.getInstance().setMediaId(mediaExtend.getMedia_id());
            ReportData.getInstance().setMediaCategory("1");
            ReportData.getInstance().setVideoKind("1");
            ReportData.getInstance().setJumpType("16");
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if ("mplay_youku".equalsIgnoreCase(actionTemplate)) {
            if (!DeviceUtil2.isNetworkAvailable()) {
                GlobalApplication.getInstance().showToastRes(R.string.networkdisconnect);
                return;
            }
            String isVip = "1";
            if (!StringUtil.isEmptyString(mediaExtend.getVip_type()) &&
                    MediaConstant.isVipType(mediaExtend.getVip_type())) {
                isVip = "2";
            }
            // Unlike "mplay", this launch always adds FLAG_ACTIVITY_NEW_TASK and marks the player
            // as youku.
            Intent intent = new Intent(context, CommonPlayActivity.class);
            intent.putExtra("intent_id", mediaExtend.getMedia_id());
            intent.putExtra("is_youku", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // The youku flag is set again after routing, since the earlier setYouku came from the
            // item's own fields.
            ReportData.getInstance().setYouku(true);
            ReportData.getInstance().setVipFlag(isVip);
            ReportData.getInstance().setPlayEntrance("1");
            ReportData.getInstance().setMediaId(mediaExtend.getMedia_id());
            ReportData.getInstance().setMediaCategory("1");
            ReportData.getInstance().setVideoKind("1");
            ReportData.getInstance().setJumpType("16");
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if ("vplay_youku".equalsIgnoreCase(actionTemplate)) {
            if (!DeviceUtil2.isNetworkAvailable()) {
                GlobalApplication.getInstance().showToastRes(R.string.networkdisconnect);
                return;
            }
            String isVip = "1";
            if (!StringUtil.isEmptyString(mediaExtend.getVip_type()) &&
                    MediaConstant.isVipType(mediaExtend.getVip_type())) {
                isVip = "2";
            }
            // The whole item goes to the youku short-video player along with its media id. The
            // report fields match "vplay" apart from the youku flag.
            Intent intent = new Intent(context, YoukuVideoPlayActivity.class);
            intent.putExtra("intent_youku_v_media_data", mediaExtend);
            intent.putExtra("intent_youku_v_media_id", mediaExtend.getMedia_id());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            ReportData.getInstance().setYouku(true);
            ReportData.getInstance().setVipFlag(isVip);
            ReportData.getInstance().setPlayEntrance("1");
            ReportData.getInstance().setMediaId(mediaExtend.getMedia_id());
            ReportData.getInstance().setMediaCategory("4");
            ReportData.getInstance().setVideoKind("2");
            ReportData.getInstance().setJumpType("4");
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if ("mplay_bestv".equalsIgnoreCase(actionTemplate)) {
            // This branch has no network check, so the detail page opens even offline, and the
            // click is still reported.
            Intent intent = new Intent(context,BestvDetailPageActivity.class);
            intent.putExtra("intent_id", mediaExtend.getMedia_id());
            context.startActivity(intent);
            String isVip = "1";
            if (!StringUtil.isEmptyString(mediaExtend.getVip_type()) &&
                    MediaConstant.isVipType(mediaExtend.getVip_type())) {
                isVip = "2";
            }
            ReportData.getInstance().setVipFlag(isVip);
            ReportData.getInstance().setPlayEntrance("1");
            ReportData.getInstance().setMediaId(mediaExtend.getMedia_id());
            ReportData.getInstance().setMediaCategory("1");
            ReportData.getInstance().setVideoKind("1");
            ReportData.getInstance().setJumpType("16");
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if("allchannel".equalsIgnoreCase(actionTemplate)) {
            // The all-channel page gets the item's URL, and the home entry name is the title
            // alone, with no fallback to name.
            Intent intent = new Intent(context, AllChannelActivity.class);
            intent.putExtra("intent_url", mediaExtend.getUrl());
            context.startActivity(intent);
            ReportData.getInstance().setJumpType("6");
            ReportData.getInstance().setHomeEntryName(mediaExtend.getTitle());
        } else if ("jumptab".equalsIgnoreCase(actionTemplate)) {
            // A jump-tab click opens nothing itself. It posts a TabSelectionEvent with the item's
            // type on the default EventBus for a subscriber to switch tabs. An empty type only
            // logs.
            if (!TextUtils.isEmpty(mediaExtend.getType())) {
                EventBus.getDefault().post(new TabSelectionEvent(mediaExtend.getType()));
            } else {
                Log.d("MediaClickHelper", "doMediaClick: jumptab type is invalid");
            }
        } else if ("mplay_mi".equalsIgnoreCase(actionTemplate)) {
            // The course screen receives the item's media id as its intent id.
            Intent intent = new Intent(context, MiCourseActivity.class);
            intent.putExtra("intent_id", mediaExtend.getMedia_id());
            context.startActivity(intent);
        } else if ("landing_ad".equalsIgnoreCase(actionTemplate)) {
            //落地页类型可点击
            Log.d("MediaClickHelper", "==推荐位点击跳转落地页或者活动页==url:" +
                    mediaExtend.getUrl() + "==mt:" + mediaExtend.getFs_material_type());
            // The web view opens only for items isLandAdvertMedia accepts, and it carries the item
            // and the "ftv_orange_remd" tag. Other landing-ad items open nothing but still reach
            // the click report.
            if (mediaExtend.isLandAdvertMedia()) {
                EntryManager.getInstance().openWebViewWithExtend(context, mediaExtend.getUrl(), mediaExtend, "ftv_orange_remd");
            }
        } else if("albumsearch".equalsIgnoreCase(actionTemplate) ||
                "albumblock".equalsIgnoreCase(actionTemplate)) {
            // Album search and album block open the retrieval list with the item's URL, name,
            // title and mtype.
            EntryManager.getInstance().openRetrieveList(context, mediaExtend.getUrl(), mediaExtend.getName(), mediaExtend.getTitle(),
                    false, mediaExtend.getMtype());
            // Unlike the topic-group switch, the default case catches ACTIVITY_RETRIEVAL,
            // ACTIVITY_RETRIEVAL_LIST and any other pos, and records them as retrieval entry
            // names.
            switch (pos) {
                case ACTIVITY_HOME:
                    ReportData.getInstance().setHomeEntryName(actionTitle);
                    break;
                case ACTIVITY_ALL_CHANNEL:
                    ReportData.getInstance().setChannelEntryName(actionTitle);
                    break;
                default:
                    ReportData.getInstance().setRetrievalEntryName(actionTitle);
                    break;
            }
        } else if ("long_detail_hot".equalsIgnoreCase(actionTemplate)) {
            // The hot-detail item opens the common player with its display template, media id as a
            // string, floor block id and its num as position.
            Intent intent = new Intent();
            intent.setClass(context,CommonPlayActivity.class);
            intent.putExtra("template", mediaExtend.getDisplay_template());
            intent.putExtra("intent_id",""+mediaExtend.getMedia_id());
            intent.putExtra("block_id",mediaExtend.getFloor_block_id());
            intent.putExtra("position",mediaExtend.getNum());
            context.startActivity(intent);
        } else if ("long_detail_special".equalsIgnoreCase(actionTemplate)) {
            // The special-detail item opens SpecialActivity with only the URL.
            Intent intent = new Intent();
            intent.setClass(context,SpecialActivity.class);
            intent.putExtra("intent_url", mediaExtend.getUrl());
            context.startActivity(intent);
        } else if ("long_detail_default".equalsIgnoreCase(actionTemplate)) {
            // The default detail item is handed to EntryManager.openDetail with its URL.
            EntryManager.getInstance().openDetail(mediaExtend.getUrl(), context);
        } else if ("long_detail_retrive".equalsIgnoreCase(actionTemplate)) {
            // The detail retrieval item opens RetrieveActivity with its name as title, in search
            // mode, and with its num as position.
            Intent intent = new Intent();
            intent.setClass(context,RetrieveActivity.class);
            intent.putExtra("intent_title_key", mediaExtend.getName());
            intent.putExtra("intent_url_key", mediaExtend.getUrl());
            intent.putExtra("intent_search_key", true);
            intent.putExtra("position",mediaExtend.getNum());
            context.startActivity(intent);
        } else if ("mplay".equalsIgnoreCase(actionTemplate) ||
                "hmedia".equalsIgnoreCase(actionTemplate)
                ) {
            EntryManager.getInstance().openCommonPlay(actionData, mediaExtend.getEpisode_id(), context, false);
            ReportData.getInstance().setJumpType("1");
            ReportData.getInstance().setMediaId(mediaExtend.getMedia_id());
            String mediaType = "1";
            if (!StringUtil.isEmptyString(mediaExtend.getVip_type()) &&
                    HomeConstant.isNotFree(mediaExtend.getVip_type())) {
                mediaType = "2";
            }

            ReportData.getInstance().setVipFlag(mediaType);
            ReportData.getInstance().setVideoKind("1");
        } else if ("mplay_youku".equalsIgnoreCase(actionTemplate)) {
            EntryManager.getInstance().openCommonPlay(actionData, mediaExtend.getEpisode_id(), context, true);
            ReportData.getInstance().setJumpType("1");
            ReportData.getInstance().setMediaId(mediaExtend.getMedia_id());
            String mediaType = "1";
            if (!StringUtil.isEmptyString(mediaExtend.getVip_type()) &&
                    HomeConstant.isNotFree(mediaExtend.getVip_type())) {
                mediaType = "2";
            }
            ReportData.getInstance().setVipFlag(mediaType);
            ReportData.getInstance().setVideoKind("1");
        } else if ("baby_info".equals(actionTemplate)) {
            // Opens the child settings screen with no extras.
            Intent intent = new Intent();
            intent.setClass(context, ChildSettingsActivity.class);
            context.startActivity(intent);
        } else if ("collect".equals(actionTemplate) ||
                "history".equals(actionTemplate)) {
            // Collect and history share one screen in user type 1. These keys match
            // case-sensitively, unlike most keys above.
            Intent intent = new Intent();
            intent.setClass(context, FavoriteActivity.class);
            intent.putExtra("user_type", 1);
            context.startActivity(intent);
        } else if ("fmedia".equals(actionTemplate)) {
            // Opens the media detail page from the action data. The VIP flag here uses
            // HomeConstant.isNotFree rather than MediaConstant.isVipType.
            Log.d("MediaClickHelper", "go to @media_detail_page");
            EntryManager.getInstance().openDetail(actionData, context);
            ReportData.getInstance().setJumpType("1");
            ReportData.getInstance().setMediaId(mediaExtend.getMedia_id());
            String mediaType = "1";
            if (!StringUtil.isEmptyString(mediaExtend.getVip_type()) &&
                    HomeConstant.isNotFree(mediaExtend.getVip_type())) {
                mediaType = "2";
            }
            ReportData.getInstance().setVipFlag(mediaType);
            ReportData.getInstance().setVideoKind("1");
        } else if ("child_vip_films".equals(actionTemplate)) {
            // With a cached VIP entry URL the list opens at once under the localized child VIP
            // title.
            if (!TextUtils.isEmpty(ChildVIPManager.getInstance().getVipEntryUrl())) {
                EntryManager.getInstance().openRetrieveListWithUser(context, ChildVIPManager.getInstance().getVipEntryUrl(),
                        context.getResources().getString(R.string.child_vip_movies_title),
                        context.getResources().getString(R.string.child_vip_movies_title),
                        false, 1, "");
            } else {
                // Otherwise the entry is loaded asynchronously, and the click report below goes
                // out before the load ends. The list opens only if the callback reports vipType 1,
                // and then it uses the item's name as title. A load error opens nothing.
                ChildVIPManager.getInstance().loadVipEntry(new ChildVIPManager.LoadVipEntryCallBack() {
                    @Override
                    public void onLoadEnd(String vipEntry, int vipType) {
                        if (vipType == 1) {
                            EntryManager.getInstance().openRetrieveListWithUser(context, vipEntry,
                                    mediaExtend.getName(),
                                    mediaExtend.getName(), false, 1, "");
                        }
                    }

                    @Override
                    public void onLoadError() {

                    }
                });
            }
        } else if ("vippay".equals(actionTemplate)) {
            // Hands off to PayEntry to start the VIP purchase flow.
            PayEntry.launchVipBuy(context);
        } else if ("baby_search".equals(actionTemplate)) {
            // Both search keys open the same search screen. "baby_search" passes user type 1 and
            // "movie_search" passes 0.
            Intent intent = new Intent();
            intent.setClass(context, NewSearchActivity.class);
            intent.putExtra("user_type", 1);
            context.startActivity(intent);
        } else if ("movie_search".equals(actionTemplate)) {
            Intent intent = new Intent();
            intent.setClass(context, NewSearchActivity.class);
            intent.putExtra("user_type", 0);
            context.startActivity(intent);
        } else if ("recipe".equals(actionTemplate)) {
            // The recipe screen gets the default index as the title index and the media id as the
            // recipe index.
            Intent intent = new Intent(context, FoodsActivity.class);
            Log.d("MediaClickHelper", "==跳转菜谱==" +
                    mediaExtend.getDefault_index() + "==" + mediaExtend.getMedia_id());
            intent.putExtra("titleIndex", mediaExtend.getDefault_index());
            intent.putExtra("recipeIndex", mediaExtend.getMedia_id());
            context.startActivity(intent);
        } else if ("long_media_rank".equals(actionTemplate)) {
            // The rank screen loads from the item's URL.
            Intent intent = new Intent(context, RankActivity.class);
            intent.putExtra("intent_rank_url", mediaExtend.getUrl());
            context.startActivity(intent);
        } else if ("verticaltopicgroup".equals(actionTemplate)) {
            // Vertical topic groups open the vertical group player with the item's URL as tab URL,
            // always in a new task.
            Intent intent = new Intent(context, VerticalGroupPlayerActivity.class);
            intent.putExtra("intent_tab_url", mediaExtend.getUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if ("fulltopicgroup".equalsIgnoreCase(actionTemplate)) {
            // Full-screen topic groups take the same extras and do the same reporting as
            // "topicgroup", but open FullScreenGroupActivity.
            Intent intent = new Intent();
            intent.setClass(GlobalApplication.getApplication(), FullScreenGroupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent_url_key", mediaExtend.getUrl());
            intent.putExtra("intent_name_key", mediaExtend.getName());
            intent.putExtra("intent_default_tab_id_key", mediaExtend.getDefault_index());
            intent.putExtra("intent_default_media_id_key", mediaExtend.getMedia_id());
            GlobalApplication.getApplication().startActivity(intent);
            ReportData.getInstance().setJumpType("2");
            String name = TextUtils.isEmpty(mediaExtend.getTitle()) ?
                    mediaExtend.getName() : mediaExtend.getTitle();
            switch (pos) {
                case ACTIVITY_HOME:
                    ReportData.getInstance().setHomeEntryName(name);
                    break;
                case ACTIVITY_ALL_CHANNEL:
                    ReportData.getInstance().setChannelEntryName(name);
                    break;
                case ACTIVITY_RETRIEVAL:
                    ReportData.getInstance().markFromRetrieval();
                    break;
            }
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
        } else if ("star".equalsIgnoreCase(actionTemplate)) {
            // Opens the actor page with the actor id as a string.
            Intent intent = new Intent();
            intent.setClass(GlobalApplication.getApplication(), ActorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("actor_id", "" + mediaExtend.getActor_id());
            GlobalApplication.getApplication().startActivity(intent);
            // Returning here skips the click report.
            return;
        }
        // the actor page and the offline early returns are not reported
        ReportUtil.reportClick(ReportData.getInstance());
    }

    /**
     * Returns the id that identifies the click target for the recommendation report. Anchors give
     * the anchor id as a string, short videos and movie plays the media id, topics the topic id,
     * topic groups the name or else the title, and tag topics the tag id. Any other key, including
     * one that is null or empty, returns null.
     */
    public static String resolveActionId(String actionTemplate, MediaExtend mediaExtend) {
        String actionId = null;

        if ("anchor".equalsIgnoreCase(actionTemplate)) {
            actionId = String.valueOf(mediaExtend.getAnchor_id());
        } else if ("vplay".equalsIgnoreCase(actionTemplate) ||
                "vplay_youku".equalsIgnoreCase(actionTemplate)) {
            actionId = mediaExtend.getMedia_id();
        } else if ("vtopic".equalsIgnoreCase(actionTemplate) ||
                "mtopic_youku".equalsIgnoreCase(actionTemplate) ||
                "mtopic".equalsIgnoreCase(actionTemplate)) {
            actionId = mediaExtend.getTopic_id();
        } else if ("topicgroup".equalsIgnoreCase(actionTemplate) ||
                "channeltopicgroup".equalsIgnoreCase(actionTemplate) ||
                "fulltopicgroup".equalsIgnoreCase(actionTemplate)) {
            // Name wins over title here, the reverse of the entry-name choice in doMediaClick.
            actionId = TextUtils.isEmpty(mediaExtend.getName()) ?
                    mediaExtend.getTitle() : mediaExtend.getName();
        } else if ("mplay".equalsIgnoreCase(actionTemplate) ||
                "mplay_youku".equals(actionTemplate)) {
            actionId = mediaExtend.getMedia_id();
        } else if ("tagtopic".equalsIgnoreCase(actionTemplate)) {
            actionId = mediaExtend.getTag_id();
        }

        return actionId;
    }

    /**
     * Handles a renew click in the waterfall. It widens the span stored for the item's width,
     * redraws the item's whole section, and restarts item-show reporting. It returns false when
     * there is no layout manager and true once the work is done.
     */
    public static boolean doRenewClick(RenewItem item, int position, WaterfallSectionAdapter adapter,
                                       WaterfallLayoutManager layoutManager) {
        // A null layout manager ends the call before any span changes, so nothing is redrawn.
        if (layoutManager == null) {
            return false;
        }

        // Finds the section holding the clicked position, plus its first adapter position and item
        // count, so only that section is redrawn.
        int section = adapter.getSectionForPosition(position);
        int posStart = adapter.getPositionForSection(section);
        int posCount = adapter.getItemCountForSection(section);
        // Reads the span stored for the item's width and stores span + height - 1 in its place.
        // For example span 3 and height 2 give 4. Each later renew click grows the value again.
        int span = WaterfallTemplates.getSpan(item.getItemWidth());
        WaterfallTemplates.setSpan(item.getItemWidth(), span + item.getItemHeight() - 1);
        Log.d("MediaClickHelper", "doRenewClick notifyItemRangeChanged positionStart:" + posStart + ", itemCount:" + posCount);
        // The whole section is marked changed so its items are laid out again with the new span.
        adapter.notifyItemRangeChanged(posStart, posCount);
        // Show reporting restarts after the notify, so it covers the items as they look after the
        // span change.
        layoutManager.startItemShowReport();

        return true;
    }
}
