/*
 * Decides, once per playback, whether to flip the TS proxy choice after the previous attempt of
 * the same file in the same context failed with certain error codes. onError records the failure
 * code. The next switchProxyIfNeeded call compares the context hash and file id with those of its
 * previous call. For a matching code it inverts the last proxy choice and reports the switch. The
 * intended order is switchProxyIfNeeded before each play, then onError if that play fails.
 */
package com.yunos.tv.player.retry;

import android.content.Context;

import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.ut.UtManager;

public class RetryStrategy {
    private static final String TAG = "RetryStrategy";

    private int lastContextHash = 0;
    private String lastFileId = "";
    private int lastErrorCode = 0;
    private boolean lastProxy = false;
    private boolean proxySwitched = false;

    public void switchProxyIfNeeded(Context context, PlaybackInfo playInfo) {
        if(context == null || playInfo == null) {
            return;
        }

        SLog.d(TAG, "switch proxy enable=" + CloudPlayerConfig.getInstance().isRetryProxySwitchEnabled());
        int hash = context.hashCode();
        String fileid = playInfo.getFiledId();
        boolean useProxy = CloudPlayerConfig.getInstance().isSystemPlayerUseTsProxy(playInfo.getVideoType(), hash);
        proxySwitched = false;
        // A new Context or file clears the stored code, so one file's error never triggers a
        // switch for another; codes 110000001, 101001004 and any code from 990000000 to 999999999
        // (integer division by 10000000 gives 99) do trigger it.
        if(lastContextHash != hash
                || fileid == null || !fileid.equals(lastFileId)) {
            lastErrorCode = 0;
        } else if (lastErrorCode == 110000001
                || lastErrorCode == 101001004
                || lastErrorCode/10000000 == 99) {
            // check should switch proxy
            useProxy = !lastProxy;
            SLog.d(TAG, "switch proxy, mLastPlayFileId=" + lastFileId
                    + " mLastErrorCode=" + lastErrorCode + " mLastProxy=" + lastProxy);
            if(CloudPlayerConfig.getInstance().isRetryProxySwitchEnabled()) {
                SLog.d(TAG, "switch proxy, use_proxy=" + useProxy);
                // Passes the context hash when the previous attempt used the proxy, and 0
                // otherwise; lastProxy is still set to the inverted choice below even when
                // switching is disabled.
                CloudPlayerConfig.getInstance().setProxySwitchContext(lastProxy?hash:0);
                proxySwitched = true;
                UtManager.getInstance().sendProxySwitch(lastFileId, lastErrorCode, lastProxy, true);
            } else {
                SLog.d(TAG, "switch proxy disabled");
                UtManager.getInstance().sendProxySwitch(lastFileId, lastErrorCode, lastProxy, false);
            }
            // Cleared so a single error causes at most one switch.
            lastErrorCode = 0;
        }

        lastContextHash = hash;
        lastFileId = fileid;
        lastProxy = useProxy;
    }

    public void onError(IMediaError mediaError) {
        if(mediaError != null ) {
            lastErrorCode = mediaError.getCode();

            // proxySwitched is true only when the latest switchProxyIfNeeded call switched, so
            // this reports a failure that happened after the switch.
            if(proxySwitched) {
                SLog.d(TAG, "onError after switch proxy");
                UtManager.getInstance().sendProxySwitchError(lastFileId, lastErrorCode, lastProxy);
            }
        }
    }

}
