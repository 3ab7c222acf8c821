/*
 * Reports the P2P version, the CDN url and whether P2P is active.
 */
package com.youku.aliplayer;

public interface AliPlayerCallback {
    void onP2PInfo(String p2pVersion, String cdnUrl, boolean isP2p);
}
