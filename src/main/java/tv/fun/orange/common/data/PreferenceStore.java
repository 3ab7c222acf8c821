/*
 * Wraps one private SharedPreferences file named "orange" behind a lazily created process-wide
 * singleton, and defines the key strings that other code passes to it. Each getter reads the value
 * stored under a key, with an overload that takes a caller default and one that falls back to
 * false, 0 or "". Each setter opens its own editor, writes one key and commits at once, so every
 * put is a separate synchronous disk write. The store keeps no state of its own besides the
 * preferences handle; all values live in the file.
 */
package tv.fun.orange.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import tv.fun.orange.common.GlobalApplication;

public class PreferenceStore {
    /**
     * Volatile so that the double-checked null test in getInstance never sees a half-built object
     * published by another thread.
     */
    private volatile static PreferenceStore instance = null;

    private SharedPreferences preferences = null;

    //播放的清晰度
    public static final String CLARITY = "clarity";
    public static final String FIRST_START_APP_TIME = "first_start_app_time";
    //首页模式
    public static final String HOME_MODE = "home_mode";

    public static final String USER_LIKE_POSITION = "user_like_position";

    public static final String DOG_ANIM_FILE_LOCATION = "dog_anim_file_location";
    //播放pc peer连接异常的个数
    public static final String NO_P2P_ERROR_NUM = "no_p2p_error_num";
    //巡航资源
    public static final String GUILD_ADVERT_JSON = "guild_ad_json";

    //时间锁是否是强制模式
    public static final String KEY_TIME_LOCK_TYPE = "key_time_lock_type";
    //时间锁当天没有时间的启动的时间
    public static final String KEY_TIME_LOCK_LAUNCH_TIME = "key_time_lock_launch_time";
    //时间锁是否超时
    public static final String KEY_TIME_OUT = "key_time_out";
    /**
     * Holds the same string as KEY_CHILD_LOCK_PSD, so the time-lock password and the child-lock
     * password read and write one shared entry.
     */
    public static final String KEY_TIME_LOCK_PSD = "key_time_lock_psd";
    public static final String KEY_CRICLE_COUNT = "key_cricle_count";
    //小盒子时间锁当天看来多长时间
    public static final String KEY_LOOKED_TIME = "key_looked_time";

    public static final String KEY_SET_LOOKED_TIME = "key_set_looked_time";
    public static final String KEY_SET_LOOKED_TIME_INDEX_FREQUNCY = "key_set_looked_time_index_frequency";
    public static final String KEY_SET_LOOKED_TIME_INDEX_DAILY = "key_set_looked_time_index_daily";
    public static final String KEY_SET_LOOKED_TIME_TEXT = "key_set_looked_time_text";
    public static final String KEY_SET_TIME_LOCK = "key_set_time_lock";
    public static final String KEY_DAY_USETIME = "key_day_usetime";
    //每天的vv量
    public static final String KEY_DAY_VV = "key_day_vv";
    // 记录当天看巡航视频的次数
    public static final String KEY_TDAY_PLAY_GUILD_VIDEO = "key_day_play_guild_video";
    public static final String KEY_DESKTOP_MANAGER_CHANGE = "key_desktop_manager_change";

    //记录上一次加载插入屏广告的时间
    public static final String KEY_TIME_LOAD_GUILD_AD = "key_time_load_guild_ad";
    //儿童锁开关
    public static final String KEY_CHILD_LOCK_SWITCH = "key_child_lock_switch";
    //儿童锁上次弹框时间
    public static final String KEY_CHILD_DIALOG_LAST_SHOW_TIME = "key_child_dialog_last_show_time";
    //儿童锁密码设置
    public static final String KEY_CHILD_LOCK_PSD = "key_time_lock_psd";
    //成长体系首页设置顶部tab标签
    public static final String KEY_RANK_TOP_TAB_NAMES = "key_rank_top_tab_names";
    //成长体系首页第一个tab标签
    public static final String KEY_RANK_FIRST_TAB_NAME = "key_rank_first_tab_name";

    //主播排行榜顶部tab标签
    public static final String KEY_ANCHOR_TOP_TAB_NAMES = "key_anchor_top_tab_names";
    //主播排行榜第一个tab标签
    public static final String KEY_ANCHOR_FIRST_TAB_NAME = "key_anchor_first_tab_name";
    //成长体系首页排行榜tab引导是否显示
    public static final String KEY_RANK_TOP_TAB_TIP_SHOW = "key_rank_top_tab_tip_show";
    public static final String KEY_CHILD_INFO_SUBMIT = "key_child_info_submit";
    public static final String KEY_ANCHOR_TOP_TAB_TIP_SHOW = "key_anchor_top_tab_tip_show";
    public static final String KEY_GROWTH_ENTRY_TIP_SHOW = "key_growth_entry_tip_show";
    public static final String KEY_PLANT_GUIDE_PAGE_SHOW = "key_plant_guide_page_show";

    public static final String KEY_TEENAGER_LOCK_SWITCH = "key_teenager_lock_switch";
    public static final String KEY_TEENAGER_TIME_OUT = "key_teenager_time_out";
    public static final String KEY_TEENAGER_LOOKED_TIME = "key_teenager_looked_time";
    public static final String KEY_TEENAGER_LOCK_LAST_DAY = "key_teenager_lock_last_day";

    /**
     * The first call builds the store under the class lock; later calls skip the lock once the
     * volatile field is set.
     */
    public static PreferenceStore getInstance() {
        if(instance == null) {
            synchronized (PreferenceStore.class) {
                if(instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    private PreferenceStore() {
        // Runs on the first getInstance call, so GlobalApplication must already return the
        // application object by then, or construction fails.
        preferences = GlobalApplication.getApplication().getSharedPreferences("orange", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        // A missing key gives false; a key stored under another type throws ClassCastException
        // from SharedPreferences instead of returning the default.
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread; its boolean result is dropped, so a
        // failed write goes unnoticed here.
        editor.commit();
    }

    public int getInt(String key) {
        // A missing key gives 0, which callers cannot tell apart from a stored 0 unless they use
        // the overload with their own default.
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public String getString(String key) {
        // A missing key gives the empty string rather than null; pass null to the two-argument
        // form to detect absence.
        return preferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // SharedPreferences treats a null value as removal of the key, so later reads return the
        // default.
        editor.putString(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key) {
        // A missing key gives 0L, which for timestamps reads as the epoch.
        return preferences.getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}
