package com.obrilor.proxy;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FsAsynSendRequestThread implements Runnable {
    /**
     * Holds the handshake connection first, then is replaced by each request's connection in run;
     * release disconnects whichever was set last.
     */
    private HttpURLConnection conn;
    private FsAsynProcessResponseThread processResp;
    private Thread processRespThread;

    private String webserverIp;
    private short webserverPort;
    /**
     * Sent as the fun field and incremented once per posted request without reset, so the first
     * request sends 0, the next 1, and so on.
     */
    private long callbackID;

    /**
     * reqList is shared with callers and touched only under this object's lock; sendList is used
     * only by the run thread, so posting needs no lock.
     */
    private List<FsAsynMessage> reqList;
    private List<FsAsynMessage> sendList;

    public FsAsynSendRequestThread(String ip, short port) {
        super();
        webserverIp = ip;
        webserverPort = port;

        callbackID = 0;

        // create list
        reqList = new LinkedList<FsAsynMessage>();
        sendList = new LinkedList<FsAsynMessage>();
    }

    /**
     * Handshake with the local service: returns 0 only for HTTP 200 with a Server header starting
     * "ObrilorService"; any exception, a missing Server header included, returns -1.
     */
    private int initConnect(String client) {
        int ret = -1;
        try {
            String reqPath = String.format("http://127.0.0.1:%d/hello?ver=%s", webserverPort,
                    URLEncoder.encode(client, "UTF-8"));

            URL url = new URL(reqPath);
            // NO_PROXY keeps the loopback handshake away from any configured proxy; the requests
            // in run open connections without this argument.
            conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(10000);
            conn.connect();

            // read data
            InputStream is = conn.getInputStream();
            // The body is drained and discarded; getInputStream throws IOException for an error
            // status, which leaves ret at -1.
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuilder response = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
                    && conn.getHeaderField("Server").startsWith("ObrilorService")) {
                ret = 0;
            }
        } catch (Exception e) {}
        return ret;
    }

    public int start(String client) {
        if (initConnect(client) == 0) {
            processResp = new FsAsynProcessResponseThread();
            processRespThread = new Thread(processResp);
            processRespThread.start();

            return 0;
        }

        return -1;
    }

    /**
     * Waits at most one second for the interrupted response thread to end, then returns 0 whether
     * or not it has.
     */
    public int release() {
        conn.disconnect();

        if (null != processRespThread && processRespThread.isAlive()) {
            processRespThread.interrupt();
            try {
                processRespThread.join(1000);
            } catch (InterruptedException e) {
                // do nothing
            }
        }

        return 0;
    }

    /**
     * Only queues the message; it is posted on run's next pass, after at most about 20 ms plus the
     * time spent posting earlier entries.
     */
    public void asynSendRequest(FsCallBack cb, String message) {
        synchronized (this) {
            reqList.add(new FsAsynMessage(cb, message));
        }
    }

    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (this) {
                    // Moving the whole batch at once keeps the lock short, so asynSendRequest
                    // callers are not blocked while requests are on the network.
                    if (!reqList.isEmpty()) {
                        sendList.addAll(reqList);
                        reqList.clear();
                    }
                }

                // send and recv
                Iterator<FsAsynMessage> it = sendList.iterator();
                while (it.hasNext()) {
                    FsAsynMessage message = it.next();
                    try {
                        // Each message gets a new connection to webserverIp and webserverPort, not
                        // to the loopback address used by the handshake.
                        String reqPath = String.format("http://%s:%d/command", webserverIp, webserverPort);
                        URL url = new URL(reqPath);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn.setConnectTimeout(8000);
                        conn.setReadTimeout(10000);
                        conn.setUseCaches(false);
                        conn.setDoOutput(true);
                        conn.setDoInput(true);

                        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                        String token = FsProxyUtil.getInstance().getWebServerToken();
                        // Only data is URL-encoded, as UTF-8; fun carries the counter and token is
                        // appended as returned by FsProxyUtil.
                        out.writeBytes("data=" + URLEncoder.encode(message.getMessage(), "UTF-8") + "&fun="
                                + String.valueOf(callbackID++) + "&token=" + token);
                        out.flush();
                        out.close();

                        // get results
                        InputStream in = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder response = new StringBuilder();
                        String inputLine;

                        while ((inputLine = reader.readLine()) != null) {
                            response.append(inputLine);
                        }
                        reader.close();

                        // An IOException from connecting, writing or reading gives status 1, a
                        // non-200 code status 2, a 200 without Content-Length or with an unusable
                        // body status 3; otherwise the callback gets the URL-decoded resp value.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            int length = conn.getContentLength();
                            if (-1 == length) {
                                processResp.insertResponse(message.getCallBack(), "{\"status\": 3}");
                            } else {
                                if (response.length() == length) {
                                    // Only resp is passed on; fun is checked for presence and is
                                    // not compared with the counter that was sent.
                                    Map<String, String> resp = FsProxyCommon.parseParam(response.toString());
                                    // If the body lacks the fun or resp key, or either is empty,
                                    // the callback gets status 3.
                                    if (resp.get("fun") == null || resp.get("fun").isEmpty()
                                            || resp.get("resp") == null || resp.get("resp").isEmpty()) {
                                        processResp.insertResponse(message.getCallBack(), "{\"status\": 3}");
                                    } else {
                                        processResp.insertResponse(message.getCallBack(), URLDecoder.decode(
                                                resp.get("resp"), "UTF-8"));
                                    }
                                } else {
                                    // A body shorter or longer than Content-Length reports status
                                    // 3 and the message is not posted again.
                                    processResp.insertResponse(message.getCallBack(), "{\"status\": 3}");
                                    // the message is removed from the send list
                                    it.remove();
                                    // continue skips the shared it.remove() at the end of the
                                    // loop; calling remove a second time for the same element
                                    // would throw IllegalStateException.
                                    continue;
                                }
                            }
                        } else {
                            processResp.insertResponse(message.getCallBack(), "{\"status\": 2}");
                        }
                    } catch (IOException e) {
                        // Only IOException becomes status 1; a RuntimeException leaves run, and
                        // the finally block still calls release.
                        processResp.insertResponse(message.getCallBack(), "{\"status\": 1}");
                    }

                    // Every outcome except the length mismatch removes the message here, so each
                    // queued message is posted exactly once.
                    it.remove();
                }

                // An interrupt raised during this sleep, or already pending when it starts, throws
                // InterruptedException and ends the loop.
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            // do nothing
        } finally {
            // Stopping this thread therefore also stops the response thread; responses it has not
            // yet moved out of respList are not delivered.
            release();
        }
    }
}
