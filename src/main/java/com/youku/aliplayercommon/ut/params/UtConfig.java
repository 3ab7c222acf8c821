/*
 * Process-wide holder for one UtParams object and the current device, session and video IDs, each
 * of which starts as an empty string until set.
 */
package com.youku.aliplayercommon.ut.params;

public class UtConfig {

    private static UtConfig instance = null;

    /**
     * Lazily creates the instance; later calls return the same object.
     */
    public static UtConfig getInstance() {
        if (instance == null) {
            instance = new UtConfig();
        }
        return instance;
    }

    private UtParams params = new UtParams();

    /**
     * Returns the live object, so setters called on it change what every caller sees.
     */
    public UtParams getParams() {
        return params;
    }

    // Device ID
    private String deviceId = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    // Session ID
    private String sessionId = "";

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    // Video ID
    private String vid = "";

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
