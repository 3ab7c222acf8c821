/*
 * Serves one accepted client socket. run, on a ThreadPool thread, passes the streams to a
 * ClientSocketHttpSession and executes it, and its finally block then closes the socket and both
 * streams and unregisters the handler from AsyncClientSocketRunner. close releases the same
 * resources from another thread when the handler is evicted or closed in bulk.
 */
package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ClientSocketHandler implements Runnable {

    private static final String TAG = "ClientSocketHandler";
    private Socket mAcceptSocket;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    public ClientSocketHandler(Socket socket, InputStream inputStream, OutputStream outputStream) {
        mAcceptSocket = socket;
        mInputStream = inputStream;
        mOutputStream = outputStream;
    }

    /**
     * Nulls each field after closing it, so run's loop test on mOutputStream fails on its next
     * check.
     */
    public void close() {
        ProxyUtils.safeClose(mOutputStream);
        mOutputStream = null;
        ProxyUtils.safeClose(mInputStream);
        mInputStream = null;
        ProxyUtils.safeClose(mAcceptSocket);
        mAcceptSocket = null;
    }

    @Override
    public void run() {
        try {
            ClientSocketHttpSession session = new ClientSocketHttpSession(mInputStream, mOutputStream);
            if (ShuttleLog.isPrintI()) PLg.i(TAG, "ClientHandler acceptSocket=" + mAcceptSocket + ", inputStream=" + mInputStream + ", outputStream=" + mOutputStream);

            // 在socket建立断开之前，loop读取请求数据包
            while (mOutputStream != null && !mAcceptSocket.isClosed() && mAcceptSocket.isConnected()) {
                session.execute(mAcceptSocket);
                // Closing and nulling the output stream here ends the loop, so execute runs at
                // most once per connection.
                ProxyUtils.safeClose(mOutputStream);
                mOutputStream = null;
                if (ShuttleLog.isPrintD()) PLg.i(TAG, "ClientHandler session.execute()");
            }
        } catch (Exception ex) {
            if (ShuttleLog.isPrintE()) PLg.e(TAG, "ClientHandler start Server exec exception", ex);
        } finally {
            if (ShuttleLog.isPrintI()) PLg.i(TAG, "ClientHandler start Server close socket");
            ProxyUtils.safeClose(mOutputStream);
            mOutputStream = null;
            ProxyUtils.safeClose(mInputStream);
            mInputStream = null;
            ProxyUtils.safeClose(mAcceptSocket);
            mAcceptSocket = null;
            // Runs last, after every resource is closed, whether run ended normally or by
            // exception.
            AsyncClientSocketRunner.closed(this);
        }
    }

}
