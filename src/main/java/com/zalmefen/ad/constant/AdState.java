package com.zalmefen.ad.constant;

/** State of a video ad plugin: nothing playing, the preroll or a mid-roll ad playing. */
public enum AdState {
    INITIALIZE,
    PREAD,
    MIDAD
}
