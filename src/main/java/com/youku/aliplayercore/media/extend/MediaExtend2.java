package com.youku.aliplayercore.media.extend;

public class MediaExtend2 {
        public static class SubtitleFormat {
        }
}
