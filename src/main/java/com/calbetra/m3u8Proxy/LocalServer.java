package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.GlobalAppRuntimeInfo;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 管理本地的ServerSocket和端口
 */
public class LocalServer {

    private static final String TAG = "LocalServer";

    /**
     * Set only after setup and binding both finish without throwing. If any step fails, the error
     * is logged and the next init repeats the whole setup.
     */
    private static boolean INIT = false;
    public static ServerSocket SERVER = null;
    private static Thread SERVERTHREAD = null;

    /**
     * 初始化本地服务器
     * @param context
     */
    public static void init(Context context, String appkey){
        // A null rootDir makes the three-argument form fall back to ProxyUtils.getCacheDir.
        init(context, appkey, null);
    }

    public static synchronized void init(Context context, String appKey, File rootDir){
        if(context == null){
            throw new NullPointerException("ServerRunner init Context is null.");
        }
        if(TextUtils.isEmpty(appKey)){
            throw new IllegalArgumentException("appkey is null.");
        }
        if(INIT){
            checkAndStartServerSocket();
            return ;
        }
        try{
            // A rootDir that is null or is not a directory falls back to the cache directory
            // derived from the context.
            if(null != rootDir && rootDir.isDirectory()){
                LocalServerHelp.rootDir = rootDir.getAbsolutePath();
            }else{
                LocalServerHelp.rootDir = ProxyUtils.getCacheDir(context);
            }
            // NetworkSDKUtils reads ProxyConfig.sContext when it sends requests, so this must be
            // set before any request is made.
            ProxyConfig.sContext = context.getApplicationContext();
            ProxyConfig.appKey = appKey;
            GlobalAppRuntimeInfo.setTtid(ProxyUtils.getTTID(context));
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "rootDir : " + LocalServerHelp.rootDir);
            }
            checkAndStartServerSocket();
            INIT = true;
        }catch(Throwable t){
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error initialized", t);
            }
        }
    }

    /**
     * 绑定本地端口，并启动本地服务器线程
     */
    private static void checkAndStartServerSocket(){
        // The search starts at the last port that bound, which is written back below. On each
        // failure it moves up one port, and any port above 9000 wraps to 8191: a start of 8999
        // tries 8999, then 9000, then 8191. It loops until some bind succeeds.
        int port = ProxyConfig.PROXY_LOCAL_PORT;
        // When SERVER is already set, the loop body is skipped and only the thread check below
        // runs.
        while( SERVER == null) {
            ServerSocket server = null;
            if(port > 9000){
                port = 8191;
            }
            try {
                if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "bindServer start bind success host=" +  "127.0.0.1" + ", myPort=" + port);
                }
                server = new ServerSocket();
                // SO_REUSEADDR lets the port be bound again while an earlier socket on it is still
                // in TIME_WAIT.
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress("127.0.0.1", port));
                if(ProxyInnerConfig.isDebug()&& ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "bindServer end bind success host=" +  "127.0.0.1" + ", myPort=" + port);
                }
                if (server.isBound()){
                    ProxyConfig.PROXY_LOCAL_PORT = port;
                    SERVER = server;
                    break;
                }
            } catch (Throwable t) {
                // The failed socket is closed before the next port is tried, so it does not keep
                // holding a descriptor.
                ProxyUtils.safeClose(server);
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error bind socket", t);
                }
            }
            ++port;
        }
        // The accept thread is created only once. If an error escapes accept, the thread closes
        // SERVER and sets it to null.
        if(SERVERTHREAD == null){
            SERVERTHREAD = new Thread(){
                public void run() {
                    try {
                        accept();
                    } catch (Throwable t) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "server thread crash", t);
                        }
                        ProxyUtils.safeClose(SERVER);
                        SERVER = null;
                    }
                }
            };
            SERVERTHREAD.start();
        }
    }

    /**
     * Blocks in accept for each client and keeps looping while SERVER is non-null and open. An
     * error on one connection is logged and the loop moves on to the next.
     */
    private static void accept(){
        do{
            try {
                if(ProxyInnerConfig.isDebug()&& ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "ServerSocket:" + SERVER + "; isBound=" + SERVER.isBound() + "; isClosed=" + SERVER.isClosed());
                }
                if(SERVER.isBound() && !SERVER.isClosed()){
                    Socket socket = SERVER.accept();
                    if(ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "ServerSocket accept()");
                    }
                    // Each read on a client blocks for at most 50 seconds (50 * 1000 ms) before
                    // throwing SocketTimeoutException.
                    socket.setSoTimeout(50 * 1000);
                    if(ProxyInnerConfig.isDebugSend()&& ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "ServerSocket setSoTimeout(timeout) timout="+50 * 1000);
                    }
                    // With SO_LINGER on, close waits up to 5 seconds for unsent data.
                    socket.setSoLinger(true, 5);
                    if(ProxyInnerConfig.isDebugSend()&& ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "ServerSocket setSoLinger(true, 5)");
                    }
                    InputStream inputStream = socket.getInputStream();
                    OutputStream outputStream = socket.getOutputStream();
                    if(ProxyInnerConfig.isDebugSend()&& ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "ServerSocket inputStream="+inputStream+"; outputStream="+outputStream);
                    }
                    if(inputStream == null || outputStream == null){
                        ProxyUtils.safeClose(socket);
                    }else{
                        // This loop does not close the socket after handing it over; only a
                        // connection with a missing stream is closed here.
                        AsyncClientSocketRunner.exec(socket, inputStream, outputStream);
                    }
                }
            } catch(Throwable e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "ServerSocket: error accept", e);
                }
            }
        }while(SERVER != null && !SERVER.isClosed());
    }
}
