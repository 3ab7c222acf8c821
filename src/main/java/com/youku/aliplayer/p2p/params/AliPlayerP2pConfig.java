package com.youku.aliplayer.p2p.params;

public class AliPlayerP2pConfig {
    public Object getVideoType() {
        return null;
    }
}
