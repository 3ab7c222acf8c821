/*
 * Loads short-video info JSON, decodes it, parses it into SvideoInfo, caches valid results in
 * SVideoInfoCache under the index and reports to an SVideoInfoHandle held by a weak reference. On
 * the JsonLoadObserver path, OnLoadResult only parses, caches and returns a verdict; OnLoadEnd
 * then reports to the handle according to the state code, using the stored parse. On the
 * OnlineDataResultCallback path, onDataLoadFinished parses, caches and reports in one step, and
 * onDataLoadError reports failure.
 */
package tv.fun.orange.player;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.SVideoInfoCache;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.media.listener.OnlineDataResultCallback;

public class SVideoInfoCallBack implements JsonLoadObserver, OnlineDataResultCallback{

    /**
     * Shared between OnLoadResult and OnLoadEnd; OnLoadEnd passes on whatever was stored here when
     * the state is SUCCESS.
     */
    private SvideoInfo svideoInfo = null;

    public interface SVideoInfoHandle{
        void handleSVideoInfo(String index, boolean success, SvideoInfo svideoInfo);
    }

    /**
     * Serves as the key into SVideoInfoCache and as the first argument of every handle call.
     */
    private String index = "";
    private WeakReference<SVideoInfoHandle> handleRef = null;

    public SVideoInfoCallBack(String index, SVideoInfoHandle handle){
        Log.i("SVideoInfoCallBack==", "SVideoInfoCallBack, index:" + index + ",handle:" + handle);

        this.index = index;
        this.handleRef = new WeakReference<>(handle);
    }


    @Override
    public void OnLoadStart() {

    }

    /**
     * Reports success with the stored svideoInfo only for StateCode.SUCCESS; any other code
     * reports failure with null.
     */
    @Override
    public void OnLoadEnd(JsonLoadObserver.StateCode statusCode) {
        Log.d("SVideoInfoCallBack==", "OnLoadEnd stateCode:" + statusCode);
        SVideoInfoHandle handle = null;
        if(handleRef != null){
            handle = handleRef.get();
        }
        if(handle == null){
            Log.i("SVideoInfoCallBack==", "OnLoadEnd, handle == null");
        }else{
            if(statusCode != JsonLoadObserver.StateCode.SUCCESS){
                handle.handleSVideoInfo(index, false, null);
            }else{
                handle.handleSVideoInfo(index, true, svideoInfo);
            }
        }
    }

    /**
     * No-op; failure reaches the handle only through OnLoadEnd's state code.
     */
    @Override
    public void OnLoadError(String s) {

    }

    /**
     * Never calls the handle. It returns true only when the decoded JSON has retCode "200" and
     * non-null data, and it caches the result before returning.
     */
    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
        Log.i("SVideoInfoCallBack==", "OnLoadResult,mIndex:" + index + ",url:" + url);
        if(TextUtils.isEmpty(jsonStr)){
            Log.i("SVideoInfoCallBack==", "OnLoadResult,mIndex:" + index + ",jsonStr:" + jsonStr);
            return false;
        }else{
            // The text is decoded before parsing, as in onDataLoadFinished.
            jsonStr = StringUtils.decode(new StringBuffer(jsonStr), "");
            Log.d("SVideoInfoCallBack==", "SVideoInfoCallBack,jsonStr:" + jsonStr);
            try{
                // A parse exception is printed, and control falls through to the validity check
                // below.
                svideoInfo = JSON.parseObject(jsonStr, SvideoInfo.class);
            }catch(Exception e){
                e.printStackTrace();
            }

            if(svideoInfo != null && "200".equalsIgnoreCase(svideoInfo.getRetCode())
                    && svideoInfo.getData() != null){
                SVideoInfoCache.getInstance().putData(index, svideoInfo);

                return true;
            }else{
                Log.i("SVideoInfoCallBack==", "OnLoadResult,mIndex:" + index + ",jsonStr:" + jsonStr);
                return false;
            }
        }
    }

    /**
     * The handle must still be alive; if it has been collected, nothing is decoded, parsed or
     * cached.
     */
    @Override
    public void onDataLoadFinished(String url, String data) {
        Log.i("SVideoInfoCallBack==", "==onDataLoadFinished,mIndex:" + index + ",url:" + url);
        SVideoInfoHandle handle = null;
        if(handleRef != null){
            handle = handleRef.get();
        }
        if(handle == null){
            Log.i("SVideoInfoCallBack==", "onDataLoadFinished, handle == null");
        }else{
            if(TextUtils.isEmpty(data)){
                Log.i("SVideoInfoCallBack==", "onDataLoadFinished,mIndex:" + index + ",data:" + data);
                handle.handleSVideoInfo(index, false, null);
            }else{
                data = StringUtils.decode(new StringBuffer(data), "");
                Log.d("SVideoInfoCallBack==", "SVideoInfoCallBack,data:" + data);
                try{
                    svideoInfo = JSON.parseObject(data, SvideoInfo.class);
                }catch(Exception e){
                    e.printStackTrace();
                }

                // Unlike OnLoadResult, this path accepts a null data object as long as retCode is
                // "200", and it caches that too.
                if(svideoInfo != null && "200".equalsIgnoreCase(svideoInfo.getRetCode())){
                    SVideoInfoCache.getInstance().putData(index, svideoInfo);
                    handle.handleSVideoInfo(index, true, svideoInfo);
                }else{
                    Log.i("SVideoInfoCallBack==", "onDataLoadFinished,mIndex:" + index + ",data:" + data);
                    handle.handleSVideoInfo(index, false, null);
                }
            }
        }
    }

    /**
     * Reports failure with null data; the reason is only logged by omission, never passed to the
     * handle.
     */
    @Override
    public void onDataLoadError(String reason) {
        Log.i("SVideoInfoCallBack==", "onDataLoadError,mIndex:" + index);
        SVideoInfoHandle handle = null;
        if(handleRef != null){
            handle = handleRef.get();
        }

        if(handle == null){
            Log.i("SVideoInfoCallBack==", "onDataLoadError, handle == null");
        }else{
            handle.handleSVideoInfo(index, false, null);
        }
    }
}
