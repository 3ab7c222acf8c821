package com.youku.ups.response;

public class DvdInfo {
        public static class AudioLang {
        }
    public long getHeadTime() {
        return 0L;
    }
    public long getTailTime() {
        return 0L;
    }
    public Object getAudioLangs() {
        return null;
    }
        public static class Point {
        }
    public void getPoints() {
    }
    public Object getEntries() {
        return null;
    }
}
