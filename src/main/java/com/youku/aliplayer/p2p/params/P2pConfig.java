package com.youku.aliplayer.p2p.params;

public class P2pConfig {
}
