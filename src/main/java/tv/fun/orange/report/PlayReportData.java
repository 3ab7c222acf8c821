/*
 * Collects the values of one play-time report before it is sent, with no logic of its own: every
 * setter stores its argument as given and every getter returns the stored value. Counts, positions
 * and the media duration are kept as strings, while bufferDuration, seekDuration, playTime and
 * startTime are longs. Callers therefore convert numbers to text before filling the string fields.
 * The reported flag is plain state that callers must test and set themselves, since the class
 * never checks it.
 */
package tv.fun.orange.report;

/**
 * Values of the play-time report sent when a play ends.
 */
public class PlayReportData {
    /**
     * bufferCount is text while bufferDuration is a long, so only the duration can be summed or
     * compared without parsing.
     */
    private String bufferCount;
    private long bufferDuration;
    private String contentId;
    private String duration;
    private String mediaName;
    private long seekDuration;
    private String streamType;
    private String actionId;
    private String bfrom;
    private String bufferTime;
    private String cSource;
    private String clarity;
    /**
     * startPos and endPos are strings, and nothing here checks that endPos is at or after
     * startPos, so a reversed pair is stored unchanged.
     */
    private String endPos;
    private String fileType;
    private String mediaId;
    private String mediaId1;
    private String mediaTime;
    private String msid;
    private String pbre;
    /**
     * pbre is written only by setPlayBreakReason and read by getPbre, so those two names refer to
     * this one field.
     */
    private String playProtocol;
    private String ptype;
    private String rprotocol;
    private String sourceType;
    private String startPos;
    private String stuckCount;
    /**
     * playTime and startTime are longs with no unit or range check; each stays 0 until its setter
     * runs.
     */
    private long playTime;
    private long startTime;
    /**
     * Both flags start false. trial has its own setter and getter and is not linked to PlayInfo's
     * trial flag, so callers copy it across themselves.
     */
    private boolean reported;
    private boolean trial;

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

    public String getBufferTime() {
        return bufferTime;
    }

    public void setBufferTime(String bufferTime) {
        this.bufferTime = bufferTime;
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

    public String getEndPos() {
        return endPos;
    }

    public void setEndPos(String endPos) {
        this.endPos = endPos;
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

    public String getMediaId1() {
        return mediaId1;
    }

    public void setMediaId1(String mediaId1) {
        this.mediaId1 = mediaId1;
    }

    public String getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(String mediaTime) {
        this.mediaTime = mediaTime;
    }

    public String getMsid() {
        return msid;
    }

    public String getPbre() {
        return pbre;
    }

    /**
     * Stores into pbre, so the value set here is what getPbre returns.
     */
    public void setPlayBreakReason(String playBreakReason) {
        this.pbre = playBreakReason;
    }

    public String getPlayProtocol() {
        return playProtocol;
    }

    public void setPlayProtocol(String playProtocol) {
        this.playProtocol = playProtocol;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getRprotocol() {
        return rprotocol;
    }

    public void setRprotocol(String rprotocol) {
        this.rprotocol = rprotocol;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getStartPos() {
        return startPos;
    }

    public void setStartPos(String startPos) {
        this.startPos = startPos;
    }

    public String getStuckCount() {
        return stuckCount;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setBufferCount(String bufferCount) {
        this.bufferCount = bufferCount;
    }

    public void setBufferDuration(long bufferDuration) {
        this.bufferDuration = bufferDuration;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setSeekDuration(long seekDuration) {
        this.seekDuration = seekDuration;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    /**
     * These fields start at false and null until their setters run.
     */
    private boolean firstBufferDone;
    private String status;

    public void setFirstBufferDone(boolean firstBufferDone) {
        this.firstBufferDone = firstBufferDone;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
