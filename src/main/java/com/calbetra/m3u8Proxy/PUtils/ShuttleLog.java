/*
 * Decides log verbosity for the proxy and keeps P2pLogger's level in step. An override from
 * changeLevelAccs takes precedence for a limited time, after which a scheduled task clears it.
 * Otherwise a base level is used, set by changeLevelOrange or derived from OTTPlayer's flags and
 * recomputed whenever the debug flag changes.
 */
package com.calbetra.m3u8Proxy.PUtils;

import com.calbetra.m3u8Proxy.ThreadPool;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.p2p.P2pLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 日志管理类
 * 分为VEIW,调试Debug,信息INFO,告警Warn,错误Error等五个级别
 * 通过设置LEVEL变量 屏蔽部分日志打印
 */

public class ShuttleLog {

    // 显示级别（小于该级别的日志将不显示，V < D < I < W < E）

    private final static int LEVEL_V = 0; // -----> VERBOSE

    private final static int LEVEL_D = 1; // -----> Debug

    private final static int LEVEL_I = 2; // -----> INFO

    private final static int LEVEL_W = 3; // -----> WARN

    private final static int LEVEL_E = 4; // -----> ERROR

    private static int ACCS_LEVEL = -1; //该值小于0时按照原来的流程。2:INFO级别，1：DEBUG级别，0：VERBOSE级别

    private static int LEVEL = -1; //orange配置的级别
    private static boolean IS_DEBUG = false;

    /**
     * Third-party builds get VERBOSE, debug builds DEBUG, and others INFO. A stored base level is
     * reused only while IS_DEBUG matches the current flag, so toggling debug re-derives it and
     * replaces a value from changeLevelOrange.
     */
    private static int getLevel() {
        if (ACCS_LEVEL >= 0) {
            return ACCS_LEVEL;

        }
        if (LEVEL >= 0 && IS_DEBUG == ConstantWrapper.OTTPlayer.isDebug()) {
            return LEVEL;
        }
        IS_DEBUG = ConstantWrapper.OTTPlayer.isDebug();
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            LEVEL = LEVEL_V;
        } else if (ConstantWrapper.OTTPlayer.isDebug()) {
            LEVEL = LEVEL_D;
        } else {
            LEVEL = LEVEL_I;
        }

        P2pLogger.setLevel(LEVEL);
        return LEVEL;
    }

    /**
     * A check passes when the effective level is at or below its threshold; at INFO (2), I, W and
     * E print but D and V do not.
     */
    public static boolean isPrintE() {
        return getLevel() <= LEVEL_E;
    }

    public static boolean isPrintW() {
        return getLevel() <= LEVEL_W;
    }

    public static boolean isPrintI() {
        return getLevel() <= LEVEL_I;
    }

    public static boolean isPrintD() {
        return getLevel() <= LEVEL_D;
    }

    public static boolean isPrintV() {
        return getLevel() <= LEVEL_V;
    }

    /**
     * 支持的修改日志级别且在指定有效期生效:
     * 1. level:    小于0 恢复原来的日志级别。0：VERBOSE级别，1：DEBUG级别，2：INFO级别
     * 2. validtime 有效期，单位：毫秒。 < 60秒，为60秒。到期后恢复原来的日志级别。
     */
    public static void changeLevelAccs(final int level, long validtime) {
        // Each call schedules its own reset task, and each reset clears whatever override is
        // active when it fires.
        ACCS_LEVEL = level;
        if (ACCS_LEVEL < 0) {
            P2pLogger.setLevel(LEVEL);
        } else {
            P2pLogger.setLevel(ACCS_LEVEL);
        }

        // Durations under 60,000 ms are raised to it, so 5000 becomes 60000.
        if (validtime < 60 * 1000) {
            validtime = 60 * 1000;
        }

        ThreadPool.schedule(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Any negative value makes getLevel fall back to the base level.
                    ACCS_LEVEL = -2;
                    P2pLogger.setLevel(LEVEL);

                    return null;
                }
            },
            validtime, TimeUnit.MILLISECONDS);
    }

    /**
     * Pushes the level to P2pLogger only when no override is active; a negative value makes
     * getLevel derive the level again.
     */
    public static void changeLevelOrange(int level) {
        LEVEL = level;
        if (ACCS_LEVEL < 0) {
            P2pLogger.setLevel(LEVEL);
        }
    }
}
