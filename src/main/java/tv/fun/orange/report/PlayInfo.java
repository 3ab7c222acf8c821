/*
 * Holds the live state of one play for reporting. Public counter and timestamp fields are updated
 * directly by callers, while private descriptive fields are reached through getters and setters.
 * The class does no arithmetic: buffer and pause counts, durations and positions are filled in
 * from outside, then read back for the reports. Some accessor names do not match the field they
 * touch: getStartTime and setStartTime use startTimestamp, the player-type accessors use playType,
 * and setDragStartPosition writes seekStartPosition.
 */
package tv.fun.orange.report;

/**
 * The running state of one play that the player keeps for its reports: what is played, positions, buffering and pause times.
 */
public class PlayInfo {
    private int playEndTime;
    /**
     * These public counters and times are written without any accessor or check. Nothing here
     * keeps bufferCount, bufferDuration and totalBufferTime consistent, so callers must update
     * them together.
     */
    public int bufferCount;
    public long bufferDuration;
    /**
     * bufferStartTime and bufferEndTime are independent longs that both start at 0. Any span
     * between them, such as end minus start, is worked out by callers rather than by this class.
     */
    public long bufferStartTime;
    public long bufferEndTime;
    public long totalBufferTime;
    public int pauseCount;
    /**
     * pauseStartTime, pauseTime, pausedDuration and totalPauseTime are separate public fields, and
     * no rule here ties them together. A caller that records a pause must also add it to the
     * running total itself.
     */
    public long pauseStartTime;
    public long pauseTime;
    public long pausedDuration;
    public long resumeTime;
    /**
     * This public field is not what getStartTime returns. For example, setStartTime(5000) makes
     * getStartTime() return 5000 while startTime stays 0, and assigning startTime = 7000 leaves
     * getStartTime unchanged.
     */
    public long startTime;
    public long totalPauseTime;
    public long seekDuration;
    public long stuckDuration;
    public int endPosition;
    public int videoSource;
    public String serialId;
    public String sourceType;
    private String actionId;
    /**
     * Starts as an empty string rather than null, so getBfrom returns "" until setBfrom is called.
     * Calling setBfrom(null) still stores null.
     */
    private String bfrom = "";
    private String cSource;
    private String clarity;
    private String contentId;
    private String fileType;
    private String mediaId;
    private String mediaName;
    private String mediaTitle;
    private String mediaType;
    private String mtype;
    private String playProtocol;
    private String playType;
    private String reportSource;
    private String streamType;
    private String channelId;
    private String channelMtype;
    private String episodeId;
    private String hashId;
    private String playState;
    private String reportFlag;
    private String serverIp;
    private String videoKind;
    private String videoRate;
    private int duration;
    private int mediaTime;
    private int playTime;
    private int position;
    private int startPosition;
    /**
     * Written through setDragStartPosition and read through getSeekStartPosition, so the value
     * returned is the last drag start that was stored.
     */
    private int seekStartPosition;
    private int seekTargetPosition;
    private int breakPosition;
    private int bufferStartPosition;
    private long startRxBytes;
    private long startTimestamp;
    /**
     * This is a boolean here but a String in FirstBufferInfo, so copying it into that report needs
     * a conversion.
     */
    private boolean cached;
    private boolean trial;
    private boolean firstBufferPending;
    private boolean lian;
    private boolean userGuideAd;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getBfrom() {
        return bfrom;
    }

    public void setBfrom(String bfrom) {
        this.bfrom = bfrom;
    }

    public String getCSource() {
        return cSource;
    }

    public void setCSource(String cSource) {
        this.cSource = cSource;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getPlayProtocol() {
        return playProtocol;
    }

    public void setPlayProtocol(String playProtocol) {
        this.playProtocol = playProtocol;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getReportSource() {
        return reportSource;
    }

    public void setReportSource(String reportSource) {
        this.reportSource = reportSource;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelMtype(String channelMtype) {
        this.channelMtype = channelMtype;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }

    public void setPlayState(String playState) {
        this.playState = playState;
    }

    /**
     * Reads playType, the same field that getPlayType returns, so the two getters always agree.
     */
    public String getPlayerType() {
        return playType;
    }

    /**
     * Overwrites playType, so this setter and setPlayType replace each other's value.
     */
    public void setPlayerType(String playerType) {
        this.playType = playerType;
    }

    public void setReportFlag(String reportFlag) {
        this.reportFlag = reportFlag;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setVideoKind(String videoKind) {
        this.videoKind = videoKind;
    }

    public void setVideoRate(String videoRate) {
        this.videoRate = videoRate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getSeekStartPosition() {
        return seekStartPosition;
    }

    public int getSeekTargetPosition() {
        return seekTargetPosition;
    }

    public void setBreakPosition(int breakPosition) {
        this.breakPosition = breakPosition;
    }

    public void setBufferStartPosition(int bufferStartPosition) {
        this.bufferStartPosition = bufferStartPosition;
    }

    public void setDragStartPosition(int dragStartPosition) {
        this.seekStartPosition = dragStartPosition;
    }

    public long getStartRxBytes() {
        return startRxBytes;
    }

    public void setStartRxBytes(long startRxBytes) {
        this.startRxBytes = startRxBytes;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setFirstBufferPending(boolean firstBufferPending) {
        this.firstBufferPending = firstBufferPending;
    }

    public void setLian(boolean lian) {
        this.lian = lian;
    }

    public boolean isUserGuideAd() {
        return userGuideAd;
    }

    public void setUserGuideAd(boolean userGuideAd) {
        this.userGuideAd = userGuideAd;
    }

    /**
     * Writes the same int as direct assignments to the public endPosition field, so the two paths
     * overwrite each other.
     */
    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    /** When the received-bytes count of getStartRxBytes was taken. */
    public long getStartTime() {
        return startTimestamp;
    }

    public void setPlayEndTime(int playEndTime) {
        this.playEndTime = playEndTime;
    }

    /** When the play started; read back through getStartTime. */
    public void setStartTime(long startTime) {
        this.startTimestamp = startTime;
    }
}
