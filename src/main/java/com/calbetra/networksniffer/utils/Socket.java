/*
 * Times a tcp connect to port 80 of a host, with a 3 second limit, and reports a one-line result
 * through the listener. The singleton holds a single listener, so setting it replaces the previous
 * one for every caller.
 */
package com.calbetra.networksniffer.utils;

import java.net.InetSocketAddress;

/**
 * Checks that a tcp connection to a host's http port can be opened.
 */
public class Socket {
    private static final int PORT = 80;
    private static final int TIMEOUT_MS = 3000;
    private static final Socket INSTANCE = new Socket();

    public interface SocketListener {
        void OnNetSocketUpdated(String result);

        void OnNetSocketFinished(String result);
    }

    private SocketListener listener;

    public static Socket getInstance() {
        return INSTANCE;
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    public boolean connect(String host) {
        boolean ok;
        String result;
        // Try-with-resources closes the socket right after it connects; no data is sent, and only
        // the connect time is measured.
        try (java.net.Socket socket = new java.net.Socket()) {
            long start = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(host, PORT), TIMEOUT_MS);
            ok = true;
            result = "connect " + host + ":" + PORT + " " + (System.currentTimeMillis() - start) + "ms";
        } catch (Exception e) {
            ok = false;
            result = "connect " + host + ":" + PORT + " failed: " + e.getMessage();
        }
        // Both callbacks get the same line, one after the other, on the caller's thread.
        if (listener != null) {
            listener.OnNetSocketUpdated(result);
            listener.OnNetSocketFinished(result);
        }
        return ok;
    }
}
