package com.youku.ups.response;

public class VideoInfo {
    public Object vid;
    public Object videoName;
    public Object streamType;
    public void getStreamFormats(String str) {
    }
    public int getDuration() {
        return 0;
    }
    public Object source;
}
