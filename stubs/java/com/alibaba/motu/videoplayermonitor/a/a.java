package com.alibaba.motu.videoplayermonitor.a;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.a.a from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class a {
}
