package com.youku.aliplayercore.media.extend;

public class ScreenInfo {
}
