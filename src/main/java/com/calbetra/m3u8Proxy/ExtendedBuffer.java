/*
 * Spills downloaded ts segments from TsMemoryFile memory blocks to files in an exb cache directory
 * and tracks their disk use in static counters. init runs lazily from available, save and both
 * release methods; it picks the directory once, wipes any files already there, and loads the day's
 * usage from SharedPreferences. save checks the block layout and the daily, count and total
 * limits, compares each block with its stored check bytes, writes the file and records it under a
 * key. release deletes one saved file or every file for a key and lowers the totals; the daily
 * total only resets when the day changes.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;

/**
 * 扩展缓冲区
 */
public class ExtendedBuffer {
    private static final String TAG = "ExtendedBuffer";

    /**
     * Set once, before the directory is chosen; later calls answer from BUFFER_DIR alone, so a
     * failed setup is never retried.
     */
    private static boolean INIT = false;
    private static boolean INTERNAL_STORAGE = false;
    private static File BUFFER_DIR = null;
    /**
     * Absolute paths of saved files, grouped by the caller's key; changed only under the class
     * lock.
     */
    private static SparseArray<HashSet<String>> SAVEDFILES = new SparseArray<HashSet<String>>();
    /**
     * DISK_SIZE and TS_COUNT start at zero because init deletes old files; DAILY_DISK_SIZE is
     * persisted and counts bytes saved during the current day number.
     */
    private static long DISK_SIZE = 0;
    private static long DAILY_DISK_SIZE = 0;
    private static int LAST_SAVE_DATE = 0;
    private static int TS_COUNT = 0;
    private static SharedPreferences DISK_USED = null;

    /**
     * The unlocked INIT read is a fast path, and the recheck under the class lock keeps setup to
     * one thread.
     */
    private static boolean init() {
        if (INIT) {
            return BUFFER_DIR != null;
        }
        synchronized (ExtendedBuffer.class) {
            if (INIT) {
                return BUFFER_DIR != null;
            }
            INIT = true;
            createDirLocked(true);
            // The app cache directory is used only when external setup failed and the backup flag
            // is set; in every other case, including a successful external setup, leftover files
            // in the internal exb directory are deleted.
            if (BUFFER_DIR == null && RuntimeConfig.GREEDIER_PP2P_USING_DATA_BLOCK_AS_BACKUP) {
                if (ShuttleLog.isPrintW()) PLg.w(TAG, "will using internal storage");
                createDirLocked(false);
                if (BUFFER_DIR != null) {
                    INTERNAL_STORAGE = true;
                }
            } else {
                File fsB = new File(ProxyConfig.sContext.getCacheDir(), "exb");
                if (fsB.exists() && fsB.isDirectory()) {
                    File[] files = fsB.listFiles();
                    int count = files == null? 0 : files.length;
                    for (int i = 0; i < count; ++i) {
                        File file = files[i];
                        boolean result = file.delete();
                        if (ShuttleLog.isPrintD()) PLg.i(TAG, "delete previous unused filesB[" + i + "]=" + file.getName() + "; result=" + result);
                    }
                }
            }
            DISK_USED = ProxyConfig.sContext.getSharedPreferences("today_disk_used", Context.MODE_PRIVATE);
            // If the read fails, the zero defaults remain, so the first save sees a new day and
            // resets the daily count.
            try {
                int date = DISK_USED.getInt("last_date", 0);
                long used = DISK_USED.getLong("last_use", 0);
                LAST_SAVE_DATE = date;
                DAILY_DISK_SIZE = used;
            } catch (Throwable t) { /* ignore */ }
            return BUFFER_DIR != null;
        }
    }

    /**
     * Called only with the class lock held. Replaces a plain file named exb with a directory, sets
     * BUFFER_DIR only if the directory exists afterwards, then deletes every entry in it.
     */
    private static void createDirLocked(boolean external) {
        File root;
        if (external) {
            root = StorageUtils.getCacheDirectory(ProxyConfig.sContext, true);
        } else {
            root = ProxyConfig.sContext.getCacheDir();
        }
        File fs = new File(root, "exb");
        if (fs.exists() && !fs.isDirectory()) {
            fs.delete();
        }
        if (!fs.exists()) {
            fs.mkdir();
        }
        if (fs.exists()) {
            BUFFER_DIR = fs;
        } else {
            return;
        }
        File[] files = BUFFER_DIR.listFiles();
        int count = files == null? 0 : files.length;
        for (int i = 0; i < count; ++i) {
            File file = files[i];
            boolean result = file.delete();
            if (ShuttleLog.isPrintD()) PLg.i(TAG, "delete previous unused files[" + i + "]=" + file.getName() + "; result=" + result);
        }
    }

    public static boolean isInternalStorage() {
        return INTERNAL_STORAGE;
    }

    public static boolean available() {
        return init();
    }

    public static int tsCount() {
        return TS_COUNT;
    }

    /**
     * A negative count reports unavailable; release clamps TS_COUNT at zero.
     */
    public static boolean tsCountAvailable() {
        return TS_COUNT < RuntimeConfig.GREEDIER_PP2P_MAX_TS_COUNT && TS_COUNT >= 0;
    }

    public static boolean diskAvailable() {
        return DISK_SIZE < RuntimeConfig.GREEDIER_PP2P_MAX_DISK;
    }

    public static boolean dailyDiskAvailable() {
        return DAILY_DISK_SIZE < RuntimeConfig.GREEDIER_PP2P_MAX_DISK_DAILY;
    }

    /**
     * Remaining daily budget, capped by the total disk limit and floored at zero; e.g. daily limit
     * 500, used 100 and total limit 300 gives 300, while used 600 gives 0.
     */
    public static long availableDiskSize() {
        long left = (RuntimeConfig.GREEDIER_PP2P_MAX_DISK_DAILY - DAILY_DISK_SIZE);
        if (left > RuntimeConfig.GREEDIER_PP2P_MAX_DISK) {
            left = RuntimeConfig.GREEDIER_PP2P_MAX_DISK;
        } else if (left <= 0) {
            left = 0;
        }
        return left;
    }

    /**
     * Returns the file's absolute path, or null when storage is unavailable, tsb is not
     * downloaded, the layout or check fails, a limit is hit without ignoreLimits, or writing
     * throws.
     */
    public static String save(int key, TsMemoryFile tsb, boolean ignoreLimits) {
        if (!init()) {
            return null;
        }
        String name = null;
        File file = null;
        FileOutputStream fos = null;
        try {
            if (tsb == null || !tsb.isDownloaded()) {
                return null;
            }
            // Each memory block holds TsMemoryPool.fileSize() bytes; e.g. with 1000-byte blocks, a
            // 2500-byte file needs 2 full blocks plus one holding 500, so mSmall must have exactly
            // 3 entries.
            int count = tsb.mFileSize / TsMemoryPool.fileSize();
            int rest = tsb.mFileSize % TsMemoryPool.fileSize();
            if (count + (rest > 0? 1 : 0) != tsb.mSmall.size()) {
                if (ShuttleLog.isPrintE()) PLg.e(TAG, "invalid save, key=" + key + "; ts=" +tsb);
                return null;
            }
            long time = System.currentTimeMillis() + RuntimeConfig.TIME_ZONE_OFFSET;
            // Whole days since the epoch in the offset time zone; a new day resets and persists
            // the daily usage before the limit check.
            int date = (int) (time / 86400000L);
            if (date != LAST_SAVE_DATE) {
                LAST_SAVE_DATE = date;
                DAILY_DISK_SIZE = 0;
                try {
                    DISK_USED.edit().putInt("last_date", LAST_SAVE_DATE).putLong("last_use", DAILY_DISK_SIZE).apply();
                } catch (Throwable t) { /* ignore */ }
                if (ShuttleLog.isPrintD()) PLg.i(TAG, "save to exb: reset daily disk used");
            }
            if (DAILY_DISK_SIZE >= RuntimeConfig.GREEDIER_PP2P_MAX_DISK_DAILY && !ignoreLimits) {
                if (ShuttleLog.isPrintD()) PLg.i(TAG, "save to exb[" + tsb.mTsIndex + "/" + tsb.mRealTsIndex + "]: daily used disk(" +
                        DAILY_DISK_SIZE + ") is more than config(" + RuntimeConfig.GREEDIER_PP2P_MAX_DISK_DAILY + ")");
                return null;
            }
            // Set after the daily check passes but before the count and disk checks, so a save
            // refused by those limits still leaves the flag true; a thrown error clears it.
            tsb.canSaveToExbLater = true;
            if (TS_COUNT >= RuntimeConfig.GREEDIER_PP2P_MAX_TS_COUNT && !ignoreLimits) {
                if (ShuttleLog.isPrintD()) PLg.i(TAG, "save to exb[" + tsb.mTsIndex + "/" + tsb.mRealTsIndex + "]: saved ts count(" +
                        TS_COUNT + ") is more than config(" + RuntimeConfig.GREEDIER_PP2P_MAX_TS_COUNT + ")");
                return null;
            }
            if (DISK_SIZE >= RuntimeConfig.GREEDIER_PP2P_MAX_DISK && !ignoreLimits) {
                if (ShuttleLog.isPrintD()) PLg.i(TAG, "save to exb[" + tsb.mTsIndex + "/" + tsb.mRealTsIndex + "]: used disk(" +
                        DISK_SIZE + ") is more than config(" + RuntimeConfig.GREEDIER_PP2P_MAX_DISK + ")");
                return null;
            }

            // The key, the ts index and the save time form the file name inside BUFFER_DIR.
            name = key + "_" + tsb.mTsIndex + "_" + System.currentTimeMillis();
            file = new File(BUFFER_DIR, name);
            fos = new FileOutputStream(file);
            final byte[] buffer = new byte[512];
            boolean match = true;
            byte A = 0;
            byte B = 0;
            int i = -1;
            int j = -1;
            StringBuilder bud = null;
            // The first 512 bytes of each full block are compared with its MemoryCheck bytes
            // before the whole block is written; on the first mismatch the two bytes and a hex
            // dump of the rest of that window are kept, bit 0x100 is set in mHasTsError, and the
            // loop stops.
            for (i = 0; i < count; ++i) {
                TsMemoryBlock block = tsb.mSmall.get(i);
                TsMemoryFile.MemoryCheck check = tsb.mCheck.get(i);
                block.read(buffer, 0, 512, 0);
                // With DISABLE_CHECK_WHEN_SAVETS set, this loop body never runs and every block is
                // written unchecked.
                for (j = 0; !RuntimeConfig.DISABLE_CHECK_WHEN_SAVETS && j < 512; ++j) {
                    if (buffer[j] != check.check[j]) {
                        match = false;
                        A = buffer[j];
                        B = check.check[j];
                        bud = new StringBuilder();
                        int a = A;
                        if (a < 0) a += 256;
                        bud.append(Integer.toHexString(a));
                        for (int k = j + 1; k < 512; ++k) {
                            if ((k % 16) == 0) {
                                bud.append('\n');
                            }
                            a = buffer[k];
                            if (a < 0) a += 256;
                            bud.append(' ').append(Integer.toHexString(a));
                        }
                        break;
                    }
                }
                if (!match) {
                    tsb.mHasTsError |= 0x100;
                    break;
                }
                block.saveTo(fos);
            }
            // After a full loop, i equals count, the index of the partial last block; only its
            // first rest bytes are written, and at most 512 of them are compared.
            if (rest > 0 && match) {
                TsMemoryBlock block = tsb.mSmall.get(i);
                TsMemoryFile.MemoryCheck check = tsb.mCheck.get(i);
                block.read(buffer, 0, 512, 0);
                int limit = 512 > (0 + rest)? (0 + rest) : 512;
                for (j = 0; !RuntimeConfig.DISABLE_CHECK_WHEN_SAVETS && j < limit; ++j) {
                    if (buffer[j] != check.check[j]) {
                        match = false;
                        A = buffer[j];
                        B = check.check[j];
                        bud = new StringBuilder();
                        int a = A;
                        if (a < 0) a += 256;
                        bud.append(Integer.toHexString(a));
                        for (int k = j + 1; k < limit; ++k) {
                            if ((k % 16) == 0) {
                                bud.append('\n');
                            }
                            a = buffer[k];
                            if (a < 0) a += 256;
                            bud.append(' ').append(Integer.toHexString(a));
                        }
                        break;
                    }
                }
                if (!match) {
                    tsb.mHasTsError |= 0x100;
                } else {
                    block.saveTo(fos, 0, rest);
                }
            }
            fos.close();
            // A mismatch leaves a partly written file, which is deleted here, and the result
            // becomes null.
            if (!match) {
                if (ShuttleLog.isPrintW()) PLg.w(TAG, "Data block error when save to exb, tsIndex=" + tsb.mTsIndex + "errorBlockIndex=" + i + "; errorByteIndex=" + j + "; error byte1=" + Integer.toHexString(A) + "; error byte2=" + Integer.toHexString(B) + "; error data=" + bud);
                file.delete();
                name = null;
            } else {
                name = file.getAbsolutePath();
            }
        } catch (Throwable t) {
            tsb.canSaveToExbLater = false;
            name = null;
        } finally {
            ProxyUtils.safeClose(fos);
            if (name == null && file != null && file.exists()) {
                file.delete();
            }
        }
        // Counters change only for a successful save; saves made with ignoreLimits are counted
        // too, so the totals can pass the configured limits.
        if (name != null) {
            synchronized (ExtendedBuffer.class) {
                DISK_SIZE += tsb.mFileSize;
                DAILY_DISK_SIZE += tsb.mFileSize;
                TS_COUNT += 1;
                try {
                    DISK_USED.edit().putLong("last_use", DAILY_DISK_SIZE).apply();
                } catch (Throwable t) { /* ignore */ }
                HashSet<String> set = SAVEDFILES.get(key);
                if (set == null) {
                    set = new HashSet<String>();
                    SAVEDFILES.put(key, set);
                }
                set.add(name);
                if (ShuttleLog.isPrintI()) PLg.i(TAG, "save to exb: name=" + (file == null ? "NULL" : file.getName()) + "; used=" + TS_COUNT + "/" + DISK_SIZE + "/" + DAILY_DISK_SIZE);
            }
        }
        return name;
    }

    /**
     * Deletes the file at tsb.tsFilePath and lowers DISK_SIZE and TS_COUNT only if that path is
     * registered under key; the size used is the file's length, or fileSize when the file is
     * already gone. DAILY_DISK_SIZE is left unchanged, and every path returns false.
     */
    public static boolean release(int key, TsMemoryFile tsb, int fileSize) {
        if (!init()) {
            return false;
        }
        try {
            String name = tsb.tsFilePath;
            if (TextUtils.isEmpty(name)) {
                if (ShuttleLog.isPrintD()) PLg.i(TAG, "release exb: invalid name=" + name + "; release=0; remain=" + TS_COUNT + "/" + DISK_SIZE + "/" + DAILY_DISK_SIZE);
                return false;
            }
            File file = new File(name);
            long size = fileSize;
            if (file.exists()) {
                size = file.length();
                file.delete();
            }
            synchronized (ExtendedBuffer.class) {
                HashSet<String> set = SAVEDFILES.get(key);
                // A path that is not registered is still deleted from disk but counts as zero
                // released.
                if (set == null || !set.contains(name)) {
                    size = 0;
                } else {
                    set.remove(name);
                    DISK_SIZE -= size;
                    TS_COUNT -= 1;
                    if (TS_COUNT < 0) TS_COUNT = 0;
                }
                if (ShuttleLog.isPrintI()) PLg.i(TAG, "release exb: name=" + name + "; release=" + size + "; remain=" + TS_COUNT + "/" + DISK_SIZE + "/" + DAILY_DISK_SIZE);
            }
        } catch (Throwable t) {

        }
        return false;
    }

    /**
     * Takes the key's set under the lock, deletes its files outside the lock, then subtracts only
     * files that still existed; files already gone stop being tracked without lowering DISK_SIZE.
     */
    public static void release(int key) {
        if (!init()) {
            return;
        }
        HashSet<String> set = null;
        synchronized (ExtendedBuffer.class) {
            set = SAVEDFILES.get(key);
            SAVEDFILES.delete(key);
        }
        if (set != null) {
            long size = 0;
            int count = 0;
            for (String name : set) {
                try {
                    File file = new File(name);
                    if (file.exists()) {
                        size += file.length();
                        file.delete();
                        count++;
                    }
                } catch (Throwable t) {}
            }
            synchronized (ExtendedBuffer.class) {
                DISK_SIZE -= size;
                TS_COUNT -= count;
                if (TS_COUNT < 0) TS_COUNT = 0;
            }
            if (ShuttleLog.isPrintI()) PLg.i(TAG, "release exb with key=" + key + "; release=" + count + "/" + size + "; remain=" + TS_COUNT + "/" + DISK_SIZE + "/" + DAILY_DISK_SIZE);
        }
    }
}
