/*
 * Records the state of a failing playback as strings in a private SharedPreferences file named
 * err_msg: the play URL, video id and type, basic info and error message. Each save puts its
 * values through one shared editor and applies them asynchronously, so later values replace
 * earlier ones under the same key.
 */
package com.yunos.tv.player.error_detect;

import android.content.Context;
import android.content.SharedPreferences;

public class ErrorDetector {
    public static final String KEY_ERR_MSG = "err_msg";
    public static final String KEY_ERR_EXTEND = "err_extend";
    public static final String KEY_ERR_CODE = "err_code";
    public static final String KEY_PLAY_URL = "m3u8_url";
    public static final String KEY_VIDEO_ID = "video_id";
    public static final String KEY_VIDEO_TYPE = "video_type";
    public static final String KEY_BASIC_INFO = "basic_info";
    private static final String tag = ErrorDetector.class.getSimpleName();

    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;
    /**
     * The editor is created once and reused; each apply writes every value put since the previous
     * apply.
     */
    public ErrorDetector(Context context) {
        preferences = context.getSharedPreferences(KEY_ERR_MSG, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
    
    public void saveBasicInfo(String basicInfo) {
        editor.putString(KEY_BASIC_INFO, basicInfo);
        editor.apply();
    }
    
    public void savePlayUrl(String playUrl) {
        editor.putString(KEY_PLAY_URL, playUrl);
        editor.apply();
    }

    public void saveErrorMessage(String errorMessage) {
        editor.putString(KEY_ERR_MSG, errorMessage);
        editor.apply();
    }

    /**
     * Both values are put before a single apply so they are written together.
     */
    public void saveVideoIdAndType(String videoId, String videoType) {
        editor.putString(KEY_VIDEO_ID, videoId);
        editor.putString(KEY_VIDEO_TYPE, videoType);
        editor.apply();
    }
    // The video view calls the methods above by these names.
    public void setVideoSource(String videoId, String videoType) {
        saveVideoIdAndType(videoId, videoType);
    }

    public void saveMediaInfo(String mediaInfo) {
        saveBasicInfo(mediaInfo);
    }

    /**
     * Same as setVideoSource: both store the id and type under the same keys, so whichever runs
     * last wins.
     */
    public void saveFileSource(String videoId, String videoType) {
        saveVideoIdAndType(videoId, videoType);
    }

    public void saveErrorInfo(String errorInfo) {
        saveErrorMessage(errorInfo);
    }
}
