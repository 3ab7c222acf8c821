/*
 * Marker interface for playback info types; it declares no members.
 */
package com.yunos.tv.player.data;

public interface IPlaybackInfo {
}
