/*
 * Contract of a P2P engine: it is switched on or off, started with a context and an
 * AliPlayerP2pConfig, then stopped. It can be asked for its version and for the P2P url that
 * stands for a given play url.
 */
package com.youku.aliplayer.p2p;

import android.content.Context;

import com.youku.aliplayer.p2p.params.AliPlayerP2pConfig;

/**
 * The P2P engine the player can route a play url through.
 */
public interface AliPlayerP2p {

    enum VideoType {
        VOD("vod"), DOWNLOAD("download"), LIVE("live");

        private final String value;

        VideoType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    boolean enableP2p(boolean enable);

    void start(Context context, AliPlayerP2pConfig config);

    void stop();

    String getVersion();

    String getP2pUrl(String url);
}
