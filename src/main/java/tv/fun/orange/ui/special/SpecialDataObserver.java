/*
 * Receives the callbacks of a JSON load for a list of special media and hands one
 * SpecialMediaObject to a weakly held handler. In normal mode the body is parsed directly as a
 * SpecialMediaObject. In tag mode it is parsed as SpecialTagData and wrapped into a new
 * SpecialMediaObject, so the handler gets the same shape in both modes. OnLoadResult validates and
 * stores the object, and OnLoadEnd passes it, or null on failure, to the handler.
 */
package tv.fun.orange.ui.special;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.bean.SpecialTagData;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;

public class SpecialDataObserver implements JsonLoadObserver {
    private WeakReference<SpecialDataHandle> handleRef;
    private SpecialMediaObject mediaObject;
    private String url;
    /**
     * Read only in OnLoadResult, so it has to be set before the load delivers its body.
     */
    private boolean tagMode;

    public SpecialDataObserver(String url, SpecialDataHandle handle) {
        this.url = url;
        handleRef = new WeakReference<SpecialDataObserver.SpecialDataHandle>(handle);
    }

    public void setTagMode(boolean tagMode) {
        this.tagMode = tagMode;
    }

    @Override
    public void OnLoadStart() {
    }

    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
        android.util.Log.i("SpecialDataObserver", "OnLoadResult, url:" + url);
        boolean isSuccess = false;

        if (TextUtils.isEmpty(jsonStr)) {
            android.util.Log.i("SpecialDataObserver", "OnLoadResult,jsonStr:" + jsonStr);
        } else if (tagMode) { // 标签模式
            SpecialTagData tagData = null;
            try {
                tagData = JSON.parseObject(jsonStr, SpecialTagData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A tag response is valid only with a non-empty data array; unlike normal mode, no
            // retCode is checked.
            if ((tagData == null) || (tagData.getData() == null) || tagData.getData().length <= 0) {
                android.util.Log.d("SpecialDataObserver", "OnLoadResult tag data object is invalid!");
                return false;
            }

            // The wrapper always gets retCode "200" and a total of 1000, whatever the tag array's
            // length. For example, a response with 7 tags still reports 1000.
            mediaObject = new SpecialMediaObject();
            mediaObject.setRetCode("200");
            SpecialMediaData mediaData = new SpecialMediaData();
            mediaData.setTotalnum(1000);
            mediaObject.setData(mediaData);

            // The tag array becomes the item list as it is, with no copying or filtering.
            mediaData.setItems(tagData.getData());
            isSuccess = true;
        } else {
            try {
                mediaObject = JSON.parseObject(jsonStr, SpecialMediaObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A normal response needs non-null data, a non-empty items array and retCode "200",
            // ignoring case. On failure mediaObject keeps what was parsed, but false is returned.
            if (mediaObject == null
                    || ((mediaObject.getData() == null) || (mediaObject.getData().getItems() == null))
                    || mediaObject.getData().getItems().length <= 0 || !"200".equalsIgnoreCase(mediaObject.getRetCode())) {
                android.util.Log.d("SpecialDataObserver", "OnLoadResult object is invalid!");
                return false;
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void OnLoadEnd(StateCode stateCode) {
        android.util.Log.i("SpecialDataObserver", "OnLoadEnd, stateCode:" + stateCode);
        SpecialDataHandle handle = null;
        if (handleRef != null) {
            handle = handleRef.get();
        }

        // If the handler has been collected, the result is dropped after logging.
        if (handle == null) {
            android.util.Log.i("SpecialDataObserver", "OnLoadEnd, handle == null");
        } else {
            // Any non-success state gives the handler null, even if OnLoadResult had stored an
            // object.
            if (stateCode != StateCode.SUCCESS) {
                handle.handleSpecialData(url, null);
            } else {
                handle.handleSpecialData(url, mediaObject);
            }
        }
    }

    @Override
    public void OnLoadError(String url) {
    }

    public interface SpecialDataHandle {
        void handleSpecialData(String url, SpecialMediaObject mediaObject);
    }
}
