/*
 * Reads ad and main-video playback settings from the JSON object inherited from the parent info
 * class. Every getter fetches that object afresh and pulls one key with the org.json opt methods,
 * so a missing key yields an empty string, 0 or false instead of an exception, and a null object
 * yields the same defaults. The has methods build on those getters and treat an empty string as
 * absent. Several keys are reused from the playback video interface, while the ad-specific keys
 * are declared here.
 */
package com.yunos.tv.player.data;

import android.text.TextUtils;

import com.yunos.tv.player.top.YouKuPlaybackInfo;

import org.json.JSONObject;

public class AdPlaybackInfo extends YouKuPlaybackInfo implements IAdPlaybackInfo, IPlaybackVideoInfo {

    protected static final String TAG = AdPlaybackInfo.class.getSimpleName();
    /**
     * Aliases the shared token key, so getToken and hasToken read the same key the interface
     * defines.
     */
    public static final String TAG_TOKEN = IPlaybackVideoInfo.TAG_YKTK;
    public static final String TAG_DEFINITION = IPlaybackVideoInfo.TAG_DEFINITION;
    public static final String TAG_POSITION = IPlaybackVideoInfo.TAG_POSITION;
    public static final String TAG_FILED_ID = IPlaybackVideoInfo.TAG_FILED_ID;
    public static final String TAG_VIDEO_URI = IPlaybackVideoInfo.TAG_VIDEO_URI;
    public static final String TAG_VIDEO_NAME = IPlaybackVideoInfo.TAG_VIDEO_NAME;
    public static final String TAG_LIVE = IPlaybackVideoInfo.TAG_LIVE;

    /**
     * Ad-specific keys sit next to their main-video counterparts, for example ad_definition beside
     * definition, so one JSON object can carry both.
     */
    public static final String TAG_AD_DEFINITION = "ad_definition";
    public static final String TAG_AD_POSITION = "ad_position";
    public static final String TAG_CHARGE = "charge";
    public static final String TAG_AD_FILED_ID = "ad_filed_id";
    public static final String TAG_PRE_LOAD_VIDEO = "pre_load_video";

    public static final String TAG_AD_VIDEO_URL = "ad_url";
    public static final String TAG_PAUSE_URI = "pause_uri";
    public static final String TAG_AD_PLAY_INFO = "ad_play_info";
    public static final String TAG_VIDEO_PLAY_INFO = "video_play_info";
    public static final String TAG_AD_VIDEO_PARAMS = "ad_video_params";

    public AdPlaybackInfo() throws Exception {
        super();
    }

    public AdPlaybackInfo(String jsonString) throws Exception {
        super(jsonString);
    }

    public String getVideoPlayInfo() {
        JSONObject json = getJSONObject();
        // Nested play info is read as a string; a JSON object stored under this key comes back as
        // its serialized text.
        return (null != json) ? json.optString(TAG_VIDEO_PLAY_INFO) : "";
    }

    public String getAdVideoUrl() {
        JSONObject json = getJSONObject();
        return (null != json) ? json.optString(TAG_AD_VIDEO_URL) : "";
    }

    public String getAdPlayInfo() {
        JSONObject json = getJSONObject();
        return (null != json) ? json.optString(TAG_AD_PLAY_INFO) : "";
    }

    @Override
    public String getToken() {
        JSONObject json = getJSONObject();
        return (null != json) ? json.optString(TAG_TOKEN) : "";
    }

    @Override
    public String getAdRequestParams(int currAdType) {
        JSONObject json = getJSONObject();
        // Returns the raw ad_video_params string; hasYkAdParams tests the same key for emptiness.
        return (null != json) ? json.optString(TAG_AD_VIDEO_PARAMS) : "";
    }

    @Override
    public boolean hasYkAdParams() {
        JSONObject json = getJSONObject();
        return (null != json) && !TextUtils.isEmpty(json.optString(TAG_AD_VIDEO_PARAMS));
    }

    public boolean hasAdVideoUrl() {
        return !TextUtils.isEmpty(getAdVideoUrl());
    }

    public boolean hasAdPlayInfo() {
        return !TextUtils.isEmpty(getAdPlayInfo());
    }

    public boolean hasVideoPlayInfo() {
        return !TextUtils.isEmpty(getVideoPlayInfo());
    }

    @Override
    public String getFiledId() {
        JSONObject json = getJSONObject();
        return (null != json) ? json.optString(TAG_FILED_ID) : "";
    }

    @Override
    public String getVideoUri() {
        JSONObject json = getJSONObject();
        return (null != json) ? json.optString(TAG_VIDEO_URI) : "";
    }

    @Override
    public String getVideoName() {
        JSONObject json = getJSONObject();
        return (null != json) ? json.optString(TAG_VIDEO_NAME) : "";
    }

    public String getAdFiledId() {
        JSONObject json = getJSONObject();
        return (null != json) ? json.optString(TAG_AD_FILED_ID) : "";
    }

    public String getPauseUri() {
        JSONObject json = getJSONObject();
        return (null != json) ? json.optString(TAG_PAUSE_URI) : "";
    }

    @Override
    public int getDefinition() {
        JSONObject json = getJSONObject();
        // optInt coerces numeric strings, so {"definition":"3"} gives 3, while a missing or
        // non-numeric value gives 0.
        return (null != json) ? json.optInt(TAG_DEFINITION) : 0;
    }

    @Override
    public int getPosition() {
        JSONObject json = getJSONObject();
        return (null != json) ? json.optInt(TAG_POSITION) : 0;
    }

    public int getADDefinition() {
        JSONObject json = getJSONObject();
        return (null != json) ? json.optInt(TAG_AD_DEFINITION) : 0;
    }

    public int getADPosition() {
        JSONObject json = getJSONObject();
        return (null != json) ? json.optInt(TAG_AD_POSITION) : 0;
    }

    public boolean isCharge() {
        JSONObject json = getJSONObject();
        // optBoolean also accepts the strings "true" and "false"; any other value or a missing key
        // gives false.
        return (null != json) ? json.optBoolean(TAG_CHARGE) : false;
    }

    @Override
    public boolean isPreLoad() {
        JSONObject json = getJSONObject();
        // isPreLoad and isLive follow the same rule, so an absent key reads as false.
        return (null != json) ? json.optBoolean(TAG_PRE_LOAD_VIDEO) : false;
    }

    @Override
    public boolean isLive() {
        JSONObject json = getJSONObject();
        return (null != json) ? json.optBoolean(TAG_LIVE) : false;
    }

    public boolean hasAdVideo() {
        // Ad presence is judged by the ad_filed_id key, not the ad URL, which hasAdVideoUrl checks
        // separately.
        return !TextUtils.isEmpty(getAdFiledId());
    }

    @Override
    public boolean hasToken() {
        // Reads the token key as a string, the same way getToken does; an empty string counts
        // as no token.
        JSONObject json = getJSONObject();
        return (null != json) && !TextUtils.isEmpty(json.optString(TAG_TOKEN));
    }

    @Override
    public boolean hasVideoFiled() {
        // A field id stored as a number still counts, since optString converts it, so 42 becomes
        // "42".
        return !TextUtils.isEmpty(getFiledId());
    }

    @Override
    public boolean hasVideoUri() {
        return !TextUtils.isEmpty(getVideoUri());
    }
}
