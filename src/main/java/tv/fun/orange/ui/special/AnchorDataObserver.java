/*
 * Receives the callbacks of a JSON load for anchor data and hands the result to a weakly held
 * handler. OnLoadStart resets the loading state. OnLoadResult parses and validates the body into
 * anchorBean, and it marks the state as sold out when the server's retCode is "404". OnLoadEnd
 * then passes the url, the bean (or null on failure) and that state to the handler. The fields
 * carry results from OnLoadResult to OnLoadEnd.
 */
package tv.fun.orange.ui.special;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.AnchorBean;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.ui.dialog.LoadingBar;

public class AnchorDataObserver implements JsonLoadObserver {
    /**
     * Held weakly so a pending load does not keep the handler alive; if it has been collected,
     * OnLoadEnd only logs and the result is dropped.
     */
    private WeakReference<AnchorDataHandle> handleRef;
    private AnchorBean anchorBean;
    private String url;
    private LoadingBar.LoadingState loadingState;

    public AnchorDataObserver(String url, AnchorDataHandle handle) {
        this.url = url;
        handleRef = new WeakReference<AnchorDataObserver.AnchorDataHandle>(handle);
    }

    @Override
    public void OnLoadStart() {
        // Reset on every load so a sold-out state from an earlier load does not carry into this
        // one.
        loadingState = LoadingBar.LoadingState.INIT;
    }

    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
        android.util.Log.i("AnchorDataObserver", "OnLoadResult, url:" + url);
        boolean isSuccess = false;

        if (TextUtils.isEmpty(jsonStr)) {
            android.util.Log.i("AnchorDataObserver", "OnLoadResult,jsonStr:" + jsonStr);
        } else {
            try {
                anchorBean = JSON.parseObject(jsonStr, AnchorBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A result is valid only with non-null data, a non-empty items array and a retCode
            // equal to "200", ignoring case. On failure anchorBean is left as parsed, but false is
            // returned.
            if (anchorBean == null || ((anchorBean.getData() == null) || (anchorBean.getData()
                    .getItems() == null)) || anchorBean.getData().getItems().length <= 0
                    || !"200".equalsIgnoreCase(anchorBean.getRetCode())) {
                android.util.Log.d("AnchorDataObserver", "OnLoadResult object is invalid!");
                String retCode = null;
                // The raw JSON is parsed a second time so retCode can still be read when mapping
                // to AnchorBean failed or the bean is incomplete.
                try {
                    retCode= JSONObject.parseObject(jsonStr).getString("retCode");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only an exact "404" changes the state; any other failure leaves it at INIT.
                if ("404".equals(retCode)) {
                    loadingState = LoadingBar.LoadingState.ANCHOR_SOLD_OUT;
                }
                return false;
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void OnLoadEnd(StateCode stateCode) {
        android.util.Log.i("AnchorDataObserver", "OnLoadEnd, stateCode:" + stateCode);
        AnchorDataHandle handle = null;
        if (handleRef != null) {
            handle = handleRef.get();
        }

        if (handle == null) {
            android.util.Log.i("AnchorDataObserver", "OnLoadEnd, handle == null");
        } else {
            // On failure the bean is replaced by null, but loadingState is still passed, so the
            // handler can tell a sold-out anchor from other errors.
            if (stateCode != StateCode.SUCCESS) {
                handle.handleAnchorData(url, null, loadingState);
            } else {
                handle.handleAnchorData(url, anchorBean, loadingState);
            }
        }
    }

    @Override
    public void OnLoadError(String url) {
    }

    public interface AnchorDataHandle {
        void handleAnchorData(String url, AnchorBean anchorBean, LoadingBar.LoadingState loadingState);
    }
}
