package com.youku.antitheftchain.interfaces;

/*
 * Stand-in for com.youku.antitheftchain.interfaces.AntiTheftChainProvider from the anti-theft
 * chain SDK, which is not available here: hands out the one AntiTheftChain.
 */
public class AntiTheftChainProvider {
    private static final AntiTheftChain CHAIN = new AntiTheftChain();

    public static AntiTheftChain getAntiTheftChain() {
        return CHAIN;
    }
}
