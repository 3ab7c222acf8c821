package com.youku.ups.common;

public class CodecType {
    public static final int H265 = 168;
    public static final int UNDEFINED = 169;
    public static final int H263 = 174;
    public static final int H264 = 175;
}
