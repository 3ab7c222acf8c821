/*
 * Holds mutable process-wide settings as static fields with defaults; GlobalApplication.init reads
 * deviceModel.
 */
package tv.fun.orange.common;

public class GlobalConfig {
    public static boolean debugMode = false;

    public static String buildType = "debug";
    public static String deviceModel = "";

    public static int versionCode = 0;
    public static String channelId = "";

    public static boolean logEnabled = false;
    public static boolean crashReportEnabled = false;
}
