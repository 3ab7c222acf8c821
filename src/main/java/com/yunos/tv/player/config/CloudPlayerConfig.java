/*
 * Holds the player's string-keyed settings in one process-wide instance and turns them into typed
 * answers for the rest of the player. It keeps two maps. The main map is filled from a JSON object
 * or key-value calls and read through getProperty and its int, long and boolean wrappers. The app
 * map is replaced as a whole and read only through getOtherConfigValue. Most feature getters
 * follow one order: take a base value from the main map when OTTPlayer.isDependentConfigCenter()
 * is true, or from a compliance system property under the same key otherwise, then apply
 * per-device black or white lists, then let a debug property override the result. The okhttp DNS
 * flags are cached fields that are recomputed after writes, while the TS proxy switches add bit
 * masks, per-device special values and a context that can invert the answer.
 */
package com.yunos.tv.player.config;

import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.PLg;
import com.google.gson.reflect.TypeToken;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.listener.IConfigListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.manager.SoLoadManager;
import com.yunos.tv.player.top.TopDAO;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.tsproxy.TsProxyManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 从云端获取该控制的相关配置参数
 */
public class CloudPlayerConfig implements IConfigListener {
    /**
     * Used both as the settings key in isOpenDns and, unchanged, as the debug property name passed
     * to DebugConfig.getBooleanProperty there.
     */
    public static final String KEY_OPEN_DNS = "ottsdk_open_dns";
    public static final String KEY_PLAY_BRAND_VIDEO = "play_brand_video";
    public static final String KEY_PRE_PLAY_VIDEO = "pre_play_video";
    public static final String KEY_ENABLE_4K = "ott_enable_4k";
    public static final String KEY_CAROUSEL_VIDEO_WITH_AD = "carousel_video_width_ad";
    /**
     * Debug property name read by isSupportAudioFocus, and only when OTTPlayer.isDebug() is true.
     */
    public static final String DEBUG_FOR_SUPPORT_AUDIO_FOCUS = "debug.ottsdk.audio_focus";
    public static final String KEY_CAROUSE_VOD_TO_LIVE = "ott_carouse_vod_to_live";
    public static final String KEY_UPS_RETRY_COUNT = "ups_retry_count";
    public static final String KEY_H265_H264_NOT_EQUAL = "ott_h265_h264_not_equal";
    public static final String KEY_FORCE_CLOSE_4K = "ottsdk_force_close_4K";
    public static final String KEY_CHANNEL_VOD_LIVE = "ott_channel_vod_live";

    public static final String KEY_CHECK_PRELOAD_VIDEO = "check_preload_video";
    public static final String KEY_DNA_PLAYER_CHECK_URL = "dna_player_check_url";
    public static final String KEY_SYS_PLAYER_CHECK_URL = "sys_player_check_url";
    /**
     * Read by isClipVideoUseAliPlayer through getConfigBooleanValue, so only a stored "true", in
     * any letter case, turns it on.
     */
    public static final String KEY_CLIP_VIDEO_TYPE = "clip_video_type_ali";
    public static final String KEY_NEED_CAROUSE_CACHE = "ottsdk_need_carouse_cache";
    public static final String KEY_DONGLE_PLAYER_ENABLE_ASYNC_STOP = "dongle_player_enable_async_stop";
    public static final String KEY_DONGLE_NEED_PRELOAD_URL = "dongle.preload.url.need";
    public static final String KEY_DONGLE_NEED_PRELOAD_VID = "dongle.preload.vid.need";

    @Override
    public void addProperty(String key, Object value) {
        // The value is cast to String before putProperty's try block, so a non-String value throws
        // ClassCastException back to the caller. A null value passes the cast and is then rejected
        // by the map inside the try.
        putProperty(key, (String) value);
    }

    @Override
    public void addPropertyLite(String key, Object value) {
        // Same cast rule as addProperty, but the write does not refresh the cached DNS flags.
        putPropertyLite(key, (String) value);
    }

    @Override
    public Object getConfigValue(String key, Object defaultValue) {
        // The default must also be a String or null. The result is whatever getProperty returns,
        // so it may be null when the default is null.
        return getProperty(key, (String) defaultValue);
    }

    public static final String KEY_YINGSHI_TS_BUFFER_FORWARD_TIME = "yingshi_ts_buffer_forward_time";
    public static final String KEY_TS_DATASOURCE_BUFFER_HIGH_BYTES = "yingshi_datasource_buffer_high_bytes";

    //直播是否使用ts代理
    public static final String KEY_LIVE_STREAM_USE_TS_PROXY = "live_stream_use_ts_proxy";

    //重试时是否打开ts 代理策略
    public static final String KEY_RETRY_PROXY_SWITCH = "retry_ts_proxy_switch";
    public static final String KEY_URL_STREAM_USE_TS_PROXY = "url_stream_use_ts_proxy";

    public static final String KEY_OKHTTP_RETRY_COUNT = "ORANGE_KEY_VIDEO_DATA_CONNECT_RETRY_COUNT";

    //是否强制使用h265
    public static final String KEY_LIVE_H265 = "ottsdk_h265_live";

    //解码能力通过配置传入进来
    public static final String KEY_DECODE_FPS = "ottsdk_decode_fps";
    public static final String KEY_DECODE_RESOLUTION = "ottsdk_decode_resolution";

    //重试次数
    public static final String KEY_RETRY_TIMES = "ottsdk_retry_times";

    //是否支持auto hls
    public static final String KEY_SUPPORT_AUTO_HLS = "ottsdk_support_auto_hls";

    //播放dna失败后时候切换到系统播放器
    public static final String KEY_SWITCH_DNA = "ottsdk_switch_dna_on_error";

    //drm try dna config
    public static final String KEY_DRM_TRY_DNA = "ottsdk_drm_try_dna";

    //是否使用ups广告
    public static final String KEY_NEED_UPS_AD = "ottsdk_ups_ad";

    //deviceNeedH265
    public static final String KEY_DEVICE_NEED_H265 = "ottsdk_device_need_h265";

    //关闭surface黑色设置
    public static final String KEY_DISABLE_SET_SURFACE_BLACK = "ottsdk_disable_surface_black";

    //设置dolby流类型
    public static final String KEY_DOLBY_STREAM_TYPE = "ottsdk_dolby_stream_type";

    //复位 surface display
    public static final String KEY_RESET_DISPLAY = "ottsdk_reset_display";

    //直播配置更新时间
    public static final String KEY_LIVE_CONFIG_UPDATE_INTERVAL = "ottsdk_live_config_update_interval";

    //默认播放最大清晰度
    public static final String KEY_MAX_DEFINITION = "ottsdk_max_definition";
    //是否设置背景色
    public static final String KEY_BACKGROUND_COLOR = "ottsdk_background_color";
    public static final String KEY_UPS_NEED_BF = "ottsdk_ups_need_bf";
    public static final String KEY_P2P_OPEN = "ottsdk_p2p_open";

    //4k直播
    public static final String KEY_LIVE_4K = "ottsdk_4k_live";

    //是否需要音频焦点
    public static final String KEY_AUDIO_FOCUS_NEED = "ottsdk_audio_focus_need";
    //音频焦点白名单
    public static final String KEY_AUDIO_FOCUS_WHITE_LIST = "audio_focus_white_list";
    /**
     * With the config center, this key is read through isEnabledByStringConfig, so the companion
     * keys formed by appending "_blacklist" and "_whitelist" to this value also take effect per
     * device model.
     */
    public static final String KEY_SUPPORT_HDR = "ott_support_hdr";

    public static final String KEY_LOCAL_MERGE_URL = "local_merge_url";

    /**
     * Same lookup pattern as KEY_SUPPORT_HDR. The 1080 default comes from
     * OTTPlayer.isHdr1080P50FPS() and the 4K default from OTTPlayer.isHdr4K50FPS().
     */
    public static final String KEY_SUPPORT_1080_50FPS = "ott_support_1080_50FPS";
    public static final String KEY_SUPPORT_4K_50FPS = "ott_support_4K_50FPS";

    //P2P相关配置
    public static final String KEY_PKG_FORBID = "ottsdk_pkg_forbid";
    public static final String KEY_LIVE_FORBID = "ottsdk_live_forbid";
    /**
     * Top PCDN switch, read from the app map by isP2POpen. A value above 0 lets the per-service
     * masks below be checked.
     */
    public static final String KEY_PCDN_OPEN_TOP = "yingshi_open_pcdn_top";
    /**
     * Per-service bit mask that isP2POpen tests at the bit given by the player type ordinal. The
     * default 7 sets the three lowest bits.
     */
    public static final String KEY_PCDN_OPEN_VOD = "yingshi_open_pcdn_vod";
    public static final String KEY_PCDN_OPEN_LIVE = "yingshi_open_pcdn_live";

    /**
     * Both PCDN tuning keys are read from the app map, so they must arrive through
     * addPropertyMap4Other, not addPropertyMap.
     */
    public static final String KEY_PCDN_READ_TIMEOUT = "yingshi_pcdn_read_timeout";
    public static final String KEY_PCDN_BUFFER_LIMIT = "yingshi_pcdn_buffer_limit";

    /**
     * The frame-enjoy and HDR10 keys below are read only when OTTPlayer.isThirdParty is false.
     * Third-party builds take these answers from the player config object instead.
     */
    public static final String KEY_SUPPORT_HDR_10 = "ott_support_hdr_10";
    public static final String KEY_SUPPORT_FRAME_ENJOY = "ott_support_frame_enjoy";
    public static final String KEY_SUPPORT_FRAME_ENJOY_2K = "ott_support_frame_enjoy_2k";
    public static final String KEY_SUPPORT_FRAME_ENJOY_4K = "ott_support_frame_enjoy_4k";
    public static final String KEY_SUPPORT_FRAME_ENJOY_60FPS = "ott_support_frame_enjoy_60FPS";
    public static final String KEY_SUPPORT_FRAME_ENJOY_120FPS = "ott_support_frame_enjoy_120FPS";
    public static final String KEY_SUPPORT_FRAME_ENJOY_PW_HDR = "ott_support_frame_enjoy_pwhdr";
    public static final String KEY_SUPPORT_FRAME_ENJOY_1080P = "ott_support_frame_enjoy_1080p";
    public static final String KEY_SUPPORT_FRAME_ENJOY_10BIT = "ott_support_frame_enjoy_10bit";

    /**
     * Static builder reused by getDolbyStreamType to assemble one log line per call.
     */
    private static StringBuilder dolbyLog = new StringBuilder();

    /**
     * Context id whose TS proxy decision isTsProxyEnabled inverts. The initial value 0 disables
     * the inversion, because that method requires a non-zero match.
     */
    private int proxySwitchContext = 0;

    /**
     * Cached results of isEnabledByIntConfig for the okhttp DNS keys; the initial values match the
     * defaults used there (0, 1, 1). putProperty, addPropertys, mergePropertys and addPropertyMap
     * recompute them, while putPropertyLite and clearPropertys leave them as they were.
     */
    boolean okhttpIpNeedDns = false;
    boolean okhttpNeedHttpDns = true;
    boolean okhttpNeedNetworkDns = true;

    /**
     * Main settings map, read through getProperty. ConcurrentHashMap rejects null keys and values,
     * so a null in any write path throws inside the caller's try block.
     */
    private ConcurrentHashMap<String, String> configs = null;

    //存储APP相关的其他配置
    private ConcurrentHashMap<String, String> otherConfigs = null;

    /**
     * Private constructor: SingletonHolder creates the only instance, with both maps empty.
     */
    private CloudPlayerConfig() {
        configs = new ConcurrentHashMap<String, String>();
        otherConfigs = new ConcurrentHashMap<>();
    }

    /**
     * Parses a JSON object of string pairs and replaces the whole main map with it, because
     * addPropertys clears the map first. A null or empty string does nothing and keeps the current
     * settings.
     */
    public void addPropertyMap(String mapString) {
        if (OTTPlayer.isDebug())
            SLog.d("CloudPlayerConfig", "addPropertyMap mapString=" + mapString);
        if (!TextUtils.isEmpty(mapString)) {
            try {
                // The TypeToken keeps the generic type, so Gson builds a HashMap<String, String>
                // rather than a raw map.
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                // Parsing happens before any clear, so malformed JSON is only logged by the catch
                // and the old settings stay as they were. The JSON literal null yields a null map;
                // the main map is then left as is, but the DNS flags are still recomputed below.
                HashMap<String, String> hashMap = TopDAO.gson.fromJson(mapString, type);
                if (hashMap != null)
                    addPropertys(hashMap);
                // The flags are recomputed here as well as inside addPropertys, so they also
                // refresh when the parsed map was null.
                okhttpIpNeedDns = isEnabledByIntConfig("okhttp_ip_need_dns", 0);
                okhttpNeedHttpDns = isEnabledByIntConfig("okhttp_need_http_dns", 1);
                okhttpNeedNetworkDns = isEnabledByIntConfig("okhttp_need_network_dns", 1);

            } catch (Exception e) {
                SLog.e("CloudPlayerConfig", "addPropertyMap error", e);
            }
        }
    }

    /**
     * 新增其他配置（该配置主要是APP使用）
     */
    public void addPropertyMap4Other(String mapString) {
        // Parses the same JSON shape as addPropertyMap but sends it to the app map through
        // replaceOtherPropertys, which clears that map first. The main map and the DNS flags are
        // not touched.
        if (OTTPlayer.isDebug()) {
            PLg.i("CloudPlayerConfig", "PCDN_TAG,addPropertyMap4Other mapString=" + mapString);
        }
        if (!TextUtils.isEmpty(mapString)) {
            try {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                HashMap<String, String> hashMap = TopDAO.gson.fromJson(mapString, type);
                if (hashMap != null) {
                    replaceOtherPropertys(hashMap);
                }
            } catch (Exception e) {
                SLog.e("CloudPlayerConfig", "addPropertyMap4Other error", e);
            }
        }
    }

    /**
     * Single-key write that also refreshes the three DNS flags; each refresh is a full
     * isEnabledByIntConfig evaluation with its regex checks, which putPropertyLite avoids. A null
     * property makes ConcurrentHashMap throw, the catch prints the trace, and the key keeps its
     * previous value.
     */
    public void putProperty(String key, String property) {
        // Null and empty keys are ignored without a log line.
        if (TextUtils.isEmpty(key)) return;
        try {
            configs.put(key, property);
            okhttpIpNeedDns = isEnabledByIntConfig("okhttp_ip_need_dns", 0);
            okhttpNeedHttpDns = isEnabledByIntConfig("okhttp_need_http_dns", 1);
            okhttpNeedNetworkDns = isEnabledByIntConfig("okhttp_need_network_dns", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same write without the DNS flag refresh. Setting an okhttp DNS key here leaves the isOkhttp
     * getters on their old values until a later write that does refresh them.
     */
    public void putPropertyLite(String key, String property) {
        if (TextUtils.isEmpty(key)) return;
        try {
            configs.put(key, property);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the main map: it is cleared before the copy, so keys absent from the argument are
     * dropped. Entries must be String to String, because the cast is unchecked. A null value in
     * the argument makes putAll throw partway, which leaves only the entries copied before it; the
     * exception is printed.
     */
    @Override
    public void addPropertys(Map property) {
        clearPropertys();
        try {
            @SuppressWarnings("unchecked")
            Map<String, String> m = (Map<String, String>) property;
            configs.putAll(m);
            okhttpIpNeedDns = isEnabledByIntConfig("okhttp_ip_need_dns", 0);
            okhttpNeedHttpDns = isEnabledByIntConfig("okhttp_need_http_dns", 1);
            okhttpNeedNetworkDns = isEnabledByIntConfig("okhttp_need_network_dns", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换APP的配置，主要用于保存APP其他使用的配置项
     */
    public void replaceOtherPropertys(Map<String, String> property) {
        // The clear runs outside the try, so a null argument still empties the app map before
        // putAll throws and the exception is printed.
        otherConfigs.clear();
        try {
            otherConfigs.putAll(property);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merge 配置项，如果已经存在的key，则进行覆盖
     */
    public void mergePropertys(Map<String, String> property) {
        // Unlike addPropertys, keys that are not in the argument are kept. For example, a stored
        // {a=1, b=2} merged with {b=3} becomes {a=1, b=3}.
        try {
            configs.putAll(property);
            okhttpIpNeedDns = isEnabledByIntConfig("okhttp_ip_need_dns", 0);
            okhttpNeedHttpDns = isEnabledByIntConfig("okhttp_need_http_dns", 1);
            okhttpNeedNetworkDns = isEnabledByIntConfig("okhttp_need_network_dns", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the main map; the app map and the cached DNS flags keep their values.
     */
    @Override
    public void clearPropertys() {
        configs.clear();
    }

    /**
     * Returns the stored value when the key exists, otherwise defaultValue, which may be null.
     * Every call is logged at debug level, whether or not the key was found. A null key throws,
     * because ConcurrentHashMap.containsKey rejects null.
     */
    public String getProperty(String key, String defaultValue) {
        String retStr = defaultValue;
        if (configs.containsKey(key)) {
            retStr = configs.get(key);
            SLog.d("CloudPlayerConfig", "getConfigValue() called with: key = [" + key + "], defaultValue = [" + defaultValue + "]" + " , value =[" + retStr + "]");
        } else {
            SLog.d("CloudPlayerConfig", "getConfigValue() called with: key = [" + key + "], defaultValue = [" + defaultValue + "]" + " , value =[]");
        }
        return retStr;
    }

    /**
     * 获取APP配置的其他详细
     */
    public String getOtherConfigValue(String key, String defaultValue) {
        // App-map counterpart of getProperty; it logs only when the key is found.
        String retStr = defaultValue;
        if (otherConfigs.containsKey(key)) {
            retStr = otherConfigs.get(key);
            PLg.i("CloudPlayerConfig", "PCDN_TAG,getConfigValue4Other() called with: key = [" + key + "], defaultValue = [" + defaultValue + "]" + " , value =[" + retStr + "]");
        }
        return retStr;
    }


    /**
     * Copies the main map into out, overwriting any matching keys there. Any Throwable, including
     * the one from a null out, is swallowed, so the call never fails.
     */
    public void copyPropertysTo(Map<String, String> out) {
        try {
            out.putAll(configs);
        } catch (Throwable t) {
        }
    }

    /**
     * Falls back by passing the default to getProperty as a string, so a missing key parses back
     * to defaultValue. A stored non-numeric or out-of-range value, such as "12a" or "3000000000",
     * throws NumberFormatException; this is logged and yields defaultValue.
     */
    public int getConfigIntValue(String key, int defaultValue) {
        int retValue = defaultValue;
        try {
            String defaultValueStr = String.valueOf(defaultValue);
            String valueStr = getProperty(key, defaultValueStr);
            retValue = Integer.parseInt(valueStr);
        } catch (Exception e) {
            SLog.w("CloudPlayerConfig", "getConfigIntValue() called with: key = [" + key + "], defaultValue = [" + defaultValue + "]", e);
        }
        return retValue;
    }

    /**
     * 获取APP配置的其他int配置项
     */
    public int getConfigIntValue4Other(String key, int defaultValue) {
        // Same parse-or-default rule as getConfigIntValue, applied to the app map.
        int retValue = defaultValue;
        try {
            String defaultValueStr = String.valueOf(defaultValue);
            String valueStr = getOtherConfigValue(key, defaultValueStr);
            retValue = Integer.parseInt(valueStr);
        } catch (Exception e) {
            SLog.w("CloudPlayerConfig", "getConfigIntValue4Other() called with: key = [" + key + "], defaultValue = [" + defaultValue + "]", e);
        }
        return retValue;
    }

    /**
     * Same rule as getConfigIntValue but for long. Values out of range or non-numeric give the
     * default.
     */
    public long getConfigLongValue(String key, long defaultValue) {
        // For example, "3000000000" parses here, while getConfigIntValue returns its default for
        // the same text.
        long retValue = defaultValue;
        try {
            String defaultValueStr = String.valueOf(defaultValue);
            String valueStr = getProperty(key, defaultValueStr);
            retValue = Long.parseLong(valueStr);
        } catch (Exception e) {
            SLog.w("CloudPlayerConfig", "getConfigIntValue() called with: key = [" + key + "], defaultValue = [" + defaultValue + "]", e);
        }
        return retValue;
    }

    /**
     * Only a case-insensitive "true" gives true, so a stored "1" or "yes" gives false. A missing
     * key gives defaultValue, because the default's string form is looked up and compared in its
     * place.
     */
    public boolean getConfigBooleanValue(String key, boolean defaultValue) {
        boolean retValue = defaultValue;
        try {
            String defaultValueStr = String.valueOf(defaultValue);
            String valueStr = getProperty(key, defaultValueStr);
            retValue = "true".equalsIgnoreCase(valueStr);
        } catch (Exception e) {
            SLog.w("CloudPlayerConfig", "getConfigIntValue() called with: key = [" + key + "], defaultValue = [" + defaultValue + "]", e);
        }
        return retValue;
    }

    /**
     * These getters read the cached flags, which reflect the main map as of the last refreshing
     * write, not its current contents.
     */
    public boolean isOkhttpIpNeedDns() {
        return okhttpIpNeedDns;
    }

    public boolean isOkhttpNeedHttpDns() {
        return okhttpNeedHttpDns;
    }

    public boolean isOkhttpNeedNetworkDns() {
        return okhttpNeedNetworkDns;
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, so the single instance
     * is created lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final CloudPlayerConfig instance = new CloudPlayerConfig();
    }

    public static CloudPlayerConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Stores the context whose TS proxy answer isTsProxyEnabled inverts; passing 0 turns the
     * inversion off. This is one plain field shared by every caller of the single instance.
     */
    public void setProxySwitchContext(int switchContext) {
        proxySwitchContext = switchContext;
    }

    /**
     * The cloud default 15 sets bits 0 to 3, so any switchBitShift from 1 to 4 is on unless the
     * setting says otherwise. The ad and decrypt variants default to 0 and are off.
     */
    public boolean isSystemPlayerUseTsProxy(int switchBitShift, int switchContext) {
        return isTsProxyEnabled("debug.ts.proxy", "system_player_use_ts_proxy", 15, switchBitShift, switchContext);
    }

    public boolean isSystemPlayerUseTsProxyAd(int switchBitShift, int switchContext) {
        return isTsProxyEnabled("debug.ts.proxy.ad", "system_player_use_ts_proxy_ad", 0, switchBitShift, switchContext);
    }

    public boolean isDnaPlayerUseTsProxy(int switchBitShift, int switchContext) {
        return isTsProxyEnabled("debug.ts.proxy.dna", "dna_player_use_ts_proxy", 15, switchBitShift, switchContext);
    }

    public boolean isDnaPlayerUseTsProxyAd(int switchBitShift, int switchContext) {
        return isTsProxyEnabled("debug.ts.proxy.dna.ad", "dna_player_use_ts_proxy_ad", 0, switchBitShift, switchContext);
    }

    /**
     * Both decrypt switches use the TS proxy decision path, so they too return false whenever
     * OTTPlayer.isEnableTsProxy() is false.
     */
    public boolean isChinaDrmUseShuttleDecrypt(int switchBitShift, int switchContext) {
        return isTsProxyEnabled("debug.china.drm.decrypt", "china_drm_use_shuttle_decrypt", 0, switchBitShift, switchContext);
    }

    public boolean isPrivateDrmUseShuttleDecrypt(int switchBitShift, int switchContext) {
        return isTsProxyEnabled("debug.private.drm.decrypt", "private_drm_use_shuttle_decrypt", 0, switchBitShift, switchContext);
    }

    /**
     * Decides a switch in three stages: the global TS proxy gate first, then a system property in
     * debug builds, then the cloud value from isProxySwitchOn, inverted when proxySwitchContext
     * matches. switchBitShift counts from 1, so 1 selects bit 0. A value of 0 or less means the
     * whole number is tested instead, giving true when it is above 0.
     */
    private boolean isTsProxyEnabled(String debugConfigName, String cloudConfigName, int defaultValue, int switchBitShift, int switchContext) {
        boolean ret = true;
        if (!OTTPlayer.isEnableTsProxy()) {
            ret = false;
        } else {
            // For example, switchBitShift 3 gives switchBit 2. A value of 5 (binary 101) has bit 2
            // set and yields true, while 3 (binary 011) yields false.
            int switchBit = switchBitShift - 1;
            if (OTTPlayer.isDebug()) {
                String localDebugValue = SystemProUtils.getSystemProperties(debugConfigName);
                SLog.d("CloudPlayerConfig", "isEnableProxy: local debug value=" + localDebugValue);
                // A debug answer returns at once, before the context inversion below, so it
                // overrides both the cloud value and proxySwitchContext.
                if ("true".equals(localDebugValue))
                    return ret;
                else if ("false".equals(localDebugValue))
                    return false;
                else if (!TextUtils.isEmpty(localDebugValue)) {
                    // A numeric debug value is tested with the same bit rule as the cloud value. A
                    // value that is neither a number nor a boolean falls through to the cloud
                    // path.
                    try {
                        int value = Integer.parseInt(localDebugValue);
                        if (switchBit >= 0)
                            return (value & (1 << switchBit)) != 0;
                        else
                            return value > 0;
                    } catch (Throwable t) {
                        // 非数字时按云端配置处理
                    }
                }
            }
            boolean enabled = isProxySwitchOn(cloudConfigName, defaultValue, switchBitShift);
            // The inversion applies only when a non-zero context was set and it equals the
            // caller's. For example, with context 0x12 set, a query with 0x12 turns a cloud true
            // into false.
            if (proxySwitchContext != 0 && proxySwitchContext == switchContext) {
                SLog.d("CloudPlayerConfig", "isEnableProxy: proxy switched, config value=" + enabled + ", context=0x" + Integer.toHexString(switchContext));
                ret = !enabled;
            } else
                ret = enabled;
        }

        return ret;
    }

    /**
     * Resolves the cloud side of a switch. The string comes from getSpecialConfigValue, so a
     * per-device special value wins over the plain key. Exact lowercase "true" and "false" are
     * taken literally and a number is tested bit-wise. Anything else, such as "TRUE" or "on",
     * falls back to the bits of defaultValue.
     */
    private boolean isProxySwitchOn(String configName, int defaultValue, int switchBitShift) {
        boolean ret = true;
        int switchBit = switchBitShift - 1;
        String config = getSpecialConfigValue(configName, String.valueOf(defaultValue));

        if ("true".equals(config))
            return ret;
        else if ("false".equals(config))
            return false;
        else if (!TextUtils.isEmpty(config)) {
            try {
                int value = Integer.parseInt(config);
                if (switchBit >= 0)
                    return (value & (1 << switchBit)) != 0;
                else
                    return value > 0;
            } catch (Throwable t) {
                // 非数字时使用默认值
            }
        }

        // For example, defaultValue 15 with switchBitShift 2 tests bit 1 and returns true. With
        // switchBitShift 0 it returns 15 > 0, which is also true.
        if (switchBit >= 0)
            return (defaultValue & (1 << switchBit)) != 0;
        else
            return defaultValue > 0;
    }

    /**
     * Returns the plain value of configName unless configName + ".special" holds entries of the
     * form value@regex, separated by ';'. Entries are scanned in order. The first whose regex
     * matches the whole device name, or failing that the whole ttid, supplies the value. For
     * example, "0@X1.*;15@X2" returns "15" on a device named X2.
     */
    public String getSpecialConfigValue(String configName, String defaultValue) {
        String config = getProperty(configName, defaultValue);

        String special = getProperty(configName + ".special", null);
        String model = SystemProUtils.getDeviceName();
        String ttid = OTTPlayer.getYkTtid();

        SLog.d("CloudPlayerConfig", "getConfigValue: key=" + configName + "; cloud config value=" + config + "; special=" + special);
        if (!TextUtils.isEmpty(special)) {
            try {
                String[] spcs = special.split(";");
                for (String spc : spcs) {
                    String[] pair = spc.split("@");
                    // Entries without exactly one '@', or with an empty pattern, are skipped; for
                    // example "1@" splits into a single part.
                    if (pair.length == 2 && pair[1] != null && pair[1].length() > 0) {
                        // Pattern.matches needs the whole string to match, so a pattern meant as a
                        // prefix must end in ".*". An invalid pattern throws, the catch ends the
                        // scan, and the plain value is kept even if a later entry would have
                        // matched.
                        if (model != null && model.length() > 0 && Pattern.matches(pair[1], model)) {
                            config = pair[0];
                            SLog.d("CloudPlayerConfig", "getConfigValue: special config1 for " + configName + "; value=" + config);
                            break;
                        } else if (ttid != null && ttid.length() > 0 && Pattern.matches(pair[1], ttid)) {
                            config = pair[0];
                            SLog.d("CloudPlayerConfig", "getConfigValue: special config2 for " + configName + "; value=" + config);
                            break;
                        }
                    }
                }
            } catch (Throwable t) {
                // 正则无效时使用云端配置值
            }
        }

        return config;
    }

    /**
     * With default 1 the switch is on for every device not matched by the key's _blacklist or
     * _blackttid pattern, unless the global TS proxy gate is off. The debug property can then
     * override the result.
     */
    public boolean isSystemPlayerTsProxyEnabled() {
        return DebugConfig.getBooleanProperty("debug.ts.proxy", isTsProxyEnabledByConfig("system_player_use_ts_proxy", 1));
    }

    /**
     * The default depends on the build: 1 for third-party builds and 0 otherwise. Outside
     * third-party builds, the ad proxy stays off unless it is set or whitelisted.
     */
    public boolean isSystemPlayerTsProxyAdEnabled() {
        return isTsProxyEnabledByConfig("system_player_use_ts_proxy_ad", OTTPlayer.isThirdParty ? 1 : 0);
    }

    /**
     * Here the default 15 is only compared with 0 by isEnabledByIntConfig, so no single bit is
     * tested, unlike in isDnaPlayerUseTsProxy.
     */
    public boolean isDnaPlayerTsProxyEnabled() {
        return DebugConfig.getBooleanProperty("debug.ts.proxy.dna", isTsProxyEnabledByConfig("dna_player_use_ts_proxy", 15));
    }

    public boolean isDnaPlayerTsProxyAdEnabled() {
        return isTsProxyEnabledByConfig("dna_player_use_ts_proxy_ad", 0);
    }

    /**
     * Applies the global TS proxy gate before the per-device int switch, and the gate wins over
     * any setting or list.
     */
    private boolean isTsProxyEnabledByConfig(String config, int defaultValue) {
        if (!OTTPlayer.isEnableTsProxy()) {
            return false;
        }
        return isEnabledByIntConfig(config, defaultValue);
    }

    /**
     * Reads config as an int and then applies one of two list checks. A value above 0 enables the
     * feature unless the device name fully matches config + "_blacklist" or the ttid fully matches
     * config + "_blackttid". A value of 0 or below disables it unless the name matches config +
     * "_whitelist" or the ttid matches config + "_whitettid". Non-numeric values fall back to
     * defaultValue.
     */
    public boolean isEnabledByIntConfig(String config, int defaultValue) {
        boolean ret = false;
        String model = SystemProUtils.getDeviceName();
        String ttid = OTTPlayer.getYkTtid();
        int configValue = getConfigIntValue(config, defaultValue);
        SLog.d("CloudPlayerConfig", "isEnableIntValue key=" + config + " configValue=" + configValue);
        // For example, with key "k" set to 1 and k_blacklist set to "X.*", a device named X5 gets
        // false and any other name gets true. With k set to 0 and k_whitettid set to "12", only
        // ttid 12 gets true.
        if (configValue > 0) {
            String modelBlacklist = getProperty(config + "_blacklist", "");
            String ttidBlacklist = getProperty(config + "_blackttid", "");

            // The catch ignores an invalid regex, so that list simply does not apply and the next
            // check runs.
            if (model != null && model.length() > 0 && modelBlacklist != null && modelBlacklist.length() > 0) {
                try {
                    if (Pattern.matches(modelBlacklist, model)) {
                        SLog.d("CloudPlayerConfig", "isTsProxyEnable=false, model='" + model + "', black='" + modelBlacklist + "'");
                        return ret;
                    }

                } catch (Throwable t) {
                    // 正则无效时忽略黑名单
                }
            }

            if (ttid != null && ttid.length() > 0 && ttidBlacklist != null && ttidBlacklist.length() > 0) {
                try {
                    if (Pattern.matches(ttidBlacklist, ttid)) {
                        SLog.d("CloudPlayerConfig", "isTsProxyEnable=false, ttid='" + ttid + "', black='" + ttidBlacklist + "'");
                        return ret;
                    }

                } catch (Throwable t) {
                    // 正则无效时忽略黑名单
                }
            }

            ret = true;
        } else {
            String modelWhitelist = getProperty(config + "_whitelist", "");
            String ttidWhitelist = getProperty(config + "_whitettid", "");

            if (model != null && model.length() > 0 && modelWhitelist != null && modelWhitelist.length() > 0) {
                try {
                    if (Pattern.matches(modelWhitelist, model)) {
                        SLog.d("CloudPlayerConfig", "isTsProxyEnable=true, model='" + model + "', white='" + modelWhitelist + "'");
                        return true;
                    }

                } catch (Throwable t) {
                    // 正则无效时忽略白名单
                }
            }

            if (ttid != null && ttid.length() > 0 && ttidWhitelist != null && ttidWhitelist.length() > 0) {
                try {
                    if (Pattern.matches(ttidWhitelist, ttid)) {
                        SLog.d("CloudPlayerConfig", "isTsProxyEnable=true, ttid='" + ttid + "', white='" + ttidWhitelist + "'");
                        ret = true;
                    }

                } catch (Throwable t) {
                    // 正则无效时忽略白名单
                }
            }

        }
        return ret;
    }

    /**
     * Reads a compliance system property rather than the settings map, with OTTPlayer.isNeed4K()
     * as the default. Debug builds may then override the result.
     */
    public boolean isNeed4K() {
        boolean ret = "true".equalsIgnoreCase(SystemProUtils.getComplianceSystemProperties("yingshi_enable_4k", String.valueOf(OTTPlayer.isNeed4K())));
        if (OTTPlayer.isDebug()) {
            ret = DebugConfig.getBooleanProperty("debug.ottsdk.enable_4k", ret);
        }
        SLog.d("CloudPlayerConfig", "isNeed4K=" + ret);
        return ret;
    }

    /**
     * Plain int switch with no device lists: any value above 0 enables it, and it defaults to 0.
     */
    public boolean isRetryProxySwitchEnabled() {
        int configValue = getConfigIntValue(KEY_RETRY_PROXY_SWITCH, 0);
        SLog.d("CloudPlayerConfig", "isRetryProxySwitchEnable configValue=" + configValue);
        return DebugConfig.getBooleanProperty("debug.retry.proxy_switch", configValue > 0);
    }

    /**
     * A non-empty debug property value wins. Otherwise the timeout comes from the app map, or is
     * defaultValue when the key is absent.
     */
    public String getPcdnReadTimeout(String timeout, String defaultValue) {
        String value = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.pcdn.readtimeout", "");
        if (TextUtils.isEmpty(value)) {
            value = getOtherConfigValue(KEY_PCDN_READ_TIMEOUT, defaultValue);
        }
        return value;
    }

    /**
     * A non-empty debug value is parsed. If it is not a number, the warning is logged and the
     * caller's defaultValue is returned without reading the app map.
     */
    public int getPcdnBufferLimit(String limit, int defaultValue) {
        String value = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.pcdn.bufferlimit", "");
        if (TextUtils.isEmpty(value))//如果未设置开关则从服务端配置
            defaultValue = getConfigIntValue4Other(KEY_PCDN_BUFFER_LIMIT, defaultValue);
        else {
            try {
                defaultValue = Integer.parseInt(value);
            } catch (Exception e) {
                SLog.w("CloudPlayerConfig", "getProxyBufferLimit4PCDN exception,desc:", e);
            }
        }
        return defaultValue;
    }

    /**
     * Two-level PCDN switch read from the app map. The top switch defaults to the caller's
     * defaultValue as 1 or 0 and may be overridden by a debug property. When it is on, the
     * service's mask is tested at the bit for the current player type. serviceType must be
     * non-null, and values other than "vod" or "live" give false.
     */
    public boolean isP2POpen(String serviceType, boolean defaultValue) {
        int configValue = getConfigIntValue4Other(KEY_PCDN_OPEN_TOP, defaultValue ? 1 : 0);
        boolean topSwitch = DebugConfig.getBooleanProperty("debug.ottsdk.p2p.top", configValue > 0);
        PLg.i("CloudPlayerConfig", "PCDN_TAG,CloudPlayerConfig::isP2POpen service type=" + serviceType + ",top switch=" + topSwitch + ", def=" + defaultValue + ", config=" + configValue);
        if (topSwitch) {//开启了topSwitch的情况下，根据子开关判断点播和直播是否支持PCDN
            boolean ret = false;
            AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
            if (serviceType.equals("vod")) {// VOD
                int subValue = getConfigIntValue4Other(KEY_PCDN_OPEN_VOD, 7);
                // Shift binds tighter than &, so this computes (subValue >> ordinal) & 1. For
                // example, mask 5 (binary 101) gives 0 for ordinal 1, so PCDN is off for that
                // player type, and gives 1 for ordinal 2.
                int subSwitchValue = subValue >> aliPlayerType.ordinal() & 1;//从云端获取是否支持p2p
                ret = subSwitchValue > 0;
                boolean sub_switch = DebugConfig.getBooleanProperty("debug.ottsdk.p2p.vod", ret);
                PLg.i("CloudPlayerConfig", "PCDN_TAG,CloudPlayerConfig::isP2POpen service type=" + serviceType + ",sub switch=" + sub_switch + ",player type:" + aliPlayerType + ":" + aliPlayerType.ordinal() + ",subswitch_val:" + subSwitchValue);
                return sub_switch;
            } else if (serviceType.equals("live")) {//LIVE
                int subValue = getConfigIntValue4Other(KEY_PCDN_OPEN_LIVE, 7);
                int subSwitchValue = subValue >> aliPlayerType.ordinal() & 1;//从云端获取是否支持p2p
                ret = subSwitchValue > 0;

                boolean sub_switch = DebugConfig.getBooleanProperty("debug.ottsdk.p2p.live", ret);
                PLg.i("CloudPlayerConfig", "PCDN_TAG,CloudPlayerConfig::isP2POpen service type=" + serviceType + ",sub switch=" + sub_switch + ",player type:" + aliPlayerType + ":" + aliPlayerType.ordinal() + ",subswitch_val:" + subSwitchValue);
                return sub_switch;
            }
        }
        // Reached when the top switch is off or the service type is neither "vod" nor "live".
        return false;
    }


    /**
     * There is no global TS proxy gate here, unlike in isTsProxyEnabledByConfig. The default 0
     * keeps the switch off unless it is set or whitelisted, and the debug property is read without
     * an isDebug check.
     */
    public boolean isLiveTsProxyEnabled() {
        return DebugConfig.getBooleanProperty("debug.ts.proxy.live", isEnabledByIntConfig(KEY_LIVE_STREAM_USE_TS_PROXY, 0));
    }


    /**
     * Returned as the stored string, or "3" when absent, with no numeric check.
     */
    public String getRetryTimes() {
        String retryTimes = getProperty(KEY_RETRY_TIMES, "3");
        SLog.d("CloudPlayerConfig", "getRetryTimes retryTimes=" + retryTimes);
        return retryTimes;
    }

    /**
     * Auto HLS needs the core player type with its native libraries loaded. Only then is the
     * setting read, and it defaults to "true".
     */
    public boolean isSupportAutoHls() {
        boolean isSupport = false;
        // Called before the type is read, so the check below follows whatever reloadAliPlayerType
        // sets.
        AliPlayerFactory.reloadAliPlayerType(OTTPlayer.getAppContext());
        if (OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core
                && SoLoadManager.getInstance().soLoadSucceeded) {
            isSupport = true;
        } else {
            SLog.d("CloudPlayerConfig", "isSupportAutoHls system player");
        }
        if (isSupport) {
            String supportAutoHls = "true";
            // Source switch shared by most getters below: the main map when the config center is
            // in use, otherwise a compliance system property under the same key.
            if (OTTPlayer.isDependentConfigCenter()) {
                supportAutoHls = getProperty(KEY_SUPPORT_AUTO_HLS, "true");
            } else {
                supportAutoHls = SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_AUTO_HLS, "true");
            }
            SLog.d("CloudPlayerConfig", "isSupportAutoHls configValue=" + supportAutoHls);
            isSupport = DebugConfig.getBooleanProperty("debug.ottsdk.auto_hls", "true".equalsIgnoreCase(supportAutoHls));
        }
        SLog.d("CloudPlayerConfig", "isSupportAutoHls support=" + isSupport);
        return isSupport;
    }

    /**
     * Defaults to "false". Only a case-insensitive "true" from the chosen source enables the
     * switch, before the debug override.
     */
    public boolean isSwitchDnaPlayerOnError() {
        String switchDna = "false";
        if (OTTPlayer.isDependentConfigCenter()) {
            switchDna = getProperty(KEY_SWITCH_DNA, "false");
        } else {
            switchDna = SystemProUtils.getComplianceSystemProperties(KEY_SWITCH_DNA, "false");
        }
        SLog.d("CloudPlayerConfig", "isSwitchDnaPlayerOnError configValue=" + switchDna);
        return DebugConfig.getBooleanProperty("debug.ottsdk.switch_dna", "true".equalsIgnoreCase(switchDna));
    }

    /**
     * Same pattern with default "true", so the feature stays on unless the source holds something
     * other than "true".
     */
    public boolean isDrmTryDna() {
        String drmReDna = "true";
        if (OTTPlayer.isDependentConfigCenter()) {
            drmReDna = getProperty(KEY_DRM_TRY_DNA, "true");
        } else {
            drmReDna = SystemProUtils.getComplianceSystemProperties(KEY_DRM_TRY_DNA, "true");
        }
        SLog.d("CloudPlayerConfig", "drmTryDna configValue=" + drmReDna);
        return DebugConfig.getBooleanProperty("debug.ottsdk.drm_dna", "true".equalsIgnoreCase(drmReDna));
    }

    public boolean isNeedReSetSurfaceDisplay() {
        String value = "true";
        if (OTTPlayer.isDependentConfigCenter()) {
            value = getProperty(KEY_RESET_DISPLAY, "true");
        } else {
            value = SystemProUtils.getComplianceSystemProperties(KEY_RESET_DISPLAY, "true");
        }
        SLog.d("CloudPlayerConfig", "isNeedReSetSurfaceDisplay configValue=" + value);
        // The test is inverted: every value except a case-insensitive "false" keeps the reset on,
        // so an empty string or "0" still gives true.
        return DebugConfig.getBooleanProperty("debug.ottsdk.reset_display", !"false".equalsIgnoreCase(value));
    }

    /**
     * Starts from OTTPlayer.getDolbyAbility() and lets the chosen source replace it. The result is
     * then mapped: the disable keyword clears it to an empty string, and any other non-empty value
     * is replaced by a fixed type when the device's media ability string contains the keyword. An
     * empty value skips both mappings.
     */
    public String getDolbyStreamType() {
        String cloudType = OTTPlayer.getDolbyAbility();
        if (OTTPlayer.isDependentConfigCenter()) {
            cloudType = getProperty(KEY_DOLBY_STREAM_TYPE, cloudType);
        } else {
            cloudType = SystemProUtils.getComplianceSystemProperties(KEY_DOLBY_STREAM_TYPE, cloudType);
        }
        if (!TextUtils.isEmpty(cloudType)) {
            if (cloudType.equalsIgnoreCase("disable_dolby")) {
                cloudType = "";
                SLog.d("CloudPlayerConfig", "getDolbyStreamType disable_dolby ");
            } else {
                String systemMediaCode = OttSystemConfig.getDeviceSystemMediaAbility();
                if (!TextUtils.isEmpty(systemMediaCode) && systemMediaCode.contains("dolby")) {
                    cloudType = "mp4hd3v3sdr_dolby";
                    SLog.d("CloudPlayerConfig", "getDolbyStreamType yunos has dolby " + systemMediaCode);
                }
            }

        }
        // The static builder is cleared before reuse, so each log line holds only this call's
        // values.
        dolbyLog.setLength(0);
        dolbyLog.append("cloud dolby stream type: ").append(cloudType);
        // The debug override applies after the mapping, so a debug value is returned unchanged,
        // even one that the mapping would have altered.
        if (DebugConfig.debugEnabled) {
            cloudType = SystemProUtils.getSystemProperties("debug.ottsdk.dolby_stream_type", cloudType);
        }
        dolbyLog.append(" debug value: ").append(cloudType);
        SLog.d("CloudPlayerConfig", dolbyLog.toString());
        return cloudType;
    }

    /**
     * With the config center, the string switch and its model lists apply. Otherwise only an exact
     * lowercase "true" system property counts.
     */
    public boolean isDeviceNeedH265() {
        boolean ret = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            ret = isEnabledByStringConfig(KEY_DEVICE_NEED_H265, "false");
        } else {
            ret = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_DEVICE_NEED_H265, "false"));
        }
        SLog.i("CloudPlayerConfig", " device need H265: " + ret);
        ret = DebugConfig.getBooleanProperty("debug.device.need_h265", ret);
        SLog.i("CloudPlayerConfig", " device need H265 debug: " + ret);
        return ret;
    }

    //是否启动直播使用H265编码
    public boolean isLiveUseH265() {
        // The default follows OTTPlayer.isForceH265(). It is passed as a string, so a missing key
        // inherits it.
        boolean isHevcSupport = OTTPlayer.isForceH265();
        boolean ret = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            ret = isEnabledByStringConfig(KEY_LIVE_H265, String.valueOf(isHevcSupport));
        } else {
            ret = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_LIVE_H265, String.valueOf(isHevcSupport)));
        }

        SLog.i("CloudPlayerConfig", " live use H265: " + ret);
        // The same key is then read from the main map as a boolean defaulting to true. Even when
        // the system property says true, a main-map value other than "true" turns H.265 live off.
        // With the config center, a stored "TRUE" already fails the case-sensitive first check.
        ret = ret && getConfigBooleanValue(KEY_LIVE_H265, true);
        SLog.i("CloudPlayerConfig", " live use H265 from orange: " + ret);
        return DebugConfig.getBooleanProperty("debug_ottsdk_h265_live", ret);
    }

    //是否启用点播轮播切换到直播
    public boolean isVodToLive() {
        boolean ret = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            ret = isEnabledByStringConfig(KEY_CAROUSE_VOD_TO_LIVE, "false");
        } else {
            ret = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_CAROUSE_VOD_TO_LIVE, "false"));
        }
        SLog.i("CloudPlayerConfig", " vod to live: " + ret);
        // Same double read as isLiveUseH265: the main-map value must also be a case-insensitive
        // "true", or be absent.
        ret = ret && getConfigBooleanValue(KEY_CAROUSE_VOD_TO_LIVE, true);
        SLog.i("CloudPlayerConfig", " vod to live orange: " + ret);
        return DebugConfig.getBooleanProperty("debug_ott_vod_to_live", ret);
    }

    //是否支持音频焦点
    public boolean isAudioFocusNeeded() {
        // Defaults to false. Unlike isSupportAudioFocus, the debug property is read without an
        // isDebug check.
        boolean ret = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            ret = isEnabledByStringConfig(KEY_AUDIO_FOCUS_NEED, "false");
        } else {
            ret = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_AUDIO_FOCUS_NEED, "false"));
        }
        SLog.i("CloudPlayerConfig", " audio focus " + ret);
        return DebugConfig.getBooleanProperty("debug.ott_audio_focus", ret);
    }

    /**
     * The device name must equal one entry of the comma-separated list exactly. Entries are not
     * trimmed, so "A, B" matches A but not B. An empty list or an empty device name gives false.
     */
    public boolean isSupportAudioFocus() {
        boolean ret = false;
        String model = SystemProUtils.getDeviceName();
        String whitelist = getProperty(KEY_AUDIO_FOCUS_WHITE_LIST, "");
        if (!TextUtils.isEmpty(whitelist) && !TextUtils.isEmpty(model)) {
            SLog.i("CloudPlayerConfig", " audio focus white list: " + whitelist);
            String[] devices = whitelist.split(",");
            if (devices != null && devices.length > 0) {
                for (int i = 0; i < devices.length; i++) {
                    if (model.equals(devices[i])) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        SLog.i("CloudPlayerConfig", " support audio focus: " + ret);
        return OTTPlayer.isDebug() ? DebugConfig.getBooleanProperty(DEBUG_FOR_SUPPORT_AUDIO_FOCUS, ret) : ret;
    }

    /**
     * String counterpart of isEnabledByIntConfig, using model lists only. An exact lowercase
     * "true" enables the feature unless the name fully matches config + "_blacklist". Any other
     * value, including "TRUE", disables it unless the name matches config + "_whitelist". There
     * are no ttid lists.
     */
    public boolean isEnabledByStringConfig(String config, String defaultValue) {
        boolean ret = false;
        String model = SystemProUtils.getDeviceName();
        String configBool = getProperty(config, defaultValue);
        SLog.d("CloudPlayerConfig", "isEnableString configValue=" + configBool);
        if ("true".equals(configBool)) {
            String modelBlacklist = getProperty(config + "_blacklist", "");
            if (model != null && model.length() > 0 && modelBlacklist != null && modelBlacklist.length() > 0) {
                try {
                    if (Pattern.matches(modelBlacklist, model)) {
                        SLog.d("CloudPlayerConfig", "isTsProxyEnable=false, model='" + model + "', black='" + modelBlacklist + "'");
                        return ret;
                    }

                } catch (Throwable t) {
                    // 正则无效时忽略黑名单
                }
            }

            ret = true;
        } else {
            String modelWhitelist = getProperty(config + "_whitelist", "");
            if (model != null && model.length() > 0 && modelWhitelist != null && modelWhitelist.length() > 0) {
                try {
                    if (Pattern.matches(modelWhitelist, model)) {
                        SLog.d("CloudPlayerConfig", "isTsProxyEnable=true, model='" + model + "', white='" + modelWhitelist + "'");
                        return true;
                    }

                } catch (Throwable t) {
                    // 正则无效时忽略白名单
                }
            }
        }
        return ret;
    }

    /**
     * The default comes from the player config object, which is read without a null check, so it
     * must be set before this is called.
     */
    public boolean isDisableSurfaceBlack() {
        String defaultString = OTTPlayer.getPlayerConfig().isDisableSurfaceBlack ? "true" : "false";
        String value = defaultString;
        if (OTTPlayer.isDependentConfigCenter()) {
            value = getProperty(KEY_DISABLE_SET_SURFACE_BLACK, defaultString);
        } else {
            value = SystemProUtils.getComplianceSystemProperties(KEY_DISABLE_SET_SURFACE_BLACK, defaultString);
        }
        SLog.d("CloudPlayerConfig", "isDisableSurfaceBlack configValue=" + value);
        boolean ret = "true".equalsIgnoreCase(value);
        ret = OTTPlayer.isDebug() ? DebugConfig.getBooleanProperty("debug.ottsdk.surface_black", ret) : ret;
        return ret;
    }


    /**
     * Defaults to "false", and the debug override applies only when OTTPlayer.isDebug() is true.
     */
    public boolean isBackgroundColorEnabled() {
        String value = "false";
        if (OTTPlayer.isDependentConfigCenter()) {
            value = getProperty(KEY_BACKGROUND_COLOR, "false");
        } else {
            value = SystemProUtils.getComplianceSystemProperties(KEY_BACKGROUND_COLOR, "false");
        }

        SLog.d("CloudPlayerConfig", "background corlor configValue=" + value);
        boolean isEnable = "true".equalsIgnoreCase(value);
        isEnable = OTTPlayer.isDebug() ? DebugConfig.getBooleanProperty("debug.ottsdk.background_color", isEnable) : isEnable;
        return isEnable;
    }

    /**
     * getInstance() returns this same instance, so this is a plain main-map boolean read with
     * default true.
     */
    public boolean isUseUpsAd() {
        boolean ret = getInstance().getConfigBooleanValue(KEY_NEED_UPS_AD, true);
        SLog.d("CloudPlayerConfig", "isUseUpsAd configValue=" + ret);
        ret = OTTPlayer.isDebug() ? DebugConfig.getBooleanProperty("debug.ottsdk.ups_ad", ret) : ret;
        return ret;
    }

    public boolean isCheckPreloadVideo() {
        boolean ret = getInstance().getConfigBooleanValue(KEY_CHECK_PRELOAD_VIDEO, false);
        SLog.d("CloudPlayerConfig", "isCheckPreloadVideo configValue=" + ret);
        ret = OTTPlayer.isDebug() ? DebugConfig.getBooleanProperty("debug.check.preload.video", ret) : ret;
        return ret;
    }

    public boolean isClipVideoUseAliPlayer() {
        boolean ret = getInstance().getConfigBooleanValue(KEY_CLIP_VIDEO_TYPE, false);
        SLog.d("CloudPlayerConfig", "isClipVideoUseAliPlayer configValue=" + ret);
        ret = OTTPlayer.isDebug() ? DebugConfig.getBooleanProperty("debug.clip.video.type.ali", ret) : ret;
        return ret;
    }


    /**
     * Gives 9 when the key is absent, but a present value that is not a number, or a non-numeric
     * debug value, gives 6.
     */
    public int getMaxSupportDefinition() {
        String defaultDef = String.valueOf(9);
        String configDef = defaultDef;
        if (OTTPlayer.isDependentConfigCenter()) {
            configDef = getProperty(KEY_MAX_DEFINITION, defaultDef);
        } else {
            configDef = SystemProUtils.getComplianceSystemProperties(KEY_MAX_DEFINITION, defaultDef);
        }
        SLog.d("CloudPlayerConfig", "getMaxSupportDef configValue=" + configDef);
        // In debug builds a system property may replace the value before parsing, so that value
        // goes through the same fallback.
        configDef = OTTPlayer.isDebug() ? SystemProUtils.getSystemProperties("debug.ottsdk.max_def", configDef) : configDef;
        int maxDef = 6;
        try {
            maxDef = Integer.parseInt(configDef);
        } catch (Exception e) {
            maxDef = 6;
        }
        return maxDef;

    }

    /**
     * Reads two flags, both defaulting to b, and picks one by player type: the Android player type
     * uses the sys flag and every other type uses the dna flag.
     */
    public boolean isPlayerCheckUrl(boolean b) {
        AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
        boolean dnaCheckurl = getInstance().getConfigBooleanValue(KEY_DNA_PLAYER_CHECK_URL, b);
        boolean sysCheckurl = getInstance().getConfigBooleanValue(KEY_SYS_PLAYER_CHECK_URL, b);
        SLog.d("CloudPlayerConfig", "isPlayerCheckUrl configValue=" + dnaCheckurl);
        if (OTTPlayer.isDebug()) {
            dnaCheckurl = DebugConfig.getBooleanProperty("debug.dna.player.checkurl", dnaCheckurl);
            sysCheckurl = DebugConfig.getBooleanProperty("debug.sys.player.checkurl", sysCheckurl);
        }
        return (dnaCheckurl && aliPlayerType != AliPlayerType.AliPlayerType_Android) || (sysCheckurl && aliPlayerType == AliPlayerType.AliPlayerType_Android);
    }

    /**
     * A buffer chosen by history speed wins; otherwise the main-map int under key is used, with
     * default 10000. In debug builds, a digits-only debug property replaces either.
     */
    public String getSeekBufferSpeed(String key) {
        String value = getBufferSpeedByHistory(key, "debug.seek.buffer.speed");
        if (TextUtils.isEmpty(value)) {
            value = String.valueOf(getInstance().getConfigIntValue(key, 10000));
        }
        if (OTTPlayer.isDebug()) {//seek时支持特殊buffer配置
            String debugBuffer = SystemProUtils.getSystemProperties("debug.seek.buffer", "");
            if (!TextUtils.isEmpty(debugBuffer) && TextUtils.isDigitsOnly(debugBuffer))//全是数字
                value = debugBuffer;
        }
        return value;
    }

    /**
     * Works like getSeekBufferSpeed but with default 1800, and a history value that is not all
     * digits is also dropped in favour of the main map.
     */
    public String getStartBufferSpeed(String key) {
        String value = getBufferSpeedByHistory(key, "debug.start.buffer.speed");
        if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
            value = String.valueOf(getInstance().getConfigIntValue(key, 1800));
        }
        if (OTTPlayer.isDebug()) {
            String debugBuffer = SystemProUtils.getSystemProperties("debug.start.buffer");
            if (debugBuffer != null && TextUtils.isDigitsOnly(debugBuffer))
                value = debugBuffer;
        }
        return value;
    }

    // 配置格式为 "速度;buffer;速度;buffer..."，取第一个大于历史速度的档位
    private String getBufferSpeedByHistory(String configKey, String debugKey) {
        // Stays an empty string when there is no positive history speed, no speed table, or no
        // matching tier.
        String value = "";
        int speed = TsProxyManager.getInstance().getHistorySpeed();
        if (speed > 0) {
            String config = "";
            // Debug builds may supply the table through a system property. When that is empty, the
            // main-map key configKey + ".speed" is used.
            if (OTTPlayer.isDebug())
                config = SystemProUtils.getSystemProperties(debugKey);
            if (TextUtils.isEmpty(config))
                config = getProperty(configKey + ".speed", "");

            if (!TextUtils.isEmpty(config)) {
                // The table alternates threshold and buffer, for example "500;3000;2000;1500". For
                // history speed 800, 800 < 500 fails, the loop steps to 2000, 800 < 2000 holds,
                // and "1500" is returned.
                String[] cfgPairs = config.split(";");
                int length = cfgPairs != null ? cfgPairs.length : 0;
                for (int i = 0; i < length; ) {
                    try {
                        // A non-numeric threshold, or a matching threshold with no buffer after
                        // it, throws. The catch stops the scan and the result stays empty.
                        int cfg = Integer.parseInt(cfgPairs[i]);
                        if (speed < cfg) {
                            value = cfgPairs[i + 1];
                            SLog.d("CloudPlayerConfig", "buffer changed to " + value + " for history speed=" + speed + " and speed config=" + cfg);
                            break;
                        }
                        // Steps by two to land on the next threshold, skipping its buffer.
                        i += 2;

                    } catch (Throwable t) {
                        break;

                    }
                }
            }
        }
        return value;
    }

    /**
     * Int switch defaulting to 1, so it is on unless blacklisted. It is not gated by
     * OTTPlayer.isEnableTsProxy().
     */
    public boolean isDnaLiveDrmProxyEnabled() {
        boolean ret = getInstance().isEnabledByIntConfig("dna_player_dlive_use_ts_proxy", 1);

        return OTTPlayer.isDebug() ? DebugConfig.getBooleanProperty("debug.live.drm.proxy", ret) : ret;
    }

    public boolean isDnaVodDrmProxyEnabled() {
        boolean ret = getInstance().isEnabledByIntConfig("dna_player_dvod_use_ts_proxy", 1);

        return OTTPlayer.isDebug() ? DebugConfig.getBooleanProperty("debug.vod.drm.proxy", ret) : ret;
    }

    /**
     * Defaults to "false". A case-insensitive "true" forbids, and the debug property is read
     * without an isDebug check.
     */
    public boolean isPkgForbidden() {
        boolean forbid = false;
        String value = null;
        if (OTTPlayer.isDependentConfigCenter()) {
            value = getProperty(KEY_PKG_FORBID, "false");
        } else {
            value = SystemProUtils.getComplianceSystemProperties(KEY_PKG_FORBID, "false");
        }
        forbid = "true".equalsIgnoreCase(value);
        return DebugConfig.getBooleanProperty("debug.ottsdk.pkg_forbid", forbid);
    }

    /**
     * Same rule as isPkgForbidden, applied to the live key and its own debug property.
     */
    public boolean isLiveForbidden() {
        boolean forbid = false;
        String value = null;
        if (OTTPlayer.isDependentConfigCenter()) {
            value = getProperty(KEY_LIVE_FORBID, "false");
        } else {
            value = SystemProUtils.getComplianceSystemProperties(KEY_LIVE_FORBID, "false");
        }
        forbid = "true".equalsIgnoreCase(value);
        return DebugConfig.getBooleanProperty("debug.ottsdk.live_forbid", forbid);
    }

    /**
     * Starts from OTTPlayer.getDecodeFPS(), which the chosen source may replace. The debug system
     * property replaces it again when DebugConfig.debugEnabled is set. The value is returned as a
     * string without parsing.
     */
    public String getDecodeFps() {
        String decodeFps = OTTPlayer.getDecodeFPS();
        if (OTTPlayer.isDependentConfigCenter()) {
            decodeFps = getProperty(KEY_DECODE_FPS, decodeFps);
        } else {
            decodeFps = SystemProUtils.getComplianceSystemProperties(KEY_DECODE_FPS, decodeFps);
        }

        SLog.i("CloudPlayerConfig", " live use decode fps: " + decodeFps);
        if (DebugConfig.debugEnabled) {
            decodeFps = SystemProUtils.getSystemProperties("debug_ottsdk.decode_fps", decodeFps);
        }
        SLog.i("CloudPlayerConfig", " live after debug use decode fps: " + decodeFps);
        return decodeFps;
    }

    /**
     * Same source chain as getDecodeFps, starting from OTTPlayer.getDecodeResultion().
     */
    public String getDecodeResolution() {
        String decodeResolution = OTTPlayer.getDecodeResultion();
        if (OTTPlayer.isDependentConfigCenter()) {
            decodeResolution = getProperty(KEY_DECODE_RESOLUTION, decodeResolution);
        } else {
            decodeResolution = SystemProUtils.getComplianceSystemProperties(KEY_DECODE_RESOLUTION, decodeResolution);
        }

        SLog.i("CloudPlayerConfig", " live use decode resolution: " + decodeResolution);
        if (DebugConfig.debugEnabled) {
            decodeResolution = SystemProUtils.getSystemProperties("debug_ottsdk.decode_resolution", decodeResolution);
        }
        SLog.i("CloudPlayerConfig", " live after debug use decode resolution: " + decodeResolution);
        return decodeResolution;
    }

    /**
     * Only the exact string "1" opens DNS, so "true" or "01" closes it. The default is "1".
     */
    public boolean isOpenDns() {
        String configValue = null;
        if (OTTPlayer.isDependentConfigCenter()) {
            configValue = getProperty(KEY_OPEN_DNS, "1");
        } else {
            configValue = SystemProUtils.getComplianceSystemProperties(KEY_OPEN_DNS, "1");
        }

        SLog.i("CloudPlayerConfig", " need open dns: " + configValue);
        SLog.i("CloudPlayerConfig", " need open dns: " + "1".equals(configValue));
        return DebugConfig.getBooleanProperty(KEY_OPEN_DNS, "1".equals(configValue));
    }

    /**
     * Defaults to 180, and an empty or non-numeric value also gives 180. Any parsed integer,
     * including 0 or a negative one, is returned as is.
     */
    public int getLiveConfigUpdateInterval() {
        String time = String.valueOf(180);
        int defaultIntrval = 180;
        if (OTTPlayer.isDependentConfigCenter()) {
            time = getProperty(KEY_LIVE_CONFIG_UPDATE_INTERVAL, time);
        } else {
            time = SystemProUtils.getComplianceSystemProperties(KEY_LIVE_CONFIG_UPDATE_INTERVAL, time);
        }
        if (!TextUtils.isEmpty(time)) {
            try {
                defaultIntrval = Integer.parseInt(time);
            } catch (Exception e) {
                defaultIntrval = 180;
            }
        }
        return defaultIntrval;
    }

    /**
     * Only third-party builds read the setting, with b as its 0 or 1 default. Other builds return
     * b unchanged.
     */
    public boolean isCarouselVideoWithAd(boolean b) {
        if (OTTPlayer.isThirdParty) {
            int configValue = getConfigIntValue(KEY_CAROUSEL_VIDEO_WITH_AD, b ? 1 : 0);
            SLog.d("CloudPlayerConfig", "carouselVideoWithAd defValue=" + b + " configValue=" + configValue);
            return configValue > 0;
        } else {
            return b;
        }
    }

    /**
     * Only third-party builds read the setting, and the stored int is returned without range
     * checks.
     */
    public int getUpsRetryCount(int defValue) {
        if (OTTPlayer.isThirdParty) {
            int configValue = getConfigIntValue(KEY_UPS_RETRY_COUNT, defValue);
            SLog.d("CloudPlayerConfig", "isP2POpen defValue=" + defValue + " configValue=" + configValue);
            return configValue;
        } else {
            return defValue;
        }
    }

    /**
     * The default "true" makes the result true unless the source holds another value. With the
     * config center, the model lists apply too.
     */
    public boolean isDisableLocalMergeUrl() {
        boolean ret = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            ret = isEnabledByStringConfig(KEY_LOCAL_MERGE_URL, "true");
        } else {
            ret = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_LOCAL_MERGE_URL, "true"));
        }

        SLog.i("CloudPlayerConfig", " disableLocalMergeUrl: " + ret);
        return DebugConfig.getBooleanProperty("debug_ottsdk_merge_url", ret);
    }

    /**
     * A missing key keeps the platform default. An exact "true" from the source enables the
     * feature, and with the config center the model lists also apply.
     */
    public boolean isSupport1080P50Fps() {
        boolean defValue = OTTPlayer.isHdr1080P50FPS();
        boolean isSupport = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            isSupport = isEnabledByStringConfig(KEY_SUPPORT_1080_50FPS, String.valueOf(defValue));
        } else {
            isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_1080_50FPS, String.valueOf(defValue)));
        }
        if (OTTPlayer.isDebug())
            SLog.i("CloudPlayerConfig", " support 1080 50 fps: " + isSupport);
        return DebugConfig.getBooleanProperty("debug.support_1080_50FPS", isSupport);
    }

    public boolean isSupport4K50Fps() {
        boolean defValue = OTTPlayer.isHdr4K50FPS();
        boolean isSupport = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            isSupport = isEnabledByStringConfig(KEY_SUPPORT_4K_50FPS, String.valueOf(defValue));
        } else {
            isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_4K_50FPS, String.valueOf(defValue)));
        }
        if (OTTPlayer.isDebug())
            SLog.i("CloudPlayerConfig", " support 4k 50 fps: " + isSupport);
        return DebugConfig.getBooleanProperty("debug.support_4K_50FPS", isSupport);

    }

    public boolean isSupportHdr() {
        boolean defValue = OTTPlayer.isHdrSupport();
        boolean isSupport = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            isSupport = isEnabledByStringConfig(KEY_SUPPORT_HDR, String.valueOf(defValue));
        } else {
            isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_HDR, String.valueOf(defValue)));
        }
        if (OTTPlayer.isDebug())
            SLog.i("CloudPlayerConfig", " support hdr: " + isSupport);
        return DebugConfig.getBooleanProperty("debug.support.hdr", isSupport);
    }

    //第三方新接口
    public boolean isSupportFrameEnjoy2() {

        // Third-party builds take the answer from the player config object, or false when it is
        // null. Other builds read the string switch with default false, and a device reported as a
        // frame-enjoy test device turns a false result into true.
        boolean isSupport = false;
        if (OTTPlayer.isThirdParty) {
            if (OTTPlayer.getPlayerConfig() != null) {
                isSupport = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy();
            }
        } else {
            if (OTTPlayer.isDependentConfigCenter()) {
                isSupport = isEnabledByStringConfig(KEY_SUPPORT_FRAME_ENJOY, String.valueOf(false));
            } else {
                isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY, String.valueOf(false)));
            }

            // Applied after the setting, so a test device is on even when the setting or a
            // blacklist says false.
            if (!isSupport) {
                isSupport = OttAbilityManager.getInstance().isFrameEnjoyTestDevice();
            }
        }
        SLog.i("CloudPlayerConfig", " support frame enjoy : " + isSupport);
        return DebugConfig.getBooleanProperty("debug.support.frame.enjoy", isSupport);
    }

    public boolean isSupportHdr10() {

        boolean isSupport = false;
        if (OTTPlayer.isThirdParty) {
            if (OTTPlayer.getPlayerConfig() != null) {
                isSupport = OTTPlayer.getPlayerConfig().isSupportHDR10();
            }
        } else {
            if (OTTPlayer.isDependentConfigCenter()) {
                isSupport = isEnabledByStringConfig(KEY_SUPPORT_HDR_10, String.valueOf(false));
            } else {
                isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_HDR_10, String.valueOf(false)));
            }

            if (!isSupport) {
                isSupport = OttAbilityManager.getInstance().isFrameEnjoyTestDevice();
            }
        }

        SLog.i("CloudPlayerConfig", " support frame enjoy hdr 10 : " + isSupport);
        return DebugConfig.getBooleanProperty("debug.support.hdr10", isSupport);
    }

    public boolean isSupportFrameEnjoy1080p2() {

        boolean isSupport = false;
        if (OTTPlayer.isThirdParty) {
            if (OTTPlayer.getPlayerConfig() != null) {
                isSupport = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy1080p();
            }
        } else {
            // Here the test-device flag is only the default, so a stored "false" or a model
            // blacklist turns the feature off even on a test device.
            boolean defValue = OttAbilityManager.getInstance().isFrameEnjoyTestDevice();
            if (OTTPlayer.isDependentConfigCenter()) {
                isSupport = isEnabledByStringConfig(KEY_SUPPORT_FRAME_ENJOY_1080P, String.valueOf(defValue));
            } else {
                isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_1080P, String.valueOf(defValue)));
            }
        }
        SLog.i("CloudPlayerConfig", " support frame enjoy 1080p : " + isSupport);
        return DebugConfig.getBooleanProperty("debug.frame.enjoy.1080", isSupport);
    }

    public boolean isSupportFrameEnjoy2K() {

        boolean isSupport = false;
        if (OTTPlayer.isThirdParty) {
            if (OTTPlayer.getPlayerConfig() != null) {
                isSupport = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy2K();
            }
        } else {
            boolean defValue = OttAbilityManager.getInstance().isFrameEnjoyTestDevice();
            if (OTTPlayer.isDependentConfigCenter()) {
                isSupport = isEnabledByStringConfig(KEY_SUPPORT_FRAME_ENJOY_2K, String.valueOf(defValue));
            } else {
                isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_2K, String.valueOf(defValue)));
            }
        }

        SLog.i("CloudPlayerConfig", " support frame enjoy 2K : " + isSupport);
        return DebugConfig.getBooleanProperty("debug.frame.enjoy.2k", isSupport);
    }

    public boolean isSupportFrameEnjoy4K2() {
        boolean isSupport = false;
        if (OTTPlayer.isThirdParty) {
            if (OTTPlayer.getPlayerConfig() != null) {
                isSupport = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy4K();
            }
        } else {
            boolean defValue = OttAbilityManager.getInstance().isFrameEnjoyTestDevice();
            if (OTTPlayer.isDependentConfigCenter()) {
                isSupport = isEnabledByStringConfig(KEY_SUPPORT_FRAME_ENJOY_4K, String.valueOf(defValue));
            } else {
                isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_4K, String.valueOf(defValue)));
            }
            // The test-device flag is both the default and a fallback, so on a test device the
            // result is true whatever the setting.
            if (!isSupport) {
                isSupport = OttAbilityManager.getInstance().isFrameEnjoyTestDevice();
            }
        }

        SLog.i("CloudPlayerConfig", " support frame enjoy 4K : " + isSupport);
        return DebugConfig.getBooleanProperty("debug.frame.enjoy.4k", isSupport);
    }

    public boolean isSupportFrameEnjoy60Fps() {
        boolean isSupport = false;
        if (OTTPlayer.isThirdParty) {
            if (OTTPlayer.getPlayerConfig() != null) {
                isSupport = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy60FPS();
            }
        } else {
            boolean defValue = OttAbilityManager.getInstance().isFrameEnjoyTestDevice();
            if (OTTPlayer.isDependentConfigCenter()) {
                isSupport = isEnabledByStringConfig(KEY_SUPPORT_FRAME_ENJOY_60FPS, String.valueOf(defValue));
            } else {
                isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_60FPS, String.valueOf(defValue)));
            }
            if (!isSupport) {
                isSupport = OttAbilityManager.getInstance().isFrameEnjoyTestDevice();
            }
        }

        SLog.i("CloudPlayerConfig", " support frame enjoy 4k 60 fps: " + isSupport);
        return DebugConfig.getBooleanProperty("debug.frame.enjoy.60FPS", isSupport);
    }

    public boolean isSupportFrameEnjoy120Fps() {
        boolean isSupport = false;
        if (OTTPlayer.isThirdParty) {
            if (OTTPlayer.getPlayerConfig() != null) {
                isSupport = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy120FPS();
            }
        } else {
            if (OTTPlayer.isDependentConfigCenter()) {
                isSupport = isEnabledByStringConfig(KEY_SUPPORT_FRAME_ENJOY_120FPS, String.valueOf(false));
            } else {
                isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_120FPS, String.valueOf(false)));
            }
            // Logged only on this branch; third-party results reach the debug override without a
            // log line.
            SLog.i("CloudPlayerConfig", " support frame enjoy 120 fps: " + isSupport);
        }
        return DebugConfig.getBooleanProperty("debug.frame.enjoy.120FPS", isSupport);
    }

    /**
     * No test-device default or fallback: the result is false unless the setting or the player
     * config says true.
     */
    public boolean isSupportFrameEnjoy10Bit() {
        boolean isSupport = false;
        if (OTTPlayer.isThirdParty) {
            if (OTTPlayer.getPlayerConfig() != null) {
                isSupport = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy10BIT();
            }
        } else {
            if (OTTPlayer.isDependentConfigCenter()) {
                isSupport = isEnabledByStringConfig(KEY_SUPPORT_FRAME_ENJOY_10BIT, String.valueOf(false));
            } else {
                isSupport = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_10BIT, String.valueOf(false)));
            }
        }

        SLog.i("CloudPlayerConfig", " support frame enjoy 10bit fps: " + isSupport);
        return DebugConfig.getBooleanProperty("debug.frame.enjoy.10bit", isSupport);
    }


    /**
     * Same split between the player config and the setting as the frame-enjoy getters, with no
     * test-device input.
     */
    public boolean isH265H264NotEqual2() {
        boolean isNotEqual = false;
        if (OTTPlayer.isThirdParty) {
            if (OTTPlayer.getPlayerConfig() != null) {
                isNotEqual = OTTPlayer.getPlayerConfig().isH265H264NotEqual();
            }
        } else {
            if (OTTPlayer.isDependentConfigCenter()) {
                isNotEqual = isEnabledByStringConfig(KEY_H265_H264_NOT_EQUAL, String.valueOf(false));
            } else {
                isNotEqual = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_H265_H264_NOT_EQUAL, String.valueOf(false)));
            }
        }

        SLog.i("CloudPlayerConfig", " h265 h264 ability not equal: " + isNotEqual);
        return DebugConfig.getBooleanProperty("debug.h265.h264.not.equal", isNotEqual);
    }


    //使用pwhdr
    public boolean isSupportFrameEnjoyPwHdr() {
        // As in the 1080p and 2K getters, the test-device flag serves only as the default.
        boolean pwHdr = false;
        if (OTTPlayer.isThirdParty) {
            if (OTTPlayer.getPlayerConfig() != null) {
                pwHdr = OTTPlayer.getPlayerConfig().isSupportFrameEnjoyPWHDR();
            }
        } else {
            boolean defValue = OttAbilityManager.getInstance().isFrameEnjoyTestDevice();
            if (OTTPlayer.isDependentConfigCenter()) {
                pwHdr = isEnabledByStringConfig(KEY_SUPPORT_FRAME_ENJOY_PW_HDR, String.valueOf(defValue));
            } else {
                pwHdr = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_PW_HDR, String.valueOf(defValue)));
            }
        }
        SLog.i("CloudPlayerConfig", " support frame enjoy pwhdr : " + pwHdr);
        return DebugConfig.getBooleanProperty("debug.support_frame_enjoy_pwhdr", pwHdr);
    }

    // 是否优先使用ups来的字幕信息
    public boolean isUpsMasterTextUsed() {
        // Only the exact string "1" enables this, with default "0". The debug override applies
        // only in debug builds.
        String upsMasterText = "0";
        if (OTTPlayer.isDependentConfigCenter()) {
            upsMasterText = getProperty("ott_player_used_ups_master_text", "0");
        } else {
            upsMasterText = SystemProUtils.getComplianceSystemProperties("ott_player_used_ups_master_text", "0");
        }

        boolean isUpsMasterTextUsed = "1".equals(upsMasterText);
        return OTTPlayer.isDebug() ? DebugConfig.getBooleanProperty("debug.ups.master.text", isUpsMasterTextUsed) : isUpsMasterTextUsed;
    }

    // 是否优先使用本地字幕信息
    public boolean isLocalMasterTextUsed() {
        // Always reads the main map, whatever OTTPlayer.isDependentConfigCenter() returns, and
        // only "1" enables it.
        boolean isLocalMasterTextUsed = "1".equals(getInstance().getProperty("ott_player_use_local_master_text", "0"));
        return OTTPlayer.isDebug() ? DebugConfig.getBooleanProperty("debug.local.master.text", isLocalMasterTextUsed) : isLocalMasterTextUsed;
    }

    /**
     * 拼装pcdn相关配置参数
     */
    public String getPcdnCacheParams() {
        // Collects cache and upload parameters, mostly from the app map, into one ampersand-joined
        // query string in a fixed order, skipping empty values.
        String ottPcdnParas = "";
        String cacheRead = getOtherConfigValue("ott_cache_read", "");
        String cacheWrite = getOtherConfigValue("ott_cache_write", "");
        String cacheMaxDay = getOtherConfigValue("ott_cache_max_day", "");
        String cacheMaxDayStep = getOtherConfigValue("ott_cache_max_day_step", "");
        String cacheMax = getOtherConfigValue("ott_cache_max", "");
        String cacheMaxStep = getOtherConfigValue("ott_cache_max_step", "");
        String cacheRemain = getOtherConfigValue("ott_cache_remain", "");
        String cacheRemainStep = getOtherConfigValue("ott_cache_remain_step", "");
        String uploadLive = getOtherConfigValue("ott_upload_live", "");
        String uploadVod = getOtherConfigValue("ott_upload_vod", "");
        String hotCache = getOtherConfigValue("ott_hotcache", "");
        // These two values come from compliance system properties, not from the app map.
        String forbidRefer = SystemProUtils.getComplianceSystemProperties("ott_forbidRefer", "");
        String cacheRemainV2 = SystemProUtils.getComplianceSystemProperties("ott_cache_remain_v2", "");

        // Debug builds may replace each value from a debug property before the string is built.
        if (OTTPlayer.isDebug()) {
            cacheRead = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.cache.read", cacheRead);
            cacheWrite = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.cache.write", cacheWrite);
            cacheMaxDay = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.cache.max.day", cacheMaxDay);
            cacheMaxDayStep = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.cache.max.day.step", cacheMaxDayStep);
            cacheMax = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.cache.max", cacheMax);
            cacheMaxStep = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.cache.max.step", cacheMaxStep);
            cacheRemain = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.cache.remain", cacheRemain);
            cacheRemainStep = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.cache.remain.step", cacheRemainStep);
            uploadLive = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.upload.live", uploadLive);
            uploadVod = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.upload.vod", uploadVod);
            hotCache = DebugConfig.getStringPropertyOrDefaultNoDebug("debug.ott.hotcache", hotCache);
            forbidRefer = DebugConfig.getStringPropertyOrDefault("debug.ott.forbidRefer", forbidRefer);
            cacheRemainV2 = DebugConfig.getStringPropertyOrDefault("debug.ott.cache.remain.v2", cacheRemainV2);
            SLog.d("CloudPlayerConfig", "ottPcdnParas,origin,cache_read:" + cacheRead + ",cache_write:" + cacheWrite + ",cache_max_day:" + cacheMaxDay +
                    ",cache_max:" + cacheMax + ",cache_remain:" + cacheRemain + ",upload_live:" + uploadLive +
                    ",upload_vod:" + uploadVod + ",hotcache:" + hotCache + ",cache_max_step:" + cacheMaxStep +
                    ",cache_max_day_step:" + cacheMaxDayStep + ",cache_remain_step:" + cacheRemainStep + ", forbidRefer:" + forbidRefer
                    + ", cache_remain_v2:" + cacheRemainV2);
        }

        StringBuilder pcdnParams = new StringBuilder();
        // The separator is added only once something is already appended, so there is no leading
        // '&'. For example, read "1" and hot cache "2", with everything else empty, gives
        // "ott-cache-read=1&ott-hotcache=2".
        if (!TextUtils.isEmpty(cacheRead)) {
            if (pcdnParams.length() > 0) {
                pcdnParams.append("&");
            }
            pcdnParams.append("ott-cache-read=").append(cacheRead);
        }

        if (!TextUtils.isEmpty(cacheWrite)) {
            if (pcdnParams.length() > 0) {
                pcdnParams.append("&");
            }
            pcdnParams.append("ott-cache-write=").append(cacheWrite);
        }

        if (!TextUtils.isEmpty(cacheMaxDay)) {
            if (pcdnParams.length() > 0) {
                pcdnParams.append("&");
            }
            pcdnParams.append("ott-cache-max-day=").append(cacheMaxDay);
        }

        if (!TextUtils.isEmpty(cacheMax)) {
            if (pcdnParams.length() > 0) {
                pcdnParams.append("&");
            }
            pcdnParams.append("ott-cache-max=").append(cacheMax);
        }

        if (!TextUtils.isEmpty(cacheRemain)) {
            if (pcdnParams.length() > 0) {
                pcdnParams.append("&");
            }
            pcdnParams.append("ott-cache-remain=").append(cacheRemain);
        }

        if (!TextUtils.isEmpty(cacheRemainV2)) {
            if (pcdnParams.length() > 0) {
                pcdnParams.append("&");
            }
            pcdnParams.append("ott-cache-remain-v2=").append(cacheRemainV2);
        }

        if (!TextUtils.isEmpty(uploadLive)) {
            if (pcdnParams.length() > 0) {
                pcdnParams.append("&");
            }
            pcdnParams.append("ott-upload-live=").append(uploadLive);
        }

        if (!TextUtils.isEmpty(uploadVod)) {
            if (pcdnParams.length() > 0) {
                pcdnParams.append("&");
            }
            pcdnParams.append("ott-upload-vod=").append(uploadVod);
        }

        if (!TextUtils.isEmpty(hotCache)) {
            if (pcdnParams.length() > 0) {
                pcdnParams.append("&");
            }
            pcdnParams.append("ott-hotcache=").append(hotCache);
        }

        if (!TextUtils.isEmpty(forbidRefer)) {
            if (pcdnParams.length() > 0) {
                pcdnParams.append("&");
            }
            pcdnParams.append("ott-forbid-refer=").append(forbidRefer);
        }

        // Empty string when every value is empty.
        ottPcdnParas = pcdnParams.toString();
        SLog.d("CloudPlayerConfig", "ott.pcdn.paras:" + ottPcdnParas);
        return ottPcdnParas;
    }
    /**
     * The short getters from here on read only the main map through getConfigBooleanValue or
     * getConfigIntValue, with no system-property source, device lists or debug overrides.
     */
    public boolean isSupport4K() {
        return getConfigBooleanValue("ottsdk_support4_k", false);
    }
    /**
     * Unlike getMaxSupportDefinition, a non-numeric value yields 9 here, not 6.
     */
    public int getMaxDefinition() {
        // 9, as getMaxSupportDefinition gives the same key, unless the cloud config sets one.
        return getConfigIntValue(KEY_MAX_DEFINITION, 9);
    }
    public boolean isUseUpsMaster() {
        return getConfigBooleanValue("ottsdk_use_ups_master", false);
    }
    public boolean isUseLocalMaster() {
        return getConfigBooleanValue("ottsdk_use_local_master", false);
    }
    /**
     * Alias of getConfigIntValue, with the same parse-or-default rule.
     */
    public int getIntValue(String key, int defaultValue) {
        return getConfigIntValue(key, defaultValue);
    }
    public boolean needUpsRetry() {
        return getConfigBooleanValue("ottsdk_ups_retry", false);
    }
    public boolean isSupportHdr1080p() {
        return getConfigBooleanValue("ottsdk_support_hdr1080p", false);
    }
    public boolean isSupportHdr4k() {
        return getConfigBooleanValue("ottsdk_support_hdr4k", false);
    }
    public boolean needHdr10() {
        return getConfigBooleanValue("ottsdk_hdr10", false);
    }
    public boolean isZRealEnabled() {
        return getConfigBooleanValue("ottsdk_z_real_enabled", false);
    }
    public boolean isZReal1080p() {
        return getConfigBooleanValue("ottsdk_z_real1080p", false);
    }
    public boolean isZReal2k() {
        return getConfigBooleanValue("ottsdk_z_real2k", false);
    }
    public boolean isZReal4k() {
        return getConfigBooleanValue("ottsdk_z_real4k", false);
    }
    public boolean isZReal60fps() {
        return getConfigBooleanValue("ottsdk_z_real60fps", false);
    }
    public boolean isZRealPwhdr() {
        return getConfigBooleanValue("ottsdk_z_real_pwhdr", false);
    }
    public boolean isZReal120fps() {
        return getConfigBooleanValue("ottsdk_z_real120fps", false);
    }
    public boolean isZReal10bit() {
        return getConfigBooleanValue("ottsdk_z_real10bit", false);
    }
    public boolean isZRealNotEqual() {
        return getConfigBooleanValue("ottsdk_z_real_not_equal", false);
    }
    public boolean needVodToLive() {
        return getConfigBooleanValue("ottsdk_vod_to_live", false);
    }
    /**
     * defaultValue is parsed with Boolean.parseBoolean, so only a case-insensitive "true" gives a
     * true default, and null gives false.
     */
    public boolean getBooleanValue(String key, String defaultValue) {
        return getConfigBooleanValue(key, Boolean.parseBoolean(defaultValue));
    }
    public boolean isUseUpsAdInfo() {
        return getConfigBooleanValue("ottsdk_use_ups_ad_info", false);
    }
    public boolean isDisableMergeUrl() {
        return getConfigBooleanValue("ottsdk_disable_merge_url", false);
    }
    /** @return whether the flag bit is set in the int value of the key. */
    public boolean getIntFlag(String key, int flag) {
        // A missing or non-numeric value counts as 0, so every flag is off. For example, value 6
        // with flag 2 gives true, and with flag 1 gives false.
        return (getConfigIntValue(key, 0) & flag) != 0;
    }
    public boolean isPlayDomainToIp() {
        return getConfigBooleanValue("ottsdk_play_domain_to_ip", false);
    }
}
