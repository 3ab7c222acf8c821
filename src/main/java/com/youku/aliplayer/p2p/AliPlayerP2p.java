package com.youku.aliplayer.p2p;
import com.youku.aliplayer.p2p.params.AliPlayerP2pConfig;
import android.content.Context;

public class AliPlayerP2p {
        public static class VideoType {
        }
    public boolean enableP2p(boolean b) {
        return false;
    }
    public Object start(Context context, AliPlayerP2pConfig aliPlayerP2pConfig) {
        return null;
    }
    public Object stop() {
        return null;
    }
    public void getVersion() {
    }
    public void getP2pUrl(String str) {
    }
}
