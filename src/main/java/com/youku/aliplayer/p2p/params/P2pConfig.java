package com.youku.aliplayer.p2p.params;

/**
 * The P2P settings the loader is given.
 */
public class P2pConfig extends AliPlayerP2pConfig {
}
