package com.yunos.tv.player.tools;
import com.youku.ups.model.UpsParams;

public class AdParams {
    public static Object getUtParam() {
        return null;
    }
    public static Object initialized;
    public static Object startTime;
    public static Object getAdDeviceModel() {
        return null;
    }
    public static Object getNetworkType() {
        return null;
    }
    public static Object getBrand() {
        return null;
    }
    public static String getYktkId() {
        return null;
    }
    public static Object getEncodedDeviceModel() {
        return null;
    }
    public static Object getUtFieldO() {
        return null;
    }
    public static Object getUtFieldN() {
        return null;
    }
    public static String getAppCode() {
        return null;
    }
    public static Object getYkAid() {
        return null;
    }
    public static Object getEncodedUtdid() {
        return null;
    }
    public static String getEncodedYktkId(String str) {
        return null;
    }
    public static Object utParam;
    public static Object fillParams(UpsParams upsParams) {
        return null;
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
