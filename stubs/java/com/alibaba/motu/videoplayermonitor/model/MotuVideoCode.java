package com.alibaba.motu.videoplayermonitor.model;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.model.MotuVideoCode from the motu video player
 * monitor SDK, which is not available here: the video codec kinds it reports.
 */
public enum MotuVideoCode {
    H264(0), H265(1), OTHER(2);

    private final int value;

    MotuVideoCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
