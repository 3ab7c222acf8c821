// Stand-in for the Youku player's P2P engine (com.youku.aliplayer.p2p.impl; its native kernel is not
// here): P2P never turns on, its version is unknown (""), and urls are handed back unchanged.
package com.youku.aliplayer.p2p.impl;

import android.content.Context;

import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.params.AliPlayerP2pConfig;

public class AliPlayerP2pImpl implements AliPlayerP2p {
    private AliPlayerP2pConfig config;

    @Override
    public boolean enableP2p(boolean enable) {
        return false;
    }

    @Override
    public void start(Context context, AliPlayerP2pConfig config) {
        this.config = config;
    }

    @Override
    public void stop() {
        config = null;
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public String getP2pUrl(String url) {
        return url;
    }
}
