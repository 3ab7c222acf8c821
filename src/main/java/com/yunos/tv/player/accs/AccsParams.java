/*
 * Keeps process-wide static playback state that AccsBeatInfo reads for each heartbeat and
 * AccsManager uses to check command vids. updateFromUps() copies network code, vid, ckey and user
 * details from a UPS response, and setVid() sets the vid directly. updateStreamType() derives the
 * stream type and clarity level from the chosen definition and language.
 */
package com.yunos.tv.player.accs;

import android.text.TextUtils;

import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.response.DvdInfo;
import com.youku.ups.response.VideoInfo;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;
import java.util.Map;

public class AccsParams {
    private static String videoSource;
    private static String upsCkey;
    /**
     * Starts as an empty string so callers comparing it with equals() work before any vid is set.
     */
    private static String vid = "";
    private static String networkCode;
    private static String networkCodeExtra;
    private static String userId = "";
    private static boolean userLogin;
    private static boolean userVip;
    private static String streamType;
    private static int clarityLevel;

    public static String getVid() {
        return vid;
    }

    public static String getNetworkCode() {
        return networkCode;
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean isUserLoggedIn() {
        return userLogin;
    }

    public static boolean isUserVip() {
        return userVip;
    }

    public static void setVid(String vid) {
        SLog.i("AccsParams", " MediaPlayerAccs vid: " + vid);
        AccsParams.vid = vid;
    }

    public static String getStreamType() {
        return streamType;
    }

    public static int getClarityLevel() {
        return clarityLevel;
    }

    /**
     * A null delegate is ignored, and each section is skipped when its part of the response is
     * null, leaving the earlier value in place.
     */
    public static void updateFromUps(UpsInfoDelegate upsInfoDelegate) {
        if (upsInfoDelegate == null) {
            return;
        }

        VideoInfo videoInfo = upsInfoDelegate.getVideoInfo();
        if (videoInfo != null) {
            videoSource = videoInfo.source;
        }

        if (upsInfoDelegate.getNetworkCode() != null) {
            networkCode = upsInfoDelegate.getNetworkCode().code;
            networkCodeExtra = upsInfoDelegate.getNetworkCode().extra;
            // An empty code from the response is stored as "-1".
            if (TextUtils.isEmpty(networkCode)) {
                networkCode = "-1";
            }
        }
        DvdInfo dvdInfo = upsInfoDelegate.getDvdInfo();
        // The vid comes from the first DVD entry only when none is set yet, so a vid already given
        // through setVid() is kept.
        if (TextUtils.isEmpty(vid) && dvdInfo != null && dvdInfo.getEntries() != null && dvdInfo.getEntries().size() > 0) {
            vid = dvdInfo.getEntries().get(0).getVid();
            SLog.i("AccsParams", " get vid: " + vid);
        }

        SLog.i("AccsParams", " get vid ss: " + vid);
        if (upsInfoDelegate.getUpsCkeyInfo() != null) {
            upsCkey = upsInfoDelegate.getUpsCkeyInfo().ckey;
        }

        if (upsInfoDelegate.getUserInfo() != null) {
            userId = upsInfoDelegate.getUserInfo().getUserId();
            SLog.i("AccsParams", "user id: " + userId);
            // A missing user id counts as logged out and is stored as an empty string; any
            // non-empty id counts as logged in.
            if (TextUtils.isEmpty(userId)) {
                userId = "";
                userLogin = false;
            } else {
                userLogin = true;
            }
            userVip = upsInfoDelegate.getUserInfo().isVip();
        }
    }

    /**
     * Maps a stream type to the clarity level sent in the heartbeat; variants of one tier share a
     * level, e.g. mp4hd2 and mp5hd2v3 both map to 2.
     */
    private static Map<String, Integer> definitionLevelMap = new HashMap<String, Integer>() {
        {
            put("flv", 0);
            put("flvhd", 0);
            put("flvhdv3", 0);
            put("mp4sd", 0);
            put("mp5sd", 0);
            put("mp5sdv3", 0);
            put("mp4hd", 1);
            put("mp4hdv3", 1);
            put("mp5hd", 1);
            put("mp5hdv3", 1);
            put("mp4hd2", 2);
            put("mp4hd2v2", 2);
            put("mp4hd2v3", 2);
            put("mp5hd2", 2);
            put("mp5hd2v3", 2);
            put("mp4hd3", 3);
            put("mp4hd3v2", 3);
            put("mp4hd3v3", 3);
            put("mp5hd3", 3);
            put("mp5hd3v3", 3);
            put("3gp", 4);
            put("3gphd", 4);
            put("3gphdv3", 4);
            put("mp5hd4", 5);
            put("mp5hd4v3", 5);
            put("dolby", 98);
        }
    };

    /**
     * 在这个方法里清晰度有改变的话,下一次心跳会有所体现.
     * @param videoInfo
     * @param definition
     * @param language
     */
    public static void updateStreamType(OttVideoInfo videoInfo, int definition, String language) {
        // Looks up the language, then the definition, and takes the H264 stream type, or the H265
        // one when no H264 info exists; any missing step leaves streamType null.
        SLog.i("AccsParams", " definition: " + definition + " language: " + language);
        String mStreamType = null;
        if (videoInfo != null && videoInfo.getLanguageMap() != null) {
            LanguageInfo languageInfo = videoInfo.getLanguageMap().get(language);
            if (languageInfo != null &&
                languageInfo.definitionUrlMap != null &&
                languageInfo.definitionUrlMap.get(definition) != null) {
                SLog.i("AccsParams", " language map: " + languageInfo.definitionUrlMap);
                if (languageInfo.definitionUrlMap.get(definition).mH264StreamInfo != null) {
                    mStreamType = languageInfo.definitionUrlMap.get(definition).mH264StreamInfo.streamType;
                } else if (languageInfo.definitionUrlMap.get(definition).mH265StreamInfo != null) {
                    mStreamType = languageInfo.definitionUrlMap.get(definition).mH265StreamInfo.streamType;
                }
            }
        }
        streamType = mStreamType;
        SLog.i("AccsParams", "stream  type: " + mStreamType);
        // clarityLevel changes only for a known type: "mp4hd3v2" gives 3, while an unknown type is
        // stored in streamType but keeps the previous level.
        if (!TextUtils.isEmpty(mStreamType) && definitionLevelMap.containsKey(mStreamType)) {
            // A dolby or atmos type is normalized to "dolby", whose level is 98.
            if (mStreamType.contains("dolby") || mStreamType.contains("atmos")) {
                mStreamType = "dolby";
                streamType = "dolby";
            }
            clarityLevel = definitionLevelMap.get(mStreamType);

        }
        SLog.i("AccsParams", " stream type: " + mStreamType + " clarity level: " + clarityLevel);

    }
}
