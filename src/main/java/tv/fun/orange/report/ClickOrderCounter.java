/*
 * Holds the shared string codes for statistics reporting. These include event names for boot,
 * play, buffering, failure, click and payment reports, and code tables for video type, clarity
 * level and media category. It also holds one mutable static counter. Every code is a compile-time
 * String constant, so it is compared and sent by value. Some values repeat across names, so a
 * value alone does not always identify the constant that produced it.
 */
package tv.fun.orange.report;

public class ClickOrderCounter {
    public static final String REPORTED_HOST = "http://stat.example";
    public static final String REPORT_VERSION = "1";
    public static final String APP_TYPE = "tv_app_orange";
    public static final String BOOT_START = "orange_bootstrap";
    public static final String RELATE = "orange_relate";
    public static final String FAVORITE = "orange_collect";
    public static final String P2P = "dts";
    public static final String ORANGE_SEARCH = "orange_search";

    public static final String ORANGE_SETTING = "orange_setting";
    public static final String ORANGE_OTHER = "orange_universal";

    public static final String DRAG_BUFFER = "orange_dbuffer"; //拖动起播缓冲一次播放行为
    public static final String FF_BUFFER = "orange_fbuffer";//快进时的缓冲
    public static final String STUCK_BUFFER = "orange_stuck";//第一次起播后的各种缓冲
    public static final String PLAY_ERROR = "orange_playfailed";//播放失败 单次播放行为

    public static final String CLICK = "orange_click";
    public static final String VIDEO_TYPE_LONG = "1";//长视频
    public static final String VIDEO_TYPE_SHORT = "2";//短视频
    public static final String VIDEO_TYPE_LIVE = "3";//直播
    public static final String VIDEO_TYPE_CAROUSEL = "4";//轮播
    public static final String VIDEO_TYPE_LOOKBACK = "5";//LOOKBACK
    public static final String VIDEO_TYPE_SHOPPING = "6"; //电商橙购

    /**
     * FUN_TV and LAUNCHER_UPLOAD both hold "fun_ott", so a report using either one carries the
     * same value.
     */
    public static final String FUN_TV = "fun_ott";
    public static final String LAUNCHER_UPLOAD = "fun_ott";
    public static final String PLAY_TIME = "orange_playtm";// 播放时长 单独上报 从播放到退出
    public static final String PLAY_REPORT = "orange_play"; //播放上报 只有起播成功之后才会上报
    public static final String INIT_ERROR = "proxy_communicate";
    public static final String PAY = "orange_pay_click";//支付点击

    /**
     * "6" sits outside the 0 to 5 ladder declared below. It also equals VIDEO_TYPE_SHOPPING, so
     * only the field that carries a code tells these two tables apart.
     */
    public static final String CLARITY_SS_SUPERDVD = "6";//4K 特殊处理

    public static final String CLARITY_SHOT = "0";
    public static final String CLARITY_TV = "1";
    public static final String CLARITY_DVD = "2";//高清
    public static final String CLARITY_HIGHDVD = "3";//超清
    public static final String CLARITY_SUPERDVD = "4";//1080
    public static final String CLARITY_S_SUPERDVD = "5";//1080-60

    public static  final String MEDIA_LIVE = "live";  // 直播类型
    public static final String MEDIA_CAROUSEL = "carouselplay";// 轮播
    public static final String MEDIA_MOVIE = "movie";//电影
    public static final String MEDIA_TV = "tv";//电视剧
    public static final String MEDIA_VARIETY = "variety";//综艺
    public static final String MEDIA_CARTOON ="cartoon";//动漫
    public static final String MEDIA_CHILDREN = "children";//少儿
    public static final String MEDIA_SVIDEO = "vfilm";//小视频
    /**
     * This media value contains a space, unlike the other media codes. Any comparison must match
     * it exactly, space included.
     */
    public static final String MEDIA_LOOK_BACK = "look back"; //LOOKBACK
    public static final String MTYPE_SHOPPINGMALL = "shoppingmall"; // 橙购橱窗




    /**
     * This is a public mutable static that starts at 0. Nothing in this class changes it, so every
     * increment or reset is done by callers, and all of them share this one value.
     */
    public static int reportCount = 0;
}
