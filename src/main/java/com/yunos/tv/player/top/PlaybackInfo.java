/*
 * Wraps the JSON object held by BaseInfo as a playback request: string constants name the keys,
 * and each getter reads one key through getJSONObject and turns a null object or an absent key
 * into a fixed default. Many getters have two fallback layers, one for a null object and one for a
 * missing key, and the two do not always agree. Several boolean switches pass the JSON value as
 * the default to DebugConfig.getBooleanProperty and return what that call yields. Ad request
 * strings are built by parsing the stored ad parameter JSON and setting its adext entry from an
 * ad_prev_* key. updateTokenInfo fills token keys that are absent from OTTPlayer.getTokenInfo()
 * through putValue.
 */
package com.yunos.tv.player.top;

import android.os.SystemClock;
import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.data.BaseInfo;
import com.yunos.tv.player.data.IAdPlaybackInfo;
import com.yunos.tv.player.entity.VideoFormatType;

import org.json.JSONObject;

/**
 * Only getAdRequestParams is marked as an override. Every other accessor reads its key fresh on
 * each call, so values written through putValue, as updateTokenInfo does, are seen by later getter
 * calls.
 */
public class PlaybackInfo extends BaseInfo implements IAdPlaybackInfo{
    protected final static String TAG = PlaybackInfo.class.getSimpleName();

    /**
     * 点播类型视频
     */
    public static final int VIDEO_TYPE_VOD = 1;
    public static final int VIDEO_TYPE_LIVE = 2;
    public static final int VIDEO_TYPE_URL = 3;
    public static final int VIDEO_TYPE_CAROUSEL = 4;
    public static final int VIDEO_TYPE_AD_HOMEPAGE = 5;

    public static final int PRELOAD_NORMAL = 1;
    public static final int PRELOAD_SERIAL_FORWARD = 2;
    public static final int PRELOAD_SERIAL_BACKWARD = 3;

    /**
     * The TAG_* strings below are the key names in the JSON object. Each getter pairs one key with
     * its own fallback, so adding a key means adding both a constant and a getter with a chosen
     * default.
     */
    public static final String TAG_VIDEO_URI = "uri";

    // VID or show or live video name
    public static final String TAG_VIDEO_NAME = "name";

    // 视频分辨率
    public static final String TAG_DEFINITION = "definition";

    public static final String TAG_POSITION = "position";

    // used for retry
    public static final String TAG_RETRY_COUNT = "retry_count";
    // for ups retry
    public static final String TAG_UPS_RETRY_COUNT = "ups_retry_count";

    /**
     * 一个字串。 例如： showStrId=xxx&episodeStrId=xxx&videoStrId=xxx
     * 或者: showStrId=xxx&videoStrId=xxx
     */
    public static final String TAG_FILED_ID = "filed_id";
    /**
     * getShowID reads this key directly, apart from the composite string stored under
     * TAG_FILED_ID.
     */
    public static final String TAG_SHOW_ID = "showStrId";

    // ups 所用的token
    public static final String TAG_PTOKEN = "ptoken";
    public static final String TAG_STOKEN = "stoken";
    public static final String TAG_ATOKEN = "atoken";
    /**
     * getToken reads this key. It is separate from the ptoken, stoken and atoken keys that
     * updateTokenInfo fills.
     */
    public static final String TAG_TOKEN = "token";

    // user tokens
    public static final String TAG_YKTK = "yktk";
    public static final String TAG_YKID = "ykid";

    // for oauth api
    public static final String TAG_CLIENT_ID = "client_id";
    public static final String TAG_CLIENT_SECRET = "client_secret";

    // 点播参数 -- VIDEO_TYPE_VOD/VIDEO_TYPE_CAROUSEL
    public static final String TAG_PROGRAM_ID = "program_id";

    // 是否需要视频前广告
    public static final String TAG_NEED_AD = "need_ad";


    // 是否是直播
    public static final String TAG_LIVE = "live";

    // cards video type
    public static final String TAG_CARD_VIDEO_TYPE = "card_video_type";

    /**
     * 视频类型
     */
    public static final String TAG_VIDEO_TYPE = "video_type";

    /**
     * 超时时间。 单位:毫秒
     */
    public static final String TAG_M3U8_TIMEOUT = "m3u8_timeout";
    /**
     * getSysBufferTimeout treats an absent key, zero or a negative value the same way and returns
     * 300000.
     */
    public static final String TAG_SYS_BUFFER_TIMEOUT = "sys_buffer_timeout";
    public static final String TAG_CDN_TIMEOUT = "cdn_timeout";
    public static final String TAG_UPS_TIMEOUT = "ups_timeout";
    /**
     * getPlayDomainToIp reads this key as a string, not as a boolean or an int.
     */
    public static final String TAG_PLAY_DOMAIN_CONVERT_TO_IP ="play_domain_convert_to_ip";

    // 视频格式类型
    public static final String TAG_VIDEO_FORMAT_TYPE = "video_format_type";


    // int:
    // 0 unkown 1,0,8,16 transverse, 2,9,17 vertical, 13 rotation sensor relative to transverse other
    public static final String TAG_VIDEO_ORIENTATION = "video_orientation";

    // 广告参数相关
    public static final String TAG_ADPREV_ADF = "ad_prev_adf";
    public static final String TAG_ADPREV_ADM = "ad_prev_adm";
    public static final String TAG_ADPREV_ADP = "ad_prev_adp";
    public static final String TAG_ADPREV_ADI = "ad_prev_adi";

    /*
     * 预加载标志，由视频源提供
     */
    public static final String TAG_PRE_LOAD_VIDEO = "pre_load_video";

    /**
     * getDefaultPreLoad reads this key, separately from TAG_PRE_LOAD_VIDEO, which isPreLoad reads.
     */
    public static final String TAG_DEFAULT_PRE_LOAD = "default_preload";

    public static final String TAG_BUFFER_TIMEOUT = "buffer_timeout";

    public static final String TAG_LOADING_BUFFER_TIMEOUT = "loading_buffer_timeout";

    public static final String TAG_TS_CONNECT_TIMEOUT_ARRAY = "ts_connect_timeout_array";

    public static final String TAG_TS_READ_TIMEOUT_ARRAY = "ts_read_timeout_array";

    public static final String TAG_M3U8_CONNECT_TIMEOUT_ARRAY = "m3u8_connect_timeout_array";

    public static final String TAG_M3U8_READ_TIMEOUT_ARRAY = "m3u8_read_timeout_array";

    public static final String TAG_M3U8_TOTAL_TIMEOUT = "m3u8_total_timeout";

    public static final String TAG_TS_NETWORK_DETECT_TIMEOUT = "ts_network_detect_timeout";

    public static final String TAG_TS_BUFFER_FORWARD_TIME = "ts_buffer_forward_time";

    /**
     * When this key is absent, getDataSourceBufferHighBytes derives a value from
     * TAG_TS_BUFFER_FORWARD_TIME.
     */
    public static final String TAG_DATASOURCE_BUFFER_HIGH_BYTES = "datasource_buffer_high_bytes";

    public static final String TAG_PRELOAD_AHEAD_TIME = "preload_ahead_time";

    public static final String TAG_PRELOAD_TIME_DELAY = "preload_time_delay";

    public static final String TAG_PRELOAD_MODE = "preload_mode";

    public static final String TAG_PRELOAD_AHEAD_AD_TIME = "preload_ahead_ad_time";

    public static final String TAG_PRELOAD_AHEAD_AD_WHEN = "preload_ahead_ad_when";

    /**
     * getYkAdParams, getYkAdParamsStr, hasYkAdParams and getAdRequestParams all read this key as a
     * string of ad parameters.
     */
    public static final String TAG_AD_VIDEO_PARAMS = "ad_video_params";

    /**
     * getRemoteSystemPlayerMergeLocal and getRemoteSystemPlayerMethod both read this key. The
     * first reduces it to a test for the value 1, and the second returns the raw int.
     */
    public static final String TAG_SYSTEM_PLAYER_AD_MERGE_METHOD = "ad_merge_method";

    public static final String TAG_PRELOAD_AD_DATAVIDEO = "ad_preload_method";

    public static final String TAG_PACKET_BUFFER_END_RANGE = "packet_buffer_end_range";

    public static final String TAG_SYSTEM_PLAYER_USE_TS_PROXY = "system_player_use_ts_proxy";

    public static final String TAG_SYSTEM_PLAYER_USE_TS_PROXY_CACHE = "system_player_use_ts_proxy_cache";

    public static final String TAG_SYSTEM_PLAYER_USE_TS_PROXY_AD = "system_player_use_ts_proxy_ad";

    public static final String TAG_SYSTEM_PLAYER_USE_TS_PROXY_CACHE_AD = "system_player_use_ts_proxy_cache_ad";

    public static final String TAG_DNA_PLAYER_USE_TS_PROXY = "dna_player_use_ts_proxy";

    public static final String TAG_DNA_PLAYER_USE_TS_PROXY_AD = "dna_player_use_ts_proxy_ad";

    public static final String TAG_USE_BACKUP_URL = "use_backup_url";

    public static final String TAG_PRE_AD_INFO = "pre_ad_info";

    /**
     * getPauseAdParams must be able to parse the string under this key as a JSON object, or it
     * returns null.
     */
    public static final String TAG_PAUSE_AD_PARAMS = "pause_ad_params";

    public static final String TAG_LANGUAGE = "language";
    public static final String TAG_PRE_LOAD_SKIPHEAD = "pre_load_skip_head";

    public static final String TAG_DATASOURCE_LIVE_TYPE = "datasource_live_type";
    public static final String TAG_DATASOURCE_LIVE_DELAY = "datasource_live_delay";
    public static final String TAG_DATASOURCE_LIVE_DELAY_MAX = "datasource_live_delay_max";

    public static final String TAG_VIDEO_DRM_TYPE = "drm_type";
    public static final String TAG_VIDEO_DRM_KEY  = "drm_key";

    public static final String TAG_CHINA_DRM_USE_SHUTTLE_DECRYPT = "china_drm_use_shuttle_decrypt";
    public static final String TAG_PRIVATE_DRM_USE_SHUTTLE_DECRYPT = "private_drm_use_shuttle_decrypt";

    public static final String TAG_LIVE_SCENE_ID = "live_scene_id";

    public static final String TAG_CAROUSEL_CHANNEL_ID = "carousel_channel_id";

    public static final String TAG_UPS_SOURCE = "source";

    public static final String TAG_NEED_UPLOAD_UPS_HEART = "ups_heart";

    public static final String TAG_PLAYBACK_CHANNEL_ID = "channel_id";

    /**
     * for ott play module to distinguish where playback is from.
     */
    public static final String TAG__PLAYER_SOURCE = "player_source";

    public static final String TAG_DISABLE_MERGE_URL = "disable_merge_url";

    /**
     * isLive reads TAG_LIVE, not this key. getPlayReason reads TAG_PLAY_REASON.
     */
    public static final String TAG_IS_LIVE = "ut_is_live";
    public static final String TAG_PLAY_REASON = "ut_play_reason";

    /**
     * Builds an instance with no JSON input, so each getter's result depends on what getJSONObject
     * returns for it.
     */
    public PlaybackInfo() throws Exception{
    }

    /**
     * you can init PlaybackInfo instance with json string.
     *
     * @param json
     */
    public PlaybackInfo(String json) throws Exception{
        // BaseInfo handles the JSON string. Any exception from the superclass reaches the caller,
        // because the constructor declares throws Exception.
        super(json);
    }


    /**
     * for detail @see #TAG_FILED_ID
     * @return
     */
    public String getFiledId() {
        // Any getter that returns a String in this style yields "" both for a null object and for
        // a missing key, since optString without a fallback returns "".
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_FILED_ID);
    }

    public String getShowID() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_SHOW_ID);
    }
    public boolean hasVideoFiled() {
        // Used as a presence test: an empty or missing filed_id counts as absent, and so does a
        // null JSON object.
        return !TextUtils.isEmpty(getFiledId());
    }

    public String getVideoUri() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_VIDEO_URI);
    }

    public boolean hasVideoUri() {
        return !TextUtils.isEmpty(getVideoUri());
    }

    /**
     * for detail @see #TAG_VIDEO_NAME
     * @return
     */
    public String getVideoName() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_VIDEO_NAME);
    }

    public boolean hasVideoName() {
        return !TextUtils.isEmpty(getVideoName());
    }

    /**
     * for detail @see #TAG_DEFINITION
     * @return
     */
    public int getDefinition() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return 0;
        }
        // optInt returns 0 for a missing or non-numeric value, so an absent definition reads as 0
        // and hasDefinition reports false.
        return jobj.optInt(PlaybackInfo.TAG_DEFINITION);
    }

    public boolean hasDefinition() {
        // Only strictly positive values count, so a stored definition of 0 is treated the same as
        // no definition.
        return getDefinition() > 0;
    }

    public int getPosition() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return 0;
        }
        // A missing key gives -1, which makes hasPosition false. A null JSON object gives 0, and 0
        // passes the >= 0 test in hasPosition.
        return jobj.optInt(PlaybackInfo.TAG_POSITION, -1);
    }

    /**
     * 是否有继播放位置
     * @return
     */
    public boolean hasPosition() {
        // Worked example: a stored position of 0 returns true, while an absent key gives -1 and
        // returns false.
        return getPosition() >= 0;
    }

    /**
     * 视频类型
     * @return
     */
    public int getVideoType() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return 0;
        }
        // As with getPosition, a missing key gives -1 but a null object gives 0. So hasVideoType
        // is true when there is no JSON object at all.
        return jobj.optInt(PlaybackInfo.TAG_VIDEO_TYPE, -1);
    }

    /**
     * Check if has video type
     * @return
     */
    public boolean hasVideoType() {
        // Any stored value of zero or more counts, including values outside the VIDEO_TYPE_*
        // constants.
        return getVideoType() >= 0;
    }


    /**
     * yktk, by client login request
     * @return
     */
    public String getYktk(){
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        // getYktk only reads the key. updateTokenInfo is what fills it from the token info when it
        // is absent.
        return jobj.optString(PlaybackInfo.TAG_YKTK);
    }
    public String getYkid(){
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_YKID);
    }

    public boolean hasYktk(){
        return !TextUtils.isEmpty(getYktk());
    }

    public String getSToken(){
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_STOKEN);
    }

    public String getPToken(){
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_PTOKEN);
    }

    public String getClientId(){
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_CLIENT_ID);
    }

    public String getClientSecret(){
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_CLIENT_SECRET);
    }

    public String getAToken() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_ATOKEN);
    }

    public String getToken() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_TOKEN);
    }

    public String getProgramId(){
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_PROGRAM_ID);
    }

    public boolean isNeedAd(){
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return true;
        }
        // Ads default to on. Both a null object and a missing key return true, so only an explicit
        // false disables them.
        return jobj.optBoolean(PlaybackInfo.TAG_NEED_AD, true);
    }

    /**
     * m3u8请求超时时间
     * unit milliseconds
     * @return
     */
    public int getM3u8Timeout(){
        JSONObject jobj = getJSONObject();
        // The has() check separates an absent key from a stored one. An absent key gives 10000 ms,
        // while a stored 0 or a non-numeric value yields 0 through optInt.
        if (jobj == null || !jobj.has(TAG_M3U8_TIMEOUT)) {
            // 默认的m3u8请求超时时间
            return 10000;
        }
        return jobj.optInt(PlaybackInfo.TAG_M3U8_TIMEOUT);
    }


    public boolean isPreLoad() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return false;
        }
        // optBoolean returns false for a missing key, so preloading is off unless the source sets
        // it.
        return jobj.optBoolean(PlaybackInfo.TAG_PRE_LOAD_VIDEO);
    }

    public boolean getDefaultPreLoad() {
        JSONObject jobj = getJSONObject();

        if (jobj == null) {
            return false;
        }

        return jobj.optBoolean(PlaybackInfo.TAG_DEFAULT_PRE_LOAD);
    }

    public int getBufferTimeout() {
        JSONObject jobj = getJSONObject();

        if (jobj == null) {
            return 0;
        }

        // Unlike the other timeout getters, this returns 0 rather than a preset default when the
        // key is absent.
        return jobj.optInt(PlaybackInfo.TAG_BUFFER_TIMEOUT);
    }

    public int getSysBufferTimeout() {
        JSONObject jobj = getJSONObject();
        // The result is forced positive. For example, a stored -5 or 0, a missing key or a null
        // object all end up as 300000.
        int time = 0;

        if (jobj == null) {
            time = 0;
        } else {
            time = jobj.optInt(PlaybackInfo.TAG_SYS_BUFFER_TIMEOUT);
        }

        if (time <= 0) {
            time = 300000;
        }

        return time;
    }

    public int getCdnTimeout() {
        JSONObject jobj = getJSONObject();
        // Same pattern as getM3u8Timeout: 15000 ms only when the object is null or the key is
        // missing, and any stored value is returned as optInt reads it.
        if (jobj == null || !jobj.has(TAG_CDN_TIMEOUT)) {
            // 默认的超时时间
            return 15000;
        }
        return jobj.optInt(PlaybackInfo.TAG_CDN_TIMEOUT);
    }

    public int getUpsTimeout() {
        JSONObject jobj = getJSONObject();
        // Defaults to 10000 ms when the object is null or the key is absent. A stored value, even
        // 0, is returned unchanged.
        if (jobj == null || !jobj.has(TAG_UPS_TIMEOUT)) {
            // 默认的超时时间
            return 10000;
        }
        return jobj.optInt(PlaybackInfo.TAG_UPS_TIMEOUT);
    }

    public String getADF() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_ADPREV_ADF);
    }

    public String getADM() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_ADPREV_ADM);
    }

    public String getADP() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_ADPREV_ADP);
    }

    public String getADI() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_ADPREV_ADI);
    }

    /**
     * Fills only keys that hasValue reports as absent, so values already in the JSON win over the
     * global token info. tokenInfo.ykToken feeds both TAG_ATOKEN and TAG_YKTK, userId goes into
     * TAG_PTOKEN and ykUserId into TAG_CLIENT_ID. Nothing is written when getTokenInfo returns
     * null. Call this before reading tokens if they should reflect the current login.
     */
    public void updateTokenInfo() {
        OTTPlayer.TokenInfo tokenInfo = OTTPlayer.getTokenInfo();
        if (tokenInfo != null) {
            if (!hasValue(TAG_PTOKEN)) {
                putValue(TAG_PTOKEN, tokenInfo.userId);
            }
            if (!hasValue(TAG_STOKEN)) {
                putValue(TAG_STOKEN, tokenInfo.sToken);
            }
            if (!hasValue(TAG_ATOKEN)) {
                putValue(TAG_ATOKEN, tokenInfo.ykToken);
            }

            if (!hasValue(TAG_YKTK)) {
                putValue(TAG_YKTK, tokenInfo.ykToken);
            }
            if (!hasValue(TAG_CLIENT_ID)) {
                putValue(TAG_CLIENT_ID, tokenInfo.ykUserId);
            }
        }
    }

    public String getTsConnectTimeoutArray() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }

        // Returned as a raw string. Any splitting into separate timeouts is left to the caller.
        return jobj.optString(PlaybackInfo.TAG_TS_CONNECT_TIMEOUT_ARRAY);
    }

    public String getTsReadTimeoutArray() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }

        return jobj.optString(PlaybackInfo.TAG_TS_READ_TIMEOUT_ARRAY);
    }

    public int getTsNetworkDetectTimeout() {
        JSONObject jobj = getJSONObject();
        // Defaults to 30000 ms only when the key is absent. A stored value is returned as optInt
        // reads it.
        if (jobj == null || !jobj.has(TAG_TS_NETWORK_DETECT_TIMEOUT)) {
            // 默认的超时时间
            return 30000;
        }
        return jobj.optInt(PlaybackInfo.TAG_TS_NETWORK_DETECT_TIMEOUT);
    }

    public int getTsBufferForwardTime() {
        JSONObject jobj = getJSONObject();
        // Defaults to 20000 ms when the key is absent. getDataSourceBufferHighBytes also relies on
        // this default.
        if (jobj == null || !jobj.has(TAG_TS_BUFFER_FORWARD_TIME)) {
            // 默认的超时时间
            return 20000;
        }
        return jobj.optInt(PlaybackInfo.TAG_TS_BUFFER_FORWARD_TIME);
    }

    /**
     * 默认按前向缓冲时间的秒数折算为MB
     * @return
     */
    public int getDataSourceBufferHighBytes() {
        JSONObject jobj = getJSONObject();
        // Without an explicit byte count, the forward buffer time is taken in whole seconds and
        // mapped to that many MiB. For example, the default 20000 ms gives 20 * 1024 * 1024 =
        // 20971520 bytes, and 20500 ms also gives 20 MiB because integer division drops the
        // remainder.
        if (jobj == null || !jobj.has(TAG_DATASOURCE_BUFFER_HIGH_BYTES)) {
            int time = getTsBufferForwardTime();
            return (time / 1000) * 1024 * 1024;
        }
        return jobj.optInt(PlaybackInfo.TAG_DATASOURCE_BUFFER_HIGH_BYTES);
    }

    public int getPreloadAheadTime() {
        JSONObject jobj = getJSONObject();
        if (jobj == null || !jobj.has(TAG_PRELOAD_AHEAD_TIME)) {
            // 默认的超时时间
            return 30000;
        }
        return jobj.optInt(PlaybackInfo.TAG_PRELOAD_AHEAD_TIME);
    }

    public int getPreloadTimeDelay () {
        JSONObject jobj = getJSONObject();
        // -1 is the result when the key is absent. A stored 0 is returned as 0, so callers can
        // tell the two apart.
        if (jobj == null || !jobj.has(TAG_PRELOAD_TIME_DELAY)) {
            // 默认的超时时间
            return -1;
        }
        return jobj.optInt(PlaybackInfo.TAG_PRELOAD_TIME_DELAY);
    }

    public int getPreloadMode() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return 0;
        }
        // A null object returns 0 but a missing key returns 3, so the two fallbacks differ.
        return jobj.optInt(PlaybackInfo.TAG_PRELOAD_MODE, 3);
    }

    public int getPreloadAheadAdTime() {
        JSONObject jobj = getJSONObject();
        if (jobj == null || !jobj.has(TAG_PRELOAD_AHEAD_AD_TIME)) {
            // 默认的超时时间
            return 5000;
        }
        // Defaults to 5000 ms when the object is null or the key is absent.
        return jobj.optInt(PlaybackInfo.TAG_PRELOAD_AHEAD_AD_TIME);
    }

    public long getPreloadAheadAdWhen() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            // With no JSON object the result is the current SystemClock.elapsedRealtime() reading,
            // but with the key absent optLong gives 0.
            return SystemClock.elapsedRealtime();
        }
        return jobj.optLong(PlaybackInfo.TAG_PRELOAD_AHEAD_AD_WHEN);
    }

    public YkAdTopParams getYkAdParams() {
        JSONObject json = getJSONObject();
        YkAdTopParams ykParams = null;
        try {
            // The stored string is handed to YkAdTopParams.SystemInfoBuilder, and the adext entry
            // is removed before building. getAdRequestParams instead sets adext. Any exception is
            // printed and the method returns null.
            String adParams = json.optString(TAG_AD_VIDEO_PARAMS);
            YkAdTopParams.SystemInfoBuilder builder = new YkAdTopParams.SystemInfoBuilder(adParams);
            builder.removeKey("adext");
            ykParams = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ykParams;
    }

    public String getYkAdParamsStr() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(TAG_AD_VIDEO_PARAMS);
    }

    public boolean hasYkAdParams() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return false;
        }
        String ykAdParams = jobj.optString(TAG_AD_VIDEO_PARAMS);
        // True only for a non-empty stored string. No check is made that the string parses as ad
        // parameters.
        return !TextUtils.isEmpty(ykAdParams);
    }

    public boolean getRemoteSystemPlayerMergeLocal() {
        JSONObject jobj = getJSONObject();

        if (jobj == null) {
            return true;
        }

        // A null object or a missing key both give true, because the optInt default is 1. Any
        // other stored number, such as 2, gives false.
        return jobj.optInt(TAG_SYSTEM_PLAYER_AD_MERGE_METHOD, 1) == 1;
    }

    /**
     * 是否异步请求预加载数据广告视频
     */
    public boolean getPreloadAdDataVideo() {
        JSONObject jobj = getJSONObject();

        if (jobj == null) {
            return true;
        }

        // Defaults to true: only a stored int other than 1 turns off the asynchronous preload of
        // ad data.
        return jobj.optInt(TAG_PRELOAD_AD_DATAVIDEO, 1) == 1;
    }

    public int getRemoteSystemPlayerMethod() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return 1;
        }

        // Returns the raw method number. A null object or a missing key both give 1, the value
        // that makes getRemoteSystemPlayerMergeLocal true.
        return jobj.optInt(TAG_SYSTEM_PLAYER_AD_MERGE_METHOD, 1);
    }

    public String getPacketBufferEndRange() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }

        return jobj.optString(TAG_PACKET_BUFFER_END_RANGE);
    }

    public boolean getSystemPlayerUseTsProxy() {
        JSONObject jobj = getJSONObject();
        boolean useProxy = false;
        if (jobj != null) {
            // The JSON flag, false when absent, is only the default passed to
            // DebugConfig.getBooleanProperty under debug.ts.proxy. The method returns what that
            // call yields.
            useProxy = jobj.optBoolean(TAG_SYSTEM_PLAYER_USE_TS_PROXY, false);
        }

        return DebugConfig.getBooleanProperty("debug.ts.proxy", useProxy);
    }

    /**
     * 内存缓存是否使用代理
     * @return
     */
    public boolean getSystemPlayerUseTsProxyCache() {
        JSONObject jobj = getJSONObject();
        boolean useProxy = false;
        if (jobj != null) {
            // Same layering as getSystemPlayerUseTsProxy, with debug.ts.proxy.cache as the lookup
            // key.
            useProxy = jobj.optBoolean(TAG_SYSTEM_PLAYER_USE_TS_PROXY_CACHE, false);
        }

        return DebugConfig.getBooleanProperty("debug.ts.proxy.cache", useProxy);
    }

    /**
     * 是否使用代理加载广告
     * @return
     */
    public boolean getSystemPlayerUseTsProxyAd() {
        JSONObject jobj = getJSONObject();
        boolean useProxy = false;
        if (jobj != null) {
            // Same layering, with debug.ts.proxy.ad as the key and false as the JSON default.
            useProxy = jobj.optBoolean(TAG_SYSTEM_PLAYER_USE_TS_PROXY_AD, false);
        }

        return DebugConfig.getBooleanProperty("debug.ts.proxy.ad", useProxy);
    }

    /**
     * 是否使用内存缓存代理加载广告
     * @return
     */
    public boolean getSystemPlayerUseTsProxyCacheAd() {
        JSONObject jobj = getJSONObject();
        boolean useProxy = false;
        if (jobj != null) {
            // Same layering, with debug.ts.proxy.cache.ad as the key.
            useProxy = jobj.optBoolean(TAG_SYSTEM_PLAYER_USE_TS_PROXY_CACHE_AD, false);
        }

        return DebugConfig.getBooleanProperty("debug.ts.proxy.cache.ad", useProxy);
    }

    /**
     * dna缓存是否使用代理
     * @return
     */
    public boolean getDnaPlayerUseTsProxy() {
        JSONObject jobj = getJSONObject();
        boolean useProxy = false;
        if (jobj != null) {
            // Same layering, with debug.ts.proxy.dna as the key and false as the JSON default.
            useProxy = jobj.optBoolean(TAG_DNA_PLAYER_USE_TS_PROXY, false);
        }

        return DebugConfig.getBooleanProperty("debug.ts.proxy.dna", useProxy);
    }

    /**
     * dna使用代理 是否加载广告
     * @return
     */
    public boolean getDnaPlayerUseTsProxyAd() {
        JSONObject jobj = getJSONObject();
        boolean useProxy = false;
        if (jobj != null) {
            // Same layering, with debug.ts.proxy.dna.ad as the key.
            useProxy = jobj.optBoolean(TAG_DNA_PLAYER_USE_TS_PROXY_AD, false);
        }

        return DebugConfig.getBooleanProperty("debug.ts.proxy.dna.ad", useProxy);
    }

    /**
     * 是否使用备份的url
     * @return
     */
    public boolean getUseBackupUrl() {
        JSONObject jobj = getJSONObject();
        // Unlike the proxy switches, this one defaults to true at both layers: a null object, a
        // missing key and the JSON default all start from true before the debug.ottsdk.backup_url
        // lookup.
        boolean useProxy = true;
        if (jobj != null) {
            useProxy = jobj.optBoolean(TAG_USE_BACKUP_URL, true);
        }

        return DebugConfig.getBooleanProperty("debug.ottsdk.backup_url", useProxy);
    }

    public String getM3u8ReadTimeoutArray() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }

        return jobj.optString(PlaybackInfo.TAG_M3U8_READ_TIMEOUT_ARRAY);
    }

    public String getM3u8ConnectTimeoutArray() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }

        return jobj.optString(PlaybackInfo.TAG_M3U8_CONNECT_TIMEOUT_ARRAY);
    }

    public String getM3u8totalTimeout() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }

        // Returned as a string even though it is a timeout. An absent key gives "", so callers
        // must parse and handle empty input themselves.
        return jobj.optString(PlaybackInfo.TAG_M3U8_TOTAL_TIMEOUT);
    }

    /**
     * 查询域名是否转ip，使用时必须判空或字符串
     * @return
     */
    public String getPlayDomainToIp(){
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            // A null object gives "1", while a missing key gives "" from optString. These are the
            // two non-numeric cases the method's comment asks callers to check for.
            return "1";
        }
        return jobj.optString(TAG_PLAY_DOMAIN_CONVERT_TO_IP);
    }


    public int getVideoFormatType() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return 0;
        }
        // Returns the raw format code, 0 when absent. getAudioType maps the same code to a name.
        return jobj.optInt(PlaybackInfo.TAG_VIDEO_FORMAT_TYPE);
    }

    /**
     * 获取音频类型
     * @return 音频类型 "dolby" 或 "dts"，其他格式为 null
     */
    public String getAudioType() {
        JSONObject jobj = getJSONObject();
        int format = 0;
        if (jobj == null) {
            format = 0;
        } else {
            // Reads the same key as getVideoFormatType. Only the codes of
            // VideoFormatType.FORMAT_DOLBY and FORMAT_DTS map to a name, and every other code,
            // including an absent key read as 0, leaves audioType null.
            format = jobj.optInt(PlaybackInfo.TAG_VIDEO_FORMAT_TYPE);
        }
        String audioType = null;
        if (format == VideoFormatType.FORMAT_DOLBY.getType()) {
            audioType = "dolby";
        } else if (format == VideoFormatType.FORMAT_DTS.getType()) {
            audioType = "dts";
        }
        return audioType;
    }

    public int getVideoOrientation() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            // A null object gives 13 but a missing key gives 0, so the two fallbacks give
            // different orientation values.
            return 13;
        }
        return jobj.optInt(PlaybackInfo.TAG_VIDEO_ORIENTATION);
    }

    /**
     * 是否是直播
     * @return
     */
    public boolean isLive(){
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return false;
        }
        // Reads the boolean under TAG_LIVE and defaults to false.
        return jobj.optBoolean(PlaybackInfo.TAG_LIVE);
    }

    /**
     * For usage statics
     * @return play reason
     */
    public int getPlayReason() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return 0;
        }
        // Reads TAG_PLAY_REASON and returns 0 when the object is null or the key is absent.
        return jobj.optInt(PlaybackInfo.TAG_PLAY_REASON);    }

    @Override
    public String getAdRequestParams(int currAdType) {
        JSONObject json = getJSONObject();
        try {
            // Returns null when the stored ad parameters are empty or building fails. Otherwise it
            // puts the value from getADF into adext and returns the built parameters as a string.
            // currAdType does not affect the result.
            String adParams = json.optString(TAG_AD_VIDEO_PARAMS);
            if (!TextUtils.isEmpty(adParams)) {
                YkAdTopParams.SystemInfoBuilder builder = new YkAdTopParams.SystemInfoBuilder(adParams);
                if (builder != null) {
                    String adf = getADF();
                    builder.put("adext", adf);
                    return builder.build().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getPauseAdParams() {
        String adParamsPause = null;
        JSONObject jobj = getJSONObject();
        try {
            if (jobj != null) {
                // Passing null as the fallback makes a missing key return null at once, before any
                // parsing.
                String pauseParams = jobj.optString(TAG_PAUSE_AD_PARAMS, null);
                if (pauseParams == null) {
                    return null;
                }

                // The stored string must be a JSON object. A parse failure is caught below and the
                // method returns null, and adext is set or replaced with the value from getADP.
                JSONObject pauseAdparamsObj = new JSONObject(pauseParams);
                String adP = getADP();
                pauseAdparamsObj.put("adext", adP);
                adParamsPause = pauseAdparamsObj.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adParamsPause;
    }

    public int getRetryCount() {
        JSONObject jobj = getJSONObject();
        if (jobj != null) {
            // Retry counters default to 0 at both layers. They are read-only here, and any
            // counting up happens through putValue elsewhere.
            return jobj.optInt(PlaybackInfo.TAG_RETRY_COUNT, 0);
        }
        return 0;
    }

    public int getUpsRetryCount() {
        JSONObject jobj = getJSONObject();
        if (jobj != null) {
            return jobj.optInt(PlaybackInfo.TAG_UPS_RETRY_COUNT, 0);
        }
        return 0;
    }

    public static final String LANGUAGE_DEFAULT = "default";

    /**
     * 语言
     */
    public String getLanguage(){
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return LANGUAGE_DEFAULT;
        }
        // Falls back to LANGUAGE_DEFAULT both for a null object and for a missing key.
        return jobj.optString(PlaybackInfo.TAG_LANGUAGE, LANGUAGE_DEFAULT);
    }

    /**
     * 能否预加载跳过片头
     */
    public boolean isPreloadSkipHead(){
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return true;
        }
        // A null object gives true but a missing key gives false from optBoolean, so the two
        // fallbacks differ.
        return jobj.optBoolean(PlaybackInfo.TAG_PRE_LOAD_SKIPHEAD);
    }


    public int getDataSourceLiveType() {
        JSONObject jobj = getJSONObject();
        if (jobj != null) {
            // The live data-source type and both delay values default to 0 when the object is null
            // or the key is absent.
            return jobj.optInt(PlaybackInfo.TAG_DATASOURCE_LIVE_TYPE, 0);
        }
        return 0;
    }

    public int getDataSourceLiveDelay() {
        JSONObject jobj = getJSONObject();
        if (jobj != null) {
            return jobj.optInt(PlaybackInfo.TAG_DATASOURCE_LIVE_DELAY, 0);
        }
        return 0;
    }

    public int getDataSourceLiveDelayMax() {
        JSONObject jobj = getJSONObject();
        if (jobj != null) {
            return jobj.optInt(PlaybackInfo.TAG_DATASOURCE_LIVE_DELAY_MAX, 0);
        }
        return 0;
    }

    public int getDrmType() {
        JSONObject jobj = getJSONObject();
        if (jobj != null) {
            // DRM type defaults to 1 at both layers. The key from getDrmKey defaults to "".
            return jobj.optInt(PlaybackInfo.TAG_VIDEO_DRM_TYPE, 1);
        }
        return 1;
    }

    public String getDrmKey() {
        JSONObject jobj = getJSONObject();
        if (jobj != null) {
            return jobj.optString(PlaybackInfo.TAG_VIDEO_DRM_KEY, "");
        }
        return "";
    }

    public String getSceneId() {
        JSONObject jobj = getJSONObject();
        if (jobj != null) {
            return jobj.optString(PlaybackInfo.TAG_LIVE_SCENE_ID, "");
        }
        return "";
    }


    public long getCarsouelChannelId() {
        JSONObject jobj = getJSONObject();
        if (jobj != null) {
            // Defaults to -1 at both layers, so -1 means no carousel channel id is set.
            return jobj.optLong(PlaybackInfo.TAG_CAROUSEL_CHANNEL_ID, -1);
        }
        return -1;
    }

    public String getCardVideoType() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_CARD_VIDEO_TYPE, "");
    }

    public String getPreAdInfo() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        return jobj.optString(PlaybackInfo.TAG_PRE_AD_INFO, "");
    }

    public String getUpsSource () {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        // Returns "" when the object is null or the key is absent.
        return jobj.optString(PlaybackInfo.TAG_UPS_SOURCE, "");
    }

    /**
     * 是否需要上报ups心跳
     * @return
     */
    public boolean neeUploadUpsHeart() {
        JSONObject jobj = getJSONObject();
        boolean needUploadHeart = false;
        if (jobj != null) {
            // The JSON flag, false when absent, is the default for DebugConfig.getBooleanProperty
            // under debug_ups_heart, which uses underscores unlike the dotted ts proxy keys.
            needUploadHeart =  jobj.optBoolean(PlaybackInfo.TAG_NEED_UPLOAD_UPS_HEART, false);
        }
        return DebugConfig.getBooleanProperty("debug_ups_heart", needUploadHeart);
    }

    public long getChannelId () {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return -1;
        }
        // A null object gives -1 but a missing key gives 0 from optLong, unlike
        // getCarsouelChannelId, which uses -1 for both.
        return jobj.optLong(PlaybackInfo.TAG_PLAYBACK_CHANNEL_ID);
    }

    /**
     * 是否禁止合并url
     * @return
     */
    public boolean getDisableMergeUrl () {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return false;
        }
        // Only a stored int equal to 1 disables merging. A missing key, any other number or a null
        // object give false.
        return jobj.optInt(PlaybackInfo.TAG_DISABLE_MERGE_URL, 0) == 1;
    }
    
    public String getPlayerSource() {
        JSONObject jobj = getJSONObject();
        if (jobj == null) {
            return "";
        }
        // Returns "" when the object is null or the key is absent.
        return jobj.optString(PlaybackInfo.TAG__PLAYER_SOURCE, "");
    }
}
