/*
 * Holds the values of one click or play report: a long table of string codes and a mutable set of
 * report fields, nearly all defaulting to EMPTY. Callers either share the lazily created instance
 * from getInstance, or take a separate one from obtain. They fill fields through setters before a
 * report and clear them afterwards. reset and clear restore only the classic click fields plus
 * mediaSource; resetMenuReport clears the four menu fields. playType, floor2, the flags and every
 * field from action onward keep their values across both. setMediaSource maps any raw source
 * string onto one of two fixed codes.
 */
package tv.fun.orange.report;

import android.text.TextUtils;

/**
 * Instances do no validation. Every setter stores exactly what it is given, null included, and
 * that value replaces the EMPTY default until reset runs for that field.
 */
public class ReportData {
    /**
     * These record whether a click came from the OK key or the menu key. Like every code here they
     * are strings, so callers pass "1" or "2", never the numbers.
     */
    public static final String CLICK_BY_OK = "1";
    public static final String CLICK_BY_MENU = "2";

    /**
     * Click type codes are decimal strings counting up from "1", and each constant has its own
     * value. A new code must take a string not yet used in this table. Declaration order carries
     * no meaning; the code "113" is declared after "114".
     */
    public static final String CLICK_TYPE_SPECIAL = "1";
    public static final String CLICK_TYPE_GROUP = "2";
    public static final String CLICK_TYPE_ANCHOR = "3";
    public static final String CLICK_TYPE_VIDEO = "4";
    public static final String CLICK_TYPE_SLIDE = "5";
    public static final String CLICK_TYPE_MORE = "6";
    public static final String CLICK_TYPE_SEARCH = "7";

    /**
     * Showing the exit dialog and cancelling it have separate codes, so they are counted as two
     * distinct events.
     */
    public static final String CLICK_TYPE_EXIT_DIALOG_SHOW = "8";
    public static final String CLICK_TYPE_EXIT_DIALOG_CANCEL = "9";

    /**
     * Codes "10" to "13" cover exiting, an action click and moving up or down through content.
     * Codes from "14" on are annotated one by one.
     */
    public static final String CLICK_TYPE_EXIT = "10";
    public static final String CLICK_TYPE_ACTION = "11";
    public static final String CLICK_TYPE_STEEP_UP = "12";
    public static final String CLICK_TYPE_STEEP_DOWN = "13";

    /**
     * Codes "14" to "39" cover top-bar buttons, tree-game actions, sharing and message or activity
     * entry points. Each show event has a separate click code beside it, as with "30" and "31".
     */
    public static final String CLICK_TYPE_TOP_SUBSCRIBE = "14";     // 右上角订阅按钮
    public static final String CLICK_TYPE_TOP_MEMBER = "15";        // 右上角会员按钮
    public static final String CLICK_TYPE_MPLAY = "16";             // 魔播
    public static final String CLICK_TYPE_BACKGROUND_DIALOG = "17"; // 直播详情页背景
    public static final String CLICK_TYPE_REQUEST_WAKEUP = "18";    // 滑动窗口 请求唤醒
    public static final String CLICK_TYPE_RIGHT_ACTION = "19";      // 滑动窗口 右上角按钮
    public static final String CLICK_TYPE_PLANTING = "20";          // 播种
    public static final String CLICK_TYPE_COLLECT_ENERGY = "21";    // 收取能量
    public static final String CLICK_TYPE_WATERING = "22";         // 浇水
    public static final String CLICK_TYPE_MANURE = "23";            //  施肥
    public static final String CLICK_TYPE_GRAB_PEST = "24";         // 抓虫
    public static final String CLICK_TYPE_FRIEND_MENU = "25";       // 大树界面 好友菜单
    public static final String CLICK_TYPE_ANCHOR_TAB_TOP = "26";    // 主播列表置顶
    public static final String CLICK_TYPE_RANK_TAB_TOP = "27";    // 明星榜单置顶
    public static final String CLICK_TYPE_OTHERS_GROWTH_ENTRY = "28";    // 他人主页成长值入口
    public static final String CLICK_TYPE_SHARE = "29";           // 分享
    public static final String CLICK_TYPE_V_TO_MEDIA_SHOW = "30";    // 短带长 入口展示
    public static final String CLICK_TYPE_V_TO_MEDIA_CLICK = "31";    // 短带长 入口点击
    public static final String CLICK_TYPE_TIME_LOCK_EVERY_TIME = "32";      // 时间锁 临时解锁
    public static final String CLICK_TYPE_TIME_LOCK_EVERY_DAY = "33";       //时间锁 1小时免密码
    public static final String CLICK_TYPE_MESSAGE_DIALOG_SHOW = "34";       // 消息中心弹窗显示
    public static final String CLICK_TYPE_MESSAGE_DIALOG_CLICK = "35";      // 消息中心弹窗点击
    public static final String CLICK_TYPE_MESSAGE_CENTER_CLICK = "36";      // 消息中心点击
    public static final String CLICK_TYPE_MESSAGE_CLICK = "37";             // 消息点击
    public static final String CLICK_TYPE_OPERATE_ACTION_SHOW = "38";       // 运营活动入口显示
    public static final String CLICK_TYPE_OPERATE_ACTION_CLICK = "39";      // 运营活动入口点击

    /**
     * Codes "40" to "58" cover button types on the friend, tree and short-video pages.
     */
    public static final String CLICK_TYPE_ENTRY_FRIEND_PLANT = "40";        // 按钮类型 进入他人大树
    public static final String CLICK_TYPE_EVENT_RANDOM = "41";              // 按钮类型 随机
    public static final String CLICK_TYPE_EVENT_WATERING = "42";            // 按钮类型 浇水
    public static final String CLICK_TYPE_EVENT_MANURE = "43";              // 按钮类型 施肥
    public static final String CLICK_TYPE_EVENT_LIKE = "44";                // 按钮类型 点赞
    public static final String CLICK_TYPE_EVENT_FOLLOW = "45";              // 按钮类型 关注
    public static final String CLICK_TYPE_EVENT_CANCEL_FOLLOW = "46";       // 按钮类型 取消关注
    public static final String CLICK_TYPE_ACTION_GROWTH_ENTRY = "47";       // 按钮类型 成长值入口
    public static final String CLICK_TYPE_VV_ACTION_SHOW = "48";            // 按钮类型 VV值任务展示
    public static final String CLICK_TYPE_VV_ACTION_CLICK = "49";           // 按钮类型 VV值任务领取
    public static final String CLICK_TYPE_ACTION_BANNER = "50";             // 按钮类型 运营位点击
    public static final String CLICK_TYPE_ACTION_LIST_PAGE = "51";          // 按钮类型 运营位列表页点击
    public static final String CLICK_TYPE_OPEN_BOX = "52";                  // 按钮类型 开宝箱
    public static final String CLICK_TYPE_EVENT_SAY_HELLO = "53";           // 按钮类型 打招呼
    public static final String CLICK_TYPE_EVENT_SEND_HELLO_MSG = "54";      // 按钮类型 发送打招呼
    public static final String CLICK_TYPE_AD_ENERGY = "55";                 // 按钮类型 广告能量
    public static final String CLICK_TYPE_ORANGE_FRIEND_SHARE = "56";       // 按钮类型 邀请好友
    public static final String CLICK_TYPE_ORANGE_VIDEO_SHARE = "57";        // 按钮类型 短视频分享
    public static final String CLICK_TYPE_ORANGE_VIDEO_MSG = "58";          // 按钮类型 短视频消息
    public static final String CLICK_TYPE_USER_GUIDE_AD = "59";             // 按钮类型 User guide 广告展示
    /**
     * Several entries come in show and click pairs, as with "60" and "61". A report of a dialog
     * that was shown and then clicked carries two separate codes.
     */
    public static final String CLICK_TYPE_APP_START_DIALOG_SHOW = "60";     // 区间弹窗显示
    public static final String CLICK_TYPE_APP_START_DIALOG_CLICK = "61";    // 区间弹窗点击
    public static final String CLICK_TYPE_FOLLOW_CLICK = "62";              // 订阅关注点击
    public static final String CLICK_TYPE_TOP_FOLLOW_CLICK = "63";          // 访问路径 订阅关注点击
    public static final String CLICK_TYPE_PLAY_TO_HOME = "64";              // 返回桌面
    public static final String CLICK_TYPE_END_BRAND_AD_SHOW = "65";         // 品牌广告结束页显示
    public static final String CLICK_TYPE_AD_QR_SHOW = "66";                //  音质展示
    public static final String CLICK_TYPE_TOP_VIEW_PATH_CLICK = "67";       // 访问路径点击
    public static final String CLICK_TYPE_TOP_MESSAGE_CLICK = "68";         // 访问路径消息  依赖统计
    public static final String CLICK_TYPE_TOP_ACTION_AD = "69";             // 访问路径运营位占位点击
    public static final String CLICK_TYPE_GAME_VIDEO_QRCODE_SHOW = "70";    // 游戏视频二维码外链展示点击
    public static final String CLICK_TYPE_MYTAB_RECEIVE_BENEFIT = "71";         //首页我的页签领福利
    public static final String CLICK_TYPE_MYTAB_ACCOUNT_INFO = "72";            // 首页我的页签账户信息
    public static final String CLICK_TYPE_CHECK_MORE_ANCHOR = "73";             // 首页我的页签更多主播
    public static final String CLICK_TYPE_MEDIA_PHONE_VIEW = "74";              // 手机观看点击
    public static final String CLICK_TYPE_SET_CHILDREN_LOCK_OPEN = "75";        // 开启分人锁
    public static final String CLICK_TYPE_SET_CHILDREN_LOCK_CLOSE = "76";       // 关闭分人锁
    public static final String CLICK_TYPE_SET_CHILDREN_INFO_SETTING = "77";     // 儿童信息设置
    public static final String CLICK_TYPE_ENTER_RECIPE_DETAIL = "78";           // 烹饪界面进入 食谱方向
    public static final String CLICK_TYPE_ENTER_RECIPE_STEP = "79";             //  烹饪界面进入 食材切切切界面
    public static final String CLICK_TYPE_ANCHOR_PAGE_TO_MEDIA = "80";          // 主播界面 短带长入口 跳转长视频
    public static final String CLICK_TYPE_ANCHOR_PAGE_TO_GUESS = "81";          // 主播界面 展示猜新的入口
    /**
     * Codes "82" to "89" all belong to the full-screen component, one code per control. Every play
     * mode or clarity change reports the same code, not one code per choice.
     */
    public static final String CLICK_TYPE_FULLSCREEN_TO_MEDIA = "82";               // 全屏组件 跳转长视频
    public static final String CLICK_TYPE_FULLSCREEN_TO_ANCHOR = "83";              // 全屏组件 跳转主播组件
    public static final String CLICK_TYPE_FULLSCREEN_TO_SHARE = "84";               // 全屏组件 分享
    public static final String CLICK_TYPE_FULLSCREEN_TO_MORE = "85";                // 全屏组件 更多
    public static final String CLICK_TYPE_FULLSCREEN_CHANGE_PLAY_MODE = "86";       // 全屏组件播放模式切换   单集循环 列表循环 随机  单集播放
    public static final String CLICK_TYPE_FULLSCREEN_CHANGE_PLAYER_SIZE = "87";     // 全屏组件 视频 播放窗口切换  正常模式  拉伸模式
    public static final String CLICK_TYPE_FULLSCREEN_CHANGE_PLAYER_CLARITY = "88";  // 全屏组件 视频清晰度切换
    public static final String CLICK_TYPE_FULLSCREEN_PLAYLIST = "89";               // 全屏组件 选集
    public static final String CLICK_TYPE_TO_CHILDREN_MODE = "90";                  // 去儿童模式
    public static final String CLICK_TYPE_EXIT_CHILDREN_MODE = "91";                //  退出儿童模式
    public static final String CLICK_TYPE_HOME_PROXY_AGREE = "92";             // 代理模式弹窗同意
    public static final String CLICK_TYPE_HOME_PROXY_NOT_AGREE = "93";         //  代理模式弹窗不同意
    public static final String CLICK_TYPE_VERTICAL_DOWN_TO_ANCHOR = "94";           // 作品轨迹 向下滑动引导页面 点击上半部分跳转到主播区
    public static final String CLICK_TYPE_VERTICAL_UP_TO_TABLE = "95";              //  作品轨迹 向上滑动告诉页面点击主播组件跳转到课表
    public static final String CLICK_TYPE_HOME_ADVERT_HIDE = "96";                  //橙游首页主播上半部分 隐藏点击
    public static final String CLICK_TYPE_TO_ORANGE_TREASURE = "97";                //  步骤一  点击橙宝入口，进入橙宝首页
    public static final String CLICK_TYPE_ORANGE_TREASURE_RULE = "98";              //  步骤二  点击规则按钮，进入橙宝介绍页面
    public static final String CLICK_TYPE_ORANGE_TREASURE_RECORD = "99";            //  步骤二  点击兑换记录按钮，进入兑换记录页面
    public static final String CLICK_TYPE_ORANGE_PLANT_PET = "100";                 //  步骤三  点击我的橙橙按钮，进入我的橙橙页面
    public static final String CLICK_TYPE_ORANGE_PLANT_PET_EAT = "101";             //  步骤三  点击吃饭按钮
    public static final String CLICK_TYPE_ORANGE_PLANT_PET_PLAY = "102";            //  步骤三  点击玩耍按钮
    public static final String CLICK_TYPE_ORANGE_PLANT_PET_TRAIN = "103";           //  步骤三  点击特训按钮
    public static final String CLICK_TYPE_ORANGE_PLANT_STEAL_ENERGY = "104";        //  点击偷取能量按钮
    public static final String CLICK_TYPE_SVIDEO_LINK_TO_MEDIA = "105";             // S视频详情页 短链接到长视频入口


    /**
     * The next range starts at "107"; from here each code names a page entry point.
     */
    public static final String CLICK_TYPE_ACTIVITY_FIRST_FLOOR = "107";     //橙游发现页一楼
    public static final String CLICK_TYPE_ACTIVITY_BANNER_MPLAY = "108";     //橙游发现页 跳转魔播
    public static final String CLICK_TYPE_MYTAB_ORDER_HISTORY = "109";     //橙游首页我的页签 观看记录入口
    public static final String CLICK_TYPE_MYTAB_CHIP_LIBRARY  = "110";      //橙游首页我的页签 橙币账户入口
    public static final String CLICK_TYPE_MYTAB_ORANGE_EDEN = "111";        //橙游首页我的页签 橙游家庭入口
    public static final String CLICK_TYPE_MYTAB_GROWTH_TASK = "112";        //橙游首页我的页签 成长值详情入口
    public static final String CLICK_TYPE_HOME_PLAY_HISTORY = "114";
    public static final String CLICK_TYPE_ADVERT_JILI = "113";

    /**
     * This is the only play-trigger code defined here.
     */
    public static final String PLAY_BY_NORMAL = "1";

    /**
     * Play-type codes do not follow declaration order: LOOKBACK is "6", VIDEO is "4" and WINDOW is
     * "5". No constant here uses "3".
     */
    public static final String PLAY_TYPE_MEDIA = "1";
    public static final String PLAY_TYPE_LIVE = "2";
    public static final String PLAY_TYPE_LOOKBACK = "6";    // lookback
    public static final String PLAY_TYPE_VIDEO = "4";
    public static final String PLAY_TYPE_WINDOW = "5";

    /**
     * Recommendation event kind: "0" for an impression, "1" for a click.
     */
    public static final String RECOMMEND_SHOW = "0";
    public static final String RECOMMEND_CLICK = "1";


    /**
     * These hold the same three values as ClickOrderCounter's VIDEO_TYPE_LONG, VIDEO_TYPE_SHORT
     * and VIDEO_TYPE_LIVE. The video field's comment names these three.
     */
    public static final String LONG_VIDEO = "1";    // 长视频
    public static final String SMALL_VIDEO = "2"; // 短视频
    public static final String LIVE = "3"; // 直播


    /**
     * This is the default for nearly every String field and the value reset writes back, so
     * getters return "" rather than null. The exceptions are a setter given null, and floor2,
     * which starts as null.
     */
    public static final String EMPTY = "";

    /**
     * These are Chinese display labels rather than codes. They are sent as text, so changing the
     * wording changes the value the report carries.
     */
    public static final String RECOMMEND_ANCHOR = "关联主播";
    public static final String TAB_SEARCH = "搜索结果";
    public static final String TAB_STAR = "演员/明星";
    public static final String OPERATE_ACTION = "运营活动";
    public static final String MESSAGE_CENTET = "消息中心";
    public static final String TIME_LOCK_SETTING = "时间锁";



    /**
     * WATCH_TRY and NO_FREE are both "2", and FREE equals WATCH_NORMAL's "1". The value alone
     * cannot show which pair produced it.
     */
    public static final String WATCH_NORMAL = "1";//正常观看
    public static final String WATCH_TRY = "2";
    public static final String NO_FREE = "2";
    public static final String FREE = "1";

    /**
     * Favourite targets run "1" to "5" in order. The click-way values below are also "1" to "5"
     * but are declared out of order: un-favourite is "4" and like is "2".
     */
    public static final String FAV_MEDIA = "1";
    public static final String FAV_SPECIAL = "2";
    public static final String FAV_ANCHOR_FROM_ANCHOR = "3";
    public static final String FAV_ANCHOR_FROM_VIDEO = "4";
    public static final String FAV_MPLAY = "5";
    public static final String CLICK_WAY_FAVORITE = "1";
    public static final String CLICK_WAY_UN_FAVORITE = "4";
    public static final String CLICK_WAY_UN_COLLECT = "5";
    public static final String CLICK_WAY_SVIDEO_ZAN = "2";
    public static final String CLICK_WAY_MEDIA_COLLECT = "3";

    // 单点长带短  参数说明
    public static final String V_TO_MEDIA = "短带长"; // 入口内容
    /**
     * topic_id codes for where a linked long video was opened from. They use "1" to "7", each
     * exactly once, including MEDIA_USER_GUIDE_AD below.
     */
    public static final String MEDIA_TOPIC_ANCHOR = "4"; //topicId 主播
    public static final String MEDIA_TOPIC_VIDEO = "5"; //topic_id  主播中的视频
    public static final String MEDIA_TOPIC_GROUP = "3"; //topic_id   群星中的视频
    public static final String MEDIA_TOPIC_SLIDE = "2"; //topic_id  滑动窗口
    public static final String MEDIA_IN_SPECIAL = "1"; // topic_id  专辑中的长视频
    public static final String MEDIA_OUT_SPECIAL = "7"; // topic_id 专辑的详情页

    public static final String MEDIA_USER_GUIDE_AD = "6"; // topic_id 用户引导广告

    /**
     * Only these two media-source codes exist, and both setMediaSource overloads produce one of
     * them.
     */
    public static final String MEDIA_SOURCE_FUN = "0";//内容来源 直接
    public static final String MEDIA_SOURCE_YK = "1";//内容来源 优酷间接

    /**
     * Creates the instance on the first call; every later call returns that same object. All
     * callers of getInstance therefore read and write one shared set of fields until someone
     * resets them.
     */
    public static ReportData getInstance() {
        if (instance == null) {
            instance = new ReportData();
        }
        return instance;
    }

    /**
     * A static field may be declared after the method that uses it. It stays null until the first
     * getInstance call.
     */
    private static ReportData instance = null;

    /**
     * Starts as MEDIA_SOURCE_FUN and goes back to it on reset.
     */
    private String mediaSource = MEDIA_SOURCE_FUN;//内容来源

    public String getMediaSource() {
        return mediaSource;
    }

    /**
     * Maps a raw source string to a code. Null or empty gives MEDIA_SOURCE_FUN, and only an exact
     * "17172" gives MEDIA_SOURCE_YK. Any other string, " 17172" with a space included, gives
     * MEDIA_SOURCE_FUN. For example, "17172" stores "1" and "42" stores "0".
     */
    public void setMediaSource(String mediaSource) {
        if (TextUtils.isEmpty(mediaSource)) {
            this.mediaSource = MEDIA_SOURCE_FUN;
        } else {
            this.mediaSource = ("17172".equals(mediaSource)) ? MEDIA_SOURCE_YK : MEDIA_SOURCE_FUN;
        }
    }

    /**
     * For callers that already know the source: true stores "1" and false stores "0". This does
     * not touch the youku flag, and setYouku does not touch mediaSource.
     */
    public void setMediaSource(boolean isYk) {
        this.mediaSource = isYk ? MEDIA_SOURCE_YK : MEDIA_SOURCE_FUN;
    }

    /**
     * This may return null: floor2 has no initial value, and neither reset nor clear assigns it.
     */
    public String getFloor2() {
        return floor2;
    }

    public void setFloor2(String floor2) {
        this.floor2 = floor2;
    }


    /**
     * The first field group, the classic click report, starts here. Every field in it starts as
     * EMPTY, and reset sets all of them except playType back to EMPTY.
     */
    private String clickType = EMPTY;               // 点击的个元素的类型
    private String clickWay = EMPTY;                // 点击的方式

    /**
     * reset leaves this field alone, so a play type set for one report carries over to the next
     * until a setter overwrites it.
     */
    private String playType = EMPTY;                // 媒体类型   1:一体化点播,2:直播,3:魔播,4:视频小窗,5:小视频,6:lookback
    private String video = EMPTY;                   // LONG_VIDEO---长视频  SMALL_VIDEO-短视频 LIVE---直播
    private String payType = EMPTY;                 // 播放状态  1:畅享/100%免费  2:未订阅
    /**
     * The level fields record where the user came from: level1 holds the previous page and level2
     * the component on it. The numbers listed beside them are strings like the rest.
     */
    private String level1 = EMPTY;                  // 上一级来源页面名称    1:搜索页 2:离线页面   3:订阅播放页面  4:订阅页面     5:热点推荐播放页面 6:最热最新播放页面  7:合集播放页面
    private String level2 = EMPTY;                  // 上一级组件名称        1:如:没带filmId的default.log  2:搜索导视栏 3:导视栏  4:表头 5:订阅组件 6:订阅定制播放器 7:同人专辑  8:合集 9:广告入口 10:一体化 11:滑动窗口
    private String floor = EMPTY;                   // 点击来自哪一块区域 1:顶部 2:左侧排列 3:底部  4:右上角 5:右下角侧排列
    private String videoClass = EMPTY;              // 点击视频的类型
    private String channelId = EMPTY;               // 打开播放器的渠道
    private String contentId = EMPTY;               // 点击到的内容的id ,部分落点的有是 普通影片id
    private String isHp = EMPTY;                    // 已订阅1 未订阅2  未登录3
    private String floor1 = EMPTY;                  // 点击来自哪一块区域 ,表示 floor的落点
    /**
     * Sent as a string; its own comment says counting starts at 1, so the first item is "1", not
     * "0".
     */
    private String addr = EMPTY;                    // 在一系列落点中点击的第几个内容,起点为1 --只有明星组件有效
    private String payPkType = EMPTY;               // 付费包的pk值,价格
    private String ownerId = EMPTY;                 // 广告 广告商id 起点自带
    private String filmId = EMPTY;                  // 三种类型  媒体 专辑  带表示
    private String tabName = EMPTY;                 // 点击素材名称 如 点击歌手：我的周杰伦 (短带长专用)

    /**
     * Reset to EMPTY like the group above, although it is declared after tabName.
     */
    private String reportSource = EMPTY;   // 主要是区分 直播间界面 进入的比赛落点类型  进入播放列表时 消息和 搜索等构成的 落点
    private String clickArea = EMPTY;               // 位置参数 长视频聚合 主播聚合中直播贴子 等落点
    /**
     * This is the only field without an EMPTY default. It is null until setFloor2 runs and keeps
     * its value through reset and clear. toString prints it as null in that case.
     */
    private String floor2;
    private String playerMode = EMPTY;              // 视频与滑动窗口的点击 依赖于 最后点击的视频的播放方式
    private String sourceName = EMPTY;              // 内容来源 如中央台等  整个窗口范围 会重复上报  比如滑动窗口一闪而过时

    /**
     * The last field of the group that reset clears; reset also restores mediaSource.
     */
    private String orderId = EMPTY;                 // 运营位置的id 目前立旗
    public String getClickType() {
        return clickType;
    }

    public String getClickWay() {
        return clickWay;
    }
    public String getPlayType() {
        return playType;
    }
    public String getVideo() {
        return video;
    }
    public String getPayType() {
        return payType;
    }
    public String getLevel1() {
        return level1;
    }
    /**
     * Stores the value as given. reset puts EMPTY back, so set it again for each report on the
     * shared instance.
     */
    public void setLevel1(String level1) {
        this.level1 = level1;
    }
    public String getLevel2() {
        return level2;
    }
    public void setLevel2(String level2) {
        this.level2 = level2;
    }
    public String getVideoClass() {
        return videoClass;
    }
    public void setVideoClass(String videoClass) {
        this.videoClass = videoClass;
    }
    public String getChannelId() {
        return channelId;
    }
    public String getContentId() {
        return contentId;
    }
    public String getIsHp() {
        return isHp;
    }
    public String getFloor() {
        return floor;
    }
    public String getFloor1() {
        return floor1;
    }
    public String getAddr() {
        return addr;
    }
    public String getPayPkType() {
        return payPkType;
    }
    public String getOwnerId() {
        return ownerId;
    }
    public String getFilmId() {
        return filmId;
    }
    public String getTabName() {
        return tabName;
    }
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
    public String getClickArea() {
        return clickArea;
    }
    public void setClickArea(String clickArea) {
        this.clickArea = clickArea;
    }
    public String getPlayerMode() {
        return playerMode;
    }
    public void setPlayerMode(String playerMode) {
        this.playerMode = playerMode;
    }
    public String getSourceName() {
        return sourceName;
    }
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Like all setters here, this stores the argument unchanged. A null replaces the EMPTY
     * default, and getClickType then returns null until reset.
     */
    public void setClickType(String clickType) {
        this.clickType = clickType;
    }
    public void setClickWay(String clickWay) {
        this.clickWay = clickWay;
    }
    public void setPlayType(String playType) {
        this.playType = playType;
    }
    public void setVideo(String video) {
        this.video = video;
    }
    public void setPayType(String payType) {
        this.payType = payType;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
    public void setIsHp(String isHp) {
        this.isHp = isHp;
    }
    public void setFloor(String floor) {
        this.floor = floor;
    }
    public void setFloor1(String floor1) {
        this.floor1 = floor1;
    }
    public void setAddr(String addr) {
        this.addr = addr;
    }
    public void setPayPkType(String payPkType) {
        this.payPkType = payPkType;
    }
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    /**
     * This reads filmId, not the playType field. It returns true only when filmId is exactly "1",
     * "2", "3" or "5". equalsIgnoreCase acts like equals on digits, and a null or EMPTY filmId
     * gives false without throwing. For example, filmId "5" gives true and "4" gives false.
     */
    public boolean isValidPlayType(){
        return  "1".equalsIgnoreCase(getFilmId()) ||
                "5".equalsIgnoreCase(getFilmId()) ||
                "2".equalsIgnoreCase(getFilmId()) ||
                "3".equalsIgnoreCase(getFilmId());
    }

    /**
     * Restores the click-report fields to EMPTY so the shared instance can serve the next report.
     * It leaves playType, floor2, the four menu fields (see resetMenuReport) and every field from
     * action onward unchanged. That includes the boolean flags, previousKey, refActionCode and
     * dogAction.
     */
    public void reset() {
        clickType = EMPTY;
        video = EMPTY;
        payType = EMPTY;
        level1 = EMPTY;
        level2 = EMPTY;
        videoClass = EMPTY;
        channelId = EMPTY;
        contentId = EMPTY;
        isHp = EMPTY;
        addr = EMPTY;
        payPkType = EMPTY;
        ownerId = EMPTY;
        floor = EMPTY;
        floor1 = EMPTY;
        filmId = EMPTY;
        clickWay = EMPTY;
        tabName = EMPTY;
        reportSource = EMPTY;
        clickArea = EMPTY;
        playerMode = EMPTY;
        sourceName = EMPTY;
        orderId = EMPTY;
        // mediaSource returns to its default code rather than EMPTY, so getMediaSource never
        // returns "" after a reset.
        mediaSource = MEDIA_SOURCE_FUN;
    }

    public String getReportSource() {
        return reportSource;
    }

    public void setReportSource(String reportSource) {
        this.reportSource = reportSource;
    }

    /**
     * The second field group starts here. Its strings start as EMPTY and its flags as false.
     * Neither reset nor clear touches any of them, so on the shared instance their values last
     * until a setter overwrites them.
     */
    private String action = EMPTY;
    private String actionCode = EMPTY;
    private String actionId = EMPTY;
    private String actionType = EMPTY;
    private String activityId = EMPTY;
    private String anchorId = EMPTY;
    /**
     * autoPlay, payMedia, steep and youku start false. No method in this class sets any of them
     * back to false.
     */
    private boolean autoPlay;
    private String blockCode = EMPTY;
    private String blockId = EMPTY;
    private String blockIndex = EMPTY;
    private String blockName = EMPTY;
    private String blockType = EMPTY;
    private String buttonName = EMPTY;
    private String cSource = EMPTY;
    private String canWatch = EMPTY;
    private String canWatchFlag = EMPTY;
    private String cdnReportFlag = EMPTY;
    private String channel = EMPTY;
    private String channelEntryName = EMPTY;
    private String channelName = EMPTY;
    private String channelType = EMPTY;
    private String clickExtra = EMPTY;
    private String clickFlag = EMPTY;
    private String clickId = EMPTY;
    private String clickMediaId = EMPTY;
    private String clickName = EMPTY;
    private String clickPosition = EMPTY;
    private String clickTitle = EMPTY;
    private String code = EMPTY;
    private String column = EMPTY;
    private String column1 = EMPTY;
    private String columnId = EMPTY;
    private String columnName = EMPTY;
    private String contentName = EMPTY;
    private String currentKey = EMPTY;
    private String diversityId = EMPTY;
    private String enterSource = EMPTY;
    private String entryId = EMPTY;
    private String entryName = EMPTY;
    private String entryType = EMPTY;
    private String episodeId = EMPTY;
    private String eventCode = EMPTY;
    private String eventName = EMPTY;
    private String eventType = EMPTY;
    private String extra = EMPTY;
    private String extra1 = EMPTY;
    private String extra2 = EMPTY;
    private String extra3 = EMPTY;
    private String extraInfo = EMPTY;
    private String extraParam = EMPTY;
    private String floorId = EMPTY;
    private String floorName = EMPTY;
    private String fromId = EMPTY;
    private String fromPage = EMPTY;
    private String fromPosition = EMPTY;
    private String fromSpecial = EMPTY;
    private String fromTag = EMPTY;
    private String fromType = EMPTY;
    private String homeEntryName = EMPTY;
    private String intentKey = EMPTY;
    private String isSp = EMPTY;
    private String itemId = EMPTY;
    private String jumpType = EMPTY;
    private String label = EMPTY;
    private String location = EMPTY;
    private String locationType = EMPTY;
    private String mediaCategory = EMPTY;
    private String mediaId = EMPTY;
    private String mediaType = EMPTY;
    private String mediaTypeCode = EMPTY;
    private String menuFrom = EMPTY;
    private String menuId = EMPTY;
    private String menuSource = EMPTY;
    private String menuValue = EMPTY;
    private String moduleName = EMPTY;
    private String motif = EMPTY;
    private String mplayId = EMPTY;
    private String mtype = EMPTY;
    private String name = EMPTY;
    private String oType = EMPTY;
    private String operaWay = EMPTY;
    private String operation = EMPTY;
    private String page = EMPTY;
    private String pageCode = EMPTY;
    private String pageFlag = EMPTY;
    private String pageId = EMPTY;
    private String pageInfo = EMPTY;
    private String pageKey = EMPTY;
    private String pageName = EMPTY;
    private String pageTag = EMPTY;
    private String pageTitle = EMPTY;
    private String pageType = EMPTY;
    private boolean payMedia;
    private String payStatus = EMPTY;
    private String pgcId = EMPTY;
    private String playEntrance = EMPTY;
    private String playMode = EMPTY;
    private String playSource = EMPTY;
    private String playSourceExtra = EMPTY;
    private String playSourceId = EMPTY;
    private String playSourcePosition = EMPTY;
    private String playState = EMPTY;
    private String playTitle = EMPTY;
    private String posId = EMPTY;
    private String posName = EMPTY;
    private String position = EMPTY;
    private String positionType = EMPTY;
    private String recommendMediaId = EMPTY;
    private String recommendMode = EMPTY;
    private String recommendType = EMPTY;
    private String refer = EMPTY;
    private String relevanceId = EMPTY;
    private String reportKey = EMPTY;
    private String reportType = EMPTY;
    private String retrievalEntryName = EMPTY;
    private String route = EMPTY;
    private String routeLevel = EMPTY;
    private String rtTime = EMPTY;
    private String source = EMPTY;
    private String sourceBlock = EMPTY;
    private String sourceExtra = EMPTY;
    private String sourceId = EMPTY;
    private String sourcePage = EMPTY;
    private String sourcePosition = EMPTY;
    private String sourceType = EMPTY;
    private String spId = EMPTY;
    private String specialIndex = EMPTY;
    private String specialName = EMPTY;
    private boolean steep;
    private String subType = EMPTY;
    private String subjectName = EMPTY;
    private String subtitle = EMPTY;
    private String tabCode = EMPTY;
    private String targetMediaId = EMPTY;
    private String targetPage = EMPTY;
    private String templateFlag = EMPTY;
    private String templateId = EMPTY;
    private String testGroup = EMPTY;
    private String title = EMPTY;
    private String topicId = EMPTY;
    private String traceInfo = EMPTY;
    private String type = EMPTY;
    private String videoFlag = EMPTY;
    private String videoKind = EMPTY;
    private String videoTitle = EMPTY;
    private String viewId = EMPTY;
    private String vipFlag = EMPTY;
    private boolean youku;

    /**
     * Many fields in this group have a setter but no getter here. Their values stay on the object,
     * and nothing in this class reads them.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * blockCode is not assigned anywhere in this class, so this returns EMPTY.
     */
    public String getBlockCode() {
        return blockCode;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setBlockIndex(String blockIndex) {
        this.blockIndex = blockIndex;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getCSource() {
        return cSource;
    }

    public void setCSource(String cSource) {
        this.cSource = cSource;
    }

    public void setCanWatch(String canWatch) {
        this.canWatch = canWatch;
    }

    public void setCanWatchFlag(String canWatchFlag) {
        this.canWatchFlag = canWatchFlag;
    }

    public void setCdnReportFlag(String cdnReportFlag) {
        this.cdnReportFlag = cdnReportFlag;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelEntryName(String channelEntryName) {
        this.channelEntryName = channelEntryName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    /**
     * clickExtra is not assigned anywhere in this class, so this returns EMPTY.
     */
    public String getClickExtra() {
        return clickExtra;
    }

    public void setClickFlag(String clickFlag) {
        this.clickFlag = clickFlag;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setClickMediaId(String clickMediaId) {
        this.clickMediaId = clickMediaId;
    }

    public void setClickName(String clickName) {
        this.clickName = clickName;
    }

    public void setClickPosition(String clickPosition) {
        this.clickPosition = clickPosition;
    }

    public void setClickTitle(String clickTitle) {
        this.clickTitle = clickTitle;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getColumn1() {
        return column1;
    }

    public void setColumn1(String column1) {
        this.column1 = column1;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getContentName() {
        return contentName;
    }

    public String getCurrentKey() {
        return currentKey;
    }

    public String getDiversityId() {
        return diversityId;
    }

    public void setDiversityId(String diversityId) {
        this.diversityId = diversityId;
    }

    public void setEnterSource(String enterSource) {
        this.enterSource = enterSource;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromPage() {
        return fromPage;
    }

    public String getFromPosition() {
        return fromPosition;
    }

    public void setFromSpecial(String fromSpecial) {
        this.fromSpecial = fromSpecial;
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setHomeEntryName(String homeEntryName) {
        this.homeEntryName = homeEntryName;
    }

    public String getIntentKey() {
        return intentKey;
    }

    public String getIsSp() {
        return isSp;
    }

    public void setIsSp(String isSp) {
        this.isSp = isSp;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLocation() {
        return location;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setMediaCategory(String mediaCategory) {
        this.mediaCategory = mediaCategory;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaTypeCode(String mediaTypeCode) {
        this.mediaTypeCode = mediaTypeCode;
    }

    /**
     * The four menu setters feed fields that only resetMenuReport clears; reset and clear leave
     * them set.
     */
    public void setMenuFrom(String menuFrom) {
        this.menuFrom = menuFrom;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setMenuSource(String menuSource) {
        this.menuSource = menuSource;
    }

    public void setMenuValue(String menuValue) {
        this.menuValue = menuValue;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getMotif() {
        return motif;
    }

    public void setMotif(String motif) {
        this.motif = motif;
    }

    public void setMplayId(String mplayId) {
        this.mplayId = mplayId;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * oType is not assigned anywhere in this class, so this returns EMPTY. The same holds for
     * getOperaWay, getPageInfo, getIntentKey, getCurrentKey, getTestGroup and getPgcId.
     */
    public String getOType() {
        return oType;
    }

    public String getOperaWay() {
        return operaWay;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPageFlag(String pageFlag) {
        this.pageFlag = pageFlag;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * payMedia is not assigned anywhere in this class, so this returns false for every instance.
     */
    public boolean isPayMedia() {
        return payMedia;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPgcId() {
        return pgcId;
    }

    public void setPlayEntrance(String playEntrance) {
        this.playEntrance = playEntrance;
    }

    public String getPlayMode() {
        return playMode;
    }

    /**
     * The playSource setters store separate parts of one play origin: the source itself, its id,
     * its position and extra text. Each must be set on its own.
     */
    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public void setPlaySourceExtra(String playSourceExtra) {
        this.playSourceExtra = playSourceExtra;
    }

    public void setPlaySourceId(String playSourceId) {
        this.playSourceId = playSourceId;
    }

    public void setPlaySourcePosition(String playSourcePosition) {
        this.playSourcePosition = playSourcePosition;
    }

    public void setPlayState(String playState) {
        this.playState = playState;
    }

    public String getPlayTitle() {
        return playTitle;
    }

    public void setPlayTitle(String playTitle) {
        this.playTitle = playTitle;
    }

    public String getPosId() {
        return posId;
    }

    public String getPosName() {
        return posName;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    public void setRecommendMediaId(String recommendMediaId) {
        this.recommendMediaId = recommendMediaId;
    }

    public void setRecommendMode(String recommendMode) {
        this.recommendMode = recommendMode;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getRelevanceId() {
        return relevanceId;
    }

    public void setReportKey(String reportKey) {
        this.reportKey = reportKey;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setRetrievalEntryName(String retrievalEntryName) {
        this.retrievalEntryName = retrievalEntryName;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setRouteLevel(String routeLevel) {
        this.routeLevel = routeLevel;
    }

    public void setRtTime(String rtTime) {
        this.rtTime = rtTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceBlock(String sourceBlock) {
        this.sourceBlock = sourceBlock;
    }

    public void setSourceExtra(String sourceExtra) {
        this.sourceExtra = sourceExtra;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public void setSourcePosition(String sourcePosition) {
        this.sourcePosition = sourcePosition;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setSpecialIndex(String specialIndex) {
        this.specialIndex = specialIndex;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    /**
     * steep can only be set here, and because reset never clears it, it keeps its last value for
     * later reports on the shared instance.
     */
    public void setSteep(boolean steep) {
        this.steep = steep;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTabCode() {
        return tabCode;
    }

    public void setTargetMediaId(String targetMediaId) {
        this.targetMediaId = targetMediaId;
    }

    public void setTargetPage(String targetPage) {
        this.targetPage = targetPage;
    }

    public void setTemplateFlag(String templateFlag) {
        this.templateFlag = templateFlag;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTestGroup() {
        return testGroup;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoFlag(String videoFlag) {
        this.videoFlag = videoFlag;
    }

    public void setVideoKind(String videoKind) {
        this.videoKind = videoKind;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    /**
     * This is independent of mediaSource: setting it does not change what getMediaSource returns.
     */
    public void setYouku(boolean youku) {
        this.youku = youku;
    }


    /**
     * The setters from here to setTabCode belong to fields whose getters appear earlier. Each
     * stores its value unchanged.
     */
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setFromPosition(String fromPosition) {
        this.fromPosition = fromPosition;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }
    /**
     * previousKey and refActionCode are declared next to their setters but act like the rest of
     * the second group. They start as EMPTY, reset does not touch them, and no getter reads them.
     */
    private String previousKey = EMPTY;

    public void setPreviousKey(String previousKey) {
        this.previousKey = previousKey;
    }
    private String refActionCode = EMPTY;

    public void setRefActionCode(String refActionCode) {
        this.refActionCode = refActionCode;
    }

    public void setRelevanceId(String relevanceId) {
        this.relevanceId = relevanceId;
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    /**
     * This starts false at construction. Only markFromRetrieval changes it, and only to true.
     */
    private boolean fromRetrieval;
    /**
     * EMPTY until reportDogAction stores a code; each call overwrites the last one.
     */
    private String dogAction = EMPTY;

    /** A new, separate set of report values, for one report that must not touch the shared one. */
    public static ReportData obtain() {
        return new ReportData();
    }

    /**
     * Calls reset and nothing else, so it clears the same fields. It leaves the menu fields,
     * floor2, playType and the second group as they are.
     */
    public void clear() {
        reset();
    }

    /** Marks the current entry as opened from the retrieval (filter) page. */
    public void markFromRetrieval() {
        fromRetrieval = true;
    }

    /** Keeps the code of the pet action (feed, play, train) that the next dog report carries. */
    public void reportDogAction(String action) {
        dogAction = action;
    }

    public String getDogAction() {
        return dogAction;
    }

    /**
     * Clears exactly the four menu fields, which reset leaves alone. Clearing all click and menu
     * state takes both calls, in either order.
     */
    public void resetMenuReport() {
        menuFrom = EMPTY;
        menuId = EMPTY;
        menuSource = EMPTY;
        menuValue = EMPTY;
    }

    /**
     * Builds debug text labelled ClickReportInfo with snake_case keys for thirteen click fields,
     * each value in single quotes. It leaves out clickWay, playType, channelId, ownerId, filmId,
     * tabName, mediaSource and the whole second group. floor2 prints as null when never set.
     */
    @Override
    public String toString() {
        return "ClickReportInfo{" +
                "video='" + video + '\'' +
                ", pay_pk_type='" + payPkType + '\'' +
                ", pay_type='" + payType + '\'' +
                ", click_type='" + clickType + '\'' +
                ", level_1='" + level1 + '\'' +
                ", level_2='" + level2 + '\'' +
                ", video_class='" + videoClass + '\'' +
                ", content_id='" + contentId + '\'' +
                ", is_hp='" + isHp + '\'' +
                ", floor='" + floor + '\'' +
                ", floor1='" + floor1 + '\'' +
                ", floor2='" + floor2 + '\'' +
                ", addr='" + addr + '\'' +
                '}';
    }
}
