/*
 * Lazily created singleton that owns one P2P player from AliPlayerFactory and lets callers turn
 * P2P on or off on it.
 */
package com.yunos.tv.player.manager;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.p2p.AliPlayerP2p;

/*p2p管理类*/
public class P2pManager2 {
    /**
     * Created once, when the singleton is built; the factory result is null-checked before use.
     */
    private AliPlayerP2p p2pPlayer = AliPlayerFactory.createAliPlayerP2p();

    private P2pManager2() {
    }

    public static final P2pManager2 getInstance() {
        return P2pManagerHolder.INSTANCE;
    }

    public void setP2pEnabled(boolean enabled) {
        if(p2pPlayer != null) {
            p2pPlayer.enableP2p(enabled);
        }
    }

    /**
     * The instance is built on first getInstance call, and JVM class initialisation makes that
     * creation happen once even under concurrent access.
     */
    private static class P2pManagerHolder {
        private static final P2pManager2 INSTANCE = new P2pManager2();
    }
}
