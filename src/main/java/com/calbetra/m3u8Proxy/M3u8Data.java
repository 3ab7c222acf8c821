/*
 * Keeps a static, process-wide registry of HLS playlist entries keyed by integer m3u8 keys. Each
 * entry holds the downloaded master, media and PCDN playlists, response headers, playback window,
 * DRM settings and fake-segment data. Downloaders call setDownloading, then one of the update
 * methods and markFinished, and those calls wake threads blocked in waitM3u8Finished. Readers then
 * look segments up by sequence number through getTsInfo and the URI helpers. The maps and the
 * mFast/mBackup caches are guarded by the class lock, while playlist and download-state changes
 * synchronize on the entry object. Entries are removed lazily: clearData deletes the key from its
 * previous call, together with that entry's backup.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.calbetra.drm.irdeto.DrmWrapper;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMasterPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.common.common.SplitTimer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so all callers in the process share one registry. Entries are created
 * only by addM3u8, and most accessors return a default (null, 0, -1 or false) when the key has no
 * entry.
 */
public class M3u8Data {
    private static final String TAG = "M3u8Data";

    /**
     * Download progress for an entry's main and PCDN playlists. setDownloading moves a state to
     * DOWNLOADING and the update methods move it to DOWNLOADED. markFinished turns anything not
     * DOWNLOADED into FAIL. clearHlsMediaPlaylist and resetM3u8StatusIfNotDownloaded put the main
     * state back to NOT_INITIALIZED.
     */
    public enum M3U8STATUS {
        NOT_INITIALIZED,
        DOWNLOADING,
        DOWNLOADED,
        FAIL
    }

    /**
     * Per-key record built only by addM3u8, once for the main uri and optionally once for a backup
     * uri. The instance is also the monitor used by waitM3u8Finished and the notifyAll calls in
     * the update methods.
     */
    private static class M3u8 {
        /**
         * Registry key of this record. find and findBackup compare it with the cached
         * mFast/mBackup entries to decide whether a cache hit is valid.
         */
        private final int mM3u8Key;
        /**
         * Wall-clock time at construction. addM3u8 always builds a new record, so re-adding a key
         * resets the value returned by getStartTime.
         */
        private final long mStartTime;

        // 是否是广告
        private final boolean mIsAd;

        // 是否是文件
        private final boolean mIsFile;

        /**
         * Set only through setFakeInfo. Together with a non-empty mFakePlayTs, it makes
         * updatePlaylist rewrite one segment's URL to the fake segment.
         */
        private boolean mIsFake;
        // 保存简短的url. 可能为null
        private final String mShortUri;
        // 原始的url
        private String mOriginalUri;
        // 播放的起始时间
        private int mStartMiliSecond;

        // 播放类型
        private int mPlayerType = ConstantWrapper.OTTPlayer.isThirdParty() ? 0 : 1;

        // true=real_replace_fake
        private boolean mIsRealReplaceFake = false;

        // 已预加载的TsIndex
        private int mHasPreloadIdx = -1;
        // 切换的码率目标
        private int mDefinition = -1;
        // 播放的需要切换的fake-TS的名字
        private String mFakePlayTs;
        // 播放的需要切换的fake-TS的下标
        private int mFakePlayTsIndex = -1;
        // 需要切换的Fake-TS对应的起始时间
        private int mFakeTsStartSecond;
        // 第一个ts在m3u8中的path
        private String mFakeFirstTs;

        // 结束时间(毫秒), 0表示未设置
        private int mTailMiliSecond = 0;

        /**
         * Stamped by updatePlaylist and updateMasterPlaylist, and by addM3u8 when it carries
         * playlists over from a replaced record. It stays 0 until one of these runs.
         */
        private long mLastUpdate = 0L;
        /**
         * Stamped only by updatePcdnPlaylist, so it tracks the PCDN playlist independently of
         * mLastUpdate.
         */
        private long mPcdnLastUpdate = 0L;
        // 0=视频, 1=音频, 2=字幕
        private int mStreamType = 0;

        /**
         * Main-playlist state, guarded by the record's monitor. A fresh record from addM3u8 always
         * starts NOT_INITIALIZED, because this field is not carried over.
         */
        private M3U8STATUS mDownloadState = M3U8STATUS.NOT_INITIALIZED;
        /**
         * PCDN counterpart of mDownloadState, changed by the same methods when their isPcdn flag
         * is true.
         */
        private M3U8STATUS mPcdnDownloadState = M3U8STATUS.NOT_INITIALIZED;
        /**
         * Latest media playlist. For VOD (end tag present), segments are addressed directly by
         * list index; for live, lookups go through mLive instead.
         */
        private HlsMediaPlaylist mMediaPlaylist = null;
        /**
         * PCDN copy of the media playlist, with the same VOD/live split as mMediaPlaylist, using
         * mPcdnLive.
         */
        private HlsMediaPlaylist mPcdnPlaylist = null;
        /**
         * Master playlist stored by updateMasterPlaylist. Only clearData and clearHlsMediaPlaylist
         * drop it, and addM3u8 carries it over to a replacing record.
         */
        private HlsMasterPlaylist mMasterPlaylist = null;
        /**
         * Accumulated live segments keyed by media sequence number. updatePlaylist keeps the keys
         * contiguous from mLiveStartIndex by filling skipped sequences with null, so valueAt(seq -
         * mLiveStartIndex) finds sequence seq. Example: start 100 with keys 100..102, then a
         * playlist at sequence 105 adds null at 103 and 104 and segments from 105 onward.
         */
        private SparseArray<HlsMediaPlaylist.Segment> mLive = null;
        /**
         * PCDN counterpart of mLive, filled by updatePcdnPlaylist with the same contiguity rule.
         */
        private SparseArray<HlsMediaPlaylist.Segment> mPcdnLive = null;
        /**
         * Media sequence of the first live playlist seen. It is set only when mLive is first
         * created and stays 0 for VOD.
         */
        private int mLiveStartIndex = 0;
        /**
         * Media sequence of the first PCDN live playlist, set when mPcdnLive is first created.
         */
        private int mPcdnLiveStartIndex = 0;
        /**
         * Response headers from the last playlist download. A null playlist in an update keeps the
         * old headers unless a non-null header map is passed.
         */
        private Map<String, List<String>> mHeaderFields = null;
        /**
         * DRM key stored through setDrmKey. addM3u8 does not carry it to a replacing record.
         */
        private String mDrmKey = null;
        /**
         * DRM type string compared by isNotDrm against the two DrmWrapper constants.
         */
        private String mDrmType = null;
        // 是否禁用 drm 解码
        private boolean mDisableDrmDecrypt = false;
        // 是否禁用 下载慢速 ts发送给player
        private boolean mDisableSlowSend = false;
        /**
         * Times passed one by one to getStartSegNo by getMidPointsIndex. They use the same unit as
         * mStartMiliSecond.
         */
        private int[] mMidPointsTime = null;
        /**
         * Opaque clip key kept only for setClipKey/getClipKey.
         */
        private String mClipKey = null;

        // 用于记录保存的，用于同码率切换的 backup_m3u8_key
        private int mBackupKey = 0;

        /**
         * Startup timer. firstTsSendFinished sets it to null after dumping, so later splits are
         * dropped.
         */
        private SplitTimer mTimeLog = null;

        /**
         * m3u8数据结构
         *
         * @param key               m3u8 key
         * @param isAd              是否是广告
         * @param shortUri          简短的地址
         * @param originalUri       原始地址
         * @param startMiliSecond   开始播放时间
         */
        private M3u8(final int key, final boolean isAd, final String shortUri, final String originalUri,
                final int startMiliSecond) {
            // Only addM3u8 calls this, for both main and backup records. A backup record gets a
            // null shortUri.
            mM3u8Key = key;
            mIsAd = isAd;
            mShortUri = shortUri;
            mOriginalUri = originalUri;
            mStartMiliSecond = startMiliSecond;
            // Records creation time in milliseconds since the epoch for getStartTime.
            mStartTime = System.currentTimeMillis();
            mIsFile = (originalUri.startsWith("file://") && originalUri.endsWith(".m3u8"));
            // The timer is named after the key and opened with a "StartPlay" split. addM3u8 may
            // swap it for the replaced record's timer.
            mTimeLog = new SplitTimer("M3U8_" + mM3u8Key,"StartPlay");
        }
    }

    /**
     * 内存中存放的所有的M3u8及其相关信息
     */
    private static SparseArray<M3u8> mAllM3u8 = new SparseArray<M3u8>();
    /**
     * Running flags live apart from the records, so clearData and addM3u8 never reset them. A key
     * never set reads as false.
     */
    private static SparseBooleanArray mIsRunning = new SparseBooleanArray();
    /**
     * Maps an original playlist URL to its key for findKey and findKeyFuzzyMatch. addM3u8,
     * updateM3u8Url and clearData keep it in step with the records.
     */
    private static HashMap<String, Integer> mM3u8Keys = new HashMap<String, Integer>();

    // 最近使用的一个M3u8, 涉及多线程, 但无安全问题
    private static M3u8 mFast = null;
    /**
     * One-entry cache for findBackup, matched by mM3u8Key against the main record's mBackupKey.
     * addM3u8 and clearData refresh or drop it, like mFast, so it never outlives its record.
     */
    private static M3u8 mBackup = null;

    // 当前播放的M3U8Key
    private static int mCurrentPlaying = 0;

    // 下一次以不同的key调用clearData时要清除的key
    private static int mPreviousToDelete = 0;

    /**
     * 设置下载状态
     */
    public static void setRunning(final int m3u8key, final boolean running) {
        // Class lock, so a flag written here is visible to isRunning on other threads.
        synchronized (M3u8Data.class) {
            mIsRunning.put(m3u8key, running);
        }
    }

    /**
     * 是否在下载
     */
    public static boolean isRunning(final int m3u8key) {
        synchronized (M3u8Data.class) {
            // Missing keys default to false.
            return mIsRunning.get(m3u8key, false);
        }
    }

    /**
     * 彻底清除数据
     */
    public static void clearData(final int m3u8key) {
        // 在第一次保存的时候, 最后一个key是0, 会导致m3u8值丢失； 因此mPreviousToDelete初始值为空
        if (mPreviousToDelete != 0 && mPreviousToDelete != m3u8key) {
            // Deferred deletion: a call removes the key remembered from the previous call, not its
            // own argument. Example: clearData(5) on a fresh registry only remembers 5. A later
            // clearData(7) deletes 5 and its backup, then remembers 7. Calling clearData(7) again
            // deletes nothing.
            M3u8 m3u8 = null;
            M3u8 backup = null;
            synchronized (M3u8Data.class) {
                // The cache is dropped first so find cannot hand out a record that is about to
                // leave mAllM3u8.
                if (mFast != null && mFast.mM3u8Key == mPreviousToDelete) {
                    mFast = null;
                }

                m3u8 = mAllM3u8.get(mPreviousToDelete, null);
                if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,clearData,delete m3u8key :" + mPreviousToDelete);
                mAllM3u8.delete(mPreviousToDelete);
                if (m3u8 != null) {
                    // A record's backup is removed with it. mBackupKey 0 means there is no backup.
                    if (m3u8.mBackupKey > 0) {
                        if (mBackup != null && mBackup.mM3u8Key == m3u8.mBackupKey) {
                            mBackup = null;
                        }

                        backup = mAllM3u8.get(m3u8.mBackupKey, null);
                        if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,clearData,delete m3u8.mBackupKey :" + m3u8.mBackupKey);
                        mAllM3u8.delete(m3u8.mBackupKey);
                    }
                }
            }

            // Remembers the current key so the next call with a different key removes it.
            mPreviousToDelete = m3u8key;

            // The playlists are released under the entry's own lock, because readers synchronize
            // on the entry rather than on the class. mM3u8Keys is changed here under the class
            // lock, like its other users.
            if (m3u8 != null) {
                // Lock order is record monitor, then class lock. This matches clearData's use of
                // both and avoids holding the class lock while releasing playlists.
                synchronized (m3u8) {
                    if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,clearData,m3u8 key is:" + m3u8key);
                    m3u8.mHeaderFields = null;
                    m3u8.mMediaPlaylist = null;
                    m3u8.mPcdnPlaylist = null;
                    m3u8.mMasterPlaylist = null;
                    if (m3u8.mLive != null) {
                        m3u8.mLive.clear();
                        m3u8.mLive = null;
                    }
                    if (m3u8.mPcdnLive != null) {
                        m3u8.mPcdnLive.clear();
                        m3u8.mPcdnLive = null;
                    }
                    synchronized (M3u8Data.class) {
                        // The URL mapping goes too, so findKey on the old URL then returns 0.
                        mM3u8Keys.remove(m3u8.mOriginalUri);
                    }
                }

                if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "clearData key=" + m3u8key + "; backup=" + m3u8.mBackupKey, new Exception());
                }

                // The backup record is released the same way, but its master playlist is left in
                // place.
                if (backup != null) {
                    synchronized (backup) {
                        if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,clearData,clear backup ,m3u8 key is:" + m3u8key);
                        backup.mHeaderFields = null;
                        backup.mMediaPlaylist = null;
                        backup.mPcdnPlaylist = null;
                        if (backup.mLive != null) {
                            backup.mLive.clear();
                            backup.mLive = null;
                        }

                        if (backup.mPcdnLive != null) {
                            backup.mPcdnLive.clear();
                            backup.mPcdnLive = null;
                        }

                        synchronized (M3u8Data.class) {
                            mM3u8Keys.remove(backup.mOriginalUri);
                        }
                    }
                }
            }
        } else {
            // First call (nothing remembered yet) or a repeat of the remembered key: only remember
            // it.
            mPreviousToDelete = m3u8key;
        }
    }

    /**
     * 清除当前m3u8key之前的所有key
     */
    public static void clearOldDataBefore(final int m3u8key) {
        // 清空以前的数据
        int first = 0;
        // Both bounds are taken under the class lock, then the lock is released for the deletion
        // loop because clearData takes locks itself.
        int last = 0;
        synchronized (M3u8Data.class) {
            // With zero or one entry there is nothing older to clear.
            if (mAllM3u8.size() <= 1) {
                return;
            }

            // SparseArray keeps keys in ascending order, so keyAt(0) is the smallest key.
            first = mAllM3u8.keyAt(0);
            int curIndex = mAllM3u8.indexOfKey(m3u8key);
            // A negative index means the key is absent, and index 0 means it is the smallest;
            // either way nothing lies before it.
            if (curIndex <= 0) {
                return;
            }

            // Largest key strictly below m3u8key. The next line caps it at the key clearData is
            // holding for deferred deletion. Example: keys {3,5,8}, m3u8key 8, remembered 4 gives
            // range 3..4.
            last = mAllM3u8.keyAt(curIndex - 1);
        }

        // 更新last = 上一次清除数据的最后指标
        last = (last > mPreviousToDelete) ? mPreviousToDelete : last;

        // Walks every integer in the range and skips keys with no record. Each existing key is
        // handed to clearData, which applies its deferred rule to it.
        for (int it = first; it <= last; it++) {
            synchronized (M3u8Data.class) {
                if (mAllM3u8.get(it) == null) {
                    continue;
                }
            }

            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "FORGET to clear data=" + logString(it));
            }

            clearData(it);
        }
    }

    /**
     * Keeps the key but rebinds it to a new URL. findKey on the old URL returns 0 afterwards.
     */
    public static void updateM3u8Url(final int m3u8Key, final String m3u8Url) {
        M3u8 m3u8 = find(m3u8Key);
        if(m3u8 == null) {
            return;
        }

        String oriUrl = m3u8.mOriginalUri;
        m3u8.mOriginalUri = m3u8Url;
        synchronized (M3u8Data.class) {
            mM3u8Keys.remove(oriUrl);
            mM3u8Keys.put(m3u8Url, m3u8Key);
        }
    }

    /**
     * 保存m3u8文件
     */
    public static void addM3u8(final int m3u8key, final boolean isAd, final String shortUri,
        final String originalUri, final int startMiliSecond, final int backupKey, final String backupUri) {
        // The whole registration runs under the class lock, so readers never see a half-built
        // record.
        synchronized (M3u8Data.class) {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "fakeM3u8Debug addM3u8 m3u8key:" + m3u8key + " originalUri:" + originalUri);
            }
            // A fresh record always replaces any existing one. Fields not copied below, such as
            // headers, download state, DRM, fake info, stream type and tail, therefore start from
            // their defaults.
            M3u8 m3u8 = new M3u8(m3u8key, isAd, shortUri, originalUri, startMiliSecond);
            M3u8 old = mAllM3u8.get(m3u8key);
            if (ProxyInnerConfig.DEBUG){
                PLg.i(TAG, "PCDN_TAG,addM3u8,m3u8key:" + m3u8key + "pcdnplaylist is null:" + (old == null ? "no exist" : (old.mPcdnPlaylist == null) ));
            }
            mAllM3u8.put(m3u8key, m3u8);
            if (ProxyInnerConfig.DEBUG){
                PLg.i(TAG, "PCDN_TAG,addM3u8,m3u8key:" + m3u8key + "old m3u8:" + (old == null ? -1234 : (old.hashCode()))
                    + "new m3u8:" + (m3u8 == null ? -1234 : (m3u8.hashCode())));
            }
            // Maps the URL to the key. A URL registered twice points to the latest key.
            mM3u8Keys.put(originalUri, m3u8key);

            // Repoints the cache so find does not keep returning the replaced record.
            if (mFast != null && mFast.mM3u8Key == m3u8key) {
                mFast = m3u8;
            }

            // backup
            if (backupKey > 0) {
                // backup url
                m3u8.mBackupKey = backupKey;
                // Backup record shares isAd and the start time but has no short URI. Its lookup
                // goes through mBackupKey, not mM3u8Keys.
                M3u8 backupM3u8 = new M3u8(backupKey, isAd, null, backupUri, startMiliSecond);
                M3u8 oldBackup = mAllM3u8.get(backupKey);
                if (ProxyInnerConfig.DEBUG){
                    PLg.i(TAG, "PCDN_TAG,addM3u8,backup m3u8key:" + backupKey + "pcdnplaylist is null:" + (oldBackup == null ? "no exist" : (oldBackup.mPcdnPlaylist == null) ));
                }
                mAllM3u8.put(backupKey, backupM3u8);

                if (ProxyInnerConfig.DEBUG){
                    PLg.i(TAG, "PCDN_TAG,addM3u8,backup,backupkey:" + backupKey + "old m3u8:" + (oldBackup == null ? -1234 : (oldBackup.hashCode()))
                        + "new m3u8:" + (backupM3u8 == null ? -1234 : (backupM3u8.hashCode())));
                }
                // Keeps the backup cache pointing at the new backup record.
                if (mBackup != null && mBackup.mM3u8Key == backupKey) {
                    mBackup = backupM3u8;
                }

                // Playlists of a replaced backup record survive re-registration, and mLastUpdate
                // is stamped to show they are present.
                if (oldBackup != null && oldBackup.mMediaPlaylist != null) {
                    backupM3u8.mMediaPlaylist = oldBackup.mMediaPlaylist;
                    backupM3u8.mLastUpdate = System.currentTimeMillis();
                }

                if (oldBackup != null && oldBackup.mMasterPlaylist != null) {
                    backupM3u8.mMasterPlaylist = oldBackup.mMasterPlaylist;
                    backupM3u8.mLastUpdate = System.currentTimeMillis();
                }
            } else {
                // Without a new backup key, an existing backup link is inherited rather than
                // cleared.
                if (old != null && old.mBackupKey > 0) {
                    m3u8.mBackupKey = old.mBackupKey;
                }
            }

            // 保存定义
            if (old != null) {
                // Preload progress, target definition and the real-replace flag survive
                // re-registration of the same key.
                m3u8.mHasPreloadIdx = old.mHasPreloadIdx;
                m3u8.mDefinition = old.mDefinition;
                m3u8.mIsRealReplaceFake = old.mIsRealReplaceFake;
            }

            // The media playlist moves together with its live map and start index, keeping mLive
            // contiguity valid for getTsInfo.
            if (old != null && old.mMediaPlaylist != null) {
                m3u8.mMediaPlaylist = old.mMediaPlaylist;
                m3u8.mLive = old.mLive;
                m3u8.mLiveStartIndex = old.mLiveStartIndex;
                m3u8.mLastUpdate = System.currentTimeMillis();
            }

            // Master playlist is carried over and marked updated.
            if (old != null && old.mMasterPlaylist != null) {
                m3u8.mMasterPlaylist = old.mMasterPlaylist;
                m3u8.mLastUpdate = System.currentTimeMillis();
            }

            // PCDN playlist and live map are carried over together for the same reason as the main
            // ones.
            if (old != null && old.mPcdnPlaylist != null) {
                m3u8.mPcdnPlaylist = old.mPcdnPlaylist;
                m3u8.mPcdnLive = old.mPcdnLive;
                m3u8.mPcdnLiveStartIndex = old.mPcdnLiveStartIndex;
                m3u8.mLastUpdate = System.currentTimeMillis();
            }

            // The old timer is reset and marked "sameM3u8URL". Any failure here is swallowed so
            // registration still completes.
            try {
                // 复用旧的TimeLog
                if (old != null && old.mTimeLog != null) {
                    m3u8.mTimeLog = old.mTimeLog;
                    m3u8.mTimeLog.reset();
                    m3u8.mTimeLog.addSplit("sameM3u8URL");
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Splits are added only while the record still owns a timer.
     */
    public static void timeLogAddSplit(final int m3u8Key, final String splitStep) {
        M3u8 m3u8 = find(m3u8Key);
        // Cheap pre-check without the lock. The check is repeated inside because
        // firstTsSendFinished may clear the timer concurrently.
        if (m3u8 == null || m3u8.mTimeLog == null) return;

        synchronized (m3u8) {
            if (m3u8.mTimeLog != null) {
                m3u8.mTimeLog.addSplit(splitStep);
            }
        }
    }

    /**
     * Ends startup timing once: the timer is detached under the record lock and dumped outside it,
     * so later calls find null and do nothing.
     */
    public static void firstTsSendFinished(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null || m3u8.mTimeLog == null) return;

        SplitTimer timeLog = null;
        synchronized (m3u8) {
            timeLog = m3u8.mTimeLog;
            m3u8.mTimeLog = null;
        }

        if (timeLog != null) {
            // 一切的一切都结束了, 打印！
            timeLog.dumpToLog();
        }
    }

    /**
     * 通过url获取m3u8key
     * @param originalUri m3u8的url
     */
    public static int findKey(final String originalUri) {
        // Exact lookup. 0 means no key is registered for the URL.
        int m3u8Key = 0;
        synchronized (M3u8Data.class) {
            Integer key = mM3u8Keys.get(originalUri);
            if (key != null) {
                m3u8Key = key;
            }

            return m3u8Key;
        }
    }

    public static int findKeyFuzzyMatch(final String originalUri) {
        synchronized (M3u8Data.class) {
            Integer key = mM3u8Keys.get(originalUri);
            if (key != null) {
                return key;
            }
            // HashMap iteration order is unspecified, so when several URLs contain the query,
            // which key is returned is not fixed.
            for (Map.Entry<String, Integer> entry :  mM3u8Keys.entrySet()) {
                String uri = entry.getKey();
                if (uri != null) {
                    uri += "&m3u8_proxy_key=";
                }

                if (uri != null && uri.indexOf(originalUri) >= 0) {
                    key = entry.getValue();
                    if (key != null) {
                        return key;
                    } else {
                        return 0;
                    }
                }
            }

            return 0;
        }
    }

    /**
     * 判断Key是否存在
     * @param m3u8Key
     */
    public static boolean exist(final int m3u8Key) {
        // Reads the map directly instead of find, so the mFast cache is not touched.
        synchronized (M3u8Data.class) {
            M3u8 m3u8 = mAllM3u8.get(m3u8Key, null);
            return (m3u8 != null);
        }
    }

    /**
     * Used for log text only; a missing key yields a "not exist" marker instead of null.
     */
    public static String logString(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return "[key=" + m3u8Key + " is not exist]";
        }

        return "[key=" + m3u8Key + "; m3u8=" + m3u8.mOriginalUri + "]";
    }

    /**
     * Only records the key under the class lock; nothing else in this class reads it except
     * getPlayingKey.
     */
    public static void setPlayingKey(int m3u8key){
        synchronized(M3u8Data.class) {
            mCurrentPlaying = m3u8key;
        }
    }

    public static int getPlayingKey(){
        synchronized(M3u8Data.class) {
            return mCurrentPlaying;
        }
    }

    // 播放开始时间
    public static long getStartTime(final int m3u8Key) {
        // 0 when the key has no record.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return 0;
        } else {
            return m3u8.mStartTime;
        }
    }

    public static boolean isFile(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return false;
        } else {
            return m3u8.mIsFile;
        }
    }

    // m3u8最后更新的时间(单位ms)
    public static long getLastUpdate(int m3u8Key) {
        // 0 when the key is missing or no playlist has been stored yet.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return 0;
        } else {
            return m3u8.mLastUpdate;
        }
    }

    public static long getPcdnLastUpdate(int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return 0;
        } else {
            return m3u8.mPcdnLastUpdate;
        }
    }

    /**
     * 更新m3u8的数据
     * @param m3u8Key m3u8的Key
     * @param playlist m3u8数据
     */
    public static void updateMasterPlaylist(final int m3u8Key, final HlsMasterPlaylist playlist,
            final Map<String, List<String>> header) {
        // Missing keys are ignored, so no waiter is woken for them.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return;
        }

        // The state becomes DOWNLOADED even when playlist is null, so waiters always wake and a
        // later markFinished does not flag FAIL.
        synchronized (m3u8) {
            m3u8.mLastUpdate = System.currentTimeMillis();
            m3u8.mDownloadState = M3U8STATUS.DOWNLOADED;
            // A null playlist keeps the previous master playlist; headers change only when a
            // header map is given.
            if (playlist == null) {
                if (header != null) {
                    m3u8.mHeaderFields = header;
                }

                m3u8.notifyAll();
                return;
            }

            // A real playlist replaces the headers as well, even with a null map.
            m3u8.mMasterPlaylist = playlist;
            m3u8.mHeaderFields = header;
            m3u8.notifyAll();
        }
    }

    /**
     * false when the key is missing.
     */
    public static boolean isRealReplaceFake(int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? false : m3u8.mIsRealReplaceFake;
    }

    /**
     * Ignored when the key has no record.
     */
    public static void changePlayerType(int m3u8Key, int playerType) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            m3u8.mPlayerType = playerType;
        }
    }

    public static int getPlayerType(int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        // Fallback matches the record's field initialiser: 0 for a third-party player, otherwise
        // 1.
        int defPlayerType = ConstantWrapper.OTTPlayer.isThirdParty() ? 0 : 1;
        return (m3u8 == null) ? defPlayerType : m3u8.mPlayerType;
    }

    /**
     * 通过m3u8的key来更新m3u8
     * @param m3u8Key m3u8的Key
     */
    public static void updatePlaylist(final int m3u8Key, final HlsMediaPlaylist playlist,
            final Map<String, List<String>> header) {
        // Passes false, so an ordinary update clears any earlier real-replace flag.
        updatePlaylist(m3u8Key, playlist, header, false);
    }

    /**
     * 通过m3u8的key来更新m3u8
     * @param m3u8Key m3u8的Key
     */
    public static void updatePlaylist(final int m3u8Key, final HlsMediaPlaylist playlist,
            final Map<String, List<String>> header, final boolean isRealReplaceFake) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return;
        }

        // All playlist fields change under the record monitor that waitM3u8Finished waits on.
        synchronized(m3u8) {
            m3u8.mLastUpdate = System.currentTimeMillis();
            m3u8.mDownloadState = M3U8STATUS.DOWNLOADED;
            // The flag is set before the null check, so it changes even when no playlist is
            // stored.
            m3u8.mIsRealReplaceFake = isRealReplaceFake;

            // Null playlist: previous media playlist kept, headers replaced only if provided,
            // waiters still woken.
            if (playlist == null) {
                if (header != null) {
                    m3u8.mHeaderFields = header;
                }

                m3u8.notifyAll();
                return;
            }

            m3u8.mMediaPlaylist = playlist;
            // Applies only when setFakeInfo marked this record fake with a non-empty segment name.
            if (m3u8.mIsFake && !TextUtils.isEmpty(m3u8.mFakePlayTs)) {
                // Finds the VOD segment whose cumulative span covers mFakeTsStartSecond, then
                // renames it to the fake segment. getStartSegNo gives -1 for live playlists or a
                // time past the end, and then no segment is changed.
                final int fakePlayTsIndex = M3u8Data.getStartSegNo(m3u8.mFakeTsStartSecond, playlist);
                if (fakePlayTsIndex >= 0) {
                    playlist.segments.get(fakePlayTsIndex)
                            .setRelUrl(m3u8.mFakePlayTs);
                    m3u8.mFakePlayTsIndex = fakePlayTsIndex;
                }

                // A pre-downloaded first segment with the same URL gets the found index, which can
                // be -1 when no segment matched.
                TsMemoryFile tsMemoryFile = FirstTsDownloader.getTsFile();
                if (tsMemoryFile != null && m3u8.mFakePlayTs.equals(tsMemoryFile.tsUrl)) {
                    tsMemoryFile.mTsIndex = fakePlayTsIndex;
                }

                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "fakeM3u8Debug updatePlaylist index:" + fakePlayTsIndex + " m3u8.mFakePlayTs:" + m3u8.mFakePlayTs);
                }
            }

            m3u8.mHeaderFields = header;
            // Only playlists without an end tag feed the live map. VOD lookups use the segment
            // list directly.
            if (!playlist.hasEndTag) {
                final int mediaSequence = playlist.mediaSequence;
                final int size = (playlist.segments == null) ? 0 : playlist.segments.size();
                // The first live playlist fixes mLiveStartIndex. Later ones fill skipped sequences
                // with null. Example: start 100, size 3, next sequence 105 puts null at 103 and
                // 104.
                if (m3u8.mLive == null) {
                    m3u8.mLive = new SparseArray<HlsMediaPlaylist.Segment>();
                    m3u8.mLiveStartIndex = mediaSequence;
                } else {
                    for (int index = m3u8.mLive.size() + m3u8.mLiveStartIndex;
                         index < mediaSequence; index++) {
                        m3u8.mLive.put(index, null);
                    }
                }

                // Overlapping sequences overwrite earlier entries. Example: start 100, size 3, new
                // sequence 101 with 3 segments rewrites 101..102 and adds 103, so the keys stay
                // contiguous.
                for (int index = 0; index < size; ++index) {
                    HlsMediaPlaylist.Segment segment = playlist.segments.get(index);
                    m3u8.mLive.put(mediaSequence + index, segment);
                }
            }

            // Wakes every thread in waitM3u8Finished for this record, whichever stream it waits
            // on.
            m3u8.notifyAll();
        }
    }

    /**
     * 通过m3u8的key来更新m3u8
     * @param m3u8Key m3u8的Key
     */
    public static void updatePcdnPlaylist(final int m3u8Key, final HlsMediaPlaylist playlist) {
        // PCDN version of updatePlaylist: it takes no headers, uses the PCDN state and timestamp,
        // and applies no fake-segment logic.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return;
        }

        synchronized(m3u8) {
            // The state becomes DOWNLOADED before the null check, so a null playlist still
            // releases waiters and avoids FAIL in markFinished.
            m3u8.mPcdnLastUpdate = System.currentTimeMillis();
            m3u8.mPcdnDownloadState = M3U8STATUS.DOWNLOADED;
            if (playlist == null) {
                m3u8.notifyAll();
                return;
            }

            if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,updatePcdnPlaylist,m3u8key:" + m3u8Key + "playlist is null :" + (playlist == null));
            m3u8.mPcdnPlaylist = playlist;
            // Same contiguous live merge as updatePlaylist, applied to mPcdnLive and
            // mPcdnLiveStartIndex.
            if (!playlist.hasEndTag) {
                final int mediaSequence = playlist.mediaSequence;
                final int size = (playlist.segments == null) ? 0 : playlist.segments.size();
                if (m3u8.mPcdnLive == null) {
                    m3u8.mPcdnLive = new SparseArray<HlsMediaPlaylist.Segment>();
                    m3u8.mPcdnLiveStartIndex = mediaSequence;
                } else {
                    for (int index = m3u8.mPcdnLive.size() + m3u8.mPcdnLiveStartIndex;
                         index < mediaSequence; index++) {
                        m3u8.mPcdnLive.put(index, null);
                    }
                }

                for (int index = 0; index < size; ++index) {
                    HlsMediaPlaylist.Segment segment = playlist.segments.get(index);
                    m3u8.mPcdnLive.put(mediaSequence + index, segment);
                }
            }

            // Wakes every thread waiting on this record, including those waiting for the main
            // playlist.
            m3u8.notifyAll();
        }
    }

    /**
     * 是否是视频
     */
    public static boolean isVideo(final int m3u8Key) {
        // A missing key counts as video, matching the record default of stream type 0.
        M3u8 m3u8 = find(m3u8Key);
        return m3u8 == null || m3u8.mStreamType == 0;
    }

    /**
     * 设置是否是音频
     */
    public static void setAudioType(final int m3u8Key) {
        // Ignored for unknown keys. Nothing resets the type back to video.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null)
            return;
        m3u8.mStreamType = 1;
    }

    public static boolean isAudio(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 != null) && (m3u8.mStreamType == 1);
    }

    /**
     * Same as setAudioType but with stream type 2.
     */
    public static void setSubtileType(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null)
            return;
        m3u8.mStreamType = 2;
    }

    public static boolean isSubtitle(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 != null) && (m3u8.mStreamType == 2);
    }

    public static HlsMasterPlaylist getMasterPlaylist(final int m3u8Key) {
        HlsMasterPlaylist result = null;
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return null;
        }

        // Read under the record lock so it pairs with writes in updateMasterPlaylist.
        synchronized(m3u8) {
            result = m3u8.mMasterPlaylist;
        }

        return result;
    }

    /**
     * 获取media playlist
     * @param m3u8Key 当前的m3u8key
     */
    public static HlsMediaPlaylist getHlsMediaPlaylist(final int m3u8Key) {
        // Returns whatever the last update stored, VOD or live.
        HlsMediaPlaylist result = null;
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return null;
        }

        synchronized(m3u8) {
            result = m3u8.mMediaPlaylist;
        }

        return result;
    }

    // 清除m3u8数据
    public static void clearHlsMediaPlaylist(final int m3u8Key) {
        // Drops the downloaded playlists and detaches the backup, but keeps the record, its URL
        // mapping and its live maps.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return;
        }

        int backupKey = 0;
        synchronized(m3u8) {
            if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,clearHlsMediaPlaylist,clean mPcdnPlaylist,m3u8key :" + m3u8Key);
            m3u8.mMediaPlaylist = null;
            m3u8.mPcdnPlaylist = null;
            m3u8.mMasterPlaylist = null;
            // The download state goes back to NOT_INITIALIZED so waitM3u8Finished does not block
            // until a new setDownloading.
            m3u8.mIsRealReplaceFake = false;
            m3u8.mDownloadState = M3U8STATUS.NOT_INITIALIZED;

            // The backup key is copied and zeroed under the lock. The later clearData call then
            // runs outside it, because clearData takes the class lock and other records' locks.
            backupKey = m3u8.mBackupKey;
            m3u8.mBackupKey = 0;
        }

        if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintI()) {
            PLg.i(TAG, "clearHlsMediaPlaylist, key=" + m3u8Key, new Exception());
        }

        // clearData applies its deferred rule here too: the backup key is remembered, and the
        // previously remembered key is removed.
        if (backupKey > 0) {
            clearData(backupKey);
        }
    }

    /**
     * Counts segments of the current media playlist; 0 when there is no record or no playlist.
     */
    public static int getPlaylistSize(final int m3u8Key) {
        int result = 0;

        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            synchronized(m3u8) {
                if (m3u8.mMediaPlaylist != null && m3u8.mMediaPlaylist.segments != null) {
                    // VOD: size of the segment list.
                    if (m3u8.mMediaPlaylist.hasEndTag) {
                        result = m3u8.mMediaPlaylist.segments.size();
                    } else {
                        // Live: size of the accumulated map, which includes null placeholders for
                        // skipped sequences. updatePlaylist creates mLive whenever it stores a
                        // live playlist.
                        result = m3u8.mLive.size();
                    }
                }
            }
        }

        return result;
    }

    /**
     * 0 means the record has no backup.
     */
    public static int getBackupKey(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? 0 : m3u8.mBackupKey;
    }

    // backup m3u8 info
    public static HlsMediaPlaylist getBackupHlsMediaPlaylist(final int m3u8Key) {
        // Resolves the backup record through findBackup, then reads its media playlist under that
        // record's lock.
        HlsMediaPlaylist result = null;
        M3u8 m3u8 = findBackup(m3u8Key);
        if (m3u8 == null) {
            return null;
        }

        synchronized(m3u8) {
            result = m3u8.mMediaPlaylist;
        }

        return result;
    }

    /**
     * null when the key is missing or no PCDN playlist has been stored.
     */
    public static HlsMediaPlaylist getPcdnMediaPlaylist(final int m3u8Key) {
        HlsMediaPlaylist result = null;
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,getPcdnMediaPlaylist,m3u8 null,m3u8key:" + m3u8Key );
            return null;
        }

        synchronized(m3u8) {
            if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,getPcdnMediaPlaylist,m3u8 not,m3u8key:" + m3u8Key
                + "mPcdnPlaylist is null :" + (m3u8.mPcdnPlaylist == null));
            result = m3u8.mPcdnPlaylist;
        }

        return result;
    }

    /**
     * 获取header字段
     * @param m3u8Key 当前的m3u8key
     */
    public static Map<String, List<String>> getHeaderFields(final int m3u8Key) {
        // The map is returned as stored; callers share it with the record.
        Map<String, List<String>> result = null;
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return null;
        }

        synchronized(m3u8) {
            result = m3u8.mHeaderFields;
        }

        return result;
    }

    /**
     * 设置drm的key
     */
    public static void setDrmKey(final int m3u8Key, final String drmKey) {
        // Ignored when the key has no record.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            m3u8.mDrmKey = drmKey;
        }
    }

    /**
     * 获取drm的key
     */
    public static String getDrmKey(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? null : m3u8.mDrmKey;
    }


    /**
     * 是否不是drm
     */
    public static boolean isNotDrm(final int m3u8Key) {
        // true when the type is empty, null (no record) or neither DrmWrapper.DRM_ALI nor
        // DrmWrapper.DRM_IRDETOD.
        final String drmType = getDrmType(m3u8Key);
        return (TextUtils.isEmpty(drmType)) || (!DrmWrapper.DRM_ALI.equals(drmType)
                && !DrmWrapper.DRM_IRDETOD.equals(drmType));
    }

    /**
     * 设置drm的type
     */
    public static void setDrmType(final int m3u8Key, final String drmType) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            m3u8.mDrmType = drmType;
        }
    }

    /**
     * 获取drm的type
     */
    public static String getDrmType(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? null : m3u8.mDrmType;
    }

    /**
     * 设置drm的解码开关
     */
    public static void disableDrmDecrypt(final int m3u8Key, boolean disable) {
        // Ignored for unknown keys; a missing record reads back as false.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            m3u8.mDisableDrmDecrypt = disable;
        }
    }

    /**
     * 获取drm的解码开关
     */
    public static boolean getDisableDrmDecrypt(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? false : m3u8.mDisableDrmDecrypt;
    }

    /**
     * 设置慢速发送的开关
     */
    public static void disableSlowSend(final int m3u8Key, boolean disable) {
        // Ignored for unknown keys; a missing record reads back as false.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            m3u8.mDisableSlowSend = disable;
        }
    }

    /**
     * 获取慢速发送的开关
     */
    public static boolean getDisableSlowSend(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? false : m3u8.mDisableSlowSend;
    }

    /**
     * 设置midPoints
     */
    public static void updateMidPoints(final int m3u8Key, final int[] midPointsTime) {
        // Stores the array as given. getMidPointsIndex converts it to segment indices on demand.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            m3u8.mMidPointsTime = midPointsTime;
        }
    }

    /**
     * 获取midPoints的下标
     */
    public static int[] getMidPointsIndex(final int m3u8Key) {
        // Builds one segment index per mid-point time through getStartSegNo. null when nothing is
        // stored or the array is empty.
        int midPointsIndex[] = null;
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null && m3u8.mMidPointsTime != null && m3u8.mMidPointsTime.length != 0) {
            midPointsIndex = new int[m3u8.mMidPointsTime.length];
            for (int i = 0; i < midPointsIndex.length; i++) {
                // Each entry is 0 for time 0, and -1 for a time past the last segment or when the
                // playlist is missing or live.
                midPointsIndex[i] = getStartSegNo(m3u8.mMidPointsTime[i], m3u8.mMediaPlaylist);
            }
        }

        return midPointsIndex;
    }

    /**
     * 设置clipKey
     */
    public static void setClipKey(final int m3u8Key, final String clipKey) {
        // Ignored when the key has no record.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            m3u8.mClipKey = clipKey;
        }
    }

    /**
     * 获取clipKey
     */
    public static String getClipKey(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? null : m3u8.mClipKey;
    }

    /**
     * Call before starting a download so waitM3u8Finished blocks until an update or markFinished.
     */
    public static void setDownloading(final int m3u8Key, final boolean isPcdn) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return;
        }

        synchronized(m3u8) {
            if (isPcdn) {
                m3u8.mPcdnDownloadState = M3U8STATUS.DOWNLOADING;
            } else {
                m3u8.mDownloadState = M3U8STATUS.DOWNLOADING;
            }
        }
    }

    /**
     * null, not NOT_INITIALIZED, when the key has no record.
     */
    public static M3U8STATUS getM3u8Status(final int m3u8Key, final boolean isPcdn) {
        M3U8STATUS result = null;
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return null;
        }

        synchronized(m3u8) {
                if (isPcdn) {
                    result = m3u8.mPcdnDownloadState;
                } else {
                    result = m3u8.mDownloadState;
                }
        }

        return result;
    }

    // 等待Playlist下载完成
    public static void waitM3u8Finished(final int m3u8Key, final boolean isPcdn, final int timeMs) {
        // Returns at once for unknown keys.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return;
        }

        // Waits at most once, and only while the chosen state is DOWNLOADING. The caller gets no
        // result and reads the outcome with getM3u8Status.
        synchronized(m3u8) {
                if (isPcdn) {
                    if (m3u8.mPcdnDownloadState == M3U8STATUS.DOWNLOADING) {
                        // wait releases the monitor and returns on notifyAll from an update or
                        // markFinished, on timeout, or on interrupt, which is swallowed. A timeMs
                        // of 0 means no timeout.
                        try {
                            // 等待
                            m3u8.wait(timeMs);
                        } catch (Throwable th) {
                        }
                    }
                } else {
                    if (m3u8.mDownloadState == M3U8STATUS.DOWNLOADING) {
                        try {
                            // 等待
                            m3u8.wait(timeMs);
                        } catch (Throwable th) {
                        }
                    }
                }
        }
    }

    /**
     * 标记下载结束, 未下载成功则标记为失败
     */
    public static void markFinished(final int m3u8Key, final boolean isPcdn) {
        // Ignored for unknown keys.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return;
        }

        synchronized(m3u8) {
            // Anything short of DOWNLOADED, including NOT_INITIALIZED, becomes FAIL. An update
            // that already landed is kept.
            if (isPcdn && m3u8.mPcdnDownloadState != M3U8STATUS.DOWNLOADED) {
                m3u8.mPcdnDownloadState = M3U8STATUS.FAIL;
            } else if (!isPcdn && m3u8.mDownloadState != M3U8STATUS.DOWNLOADED) {
                m3u8.mDownloadState = M3U8STATUS.FAIL;
            }
            // Always wakes waiters so none stay blocked after a failed download.
            m3u8.notifyAll();
        }
    }

    /**
     * 重置m3u8的下载状态
     */
    public static void resetM3u8StatusIfNotDownloaded(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return;
        }

        // Sets the main state to NOT_INITIALIZED whatever it was; the PCDN state is left alone.
        synchronized(m3u8) {
                m3u8.mDownloadState = M3U8STATUS.NOT_INITIALIZED;
        }
    }

    /**
     * 获取广告信息
     */
    public static boolean isAd(final int m3u8Key) {
        // false when the key has no record.
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? false : m3u8.mIsAd;
    }

    /**
     * 获取简短的uri
     */
    public static String getLocalUri(final int m3u8Key) {
        // Returns the short URI given to addM3u8; backup records always hold null.
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? null : m3u8.mShortUri;
    }

    /**
     * 获取原始的uri
     */
    public static String getOriginalUri(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? null : m3u8.mOriginalUri;
    }

    /**
     * 获取backup的原始uri
     */
    public static String getBackupUri(final int m3u8Key) {
        // URL of the backup record, found through the main record's mBackupKey.
        M3u8 m3u8 = findBackup(m3u8Key);
        return (m3u8 == null) ? null : m3u8.mOriginalUri;
    }

    /**
     * 获取起始毫秒
     */
    public static int getStartMiliSecond(final int m3u8Key) {
        // 0 both for a missing key and for "play from the start".
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? 0 : m3u8.mStartMiliSecond;
    }

    /**
     * 设置m3u8的结束时间
     */
    public static void setTailMiliSecond(final int m3u8Key, final int miliSecond) {
        // 0 means no end time, and getTailSegNo then returns -1.
        M3u8 m3u8 = find(m3u8Key);

        if (m3u8 != null) {
            m3u8.mTailMiliSecond = miliSecond;
        }
    }

    public static void setStartMiliSecond(final int m3u8Key, final int miliSecond) {
        // Changes the value that getStartSegNo(int) converts into a segment index.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            m3u8.mStartMiliSecond = miliSecond;
        }
    }

    /**
     * Stored per record and carried over by addM3u8 when the key is re-registered.
     */
    public static void updatePreloadedIndex(int m3u8Key, int idx){
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            m3u8.mHasPreloadIdx = idx;
        }
    }

    /**
     * -1 means nothing preloaded or unknown key.
     */
    public static int getPreloadedIndex(int m3u8Key){
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            return m3u8.mHasPreloadIdx;
        }

        return -1;
    }

    /**
     * Carried over by addM3u8 on re-registration; -1 is the unset value.
     */
    public static void setDefinition(int m3u8Key, int definition){
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            m3u8.mDefinition = definition;
        }
    }

    public static int getDefinition(int m3u8Key){
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? -1 : m3u8.mDefinition;
    }

    public static void setFakeInfo(int m3u8Key, boolean isFake, String fakeTs, int fakeTsStartSecond,
            String fakeFirstTsPath){
        // The index is reset to -1 and is only filled by the next updatePlaylist that finds the
        // covering segment.
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 != null) {
            m3u8.mIsFake = isFake;
            m3u8.mFakePlayTs = fakeTs;
            m3u8.mFakePlayTsIndex = -1;
            m3u8.mFakeTsStartSecond = fakeTsStartSecond;
            m3u8.mFakeFirstTs = fakeFirstTsPath;
        }
    }

    public static boolean getIsFake(int m3u8Key){
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? false : m3u8.mIsFake;
    }

    /**
     * -1 until updatePlaylist locates the fake segment, or when the key has no record.
     */
    public static int getFakePlayTsIndex(int m3u8Key){
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? -1 : m3u8.mFakePlayTsIndex;
    }

    public static int getTailMiliSecond(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);

        return (m3u8 == null) ? 0 : m3u8.mTailMiliSecond;
    }

    public static String getFakeFirstTs(int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        return (m3u8 == null) ? null : m3u8.mFakeFirstTs;
    }

    /**
     * 获取起始序号
     * @param m3u8Key m3u8Key
     */
    public static int getStartSegNo(final int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);

        // 0 when the key is missing; otherwise the index covering the record's start time, or -1.
        return (m3u8 == null) ? 0 : getStartSegNo(m3u8.mStartMiliSecond, m3u8.mMediaPlaylist);
    }

    /**
     * 获取起始序号
     * @param startMiliSecond
     * @param playlist
     */
    public static int getStartSegNo(final int startMiliSecond, final HlsMediaPlaylist playlist) {
        // Result is 0 for start time 0, the first segment whose cumulative end exceeds the start,
        // or -1.
        int time = 0;
        // Live, empty or missing playlists give -1, because only VOD segment lists have fixed
        // indices.
        if (playlist == null || playlist.segments == null || playlist.segments.size() == 0
                || !playlist.hasEndTag) {
            return -1;
        }

        // 指定开始播放时间
        if (startMiliSecond != 0) {
            // The running total of scaled durations is compared with the start value in
            // milliseconds.
            int seconds = 0;
            final List<HlsMediaPlaylist.Segment> segments = playlist.segments;
            final int segmentSize = segments.size();
            for (int segIndex = 0; segIndex < segmentSize; segIndex++) {
                HlsMediaPlaylist.Segment segment = segments.get(segIndex);
                // Example: scaled durations 10000, 10000, 10000 and start 25000 give totals 10000,
                // 20000, 30000, so index 2. A start of exactly 20000 also gives 2, because the
                // test is strict.
                seconds = (int)(seconds + segment.durationUs * 1000.0F);
                if (startMiliSecond < seconds) {
                    time = segIndex;
                    return time;
                }
            }
            // Start lies at or beyond the end of the last segment.
            time = -1;
        }

        return time;
    }

    // 获取结束时间所在的序号
    public static int getTailSegNo(final int m3u8Key) {
        // -1 for a missing key, no tail set, live or missing playlist, or a tail past the end.
        int tailSegNo = 0;
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return -1;
        }

        // Unlike getStartSegNo, this reads the playlist under the record lock.
        synchronized (m3u8) {
            // 直播or未记录停止时间
            if (m3u8.mTailMiliSecond == 0 || m3u8.mMediaPlaylist == null
                    || !m3u8.mMediaPlaylist.hasEndTag || m3u8.mMediaPlaylist.segments == null) {
                return -1;
            }


            // Same cumulative scan as getStartSegNo. Example: scaled durations 6000 each and tail
            // 13000 give totals 6000, 12000, 18000, so index 2.
            int seconds = 0;
            final int segmentSize = m3u8.mMediaPlaylist.segments.size();
            for (int segIndex = 0; segIndex < segmentSize; segIndex++) {
                HlsMediaPlaylist.Segment segment = m3u8.mMediaPlaylist.segments.get(segIndex);
                seconds = (int) (seconds + segment.durationUs * 1000.0F);
                if (m3u8.mTailMiliSecond < seconds) {
                    tailSegNo = segIndex;
                    return tailSegNo;
                }
            }

            return -1;
        }
    }

    /**
     * 获取初始序号
     * @param m3u8Key m3u8Key
     */
    public static int getStartMediaSequence(final int m3u8Key) {
        // 0 for a missing key and for VOD, where mLiveStartIndex is never set.
        int sequence = 0;
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return sequence;
        }

        synchronized (m3u8) {
            sequence = m3u8.mLiveStartIndex;
        }

        return sequence;
    }

    /**
     * Returns the playlist's initialization segment, or null without a record or playlist.
     */
    public static HlsMediaPlaylist.Segment getInitialSegment(final int m3u8Key) {
        HlsMediaPlaylist.Segment initialSegment = null;
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return null;
        }

        synchronized (m3u8) {
            if (m3u8.mMediaPlaylist != null) {
                initialSegment = m3u8.mMediaPlaylist.initializationSegment;
            }
        }

        return initialSegment;
    }

    /**
     * 获取指定序号的ts信息
     * @param m3u8Key m3u8Key
     */
    public static HlsMediaPlaylist.Segment getTsInfo(final int m3u8Key, final int mediaSeq) {
        // Looks a segment up by VOD list index or live media sequence.
        HlsMediaPlaylist.Segment tmp = null;
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return tmp;
        }

        synchronized (m3u8) {
            if (m3u8.mMediaPlaylist == null || m3u8.mMediaPlaylist.segments == null) {
                return tmp;
            }

            // VOD: mediaSeq is a plain list index; out-of-range values give null.
            if (m3u8.mMediaPlaylist.hasEndTag) {
                if (mediaSeq < 0 || mediaSeq >= m3u8.mMediaPlaylist.segments.size()) {
                    return tmp;
                }

                tmp = m3u8.mMediaPlaylist.segments.get(mediaSeq);
            } else {
                // Live: the offset from mLiveStartIndex is valid as a SparseArray position because
                // the keys are contiguous. Example: start 100 and mediaSeq 104 give valueAt(4). A
                // placeholder slot yields null.
                final int index = mediaSeq - m3u8.mLiveStartIndex;
                if (index < 0 || index >= m3u8.mLive.size()) {
                    return tmp;
                }
                tmp = m3u8.mLive.valueAt(index);
            }
        }

        return tmp;
    }

    /**
     * PCDN version of getTsInfo, using mPcdnPlaylist, mPcdnLive and mPcdnLiveStartIndex.
     */
    public static HlsMediaPlaylist.Segment getPcdnTsInfo(final int m3u8Key, final int mediaSeq) {
        HlsMediaPlaylist.Segment tmp = null;
        M3u8 m3u8 = find(m3u8Key);
        if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,getPcdnTsInfo,find m3u8,m3u8key:"
            + m3u8Key + ",segNo:" + mediaSeq + "m3u8 hashcode:" + (m3u8 == null ? -1234 : (m3u8.hashCode())));
        if (m3u8 == null) {
            if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,getPcdnTsInfo,find m3u8 failed,m3u8key:"
                + m3u8Key + ",segNo:" + mediaSeq);
            return tmp;
        }

        synchronized (m3u8) {
            if (m3u8.mPcdnPlaylist == null || m3u8.mPcdnPlaylist.segments == null) {
                if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,getPcdnTsInfo,m3u8.mPcdnPlaylist or "
                    + "m3u8.mPcdnPlaylist.segments null,m3u8.mPcdnPlaylist is null :" + (m3u8.mPcdnPlaylist == null)
                    + ",m3u8key:" + m3u8Key + "segNo:" + mediaSeq);
                return tmp;
            }

            if (m3u8.mPcdnPlaylist.hasEndTag) {
                if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,getPcdnTsInfo,m3u8key:" + m3u8Key + ",segNo:" + mediaSeq
                + "m3u8.mPcdnPlaylist.hasEndTag,segments size:" + m3u8.mPcdnPlaylist.segments.size());
                if (mediaSeq < 0 || mediaSeq >= m3u8.mPcdnPlaylist.segments.size()) {
                    return tmp;
                }

                tmp = m3u8.mPcdnPlaylist.segments.get(mediaSeq);
            } else {
                // Same offset rule as getTsInfo, based on mPcdnLiveStartIndex.
                final int index = mediaSeq - m3u8.mPcdnLiveStartIndex;
                if (index < 0 || index >= m3u8.mPcdnLive.size()) {
                    if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,getPcdnTsInfo,end failed,m3u8key:"
                        + m3u8Key + ",segNo:" + mediaSeq);
                    return tmp;
                }

                if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,getPcdnTsInfo,m3u8key:" + m3u8Key
                    + ",segNo:" + mediaSeq + "index:" + index + "mPcdnLive size is:" + m3u8.mPcdnLive.size());
                tmp = m3u8.mPcdnLive.valueAt(index);
            }
        }

        return tmp;
    }

    /**
     * Backup lookups support VOD only: a live backup playlist always yields null.
     */
    public static HlsMediaPlaylist.Segment getBackupTsInfo(final int m3u8Key, final int mediaSeq) {
        HlsMediaPlaylist.Segment tmp = null;
        M3u8 m3u8 = findBackup(m3u8Key);
        if (m3u8 == null) {
            return tmp;
        }

        synchronized (m3u8) {
            if (m3u8.mMediaPlaylist == null
                || m3u8.mMediaPlaylist.segments == null) {
                return tmp;
            }

            if (m3u8.mMediaPlaylist.hasEndTag) {
                if (mediaSeq < 0 || mediaSeq >= m3u8.mMediaPlaylist.segments.size()) {
                    return tmp;
                }

                tmp = m3u8.mMediaPlaylist.segments.get(mediaSeq);
            }
        }

        return tmp;
    }

    /**
     * Resolves the segment URL against the media playlist's real URL; null when the segment is
     * absent.
     */
    public static String getOriginalTsUri(final int m3u8Key, final int index) {
        HlsMediaPlaylist.Segment tmp = getTsInfo(m3u8Key, index);
        return (tmp == null) ? null : tmp.getUrl(getHlsMediaPlaylist(m3u8Key).getRealUrl());
    }

    /**
     * Resolves a PCDN segment URL against the PCDN playlist's real URL.
     */
    public static String getPcdnTsUri(final int m3u8Key, final int index) {
        HlsMediaPlaylist.Segment tmp = getPcdnTsInfo(m3u8Key, index);
        if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,getPcdnTsUri,m3u8key:" + m3u8Key
            + "segNo:" + index + "tmp:" + ((tmp == null) ? "null" : "not null"));
        if (tmp == null) {
            if (ProxyInnerConfig.DEBUG) PLg.i(TAG, "PCDN_TAG,getPcdnTsUri,got null result,m3u8key:" + m3u8Key + "segNo:" + index);
            return null;
        }

        return tmp.getUrl(getPcdnMediaPlaylist(m3u8Key).getRealUrl());
    }

    // backup url
    public static String getBackupTsUri(final int m3u8Key, final int index) {
        // Resolves against the backup playlist's real URL; null when no backup segment exists.
        HlsMediaPlaylist.Segment tmp = getBackupTsInfo(m3u8Key, index);
        return (tmp == null) ? null : tmp.getUrl(getBackupHlsMediaPlaylist(m3u8Key).getRealUrl());
    }

    public static long getTsRelativeStartTimeMs(final int m3u8Key, final int index) {
        HlsMediaPlaylist.Segment tmp = getTsInfo(m3u8Key, index);
        // -1 for a missing segment; otherwise the relative start scaled by 1000 and truncated to
        // long.
        return (tmp == null) ? -1 : (long) (tmp.relativeStartTimeUs * 1000.0F);
    }

    /**
     * 获取decrypt的key
     */
    public static String getEcmDataWithSegNo(int m3u8Key, int mediaSeq) {
        // Returns the segment's encryption data, or null when DRM is disabled or the segment is
        // absent.
        String ecmData = null;

        if (!ProxyInnerConfig.DRM_ENABLED) {
            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintI()) {
                PLg.i(TAG, "ProxyInnerConfig.DRM_ENABLED : " + ProxyInnerConfig.DRM_ENABLED);
            }
        } else {
            HlsMediaPlaylist.Segment segment = getTsInfo(m3u8Key, mediaSeq);
            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintI()) {
                PLg.i(TAG, "ProxyInnerConfig segment : " + segment);
            }

            if (segment != null) {
                if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "ProxyInnerConfig segment.encryptionKeyAll : " + segment.encryptionKeyAll);
                }
                ecmData = segment.encryptionKeyAll;
            }
        }

        return ecmData;
    }

    /**
     * true only when the media playlist carries non-empty playlist-level encryption data; any
     * exception while checking leaves false.
     */
    public static boolean isNeedDecrypt(int m3u8key) {
        boolean isNeedDecrypt = false;
        M3u8 m3u8 = find(m3u8key);
        if (m3u8 == null) {
            return isNeedDecrypt;
        }

        try {
            if (null != m3u8.mMediaPlaylist &&
                    !TextUtils.isEmpty(m3u8.mMediaPlaylist.encryptionKeyAll)) {
                isNeedDecrypt = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNeedDecrypt;
    }

    /**
     * 通过m3u8Key查找m3u8
     * @param m3u8Key m3u8Key
     * return m3u8结构
     */
    private static M3u8 find(final int m3u8Key) {
        // Checks the one-entry cache first, then the map, and caches any hit. Clearing and
        // re-adding code keep mFast in step.
        synchronized (M3u8Data.class) {
            if (mFast != null && mFast.mM3u8Key == m3u8Key) {
                return mFast;
            }

            // A missing key leaves the cache unchanged and returns null.
            M3u8 m3u8 = mAllM3u8.get(m3u8Key, null);
            if (m3u8 != null) {
                mFast = m3u8;
            }

            return m3u8;
        }
    }

    /**
     * Two-step lookup: the main record through find, then its backup key through the mBackup cache
     * or the map.
     */
    private static M3u8 findBackup(final int m3u8Key) {
        M3u8 backup = null;
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            return backup;
        }

        // A missing backup (key 0 or removed) returns null and leaves mBackup unchanged.
        synchronized (M3u8Data.class) {
            if (mBackup != null && mBackup.mM3u8Key == m3u8.mBackupKey) {
                backup = mBackup;
            } else {
                backup = mAllM3u8.get(m3u8.mBackupKey, null);
                if (backup != null) {
                    mBackup = backup;
                }
            }
        }

        return backup;
    }
}
