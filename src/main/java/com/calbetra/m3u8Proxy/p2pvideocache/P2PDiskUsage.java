/*
 * Decides whether the P2P video cache may run on this device's storage and how large it may grow,
 * keeping the results in static fields that other cache code reads. diskUsage works out three
 * values from bucket percentages, per-platform limits, and system-property or cloud-config
 * overrides: the space to leave free (DISK_KEEP_SIZE), the total disk size, and a first cache size
 * (P2PConstant.P2P_CACHE_SIZE). checkAvailableStorage and checkContinueDownload call diskUsage
 * first and then compare the cache directory's size and the free space against that reserve.
 * checkAvailableStorageByPlayingDestroy uses its own low-disk limits instead. Each check reports
 * through a statistics event that is sent at most once per process, built on a map that diskUsage
 * fills.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.PUtils.HardwardInfoUtil;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.m3u8Proxy.file.Files;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/**
 * All members are static, so these values are process-wide and each check overwrites them. Sizes
 * in the math are scaled by P2PConstant.P2P_DISK_BYTE, which the log messages label as G; in the
 * examples below, U is one such unit.
 */
public class P2PDiskUsage {

    private static final String TAG = "pp2pcache_P2PDiskUsage";
    /**
     * Total size of the storage the cache is on, as returned by HardwardInfoUtil and not scaled by
     * P2P_DISK_BYTE. Only diskUsage sets it, and the event reports it.
     */
    public static float DISK_TOTAL_SIZE = 0;
    /**
     * Event payload shared by two methods: diskUsage clears it and writes the storage and start
     * flags, then checkAndSendCacheDiskUsageEvent adds the remaining fields and sends it.
     */
    private static HashMap<String, String> extra = new HashMap<String, String>();
    /**
     * Space to leave free on the disk, scaled by P2P_DISK_BYTE. It starts at 0.5U and is
     * recomputed on each diskUsage call, never below 0.2U.
     */
    public static long DISK_KEEP_SIZE = (long) (0.5f * P2PConstant.P2P_DISK_BYTE);
    /**
     * Size of the cache directory measured by the last checkAvailableStorage call; no other method
     * here updates it.
     */
    public static long currentUsedSize = 0L;
    /**
     * Cleared after the first event is sent, so later checks in the same process send nothing.
     */
    private static boolean CAN_SEND_DISKUSAGE_EVENT = true;


    /**
     * Checks whether the cache directory may be used and adjusts the cache size to the free disk space.
     */
    public static boolean checkAvailableStorage(File saveDir) {
        // realStart is the result and is also read by the finally block. dirFlag stays true only
        // when saveDir is null, and saveDirCurrentSize stays 0 unless the directory was measured.
        boolean realStart = true;
        boolean dirFlag = true;
        float saveDirCurrentSize = 0;
        try {
            if (saveDir == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkAvailableStorage saveDir is null, false.");
                }
                // Sends the failure event here because the finally block would report realStart as
                // true. Once this call clears the send flag, the finally call does nothing.
                checkAndSendCacheDiskUsageEvent(false, true, false, 0);
                return false;
            }
            dirFlag = false;
            // diskUsage must run before the size math below, since it refreshes DISK_KEEP_SIZE and
            // sets the P2P_CACHE_SIZE that this method may then lower.
            if (!diskUsage()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkAvailableStorage diskUsage, false.");
                }
                checkAndSendCacheDiskUsageEvent(false, false, true, 0);
                return false;
            }
            long adJustDisk = DISK_KEEP_SIZE;
            long saveDirCurrentSize_tmp = Files.countTotalSizeDir(Arrays.asList(saveDir.listFiles()));
            saveDirCurrentSize = saveDirCurrentSize_tmp;
            currentUsedSize = saveDirCurrentSize_tmp;
            // freeUsedSize is in U, so multiplying by P2P_DISK_BYTE puts free space on the same
            // scale as the reserve and the directory size.
            float diskFreeSize = StorageUtils.freeUsedSize() * P2PConstant.P2P_DISK_BYTE;
            float canUsed = diskFreeSize - adJustDisk;
            // Lowers the cache limit to what the directory already holds plus what can still be
            // written above the reserve; it never raises it. Example: free 3U and reserve 0.5U
            // give canUsed 2.5U; with 1U cached and a limit of 5U, 3.5U < 5U, so the limit becomes
            // 3.5U.
            if (canUsed > 0 && saveDirCurrentSize_tmp + canUsed < P2PConstant.P2P_CACHE_SIZE) {
                P2PConstant.P2P_CACHE_SIZE = canUsed + saveDirCurrentSize_tmp;
            }
            // Example: free 0.4U with reserve 0.5U gives canUsed -0.1U. With 0.3U cached the sum
            // is 0.2U > 0, but 0.4U free is not above 0.5U, so the start is refused and part of
            // the cache is cleared.
            if (canUsed <= 0) {
                // No space left beyond the reserve: keep the existing cache only if enough disk is free
                if (saveDirCurrentSize_tmp > 0 &&
                        (canUsed + saveDirCurrentSize_tmp) > 0 &&
                        diskFreeSize > (long) (0.5f * P2PConstant.P2P_DISK_BYTE)) {
                    // The limit becomes the cached size minus the shortfall below the reserve. For
                    // example, 0.9U cached with canUsed -0.1U gives 0.8U, less than what is
                    // stored.
                    P2PConstant.P2P_CACHE_SIZE = canUsed + saveDirCurrentSize_tmp;
                    realStart = true;
                } else {
                    realStart = false;
                    // Runs only when the start is refused, freeing part of the existing cache.
                    P2PProxyCacheUtils.clearPartCache();
                }
            } else {
                realStart = true;
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkAvailableStorage P2PConstant.P2P_CACHE_SIZE(2) : "
                        + P2PConstant.P2P_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE
                        + " (G) ,adJustDisk : " + adJustDisk / P2PConstant.P2P_DISK_BYTE
                        + " (G), saveDirCurrentSize : " + saveDirCurrentSize_tmp / P2PConstant.P2P_DISK_BYTE
                        + " (G) ,diskFreeSize : " + diskFreeSize / P2PConstant.P2P_DISK_BYTE
                        + " (G) ,canUsed : " + canUsed / P2PConstant.P2P_DISK_BYTE
                        + " (G) ,realStart : " + realStart);
            }
            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkAvailableStorage saveDirCurrentSize(G) : " + saveDirCurrentSize_tmp / P2PConstant.P2P_DISK_BYTE + " saveDir : " + (saveDir == null ? "empty dri" : saveDir.getAbsolutePath()));
            }
        } catch (Exception e) {
            // Exceptions, including those from the size queries, are only printed; realStart keeps
            // the value it had when the exception was thrown.
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns, but sends only if no event has been
            // sent yet in this process.
            checkAndSendCacheDiskUsageEvent(realStart, dirFlag, false, saveDirCurrentSize);
        }
        return realStart;
    }

    /**
     * Checks whether hot videos may continue to be downloaded into the cache directory.
     */
    public static boolean checkContinueDownload(File saveDir) {
        // Stays false on every exit except a passing size test at the end, so any refusal or
        // exception means no further download.
        boolean canContinue = false;
        try {
            if (saveDir == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkContinueDownload saveDir is null, false.");
                }
                // Reports a missing directory. There is no finally block here, so exits after the
                // failure checks send no event.
                checkAndSendCacheDiskUsageEvent(false,true,false,0);
                return canContinue;
            }
            // Also refreshes DISK_KEEP_SIZE and P2P_CACHE_SIZE as a side effect, though this
            // method only reads the reserve.
            if (!diskUsage()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkContinueDownload diskUsage, false.");
                }
                checkAndSendCacheDiskUsageEvent(false,false,true,0);
                return canContinue;
            }
            // A non-empty debug system property takes precedence over the cloud config key, and
            // only the exact string "true" from either source allows continuing.
            String downloadControlValue = SysProp.get("debug.proxy.pp2p.cache.dc","");
            boolean continueDownload = "true".equals(TextUtils.isEmpty(downloadControlValue) ?
                    CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.cache.dcontinue", "")
                    : downloadControlValue);
            if (!continueDownload) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkContinueDownload continueDownload, false.");
                }
                return canContinue;
            }
            // Hot download is controlled by the server
            if (P2PHotVidMTop.getHotDownloadCtlByServer()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkContinueDownload isServerCtl, true.");
                }
                return canContinue;
            }
            long adJustDisk = DISK_KEEP_SIZE;
            long saveDirCurrentSize_tmp = Files.countTotalSizeDir(Arrays.asList(saveDir.listFiles()));
            float diskFreeSize = StorageUtils.freeUsedSize() * P2PConstant.P2P_DISK_BYTE;
            float canUsed = diskFreeSize - adJustDisk;
            // Continue only while the directory uses less than half of the space above the
            // reserve. Example: free 4U and reserve 1U give canUsed 3U; 1U cached is below 1.5U,
            // so true, while 2U cached gives false. P2P_CACHE_SIZE is not changed here.
            if (canUsed > 0 && saveDirCurrentSize_tmp < canUsed / 2) {
                canContinue = true;
            }
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkContinueDownload P2PConstant.P2P_CACHE_SIZE(2) : "
                        + P2PConstant.P2P_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE
                        + " (G) ,adJustDisk : " + adJustDisk / P2PConstant.P2P_DISK_BYTE
                        + " (G), saveDirCurrentSize : " + saveDirCurrentSize_tmp / P2PConstant.P2P_DISK_BYTE
                        + " (G) ,diskFreeSize : " + diskFreeSize / P2PConstant.P2P_DISK_BYTE
                        + " (G) ,canUsed : " + canUsed / P2PConstant.P2P_DISK_BYTE
                        + " (G) ,realStart : " + canContinue
                        + " ,dcontinue : " + continueDownload);
            }
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkContinueDownload saveDirCurrentSize(G) : " + saveDirCurrentSize_tmp / P2PConstant.P2P_DISK_BYTE + " saveDir : " + (saveDir == null ? "empty dri" : saveDir.getAbsolutePath()));
            }
        } catch (Exception e) {
            // Any exception returns false.
            e.printStackTrace();
        }
        return canContinue;
    }

    /**
     * Checks the available storage when playback is destroyed, using the low-disk limits.
     */
    public static boolean checkAvailableStorageByPlayingDestroy(File saveDir) {
        // Does not call diskUsage, so DISK_KEEP_SIZE and P2P_CACHE_SIZE are neither read nor
        // changed. It works on P2P_PLAY_DESTROY_CACHE_SIZE with its own reserve.
        boolean realStart = true;
        boolean dirFlag = false;
        float saveDirCurrentSize = 0;
        try {
            if (saveDir == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkAvailableStorage saveDir is null, false.");
                }
                // Marks the missing directory for the event sent by the finally block.
                dirFlag = true;
                return false;
            }
            String downloadControlValue = SysProp.get("debug.proxy.pp2p.cache.ldisk","");
            // The low-disk cache size comes from the cloud config, with a default of 0.28U. Any
            // non-empty debug property sets it to 0 instead of reading the config.
            P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE = TextUtils.isEmpty(downloadControlValue) ?
                    CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.low.disk", (long) (0.28f * P2PConstant.P2P_DISK_BYTE))
                    : 0;
            String reValue = SysProp.get("debug.proxy.pp2p.ldisk.rem","");
            // Reserve for this check, defaulting to 0.1U, which is below the 0.2U floor of
            // DISK_KEEP_SIZE. A non-empty debug property sets it to 0.
            long adJustDisk = TextUtils.isEmpty(reValue) ?
                    CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.low.remain", (long) (0.1f * P2PConstant.P2P_DISK_BYTE))
                    : 0;
            long saveDirCurrentSize_tmp = Files.countTotalSizeDir(Arrays.asList(saveDir.listFiles()));
            saveDirCurrentSize = saveDirCurrentSize_tmp;
            float diskFreeSize = StorageUtils.freeUsedSize() * P2PConstant.P2P_DISK_BYTE;
            float canUsed = diskFreeSize - adJustDisk;
            // Same shrink rule as checkAvailableStorage. Example: free 0.2U, reserve 0.1U and an
            // empty directory give canUsed 0.1U; 0.1U < 0.28U, so the limit becomes 0.1U.
            if (canUsed > 0 && saveDirCurrentSize_tmp + canUsed < P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE) {
                P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE = canUsed + saveDirCurrentSize_tmp;
            }
            // Unlike checkAvailableStorage, nothing is cleared here; the result is false whenever
            // free space does not exceed the reserve.
            realStart = P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE >= 0 && canUsed > 0;

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkAvailableStorage P2PConstant.P2P_CACHE_SIZE(2) : "
                        + P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE
                        + " (G) ,adJustDisk : " + adJustDisk / P2PConstant.P2P_DISK_BYTE
                        + " (G), saveDirCurrentSize : " + saveDirCurrentSize_tmp / P2PConstant.P2P_DISK_BYTE
                        + " (G) ,diskFreeSize : " + diskFreeSize / P2PConstant.P2P_DISK_BYTE
                        + " (G) ,canUsed : " + canUsed / P2PConstant.P2P_DISK_BYTE
                        + " (G) ,realStart : " + realStart);
            }
            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkAvailableStorage saveDirCurrentSize(G) : " + saveDirCurrentSize_tmp / P2PConstant.P2P_DISK_BYTE + " saveDir : " + (saveDir == null ? "empty dri" : saveDir.getAbsolutePath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sends only if this is the first event of the process. The reported size is 0 when
            // the directory was not measured.
            checkAndSendCacheDiskUsageEvent(realStart, dirFlag, false, saveDirCurrentSize);
        }
        return realStart;
    }

    /**
     * Computes the P2P cache size from the disk size buckets and returns whether the cache may start.
     * @return
     */
    private static boolean diskUsage() {
        // sUsage turns true only when the bucket string has exactly six parts and the total is at
        // least DISK_SIZE_05G. The finally block still clamps P2P_CACHE_SIZE and fills the event
        // map on every exit, including after an exception.
        boolean sUsage = false;
        String bucket = P2PConstant.DISK_USAGE_BUCKET;
        boolean isExternalStorage = false;
        float diskTotalSize = 0;
        int platformType = 0;
        try {
            // A non-empty debug property replaces the cloud-config bucket list, whose default is
            // P2PConstant.DISK_USAGE_BUCKET.
            bucket = SysProp.get("debug.proxy.pp2p.cache.bucket","");
            if (TextUtils.isEmpty(bucket)) {
                bucket = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.cache.bucket", P2PConstant.DISK_USAGE_BUCKET);
            }
            isExternalStorage = !StorageUtils.isInternalStorage();
            // External storage is sized with HardwardInfoUtil, and a non-positive result is
            // replaced by 1.
            diskTotalSize = isExternalStorage ? HardwardInfoUtil.getAllExternalStorageSize() : 0;
            diskTotalSize = diskTotalSize > 0 ? diskTotalSize : 1;
            // For internal storage the size is the total internal memory, overwriting the value
            // above.
            if (!isExternalStorage) {
                diskTotalSize = HardwardInfoUtil.getTotalInternalMemorySize();
            }
            platformType = P2PProxyCacheUtils.PROXY_PP2P_PLATFORM_TYPE;
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "diskUsage checkPlatformType : " + platformType);
            }
            // Published before the reserve math below, which reads DISK_TOTAL_SIZE rather than the
            // local copy.
            P2PDiskUsage.DISK_TOTAL_SIZE = diskTotalSize;
            String remainValue = SysProp.get("debug.proxy.pp2p.cache.dremain","");
            if (!TextUtils.isEmpty(remainValue)) {
                // A debug value is used as given, with no per-platform percentage and no 0.5U
                // fallback unless parsing fails; the 0.2U floor below still applies.
                P2PDiskUsage.DISK_KEEP_SIZE = ProxyUtils.strToLong(remainValue, (long) (0.5f * P2PConstant.P2P_DISK_BYTE));
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "diskUsage debug remain : " + remainValue);
                }
            } else {
                // Base reserve from cloud config. The per-platform branches below may replace it
                // and then raise it to a percentage of the total disk.
                P2PDiskUsage.DISK_KEEP_SIZE = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.remain", (long) (0.5f * P2PConstant.P2P_DISK_BYTE));
                try {
                    // Reserve at least a percentage of the total disk, per platform
                    if (platformType == 1) { // magic
                        // Example for this branch: a total of 10 with percentage 20 gives 20/100 ×
                        // 10 = 2U. A configured 1U is raised to 2U, while 3U would stay.
                        P2PDiskUsage.DISK_KEEP_SIZE = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.remain_magic", (long) (1 * P2PConstant.P2P_DISK_BYTE));
                        int timesValue = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.pp2p.cache.remain_magic_per", 20);
                        if (P2PDiskUsage.DISK_KEEP_SIZE < (timesValue / 100f * (P2PDiskUsage.DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE))) {
                            P2PDiskUsage.DISK_KEEP_SIZE = (long) (timesValue / 100f * (P2PDiskUsage.DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE));
                        }
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "diskUsage magic DISK_KEEP_SIZE(G) : " + P2PDiskUsage.DISK_KEEP_SIZE / P2PConstant.P2P_DISK_BYTE);
                        }
                    } else if (platformType == 2) { // alliance
                        // This branch and the next read the same percentage key as the branch
                        // above, but with a default of 10.
                        P2PDiskUsage.DISK_KEEP_SIZE = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.remain_alliance", (long) (0.8f * P2PConstant.P2P_DISK_BYTE));
                        int timesValue = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.pp2p.cache.remain_magic_per", 10);
                        if (P2PDiskUsage.DISK_KEEP_SIZE < (timesValue / 100f * (P2PDiskUsage.DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE))) {
                            P2PDiskUsage.DISK_KEEP_SIZE = (long) (timesValue / 100f * (P2PDiskUsage.DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE));
                        }
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "diskUsage alliance DISK_KEEP_SIZE(G) : " + P2PDiskUsage.DISK_KEEP_SIZE / P2PConstant.P2P_DISK_BYTE);
                        }
                    } else if (platformType == 3) { // alifun
                        P2PDiskUsage.DISK_KEEP_SIZE = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.remain_alifun", (long) (0.8f * P2PConstant.P2P_DISK_BYTE));
                        int timesValue = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.pp2p.cache.remain_magic_per", 10);
                        if (P2PDiskUsage.DISK_KEEP_SIZE < (timesValue / 100f * (P2PDiskUsage.DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE))) {
                            P2PDiskUsage.DISK_KEEP_SIZE = (long) (timesValue / 100f * (P2PDiskUsage.DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE));
                        }
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "diskUsage alifun DISK_KEEP_SIZE(G) : " + P2PDiskUsage.DISK_KEEP_SIZE / P2PConstant.P2P_DISK_BYTE);
                        }
                    } else {
                        // Other platform types keep the base reserve from above and raise it to
                        // remain_per percent of the total, 10 by default. For example, a total of
                        // 8 gives 0.8U, which replaces a 0.5U reserve.
                        int timesValue = CloudConfigWrapper
                                .getConfigIntValue("sysplayer.proxy.pp2p.cache.remain_per", 10);
                        if (P2PDiskUsage.DISK_KEEP_SIZE < (timesValue / 100f * (P2PDiskUsage.DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE))) {
                            P2PDiskUsage.DISK_KEEP_SIZE = (long) (timesValue / 100f * (P2PDiskUsage.DISK_TOTAL_SIZE * P2PConstant.P2P_DISK_BYTE));
                        }
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "diskUsage android DISK_KEEP_SIZE(G) : " + P2PDiskUsage.DISK_KEEP_SIZE / P2PConstant.P2P_DISK_BYTE);
                        }
                    }
                } catch (Exception e) {
                    // A config failure here leaves whichever reserve was last assigned; the floor
                    // below still applies.
                    e.printStackTrace();
                }
            }
            // Floor applied to every source, the debug value included: a reserve under 0.2U is
            // raised to 0.2U.
            if (DISK_KEEP_SIZE < (0.2f * P2PConstant.P2P_DISK_BYTE)) {
                DISK_KEEP_SIZE = (long) (0.2f * P2PConstant.P2P_DISK_BYTE);
            }
            String[] strBuckets = bucket.split(",");
            int[] buckets = new int[6];
            // Any other count of parts skips the buckets, leaving sUsage false and P2P_CACHE_SIZE
            // at its previous value until the finally block clamps it.
            if (strBuckets != null && strBuckets.length == 6) {
                for (int i = 0; i < strBuckets.length; i++) {
                    // Parts that do not parse become 0 percent.
                    buckets[i] = ProxyUtils.strToInt(strBuckets[i], 0);
                }
                // Below 0.5G the cache does not start
                if ((diskTotalSize) < P2PConstant.DISK_SIZE_05G) {
                    sUsage = false;
                } else if (diskTotalSize >= P2PConstant.DISK_SIZE_05G && diskTotalSize <= P2PConstant.DISK_SIZE_1G) {
                    // Each bucket is a percentage of the total disk size, chosen by which range
                    // the total falls in.
                    P2PConstant.P2P_CACHE_SIZE = buckets[0] * (diskTotalSize) / 100f * P2PConstant.P2P_DISK_BYTE;
                    sUsage = true;
                } else if (diskTotalSize > P2PConstant.DISK_SIZE_1G && diskTotalSize <= P2PConstant.DISK_SIZE_2G) {
                    P2PConstant.P2P_CACHE_SIZE = buckets[1] * (diskTotalSize) / 100f * P2PConstant.P2P_DISK_BYTE;
                    sUsage = true;
                } else if (diskTotalSize > P2PConstant.DISK_SIZE_2G && diskTotalSize <= P2PConstant.DISK_SIZE_5G) {
                    P2PConstant.P2P_CACHE_SIZE = buckets[2] * (diskTotalSize) / 100f * P2PConstant.P2P_DISK_BYTE;
                    sUsage = true;
                } else if (diskTotalSize > P2PConstant.DISK_SIZE_5G && diskTotalSize <= P2PConstant.DISK_SIZE_10G) {
                    // Example: a total of 8 that falls in this range, with buckets[3] = 20, gives
                    // 20 × 8 / 100 = 1.6U.
                    P2PConstant.P2P_CACHE_SIZE = buckets[3] * (diskTotalSize) / 100f * P2PConstant.P2P_DISK_BYTE;
                    sUsage = true;
                } else if (diskTotalSize > P2PConstant.DISK_SIZE_10G && diskTotalSize <= P2PConstant.DISK_SIZE_20G) {
                    P2PConstant.P2P_CACHE_SIZE = buckets[4] * (diskTotalSize) / 100f * P2PConstant.P2P_DISK_BYTE;
                    sUsage = true;
                } else {
                    // Totals above DISK_SIZE_20G use the last bucket.
                    P2PConstant.P2P_CACHE_SIZE = buckets[5] * (diskTotalSize) / 100f * P2PConstant.P2P_DISK_BYTE;
                    sUsage = true;
                }
            }

        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "diskUsage exception", e);
            }
        } finally {
            long maxSize = (long) (diskTotalSize);
            // The initial maxSize is replaced in every branch below. A non-empty debug property
            // takes precedence; otherwise each platform type has its own cloud key, all defaulting
            // to 2U.
            String maxValue = SysProp.get("debug.proxy.pp2p.cache.dmax","");
            if (!TextUtils.isEmpty(maxValue)) {
                maxSize = ProxyUtils.strToLong(maxValue, (long) (2 * P2PConstant.P2P_DISK_BYTE));
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "diskUsage debug maxSize : " + maxSize / P2PConstant.P2P_DISK_BYTE);
                }
            } else if (platformType == 1) { // magic
                maxSize = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.max_magic", (long) (2 * P2PConstant.P2P_DISK_BYTE));
            } else if (platformType == 2) { // alliance
                maxSize = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.max_alliance", (long) (2 * P2PConstant.P2P_DISK_BYTE));
            } else if (platformType == 3) { // alifun
                maxSize = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.max_alifun", (long) (2 * P2PConstant.P2P_DISK_BYTE));
            } else {
                maxSize = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.max_other", (long) (2 * P2PConstant.P2P_DISK_BYTE));
            }
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "maxSize(G) : " + maxSize / P2PConstant.P2P_DISK_BYTE);
            }
            // Clamps the size to at least 1 and at most maxSize. Example: 1.6U with a 2U max stays
            // 1.6U, 3U becomes 2U, and 0 or a negative size becomes 1.
            P2PConstant.P2P_CACHE_SIZE = P2PConstant.P2P_CACHE_SIZE <= 0 ? 1 : P2PConstant.P2P_CACHE_SIZE;
            P2PConstant.P2P_CACHE_SIZE = P2PConstant.P2P_CACHE_SIZE >= maxSize ? maxSize : P2PConstant.P2P_CACHE_SIZE;

            if (!isExternalStorage) {
                // Internal storage: the cache size is capped at 0.4G
                long codeMax = (long) (0.4 * P2PConstant.P2P_DISK_BYTE);
                long defaultInternalCacheSize = (long) (0.1 * P2PConstant.P2P_DISK_BYTE);
                String internalMaxValue = SysProp.get("debug.proxy.pp2p.cache.inmax","");
                // Debug property first, then cloud config, both falling back to 0.1U. The result
                // replaces the bucket-and-max result rather than being compared with it, so a
                // configured 0.6U becomes the 0.4U code max.
                long internalCacheSize = !TextUtils.isEmpty(internalMaxValue) ?
                        ProxyUtils.strToLong(internalMaxValue, defaultInternalCacheSize) :
                        CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.pp2p.cache.internal.max", defaultInternalCacheSize);
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "diskUsage internalCacheSize : " + internalCacheSize + ", code max size:" + codeMax);
                }
                P2PConstant.P2P_CACHE_SIZE = internalCacheSize > codeMax ? codeMax : internalCacheSize;
            }
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "diskUsage P2PConstant.P2P_CACHE_SIZE(1) : " + P2PConstant.P2P_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE + " (G) ,P2PConstant.DISK_USAGE_BUCKET : " + bucket + " diskTotalSize : " + diskTotalSize + " (G) ,canStart : " + sUsage + " ,isExternal : " + isExternalStorage);
            }
            // Clearing drops every field from an earlier event build, so the map holds only this
            // call's storage facts until checkAndSendCacheDiskUsageEvent adds the rest.
            extra.clear();
            extra.put("pp2p_cache_disk_external", String.valueOf(isExternalStorage));
            extra.put("pp2p_cache_disk_total", String.valueOf(diskTotalSize));
            extra.put("pp2p_cache_disk_can_start", String.valueOf(sUsage));
        }
        return sUsage;
    }

    /**
     * Sends the disk usage event once per process.
     */
    private static void checkAndSendCacheDiskUsageEvent(boolean realStart, boolean dirIsEmpty, boolean checkDiskUsageFailed, float saveDirCurrentSize) {
        // When this runs before any diskUsage call, as on a null directory, the map lacks the
        // fields diskUsage writes, such as pp2p_cache_disk_can_start.
        if (CAN_SEND_DISKUSAGE_EVENT) {
            extra.put("pp2p_cache_disk_real_start", String.valueOf(realStart));
            extra.put("pp2p_cache_hot_dir_info", String.valueOf(dirIsEmpty));
            extra.put("pp2p_cache_disk_failed", String.valueOf(checkDiskUsageFailed));
            // Overwrites the total written by diskUsage with the stored field, which holds the
            // same value after that call.
            extra.put("pp2p_cache_disk_total", String.valueOf(DISK_TOTAL_SIZE));
            boolean isExternal = !StorageUtils.isInternalStorage();
            extra.put("pp2p_cache_disk_external", String.valueOf(isExternal));
            // Free space is not queried when the directory flag is set, so it is reported as 0.
            float realFreeSize = !dirIsEmpty ? StorageUtils.freeUsedSize() : 0;
            float externalAllSize;
            float externalFreeSize;
            float internalAllSize;
            float internalFreeSize;
            // The storage in use gets DISK_TOTAL_SIZE and the measured free space. The other kind
            // is filled from HardwardInfoUtil when internal, or left at 0 when external.
            if (!StorageUtils.isInternalStorage()) {// external storage
                externalAllSize = DISK_TOTAL_SIZE;
                externalFreeSize = realFreeSize;
                internalAllSize = HardwardInfoUtil.getTotalInternalMemorySize();
                internalFreeSize = HardwardInfoUtil.getAvailableInternalMemorySize();
            } else {// internal storage
                externalAllSize = 0;
                externalFreeSize = 0;
                internalAllSize = DISK_TOTAL_SIZE;
                internalFreeSize = realFreeSize;
            }
            extra.put("pp2p_cache_disk_external_all", String.valueOf(externalAllSize));
            extra.put("pp2p_cache_disk_internal_all", String.valueOf(internalAllSize));
            extra.put("pp2p_cache_disk_external_free", String.valueOf(externalFreeSize));
            extra.put("pp2p_cache_disk_internal_free", String.valueOf(internalFreeSize));
            extra.put("pp2p_cache_disk_free", String.valueOf(realFreeSize));
            // These three sizes are divided by P2P_DISK_BYTE, so they are reported in U rather
            // than in the scaled values used for the math.
            extra.put("p2p_cache_disk_keep_size", String.valueOf(DISK_KEEP_SIZE / P2PConstant.P2P_DISK_BYTE));
            extra.put("pp2p_cache_disk_will_used", String.valueOf(P2PConstant.P2P_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE));
            extra.put("pp2p_cache_has_used", String.valueOf(saveDirCurrentSize / P2PConstant.P2P_DISK_BYTE));
            // Sent with a fixed error code and event id, carrying the whole shared map.
            ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99854", extra);
            // Cleared only after sending, so if the send call throws, the flag stays set and a
            // later check sends again.
            CAN_SEND_DISKUSAGE_EVENT = false;
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkAndSendCacheDiskUsageEvent" +
                        ", isExternal: " + isExternal +
                        ", realStart:" + realStart +
                        ", dirIsEmpty:" + dirIsEmpty +
                        ", diskFreeSize:" + realFreeSize +
                        ", saveDirCurrentSize:" + saveDirCurrentSize +
                        ", diskKeepSize:" + DISK_KEEP_SIZE +
                        ", p2pCacheSize:" + P2PConstant.P2P_CACHE_SIZE
                );
            }
        }
    }
}
