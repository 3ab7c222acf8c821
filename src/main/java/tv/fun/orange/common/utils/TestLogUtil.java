package tv.fun.orange.common.utils;

import java.io.File;

import tv.fun.orange.common.GlobalApplication;

/**
 * Test switches for timing logs and CDN tests. A switch is on while a file of its name stands in
 * the app's files folder (put there by a tester); all are off otherwise.
 */
public class TestLogUtil {

    private static boolean isOn(String name) {
        if (GlobalApplication.getApplication() == null) {
            return false;
        }
        return new File(GlobalApplication.getApplication().getFilesDir(), name).exists();
    }

    public static boolean isLaunchTimeEnabled() {
        return isOn("test_launch_time");
    }

    public static boolean isLaunchTimeLogEnabled() {
        return isOn("test_launch_time_log");
    }

    public static boolean isPlayTimeEnabled() {
        return isOn("test_play_time");
    }

    public static boolean isPlayTimeLogEnabled() {
        return isOn("test_play_time_log");
    }

    public static boolean isCdnTestEnabled() {
        return isOn("test_cdn");
    }
}
