/*
 * Carries the values of one first-buffer report, almost all as strings, plus two long timestamps
 * and a reported flag. The class computes nothing, so rates, times and positions arrive already
 * formatted, and a change to their format has to be made wherever the setters are called. The
 * session start can be written through either setSessionTime or setStartTime, because both store
 * into the same field.
 */
package tv.fun.orange.report;

/**
 * Values of the first-buffer report of one play: what was played, from where, and how long the first buffering took.
 */
public class FirstBufferInfo {
    private String actionId;
    private String bfrom;
    private String bitRate;
    /**
     * bufferPosition and bufferTime are strings, not numbers. A reader that needs arithmetic must
     * parse them and must handle null when the setter was never called.
     */
    private String bufferPosition;
    private String bufferTime;
    /**
     * cached is a String here, unlike the boolean cached in PlayInfo, so a caller copying between
     * the two must convert the value.
     */
    private String cached;
    private String clarity;
    private String contentId;
    private String downloadRate;
    private String fileType;
    private String fspUrl;
    private String linkRate;
    private String mediaId;
    /**
     * This is a field separate from mediaId, with its own getter and setter, so setting one never
     * changes the other.
     */
    private String mediaId1;
    private String mediaTime;
    private String messageId;
    private String msok;
    private String naturalRate;
    private String playProtocol;
    private String ptype;
    private String resultCode;
    private String rprotocol;
    private String sourceType;
    private String streamType;
    /**
     * This is kept as a long, apart from the string bufferTime, and nothing here links the two. A
     * caller that measures buffering from this start mark must write the result into bufferTime
     * itself.
     */
    private long bufferStartTime;
    /**
     * Both setSessionTime and setStartTime write this field, so the later write wins. After
     * setStartTime(1200) and then setSessionTime(3400), getSessionTime returns 3400.
     */
    private long sessionTime;
    /**
     * This is only a stored flag that starts false, and the class never checks it. A caller that
     * must report once has to test isReported and call setReported(true) itself.
     */
    private boolean reported;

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

    public String getBitRate() {
        return bitRate;
    }

    public String getBufferPosition() {
        return bufferPosition;
    }

    public void setBufferPosition(String bufferPosition) {
        this.bufferPosition = bufferPosition;
    }

    public String getBufferTime() {
        return bufferTime;
    }

    public void setBufferTime(String bufferTime) {
        this.bufferTime = bufferTime;
    }

    public void setCached(String cached) {
        this.cached = cached;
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

    public String getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(String downloadRate) {
        this.downloadRate = downloadRate;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFspUrl() {
        return fspUrl;
    }

    public void setFspUrl(String fspUrl) {
        this.fspUrl = fspUrl;
    }

    public String getLinkRate() {
        return linkRate;
    }

    public void setLinkRate(String linkRate) {
        this.linkRate = linkRate;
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

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMsok() {
        return msok;
    }

    public String getNaturalRate() {
        return naturalRate;
    }

    public void setNaturalRate(String naturalRate) {
        this.naturalRate = naturalRate;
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

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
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

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public long getBufferStartTime() {
        return bufferStartTime;
    }

    public void setBufferStartTime(long bufferStartTime) {
        this.bufferStartTime = bufferStartTime;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    private String errorCode;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /** When the session started; ReportUtil.recordFirstBuffer reads it back through getSessionTime. */
    public void setStartTime(long startTime) {
        this.sessionTime = startTime;
    }
}
