package com.yunos.tv.player.callback;

import com.yunos.tv.player.entity.OttVideoInfo;

public class LoadUrlCallbackExt {
    public void onLoadUrlSuccess(OttVideoInfo ottVideoInfo) {
    }

    public void onLoadUrlFail(int i, int i2, String str) {
    }

    public boolean isPreload() {
        return false;
    }

    public void onLoadUrlFail(int errCode, String errMsg) {
    }
}
