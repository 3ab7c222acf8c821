// Stand-in for the native P2P proxy kernel's JNI wrapper com.obrilor.proxy.FsProxyUtil (its native
// library is not here): no kernel runs, so start/reconnect report failure, no web-server port is
// published and requests get no answer.
package com.obrilor.proxy;

import java.io.ByteArrayOutputStream;

public class FsProxyUtil {
    private static final int STATUS_FAILED = 4;
    public static int mJniLogLevel;
    private static final FsProxyUtil sInstance = new FsProxyUtil();
    private final ByteArrayOutputStream mData = new ByteArrayOutputStream();

    public static FsProxyUtil getInstance() {
        return sInstance;
    }

    public int initialProxyAndService(String mac, String localIp, String logPath, String deviceId, int platform,
                                      String dumpPath, String playbackParam, String sourceTag, String extraParam,
                                      String userId, String deviceKey) {
        return STATUS_FAILED;
    }

    /** The lite (play-only) service of the kernel: no kernel here, so it fails. */
    public int initialLiteService(String cachePath, String channelPrefix) {
        return STATUS_FAILED;
    }

    /** The kernel's local play address of a hash: none without a kernel. */
    public String getPlayUrl(String deviceId, String hashId, String ext) {
        return "";
    }

    public int reconnectObrilorService(String localIp, String deviceId) {
        return -1;
    }

    public int releaseProxyAndService() {
        return 0;
    }

    public int setPrintKernelLog(boolean enable) {
        return 0;
    }

    public String syncSendRequest(String request) {
        return null;
    }

    public short getWebServerPort() {
        return 0;
    }

    public String getWebServerToken() {
        return "";
    }

    public synchronized void clear_data() {
        mData.reset();
    }

    public synchronized void append_data(byte[] buffer, int len) {
        mData.write(buffer, 0, len);
    }

    public synchronized FsTasksInfo decode_query_data() {
        mData.reset();
        FsTasksInfo info = new FsTasksInfo();
        info.setStatus(3);
        info.setResp_cmd(102);
        return info;
    }
}
