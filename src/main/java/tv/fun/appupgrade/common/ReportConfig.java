/*
 * Holds the report settings. getDefault fills only the server name and the four event function
 * names, leaving appType, appName, channel and baseId for the caller to set.
 */
package tv.fun.appupgrade.common;

/**
 * Where and how the upgrade module reports its request, download, install and click events.
 */
public class ReportConfig {
    public int appType;
    public String appName;
    public String channel;
    public String baseId;
    public String serverName;
    public String funcRequest;
    public String funcDownload;
    public String funcInstall;
    public String funcClick;

    public static ReportConfig getDefault() {
        ReportConfig config = new ReportConfig();
        config.serverName = "upgrade";
        config.funcRequest = "upgrade_request";
        config.funcDownload = "upgrade_download";
        config.funcInstall = "upgrade_install";
        config.funcClick = "upgrade_click";
        return config;
    }
}
