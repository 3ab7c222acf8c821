package com.obrilor.proxy;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

public class LocalProxyClient {
    private static LocalProxyClient instance = null;

    public static LocalProxyClient getInstance() {
        if(instance == null) {
            instance = new LocalProxyClient();
        }
        return instance;
    }

    private String clientName;
    /**
     * Port of the local web server, written only by connect; every request URL is built from it,
     * so the other request methods depend on connect having run.
     */
    private short port;

    private LocalProxyClient() {
    }

    public void log(String info) {
        ProxyResponses.initInfo(info);
    }

    //与本地代理连接
    public int connect(String clientName, String appVer) {
        this.clientName = clientName;
        //等待web服务启动
        port = waitForPort();
        // A port of 0 means none was published within the wait and is reported as -5; otherwise
        // the hello result, 0 or -1, is passed back.
        if (port == 0) {
            return -5;
        } else {
            return sendHello(appVer);
        }
    }

    /**
     * Returns 0 only for HTTP 200 with a Server header starting with "ObrilorService", and -1 for
     * anything else, including any exception.
     */
    private int sendHello(String appVer) {
        HttpURLConnection conn = null;
        try {
            // appVer is URL-encoded so spaces or '&' in it cannot split the query string.
            String url = String.format("http://127.0.0.1:%d/hello?ver=%s", port, URLEncoder.encode(appVer, "UTF-8"));
            // Proxy.NO_PROXY keeps this loopback request away from any proxy configured on the
            // device.
            conn = (HttpURLConnection) (new URL(url).openConnection(Proxy.NO_PROXY));
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Close");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(10000);
            conn.connect();
            // The body is read to the end and discarded; only the status code and the Server
            // header decide the result.
            InputStream inputStream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder contentBuilder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                contentBuilder.append(line);
                line = reader.readLine();
            }
            reader.close();
            int statusCode = conn.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                String responseServer = conn.getHeaderField("Server");
                if (responseServer.startsWith("ObrilorService")) {
                    return 0;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns the text extracted by ProxyResponses on success, otherwise a small JSON status: 1
     * when any exception occurs, 2 for a non-200 reply, 3 when the length is unknown or the
     * received byte count differs from Content-Length.
     */
    public String sendCommand(String cmd){
        HttpURLConnection conn = null;
        try {
            String url = String.format("http://127.0.0.1:%d/command", port);
            conn = (HttpURLConnection) (new URL(url).openConnection(Proxy.NO_PROXY));
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Close");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
            String token = FsProxyUtil.getInstance().getWebServerToken();
            // Only the data part is URL-encoded; the token is appended as is. writeBytes writes
            // just the low byte of each char, which matches the ASCII output of URLEncoder.
            String bodyStr = "data=" + URLEncoder.encode(cmd, "UTF-8") + "&token=" + token;
            outputStream.writeBytes(bodyStr);
            outputStream.flush();
            outputStream.close();
            int statusCode = conn.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // getContentLength gives -1 when the reply carries no Content-Length header, and
                // that case is answered with status 3 without reading the body.
                int total = conn.getContentLength();
                if (total != -1) {

                    InputStream inputStream = conn.getInputStream();
                    int len = 0;
                    byte buffer[] = new byte[1024];
                    int receive_total = 0;
                    // The builder is pre-sized to the announced length, since the whole body is
                    // appended in one step after reading.
                    StringBuilder sb = new StringBuilder(total);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    len = inputStream.read(buffer);
                    while (len != -1) {
                        // Raw bytes are collected first and decoded once with the platform
                        // charset, so a multibyte character split across two reads stays whole.
                        bytes.write(buffer, 0, len);
                        receive_total += len;
                        len = inputStream.read(buffer);
                    }
                    inputStream.close();
                    sb.append(new String(bytes.toByteArray()));
                    // Example: Content-Length 2048 read as 1024 + 1024 bytes gives 2048 and is
                    // extracted; if the stream ends after 1500 bytes, status 3 is returned.
                    if (receive_total == total) {
                        String contentStr = ProxyResponses.extractResp(sb);
                        return contentStr;
                    } else {
                        return "{\"status\": 3}";
                    }
                } else {
                    return "{\"status\": 3}";
                }
            } else {
                return "{\"status\": 2}";
            }
        } catch (Exception e) {
            return "{\"status\": 1}";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * sendTaskCommand 发送查询信息到代理，并解析返回数据
     * data 查询时的信息
     */
    public FsTasksInfo sendTaskCommand(String data) {
        // Every failure path sets resp_cmd 102. Status is 1 for an exception and 3 for a non-200
        // reply, an unknown length or a short read, whereas sendCommand reports a non-200 reply as
        // 2.
        FsTasksInfo resultInfo;
        HttpURLConnection conn = null;
        try {
            String url = String.format("http://127.0.0.1:%d/command", port);
            conn = (HttpURLConnection) (new URL(url).openConnection(Proxy.NO_PROXY));
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Close");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Shorter timeouts than the other requests, 2 s to connect and 5 s to read, so a task
            // query fails quickly.
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
            String token = FsProxyUtil.getInstance().getWebServerToken();
            String bodyStr = "data=" + URLEncoder.encode(data, "UTF-8") + "&token=" + token;
            outputStream.writeBytes(bodyStr);
            outputStream.flush();
            outputStream.close();
            int statusCode = conn.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                int total = conn.getContentLength();
                if (total != -1) {
                    InputStream inputStream = conn.getInputStream();
                    int len = 0;
                    byte buffer[] = new byte[1024];
                    int receive_total = 0;
                    // The reply bytes go into a buffer held by the FsProxyUtil singleton, so it is
                    // cleared first and decode_query_data sees only this reply.
                    FsProxyUtil.getInstance().clear_data();
                    len = inputStream.read(buffer);
                    while (len != -1) {
                        FsProxyUtil.getInstance().append_data(buffer, len);
                        receive_total += len;
                        len = inputStream.read(buffer);
                    }
                    inputStream.close();
                    if (receive_total == total) {
                        // Decoding happens only when exactly Content-Length bytes arrived.
                        resultInfo = FsProxyUtil.getInstance().decode_query_data();
                    } else {
                        // A short read leaves partial bytes in the shared buffer, so they are
                        // cleared before the failure result is built.
                        FsProxyUtil.getInstance().clear_data();
                        resultInfo = new FsTasksInfo();
                        resultInfo.setStatus(3);
                        resultInfo.setResp_cmd(102);
                    }
                } else {
                    resultInfo = new FsTasksInfo();
                    resultInfo.setStatus(3);
                    resultInfo.setResp_cmd(102);
                }
            } else {
                resultInfo = new FsTasksInfo();
                resultInfo.setStatus(3);
                resultInfo.setResp_cmd(102);
            }
        } catch (Exception e) {
            resultInfo = new FsTasksInfo();
            resultInfo.setStatus(1);
            resultInfo.setResp_cmd(102);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resultInfo;
    }


    public int checkStatus() {
        // Returns 0 unconditionally and sends no request.
        return 0;
    }

    public int setDebugMode(boolean mode) {
        int ret = 0;
        try {
            int oper_type = 0;
            if(mode) {
                oper_type = 1;
            } else {
                oper_type = 0;
            }
            String url = String.format("http://127.0.0.1:%d/debug?cmd=2&oper_type=" + oper_type, port);
            HttpURLConnection conn = (HttpURLConnection) (new URL(url).openConnection(Proxy.NO_PROXY));
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Close");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // getInputStream sends the GET. The body is read and ignored.
            InputStream inputStream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder contentBuilder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                contentBuilder.append(line);
                line = reader.readLine();
            }
            reader.close();
            int statusCode = conn.getResponseCode();
            // Only a non-200 status, or an exception on the way, changes the result to -1.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                ret = -1;
            }
        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }

    //等待web服务启动
    private short waitForPort() {
        // Polls every 20 ms for up to 10 s, about 500 checks at most. An interrupt stops the wait
        // early and returns the last value read, which is 0 if no port was published.
        long begin = System.currentTimeMillis();
        short port = FsProxyUtil.getInstance().getWebServerPort();
        while (port == 0 && (System.currentTimeMillis() - begin < 10000L)) {
            try {
                port = 0;
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            port = FsProxyUtil.getInstance().getWebServerPort();
        }
        return port;
    }

}
