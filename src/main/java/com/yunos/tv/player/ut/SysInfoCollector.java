/*
 * Gathers device information on one background task and sends it as four custom analytics hits,
 * each under page "SysInfo" with event id 19999. The hits carry a license index read by
 * reflection, CPU frequencies with /proc/cpuinfo, /proc/meminfo, and /system/build.prop.
 * collectAll is the public entry point. Each collector builds its own map and sends it on its own.
 * A file that cannot be read reaches its hit as an empty string and does not stop the hits that
 * follow. readSysFile is the reader the three file collectors share.
 */
package com.yunos.tv.player.ut;

import com.yunos.tv.common.common.BackgroundExecutor;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.HashMap;

public class SysInfoCollector {
    public static void collectAll() {
        // Runs the four steps in order on a single background task, so the reflection and file
        // reads stay off the caller's thread.
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                SysInfoCollector.checkHaixinLicense();
                SysInfoCollector.collectCpuInfo();
                SysInfoCollector.collectMemInfo();
                SysInfoCollector.collectBuildProp();
            }
        });
    }

    private static void checkHaixinLicense() {
        // -1 is reported when the class or field cannot be found or read. The hit is sent either
        // way.
        int licenseIndex = -1;
        try {
            Class buildConfigClass = Class.forName("com.ju.app.main.BuildConfig");
            Field indexField = buildConfigClass.getDeclaredField("LICENSE_INDEX");
            indexField.setAccessible(true);
            // Reads the field as a static one. If it is an instance field, the call throws and the
            // catch leaves -1.
            licenseIndex = indexField.getInt(buildConfigClass);
            SLog.i("SysInfoCollector", "checkHaixinLicense licenseIndex=" + licenseIndex);
        } catch (Throwable th) {
            SLog.e("SysInfoCollector", "checkHaixinLicense failed");
        }
        HashMap<String, String> map = new HashMap();
        map.put("license_index", String.valueOf(licenseIndex));
        UtManager.getInstance().sendCustomHit("SysInfo", 19999, "haixin_license", map);
    }

    private static void collectCpuInfo() {
        // Frequencies come only from cpu0's cpufreq files. Any of them may be reported as an empty
        // string on devices where the file is missing or unreadable.
        String cpuCur = readSysFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_cur_freq");
        String cpuMax = readSysFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        String cpuMin = readSysFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
        String cpuInfo = readSysFile("/proc/cpuinfo");
        HashMap<String, String> map = new HashMap();
        map.put("cpuinfo_cur_freq", cpuCur);
        map.put("cpuinfo_max_freq", cpuMax);
        map.put("cpuinfo_min_freq", cpuMin);
        map.put("cpuinfo", cpuInfo);
        UtManager.getInstance().sendCustomHit("SysInfo", 19999, "sys_cpu_info", map);
    }

    private static void collectMemInfo() {
        String memInfo = readSysFile("/proc/meminfo");
        HashMap<String, String> map = new HashMap();
        map.put("meminfo", memInfo);
        UtManager.getInstance().sendCustomHit("SysInfo", 19999, "sys_mem_info", map);
    }

    private static void collectBuildProp() {
        String buildProp = readSysFile("/system/build.prop");
        HashMap<String, String> map = new HashMap();
        map.put("build_prop", buildProp);
        UtManager.getInstance().sendCustomHit("SysInfo", 19999, "sys_prop_info", map);
    }

    // Reads the whole file, joining its lines with "|".
    private static String readSysFile(String path) {
        // Each line is followed by "|", so lines "a" and "b" give "a|b|", and an empty file gives
        // "". If an error hits mid-read, the lines already appended are still returned, so the
        // result can be partial.
        StringBuilder result = new StringBuilder();
        RandomAccessFile reader = null;
        if (OTTPlayer.isDebug()) {
            SLog.i("SysInfoCollector", "readSysFile " + path);
        }
        try {
            reader = new RandomAccessFile(path, "r");
            String line = reader.readLine();
            while (line != null) {
                result.append(line).append("|");
                line = reader.readLine();
            }
            // A failed close is only logged. The text already read is still returned.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    SLog.e("SysInfoCollector", "close reader error" + e);
                }
            }
        } catch (Exception e2) {
            SLog.e("SysInfoCollector", "readSysFile error " + e2);
            // After a failed open, reader is still null and there is nothing to close. After a
            // failed read, it is closed here.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e3) {
                    SLog.e("SysInfoCollector", "close reader error" + e3);
                }
            }
        } catch (Throwable th) {
            // Throwables that are not Exceptions, such as Errors, close the file and are rethrown
            // out of the background task.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                    SLog.e("SysInfoCollector", "close reader error" + e4);
                }
            }
            throw th;
        }
        return result.toString();
    }
}
