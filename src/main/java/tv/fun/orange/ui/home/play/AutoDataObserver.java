/*
 * Takes one JSON load for a play list URL, parses it into a PlayListDataObject in OnLoadResult and
 * hands the result to an AutoDataHandle in OnLoadEnd. The handle is held through a WeakReference,
 * so once it has been collected no callback is made. OnLoadResult returns whether the body was
 * valid.
 */
package tv.fun.orange.ui.home.play;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.ui.dialog.LoadingBar;

public class AutoDataObserver implements JsonLoadObserver {

    private String url;
    private LoadingBar.LoadingState loadingState;
    private WeakReference<AutoDataHandle> handleRef;

    private PlayListDataObject data;

    public AutoDataObserver(String url, AutoDataHandle handle){
        this.url = url;
        this.handleRef = new WeakReference<>(handle);
    }

    @Override
    public void OnLoadStart() {
        loadingState = LoadingBar.LoadingState.INIT;
    }

    @Override
    public boolean OnLoadResult(String url, String resultStr) {
        Log.i("AnchorDataObserver", "OnLoadResult, url:" + url);
        if(TextUtils.isEmpty(resultStr)){
            Log.i("AnchorDataObserver", "OnLoadResult,jsonStr:" + resultStr);
            return false;
        }

        // A parse failure is only printed, and data keeps whatever value it had before this call.
        try{
            data = JSON.parseObject(resultStr, PlayListDataObject.class);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Valid means a parsed object with a non-empty list and ret code "200", compared ignoring
        // case; anything else returns false.
        if (null != data && null != data.getData() && null != data.getData()
                && data.getData().size() > 0 && "200".equalsIgnoreCase(data.getRetCode())) {
            return true;
        }

        Log.d("AnchorDataObserver", "OnLoadResult object is invalid!");
        return false;
    }

    @Override
    public void OnLoadEnd(StateCode stateCode) {
        Log.i("AnchorDataObserver", "OnLoadEnd, stateCode:" + stateCode);
        AutoDataHandle handle = null;
        if (null != handleRef) {
            handle = handleRef.get();
        }
        if (null == handle) {
            Log.i("AnchorDataObserver", "OnLoadEnd, handle == null");
            return;
        }

        // Any state other than SUCCESS delivers null data; the loading state passed on is the one
        // OnLoadStart set.
        if(stateCode != StateCode.SUCCESS){
            handle.handleAutoData(url, null, loadingState);
        }else{
            handle.handleAutoData(url, data, loadingState);
        }
    }

    @Override
    public void OnLoadError(String url) {}

    public interface AutoDataHandle {
        void handleAutoData(String url, PlayListDataObject autoDataObject, LoadingBar.LoadingState state);
    }


}
