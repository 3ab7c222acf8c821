// Stand-in for the player SDK's video-play-monitor reporter (com.yunos.tv.player.ut.vpm; the motu
// video player monitor it reports to is not here): it reports nothing, and keeps only the play state
// its callers ask back: the psid, whether a play started, seeks, buffers or ended, and whether
// statistics were turned off, and the codec kind of a codec name. No CDN flag or decoding type is
// ever recorded.
package com.yunos.tv.player.ut.vpm;

import com.yunos.tv.player.PlayerType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

/**
 * A single shared instance holds the play flags, which callers read back through isStarted,
 * isPlayEnded, isSeeking, isBuffering and isPlaybackDisabled. onStart sets started, and onPlayEnd
 * clears it while marking the play ended. newPlaySession clears ended, seeking, buffering and the
 * statistics-off flag but leaves started and the psid as they were. initPsid and setCurrentPsid
 * both overwrite the same psid. toVideoCode lower-cases the codec name and tests for 265 or hevc
 * before 264 or avc, so a null name gives OTHER. getPlayerType is the ordinal of the ali player
 * type, or 0 when there is none.
 */
public class VpmLogManager {
    private static final VpmLogManager INSTANCE = new VpmLogManager();

    public static VpmLogManager getInstance() {
        return INSTANCE;
    }

    private String psid;
    private boolean started;
    private boolean playEnded;
    private boolean seeking;
    private boolean buffering;
    private boolean statisticsDisabled;

    public static class M3u8Begin {
        public Object downloadCost;

        public Object size;

        public Object index;
    }

    public void onVideoToPlay(boolean b, int i) {
    }

    /** The player core in use, as the number vpm reports. */
    public int getPlayerType() {
        com.youku.aliplayercore.AliPlayerType type = com.youku.aliplayer.AliPlayerFactory.getAliPlayerType();
        return type == null ? 0 : type.ordinal();
    }

    public void setPlaySceneId(String str) {
    }

    public void updateShuttlePlaySceneValue(String str, String str2, String str3) {
    }

    public void setVvSourceType(int i) {
    }

    public void putStageValue(String str, Object obj) {
    }

    public void configHeartBeat(boolean b, long l) {
    }

    public void configPp2pVodHeartBeat(boolean b, long l) {
    }

    public void onStart() {
        started = true;
    }

    public void onPause() {
    }

    public void onVideoVvEnd(int i) {
    }

    public void commitPp2pVod(boolean b) {
    }

    public void onVideoLoadingEnd() {
    }

    public void updateCurrentPlayScene(String str, String str2) {
    }

    public void onAdPlayPause() {
    }

    public void onAdPlayResume() {
    }

    public void onFirstFrameShow(int i) {
    }

    public void onAdStart() {
    }

    public void onChangeDefinitionEnd(String codec, int duration, float cost, long bitrate) {
    }

    public void commitHeartBeat(int i) {
    }

    public void onContentPlayStart(int i) {
    }

    public void onAdPlayStart() {
    }

    public void updateMediaInfo(String str, Object value) {
    }

    public MotuVideoCode toVideoCode(String codec) {
        String name = codec == null ? "" : codec.toLowerCase();
        if (name.contains("265") || name.contains("hevc")) {
            return MotuVideoCode.H265;
        }
        if (name.contains("264") || name.contains("avc")) {
            return MotuVideoCode.H264;
        }
        return MotuVideoCode.OTHER;
    }

    public void updateVideoPlayStatistics(String str, double d) {
    }

    public boolean isPlayEnded() {
        return playEnded;
    }

    public void onPlayEnd(int i) {
        started = false;
        playEnded = true;
    }

    public void setPlayEnded(boolean b) {
        playEnded = b;
    }

    public void setPlayMethod(String str) {
    }

    public void setAdIndex(int i) {
    }

    public void setVideoInfo(String str, String str2) {
    }

    public boolean isStarted() {
        return started;
    }

    public void putValue(String str, Object obj) {
    }

    public void onUpsEnd(boolean b) {
    }

    public void onUpsStart(boolean b) {
    }

    public void setUpsTimeCosts(Object obj, Object obj2, Object obj3, Object obj4) {
    }

    public void putCondition(String str, String str2) {
    }

    public void setVip(boolean b) {
    }

    public void initPsid(String str) {
        psid = str;
    }

    public void putPsidCondition(String str, String str2, String str3) {
    }

    public void setPsidPreload(String str, int i) {
    }

    public void onVideoPlayUrlRequest(boolean b) {
    }

    public void onVideoPlayUrlReceive(boolean b) {
    }

    public void onSeekStart(int i, int i2) {
        seeking = true;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void onSeekEnd(int i) {
        seeking = false;
    }

    public void onVideoError(int i, String str, int i2, String str2, String str3, String str4, String str5, String str6) {
    }

    public Object m3u8Begin;

    public void onVideoTsUpdateDetail(int i, long l, long l2, long l3, int i2, long l4, long l5, String str, String str2, String str3, String str4, String str5, boolean b, int i3, int i4) {
    }

    public void addPlayScene(String str) {
    }

    public void updatePreloadPlaySceneValue2(String str, String str2, String str3) {
    }

    public void updateCurrentPlaySceneValue(String str, String str2) {
    }

    public void setAdPrepareDone(boolean b) {
    }

    public boolean hasCdnFlag() {
        return false;
    }

    public void putAdParam(String str, Object obj) {
    }

    public void setAdUrl(String str) {
    }

    public void setUsePreloadAd(boolean b) {
    }

    public void putExtra(String str, String str2) {
    }

    public String getPsid() {
        return psid;
    }

    public void setPreloadAdHit(boolean b) {
    }

    public void onMergeUrlEnd(int i) {
    }

    public void onAdSetVideoInfo(boolean b, boolean b2) {
    }

    public void onMergeUrlStart(int i) {
    }

    public void onAdPlay() {
    }

    public void setPlaySceneLevel(String str, int i) {
    }

    public void setPlayUrl(String str) {
    }

    public boolean isPlaybackDisabled() {
        return statisticsDisabled;
    }

    public void onVideoPlayBeforeStart(boolean b, boolean b2) {
    }

    public void setMovieType(int i) {
    }

    public void onDolbyPlay() {
    }

    public void onVideoPlayBeforeEnd(boolean b) {
    }

    public void onVvBegin() {
    }

    public void onVideoTsUpdate(int i, long l, long l2, long l3, long l4, long l5, long l6, String str, String str2, String str3) {
    }

    public void onAdEnd() {
    }

    public void onUserSwitchLanguage(String str, String str2) {
    }

    public void onChangeDefinitionStart(String str, String str2, Object obj, Object obj2) {
    }

    public void addPreloadInfo(int i) {
    }

    public void setPlaySceneType(String str, int i) {
    }

    public void onFirstFrameRendered(int i) {
    }

    public void setFirstFrameTime(long l) {
    }

    public void sendVvBegin() {
    }

    public int vvSourceType;

    public void setPlaySceneCode(int i) {
    }

    public void disableStatistics() {
        statisticsDisabled = true;
    }

    public void addValue(String str, Object obj) {
    }

    public void setExtraInfo(String str, String str2) {
    }

    public void newPlaySession() {
        statisticsDisabled = false;
        playEnded = false;
        seeking = false;
        buffering = false;
    }

    public int getDecodingType() {
        return 0;
    }

    public void setCurrentPsid(String str) {
        psid = str;
    }

    public void setPreloadType(String str, int i) {
    }

    public void onBufferingStart(int i) {
        buffering = true;
    }

    public void onBufferingEnd(int i) {
        buffering = false;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public void onPrivateFirstFrameShow(long l) {
    }

    public void onPlayerBufferingStart(int i) {
    }

    public void onPlayerBufferingEnd(int i) {
    }

    public void updateShuttleValue(int shuttleValue) {
    }

    public void updateVideoPreloadValue(String psid, int preloadValue) {
    }

    public void setP2PUploadSize(long size) {
    }

    public void updateP2PCacheFlag(boolean cached) {
    }
}
