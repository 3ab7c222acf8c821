package com.youku.aliplayer.p2p.impl;

public class AliPlayerP2pImpl {
}
