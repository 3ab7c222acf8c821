/*
 * Holds the values of one app-start report as plain fields with no logic of its own. Each getter
 * returns exactly what its setter last stored, and a field that was never set keeps the Java
 * default of null, false or 0.
 */
package tv.fun.orange.report;

/**
 * Values of the app-start (boot) report.
 */
public class BootInfo {
    private String bootTime;
    private String bootType;
    private String broken;
    private String buildSource;
    private String messageId;
    private String rprotocol;
    private String userNew;
    private String resolution;
    private boolean ui;
    /**
     * A raw long with no unit conversion here: the value passed to setStartTime comes back
     * unchanged from getStartTime, and it stays 0 until that setter runs.
     */
    private long startTime;

    public String getBootTime() {
        return bootTime;
    }

    public String getBootType() {
        return bootType;
    }

    public void setBootType(String bootType) {
        this.bootType = bootType;
    }

    public String getBroken() {
        return broken;
    }

    public String getBuildSource() {
        return buildSource;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getRprotocol() {
        return rprotocol;
    }

    public void setRprotocol(String rprotocol) {
        this.rprotocol = rprotocol;
    }

    public String getUserNew() {
        return userNew;
    }

    public void setUserNew(String userNew) {
        this.userNew = userNew;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public boolean isUi() {
        return ui;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
