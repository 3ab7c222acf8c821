package com.yunos.tv.player.data;

public class VideoTimeRange {
    /**
     * A marker value: -1 ms start and end both round to 0.499 s.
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
        // Adds 500 ms to both values. For example, 1200 ms becomes 1.7 s, and the duration keeps
        // the raw millisecond span.
        this.startSeconds = (startMillis + 500) / millisPerSecond;
        this.endSeconds = (endMillis + 500) / millisPerSecond;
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
