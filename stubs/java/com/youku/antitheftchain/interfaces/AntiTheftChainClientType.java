package com.youku.antitheftchain.interfaces;

/*
 * Stand-in for com.youku.antitheftchain.interfaces.AntiTheftChainClientType from the anti-theft
 * chain SDK, which is not available here: which kind of client asks for a key.
 */
public enum AntiTheftChainClientType {
    External, Internal
}
