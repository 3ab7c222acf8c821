package com.alibaba.motu.videoplayermonitor.model;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.model.MotuMediaType from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class MotuMediaType {
    public Object getValue() {
        return null;
    }
}
