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
 * AliPlayerMergeUrl的实现，逐个拼接每个地址，再组装成AliplayerList
 */
public class CoreAliPlayerMergeUrl extends MergeUrlBase implements AliPlayerMergeUrl {

    private final String logTag2 = "Ap_Api_" + this.getClass().getSimpleName();


    /**
     * 初始化AliPlayerCoreMergeUrl
     *
     * @param callback 用于拼接过程结果的回调。
     * @throws AliPlayerException callback为空时抛出
     */
    public CoreAliPlayerMergeUrl(Callback callback) throws AliPlayerException {
        // A null callback is rejected up front with code 1300.
        if (callback == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        AliPlayerLog.info(logTag2, "create AliPlayerCoreMergeUrl");
        this.callback = callback;
    }

    @Override
    public void mergeListUrl(final List<AdUrlItem> urls) throws AliPlayerException {
        // The list is logged before the null check, so a null list logs "mergeListUrl null" and
        // then throws.
        AliPlayerLog.info(logTag2, "mergeListUrl " + urls);
        AliPlayerLog.warn(logTag2, "mergeListUrl");
        // The base method has an empty body.
        super.mergeListUrl(urls);
        // Unlike AndroidMediaPlayerMergeUrl, a null list throws here instead of returning
        // silently.
        if (urls == null || urls.size() == 0) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        // 在非主线程拼接，结果通过主线程回调
        ExecutorManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HulkCache.getInstance().prepare();
                // The error code returned per item is ignored, so the loop always completes and
                // the list is built regardless of failures.
                for (int i = 0; i < urls.size(); i++) {
                    mergeItemUrl(urls.get(i), "auto");
                }
                String aliPlayerListResult = buildAliPlayerList(urls);
                AliPlayerLog.error(logTag2, "onMergeOk url ", aliPlayerListResult);
                // Error code is always 0 and the map is empty, even if some items failed to merge.
                notifyMergeOk(callback, new MergedUrl(aliPlayerListResult, new HashMap<String, String>(), 0));
            }
        });
    }

    /**
     * 根据每个地址的拼接结果，组装AliPlayerList
     * <p>
     * #AliplayerList
     * #Version:1
     * #Format:plain
     * #Data:
     * 之后每行依次为类型、时长和地址
     */

    private String buildAliPlayerList(List<AdUrlItem> urls) {
        // Example: items (A, 5000, u0) and (B, 15000, u1) give the four header lines, then "A 5000
        // u0" and "B 15000 u1", with no newline after the last row.
        StringBuilder data = new StringBuilder("aliplayer://#AliplayerList\n");
        data.append("#Version:1\n");
        data.append("#Format:plain\n");
        data.append("#Data:\n");
        int index = 0;
        for (AdUrlItem url : urls) {
            // index counts rows from 1, so the newline is skipped only after the final item.
            index++;
            data.append(url.getType() + " ");
            data.append(url.getDurationMs() + " ");
            data.append(url.getUrl());
            if (index != urls.size()) {
                data.append("\n");
            }
        }
        return data.toString();
    }

    /**
     * 将AdUrlItem的内容交给HulkCache拼接，成功时更新其地址
     *
     * @param urlItem 待拼接的地址
     * @return 错误码，成功时为0
     */
    private int mergeItemUrl(AdUrlItem urlItem, final String from) {
        Map<String, String> keyValue = new HashMap<String, String>();
        keyValue.put("from", from);
        keyValue.put("x-cfg-timeout", String.valueOf(getTimeout()));
        // Each call merges one URI, so number is 1 and the keys use index 0.
        keyValue.put("number", "1");
        keyValue.put("uri0", urlItem.getUrl());
        if (urlItem.getId() != null) {
            keyValue.put("extra0", urlItem.getId());
        }

        // HashMap iteration sets the array order; keys and values stay index-aligned.
        String[] keys = new String[keyValue.size()];
        String[] values = new String[keyValue.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : keyValue.entrySet()) {
            AliPlayerLog.info(logTag2, "merged key: ", entry.getKey(), ";value:", entry.getValue());
            keys[index] = entry.getKey();
            values[index] = entry.getValue();
            index++;
        }
        String aliPlayerResult = HulkCache.getInstance().mergeUrl(keys, values);
        int errorCode = 0;
        AliPlayerLog.info(logTag2, "merged url ", aliPlayerResult);
        if (null != aliPlayerResult && aliPlayerResult.length() > 0) {
            // The item is updated in place, and buildAliPlayerList later reads this URL.
            urlItem.setUrl(aliPlayerResult);
        } else {
            // extra0 is the item id, which may be null.
            String[] extra = new String[]{urlItem.getId()};
            errorCode = HulkCache.getInstance().getErrorCode();
            String errorMessage = HulkCache.getInstance().getErrorMessage();
            AliPlayerLog.info(logTag2, "errorcode:", String.valueOf(errorCode));
            AliPlayerLog.info(logTag2, "errormsg:", errorMessage);
            // Code -10001 is not reported; any other failure code is sent as an
            // AliPlayer_MergeUrl_Cache_Error event.
            if (errorCode != -10001) {
                reportError("AliPlayer_MergeUrl_Cache_Error", errorCode, errorMessage, extra);
            }
        }
        return errorCode;
    }
}
