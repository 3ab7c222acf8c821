/*
 * Turns live-media JSON from an online data loader into a LiveMediaData and passes it, with the
 * mediaId, to a LiveInfoHandle held by a weak reference. onDataLoadFinished decodes the raw text
 * with StringUtils.decode, parses it, and reports success only for retCode "200" with data
 * present. Every other outcome, including onDataLoadError, reports false with null data. If the
 * handle has been collected, both callbacks only log.
 */
package tv.fun.orange.player;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.media.listener.OnlineDataResultCallback;

public class LiveInfoCallBack implements OnlineDataResultCallback {
    private static String TAG = "LiveInfoCallBack";
    public interface LiveInfoHandle {
        void handleLiveInfo(String mediaId, boolean success, LiveMediaInfo.LiveMediaData liveMediaData);
    }

    private String mediaId;
    /**
     * Held weakly so that a pending request does not keep the receiver alive.
     */
    private WeakReference<LiveInfoHandle> handleRef;

    public LiveInfoCallBack(String mediaId, LiveInfoHandle handle) {
        this.mediaId = mediaId;
        handleRef = new WeakReference<>(handle);
    }

    /**
     * The handle is resolved first; if it is gone, the response is neither decoded nor parsed.
     */
    @Override
    public void onDataLoadFinished(String url, String data) {
        Log.i(TAG, "onDataLoadFinished,mMediaId:" + mediaId + ",url:" + url);
        LiveInfoHandle liveInfoHandle = null;
        if (handleRef != null) {
            liveInfoHandle = handleRef.get();
        }

        if (liveInfoHandle == null) {
            Log.i(TAG, "onDataLoadFinished, handle == null");
        } else {
            if (TextUtils.isEmpty(data)) {
                Log.i(TAG, "onDataLoadFinished error,mMediaId:" + mediaId + ",data:" + data);
                liveInfoHandle.handleLiveInfo(mediaId, false, null);
            } else {
                // The body goes through StringUtils.decode, so the JSON parser sees the decoded
                // text, not the raw response.
                data = StringUtils.decode(new StringBuffer(data), "");
                LiveMediaInfo liveMediaInfo = null;
                try {
                    liveMediaInfo = JSON.parseObject(data, LiveMediaInfo.class);
                } catch (Exception e) {
                    // A parse error is logged and leaves liveMediaInfo null, which sends control
                    // to the failure branch below.
                    Log.e(TAG, "json parse error:" + e);
                }

                // The retCode match against "200" ignores case, and a missing data object also
                // counts as failure.
                if (liveMediaInfo != null && "200".equalsIgnoreCase(liveMediaInfo.getRetCode())
                        && liveMediaInfo.getData() != null) {
                    liveInfoHandle.handleLiveInfo(mediaId, true, liveMediaInfo.getData());
                } else {
                    Log.i(TAG, "onDataLoadFinished error,mMediaId:" + mediaId + ",data:" + data);
                    liveInfoHandle.handleLiveInfo(mediaId, false, null);
                }
            }
        }
    }

    /**
     * Any load error becomes a failure report with null data; the reason is not passed to the
     * handle.
     */
    @Override
    public void onDataLoadError(String reason) {
        Log.i(TAG, "onDataLoadError,mMediaId:" + mediaId);
        LiveInfoHandle liveInfoHandle = null;
        if (handleRef != null) {
            liveInfoHandle = handleRef.get();
        }

        if (liveInfoHandle == null) {
            Log.i(TAG, "onDataLoadError, handle == null");
        } else {
            liveInfoHandle.handleLiveInfo(mediaId, false, null);
        }
    }

}
