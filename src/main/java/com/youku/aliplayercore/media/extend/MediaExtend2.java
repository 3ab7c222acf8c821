/*
 * Holds SubtitleFormat, a plain holder for subtitle layout: event count, field positions, screen
 * info, play resolution and raw data.
 */
package com.youku.aliplayercore.media.extend;

import android.util.DisplayMetrics;

public class MediaExtend2 {
    public static class SubtitleFormat {
        public int eventCount;

        public int[] fieldPositions;

        public ScreenInfo screenInfo;

        public float playResX;

        public float playResY;

        public Object originalData;
    }
}
