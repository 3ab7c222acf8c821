/*
 * Contract that maps a video clip key to a cached-clip path string.
 */
package com.yunos.tv.player.videoclip;

public interface IVideoClipCacheInterface {
    public String getVideoClipCache(VideoClipKey clipSource);
}
