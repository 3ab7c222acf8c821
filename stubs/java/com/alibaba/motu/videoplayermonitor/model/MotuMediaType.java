package com.alibaba.motu.videoplayermonitor.model;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.model.MotuMediaType from the motu video player
 * monitor SDK, which is not available here: the media kinds it reports.
 */
public enum MotuMediaType {
    VOD(0), LIVE(1);

    private final int value;

    MotuMediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
