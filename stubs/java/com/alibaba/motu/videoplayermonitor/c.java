package com.alibaba.motu.videoplayermonitor;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.c from the motu video player monitor SDK, which
 * is not available here (the short name is the one the project's files use): the commits are
 * accepted and dropped.
 */
public class c {
    public static void a(a_2 playKeyInfo, b_2 statisticsInfo) {
    }

    public static void a(com.alibaba.motu.videoplayermonitor.a.a playErrInfo, boolean playingError) {
    }

    public static void a(com.alibaba.motu.videoplayermonitor.model.c impairmentInfo,
                         com.alibaba.motu.videoplayermonitor.b.a statisticsInfo) {
    }
}
