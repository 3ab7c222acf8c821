/*
 * Holds one process-wide logging level, initially 2, which setLevel replaces.
 */
package com.calbetra.p2p;

public class P2pLogger {
    private static int level = 2;
    public static void setLevel(int level) {
        P2pLogger.level = level;
    }
}
