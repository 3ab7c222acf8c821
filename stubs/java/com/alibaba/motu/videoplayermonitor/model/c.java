package com.alibaba.motu.videoplayermonitor.model;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.model.c from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class c {
}
