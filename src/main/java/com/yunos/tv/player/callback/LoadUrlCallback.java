package com.yunos.tv.player.callback;
import com.yunos.tv.player.entity.YoukuVideoInfo;

public interface LoadUrlCallback {
    Object onLoadUrlFail(int i, String str);
    boolean isPreload();
    Object onLoadUrlSuccess(YoukuVideoInfo youkuVideoInfo);
}
