package com.youku.ups.common;

public class CodecType {
    public static final CodecType H265 = null;

    public static final CodecType UNDEFINED = null;

    public static final CodecType H263 = null;

    public static final CodecType H264 = null;
}
