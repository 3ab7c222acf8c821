/*
 * Keeps a shared list of live ClientSocketHandlers, starts each on ThreadPool and closes them.
 * exec registers a new handler, first evicting the oldest ones when CLOSE_SOCKET_IF_THREAD_FULL is
 * set. Handlers remove themselves through closed when they finish, and closeAll empties the list
 * and closes what it held, either inline or as DefaultClose tasks.
 */
package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class AsyncClientSocketRunner {
    private final static String TAG = "AsyncClientSocketRunner";
    /**
     * Guarded by its own monitor; index 0 holds the oldest handler, which is evicted first.
     */
    private static final ArrayList<ClientSocketHandler> running = new ArrayList<ClientSocketHandler>();

    public void closeAll() {
        // Copy and clear under the lock, then close outside it.
        List<ClientSocketHandler> handlers = new ArrayList<ClientSocketHandler>();
        synchronized (running) {
            handlers.addAll(running);
            running.clear();
        }
        if (RuntimeConfig.CLOSE_SOCKET_IF_THREAD_FULL) {
            for (ClientSocketHandler handler : handlers) {
                try {
                    handler.close();
                } catch (Throwable t) { }
            }
        } else {
            for (ClientSocketHandler handler : handlers) {
                ThreadPool.execute(new DefaultClose(handler));
            }
        }
    }

    public static void closed(ClientSocketHandler clientHandler) {
        synchronized (running) {
            running.remove(clientHandler);
        }
    }

    private static boolean isTracing = false;

    public static void exec(Socket client, InputStream is, OutputStream os) {
        ClientSocketHandler handler = new ClientSocketHandler(client, is, os);
        boolean needTrace = false;
        List<ClientSocketHandler> ooxx = null;
        synchronized (running) {
            if (ShuttleLog.isPrintI()) PLg.i(TAG, "before exec, running handler count=" + running.size());
            if (RuntimeConfig.CLOSE_SOCKET_IF_THREAD_FULL) {
                // Example: with 9 handlers running, two are removed, leaving 7, and adding the new
                // handler makes 8.
                while (running.size() >= 8) {
                    ClientSocketHandler oo = running.remove(0);
                    if (ooxx == null) {
                        ooxx = new ArrayList<ClientSocketHandler>();
                    }
                    ooxx.add(oo);
                }
            }
            // A thread dump happens only in debug builds, and only when more than two handlers
            // were already running.
            needTrace = ConstantWrapper.OTTPlayer.isDebug()&& running.size() > 2;
            running.add(handler);
        }

        if (needTrace && !isTracing) {
            isTracing = true;
            if (ShuttleLog.isPrintW()) PLg.w(TAG, "STREAM BLOCKED");
            try {
                int pid = android.os.Process.myPid();
                // signal 3 (SIGQUIT) dumps the thread traces
                android.os.Process.sendSignal(pid, 3);
            } catch (Throwable t) {/*ignore*/}
            if (ShuttleLog.isPrintW()) PLg.w(TAG, "TRACE GENERATED");
            isTracing = false;
        }
        // Evicted handlers are closed after the new one is queued and outside the lock; their run
        // then calls closed, which finds them already gone.
        ThreadPool.execute(handler);
        if (ooxx != null) {
            for (ClientSocketHandler exec : ooxx) {
                //关闭handler连接
                try {
                    exec.close();
                } catch (Throwable t) { }
            }
        }
    }
    /**
     * Lets closeAll run one handler's close on ThreadPool.
     */
    public static class DefaultClose implements Runnable {
        private ClientSocketHandler mHandler;
        public DefaultClose(ClientSocketHandler c) {
            mHandler = c;
        }
        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.close();
            }
        }
    }
}
