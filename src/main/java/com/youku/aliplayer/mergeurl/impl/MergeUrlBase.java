/*
 * Shared base for the merge URL implementations. It holds the callback, a main-looper Handler that
 * delivers results, the timeout lookup from HulkCache, and analytics helpers that report errors
 * and timings through UtEventReporter under the merge URL module type. Its own mergeListUrl does
 * nothing, so subclasses supply the merge.
 */
package com.youku.aliplayer.mergeurl.impl;

import android.os.Handler;
import android.os.Looper;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.params.AdUrlItem;
import com.youku.aliplayer.mergeurl.params.MergedUrl;
import com.youku.aliplayer.moduletype.ApModuleType;
import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.UtEventReporter;
import com.youku.aliplayercommon.ut.params.UtExtraParams;
import com.youku.aliplayercore.hulkcache.HulkCache;

import java.util.List;

public class MergeUrlBase implements AliPlayerMergeUrl, ModuleTypeAble {
    private final String logTag = "Ap_Api_" + this.getClass().getSimpleName();

    /**
     * Static, so all instances share one main-thread Handler. release on any instance clears every
     * pending post, including other instances' posts.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Callback callback;

    @Override
    public void mergeListUrl(List<AdUrlItem> urls) throws AliPlayerException {
    }

    @Override
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        // A merge still running on a worker thread later passes this now-null field to notify, so
        // its result is dropped by the null check there.
        callback = null;
    }

    protected int getTimeout() {
        return HulkCache.getInstance().getMergeTimeout();
    }

    /**
     * The callback is captured when this is called and invoked on the main thread; a null callback
     * makes the post a no-op.
     */
    protected void notifyMergeOk(final Callback callback, final MergedUrl url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onMergeOk(url);
                }
            }
        });
    }

    protected void notifyMergeFailed(final Callback callback, final int errorCode, final String errorMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onMergeFailed(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public ModuleType getModuleType() {
        return ApModuleType.ModuleType_Merge_Url;
    }

    /**
     * Converts the HulkCache code to an SDK code for the merge URL module and attaches errorMsg
     * plus one field per extra, e.g. ids {a, b} become extra0=a and extra1=b. extra must not be
     * null, or the loop throws.
     */
    protected void reportError(String eventId, int errCode, String errMsg, String[] extra) {
        UtExtraParams eventParams = UtEventReporter.createEventParams();
        // 错误码参考 MergeUrl 模块
        int sdkErrorCode = ModuleCode2SDKCode.convertToSdkCode(ApModuleType.ModuleType_Merge_Url, errCode);
        eventParams.putParam("errorMsg", errMsg);
        for (int i = 0; i < extra.length; i++) {
            eventParams.putParam("extra" + i, extra[i]);
        }
        UtEventReporter.getInstance().sendErrorEvent(this, eventId, sdkErrorCode, eventParams);
    }

    /**
     * Pairs with stopTiming by eventId, and stopTiming sends the event with empty params.
     */
    protected void startTiming(String eventId) {
        UtEventReporter.getInstance().startEvent(eventId);
    }

    protected void stopTiming(String eventId) {
        UtEventReporter.getInstance().endEvent(this, eventId, UtEventReporter.createEventParams());
    }
}
