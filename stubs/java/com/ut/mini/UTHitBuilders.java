package com.ut.mini;

/*
 * Stand-in for com.ut.mini.UTHitBuilders from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class UTHitBuilders {
        public static class UTHitBuilder {
        }
        public static class UTCustomHitBuilder {
        }
}
