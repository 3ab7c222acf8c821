// Stand-in for the youku mws provider SDK's ThreadProviderProxy (the SDK is not here): the one
// ThreadProvider of the process.
package com.youku.android.mws.provider.threadpool;

public class ThreadProviderProxy {
    private static final ThreadProvider sProvider = new ThreadProvider();

    public static ThreadProvider getProxy() {
        return sProvider;
    }
}
