/*
 * Loads the player's modules by calling AliPlayerFactory setup steps in a fixed order, each fed
 * from the same LoadParams. unload releases only the merge URL module.
 */
package com.youku.aliplayer.loader.impl;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.log.AliPlayerLog;
import com.youku.aliplayer.loader.AliPlayerLoader;
import com.youku.aliplayer.loader.params.LoadParams;

public class DefaultAliPlayerLoader implements AliPlayerLoader {

    private final String logTag = "Ap_Api_" + this.getClass().getSimpleName();

    @Override
    public void load(LoadParams params) throws AliPlayerException {
        AliPlayerLog.info(logTag, "AliPlayer load");
        // Order is pre-init with app id and key, then merge URL, anti-theft chain and P2P. If a
        // step throws, the later steps are skipped and the exception reaches the caller.
        AliPlayerFactory.preInitAliPlayer(params.getContext(), params.getAppId(), params.getAppKey());
        AliPlayerFactory.initMergeUrlModule(params.getContext(), params.getMergeUrlConfig());
        AliPlayerFactory.initAntiTheftChain(params.getContext(), params.getAntiTheftChainClientType(), params.getAntiTheftChainKey());
        AliPlayerFactory.startAliPlayerP2p(params.getContext(), params.getP2pConfig());
    }

    @Override
    public void unload() {
        AliPlayerLog.info(logTag, "unload");

        AliPlayerFactory.releaseMergeUrlModule();
    }
}
