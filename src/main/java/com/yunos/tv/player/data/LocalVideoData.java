package com.yunos.tv.player.data;

public class LocalVideoData {
}
