package com.youku.ups.common;

public class StreamFormatType {
    public String name;

    public static final boolean F3GP = false;

    public static final boolean FLV = false;

    public static final boolean MP5SD = false;

    public static final boolean FLV_HD = false;

    public static final boolean CMAF4SD = false;

    public static final int CMAF5SD = 116;

    public static final boolean MP4 = false;

    public static final boolean MP5HD = false;

    public static final boolean CMAF4HD = false;

    public static final int CMAF5HD = 117;

    public static final boolean HD2 = false;

    public static final boolean MP5HD2 = false;

    public static final boolean CMAF4HD2 = false;

    public static final int CMAF5HD2 = 118;

    public static final boolean HD3 = false;

    public static final boolean MP5HD3 = false;

    public static final boolean CMAF4HD3 = false;

    public static final int CMAF5HD3 = 119;

    public static final boolean MP5HD4 = false;

    public static final int CMAF4HD4 = 120;

    public static final boolean MP5HD4V3 = false;

    public static final int CMAF5HD4 = 121;

    public static final boolean MP5HD3V3_VISION_ATMOS = false;

    public static final boolean MP5HD3V3_VISION_DOLBY = false;

    public static final boolean MP5HD3V2_HDR_ATMOS = false;

    public static final boolean MP5HD3V2_HDR_DOLBY = false;

    public static final boolean MP4HD3V2_SDR_ATMOS = false;

    public static final boolean MP4HD3V2_SDR_DOLBY = false;

    public static final boolean MP4HD3V3_SDR_ATMOS = false;

    public static final boolean MP4HD3V3_SDR_DOLBY = false;

    public static final boolean MP5HD3V3_HDR_ATMOS = false;

    public static final int MP5HD3V3_HDR_DOLBY = 122;

    public static final boolean HLS4HD3_SDR = false;

    public static final boolean HLS4HD3_SDR_HFR = false;

    public static final boolean HLS5HD3_SDR = false;

    public static final int HLS5HD3_SDR_HFR = 123;

    public static final boolean HLS5HD4_SDR = false;

    public static final int HLS5HD4_SDR_HFR = 124;

    public static final boolean HLS5HD4_HFR_HBR = false;

    public static final boolean HLS5HD4_HBR = false;

    public static final boolean HLS5QD3_HFR_HBR = false;

    public static final boolean HLS5QD3_HBR = false;

    public static final boolean HLS5HD3_HFR_HBR = false;

    public static final boolean HLS5HD3_HBR = false;

    public static final boolean CMAF5HD3_HFR_HBR = false;

    public static final boolean CMAF5HD3_HBR = false;

    public static final boolean HLS4HD4_SDR_HFR120_HBR_CINGO = false;

    public static final boolean HLS4HD4_SDR_HFR_HBR_CINGO = false;

    public static final boolean HLS4HD4_SDR_HBR_CINGO = false;

    public static final boolean HLS4QD3_SDR_HFR120_HBR_CINGO = false;

    public static final boolean HLS4QD3_SDR_HFR_HBR_CINGO = false;

    public static final boolean HLS4QD3_SDR_HBR_CINGO = false;

    public static final boolean HLS4HD3_SDR_HFR120_HBR_CINGO = false;

    public static final boolean HLS4HD3_SDR_HFR_HBR_CINGO = false;

    public static final boolean HLS4HD3_SDR_HBR_CINGO = false;

    public static final boolean CMAF4HD4_SDR_HFR120_HBR_CINGO = false;

    public static final boolean CMAF4HD4_SDR_HFR_HBR_CINGO = false;

    public static final boolean CMAF4HD4_SDR_HBR_CINGO = false;

    public static final boolean CMAF4QD3_SDR_HFR120_HBR_CINGO = false;

    public static final boolean CMAF4QD3_SDR_HFR_HBR_CINGO = false;

    public static final boolean CMAF4QD3_SDR_HBR_CINGO = false;

    public static final boolean CMAF4HD3_SDR_HFR120_HBR_CINGO = false;

    public static final boolean CMAF4HD3_SDR_HFR_HBR_CINGO = false;

    public static final boolean CMAF4HD3_SDR_HBR_CINGO = false;

    public static final boolean HLS5HD4_HFR120_HBR_BIT10 = false;

    public static final boolean HLS5HD4_HFR_HBR_BIT10 = false;

    public static final boolean HLS5HD4_HBR_BIT10 = false;

    public static final boolean HLS5QD3_HFR120_HBR_BIT10 = false;

    public static final boolean HLS5QD3_HFR_HBR_BIT10 = false;

    public static final boolean HLS5QD3_HBR_BIT10 = false;

    public static final boolean HLS5HD3_HFR120_HBR_BIT10 = false;

    public static final boolean HLS5HD3_HFR_HBR_BIT10 = false;

    public static final boolean HLS5HD3_HBR_BIT10 = false;

    public static final boolean HLS5HD4_HFR120_HBR = false;

    public static final boolean HLS5QD3_HFR120_HBR = false;

    public static final boolean HLS5HD3_HFR120_HBR = false;

    public static final boolean HLS5HD4_HDR_HFR120_HBR = false;

    public static final boolean HLS5HD4_HDR_HFR_HBR = false;

    public static final boolean HLS5HD4_HDR_HBR = false;

    public static final boolean HLS5QD3_HDR_HFR120_HBR = false;

    public static final boolean HLS5QD3_HDR_HFR_HBR = false;

    public static final boolean HLS5QD3_HDR_HBR = false;

    public static final boolean HLS5HD3_HDR_HFR120_HBR = false;

    public static final boolean HLS5HD3_HDR_HFR_HBR = false;

    public static final int HLS5HD3_HDR_HBR = 125;

    public static StreamFormatType getTypeByName(String str) {
        return null;
    }

    public static boolean isH265(StreamFormatType streamFormatType) {
        return false;
    }

    public static boolean isH264(StreamFormatType streamFormatType) {
        return false;
    }

    public static CodecType getCodecType(StreamFormatType streamFormatType) {
        return null;
    }
}
