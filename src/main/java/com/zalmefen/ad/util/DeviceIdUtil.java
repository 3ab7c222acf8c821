package com.zalmefen.ad.util;

import android.content.Context;

public class DeviceIdUtil {
    public static String encode(String str) {
        return null;
    }

    public static int getSiteTypes(int i) {
        return 0;
    }

    public static String getDeviceId(Context context) {
        return null;
    }
}
