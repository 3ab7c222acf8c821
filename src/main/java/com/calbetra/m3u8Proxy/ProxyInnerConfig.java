/*
 * Holds the proxy's internal constants: URL markers matched in segment URLs, string event codes
 * for notifications, and debug switches. Each switch is read once from a system property when the
 * class loads. Each can also be turned on at runtime through the ACCS_DEBUG_PROP bitmask, which
 * changeDebugPro sets and a scheduled task clears. Every isXxx getter returns true when either
 * source enables it; DRM_ENABLED has no bitmask counterpart.
 */
package com.calbetra.m3u8Proxy;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * proxy内部配置
 */
public class ProxyInnerConfig {

    // ts是否加密匹配
    public static final String PROXY_ACTION_TS_MATCH = "&tpk=";

    // ts是chunked类型
    public static final String PROXY_EXTRA_TS_CHUNKED = "100003";
    // 请求url响应超时
    public static final String PROXY_EXTRA_TS_TIMEOUT = "100004";
    // 切换
    public static final String PROXY_EXTRA_TS_SWITCH_SOURCE = "100005";
    // 非加密视频响应返回数据不是ts类型
    public static final String PROXY_EXTRA_TS_NODRM_NOTS = "100006";
    // drm视频ecm失败[drm获取ekey失败]
    public static final String PROXY_EXTRA_TS_DRM_ECMDATA_ERROR = "100001";
    // ts数据校验失败
    public static final String PROXY_EXTRA_TS_DATA_ERROR = "100010";
    // ts数据写入异常
    public static final String PROXY_EXTRA_TS_WRITE_ERROR = "100011";
    // p2p事件
    public static final String INNER_EXTRA_PP2P_EVENT = "100000";
    // ts是否为直播
    public static final String PROXY_ACTION_TS_IS_LIVE = "&tpl=1";

    // drm视频响应数据解析失败
    public static final String PROXY_EXTRA_TS_DRM_DECRYPT_ERROR = "100002";

    // file协议匹配
    public static final String PROXY_FILE_PROTOCOL = "file://";
    // https协议匹配
    public static final String HTTPS_MATCH = "https://";
    // ts分片序号
    public static final String PROXY_ACTION_TS_SEG_NO = "&psn=";
    // m3u8下载失败
    public static final String PROXY_EXTRA_FILE_M3U8_REQ_ERROR = "100100";
    // ts请求成功开始下载
    public static final String PROXY_EXTRA_FILE_TS_REQ_OK = "100101";
    // ts请求失败
    public static final String PROXY_EXTRA_FILE_TS_REQ_ERROR = "100102";

    /**
     * Only the exact, case-sensitive string "true" enables a switch, so "1" or "TRUE" leave it
     * off; this one defaults to on when the property is unset, the others to off.
     */
    public static final boolean DRM_ENABLED = "true".equals(SysProp.get("debug.proxy.drm", "true"));
    public static final boolean DEBUG = "true".equals(SysProp.get("debug.proxy.debug", "false"));
    public static final boolean DEBUGTS = "true".equals(SysProp.get("debug.proxy.ts.debug", "false"));
    public static final boolean DEBUGSEND = "true".equals(SysProp.get("debug.proxy.send.debug", "false"));
    public static final boolean DEBUGDLOAD = "true".equals(SysProp.get("debug.proxy.dload.debug", "false"));
    public static final boolean DEBUGDRM = "true".equals(SysProp.get("debug.proxy.drm.debug", "false"));
    // 模拟接口卡顿
    public static final boolean DEBUG_BLOCK = "true".equals(SysProp.get("debug.proxy.block", "false"));
    //本地缓存
    public static final boolean LOCAL_FILE = "true".equals(SysProp.get("debug.proxy.p2pcache.local.file", "false"));
    // 打开pp2p调试信息
    public static final boolean P2P_DEBUG = "true".equals(SysProp.get("debug.proxy.pp2p.debug", "false"));
    public static final boolean P2P_DEBUG_EVN = "true".equals(SysProp.get("debug.proxy.pp2p.set.evn", "false"));
    public static final boolean P2P_DEBUG_HOT = "true".equals(SysProp.get("debug.proxy.pp2p.hot.test", "false"));
    public static final boolean P2P_DEBUG_UT_LOG = "true".equals(SysProp.get("debug.proxy.pp2p.ut.log", "false"));
    // CDN IP出错/卡顿调试
    public static final boolean DEBUG_CDN_IP_CATON = "true".equals(SysProp.get("debug.proxy.caton.ip", "false"));

    /**
     * One bit per switch, from 1 (D_D) up to 512 (D_CDNIP). A mask of 33 (1 + 32) makes isDebug
     * and isP2pDebug return true.
     */
    private static final int D_D = 1;
    private static final int D_TS = 1 << 1;
    private static final int D_SEND = 1 << 2;
    private static final int D_DLOAD = 1 << 3;
    private static final int D_DRM = 1 << 4;
    private static final int D_P2P_D = 1 << 5;
    private static final int D_P2P_EVN = 1 << 6;
    private static final int D_P2P_HOT = 1 << 7;
    private static final int D_P2P_UTLOG = 1 << 8;
    private static final int D_CDNIP = 1 << 9;

    public static boolean isDebug() {
        return DEBUG || (ACCS_DEBUG_PROP & D_D) != 0;
    }
    public static boolean isDebugTs() {
        return DEBUGTS || (ACCS_DEBUG_PROP & D_TS) != 0;
    }
    public static boolean isDebugSend() {
        return DEBUGSEND || (ACCS_DEBUG_PROP & D_SEND) != 0;
    }
    public static boolean isDebugDload() {
        return DEBUGDLOAD || (ACCS_DEBUG_PROP & D_DLOAD) != 0;
    }
    public static boolean isDebugDrm() {
        return DEBUGDRM || (ACCS_DEBUG_PROP & D_DRM) != 0;
    }
    // 是否开启pp2p的log打印
    public static boolean isP2pDebug() {
        return P2P_DEBUG || (ACCS_DEBUG_PROP & D_P2P_D) != 0;
    }
    public static boolean isP2pDebugEvn() {
        return P2P_DEBUG_EVN || (ACCS_DEBUG_PROP & D_P2P_EVN) != 0;
    }
    // 测试热点数据缓存
    public static boolean isP2pDebugHot() {
        return P2P_DEBUG_HOT || (ACCS_DEBUG_PROP & D_P2P_HOT) != 0;
    }
    public static boolean isP2pDebugUtLog() {
        return P2P_DEBUG_UT_LOG || (ACCS_DEBUG_PROP & D_P2P_UTLOG) != 0;
    }
    public static boolean isDebugCdnIp() {
        return DEBUG_CDN_IP_CATON || (ACCS_DEBUG_PROP & D_CDNIP) != 0;
    }

    /**
     * Read by every isXxx getter, written by changeDebugPro, and reset to 0 by the task it
     * schedules on ThreadPool.
     */
    private static int ACCS_DEBUG_PROP = 0;
    // 临时打开调试开关，到期(至少一分钟)后自动复位
    public static void changeDebugPro(int prop, long validTimes) {
        // Replaces the whole mask rather than adding bits; a reset scheduled by an earlier call
        // still fires at its own time and clears whatever mask is set by then.
        ACCS_DEBUG_PROP = prop;
        // Enforces a minimum lifetime of one minute: 10000 becomes 60000, 0 or a negative value
        // also becomes 60000, and 120000 stays as given.
        final long delayTimes = (validTimes < 60000L) ? 60000L : validTimes;
        ThreadPool.schedule(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ACCS_DEBUG_PROP = 0;
                return null;
            }
        }, delayTimes, TimeUnit.MILLISECONDS);
    }
}
