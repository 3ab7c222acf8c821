package com.yunos.tv.player.data;
import com.youku.ups.response.ErrorInfo;

public class MTopTaoTvInfo {
    public ErrorInfo getErrorInfo() {
        return null;
    }
    public boolean isDataEmpty() {
        return false;
    }
    public Object getDataResult() {
        return null;
    }
        public static class DataResult {
        }
    public boolean isTrial() {
        return false;
    }
        public static class SourceInfo {
        }
    public Object getSouceInfo() {
        return null;
    }
    public Object getVrExtInfo() {
        return null;
    }
}
