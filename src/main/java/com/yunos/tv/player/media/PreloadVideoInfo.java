/*
 * Holds one preload candidate: its playback info, a PreloadStatus tracking progress, and the
 * fetched OttVideoInfo. reset, clearAll and clear each empty it back to IDLE, and setVideoInfo,
 * getVideoInfo and clear simply forward to their counterparts.
 */
package com.yunos.tv.player.media;

import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.top.PlaybackInfo;

/**
 * Holds the preload playback info, its status and the video info.
 *
 */

public class PreloadVideoInfo {

    public enum PreloadStatus {
        IDLE,
        INITIALED,
        PRELOADING,
        PRELOAD_SUCCESS,
        PRELOAD_FAIL,
        PRELOAD_CANCEL,
    }

    private PlaybackInfo playbackInfo;
    /**
     * Starts as IDLE and goes back to IDLE on each reset or clear.
     */
    private PreloadStatus preloadStatus = PreloadStatus.IDLE;
    private OttVideoInfo ottVideoInfo;

    /**
     * getPlaybackInfo.
     * @return playbackInfo
     */
    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }
    /**
     * setPlaybackInfo.
     */
    public void setPlaybackInfo(PlaybackInfo info) {
        this.playbackInfo = info;
    }

    /**
     * getPreloadStatus.
     * @return preloadStatus
     */
    public PreloadStatus getPreloadStatus() {
        return preloadStatus;
    }

    /**
     * setPreloadStatus.
     */
    public void setPreloadStatus(PreloadStatus status) {
        this.preloadStatus = status;
    }

    /**
     * getOttVideoInfo.
     * @return OttVideoInfo
     */
    public OttVideoInfo getOttVideoInfo() {
        return ottVideoInfo;
    }
    /**
     * setOttVideoInfo.
     */
    public void setOttVideoInfo(OttVideoInfo ottVideoInfo) {
        this.ottVideoInfo = ottVideoInfo;
    }

    /**
     * reset.
     */
    public void reset() {
        playbackInfo = null;
        preloadStatus = PreloadStatus.IDLE;
        clearOttVideoInfo();
    }

    /**
    * clearAll.
    */
    public void clearAll() {
        playbackInfo = null;
        preloadStatus = PreloadStatus.IDLE;
        ottVideoInfo = null;
    }

    /**
     * clearOttVideoInfo.
     */
    public void clearOttVideoInfo() {
        if (ottVideoInfo != null) {
            ottVideoInfo = null;
        }
    }

    /**
     * equal.
     * @param another anotherVideInfo
     * @return result
     */
    @Override
    public boolean equals(Object another) {
        // Matches only a PlaybackInfo argument, never another PreloadVideoInfo, and only when the
        // file id and all three tokens are equal. With no stored info the result is false, and any
        // exception while comparing, such as a null field in the stored info, also gives false.
        if (playbackInfo == null) {
            return false;
        }
        try {
            if (another instanceof PlaybackInfo) {
                if (playbackInfo.getFiledId().equals(((PlaybackInfo) another).getFiledId())
                        && playbackInfo.getPToken().equals(((PlaybackInfo) another).getPToken())
                        && playbackInfo.getSToken().equals(((PlaybackInfo) another).getSToken())
                        && playbackInfo.getToken().equals(((PlaybackInfo) another).getToken())) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * getPsid.
     * @return psid
     */
    public String getPsid() {
        // Empty string when no video info is held.
        String psid = "";
        if (ottVideoInfo != null) {
            psid = ottVideoInfo.getPsid();
        }
        return psid;
    }
    /**
     * Sets PRELOAD_SUCCESS directly, without checking the current status.
     */
    public void markLoaded() {
        preloadStatus = PreloadStatus.PRELOAD_SUCCESS;
    }
    public void setVideoInfo(OttVideoInfo ottVideoInfo) {
        setOttVideoInfo(ottVideoInfo);
    }
    public String getSceneId() {
        // Empty string when no playback info is held.
        return playbackInfo == null ? "" : playbackInfo.getSceneId();
    }
    /**
     * Has the same effect as reset: info, status and video info are all cleared.
     */
    public void clear() {
        clearAll();
    }
    public OttVideoInfo getVideoInfo() {
        return getOttVideoInfo();
    }
}
