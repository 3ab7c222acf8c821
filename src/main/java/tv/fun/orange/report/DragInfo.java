/*
 * Carries the fields of one buffering report taken around a seek in playback: action and stream
 * identifiers, positions, buffer and download figures, and player and device details. It adds
 * these fields to ReportBase. Callers fill it through setters and read it back through getters or
 * toString. String fields start as null and the three long fields start at 0, so any setter left
 * uncalled leaves null or 0 in the report.
 */
package tv.fun.orange.report;

public class DragInfo extends ReportBase {
    /**
     * Held as a long and 0 until setDragDuration runs. There is no getter for it, and toString
     * leaves it out.
     */
    private long dragDuration;
    /**
     * errorCode and resultCode can only be set here, and toString omits both, so neither shows in
     * its log text.
     */
    private String errorCode;
    private String resultCode;
    private String actionId;
    private String playProtocol;
    private String srcType;
    private String dragPosition;
    private String bufferTime;
    private String ptype;
    private String linkRate;
    private String sourceType;
    private String rprotocol;
    private String infoHashId;
    private String serverIp;
    private String dragOkS;
    private String downloadPos;
    private String startPos;
    private String bufferPos;
    /**
     * Kept as a long total, unlike the position and rate fields, which are strings. toString
     * prints 0 when it was never set.
     */
    private long bufferTotalTime;
    private String downloadRate;
    /**
     * channelId, userIp, fudid and appType have neither getter nor setter in this class. Only
     * toString reads them, and they print as null there.
     */
    private String channelId;
    private String playerType;
    /**
     * This field has only a setter. toString is its only reader in this class and prints 0 if it
     * was never set.
     */
    private long reportTimeStamp;
    private String userIp;
    private String clarity;
    private String fudid;
    private String appType;
    private String protocolVersion;

    public String getInfoHashId() {
        return infoHashId;
    }

    public void setInfoHashId(String infoHashId) {
        this.infoHashId = infoHashId;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getDragOkS() {
        return dragOkS;
    }

    public void setDragOkS(String dragOkS) {
        this.dragOkS = dragOkS;
    }

    public String getDownloadPos() {
        return downloadPos;
    }

    public void setDownloadPos(String downloadPos) {
        this.downloadPos = downloadPos;
    }

    public String getStartPos() {
        return startPos;
    }

    public void setStartPos(String startPos) {
        this.startPos = startPos;
    }

    public String getBufferPos() {
        return bufferPos;
    }

    public void setBufferPos(String bufferPos) {
        this.bufferPos = bufferPos;
    }

    public long getBufferTotalTime() {
        return bufferTotalTime;
    }

    public void setBufferTotalTime(long bufferTotalTime) {
        this.bufferTotalTime = bufferTotalTime;
    }

    public String getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(String downloadRate) {
        this.downloadRate = downloadRate;
    }


    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public void setReportTimeStamp(long reportTimeStamp) {
        this.reportTimeStamp = reportTimeStamp;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Labels itself DragBufferReportInfo and lists only the fields from infoHashId to
     * protocolVersion. actionId, playProtocol, srcType, dragPosition, bufferTime, ptype, linkRate,
     * sourceType, rprotocol, dragDuration, errorCode and resultCode are left out. Null fields
     * print as the text null, and the version key is spelled protocolversion.
     */
    @Override
    public String toString() {
        return "DragBufferReportInfo [infoHashId=" + infoHashId + ", serverIp="
                + serverIp + ", dragOkS=" + dragOkS + ", downloadPos="
                + downloadPos + ", startPos=" + startPos + ", bufferPos="
                + bufferPos + ", bufferTotalTime=" + bufferTotalTime
                + ", downloadRate=" + downloadRate + ", channelId=" + channelId
                + ", playerType=" + playerType + ", reportTimeStamp="
                + reportTimeStamp + ", userIp=" + userIp + ", clarity="
                + clarity + ", fudid=" + fudid + ", appType=" + appType
                + ", protocolversion=" + protocolVersion + "]";
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getPlayProtocol() {
        return playProtocol;
    }

    public void setPlayProtocol(String playProtocol) {
        this.playProtocol = playProtocol;
    }

    /**
     * srcType has no setter in this class, so this returns its initial null. The same holds for
     * getBufferTime and getLinkRate.
     */
    public String getSrcType() {
        return srcType;
    }

    public String getDragPosition() {
        return dragPosition;
    }

    public void setDragPosition(String dragPosition) {
        this.dragPosition = dragPosition;
    }

    public String getBufferTime() {
        return bufferTime;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getLinkRate() {
        return linkRate;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getRprotocol() {
        return rprotocol;
    }

    public void setRprotocol(String rprotocol) {
        this.rprotocol = rprotocol;
    }


    public void setDragDuration(long dragDuration) {
        this.dragDuration = dragDuration;
    }


    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }


    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
