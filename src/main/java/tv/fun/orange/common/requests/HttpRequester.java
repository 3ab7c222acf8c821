/*
 * Static helpers that build a query string from a ReqBase, append it to a URL and fetch it through
 * a JsonLoader. The JSON response is parsed with ResBase.fromJson into resCls and handed to
 * listener.onResult. Failures reach listener.onError with the JsonLoadObserver.StateCode ordinal
 * as the code and an empty message. Only a parse that yields null turns into the INTERRUPT
 * ordinal.
 */
package tv.fun.orange.common.requests;

import android.text.TextUtils;
import android.util.Log;

import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.requests.bean.ReqBase;
import tv.fun.orange.common.requests.bean.ResBase;

public class HttpRequester {

    public static final String TAG = "HttpImpl";
    public static final int POST_JSON = 1, POST_URL_ENCODED = 2;

    public static <T extends ReqBase, R> void request(boolean bEncode, String baseUrl, final T req, final OnResponseListener<R> listener, Class<R> resCls) {
        String params;
        // bEncode chooses between toUrlEncodedParams and toGetParams, and either way the result is
        // appended after '?'.
        if (bEncode) {
            params = req.toUrlEncodedParams();
        } else {
            params = req.toGetParams();
        }
        // Empty params give onError(4, "") at once, INVALID_PARAMS being ordinal 4, and no request
        // is made.
        if (TextUtils.isEmpty(params)) {
            if (null != listener) {
                listener.onError(JsonLoadObserver.StateCode.INVALID_PARAMS.ordinal(), "");
            }
        } else {
            // For example, baseUrl "B" with params "a=1&b=2" becomes "B?a=1&b=2".
            String url = String.format("%s?%s", baseUrl, params);
            Log.e(TAG, "URL" + url);
            request(url, listener, resCls);
        }
    }

    public static <T extends ReqBase, R> void request(String baseUrl, final T req, final OnResponseListener<R> listener, Class<R> resCls) {
        request(false, baseUrl, req, listener, resCls);
    }

    public static <R> void request(String url, final OnResponseListener<R> listener, Class<R> resCls) {
        // A null loader makes load create a fresh JsonLoader for each call.
        load(null, url, listener, resCls);
    }

    public static <R> void load(JsonLoader loader, final String url, final OnResponseListener<R> listener, final Class<R> resCls) {
        Log.d(TAG, "get url=" + url);
        JsonLoadObserver observer = new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(JsonLoadObserver.StateCode bResult) {
                // Success is delivered through onResult, so this callback reports failures only;
                // with no network, for example, the listener gets onError(3, "").
                if (bResult != JsonLoadObserver.StateCode.SUCCESS) {
                    if (null != listener) {
                        listener.onError(bResult.ordinal(), "");
                    }
                }
            }

            @Override
            public void OnLoadError(String url) {
            }

            @Override
            public boolean OnLoadResult(String url, String json) {
                Log.d(TAG, "get jsonStr=" + json);
                R res = ResBase.fromJson(json, resCls);
                // A null parse result returns false, so JsonLoader ends with INTERRUPT and the
                // listener gets onError(1, ""). If the listener is null, nothing is reported.
                if (null != listener && null != res) {
                    listener.onResult(res);
                    return true;
                } else {
                    return false;
                }
            }
        };
        // A reused loader that is still running ignores this load, so reuse fits a loader whose
        // previous run has ended or been cancelled.
        if (null == loader) {
            loader = new JsonLoader(observer);
        } else {
            loader.setObserver(observer);
        }
        loader.load(url);
    }
}
