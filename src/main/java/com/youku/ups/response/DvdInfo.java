package com.youku.ups.response;

import java.util.List;

public class DvdInfo {
        public static class AudioLang {
        public String language;

        public Object vid;

        public String getVid() {
            return null;
        }

        public Object getLanguage() {
            return null;
        }
    }

    public String getHeadTime() {
        return null;
    }

    public String getTailTime() {
        return null;
    }

    public List<DvdInfo.AudioLang> getAudioLangs() {
        return null;
    }

        public static class Point {
        public String getStart() {
            return null;
        }

        public String desc;

        public String start;

        public String type;

        public String title;
    }

    public List<DvdInfo.Point> getPoints() {
        return null;
    }

    public List getEntries() {
        return null;
    }
}
