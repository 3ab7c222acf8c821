package com.youku.aliplayercore.media.extend;

public class ScreenInfo {
    public Object widthPixels;

    public Object heightPixels;

    public Object density;

    public Object densityDpi;
}
