/*
 * Maps each UPS stream_type name to a constant and tells which codec that stream uses. Each
 * constant's wire name is set once in its constructor. getTypeByName scans values() for a
 * case-insensitive match. getCodecType reads the name's prefix, and isH265 and isH264 only wrap
 * it.
 */
package com.youku.ups.common;

/**
 * The stream types of a UPS answer ("stream_type"), by the name the answer gives: the constant's
 * name in lower case unless given (the names the project's own tables use, e.g. in
 * StreamTypeResolver). The digit after mp/cmaf/hls tells the codec: 5 is H.265, 4 is H.264.
 */
public enum StreamFormatType {
    F3GP("3gphd"),
    FLV("flv"),
    MP5SD,
    FLV_HD("flvhd"),
    CMAF4SD,
    CMAF5SD,
    MP4("mp4hd"),
    MP5HD,
    CMAF4HD,
    CMAF5HD,
    HD2("mp4hd2"),
    MP5HD2,
    CMAF4HD2,
    CMAF5HD2,
    HD3("mp4hd3"),
    MP5HD3,
    CMAF4HD3,
    CMAF5HD3,
    MP5HD4,
    CMAF4HD4,
    MP5HD4V3,
    CMAF5HD4,
    MP5HD3V3_VISION_ATMOS("mp5hd3v3visiontv_atmos"),
    MP5HD3V3_VISION_DOLBY("mp5hd3v3visiontv_dolby"),
    MP5HD3V2_HDR_ATMOS("mp5hd3v2hdr_atmos"),
    MP5HD3V2_HDR_DOLBY("mp5hd3v2hdr_dolby"),
    MP4HD3V2_SDR_ATMOS("mp4hd3v2sdr_atmos"),
    MP4HD3V2_SDR_DOLBY("mp4hd3v2sdr_dolby"),
    MP4HD3V3_SDR_ATMOS("mp4hd3v3sdr_atmos"),
    MP4HD3V3_SDR_DOLBY("mp4hd3v3sdr_dolby"),
    MP5HD3V3_HDR_ATMOS("mp5hd3v3hdr_atmos"),
    MP5HD3V3_HDR_DOLBY("mp5hd3v3hdr_dolby"),
    HLS4HD3_SDR,
    HLS4HD3_SDR_HFR,
    HLS5HD3_SDR,
    HLS5HD3_SDR_HFR,
    HLS5HD4_SDR,
    HLS5HD4_SDR_HFR,
    HLS5HD4_HFR_HBR,
    HLS5HD4_HBR,
    HLS5QD3_HFR_HBR,
    HLS5QD3_HBR,
    HLS5HD3_HFR_HBR,
    HLS5HD3_HBR,
    CMAF5HD3_HFR_HBR,
    CMAF5HD3_HBR,
    HLS4HD4_SDR_HFR120_HBR_CINGO,
    HLS4HD4_SDR_HFR_HBR_CINGO,
    HLS4HD4_SDR_HBR_CINGO,
    HLS4QD3_SDR_HFR120_HBR_CINGO,
    HLS4QD3_SDR_HFR_HBR_CINGO,
    HLS4QD3_SDR_HBR_CINGO,
    HLS4HD3_SDR_HFR120_HBR_CINGO,
    HLS4HD3_SDR_HFR_HBR_CINGO,
    HLS4HD3_SDR_HBR_CINGO,
    CMAF4HD4_SDR_HFR120_HBR_CINGO,
    CMAF4HD4_SDR_HFR_HBR_CINGO,
    CMAF4HD4_SDR_HBR_CINGO,
    CMAF4QD3_SDR_HFR120_HBR_CINGO,
    CMAF4QD3_SDR_HFR_HBR_CINGO,
    CMAF4QD3_SDR_HBR_CINGO,
    CMAF4HD3_SDR_HFR120_HBR_CINGO,
    CMAF4HD3_SDR_HFR_HBR_CINGO,
    CMAF4HD3_SDR_HBR_CINGO,
    HLS5HD4_HFR120_HBR_BIT10,
    HLS5HD4_HFR_HBR_BIT10,
    HLS5HD4_HBR_BIT10,
    HLS5QD3_HFR120_HBR_BIT10,
    HLS5QD3_HFR_HBR_BIT10,
    HLS5QD3_HBR_BIT10,
    HLS5HD3_HFR120_HBR_BIT10,
    HLS5HD3_HFR_HBR_BIT10,
    HLS5HD3_HBR_BIT10,
    HLS5HD4_HFR120_HBR,
    HLS5QD3_HFR120_HBR,
    HLS5HD3_HFR120_HBR,
    HLS5HD4_HDR_HFR120_HBR,
    HLS5HD4_HDR_HFR_HBR,
    HLS5HD4_HDR_HBR,
    HLS5QD3_HDR_HFR120_HBR,
    HLS5QD3_HDR_HFR_HBR,
    HLS5QD3_HDR_HBR,
    HLS5HD3_HDR_HFR120_HBR,
    HLS5HD3_HDR_HFR_HBR,
    HLS5HD3_HDR_HBR;

    /**
     * This is the wire name that getTypeByName matches and getCodecType reads. It is public and
     * can be assigned, so a change here alters both lookups for all callers.
     */
    public String name;

    StreamFormatType() {
        // Lower-cases the constant's own name, so MP5SD answers to "mp5sd" and HLS5HD4_HBR to
        // "hls5hd4_hbr".
        this.name = name().toLowerCase();
    }

    StreamFormatType(String name) {
        this.name = name;
    }

    /** The type of a stream_type name (any case), or null for an unknown one. */
    public static StreamFormatType getTypeByName(String typeName) {
        if (typeName == null) {
            return null;
        }
        // This is a linear scan over all constants, and the first case-insensitive match wins. For
        // example, "MP4HD" returns MP4, because MP4's name is "mp4hd", not "mp4".
        for (StreamFormatType type : values()) {
            if (type.name.equalsIgnoreCase(typeName)) {
                return type;
            }
        }
        return null;
    }

    public static boolean isH265(StreamFormatType streamFormatType) {
        return getCodecType(streamFormatType) == CodecType.H265;
    }

    public static boolean isH264(StreamFormatType streamFormatType) {
        return getCodecType(streamFormatType) == CodecType.H264;
    }

    public static CodecType getCodecType(StreamFormatType streamFormatType) {
        // A null type gives UNDEFINED, so isH265 and isH264 are both false for it. An unknown name
        // passed through getTypeByName yields such a null.
        if (streamFormatType == null) {
            return CodecType.UNDEFINED;
        }
        // F3GP is checked by identity before the prefix test, since its name "3gphd" has none of
        // the three prefixes.
        if (streamFormatType == F3GP) {
            return CodecType.H263;
        }
        String n = streamFormatType.name;
        // The codec comes only from the name's prefix. "mp5hd3v2hdr_atmos" and "cmaf5hd" give
        // H265. Anything else falls through to H264, including "flv", "flvhd", "mp4hd" and
        // "hls4hd3_sdr".
        if (n.startsWith("mp5") || n.startsWith("cmaf5") || n.startsWith("hls5")) {
            return CodecType.H265;
        }
        return CodecType.H264;
    }
}
