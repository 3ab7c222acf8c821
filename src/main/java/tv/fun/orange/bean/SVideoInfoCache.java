/*
 * Keeps short-video play info in a 50-entry LRU cache keyed by media id, shared through one lazily
 * created instance. tryBatchLoad walks up to three list items from a position. It skips items that
 * are cached or already being fetched, marks each remaining id in the loading set and hands a
 * fetch to the application's common task executor. Each task downloads and parses the play info
 * and stores it only on a "200" reply with data. Whether the fetch succeeds or fails, the task
 * then clears the id from the loading set.
 */
package tv.fun.orange.bean;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.HttpUtils;

/**
 * Play info of short videos, kept by media id so that the next videos of a list start without
 * waiting: tryBatchLoad fetches, in the background, the play info of the few items from the
 * given position on that are not cached yet.
 */
public class SVideoInfoCache {
    private static final String TAG = "SVideoInfoCache";
    // How many items from the current position on are loaded ahead.
    private static final int BATCH_SIZE = 3;
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread never sees a
     * partly built instance.
     */
    private static volatile SVideoInfoCache instance;

    /**
     * Holds at most 50 entries; LruCache then drops the least recently used one.
     */
    private final LruCache<String, SvideoInfo> cache = new LruCache<String, SvideoInfo>(50);
    /**
     * Media ids with a fetch in flight; it is read and changed only while synchronized on the set
     * itself, because the fetch tasks run on other threads.
     */
    private final Set<String> loading = new HashSet<String>();

    public static SVideoInfoCache getInstance() {
        if (instance == null) {
            synchronized (SVideoInfoCache.class) {
                if (instance == null) {
                    instance = new SVideoInfoCache();
                }
            }
        }
        return instance;
    }

    public SvideoInfo getData(String mediaId) {
        return TextUtils.isEmpty(mediaId) ? null : cache.get(mediaId);
    }

    public void putData(String mediaId, SvideoInfo info) {
        if (!TextUtils.isEmpty(mediaId) && info != null) {
            cache.put(mediaId, info);
        }
    }

    public void tryBatchLoad(int position, ArrayList<MediaExtend> list) {
        if (list == null || position < 0) {
            return;
        }
        // Example: position 4 on a list of 6 items loads indices 4 and 5 only; on a list of 10 it
        // loads 4, 5 and 6.
        for (int i = position; i < list.size() && i < position + BATCH_SIZE; i++) {
            MediaExtend media = list.get(i);
            final String mediaId = media == null ? null : media.getMedia_id();
            // Items without an id, or already cached, get no request.
            if (TextUtils.isEmpty(mediaId) || getData(mediaId) != null) {
                continue;
            }
            synchronized (loading) {
                // add returns false when the id is already in the set, so a repeated call during a
                // fetch starts no second request for the same id.
                if (!loading.add(mediaId)) {
                    continue;
                }
            }
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        String json = HttpUtils.fetchJson(ApiUrls.playUrl(mediaId));
                        SvideoInfo info = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, SvideoInfo.class);
                        // Failed or empty replies are not cached, so a later tryBatchLoad asks for
                        // that id again.
                        if (info != null && "200".equals(info.getRetCode()) && info.getData() != null) {
                            putData(mediaId, info);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "load play info failed: " + mediaId, e);
                    } finally {
                        // Removing the id in finally keeps an exception from leaving it marked as
                        // loading, which would block every later fetch of it.
                        synchronized (loading) {
                            loading.remove(mediaId);
                        }
                    }
                }
            });
        }
    }
}
