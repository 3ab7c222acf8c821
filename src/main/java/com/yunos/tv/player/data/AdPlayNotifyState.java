/*
 * Enumerates ad playback notification states: idle, start, playing, close, end and error.
 */
package com.yunos.tv.player.data;

public enum AdPlayNotifyState {
    AD_PLAY_NOTIFY_STATE_IDLE,
    AD_PLAY_NOTIFY_STATE_START,
    AD_PLAY_NOTIFY_STATE_PLAYING,
    AD_PLAY_NOTIFY_STATE_CLOSE,
    AD_PLAY_NOTIFY_STATE_END,
    AD_PLAY_NOTIFY_STATE_ERROR
}
