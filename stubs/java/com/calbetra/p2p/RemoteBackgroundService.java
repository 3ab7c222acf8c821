// Stand-in for the P2P kernel's remote service of the background process,
// com.calbetra.p2p.RemoteBackgroundService (the peer-to-peer kernel is outside code and not here):
// as RemoteP2pService, it hands the background process's P2pManager the engine once started.
package com.calbetra.p2p;

public class RemoteBackgroundService extends RemoteP2pService {
}
