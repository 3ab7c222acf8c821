/*
 * Rules, for a size-capped P2P video cache, which directories accept approves and whether
 * isStopDownload halts a download. Both are measured against the directory of the file last passed
 * to init. Each method reads the first .m3u8 name in a directory and takes its "timer" and "hot"
 * fields with P2PProxyCacheUtils.getTypeFromFileName. Directories whose name holds the current
 * timer form one group, and directories whose hot value is at least the current one form another;
 * each group's size, summed with countTotalSize, is tested against maxSize. Until init sets a
 * file, accept and isStopDownload both return false, and notify reports deletions with the vid
 * taken from that file's name.
 */
package com.calbetra.m3u8Proxy.file;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class P2PTotalSizeLruDiskUsage extends P2PLruDiskUsage {
    private static String TAG = "pp2pcache_" + P2PTotalSizeLruDiskUsage.class.getSimpleName();
    /**
     * Written by init and read by accept and isStopDownload under a lock on the Class object, so
     * every instance shares that one lock.
     */
    private File mCurrentFile;
    private final long maxSize;
    /**
     * Taken from the file name in init; a null file leaves the previous vid in place, and notify
     * keeps reporting it.
     */
    private String mCurrentVid;
    private DiskUsageCallback mDiskUsageCallback;

    public P2PTotalSizeLruDiskUsage(DiskUsageCallback callback, long maxStorageSize) {
        // A negative cap becomes 0, and with non-negative sizes no size test can pass at 0: accept
        // then always returns false, and isStopDownload returns true once a current file is set.
        maxSize = maxStorageSize < 0 ? 0 : maxStorageSize;
        mDiskUsageCallback = callback;
    }

    @Override
    protected boolean accept(File newFile, long totalSize, int totalCount) {
        try {
            File currentFile = null;

            // The field is copied under the lock so the rest of the method works on one value even
            // if init runs meanwhile.
            synchronized (P2PTotalSizeLruDiskUsage.class) {
                currentFile = mCurrentFile;
            }

            if (currentFile == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "accept(false) currentFile is null.");
                }
                return false;
            }

            if (newFile == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "accept(false) file is null.");
                }
                return false;
            }

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                PLg.i(TAG, "accept file : " + newFile.getName() + " , file modify : " + newFile.lastModified());

            //文件总大小 < maxSize
            if (totalSize < maxSize) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                    PLg.i(TAG, "accept(true) totalSize < maxSize totalSize  : " + totalSize + " ,maxSize : " + maxSize);
                return true;
            }
            // The grouping runs only when the total is at or over the cap. The reference .m3u8 is
            // looked for beside the current file, and when several match, the first listed is
            // used; File.listFiles promises no order.
            File[] currentM3U8Files = currentFile.getParentFile().listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return !TextUtils.isEmpty(name) && name.endsWith(".m3u8");
                }
            });

            String currentM3U8Name = "";
            if (currentM3U8Files != null && currentM3U8Files.length > 0) {
                File tmpM3U8File = null;
                tmpM3U8File = currentM3U8Files[0];
                currentM3U8Name = tmpM3U8File.getName();
            }

            if (TextUtils.isEmpty(currentM3U8Name)) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "accept(false) currentM3U8File is null.");
                }
                return false;
            }

            // Without a timer value no directory can be grouped by time, so the new file is
            // refused.
            String currentTimer = P2PProxyCacheUtils.getTypeFromFileName(2, "timer", currentM3U8Name);

            if (TextUtils.isEmpty(currentTimer)) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "accept(false) currentTime is null.");
                }
                return false;
            }

            // A missing or unparsable hot value becomes 0, which leaves both hot sets empty for
            // every directory.
            long currentVV = ProxyUtils.strToLong(P2PProxyCacheUtils.getTypeFromFileName(2, "hot", currentM3U8Name), 0);

            // newFile is compared against the subdirectories of its own parent, so past the size
            // check it can only be approved if it is one of those directories and holds an .m3u8.
            File rootDir = newFile.getParentFile();
            if (rootDir == null) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "accept(false) rootDir is null.");
                return false;
            }

            // TreeSet orders and matches File objects by path through compareTo, so the contains
            // checks below are path comparisons.
            Set<File> othersDirLists = new TreeSet<File>();
            Set<File> sameTimeDirLists = new TreeSet<File>();
            Set<File> maxVVCountLists = new TreeSet<File>();
            Set<File> minVVCountLists = new TreeSet<File>();

            File[] dirFiles = rootDir.listFiles();
            for (File itemDir : dirFiles) {
                if (itemDir != null && itemDir.isDirectory()) {
                    final File[] itemM3U8Files = itemDir.listFiles(new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return !TextUtils.isEmpty(name) && name.endsWith(".m3u8");
                        }
                    });
                    String itemM3U8Name = "";
                    if (itemM3U8Files != null && itemM3U8Files.length > 0) {
                        File tmpM3U8File = null;
                        tmpM3U8File = itemM3U8Files[0];
                        itemM3U8Name = tmpM3U8File.getName();
                    }

                    // A directory without an .m3u8 joins no set and so is never approved once the
                    // cap is reached.
                    if (!TextUtils.isEmpty(itemM3U8Name)) {
                        long itemVV = ProxyUtils.strToLong(P2PProxyCacheUtils.getTypeFromFileName(2, "hot", itemM3U8Name), 0);

                        // The timer test is a substring match on the whole file name, not a field
                        // comparison.
                        if (itemM3U8Name.contains(currentTimer)) {
                            sameTimeDirLists.add(itemDir);
                        } else {
                            othersDirLists.add(itemDir);
                        }

                        // Directories are split by hot value only when both values are positive;
                        // an equal value counts as hotter.
                        if (currentVV > 0 && itemVV > 0) {
                            if (itemVV >= currentVV) {
                                maxVVCountLists.add(itemDir);
                            } else {
                                minVVCountLists.add(itemDir);
                            }
                        }
                    }
                }
            }

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                PLg.i(TAG, "accept sameTimeDirLists.size() "
                        + sameTimeDirLists.size()
                        + " ,othersDirLists.size() "
                        + othersDirLists.size()
                        + " ,maxVVCountLists : "
                        + maxVVCountLists.size()
                        + " ,minVVCountLists : "
                        + minVVCountLists.size());

            // Example: cap 100, current timer T1, directories A (T1, 40), B (T1, 30) and C (T2,
            // 50) give a sum of 70, so C is refused and A or B is approved.
            long sameTimeDirSize = 0l;
            for (File currentTimeDir : sameTimeDirLists) {
                sameTimeDirSize += countTotalSize(Files.getListFiles(currentTimeDir));
            }

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                PLg.i(TAG, "accept(false) sameTimeSize " + sameTimeDirSize + " ,maxSize : " + maxSize);
            //排除当前文件时间特征不一致数据
            if (othersDirLists.contains(newFile)) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                    PLg.i(TAG, "accept(false) othersDirLists");
                return false;
            }
            // Directories with another timer were already refused above, whatever the group sizes.
            // When the same-time group fits under the cap its members are approved, and anything
            // else falls through to false.
            if (sameTimeDirSize < maxSize) {
                if (sameTimeDirLists.contains(newFile)) {
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                        PLg.i(TAG, "accept(true) sameTimeDirLists");
                    return true;
                }
            } else {
                // When the same-time group is too big, the hot ranking decides. Example: cap 100,
                // current hot 5, directories with hot 7 (50 bytes), 5 (30) and 3 (40) give
                // biggerTimeDirSize 80 < 100, so the hot-3 directory is refused and the other two
                // approved; at 100 or more, all are refused.
                long biggerTimeDirSize = 0l;
                for (File maxVVCountFile : maxVVCountLists) {
                    biggerTimeDirSize += countTotalSize(Files.getListFiles(maxVVCountFile));
                }
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                    PLg.i(TAG, "accept(false) biggerSize : " + biggerTimeDirSize + " ,maxSize : " + maxSize);
                if (biggerTimeDirSize < maxSize) {
                    if (minVVCountLists.contains(newFile)) {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                            PLg.i(TAG, "accept(false) minVVCountLists");
                        return false;
                    } else if (maxVVCountLists.contains(newFile)) {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                            PLg.i(TAG, "accept(true) maxVVCountLists");
                        return true;
                    }
                }
            }
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "accept(false) totalSize > maxSize totalSize  : " + totalSize + " ,maxSize : " + maxSize);
            }
            return false;
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "accept exception", e);
            }
        }
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
            PLg.i(TAG, " default accept(false), totalSize  : " + totalSize + " ,maxSize : " + maxSize);
        return false;
    }

    /**
     * Unlike accept, a missing reference .m3u8 or timer gives true, and so does any exception,
     * while a missing current file gives false. The grouping runs over the caller's rootDirLists
     * rather than a directory listing, and each size test adds appendSize.
     */
    @Override
    protected boolean isStopDownload(List<File> rootDirLists, long totalSize, long appendSize, int totalCount) {
        try {
            File currentFile = null;

            synchronized (P2PTotalSizeLruDiskUsage.class) {
                currentFile = mCurrentFile;
            }

            if (currentFile == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "isStopDownload(false) currentFile is null.");
                }
                return false;
            }
            // Example: totalSize 60, appendSize 30, cap 100 gives 90 < 100, so the result is false
            // with no grouping.
            if (totalSize + appendSize < maxSize) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "isStopDownload(false) totalSize  : " + totalSize + " ,maxSize : " + maxSize);
                }
                return false;
            }
            File[] currentM3U8Files = currentFile.getParentFile().listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return !TextUtils.isEmpty(name) && name.endsWith(".m3u8");
                }
            });

            String currentM3U8Name = "";
            if (currentM3U8Files != null && currentM3U8Files.length > 0) {
                File tmpM3U8File = null;
                tmpM3U8File = currentM3U8Files[0];
                currentM3U8Name = tmpM3U8File.getName();
            }
            if (TextUtils.isEmpty(currentM3U8Name)) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "isStopDownload(true) currentM3U8File is null.");
                }
                return true;
            }

            String currentTimer = P2PProxyCacheUtils.getTypeFromFileName(2, "timer", currentM3U8Name);

            if (TextUtils.isEmpty(currentTimer)) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "isStopDownload(true) currentTime is null.");
                }
                return true;
            }

            long currentVV = ProxyUtils.strToLong(P2PProxyCacheUtils.getTypeFromFileName(2, "hot", currentM3U8Name), 0);

            Set<File> sameTimeDirLists = new TreeSet<File>();
            Set<File> maxVVCountLists = new TreeSet<File>();

            // Same grouping as accept, but only the same-time and hotter sets are kept; entries
            // without an .m3u8 add to neither sum.
            for (File item : rootDirLists) {
                if (item.isDirectory()) {
                    final File[] itemM3U8Files = item.listFiles(new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return !TextUtils.isEmpty(name) && name.endsWith(".m3u8");
                        }
                    });
                    String itemM3U8Name = "";
                    if (itemM3U8Files != null && itemM3U8Files.length > 0) {
                        File tmpM3U8File = null;
                        tmpM3U8File = itemM3U8Files[0];
                        itemM3U8Name = tmpM3U8File.getName();
                    }
                    if (!TextUtils.isEmpty(itemM3U8Name)) {
                        long itemVV = ProxyUtils.strToLong(P2PProxyCacheUtils.getTypeFromFileName(2, "hot", itemM3U8Name), 0);

                        if (itemM3U8Name.contains(currentTimer)) {
                            sameTimeDirLists.add(item);
                        }
                        if (currentVV > 0 && itemVV > 0) {
                            if (itemVV >= currentVV) {
                                maxVVCountLists.add(item);
                            }
                        }
                    }
                }
            }

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                PLg.i(TAG, "isStopDownload sameTimeDirLists.size() "
                        + sameTimeDirLists.size()
                        + " ,maxVVCountLists : "
                        + maxVVCountLists.size()
                );

            long sameSizes = 0l;
            for (File currentTimeDir : sameTimeDirLists) {
                sameSizes += countTotalSize(Files.getListFiles(currentTimeDir));
            }

            // Example: sameSizes 60 plus appendSize 30 is 90, under a cap of 100, so the result is
            // false.
            if (sameSizes + appendSize < maxSize) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "isStopDownload(false) sameTimeSize " + sameSizes + " ,appendSize " + appendSize + " ,maxSize : " + maxSize);
                }
                return false;
            }

            // When the current hot value is 0 the hot set is empty, and this test reduces to
            // appendSize < maxSize.
            long biggerVVSizes = 0l;
            for (File item : maxVVCountLists) {
                biggerVVSizes += countTotalSize(Files.getListFiles(item));
            }
            if (biggerVVSizes + appendSize < maxSize) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "isStopDownload(false) biggerSize : " + biggerVVSizes + " ,appendSize : " + appendSize + " ,maxSize : " + maxSize);
                }
                return false;
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "isStopDownload exception", e);
            }
        }
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
            PLg.i(TAG, "default isStopDownload(true), totalSize  : " + totalSize + " ,maxSize : " + maxSize);
        // Reached when neither group plus appendSize fits under the cap, or after an exception.
        return true;
    }

    @Override
    protected void init(File file) {
        // Same Class-object lock that accept and isStopDownload take when they read the field.
        synchronized (P2PTotalSizeLruDiskUsage.class) {
            if (mCurrentFile != null) {
                mCurrentFile = null;
            }
            mCurrentFile = file;
        }
        if (file != null) {
            // The vid is read outside the lock and only for a non-null file.
            mCurrentVid = P2PProxyCacheUtils.getTypeFromFileName(1, "vid", file.getName());
        }
    }

    @Override
    protected void notify(ArrayList<String> deleteFiles, boolean ifDownloadStopped) {
        // Deleted names go out with the vid from the last init that got a file; without a callback
        // nothing is reported.
        if (mDiskUsageCallback != null) {
            mDiskUsageCallback.notify(deleteFiles, mCurrentVid, ifDownloadStopped);
        }
    }

}
