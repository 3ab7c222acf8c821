package com.yunos.tv.player.tools;

import android.content.Context;
import android.os.Build;

import com.ut.device.UTDevice;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Device and player values sent with ad requests. The encoded forms are URL-encoded UTF-8.
 */
public class AdParams {
    /** Whether the player is in full screen, as last reported by the video view. */
    public static boolean initialized;
    /** The full-screen play time last reported by the video view, in ms. */
    public static long startTime;
    /** The pause-ad parameters of the current video. */
    public static String utParam;

    public static String getUtParam() {
        return utParam == null ? "" : utParam;
    }

    public static String getAdDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getNetworkType() {
        return String.valueOf(NetworkManager.getNetworkType(OTTPlayer.getAppContext()));
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getYktkId() {
        OTTPlayer.TokenInfo tokenInfo = OTTPlayer.getTokenInfo();
        return tokenInfo == null || tokenInfo.userId == null ? "" : tokenInfo.userId;
    }

    public static String getEncodedDeviceModel() {
        return encode(getAdDeviceModel());
    }

    public static String getUtFieldO() {
        return encode(Build.VERSION.RELEASE);
    }

    public static String getUtFieldN() {
        return encode(getNetworkType());
    }

    public static String getAppCode() {
        return OTTPlayer.getCurAppInfo().appCode;
    }

    public static String getYkAid() {
        return encode(OTTPlayer.getCurAppInfo().appId);
    }

    public static String getEncodedUtdid() {
        Context context = OTTPlayer.getAppContext();
        return context == null ? "" : encode(UTDevice.getUtdid(context));
    }

    public static String getEncodedYktkId(String yktk) {
        return encode(yktk);
    }

    /**
     * Readies the ups request for its ad values: the client is the device model, and the params
     * map is there for the ad values that the caller (YoukuUrlProvider) puts in next.
     */
    public static void fillParams(UpsParams upsParams) {
        if (upsParams == null) {
            return;
        }
        if (upsParams.params == null) {
            upsParams.params = new HashMap<>();
        }
        upsParams.client = getAdDeviceModel();
    }

    public static String getEncodedDeviceId() {
        return encode(Build.SERIAL);
    }

    /** "1" when the user of the current video is a vip member, else "0". */
    public static String getMemberFlag() {
        return com.yunos.tv.player.ut.UtPublic.getInstance().isVip ? "1" : "0";
    }

    public static String getSdkType() {
        return OTTPlayer.isThirdParty ? "1" : "0";
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
