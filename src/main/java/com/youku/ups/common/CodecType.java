/*
 * Four shared instances naming codecs, compared by identity (==) with getCodecType's results.
 */
package com.youku.ups.common;

public class CodecType {
    public static final CodecType H265 = new CodecType();

    public static final CodecType UNDEFINED = new CodecType();

    public static final CodecType H263 = new CodecType();

    public static final CodecType H264 = new CodecType();
}
