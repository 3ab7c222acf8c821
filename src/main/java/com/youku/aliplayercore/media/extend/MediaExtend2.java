package com.youku.aliplayercore.media.extend;

public class MediaExtend2 {
        public static class SubtitleFormat {
        public int eventCount;

        public Object fieldPositions;

        public Object screenInfo;

        public float playResX;

        public float playResY;

        public Object originalData;
    }
}
