package com.yunos.tv.player.videoclip;

public class LruDiskUsage {
}
