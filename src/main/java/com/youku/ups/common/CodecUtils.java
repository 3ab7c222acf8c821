/*
 * Answers whether the device offers an HEVC decoder that counts as hardware by walking every codec
 * that MediaCodecList reports. isHevcSupported gates the scan on API level, and hasHardwareDecoder
 * runs the scan, logging each decoder name and supported type as it goes.
 */
package com.youku.ups.common;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

public class CodecUtils {
    public static boolean isHevcSupported() {
        boolean supported = false;

        // Below API 16 the scan is skipped and false is returned, because the MediaCodecList calls
        // it makes need API 16.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            supported = hasHardwareDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC);
        }

        return supported;
    }

    @TargetApi(16)
    private static boolean hasHardwareDecoder(String mimeType) {
        boolean hwDecodeSupport = false;
        int index;

        int mediaCodecNum = MediaCodecList.getCodecCount();
        UpsLog.info("mime: " + mimeType + ", Codec num: " + mediaCodecNum);
        // With no codecs listed there is nothing to scan, so the answer is false.
        if (mediaCodecNum < 1) {
            return false;
        }

        for (index = 0; index < mediaCodecNum; index++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(index);

            if (codecInfo.isEncoder())
                continue;

            UpsLog.info("check decoder name: " + codecInfo.getName());
            String[] types = codecInfo.getSupportedTypes();
            char loopEnd = 0;

            for (int codecIndex = 0; codecIndex < types.length; codecIndex++) {
                UpsLog.info("decoder support type:" + types[codecIndex]);
                // A type matches if it equals mimeType ignoring case, or starts with mimeType
                // exactly as given; for HEVC, "video/hevc" matches.
                if (types[codecIndex].equalsIgnoreCase(mimeType) || types[codecIndex].startsWith(mimeType)) {
                    // OMX. 才是硬解码器
                    if (codecInfo.getName().toUpperCase().startsWith("OMX.") && !codecInfo.getName().toUpperCase().startsWith("OMX.GOOGLE.")) {
                        // This one decoder name is refused for HEVC: hwDecodeSupport stays false,
                        // the break leaves only the type loop, and the scan moves on to the next
                        // codec.
                        if (mimeType.equals(MediaFormat.MIMETYPE_VIDEO_HEVC) && codecInfo.getName().equals("OMX.amlogic.avc.decoder.awesome")) {
                            UpsLog.info("OMX.amlogic.avc.decoder.awesome does not support hevc decoder");
                            hwDecodeSupport = false;
                        } else {
                            UpsLog.info("found available hwDecoder: " + codecInfo.getName());
                            hwDecodeSupport = true;
                            loopEnd = 1;
                        }
                        break;
                    }
                }
            }
            // loopEnd becomes 1 only for an accepted decoder, so the scan stops at the first one
            // found.
            if (loopEnd == 1) {
                break;
            }
        }

        return hwDecodeSupport;
    }
}
