/*
 * Shared constants for playback: Handler message codes, delays in milliseconds, codes for the kind
 * of video playing, carousel change reasons, try-watch lengths, Intent extra keys and player state
 * codes. The only behaviour is initProxy. It passes a key from HashKeyBuilder to the local proxy
 * client's log call unless the device belongs to the Sxbctv group. proxyTimeout is the one value
 * here that other code can change.
 */
package tv.fun.orange.player;

import com.obrilor.proxy.LocalProxyClient;

import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.utils.HashKeyBuilder;

public class PlayerConstants {
    /**
     * Message what codes. Messages sent to the same Handler need distinct codes so that its switch
     * can tell them apart.
     */
    public static final int MSG_PLAY = 1;
    public static final int MSG_PREPARED = 2;
    public static final int MSG_BUFFER_ERROR = 3;
    public static final int MSG_SHOW_INDICATOR = 5;
    public static final int MSG_HIDE_INDICATOR = 6;
    public static final int MSG_PROGRESS = 7;
    public static final int MSG_PAUSE = 8;
    public static final int MSG_SHOW_BUFFER = 9;
    public static final int MSG_HIDE_BUFFER = 10;
    public static final int MSG_RESUME = 11;
    public static final int MSG_FADE_OUT = 12;
    public static final int MSG_CHECK_SERVER_TIME = 13;
    //触发码率选择
    public static final int MSG_SHOW_SWITCH_CLARITY = 14;
    
    public static final int MSG_AUTO_SAVE_HISTORY = 17;
    public static final int MSG_SHOW_INDICATOR_NEXT = 18;
    public static final int MSG_CHECK_PLAYER_STATUS = 19;//检测播放器状态
    public static final int MSG_INIT_UI_DATA = 20;//初始化UI数据
    public static final int MSG_CHANGE_CHANNEL = 21;//轮播换台
    public static final int MSG_HIDE_CAROUSEL_TITLE = 22;//隐藏轮播标题
    public static final int MSG_REFRESH_CAROUSEL_FAV_LIST = 23;

    /**
     * A second block of codes that starts at 1000, kept apart from the low range of 1 to 23.
     */
    public static final int MSG_HIDE_CHANNEL_INPUT = 1000;
    public static final int MSG_CLEAR_LAST_POSITION = 1003;
    public static final int MSG_SHOW_CLARITY_TOAST = 1004;
    public static final int MSG_HIDE_TIME = 1002;
    public static final int MSG_GET_DELIVER = 1005;
    public static final int MSG_PLAY_ADVERTISE = 1006;
    public static final int MSG_PIC_AD_COUNT_DOWN = 1007;
    public static final int MSG_SEEK = 1008;
    public static final int MSG_REFRESH_TV_PROGRESS = 1009;//刷新电视进度
    public static final int MSG_REFRESH_ADVERT_TIME = 1010;//刷新广告剩余时间

    /**
     * Delays and periods in milliseconds for posting or sending messages. For example,
     * AUTO_SAVE_HISTORY_PERIOD is 30000 ms, or 30 seconds, and SimpleVideoPlayer uses
     * PIC_AD_COUNT_DOWN_DELAY of 1000 ms as one countdown tick.
     */
    public static final int HIDE_CHANNEL_INPUT_DELAY = 2000;
    public static final int AUTO_SAVE_HISTORY_PERIOD = 30000;
    public static final int CLEAR_LAST_POSITION_DELAY = 5000;
    public static final int CHANGE_CHANNEL_DELAY = 150;
    /**
     * 5 * 3 * 1000 gives 15000 ms; the no-P2P variant below has the same value.
     */
    public static final int BUFFER_ERROR_DELAY = 5 * 3 * 1000;
    public static final int BUFFER_ERROR_NO_P2P_DELAY = 5 * 3 * 1000;
    public static final int PIC_AD_COUNT_DOWN_DELAY = 1000;
    public static final int PLAY_AD_SHOW_BUFFER_CYCLE_DELAY = 1000;
    public static final int SHOW_BUFFER_CYCLE_DELAY = 2000;
    public static final int SEEK_DELAY = 2000;
    public static final int CHECK_BUFFER_DELAY = 800;
    public static final int HIDE_CAROUSEL_TITLE_DELAY = 5 * 1000;//轮播标题隐藏时间
    public static final long PROGRESS_DELAY = 5000; //电视剧更新进度间隔
    public static final long PROGRESS_LIVE_DELAY = 15000; //直播更新进度间隔
    public static final long FIRST_PLAY_DELAY_TIME = 200;
    public static final int REFRESH_CAROUSEL_FAV_LIST_DELAY = 200;

    public static final long INTERVAL_SHOW_INDICATOR_SHORT = 10; //换台时显示指示器间隔, 短间隔
    public static final long INTERVAL_SHOW_INDICATOR_LONG = 150; //常规显示指示器间隔, 长间隔
    public static final long SHOW_SWITCH_CLARITY_DURATION = 10 * 1000;//码率选择提示时间间隔
    public static final int SHOW_CLARITY_TOAST_DELAY = 10 * 1000;//更改码率时toast提示
    /**
     * Codes for the kind of video playing, with -1 meaning unknown. SimpleVideoPlayer checks
     * HOME_SPOTLIGHT (7) to choose its countdown text and JILI (8) to report a view monitor when
     * the player is prepared.
     */
    public static final int USER_PLAY_VIDEO_TYPE_UNKNOW = -1;
    public static final int USER_PLAY_VIDEO_TYPE_FORMAL = 0;
    public static final int USER_PLAY_VIDEO_TYPE_LIVE = 1;
    public static final int USER_PLAY_VIDEO_TYPE_SVIDEO = 2;
    public static final int USER_PLAY_VIDEO_TYPE_TRY_WATCH = 3;
    public static final int USER_PLAY_VIDEO_TYPE_CAROUSEL = 4;
    public static final int USER_PLAY_VIDEO_TYPE_B2C_SHOPPING = 5;
    public static final int USER_PLAY_VIDEO_TYPE_FEEDAD = 5;
    public static final int USER_PLAY_VIDEO_TYPE_FOCUS_ADVERT = 6;//聚焦广告
    public static final int USER_PLAY_VIDEO_TYPE_HOME_SPOTLIGHT = 7;//主页spotlight
    public static final int USER_PLAY_VIDEO_TYPE_JILI = 8;

    /**
     * Reasons a carousel channel changes: 0 when playback completes, 1 and 2 for changes inside or
     * outside the channel, and 3 for a clarity change.
     */
    public static final int CAROUSEL_CHANGE_BY_COMPLETE = 0;
    public static final int CAROUSEL_CHANGE_IN_CHANNEL = 1;
    public static final int CAROUSEL_CHANGE_OUT_CHANNEL = 2;
    public static final int CAROUSEL_CHANGE_CHANGE_CLARITY = 3;//码率变化

    /**
     * Try-watch lengths in ms: 10 * 60 * 1000 is 600000, and the WOULD value, 9 * 60 * 1000 + 45 *
     * 1000, is 585000, which is 15 seconds earlier.
     */
    public static final int WATCH_TRY_DURATION = 10 * 60 * 1000;
    public static final int WATCH_TRY_WOULD_DURATION = 9 *60 * 1000 + 45 * 1000;

    /**
     * The Youku lengths follow the same pattern: 360000 ms in total and 345000 ms, again 15
     * seconds before the end.
     */
    public static final int YOUKU_WATCH_TRY_DURATION = 6 * 60 * 1000;
    public static final int YOUKU_WATCH_TRY_WOULD_DURATION = 5 *60 * 1000 + 45 * 1000;

    /**
     * Keys for Intent extras; the sender and the receiver must use the same string for a value to
     * be found.
     */
    public static final String INTENT_FROM_PHONE = "intent_from_phone";

    public static final String INTENT_POSITION_KEY = "intent_playPosition_key";
    public static final String INTENT_CLARITY_KEY = "intent_clarity_key";
    public static final String INTENT_INDEX_KEY = "intent_currentIndex_key";
    public static final String INTENT_MEDIAID_KEY = "intent_mediaid_key";
    public static final String INTENT_NAME_KEY = "intent_name_key";
    public static final String INTENT_TYPE_KEY = "intent_type_key";
    public static final String INTENT_LAUNGUAGE_KEY = "intent_language_key";
    public static final String INTENT_STILL_KEY = "intent_still_key";
    public static final String INTENT_MEDIANAME_KEY = "intent_medianame_key";
    public static final String INTENT_MEDIATYPE_KEY= "intent_mediatype_key";
    public static final long SHOW_INDICATOR_DURATION = 5 * 1000;
    public static final long SHORT_VIDEO_LENGTH = 900L;

    public static final int NO_NEXT_PLAY_INFO = -1;

    /**
     * Unlike the other constants this one is not final, so any code can change the 5000 ms value
     * at run time and later readers see the new value.
     */
    public static int proxyTimeout = 5 * 1000;
    /**
     * Player life-cycle states in order: idle, preparing, prepared and completion.
     */
    public static final int PLAYER_IDLE = 0;
    public static final int PLAYER_PREPARING = 1;
    public static final int PLAYER_PREPARED = 2;
    public static final int PLAYER_COMPLETION = 3;

    /**
     * The key is built and logged only when DevicesStrategy.isSxbctvGroup() returns false; on
     * those devices the call does nothing.
     */
    public static final void initProxy() {
        if (!DevicesStrategy.isSxbctvGroup()) {
            LocalProxyClient.getInstance().log(HashKeyBuilder.buildKey());
        }
    }
}
