/*
 * Holds the values of one stuck (rebuffering) report as plain Strings, with no logic and no
 * checks. Each field stays null until its setter runs, so whoever reads the report must treat a
 * null getter result as "not set".
 */
package tv.fun.orange.report;

/**
 * Values of the stuck (rebuffering) report of one play.
 */
public class StuckInfo {
    /**
     * Every field, clarity included, is a String, so any number a report carries arrives already
     * formatted and no range or unit is enforced here.
     */
    private String clarity;
    private String actionId;
    private String downloadRate;
    private String linkRate;
    private String playProtocol;
    private String ptype;
    private String rprotocol;
    private String sourceType;
    private String srcType;
    private String stuckDuration;
    private String stuckPosition;
    private String stuckResult;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * The rate is returned exactly as it was stored; nothing here converts it or checks that it is
     * numeric.
     */
    public String getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(String downloadRate) {
        this.downloadRate = downloadRate;
    }

    public String getLinkRate() {
        return linkRate;
    }

    public void setLinkRate(String linkRate) {
        this.linkRate = linkRate;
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

    public String getSrcType() {
        return srcType;
    }

    /**
     * Duration and position are kept as text in the same way, so comparing or summing them needs
     * parsing by the caller.
     */
    public String getStuckDuration() {
        return stuckDuration;
    }

    public void setStuckDuration(String stuckDuration) {
        this.stuckDuration = stuckDuration;
    }

    public String getStuckPosition() {
        return stuckPosition;
    }

    public void setStuckPosition(String stuckPosition) {
        this.stuckPosition = stuckPosition;
    }

    /**
     * The result is stored free-form; this class does not limit which values it may hold.
     */
    public String getStuckResult() {
        return stuckResult;
    }

    public void setStuckResult(String stuckResult) {
        this.stuckResult = stuckResult;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }
}
