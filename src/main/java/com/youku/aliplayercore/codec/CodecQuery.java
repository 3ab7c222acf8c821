package com.youku.aliplayercore.codec;

public class CodecQuery {
        public static class CodecInfo {
        public int width;

        public int frameRate;
    }

    public static CodecQuery.CodecInfo findCodec(String str) {
        return null;
    }

    public static CodecQuery.CodecInfo query(String str) {
        return null;
    }
}
