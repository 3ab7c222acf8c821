package com.yunos.tv.player.data;

public class MTopTaoTvInfo {
    public Object getErrorInfo() {
        return null;
    }

    public boolean isDataEmpty() {
        return false;
    }

    public MTopTaoTvInfo.DataResult getDataResult() {
        return null;
    }

        public static class DataResult {
        public String programId;

        public String userId;

        public boolean tokenValid;

        public boolean free;

        public int previewTimeMillis;

        public int headTime;

        public int tailTime;

        public String drmToken;

        public boolean live;

        public String orderStatus;

        public Object dns;

        public CharSequence extraUrl;
    }

    public boolean isTrial() {
        return false;
    }

        public static class SourceInfo {
        public CharSequence url0;

        public CharSequence url1;

        public CharSequence url2;

        public CharSequence url3;

        public CharSequence url4;
    }

    public MTopTaoTvInfo.SourceInfo getSouceInfo() {
        return null;
    }

    public String getVrExtInfo() {
        return null;
    }
}
