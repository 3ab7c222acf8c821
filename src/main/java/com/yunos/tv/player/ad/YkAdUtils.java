/*
 * Static helpers for ad and playback code. They map a StreamFormatType to a definition level and
 * decide, from a stream type name or a URL's type query parameter, whether a stream belongs to a
 * fixed set of HBR formats. They also test arrays for emptiness and read device identifiers. The
 * identifier readers log failures and return an empty string instead of throwing.
 */
package com.yunos.tv.player.ad;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalmefen.ad.util.DeviceIdUtil;
import com.youku.ups.common.StreamFormatType;
import com.yunos.tv.player.log.SLog;

public class YkAdUtils {
    /**
     * Buckets formats by identity comparison, checked in order, into levels 0, 1, 2, 3, 4, 6, 7, 8
     * or 9; 5 is never returned. Null or any format not listed gives -1, so a format missing from
     * these tests maps to -1. For example, CMAF5HD2 fails the first two tests, matches the third
     * and yields 2.
     */
    public static int getDefenitionFromStreamInfo(StreamFormatType streamFormatType) {
        if (streamFormatType == null) {
            return -1;
        }
        if (streamFormatType == StreamFormatType.F3GP || streamFormatType == StreamFormatType.FLV || streamFormatType == StreamFormatType.MP5SD || streamFormatType == StreamFormatType.FLV_HD || streamFormatType == StreamFormatType.CMAF4SD || streamFormatType == StreamFormatType.CMAF5SD) {
            return 0;
        }
        if (streamFormatType == StreamFormatType.MP4 || streamFormatType == StreamFormatType.MP5HD || streamFormatType == StreamFormatType.CMAF4HD || streamFormatType == StreamFormatType.CMAF5HD) {
            return 1;
        }
        if (streamFormatType == StreamFormatType.HD2 || streamFormatType == StreamFormatType.MP5HD2 || streamFormatType == StreamFormatType.CMAF4HD2 || streamFormatType == StreamFormatType.CMAF5HD2) {
            return 2;
        }
        if (streamFormatType == StreamFormatType.HD3 || streamFormatType == StreamFormatType.MP5HD3 || streamFormatType == StreamFormatType.CMAF4HD3 || streamFormatType == StreamFormatType.CMAF5HD3) {
            return 3;
        }
        if (streamFormatType == StreamFormatType.MP5HD4 || streamFormatType == StreamFormatType.CMAF4HD4) {
            return 4;
        }
        // This test returns the same 4 as the one above, so MP5HD4, CMAF4HD4, MP5HD4V3 and
        // CMAF5HD4 share one level.
        if (streamFormatType == StreamFormatType.MP5HD4V3 || streamFormatType == StreamFormatType.CMAF5HD4) {
            return 4;
        }
        if (streamFormatType == StreamFormatType.MP5HD3V3_VISION_ATMOS || streamFormatType == StreamFormatType.MP5HD3V3_VISION_DOLBY || streamFormatType == StreamFormatType.MP5HD3V2_HDR_ATMOS || streamFormatType == StreamFormatType.MP5HD3V2_HDR_DOLBY || streamFormatType == StreamFormatType.MP4HD3V2_SDR_ATMOS || streamFormatType == StreamFormatType.MP4HD3V2_SDR_DOLBY || streamFormatType == StreamFormatType.MP4HD3V3_SDR_ATMOS || streamFormatType == StreamFormatType.MP4HD3V3_SDR_DOLBY || streamFormatType == StreamFormatType.MP5HD3V3_HDR_ATMOS || streamFormatType == StreamFormatType.MP5HD3V3_HDR_DOLBY) {
            return 6;
        }
        if (streamFormatType == StreamFormatType.HLS4HD3_SDR || streamFormatType == StreamFormatType.HLS4HD3_SDR_HFR || streamFormatType == StreamFormatType.HLS5HD3_SDR || streamFormatType == StreamFormatType.HLS5HD3_SDR_HFR) {
            return 7;
        }
        if (streamFormatType == StreamFormatType.HLS5HD4_SDR || streamFormatType == StreamFormatType.HLS5HD4_SDR_HFR) {
            return 8;
        }
        // Every type that isFrameEnjoyStreamType accepts is in this level-9 group. Most of the
        // group, such as the HFR120, BIT10 and CINGO variants, is not accepted there.
        if (streamFormatType == StreamFormatType.HLS5HD4_HFR_HBR || streamFormatType == StreamFormatType.HLS5HD4_HBR || streamFormatType == StreamFormatType.HLS5QD3_HFR_HBR || streamFormatType == StreamFormatType.HLS5QD3_HBR || streamFormatType == StreamFormatType.HLS5HD3_HFR_HBR || streamFormatType == StreamFormatType.HLS5HD3_HBR || streamFormatType == StreamFormatType.CMAF5HD3_HFR_HBR || streamFormatType == StreamFormatType.CMAF5HD3_HBR || streamFormatType == StreamFormatType.HLS4HD4_SDR_HFR120_HBR_CINGO || streamFormatType == StreamFormatType.HLS4HD4_SDR_HFR_HBR_CINGO || streamFormatType == StreamFormatType.HLS4HD4_SDR_HBR_CINGO || streamFormatType == StreamFormatType.HLS4QD3_SDR_HFR120_HBR_CINGO || streamFormatType == StreamFormatType.HLS4QD3_SDR_HFR_HBR_CINGO || streamFormatType == StreamFormatType.HLS4QD3_SDR_HBR_CINGO || streamFormatType == StreamFormatType.HLS4HD3_SDR_HFR120_HBR_CINGO || streamFormatType == StreamFormatType.HLS4HD3_SDR_HFR_HBR_CINGO || streamFormatType == StreamFormatType.HLS4HD3_SDR_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4HD4_SDR_HFR120_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4HD4_SDR_HFR_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4HD4_SDR_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4QD3_SDR_HFR120_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4QD3_SDR_HFR_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4QD3_SDR_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4HD3_SDR_HFR120_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4HD3_SDR_HFR_HBR_CINGO || streamFormatType == StreamFormatType.CMAF4HD3_SDR_HBR_CINGO || streamFormatType == StreamFormatType.HLS5HD4_HFR120_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5HD4_HFR_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5HD4_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5QD3_HFR120_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5QD3_HFR_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5QD3_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5HD3_HFR120_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5HD3_HFR_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5HD3_HBR_BIT10 || streamFormatType == StreamFormatType.HLS5HD4_HFR120_HBR || streamFormatType == StreamFormatType.HLS5QD3_HFR120_HBR || streamFormatType == StreamFormatType.HLS5HD3_HFR120_HBR || streamFormatType == StreamFormatType.HLS5HD4_HDR_HFR120_HBR || streamFormatType == StreamFormatType.HLS5HD4_HDR_HFR_HBR || streamFormatType == StreamFormatType.HLS5HD4_HDR_HBR || streamFormatType == StreamFormatType.HLS5QD3_HDR_HFR120_HBR || streamFormatType == StreamFormatType.HLS5QD3_HDR_HFR_HBR || streamFormatType == StreamFormatType.HLS5QD3_HDR_HBR || streamFormatType == StreamFormatType.HLS5HD3_HDR_HFR120_HBR || streamFormatType == StreamFormatType.HLS5HD3_HDR_HFR_HBR || streamFormatType == StreamFormatType.HLS5HD3_HDR_HBR) {
            return 9;
        }
        return -1;
    }

    /**
     * Takes the stream type from the url's "type" query parameter and delegates to
     * isFrameEnjoyStreamType. An empty url, or a url without that parameter, yields false.
     */
    public static boolean isFrameEnjoy(String url) {
        String stream;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri != null) {
            stream = uri.getQueryParameter("type");
        } else {
            stream = null;
        }
        return isFrameEnjoyStreamType(stream);
    }

    /**
     * Compares against the name field of ten formats, ignoring case. Null or empty input yields
     * false.
     */
    public static boolean isFrameEnjoyStreamType(String streamType) {
        if (TextUtils.isEmpty(streamType) || TextUtils.isEmpty(streamType)) {
            return false;
        }
        if (streamType.equalsIgnoreCase(StreamFormatType.HLS5HD4_HDR_HFR_HBR.name) || streamType.equalsIgnoreCase(StreamFormatType.HLS5HD4_HDR_HBR.name) || streamType.equalsIgnoreCase(StreamFormatType.HLS5HD4_HFR_HBR.name) || streamType.equalsIgnoreCase(StreamFormatType.HLS5HD4_HBR.name) || streamType.equalsIgnoreCase(StreamFormatType.HLS5QD3_HFR_HBR.name) || streamType.equalsIgnoreCase(StreamFormatType.HLS5QD3_HBR.name) || streamType.equalsIgnoreCase(StreamFormatType.HLS5HD3_HFR_HBR.name) || streamType.equalsIgnoreCase(StreamFormatType.HLS5HD3_HBR.name) || streamType.equalsIgnoreCase(StreamFormatType.CMAF5HD3_HFR_HBR.name) || streamType.equalsIgnoreCase(StreamFormatType.CMAF5HD3_HBR.name)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for null as well as for a zero-length array, so callers need no separate null
     * check.
     */
    public static <T> boolean isArrayEmpty(T[] array) {
        if (array == null || array.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads the Settings.Secure android_id through the application context. Any exception,
     * including one from a null context, is logged and yields an empty string.
     */
    public static String getYkAid(Context context) {
        String str;
        try {
            str = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "android_id");
        } catch (Exception e) {
            SLog.w("YkAdUtils", "getYkAid: ", e);
            str = "";
        }
        return str;
    }

    /**
     * A null context returns an empty string without calling DeviceIdUtil. An exception from
     * getDeviceId also yields an empty string and is logged without its stack trace.
     */
    public static String getYkGuid(Context context) {
        try {
            if (context == null) {
                return "";
            }
            return DeviceIdUtil.getDeviceId(context);
        } catch (Exception e) {
            SLog.w("YkAdUtils", "getYkGuid failed.");
            return "";
        }
    }
    public Object j;
}
