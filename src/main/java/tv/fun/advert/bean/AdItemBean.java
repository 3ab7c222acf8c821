/*
 * Holds the fields of one advertisement item, filled through plain setters and read through
 * getters, plus a few derived values. Two time strings in HH:mm:ss form become second counts only
 * on demand: initMidTime fills the value getMidtime returns, and initCorShowTime fills the begin
 * and end seconds from set_time and playlength. Both derived values stay -1 until their init
 * method parses a string, so the inputs must be set before those calls. compareTo orders items by
 * begin second, so initCorShowTime must run on every item before a sort, or all items compare
 * equal at -1. Small predicates read format, link, qrcode_type, icon_url, material and time to
 * choose display options and to decide whether the item is usable.
 */
package tv.fun.advert.bean;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The natural order is by mCorBeginTime ascending. It does not match equals: two different items
 * with the same begin second compare as 0.
 */
public class AdItemBean implements Comparable<AdItemBean> {

    /**
     * action : 下载启动
     * position : mid
     */
    private String action;
    private String icon_url;
    private String qrcode_type;//二维码显示方式   left 显示在左下角  middle 显示在中间
    private int height_type;//高度  1/3的时候高度为 320 1/4的时候高度为 400 全屏的时候高度为 720 剩余的按1/2来处理
    private String position;
    private String intraframe_format;//插针类型 open内插   close 常规开屏
    private String video_des;//插针内的广告介绍信息
    private String fs_desnew;//插贴片内一行播放的广告介绍
    //---------------------------------------------------------------------------

    private int adId; //broadcastId
    private int matId;
    private long startDate;
    private long endDate;
    private long resTime;
    private String newdes;//展开后的文字，用于小窗口
    private String lvideo_des;// 展开后的视频介绍，用于大窗口
    private String tab;// 介绍视频 generalvideo 视频直播 videolive
    private String material;//资源地址
    private String checksum;
    private String format;
    private int time;

    private MonitorBean monitor;
    private String link;
    private String fs_des;
    private String fs_material_type;
    private String open_type;
    private String des;
    private String fs_desc;
    private String bgcolor;
    private String skip,nskip;
    private String default_image;

    private int skiptime;

    /**
     * Time-of-day text in HH:mm:ss form. initCorShowTime converts it to seconds, and an empty
     * value leaves both derived times unchanged.
     */
    private String set_time;
    /**
     * Added to the begin second to get mCorEndTime, so it counts seconds. It must be set before
     * initCorShowTime runs, because a later change is not picked up.
     */
    private int playlength;

    private int width;
    private int height;

    //set_time转换成的秒数
    private int mCorBeginTime = -1;

    /**
     * Begin second plus playlength. Like mCorBeginTime, it is -1 until initCorShowTime parses
     * set_time.
     */
    private int mCorEndTime = -1;

    private String repeat_number;//插贴片一次性最大播放次数
    private String ad_mark;//插针广告视频播放完是否显示广告标识
    private String location;//视频放置位置   headf 片头   mid 暂停播放并在视频播放中间播放  tail 片尾
    private String video_url;//广告视频的地址
    private String  video_length;//视频长度
    private boolean hide_ad_title = false;//是否隐藏广告左下角标
    /**
     * HH:mm:ss text that initMidTime parses into mMidTime.
     */
    private String midtime;
    /**
     * Seconds parsed from midtime. -1 means it was never parsed, was empty or failed to parse.
     */
    private int mMidTime =-1;

    //--------------- h5新增字段---------------------------------------
    private String h5_introduction;//介绍语句
    private String h5_background_url;//背景图片
    //--------------------------------------------------------------
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getLvideo_des() {
        return lvideo_des;
    }

    public void setLvideo_des(String lvideo_des) {
        this.lvideo_des = lvideo_des;
    }

    public String getNewdes() {
        return newdes;
    }

    public void setNewdes(String newdes) {
        this.newdes = newdes;
    }

    /**
     * Returns the parsed seconds, not the midtime string. The value is -1 until initMidTime has
     * succeeded.
     */
    public int getMidtime() {
        return mMidTime;
    }

    /**
     * Converts midtime to seconds. It parses midtime and the zero time with the same pattern and
     * subtracts the two, so the local time zone offset cancels out. For example "00:01:30" gives a
     * 90000 ms difference, stored as 90. An empty midtime changes nothing. A parse failure prints
     * the stack trace and leaves mMidTime as it was.
     */
    public void initMidTime(){

        if (!TextUtils.isEmpty(midtime)){
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date d1=null;
            try {
                d1 = sdf.parse(midtime);
            } catch(ParseException e) {
                e.printStackTrace();
            }

            if (d1 != null){
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                Date d2=null;
                try {
                    // Parsing "0:0:0" with the same pattern and default zone gives local midnight,
                    // the baseline subtracted below.
                    d2 = sdf2.parse("0:0:0");
                } catch(ParseException e) {
                    e.printStackTrace();
                }
                if (d2 != null){
                    long diff = d1.getTime() - d2.getTime();
                    // Integer division drops the milliseconds. The pattern has no millisecond
                    // field, so the difference is always whole seconds.
                    int second = (int)(diff/1000);
                    mMidTime = second;
                }

            }
        }
    }

    public String getH5_introduction() {
        return h5_introduction;
    }

    public void setH5_introduction(String h5_introduction) {
        this.h5_introduction = h5_introduction;
    }

    public String getH5_background_url() {
        return h5_background_url;
    }

    public void setH5_background_url(String h5_background_url) {
        this.h5_background_url = h5_background_url;
    }

    /**
     * True when icon_url is neither null nor empty.
     */
    public boolean showIcon(){
        return !TextUtils.isEmpty(icon_url) && !TextUtils.isEmpty(icon_url);
    }

    /**
     * True only when there is a link and qrcode_type is "middle" in any letter case. For example
     * "MIDDLE" with a link set gives true, while an empty link gives false whatever the type.
     */
    public boolean showMidQr(){
        return !TextUtils.isEmpty(qrcode_type)&& !TextUtils.isEmpty(link) && "middle".equalsIgnoreCase(qrcode_type);
    }

    /**
     * The same test as showMidQr but with "left", so for a given qrcode_type at most one of the
     * two returns true.
     */
    public boolean showLeftQr(){
        return !TextUtils.isEmpty(qrcode_type)&& !TextUtils.isEmpty(link) && "left".equalsIgnoreCase(qrcode_type);
    }
    public String getQrcode_type() {
        return qrcode_type;
    }

    public void setQrcode_type(String qrcode_type) {
        this.qrcode_type = qrcode_type;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getHeight_type() {
        return height_type;
    }

    public void setHeight_type(int height_type) {
        this.height_type = height_type;
    }

    public String getIntraframe_format() {
        return intraframe_format;
    }

    public void setIntraframe_format(String intraframe_format) {
        this.intraframe_format = intraframe_format;
    }

    public String getVideo_des() {
        return video_des;
    }

    public void setVideo_des(String video_des) {
        this.video_des = video_des;
    }

    public String getFs_desnew() {
        return fs_desnew;
    }

    public void setFs_desnew(String fs_desnew) {
        this.fs_desnew = fs_desnew;
    }

    /**
     * The literal is the receiver, so a null format simply gives false. The comparison ignores
     * case, so "GIF" also matches.
     */
    public boolean isGifAd() {
        return "gif".equalsIgnoreCase(format);
    }

    /**
     * Like isGifAd, this is null-safe and ignores case. "MP4" counts as a video ad.
     */
    public boolean isVideoAd() {
        return "mp4".equalsIgnoreCase(format);
    }

    public String getDefault_image() {
        return default_image;
    }

    public void setDefault_image(String default_image) {
        this.default_image = default_image;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getMatId() {
        return matId;
    }

    public void setMatId(int matId) {
        this.matId = matId;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }
    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getResTime() {
        return resTime;
    }

    public void setResTime(long resTime) {
        this.resTime = resTime;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }


    public MonitorBean getMonitor() {
        return monitor;
    }

    public void setMonitor(MonitorBean monitor) {
        this.monitor = monitor;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFs_des() {
        return fs_des;
    }

    public void setFs_des(String fs_des) {
        this.fs_des = fs_des;
    }

    public String getFs_material_type() {
        return fs_material_type;
    }

    public void setFs_material_type(String fs_material_type) {
        this.fs_material_type = fs_material_type;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getFs_desc() {
        return fs_desc;
    }

    public void setFs_desc(String fs_desc) {
        this.fs_desc = fs_desc;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public String getNskip() {
        return nskip;
    }

    public void setNskip(String nskip) {
        this.nskip = nskip;
    }

    public int getSkiptime() {
        return skiptime;
    }

    public void setSkiptime(int skiptime) {
        this.skiptime = skiptime;
    }

    public String getSet_time() {
        return set_time;
    }

    public void setSet_time(String set_time) {
        this.set_time = set_time;
    }

    public int getPlaylength() {
        return playlength;
    }

    public void setPlaylength(int playlength) {
        this.playlength = playlength;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCorBeginTime() {
        return mCorBeginTime;
    }

    public int getCorEndTime() {
        return mCorEndTime;
    }

    public String getRepeat_number() {
        return repeat_number;
    }

    public void setRepeat_number(String repeat_number) {
        this.repeat_number = repeat_number;
    }

    public String getAd_mark() {
        return ad_mark;
    }

    public void setAd_mark(String ad_mark) {
        this.ad_mark = ad_mark;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_length() {
        return video_length;
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }

    public boolean isHide_ad_title() {
        return hide_ad_title;
    }

    public void setHide_ad_title(boolean hide_ad_title) {
        this.hide_ad_title = hide_ad_title;
    }

    /**
     * Sets mCorBeginTime to set_time in seconds from midnight and mCorEndTime to that value plus
     * playlength. It uses the same zero-time subtraction as initMidTime. For example set_time
     * "00:10:00" with playlength 30 gives begin 600 and end 630. An empty set_time or a parse
     * failure leaves both values as they were, which is -1 if the method never succeeded before.
     */
    public void initCorShowTime(){

        if (!TextUtils.isEmpty(set_time)){
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date d1=null;
            try {
                d1 = sdf.parse(set_time);
            } catch(ParseException e) {
                e.printStackTrace();
            }

            if (d1 != null){
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                Date d2=null;
                try {
                    d2 = sdf2.parse("0:0:0");
                } catch(ParseException e) {
                    e.printStackTrace();
                }
                if (d2 != null){
                    long diff = d1.getTime() - d2.getTime();
                    int second = (int)(diff/1000);
                    mCorBeginTime =  second;
                    // Uses playlength as it stands now. After setPlaylength, call this method
                    // again to update the end second.
                    mCorEndTime = mCorBeginTime + playlength;
                }

            }
        }
    }

    /**
     * Subtracts the begin seconds, so items sort from earliest to latest. For example 600 against
     * 90 gives 510, which puts the item at 90 first. Items that were never initialised all hold -1
     * and compare equal.
     */
    @Override
    public int compareTo(AdItemBean ai2) {
        return mCorBeginTime - ai2.mCorBeginTime;
    }

    /**
     * An item is usable only when material is non-empty and time is positive. A time of 0 or below
     * rejects it even when material is set.
     */
    public boolean isAdItemAvailable(){
        return !TextUtils.isEmpty(material) && time > 0;
    }

    /**
     * Lists only some of the fields. monitor, the dates, the checksum and the derived times are
     * left out.
     */
    @Override
    public String toString() {
        return "AdItemBean{" +
                "adId=" + adId +
                ", material='" + material + '\'' +
                ", tab='" + tab + '\'' +
                ", format='" + format + '\'' +
                ", link='" + link + '\'' +
                ", fs_des='" + fs_des + '\'' +
                ", fs_material_type='" + fs_material_type + '\'' +
                ", des='" + des + '\'' +
                ", fs_desc='" + fs_desc + '\'' +
                ", ad_mark='" + ad_mark + '\'' +
                ", video_url='" + video_url + '\'' +
                ", fs_desnew='" + fs_desnew + '\'' +
                ", height_type='" + height_type + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", qrcode_type='" + qrcode_type  + '\'' +
                ", playlength='" + playlength  + '\'' +
                ", location='" + location + '\'' +
                '}';
    }
}
