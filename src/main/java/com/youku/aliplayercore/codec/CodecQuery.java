package com.youku.aliplayercore.codec;

public class CodecQuery {
        public static class CodecInfo {
        }
    public static Object findCodec(String str) {
        return null;
    }
    public static Object query(String str) {
        return null;
    }
}
