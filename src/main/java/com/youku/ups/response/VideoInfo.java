package com.youku.ups.response;

import java.util.List;

public class VideoInfo {
    public Object vid;

    public Object videoName;

    public Object streamType;

    public List<String> getStreamFormats(String str) {
        return null;
    }

    public int getDuration() {
        return 0;
    }

    public String source;
}
