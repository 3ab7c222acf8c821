package com.calbetra.m3u8Proxy;

import java.util.Map;

/**
 * Receives the proxy's reports about one playback: playlist and segment results, running status,
 * network errors and speed. The m3u8, ts and running reports must be handled; the others are
 * optional.
 */
public interface NetWorkListener {

    void onM3u8Info(ErrorCode error, String extra, boolean isValidM3U8, String url, int targetDuration,
                    Map<String, String> m3u8MapInfo);

    void onTsInfo(ErrorCode type, String extra, Map<String, String> map);

    void onRunningStatus(ErrorCode error, String extra, Map<String, String> info);

    default void onBackupInfo(ErrorCode error, String extra, Map<String, String> info) {
    }

    default void onNetException(ErrorCode error, String extra, Exception e, int resp_code, String cdn_ip, int seg_no,
                                int seg_count, int downloaded_seg_count, int averAgeSpeed, int currentSpeed,
                                int content_length, int downloaded_length, String cdn_url,
                                Map<String, String> extraMap) {
    }

    default void onNetSpeedStatus(int averageSpeed, int currentSpeed, int seg_no, int seg_count,
                                  int downloaded_seg_count, int downloaded_seg_times) {
    }

    default void onDuration(double totalDuration) {
    }
}
