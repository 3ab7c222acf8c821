package com.alibaba.motu.videoplayermonitor;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.c from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class c {
    public static void a(com.alibaba.motu.videoplayermonitor.model.c c, Object obj) {
    }
}
