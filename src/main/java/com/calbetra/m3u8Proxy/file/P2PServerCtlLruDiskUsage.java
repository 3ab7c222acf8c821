/*
 * Applies a cache policy that, beyond the plain size limit, keeps entries of videos named in a
 * static push list while those push videos alone fit under `maxSize`. `setPushVideoList` fills the
 * list; if it is still empty when an instance is built, the constructor fills it from the DAO's
 * prepush hot list. `accept` and `isStopDownload` both take a snapshot of the current file and the
 * list under the class lock. They then sum the sizes of directories whose parsed vid appears in
 * the list and compare that sum with `maxSize`. Until `init` gives a non-null current file, any
 * over-limit check ends with `accept` refusing and `isStopDownload` stopping.
 */
package com.calbetra.m3u8Proxy.file;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.p2pdb.P2PCacheDao;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PConstant;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class P2PServerCtlLruDiskUsage extends P2PLruDiskUsage{

    private static String TAG = "pp2pcache_P2PServerCtlLruDiskUsage";

    private final long maxSize;

    private DiskUsageCallback mDiskUsageCallback;

    private String mCurrentVid;
    private File mCurrentFile;


    /**
     * Static, so one list is shared by every instance and replaced as a whole through
     * `setPushVideoList`.
     */
    private static ArrayList<String> mPushVideoList = new ArrayList<String>();
    /**
     * The old contents are cleared before copying; a null argument makes `addAll` throw after the
     * list has already been emptied.
     */
    public static void setPushVideoList(ArrayList<String> pushVideoList) {
        synchronized (mPushVideoList) {
            mPushVideoList.clear();
            mPushVideoList.addAll(pushVideoList);
        }
    }

    private void addVideoFromDBToList() {
        synchronized (mPushVideoList) {
            // The database is read only when the list is empty, so a list already set is neither
            // overwritten nor refreshed here.
            if(mPushVideoList.size() <=0){
                //list为空，db中读取有效的push列表
                P2PProxyCacheUtils.makeTime();
                List<String> prepushList = P2PCacheDao.getHotVideoListByPrepush(P2PConstant.HOT_LIST_REQUEST_TIME);
                mPushVideoList.addAll(prepushList);
            }
        }
    }

    public P2PServerCtlLruDiskUsage(DiskUsageCallback diskUsageCallback, long maxSize) {
        if (maxSize < 0) {
            maxSize = 0;
        }
        this.maxSize = maxSize;
        mDiskUsageCallback = diskUsageCallback;
        // Building an instance can therefore hit the database.
        addVideoFromDBToList();
    }

    /**
     * @return when return false, the new file will not be cached
     */
    @Override
    protected boolean accept(File pendingFile, long pendingSize, int fileCount) {
        try {
            // Under the limit, the entry is accepted without looking at the push list.
            if (pendingSize < maxSize) {
                if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                    PLg.i(TAG, "accept(true) totalSize < maxSize totalSize  : " + pendingSize + " ,maxSize : " + maxSize);
                return true;
            } else {
                final File currentFile;
                final ArrayList<String> pushList;
                // The list is copied so that the vid checks below run on a stable snapshot.
                synchronized (P2PServerCtlLruDiskUsage.class) {
                    currentFile = mCurrentFile;
                    pushList = new ArrayList<String>(mPushVideoList);
                }

                // A null current file means `init` has not supplied one, and the over-limit path
                // then refuses.
                if (currentFile == null) {
                    if (ShuttleLog.isPrintE())
                        PLg.e(TAG, "accept(false) currentFile is null.");
                    return false;
                }

                if (pendingFile != null) {
                    if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) PLg.i(TAG, "accept file : " + pendingFile.getName() + " ,file modify : " + pendingFile.lastModified() + " ,pushList:" + P2PProxyCacheUtils.getArrayListContent(pushList));
                    // Only a directory can be accepted over the limit; a plain file falls through
                    // to the default false.
                    if (pendingFile.isDirectory()) {
                        String pushVid = P2PProxyCacheUtils.getTypeFromFileName(0, "vid", pendingFile.getName());
                        if (!TextUtils.isEmpty(pushVid) && P2PProxyCacheUtils.checkVidIsContainArray(pushVid, pushList)) {
                            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                                PLg.i(TAG, "accept(true) totalSize > maxSize totalSize  : " + pendingSize + " ,maxSize : " + maxSize + " ,fileName : " + pendingFile.getName() + " ,pushVid");
                            File parentFile = pendingFile.getParentFile();
                            if (parentFile == null) {
                                if (ShuttleLog.isPrintE())
                                    PLg.e(TAG, "accept(false) parentFile is null.");
                                return false;
                            }
                            // Every sibling directory of `pendingFile` whose vid is in the push
                            // list is gathered, including `pendingFile` itself, so their combined
                            // size is measured rather than just this one entry.
                            File[] parentFiles = parentFile.listFiles();
                            int parentFileLen = parentFiles != null ? parentFiles.length : 0;
                            //获取当前目录下相同投放下vid对应的set
                            Set<File> sameTimeDirLists = new TreeSet<File>();
                            File m;
                            for (int i = 0; i < parentFileLen; i++) {
                                m = parentFiles[i];
                                if (m != null && m.isDirectory()) {
                                    pushVid = P2PProxyCacheUtils.getTypeFromFileName(0, "vid", m.getName());
                                    if (!TextUtils.isEmpty(pushVid) && P2PProxyCacheUtils.checkVidIsContainArray(pushVid, pushList)) {
                                        sameTimeDirLists.add(m);
                                    }
                                }
                            }

                            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) PLg.i(TAG, "accept file sameTimeDirList:" + P2PProxyCacheUtils.getArrayListContent(new ArrayList<File>(sameTimeDirLists)));
                            long sameTimeSize = 0;
                            for (File dir : sameTimeDirLists) {
                                if (dir != null) {
                                    sameTimeSize += countTotalSize(Files.getListFiles(dir));
                                }
                            }
                            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) PLg.i(TAG, "accept(true) totalSize > maxSize totalSize  : " + pendingSize + " ,maxSize : " + maxSize + " ,sameTimeSize : " + sameTimeSize);

                            // For example, with `maxSize` 100 and push directories of 40 and 30,
                            // the sum is 70 and the entry is accepted even when `pendingSize` is
                            // 150. Directories of 60 and 50 sum to 110, and the code falls through
                            // to false.
                            if (sameTimeSize < maxSize) {
                                return true;
                            }
                        }
                    }
                } else {
                    if (ShuttleLog.isPrintE())
                        PLg.e(TAG, "accept(false) file is null.");
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception during the checks ends in the default false.
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "accept exception", e);
        }
        if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
            PLg.i(TAG, " default accept(false), totalSize  : " + pendingSize + " ,maxSize : " + maxSize);
        return false;
    }

    @Override
    protected boolean isStopDownload(List<File> fileList, long pendingSize, long appendSize, int totalCount) {
        long totalSize = pendingSize + appendSize;

        try {
            // Below the limit the download continues without the push-list checks.
            if (totalSize < maxSize) {
                if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) PLg.i(TAG, "isStopDownload(false) totalSize  : " + pendingSize + " ,maxSize : " + maxSize);
                return false;
            }

            final File currentFile;
            final ArrayList<String> pushList;
            synchronized (P2PServerCtlLruDiskUsage.class) {
                currentFile = mCurrentFile;
                pushList = new ArrayList<String>(mPushVideoList);
            }
            // The current file, its parent directory, an `.m3u8` file in that directory and a
            // non-empty timer value parsed from its name must all be present; if any is missing,
            // the download stops.
            if (currentFile == null) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "isStopDownload(true) currentFile is null.");
                return true;
            }
            File currentTimeDir = currentFile.getParentFile();
            //获取当前文件的投放时间
            if (currentTimeDir == null) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "isStopDownload(true) parentFile is null.");
                return true;
            }
            // Only the first `.m3u8` entry is used, and `listFiles` gives no particular order.
            File[] currentM3u8Files = currentTimeDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return !TextUtils.isEmpty(name) && name.endsWith(".m3u8");
                }
            });
            String currentM3u8Name = currentM3u8Files != null && currentM3u8Files.length > 0 ? currentM3u8Files[0].getName() : "";
            if (TextUtils.isEmpty(currentM3u8Name)) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "isStopDownload(true) currentM3U8File is null.");
                return true;
            }
            String currentTime = P2PProxyCacheUtils.getTypeFromFileName(2, "timer", currentM3u8Name);
            if (TextUtils.isEmpty(currentTime)) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "isStopDownload(true) currentTime is null.");
                return true;
            }
            //获取点播vid集合
            Set<File> sameTimeDirLists = new TreeSet<File>();
            // Each directory in `fileList` counts when the vid parsed from its first `.m3u8` name
            // is in the push list. A null or empty `fileList` leaves the set empty, so the sum is
            // 0.
            if (fileList != null) {
                for (File f : fileList) {
                    if (f == null) {
                        continue;
                    }
                    if (f.isDirectory()) {
                        File[] sameTimeFiles = f.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return !TextUtils.isEmpty(name) && name.endsWith(".m3u8");
                            }
                        });
                        String sameTimeFileName = sameTimeFiles != null && sameTimeFiles.length > 0 ? sameTimeFiles[0].getName() : "";
                        if (!TextUtils.isEmpty(sameTimeFileName)) {
                            String sameTimeVid = P2PProxyCacheUtils.getTypeFromFileName(2, "vid", sameTimeFileName);
                            if(!TextUtils.isEmpty(sameTimeVid) && P2PProxyCacheUtils.checkVidIsContainArray(sameTimeVid, pushList)) {
                                sameTimeDirLists.add(f);
                            }
                        }
                    }
                }
            }

            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "isStopDownload sameTimeDirLists.size() " + sameTimeDirLists.size() + ",pushList:" + P2PProxyCacheUtils.getArrayListContent(pushList));
            }
            long sameTimeSize = 0;
            for (File f : sameTimeDirLists) {
                sameTimeSize += countTotalSize(Files.getListFiles(f));
            }

            // Only push-list directories plus the incoming bytes are measured against the limit.
            // With `maxSize` 100, push directories of 50 and `appendSize` 20 give 70, so the
            // download continues; push directories of 90 give 110, so it stops.
            if (sameTimeSize + appendSize < maxSize) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                    PLg.i(TAG, "isStopDownload(false) sameTimeSize " + sameTimeSize + " ,appendSize " + appendSize + " ,maxSize : " + maxSize);
                return false;
            }
        } catch (Exception e) {
            // Any exception during these checks ends in the default true, stopping the download.
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "isStopDownload exception", e);
        }

        if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) PLg.i(TAG, "default isStopDownload(true), totalSize  : " + pendingSize + " ,maxSize : " + maxSize);
        return true;
    }

    @Override
    protected void init(File file) {
        // The lock is the class object, the same one `accept` and `isStopDownload` use to read
        // `mCurrentFile`.
        synchronized (P2PServerCtlLruDiskUsage.class) {
            if (mCurrentFile != null) {
                mCurrentFile = null;
            }
            mCurrentFile = file;
        }
        // A null file clears `mCurrentFile` but keeps the previous vid for `notify`.
        if (file != null) {
            mCurrentVid = P2PProxyCacheUtils.getTypeFromFileName(1, "vid", file.getName());
        }
    }

    @Override
    protected void notify(ArrayList<String> delList, boolean isStopDownload) {
        // With no callback the deletion list is dropped silently.
        if(null != mDiskUsageCallback) {
            mDiskUsageCallback.notify(delList, mCurrentVid, isStopDownload);
        }
    }
}
