package com.calbetra.m3u8Proxy.p2pvideocache;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.RuntimeConfig;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Settings and helpers of the p2p segment cache: the names of its files, its disk quota, the
 * cloud switches that drive it and the reading of cached segments.
 */
public class P2PProxyCacheUtils {
    private static final String TAG = "pp2pcache_P2PProxyCacheUtils";
    private static final String PREFS = "pp2p_cache";
    private static final String KEY_WRITE_DATE = "write_date";
    private static final String KEY_WRITE_SIZE = "write_size";

    /**
     * The platform type sent to the p2p engine.
     */
    public static int PROXY_PP2P_PLATFORM_TYPE = 1;
    /**
     * Set while the app is in the background.
     */
    public static volatile boolean mOnAppBackground = false;

    private static long sHasWriteDiskSize = -1;
    private static String sWriteDate = null;

    // ---- cloud switches ----

    private static boolean config(String name, boolean def) {
        return CloudConfigWrapper.getConfigBoolValue(name, def);
    }

    private static int config(String name, int def) {
        return CloudConfigWrapper.getConfigIntValue(name, def);
    }

    public static boolean getIsPlaying() {
        return config("sysplayer.pp2p.cache.playing", true);
    }

    public static boolean getSaveEnableIsPlaying() {
        return config("sysplayer.pp2p.cache.save.playing", true);
    }

    public static boolean getIsNoStartRegion() {
        return config("sysplayer.pp2p.cache.no.start.region", false);
    }

    public static boolean isForceStop() {
        return config("sysplayer.pp2p.cache.force.stop", false);
    }

    public static boolean isUsedMD5Encrypt() {
        return config("sysplayer.pp2p.cache.md5.encrypt", true);
    }

    public static boolean getTsFileFromDisk() {
        return config("sysplayer.pp2p.cache.ts.from.disk", true);
    }

    public static boolean getP2PRemoteCopy() {
        return config("sysplayer.pp2p.cache.remote.copy", false);
    }

    public static boolean getP2PUploadDebugMD5Check() {
        return config("sysplayer.pp2p.upload.debug.md5.check", false);
    }

    public static boolean getUploadDeviceCountOpen() {
        return config("sysplayer.pp2p.upload.device.count", false);
    }

    public static boolean checkOnAppBackgroundUnpublishEnable() {
        return config("sysplayer.pp2p.background.unpublish", true);
    }

    public static boolean checkOnAppBackgroundUploadEnable() {
        return config("sysplayer.pp2p.background.upload", false);
    }

    public static int getHotUploadFileCount() {
        return config("sysplayer.pp2p.hot.upload.count", 20);
    }

    /**
     * How many times a day the hot list is polled.
     */
    public static int getPollingCountWithDay() {
        return config("sysplayer.pp2p.polling.count", 2);
    }

    /**
     * Hours between two polls of the hot list.
     */
    public static int getPollingInterval() {
        return config("sysplayer.pp2p.polling.interval", 12);
    }

    /**
     * Whether the cache is closed on this device model for lack of disk.
     */
    public static boolean checkP2PCacheLowDiskCloseByModel() {
        String models = CloudConfigWrapper.getConfigValue("sysplayer.pp2p.lowdisk.close.model", "");
        return !TextUtils.isEmpty(models) && !TextUtils.isEmpty(Build.MODEL) && models.contains(Build.MODEL);
    }

    /**
     * Whether the cache is closed for this device for lack of disk.
     */
    public static boolean checkP2PCacheLowDiskCloseByUtdid() {
        return config("sysplayer.pp2p.lowdisk.close.utdid", false);
    }

    /**
     * Whether the companion video app that shares the cache is installed.
     */
    public static boolean checkYingshiIsExist() {
        Context context = ProxyConfig.sContext;
        if (context == null) {
            return false;
        }
        String pkg = CloudConfigWrapper.getConfigValue("sysplayer.pp2p.share.package", "");
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void resetConfig() {
        PROXY_PP2P_PLATFORM_TYPE = config("sysplayer.pp2p.platform.type", 1);
    }

    // ---- file names: dir "vid_quality", ts "vid_quality_md5_no", m3u8 "vid_quality_timer_hot_count.m3u8" ----

    /**
     * A field of a cache file name. type 0 is a folder name (vid, quality), 1 a segment file
     * (vid, quality, md5, no), 2 a playlist file (vid, quality, timer, hot, count). The fields
     * are read from the end, so a vid may hold '_' itself. A missing field gives "".
     */
    public static String getTypeFromFileName(int type, String key, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String name = fileName.endsWith(P2PConstant.M3U8_SAVE_EXT)
                ? fileName.substring(0, fileName.length() - P2PConstant.M3U8_SAVE_EXT.length()) : fileName;
        String[] tail;
        switch (type) {
            case 0:
                tail = new String[]{"quality"};
                break;
            case 1:
                tail = new String[]{"quality", "md5", "no"};
                break;
            default:
                tail = new String[]{"quality", "timer", "hot", "count"};
                break;
        }
        String[] parts = name.split("_");
        if (parts.length < tail.length + 1) {
            return "";
        }
        int vidParts = parts.length - tail.length;
        if (P2PConstant.VID.equals(key)) {
            return TextUtils.join("_", java.util.Arrays.copyOfRange(parts, 0, vidParts));
        }
        for (int i = 0; i < tail.length; i++) {
            if (tail[i].equals(key)) {
                return parts[vidParts + i];
            }
        }
        return "";
    }

    /**
     * The part of a segment url that names the segment, without host and query, so the same
     * segment from another cdn host gets the same id.
     */
    public static String getFileId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        return TextUtils.isEmpty(path) ? url : path;
    }

    // ---- days ----

    private static String dayString(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    /**
     * Stamps the current hot-list request with today's date.
     */
    public static void makeTime() {
        P2PConstant.HOT_LIST_REQUEST_TIME = dayString(new Date());
    }

    public static Date getNextDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static String getNextDayStr(Date date) {
        return dayString(date);
    }

    // ---- disk quota ----

    private static SharedPreferences prefs() {
        return ProxyConfig.sContext == null ? null : ProxyConfig.sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Bytes the cache may write a day.
     */
    public static long getMaxWriteDiskSize() {
        return CloudConfigWrapper.getConfigLongValue("sysplayer.pp2p.max.write.disk", (long) (P2PConstant.P2P_CACHE_SIZE * 100));
    }

    /**
     * Bytes the cache has written today.
     */
    public static synchronized long getHasWriteDiskSize() {
        String today = dayString(new Date());
        if (sHasWriteDiskSize < 0 || !today.equals(sWriteDate)) {
            SharedPreferences sp = prefs();
            if (sp != null && today.equals(sp.getString(KEY_WRITE_DATE, ""))) {
                sHasWriteDiskSize = sp.getLong(KEY_WRITE_SIZE, 0);
            } else {
                sHasWriteDiskSize = 0;
            }
            sWriteDate = today;
        }
        return sHasWriteDiskSize;
    }

    public static synchronized void updateSaveCacheDataSize(long size) {
        long total = getHasWriteDiskSize() + size;
        sHasWriteDiskSize = total;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY_WRITE_DATE, sWriteDate).putLong(KEY_WRITE_SIZE, total).apply();
        }
    }

    /**
     * Whether today's write quota is used up.
     */
    public static boolean checkSaveCacheIsFull() {
        return getHasWriteDiskSize() >= getMaxWriteDiskSize();
    }

    public static void clearAllCache(boolean includeRoot) {
        File root = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
        if (root == null || !root.exists()) {
            return;
        }
        deleteChildren(root);
        if (includeRoot) {
            root.delete();
        }
    }

    /**
     * Deletes the cached videos whose segments are not all on disk (no playlist file yet).
     */
    public static void clearPartCache() {
        File root = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
        File[] dirs = root == null ? null : root.listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (!dir.isDirectory()) {
                continue;
            }
            File[] m3u8 = dir.listFiles((d, name) -> name.endsWith(P2PConstant.M3U8_SAVE_EXT));
            if (m3u8 == null || m3u8.length == 0) {
                deleteChildren(dir);
                dir.delete();
            }
        }
    }

    /**
     * Deletes the cached videos named in a comma-separated list of video ids.
     */
    public static void clearPartCacheByVidList(String videoIds) {
        if (TextUtils.isEmpty(videoIds)) {
            return;
        }
        File root = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
        File[] dirs = root == null ? null : root.listFiles();
        if (dirs == null) {
            return;
        }
        List<String> ids = java.util.Arrays.asList(videoIds.split(","));
        for (File dir : dirs) {
            if (dir.isDirectory() && ids.contains(getTypeFromFileName(0, P2PConstant.VID, dir.getName()))) {
                deleteChildren(dir);
                dir.delete();
            }
        }
    }

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }

    // ---- lists ----

    public static boolean checkVidIsContain(String vid, Map<String, String> videoList) {
        return vid != null && videoList != null && videoList.containsKey(vid);
    }

    public static boolean checkVidIsContainArray(String vid, Collection<String> list) {
        return vid != null && list != null && list.contains(vid);
    }

    /**
     * The cached videos (vid to quality) as the hot-list server takes them.
     */
    public static ArrayList<TsRegionBean> convertTsListToRegion(Map<String, String> videoList) {
        ArrayList<TsRegionBean> list = new ArrayList<TsRegionBean>();
        if (videoList != null) {
            for (Map.Entry<String, String> entry : videoList.entrySet()) {
                list.add(new TsRegionBean(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }

    /**
     * The entries ordered by weight (vvCount), highest first.
     */
    public static Map<String, HotVideoEntity> sortMapByValue(Map<String, HotVideoEntity> map) {
        List<Map.Entry<String, HotVideoEntity>> entries = new ArrayList<Map.Entry<String, HotVideoEntity>>(map.entrySet());
        Collections.sort(entries, (a, b) -> Long.compare(b.getValue().vvCount, a.getValue().vvCount));
        Map<String, HotVideoEntity> sorted = new LinkedHashMap<String, HotVideoEntity>();
        for (Map.Entry<String, HotVideoEntity> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    public static String getArrayListContent(Collection<?> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("[");
        for (Object item : list) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(item instanceof HotVideoEntity ? ((HotVideoEntity) item).videoId + ":" + ((HotVideoEntity) item).vvCount
                    : item instanceof File ? ((File) item).getName() : String.valueOf(item));
        }
        return sb.append(']').toString();
    }

    /**
     * The segment index at percent of a list of size segments.
     */
    public static int getTsRegion(int percent, int size) {
        if (size <= 0) {
            return 0;
        }
        int p = Math.max(0, Math.min(100, percent));
        return Math.min(size - 1, size * p / 100);
    }

    // ---- urls ----

    /**
     * Whether the segment comes from a static segment host, whose content never changes.
     */
    public static boolean isStaticTsDomain(String tsUrl) {
        if (TextUtils.isEmpty(tsUrl)) {
            return false;
        }
        String host = Uri.parse(tsUrl).getHost();
        return !TextUtils.isEmpty(host) && RuntimeConfig.getNextStaticTsDomain(host) != null;
    }

    /**
     * Segments of dynamic hosts may be shared only when the cloud config allows it.
     */
    public static boolean isSupportDynamicP2P(String tsUrl) {
        return isStaticTsDomain(tsUrl) || config("sysplayer.pp2p.dynamic.support", false);
    }

    // ---- files ----

    public static ArrayList<String> getFileContentByPath(String path) {
        ArrayList<String> lines = new ArrayList<String>();
        File file = new File(path);
        if (!file.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            if (ShuttleLog.isPrintE()) PLg.e(TAG, "read " + path + " failed", e);
        }
        return lines;
    }

    /**
     * Reads byteCount bytes of a cached segment from tsOffset into buffer at byteOffset; returns
     * the bytes read or -1 at the end. A file saved with an md5 name holds the bytes as they are.
     */
    public static int readBufferFromFile(File file, byte[] buffer, int byteOffset, int byteCount, int tsOffset,
                                         int readMgrId, boolean isMD5File) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            if (tsOffset >= raf.length()) {
                return -1;
            }
            raf.seek(tsOffset);
            return raf.read(buffer, byteOffset, byteCount);
        }
    }

    /**
     * Debug log of the cache.
     */
    public static void dl(String tag, String msg) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(tag, msg);
        }
    }
}
