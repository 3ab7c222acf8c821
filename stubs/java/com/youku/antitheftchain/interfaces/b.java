package com.youku.antitheftchain.interfaces;

/*
 * Stand-in for com.youku.antitheftchain.interfaces.b from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class b {
}
