package com.yunos.tv.player.data;

import com.yunos.tv.player.live.bean.FullLiveInfo;

public class JsonHelper {
    public static JsonHelper getInstance() {
        return null;
    }

    public FullLiveInfo fromJson(String str, Class<FullLiveInfo> class2) {
        return null;
    }
}
