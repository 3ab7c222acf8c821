package com.yunos.tv.player.callback;
import com.yunos.tv.player.entity.OttVideoInfo;

public class LoadUrlCallbackExt {
    public Object onLoadUrlSuccess(OttVideoInfo ottVideoInfo) {
        return null;
    }
    public Object onLoadUrlFail(int i, int i2, String str) {
        return null;
    }
}
