package com.yunos.tv.player.data;

public class VideoTimeRange {
    /**
     * A marker value: -1 ms start rounds to 0.499 s and end to -0.001 s.
     */
    public final static VideoTimeRange VIDEO_TIME_NOT_READY = new VideoTimeRange(-1,-1);
    private float startSeconds;
    private float endSeconds;
    private final float millisPerSecond = 1000.0f;

    public VideoTimeRange() {
    }

    public VideoTimeRange(long startMillis, long endMillis) {
        setRange(startMillis, endMillis);
    }

    public void setRange(long startMillis, long endMillis) {
        // Adds 500 ms to the start value but not to the end value. For example, 1200 ms becomes
        // 1.7 s, so the duration is half a second shorter than the raw millisecond span.
        this.startSeconds = (startMillis + 500) / millisPerSecond;
        this.endSeconds = endMillis / millisPerSecond;
    }


    public float getStartSeconds() {
        return startSeconds;
    }

    public float getEndSeconds() {
        return endSeconds;
    }

    public float getDuration() {
        return endSeconds - startSeconds;
    }
}
