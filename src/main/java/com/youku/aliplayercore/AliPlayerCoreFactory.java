/*
 * Loads the native firekylin library once and gates every native-backed factory method on the
 * static flag that initNative sets. Callers are expected to run initNative first: until it
 * succeeds, createAliPlayerCore and getNativeVersion return null, addNetcachePreloadTask returns
 * -1, and createConfigManager caches a mock. The static channel type set through setChannelType
 * picks the platform player class that createAndroidPlayer returns. Both config factory methods
 * share and return a single cached ConfigManager instance.
 */
package com.youku.aliplayercore;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.youku.aliplayercommon.utils.SystemPropertyUtils;
import com.youku.aliplayercore.android.AliPlayerCoreImpl;
import com.youku.aliplayercore.android.AndroidPlayer;
import com.youku.aliplayercore.android.AndroidPlayer2;
import com.youku.aliplayercore.android.HiMediaPlayerCore;
import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.impl.ConfigManagerImpl;
import com.youku.aliplayercore.config.impl.MockConfigManager;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.ut.UtReporter;
import com.youku.aliplayercore.utils.FileUtils;
import com.youku.aliplayercore.utils.Logger;

import java.io.File;

public class AliPlayerCoreFactory {
    private static final String TAG = "Ap_Core_" + AliPlayerCoreFactory.class.getSimpleName();

    private static ConfigManager configManager = null;
    /**
     * Only ever assigned true, inside initNative, so once a load succeeds every later check in
     * this class passes for the life of the process.
     */
    private static boolean sIsCoreLoaded = false;
    private static final String sLibfirekylin = "firekylin";
    private static final String sLibfirekylinso = "libfirekylin.so";
    private static final String sLibfirekylinSdcardSo = "libfirekylin_sdcard.so";
    /**
     * Public and static, so it can be changed directly as well as through setChannelType;
     * createAndroidPlayer reads it on each call.
     */
    public static ChannelType mChannelType = ChannelType.NORMAL;

    /**
     * Returns whether the library is loaded, which is true on a repeat call after an earlier
     * success and false on any device below API 16.
     */
    public static boolean initNative(Context context, String libDir) {
        Logger.info(TAG, "AliPlayerCore Version: " + getVersion());
        Logger.debug(TAG, "mRunApiVersion: " + Build.VERSION.SDK_INT);
        if (!sIsCoreLoaded) {
            if (Build.VERSION.SDK_INT >= 16) {
                try {
                    // When the debug property is set, copy the library from external storage and load that copy
                    String debugSdcard = SystemPropertyUtils.getSystemProperty("debug.aliplayer.sdcard_so");
                    if (debugSdcard.equalsIgnoreCase("1") || debugSdcard.equalsIgnoreCase("true")) {
                        Logger.debug(TAG, "trying to load lib from sdcard");
                        String sdcardStatus = Environment.getExternalStorageState();
                        if (sdcardStatus.equals("mounted")) {
                            File externalStorage = Environment.getExternalStorageDirectory();
                            if (externalStorage != null) {
                                String sdcardPath = externalStorage.toString();
                                if (!sdcardPath.endsWith("/")) {
                                    sdcardPath = sdcardPath + "/";
                                }
                                sdcardPath = sdcardPath + sLibfirekylinso;
                                // The copy goes into the app's private "libs" directory under a
                                // name distinct from the packaged library.
                                File localSoTempFile = new File(context.getDir("libs", 0), sLibfirekylinSdcardSo);
                                // Loads the copy only when a file exists at sdcardPath and
                                // FileUtils.copyFile returns 0; otherwise the flag stays false and
                                // the packaged library is loaded below.
                                if (!(!FileUtils.fileExists(sdcardPath) || FileUtils.copyFile(localSoTempFile.getAbsolutePath(), sdcardPath) != 0)) {
                                    System.load(localSoTempFile.getAbsolutePath());
                                    sIsCoreLoaded = true;
                                    Logger.debug(TAG, "load lib from sdcard successfully: " + sdcardPath);
                                }
                            }
                        }
                    }
                    // Reached when the debug property is off, storage is not mounted, or the copy
                    // step did not succeed.
                    if (!sIsCoreLoaded) {
                        Logger.debug(TAG, "loadLibrary: firekylin from app");
                        System.loadLibrary(sLibfirekylin);
                        sIsCoreLoaded = true;
                    }
                } catch (Throwable th2) {
                    try {
                        Logger.debug(TAG, "so load failed, try to loadLibrary: firekylinfrom app");
                        System.loadLibrary(sLibfirekylin);
                        sIsCoreLoaded = true;
                    } catch (Throwable th3) {
                        th3.printStackTrace();
                        // When both attempts fail, the failure is reported and sIsCoreLoaded stays
                        // false.
                        UtReporter.report(ApcModuleType.ModuleType_Ali_Player.getModuleId(), "AliPlayer_So_Load_Fail");
                    }
                }
            }
            Logger.debug(TAG, "load so: " + sIsCoreLoaded);
        }
        return sIsCoreLoaded;
    }

    public static AliPlayerCore createAliPlayerCore(Context context) {
        if (sIsCoreLoaded) {
            return new AliPlayerCoreImpl(context);
        }
        return null;
    }

    public static AliPlayerCore createAliPlayerCore(Context context, boolean isUseH264SoftwareDec) {
        if (sIsCoreLoaded) {
            return new AliPlayerCoreImpl(context, isUseH264SoftwareDec);
        }
        return null;
    }

    public static AliPlayerCore createAndroidPlayer(Context context) {
        // XIAOMI gets AndroidPlayer2 and HAIXIN gets HiMediaPlayerCore; NORMAL and HUAWEI both
        // fall through to AndroidPlayer.
        if (mChannelType == ChannelType.XIAOMI) {
            return new AndroidPlayer2(context);
        }
        if (mChannelType == ChannelType.HAIXIN) {
            return new HiMediaPlayerCore();
        }
        return new AndroidPlayer();
    }

    public static void setChannelType(ChannelType types) {
        mChannelType = types;
    }

    public static ConfigManager createConfigManager() {
        synchronized (AliPlayerCoreFactory.class) {
            // Whichever config factory runs first fixes the instance: calling this before
            // initNative succeeds caches a MockConfigManager that is never replaced.
            if (configManager == null) {
                if (sIsCoreLoaded && Build.VERSION.SDK_INT >= 16) {
                    configManager = new ConfigManagerImpl();
                } else {
                    Logger.error(TAG, "use mockconfig:" + sIsCoreLoaded);
                    configManager = new MockConfigManager();
                }
            }
            return configManager;
        }
    }

    /**
     * Shares the cached instance with createConfigManager, so it returns a ConfigManagerImpl if
     * that one was created first.
     */
    public static ConfigManager createMockConfigManager() {
        synchronized (AliPlayerCoreFactory.class) {
            if (configManager == null) {
                configManager = new MockConfigManager();
            }
            return configManager;
        }
    }

    public static String getNativeVersion() {
        if (sIsCoreLoaded) {
            return AliPlayerCoreNative.getVersion();
        }
        return null;
    }

    public static String getVersion() {
        return "2.0.0.7.2";
    }

    public static long getLastDownloadSpeed() {
        return InfoExtend.getLastDownloadSpeed();
    }

    /**
     * Forwards both strings to the native call and returns its result, or -1 without calling it
     * when the library is not loaded.
     */
    public static int addNetcachePreloadTask(String taskName, String taskParamsJsonStr) {
        if (sIsCoreLoaded) {
            return AliPlayerCoreNative.addNetcachePreloadTask(taskName, taskParamsJsonStr);
        }
        Logger.info(TAG, "libfirekylin has not been loaded, can not call addNetcachePreloadTask");
        return -1;
    }
}
