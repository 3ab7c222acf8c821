package com.youku.aliplayercore.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Looks up the device's video decoders.
 */
public class CodecQuery {

    /** A decoder for a mime type: the widest picture and the frame rate it is meant for. */
    public static class CodecInfo {
        public String name;
        public int width;
        public int frameRate;
    }

    /** @return the first decoder of the mime type, or null when the device has none. */
    public static CodecQuery.CodecInfo findCodec(String mime) {
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
            for (MediaCodecInfo info : infos) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        CodecInfo result = new CodecInfo();
                        result.name = info.getName();
                        MediaCodecInfo.VideoCapabilities caps =
                                info.getCapabilitiesForType(type).getVideoCapabilities();
                        if (caps != null) {
                            result.width = caps.getSupportedWidths().getUpper();
                            result.frameRate = caps.getSupportedFrameRates().getUpper();
                        }
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            // no codec list on this device
        }
        return null;
    }

    public static CodecQuery.CodecInfo query(String mime) {
        return findCodec(mime);
    }
}
