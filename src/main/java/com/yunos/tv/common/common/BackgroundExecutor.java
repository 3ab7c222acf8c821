package com.yunos.tv.common.common;

import java.util.concurrent.Executor;

public class BackgroundExecutor {
    public static void execute(Object obj) {
    }

    public static Executor getExecutor() {
        return null;
    }
}
