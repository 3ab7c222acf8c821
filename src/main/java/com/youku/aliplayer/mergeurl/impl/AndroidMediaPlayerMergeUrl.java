/*
 * Merges an ad and video URL list in a single HulkCache request on an ExecutorManager worker
 * thread, then posts the outcome to the callback on the main thread through MergeUrlBase.
 * mergeListUrl validates the list and short-circuits a single item. Otherwise it times the merge
 * and builds key and value arrays in mergeUrls. On success it returns the merged URL with a
 * per-item description map; on failure it reports an analytics error and calls onMergeFailed. The
 * extras field is rewritten by each mergeUrls call and read right after it for error reporting.
 */
package com.youku.aliplayer.mergeurl.impl;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.log.AliPlayerLog;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.params.AdUrlItem;
import com.youku.aliplayer.mergeurl.params.MergedUrl;
import com.youku.aliplayercommon.utils.ExecutorManager;
import com.youku.aliplayercore.hulkcache.HulkCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AliPlayerMergeUrl的实现，将所有地址一次交给HulkCache拼接。
 * 只有一个地址时直接返回该地址。
 */
public class AndroidMediaPlayerMergeUrl extends MergeUrlBase implements AliPlayerMergeUrl {
    private final String logTag3 = "Ap_Api_" + this.getClass().getSimpleName();
    /**
     * Ids of the list last merged, with "" where an item had no id. reportError sends them as
     * extra0, extra1 and so on.
     */
    private String[] extras;

    /**
     * 初始化
     *
     * @param callback 回调
     * @throws AliPlayerException callback为空时抛出
     */
    public AndroidMediaPlayerMergeUrl(final Callback callback) throws AliPlayerException {
        // Checked at construction, so later notify calls have a callback; the error code is 1300.
        if (callback == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        AliPlayerLog.info(logTag3, "create AndroidMediaPlayerMergeUrl");
        this.callback = callback;
    }

    @Override
    public void mergeListUrl(final List<AdUrlItem> urls) throws AliPlayerException {
        AliPlayerLog.warn(logTag3, "mergeListUrl");
        // A null list returns silently with no callback, while an empty list throws below.
        if (urls == null) {
            return;
        }
        super.mergeListUrl(urls);
        if (urls == null || urls.size() == 0) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        // For one item there is no HulkCache call. The callback gets that item's own URL, an empty
        // map and error code 0, still posted to the main thread.
        if (urls.size() == 1) {
            notifyMergeOk(callback, new MergedUrl(urls.get(0).getUrl(), new HashMap<String, String>(), 0));
            return;
        }

        ExecutorManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The timed span covers both prepare and the merge, so the reported cost includes
                // each.
                startTiming("AliPlayer_MergeUrl_Cost");
                HulkCache.getInstance().prepare();
                String result = mergeUrls(urls, "auto");
                stopTiming("AliPlayer_MergeUrl_Cost");
                // A null or empty result counts as failure. The error code and message are then
                // read from HulkCache.
                if (result != null && result.length() > 0) {
                    // Describes the input for the callback, e.g. two items give number=2, uri0,
                    // id0, durationMs0, uri1, id1 and durationMs1.
                    Map<String, String> contents = new HashMap<String, String>();
                    contents.put("number", String.valueOf(urls.size()));
                    for (int i = 0; i < urls.size(); i++) {
                        contents.put("uri" + i, urls.get(i).getUrl());
                        contents.put("id" + i, urls.get(i).getId());
                        contents.put("durationMs" + i, String.valueOf(urls.get(i).getDurationMs()));
                    }
                    AliPlayerLog.warn(logTag3, "onMergeOk");
                    // Even on success, the MergedUrl carries HulkCache's current error code.
                    notifyMergeOk(callback, new MergedUrl(result, contents, HulkCache.getInstance().getErrorCode()));
                } else {
                    reportError("AliPlayer_MergeUrl_Error", HulkCache.getInstance().getErrorCode(), HulkCache.getInstance().getErrorMessage(), extras);
                    notifyMergeFailed(callback, HulkCache.getInstance().getErrorCode(), HulkCache.getInstance().getErrorMessage());
                }
            }
        });
    }

    /**
     * Builds parallel arrays for HulkCache.mergeUrl with the keys from, x-cfg-timeout and number,
     * plus uriN, and extraN when item N has an id. HashMap iteration sets the array order, but
     * keys[i] always pairs with values[i].
     */
    private String mergeUrls(final List<AdUrlItem> adUrlItems, final String from) {
        Map<String, String> keyValue = new HashMap<String, String>();
        keyValue.put("from", from);
        keyValue.put("x-cfg-timeout", String.valueOf(getTimeout()));
        int count = adUrlItems.size();
        keyValue.put("number", String.valueOf(count));
        extras = new String[count];
        for (int i = 0; i < count; i++) {
            keyValue.put("uri" + i, adUrlItems.get(i).getUrl());
            if (adUrlItems.get(i).getId() != null) {
                keyValue.put("extra" + i, adUrlItems.get(i).getId());
                extras[i] = adUrlItems.get(i).getId();
            } else {
                extras[i] = "";
            }
        }
        String[] keys = new String[keyValue.size()];
        String[] values = new String[keyValue.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : keyValue.entrySet()) {
            AliPlayerLog.info(logTag3, "merged key: ", entry.getKey(), ";value:", entry.getValue());
            keys[index] = entry.getKey();
            values[index] = entry.getValue();
            index++;
        }
        String result = HulkCache.getInstance().mergeUrl(keys, values);
        AliPlayerLog.info(logTag3, "merged url ", result);
        return result;
    }
}
