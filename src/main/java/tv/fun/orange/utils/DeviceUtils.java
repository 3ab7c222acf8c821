package tv.fun.orange.utils;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DeviceUtil2;

/**
 * Device facts for request parameters and for choosing lighter effects on weak devices.
 */
public class DeviceUtils {
    // Devices with at most this much RAM (MB) count as low-end and skip animated posters.
    private static final int LOW_END_RAM_MB = 1024;
    private static Boolean lowEnd;

    public static String getMac() {
        return DeviceUtil2.getDeviceId();
    }

    public static String getVersion() {
        return DeviceUtil2.getVersion();
    }

    public static String getChannelId() {
        return DeviceUtil2.getChannel();
    }

    public static boolean isLowEndDevice() {
        if (lowEnd == null) {
            int ram = DeviceUtil2.getTotalRamMb(GlobalApplication.getApplication());
            lowEnd = ram > 0 && ram <= LOW_END_RAM_MB;
        }
        return lowEnd;
    }
}
