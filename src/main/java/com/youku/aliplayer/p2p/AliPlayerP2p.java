package com.youku.aliplayer.p2p;

import com.youku.aliplayer.p2p.params.AliPlayerP2pConfig;
import android.content.Context;

public class AliPlayerP2p {
        public static class VideoType {
        }

    public boolean enableP2p(boolean b) {
        return false;
    }

    public void start(Context context, AliPlayerP2pConfig aliPlayerP2pConfig) {
    }

    public void stop() {
    }

    public String getVersion() {
        return null;
    }

    public String getP2pUrl(String str) {
        return null;
    }
}
