package com.yunos.tv.player.media.video;

public class VideoPlayerView {
}
