package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class RuntimeConfig {

    //播放器倍速
    public static boolean USE_SPEED_MULTIPLIER = false;
    /**
     * Starts at 0.0 until resetConfig or speedMultiplier sets it.
     */
    public static float SPEED_MULTIPLIER;

    public static void resetConfig() {
        USE_SPEED_MULTIPLIER = false;
        SPEED_MULTIPLIER = 1.0f;
    }

    /**
     * 播放器切换倍速
     */
    public static void speedMultiplier(boolean enableMultiplier, float speed) {
        if (!enableMultiplier) {
            speed = 1.0f;
        }
        // Speeds under 0.2 are raised to 0.2, so zero or negative input never reaches
        // SPEED_MULTIPLIER.
        if (speed < 0.2f) {
            speed = 0.2f;
        }
        // The memory manager is told only on a change of at least 0.01 and gets the old
        // multiplier, since SPEED_MULTIPLIER is overwritten just after.
        if (Math.abs(speed - SPEED_MULTIPLIER) >= 0.01f) {
            TsMemoryManager.speedMultiplierChanged(SPEED_MULTIPLIER);
        }
        SPEED_MULTIPLIER = speed;
        USE_SPEED_MULTIPLIER = enableMultiplier;
    }

    private static class SystemMemory {
        private static int mSystemMemory = -2;

        public static int getLevel() {
            // -2 marks "not yet read"; once checkLevel runs it stores -1 to 4, so /proc/meminfo is
            // read at most once and later calls skip the lock.
            if (mSystemMemory != -2) {
                return mSystemMemory;
            }
            return checkLevel();
        }

        // Reads MemTotal (in KB) from /proc/meminfo and maps it to a level from -1 to 4
        private synchronized static int checkLevel() {
            // Checked again under the lock so a second thread waiting here returns the stored
            // level instead of reading the file again.
            if (mSystemMemory != -2) {
                return mSystemMemory;
            }
            int memoryNumber = -1;
            BufferedReader reader = null;
            FileInputStream is = null;
            Throwable th = null;
            try {
                File f = new File("/proc/meminfo");
                is = new FileInputStream(f);
                reader = new BufferedReader(new InputStreamReader(is));
                String line;
                String memTotal = null;
                while ((line = reader.readLine()) != null) {
                    String mline = line.toUpperCase();
                    if (ShuttleLog.isPrintD()) {
                        PLg.i("RuntimeConfig", "line=" + mline);
                    }
                    if (!mline.startsWith("MEMTOTAL:")) {
                        continue;
                    }
                    // Skips the 9 characters of "MEMTOTAL:".
                    String sub = mline.substring(9).trim();
                    if (sub.endsWith("KB")) {
                        memTotal = sub.substring(0, sub.length() - 2).trim();
                    }
                    break;
                }
                if (memTotal != null) {
                    try {
                        memoryNumber = Integer.parseInt(memTotal);
                    } catch (Throwable e) {
                    }
                }
                reader.close();
                is.close();
                if (ShuttleLog.isPrintD()) {
                    PLg.i("RuntimeConfig", "system memory size=" + memoryNumber + " KB");
                }
            } catch (Throwable t) {
                th = t;
            }
            if (th != null && ShuttleLog.isPrintE()) {
                PLg.e("RuntimeConfig", "fail to read system memory size", th);
            }
            // MemTotal is in KB, so each bound is MB times 1024: 512 MB = 524288 KB gives level 0,
            // 2 GB falls to level 4. A missing line, a value without a KB suffix or a parse
            // failure all leave -1.
            if (memoryNumber <= 0) {
                mSystemMemory =  -1;
            } else if (memoryNumber <= 512 * 1024) {
                mSystemMemory = 0;
            } else if (memoryNumber <= 768 * 1024) {
                mSystemMemory = 1;
            } else if (memoryNumber <= 1024 * 1024) {
                mSystemMemory = 2;
            } else if (memoryNumber <= 1536 * 1024) {
                mSystemMemory = 3;
            } else {
                mSystemMemory = 4;
            }
            return mSystemMemory;
        }
    }

    public static int getMemoryLevel() {
        return SystemMemory.getLevel();
    }
}
