package com.alibaba.motu.videoplayermonitor.model;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.model.MotuVideoCode from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public enum MotuVideoCode {
    OTHER;

    public Object getValue() {
        return null;
    }
}
