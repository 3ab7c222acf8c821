// Stand-in for the YunOS TV common library's com.yunos.tv.common.common.BackgroundExecutor (the
// library is not here): a small shared pool for background work.
package com.yunos.tv.common.common;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the player's background work on a small shared pool.
 */
public class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    public static void execute(Runnable command) {
        if (command != null) {
            EXECUTOR.execute(command);
        }
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
