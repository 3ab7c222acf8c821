/*
 * Holds one media or advert entry as a mutable bean on top of MediaBase. Most members are plain
 * accessors, but a few getters derive their result from several fields. getVip_type picks a
 * payment entry by device channel, getAction_data builds and stores a target from action_template
 * and the id fields, and the is…Media predicates combine isAdvertCast with format fields.
 * writeToParcel and CREATOR move a fixed subset of fields across a Parcel in one shared order, so
 * both lists must change together. Fields outside that subset, such as relate_content, items and
 * the monitor arrays, come back at their initial values after unparcelling.
 */
package tv.fun.orange.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.utils.ApiUrls;

/**
 * Implements Cloneable so that clone() can call super.clone(); see clone() for what it returns
 * when that call throws.
 */
public class MediaExtend extends MediaBase implements Parcelable, Cloneable {

    /**
     * Routing key read by isShortPlay, isYouKuActionTemplate and the branches of getAction_data;
     * it is parceled, while style_template below is not.
     */
    private String action_template; // vplay
    private String style_template;

    private String anchor_name;
    /**
     * Raw value stored by setVip_type; getVip_type returns it only when payment_info is empty and
     * isYouku() holds.
     */
    private String vip_type;
    private long channel_id; //频道id
    private int is_vertical;  //是否是竖屏海报
    private String mtype;
    /**
     * Stored as int though exposed as String: getTopic_id turns an unset value into "0", and
     * setTopic_id only accepts digit strings.
     */
    private int topic_id;
    private String corner_tag;
    private String duration;// 时长
    /**
     * Besides its own use, a non-empty url is one of the three conditions of isLandAdvertMedia.
     */
    private String url; //用于长视频APP
    /**
     * Also returned as action_data for the vplay, hmedia and fmedia templates, and required to be
     * non-empty by isFeedH5AdMedia.
     */
    private String media_id; //短剧编号
    private String img;
    private String video_des;  //底层标签
    /**
     * Compared with "h5", ignoring case, in isLandAdvertMedia.
     */
    private String fs_material_type; //底层标签
    /**
     * Checked by isFeedH5AdMedia (equal to "h5" ignoring case) and by isFeedImageAdMedia (through
     * AdFormat.isImageFormat).
     */
    private String format; //标签
    private String source; //源
    private int time; //倒计时
    private String adMark;//广告标示
    /**
     * Gate for all three ad predicates: while it is false they return false whatever the format
     * fields hold.
     */
    private boolean isAdvertCast;
    /**
     * transient keeps it out of Java serialization, and writeToParcel skips it too, so a copy made
     * through a Parcel starts with false.
     */
    private transient boolean isUserGuideAd;
    private String bg_img; //底片

    private String tab; //左侧tab类型
    private String content_id;  //节目单的

    private String original_id;

    public String getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(String originalId) {
        original_id = originalId;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    private String lvideo_des;

    public String getLvideo_des() {
        return lvideo_des;
    }

    public void setLvideo_des(String lvideo_des) {
        this.lvideo_des = lvideo_des;
    }

    /**
     * Overrides the base accessors with this class's own mtype field, which is the one
     * writeToParcel and CREATOR carry.
     */
    @Override
    public String getMtype() {
        return mtype;
    }

    @Override
    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    private int actor_id;  //演员id

    private int floor_block_id;  //楼层id

    //英雄榜标题
    private String matchTitle;

    /**
     * Monitor beans for views and clicks; neither array is parceled or printed by toString.
     */
    private MonitorViewBean[] view;
    private MonitorViewBean[] click;

    public MonitorViewBean[] getView() {
        return view;
    }

    public void setView(MonitorViewBean[] view) {
        this.view = view;
    }

    public MonitorViewBean[] getClick() {
        return click;
    }

    public void setClick(MonitorViewBean[] click) {
        this.click = click;
    }

    public boolean isAdvertCast() {
        return isAdvertCast;
    }

    public void setAdvertCast(boolean advertCast) {
        isAdvertCast = advertCast;
    }

    public boolean isUserGuideAd() {
        return isUserGuideAd;
    }

    public void setUserGuideAd(boolean userGuideAd) {
        isUserGuideAd = userGuideAd;
    }

    public int getIs_vertical() {
        return is_vertical;
    }

    public void setIs_vertical(int is_vertical) {
        this.is_vertical = is_vertical;
    }

    /**
     * start and end are left out of the Parcel, so they read back as 0 after unparcelling.
     */
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    //操作时长、节目长度
    private int play_time_in_seconds;
    /**
     * Like play_time_in_seconds above, this and the playback fields that follow it are not
     * parceled.
     */
    private int play_duration;
    private int play_end;
    private int is_single;
    //电视剧几集
    private String episode_index;

    public int getActor_id() {
        return actor_id;
    }

    public void setActor_id(int actor_id) {
        this.actor_id = actor_id;
    }

    /**
     * Nested item of the same type; toString prints it in place, but writeToParcel leaves it out.
     */
    private MediaExtend relate_content;

    public MediaExtend getRelate_content() {
        return relate_content;
    }

    public void setRelate_content(MediaExtend relate_content) {
        this.relate_content = relate_content;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change what getVip_type
     * chooses.
     */
    public ArrayList<VipData> getPayment_info() {
        return payment_info;
    }

    public void setPayment_info(ArrayList<VipData> payment_info) {
        this.payment_info = payment_info;
    }

    private String content_url;
    private String focus;
    private String current_round;
    private String create_time;

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public String getCurrent_round() {
        return current_round;
    }

    public void setCurrent_round(String current_round) {
        this.current_round = current_round;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Chooses the VIP type in two ways. With payment_info null or empty, it returns vip_type only
     * if isYouku() holds, else null. Otherwise it walks the list in order and returns the payment
     * of the first entry whose brand equals DeviceUtil2.getChannel() or is "0". Neither rule
     * outranks the other, so for entries [brand "0" gives A, brand matching the channel gives B]
     * the result is A. If no entry matches, null is returned even when vip_type is set.
     */
    @Override
    public String getVip_type() {
        if (payment_info == null || payment_info.size() == 0) {
            return isYouku() ? vip_type : null; //指定只有优酷
        } else {
            //取与当前设备品牌匹配的,或 "brand":"0"(对所有硬件开放)的第一条
            for (int i = 0; i < payment_info.size(); i++) {
                if (DeviceUtil2.getChannel().equals(payment_info.get(i).getBrand())) {
                    return payment_info.get(i).getPayment();
                } else if ("0".equals(payment_info.get(i).getBrand())) {
                    return payment_info.get(i).getPayment();
                }
            }
            return null;
        }
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public void setMatchTitle(String matchTitle) {
        this.matchTitle = matchTitle;
    }

    /**
     * Per-brand payment entries; after unparcelling this is never null, because CREATOR always
     * builds a fresh list, possibly empty.
     */
    private ArrayList<VipData> payment_info;

    /**
     * Starts as "" rather than null on new objects; the parcel path overwrites it with whatever
     * string was written.
     */
    private String aword = "";
    private String score;
    private String[] countries;
    private String[] categories;
    private String upinfo;
    private boolean is_end; // 是否全集
    private String release_year;

    public String getAword() {
        return aword;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    //来源为 17172 时是优酷
    public boolean isYouku() {
        // Exact, case-sensitive match, so a null source gives false; getVip_type and
        // getLongVideoSource both branch on this result.
        return "17172".equals(source);
    }

    /**
     * Case-insensitive match against three fixed template names; a null action_template gives
     * false, since equalsIgnoreCase on a literal returns false for null.
     */
    public boolean isYouKuActionTemplate() {
        if (
                "mtopic_youku".equalsIgnoreCase(action_template)
                        || "vplay_youku".equalsIgnoreCase(action_template)
                        || "mplay_youku".equalsIgnoreCase(action_template)
        ) {
            return true;
        } else {
            return false;
        }
    }

    public String[] getCountries() {
        return countries;
    }

    public void setCountries(String[] countries) {
        this.countries = countries;
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public String getUpinfo() {
        return upinfo;
    }

    public void setUpinfo(String upinfo) {
        this.upinfo = upinfo;
    }

    public boolean isIs_end() {
        return is_end;
    }

    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }

    public String getRelease_year() {
        return release_year;
    }

    public void setRelease_year(String release_year) {
        this.release_year = release_year;
    }


    private String activity_template; //mkayd

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    public String getActivity_template() {
        return activity_template;
    }

    public void setActivity_template(String activity_template) {
        this.activity_template = activity_template;
    }

    /**
     * True only for "vplay" or "lplay" in any letter case; getAction_data has a branch for "vplay"
     * but none for "lplay".
     */
    public boolean isShortPlay() {
        return "vplay".equalsIgnoreCase(action_template)
                || "lplay".equalsIgnoreCase(action_template);
    }

    /**
     * Written by setAction_data and also, as a side effect, by getAction_data; not parceled.
     */
    private String action_data;

    /**
     * Recomputes and caches action_data when action_template is recognised; otherwise it returns
     * whatever was stored last. Branches run in order: vplay (any case), hmedia or fmedia (exact
     * case) give getMedia_id(); vtopic or fvtopic give ApiUrls.topicUrl of topic_id; tagtopic
     * gives ApiUrls.vretrieveTagUrl(tag_id); MediaConstant.isTopicType gives
     * ApiUrls.mediaTopicUrl. A template that matches an earlier branch never reaches isTopicType.
     * For example, "VTOPIC" with topic_id 12 yields topicUrl("12"), and with topic_id unset it
     * yields topicUrl("0").
     */
    public String getAction_data() {
        if (
                "vplay".equalsIgnoreCase(action_template)
                        || "hmedia".equals(action_template)
                        || "fmedia".equals(action_template)
        ) {
            // Any value passed to setAction_data is replaced here on every call for these
            // templates.
            action_data = getMedia_id();
        } else if ("vtopic".equalsIgnoreCase(action_template)
                || "fvtopic".equalsIgnoreCase(action_template)) {
            action_data = ApiUrls.topicUrl(String.valueOf(topic_id));
        } else if ("tagtopic".equalsIgnoreCase(action_template)) {
            action_data = ApiUrls.vretrieveTagUrl(tag_id);
        } else if (MediaConstant.isTopicType(action_template)) {
            action_data = ApiUrls.mediaTopicUrl(String.valueOf(topic_id));
        }
        return action_data;
    }


    //角标
    private String corner_type;
    private String corner_name;
    private String corner_color;

    private MediaEffects effects;

    private String update_to;

    public String getCorner_type() {
        return corner_type;
    }

    public void setCorner_type(String corner_type) {
        this.corner_type = corner_type;
    }

    public String getCorner_tag() {
        return corner_tag;
    }

    public void setCorner_tag(String corner_tag) {
        this.corner_tag = corner_tag;
    }

    private String commodity_id;  //影票商品ID

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    /**
     * Never returns null: an unset id comes back as "0".
     */
    public String getTopic_id() {
        return String.valueOf(topic_id);
    }

    /**
     * Ignores null, empty or non-digit input and leaves the previous id in place, so "-5" and
     * "12a" change nothing, while "0042" becomes 42. A digit string beyond int range, such as
     * "99999999999", makes Integer.parseInt throw NumberFormatException.
     */
    public void setTopic_id(String topic_id) {
        if (!TextUtils.isEmpty(topic_id) && TextUtils.isDigitsOnly(topic_id))
            this.topic_id = Integer.parseInt(topic_id);
    }

    public String getPlay_id() {
        return play_id;
    }

    public void setPlay_id(String play_id) {
        this.play_id = play_id;
    }

    public String getPositive_id() {
        return positive_id;
    }

    public void setPositive_id(String positive_id) {
        this.positive_id = positive_id;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    //long play    关联 节目ID
    private String play_id;
    private String positive_id; //长视频正片id
    /**
     * Passed to ApiUrls.vretrieveTagUrl by getAction_data for the tagtopic template; neither it
     * nor tag_name is parceled.
     */
    private String tag_id;
    private String tag_name;

    private int medal_index; //勋章

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMedal_index() {
        return medal_index;
    }

    public void setMedal_index(int medal_index) {
        this.medal_index = medal_index;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getDefault_index() {
        return default_index;
    }

    public void setDefault_index(String default_index) {
        this.default_index = default_index;
    }

    public String getCarousel_id() {
        return carousel_id;
    }

    public void setCarousel_id(String carousel_id) {
        this.carousel_id = carousel_id;
    }

    public String getDisplay_style() {
        return display_style;
    }

    public void setDisplay_style(String display_style) {
        this.display_style = display_style;
    }

    public String getDisplay_time() {
        return display_time;
    }

    public void setDisplay_time(String display_time) {
        this.display_time = display_time;
    }

    //default show  index
    private String default_index;
    private String carousel_id;
    //order ,box....
    private String display_style;
    // 播出时间
    private String display_time;
    private String price; //会员价格
    private String display_template;

    //说明 如何领取福利
    private String instruction;
    //是否vip视频
    private boolean is_vip;
    private String filmTicketNumber;
    private String validEndTime;
    private String vipLevel;
    //跳转活动ID
    private String activityId;
    //气泡 资源（图片）
    private String displayImg;
    private String displayType;
    //h5 链接地址
    private String actionurl;
    //跳转协议 类型（mkayd,mpay vplay 等）
    private String type;
    //按钮资源（图片）
    private String actionImg;
    //按钮距离顶部留白距离
    private int buttonY;
    //按钮之间的间隔
    private int buttonSpace;
    //按钮集合
    private List<MultipleButton> buttons;
    //主播id
    private int anchor_id;
    //主播头像
    private String anchor_icon;
    private String package_name;
    private String block_id;
    private String review_id;
    private boolean recommendShow;//是否显示推荐
    private String stp;//推荐统计
    private String title_img;
    private String screen_img;//x组件大图

    /**
     * List of related items; not parceled, so it is null after unparcelling.
     */
    private List<HotMediaInfo> MPlayinfos;//榜单关联的短剧

    private String realPrice;//外显价格
    private String ad_id;//广告ID

    public String getReview_id() {
        return review_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    //是否是带落地页地址的 h5 广告
    public boolean isLandAdvertMedia() {
        // All three conditions must hold: the ad flag is set, fs_material_type is "h5" in any
        // case, and url is non-empty.
        return isAdvertCast && "h5".equalsIgnoreCase(fs_material_type) && !TextUtils.isEmpty(url);
    }

    //是否是信息流广告 h5
    public boolean isFeedH5AdMedia() {
        // Same gate as isLandAdvertMedia, but keyed on format instead of fs_material_type and on
        // media_id instead of url.
        return isAdvertCast && "h5".equalsIgnoreCase(format) && !TextUtils.isEmpty(media_id);
    }

    //是否是信息流广告 图片
    public boolean isFeedImageAdMedia() {
        // Only the ad flag and AdFormat.isImageFormat decide this; no id or url is needed.
        return isAdvertCast && AdFormat.isImageFormat(format);
    }

    public String getAdMark() {
        return adMark;
    }

    public void setAdMark(String adMark) {
        this.adMark = adMark;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getVideo_des() {
        return video_des;
    }

    public void setVideo_des(String video_des) {
        this.video_des = video_des;
    }

    public String getFs_material_type() {
        return fs_material_type;
    }

    public void setFs_material_type(String fs_material_type) {
        this.fs_material_type = fs_material_type;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getAnchor_name() {
        return anchor_name;
    }

    public void setAnchor_name(String anchor_name) {
        this.anchor_name = anchor_name;
    }

    public String getAnchor_icon() {
        return anchor_icon;
    }

    public void setAnchor_icon(String anchor_icon) {
        this.anchor_icon = anchor_icon;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getMedia_name() {
        return media_name;
    }

    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }

    public String getMedia_img() {
        return media_img;
    }

    public void setMedia_img(String media_img) {
        this.media_img = media_img;
    }

    public List<HotMediaInfo> getMPlayinfos() {
        return MPlayinfos;
    }

    public void setMPlayinfos(List<HotMediaInfo> MPlayinfos) {
        this.MPlayinfos = MPlayinfos;
    }

    public void setAction_data(String action_data) {
        this.action_data = action_data;
    }

    /**
     * Stores the raw value only; getVip_type may still ignore it when payment_info has entries or
     * isYouku() is false.
     */
    @Override
    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDisplay_template() {
        return display_template;
    }

    public void setDisplay_template(String display_template) {
        this.display_template = display_template;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getFilmTicketNumber() {
        return filmTicketNumber;
    }

    public void setFilmTicketNumber(String filmTicketNumber) {
        this.filmTicketNumber = filmTicketNumber;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDisplayImg() {
        return displayImg;
    }

    public void setDisplayImg(String displayImg) {
        this.displayImg = displayImg;
    }

    public String getActionurl() {
        return actionurl;
    }

    public void setActionurl(String actionurl) {
        this.actionurl = actionurl;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionImg() {
        return actionImg;
    }

    public void setActionImg(String actionImg) {
        this.actionImg = actionImg;
    }

    public int getButtonY() {
        return buttonY;
    }

    public void setButtonY(int buttonY) {
        this.buttonY = buttonY;
    }

    public int getButtonSpace() {
        return buttonSpace;
    }

    public void setButtonSpace(int buttonSpace) {
        this.buttonSpace = buttonSpace;
    }

    public List<MultipleButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<MultipleButton> buttons) {
        this.buttons = buttons;
    }

    /**
     * Overrides the base accessor with this class's own media_id field; getAction_data reads the
     * id through this method.
     */
    @Override
    public String getMedia_id() {
        return media_id;
    }

    @Override
    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    private String media_name;
    private String channel_name;
    private String media_img;
    private String avatar;

    private MediaConstant.PageType pageType;

    public MediaConstant.PageType getPageType() {
        return pageType;
    }

    public void setPageType(MediaConstant.PageType pageType) {
        this.pageType = pageType;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public String getScreen_img() {
        return screen_img;
    }

    public void setScreen_img(String screen_img) {
        this.screen_img = screen_img;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getBlock_id() {
        return block_id;
    }

    public void setBlock_id(String block_id) {
        this.block_id = block_id;
    }

    public String getCorner_name() {
        return corner_name;
    }

    public void setCorner_name(String corner_name) {
        this.corner_name = corner_name;
    }

    public String getCorner_color() {
        return corner_color;
    }

    public void setCorner_color(String corner_color) {
        this.corner_color = corner_color;
    }

    public MediaEffects getEffects() {
        return effects;
    }

    public void setEffects(MediaEffects effects) {
        this.effects = effects;
    }

    public String getUpdate_to() {
        return update_to;
    }

    public void setUpdate_to(String update_to) {
        this.update_to = update_to;
    }

    private long update_time;  //剧集更新时间

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public boolean isRecommendShow() {
        return recommendShow;
    }

    public void setRecommendShow(boolean recommendShow) {
        this.recommendShow = recommendShow;
    }

    public String getStp() {
        return stp;
    }

    public void setStp(String stp) {
        this.stp = stp;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    private String channel_url;

    public String getChannel_url() {
        return channel_url;
    }

    public void setChannel_url(String channel_url) {
        this.channel_url = channel_url;
    }

    private int imgResId;

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    /**
     * Returns the result of super.clone() typed as Object, so callers must cast. If
     * CloneNotSupportedException is thrown, its stack trace is printed and null is returned
     * instead.
     */
    @Override
    public Object clone(){
        Object o = null;
        try {
            o =  (MediaExtend)(super.clone());
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Nested list of items of the same type; it is neither parceled nor printed by toString.
     */
    private ArrayList<MediaExtend> items;  // 榜单和每个shortPlay play的数据链表



    public ArrayList<MediaExtend> getItems() {
        return items;
    }

    public void setItems(ArrayList<MediaExtend> items) {
        this.items = items;
    }

    public String getStyle_template() {
        return style_template;
    }

    public void setStyle_template(String style_template) {
        this.style_template = style_template;
    }

    /** 榜单索引 **/
    private int num = 0;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Holds the same "0" that getVip_type compares as a literal brand; that method does not read
     * this constant.
     */
    public static final String ALL_CHANNEL = "0";

    /**
     * Not parceled, so it reads back as 0 after unparcelling.
     */
    private long total_vv;//总播放量

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getTotal_vv() {
        return total_vv;
    }

    public void setTotal_vv(long total_vv) {
        this.total_vv = total_vv;
    }

    private long operation_time; //操作开始时间
    private int anchor_has_update; //主播是否有更新

    public long getOperation_time() {
        return operation_time;
    }

    public void setOperation_time(long operation_time) {
        this.operation_time = operation_time;
    }

    public int getAnchor_has_update() {
        return anchor_has_update;
    }

    public long getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

    public void setAnchor_has_update(int anchor_has_update) {
        this.anchor_has_update = anchor_has_update;
    }

    private boolean isRecommendAnchor;//是否是推荐

    public void setIsRecommendAnchor(boolean isRecommend) {
        this.isRecommendAnchor = isRecommend;
    }

    public boolean isRecommendAnchor() {
        return isRecommendAnchor;
    }

    /**
     * Flattens this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or
     *              {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with CREATOR.createFromParcel, which reads each value back
        // by position. Inserting, removing or reordering a line here without the same change there
        // shifts every later field into the wrong slot.
        dest.writeString(media_id);
        dest.writeString(original_id);
        // name, title, poster, still and icon are inherited fields; the read side keeps them at
        // the same positions.
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(mtype);// 短剧；专辑；用户推荐
        dest.writeString(poster);
        dest.writeString(still);

        dest.writeString(icon);
        dest.writeString(aword);
        dest.writeString(score);
        dest.writeString(source);
        dest.writeString(upinfo);
        dest.writeString(action_template);
        dest.writeString(activity_template);
        dest.writeString(display_style);
        dest.writeString(release_year);
        dest.writeString(display_time);
        // Booleans go out as one byte, 1 or 0, and are read back as byte != 0; is_vip,
        // recommendShow and isAdvertCast use the same scheme.
        dest.writeByte((byte) (is_end ? 1 : 0));
        dest.writeString(price);
        dest.writeString(commodity_id);
        // The raw int is written, not the String form from getTopic_id.
        dest.writeInt(topic_id);
        dest.writeString(play_id);
        dest.writeString(positive_id);
        dest.writeString(default_index);
        dest.writeString(carousel_id);
        dest.writeString(corner_type);
        dest.writeString(corner_tag);
        dest.writeString(corner_name);
        dest.writeString(corner_color);
        dest.writeString(url);
        dest.writeString(bg_img);
        dest.writeString(instruction);
        dest.writeByte((byte) (is_vip ? 1 : 0));
        dest.writeString(filmTicketNumber);
        dest.writeString(validEndTime);
        dest.writeString(vipLevel);
        dest.writeString(activityId);
        dest.writeString(displayImg);
        dest.writeString(actionurl);
        dest.writeString(displayType);
        dest.writeString(type);
        dest.writeString(actionImg);
        dest.writeInt(buttonY);
        dest.writeInt(buttonSpace);
        dest.writeInt(medal_index);
        dest.writeString(display_template);
        dest.writeString(duration);
        dest.writeInt(anchor_id);
        dest.writeString(anchor_name);
        dest.writeString(anchor_icon);
        dest.writeString(package_name);
        dest.writeString(block_id);
        dest.writeString(img);
        dest.writeString(update_to);
        dest.writeByte((byte) (recommendShow ? 1 : 0));
        dest.writeString(stp);
        dest.writeString(title_img);
        dest.writeString(screen_img);
        dest.writeString(matchTitle);  //英雄榜
        // The stored vip_type is written, not the getVip_type() result, so the reading side makes
        // the same choice again from payment_info.
        dest.writeString(vip_type);
        dest.writeString(create_time);
        dest.writeString(current_round);
        dest.writeString(focus);
        dest.writeString(content_url);
        dest.writeLong(channel_id);
        // writeTypedList needs VipData to be Parcelable; it pairs with readTypedList and
        // VipData.CREATOR below.
        dest.writeTypedList(payment_info);
        dest.writeString(video_des);
        dest.writeString(fs_material_type);
        dest.writeString(format);
        dest.writeString(adMark);
        dest.writeInt(time);
        dest.writeByte((byte) (isAdvertCast ? 1 : 0));
        dest.writeString(content_id);
        dest.writeString(tab);
        // This is the last value written; a new field added after it must also be read last in
        // createFromParcel.
        dest.writeInt(is_vertical);
    }

    /**
     * Rebuilds an item with the no-argument constructor and assigns fields directly, in
     * writeToParcel's order. Fields it does not read keep their initial values, for example
     * style_template null and num 0.
     */
    public static final Creator<MediaExtend> CREATOR = new Creator<MediaExtend>() {
        @Override
        public MediaExtend createFromParcel(Parcel source) {
            MediaExtend mediaExtend = new MediaExtend();
            mediaExtend.media_id = source.readString();
            mediaExtend.original_id = source.readString();
            mediaExtend.name = source.readString();
            mediaExtend.title = source.readString();
            mediaExtend.mtype = source.readString();
            mediaExtend.poster = source.readString();
            mediaExtend.still = source.readString();
            mediaExtend.icon = source.readString();
            mediaExtend.aword = source.readString();
            mediaExtend.score = source.readString();
            mediaExtend.source = source.readString();
            mediaExtend.upinfo = source.readString();
            mediaExtend.action_template = source.readString();
            mediaExtend.activity_template = source.readString();
            mediaExtend.display_style = source.readString();
            mediaExtend.release_year = source.readString();
            mediaExtend.display_time = source.readString();
            mediaExtend.is_end = source.readByte() != 0;
            mediaExtend.price = source.readString();
            mediaExtend.commodity_id = source.readString();
            // Assigned directly, so the digit check in setTopic_id does not apply here.
            mediaExtend.topic_id = source.readInt();
            mediaExtend.play_id = source.readString();
            mediaExtend.positive_id = source.readString();
            mediaExtend.default_index = source.readString();
            mediaExtend.carousel_id = source.readString();
            mediaExtend.corner_type = source.readString();
            mediaExtend.corner_tag = source.readString();
            mediaExtend.corner_name = source.readString();
            mediaExtend.corner_color = source.readString();
            mediaExtend.url = source.readString();
            mediaExtend.bg_img = source.readString();
            mediaExtend.instruction = source.readString();
            mediaExtend.is_vip = source.readByte() != 0;
            mediaExtend.filmTicketNumber = source.readString();
            mediaExtend.validEndTime = source.readString();
            mediaExtend.vipLevel = source.readString();
            mediaExtend.activityId = source.readString();
            mediaExtend.displayImg = source.readString();
            mediaExtend.actionurl = source.readString();
            mediaExtend.displayType = source.readString();
            mediaExtend.type = source.readString();
            mediaExtend.actionImg = source.readString();
            mediaExtend.buttonY = source.readInt();
            mediaExtend.buttonSpace = source.readInt();
            mediaExtend.medal_index = source.readInt();
            mediaExtend.display_template = source.readString();
            mediaExtend.duration = source.readString();
            mediaExtend.anchor_id = source.readInt();
            mediaExtend.anchor_name = source.readString();
            mediaExtend.anchor_icon = source.readString();
            mediaExtend.package_name = source.readString();
            mediaExtend.block_id = source.readString();
            mediaExtend.img = source.readString();
            mediaExtend.update_to = source.readString();
            mediaExtend.recommendShow = source.readByte() != 0;
            mediaExtend.stp = source.readString();
            mediaExtend.title_img = source.readString();
            mediaExtend.screen_img = source.readString();
            mediaExtend.matchTitle = source.readString();  //英雄榜
            mediaExtend.vip_type = source.readString();
            mediaExtend.create_time = source.readString();
            mediaExtend.current_round = source.readString();
            mediaExtend.focus = source.readString();
            mediaExtend.content_url = source.readString();
            mediaExtend.channel_id = source.readLong();
            // A fresh list is always created and filled, so payment_info is never null after this;
            // with no entries read, getVip_type takes its empty-list branch.
            ArrayList<VipData> paymentInfo = new ArrayList<>();
            source.readTypedList(paymentInfo, VipData.CREATOR);
            mediaExtend.payment_info = paymentInfo;
            mediaExtend.video_des = source.readString();
            mediaExtend.fs_material_type = source.readString();
            mediaExtend.format = source.readString();
            mediaExtend.adMark = source.readString();
            mediaExtend.time = source.readInt();
            mediaExtend.isAdvertCast = source.readByte() != 0;
            mediaExtend.content_id = source.readString();
            mediaExtend.tab = source.readString();
            mediaExtend.is_vertical = source.readInt();
            return mediaExtend;
        }

        @Override
        public MediaExtend[] newArray(int size) {
            // Plain sized array, as Parcelable.Creator requires for typed arrays.
            return new MediaExtend[size];
        }
    };

    @Override
    public String toString() {
        // Prints a debugging subset of fields and appends relate_content's own toString in place,
        // or "null" when it is absent. title, payment_info and the monitor arrays are left out.
        return "MediaExtend{" +
                "action_template='" + action_template + '\'' +
                ", style_template='" + style_template + '\'' +
                ", anchor_name='" + anchor_name + '\'' +
                ", vip_type='" + vip_type + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", is_vertical='" + is_vertical + '\'' +
                ", mtype='" + mtype + '\'' +
                ", name='" + name + '\'' +
                ", topic_id=" + topic_id +
                ", corner_tag='" + corner_tag + '\'' +
                ", duration='" + duration + '\'' +
                ", url='" + url + '\'' +
                ", media_id='" + media_id + '\'' +
                ", img='" + img + '\'' +
                ", video_des='" + video_des + '\'' +
                ", fs_material_type='" + fs_material_type + '\'' +
                ", format='" + format + '\'' +
                ", source='" + source + '\'' +
                ", time=" + time +
                ", adMark='" + adMark + '\'' +
                ", isAdvertCast=" + isAdvertCast +
                ", bg_img=" + bg_img +
                ", tabType=" + tab +
                ", content_id=" + content_id +
                ", relate_content=" + ( relate_content == null ? "null" : relate_content.toString() ) +
                '}';
    }


    public String getEpisode_index() {
        return episode_index;
    }

    public void setEpisode_index(String episode_index) {
        this.episode_index = episode_index;
    }

    public int getPlay_time_in_seconds() {
        return play_time_in_seconds;
    }

    public void setPlay_time_in_seconds(int play_time_in_seconds) {
        this.play_time_in_seconds = play_time_in_seconds;
    }

    public int getPlay_end() {
        return play_end;
    }

    public void setPlay_end(int play_end) {
        this.play_end = play_end;
    }

    public int getIs_single() {
        return is_single;
    }

    public void setIs_single(int is_single) {
        this.is_single = is_single;
    }

    public int getPlay_duration() {
        return play_duration;
    }

    public void setPlay_duration(int play_duration) {
        this.play_duration = play_duration;
    }

    /**
     * Like update_index, relate_id and episode_id below, this field is not parceled.
     */
    private String episode_clarity;

    public String getEpisode_clarity() {
        return episode_clarity;
    }

    public void setEpisode_clarity(String episode_clarity) {
        this.episode_clarity = episode_clarity;
    }

    private String update_index;

    public String getUpdate_index() {
        return update_index;
    }

    public void setUpdate_index(String update_index) {
        this.update_index = update_index;
    }

    private String relate_id;

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    private String episode_id;

    public String getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Not parceled, and not printed by toString.
     */
    private String guildImg;

    public String getGuildImg() {
        return guildImg;
    }

    public void setGuildImg(String guildImg) {
        this.guildImg = guildImg;
    }


    public int getFloor_block_id() {
        return floor_block_id;
    }

    public void setFloor_block_id(int floor_block_id) {
        this.floor_block_id = floor_block_id;
    }

    /**
     * Array of tags, not parceled and not printed by toString.
     */
    private String[] tags;

    public String[] getTags() { return tags; }

    public void setTags(String[] tags) { this.tags = tags; }

    //长视频来源
    public String getLongVideoSource() {
        // Returns the same source value that isYouku() tests for when it holds; any other source,
        // null included, gets the fixed fallback string.
        return isYouku() ? "17172" : "obrilor";
    }
}
