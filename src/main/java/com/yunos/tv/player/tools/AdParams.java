package com.yunos.tv.player.tools;

import com.youku.ups.model.UpsParams;

public class AdParams {
    public static String getUtParam() {
        return null;
    }

    public static boolean initialized;

    public static Object startTime;

    public static Object getAdDeviceModel() {
        return null;
    }

    public static String getNetworkType() {
        return null;
    }

    public static String getBrand() {
        return null;
    }

    public static String getYktkId() {
        return null;
    }

    public static String getEncodedDeviceModel() {
        return null;
    }

    public static String getUtFieldO() {
        return null;
    }

    public static String getUtFieldN() {
        return null;
    }

    public static String getAppCode() {
        return null;
    }

    public static String getYkAid() {
        return null;
    }

    public static int getEncodedUtdid() {
        return 0;
    }

    public static String getEncodedYktkId(String str) {
        return null;
    }

    public static Object utParam;

    public static void fillParams(UpsParams upsParams) {
    }

    public static String getEncodedDeviceId() {
        return null;
    }

    public static Object getMemberFlag() {
        return null;
    }

    public static Object getSdkType() {
        return null;
    }
}
