/*
 * Base for one-shot JSON HTTP requests whose reply is parsed into a typed bean and reported
 * through a single callback. Subclasses fill credentials in init() and supply the URL, the body
 * and an optional decryption key. request() stores the caller's callback and starts the
 * JsonLoader. The loader's observer decrypts the reply when a key is set, parses it with fastjson,
 * checks isDataValid and reports success or failure. Only one load runs at a time per instance.
 */
package tv.fun.orange.mediavip.login;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.mediavip.bean.IJsonDataObject;

public abstract class BaseRequest<DataObject extends IJsonDataObject> {
    private Class<DataObject> dataClass;
    private JsonLoader jsonLoader;
    private JsonLoadObserver loadObserver;
    private RequestCallback<DataObject> callback;

    protected String accountId;
    protected String token;

    //abstract function
    public abstract void init();
    /**
     * A null key means the reply is parsed as it arrives, without decryption.
     */
    public abstract String getKey();
    public abstract String getUrl();
    public abstract String getParams();

    public BaseRequest(Class<DataObject> classType) throws Exception {
        dataClass = classType;
        // dataClass is assigned first, but a null type aborts construction before init() runs or
        // the loader is created.
        if (classType == null) {
            throw new Exception("BaseLogin need valid class type!");
        }

        // Runs inside the base constructor, before any subclass constructor body, so overrides
        // should only fill the inherited accountId and token.
        init();

        loadObserver = new JsonLoadObserver() {

            @Override
            public void OnLoadStart() {

            }

            // Each failure reports (false, null) to the callback: a reply that throws while
            // parsing, and a reply that parses but fails isDataValid. The return value tells the
            // loader whether the result was handled.
            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.d("BaseRequest", "OnLoadResult url:" + url + "  jsonStr:" + jsonStr);
                if (getKey() != null) {
                    jsonStr = StringUtils.decrypt(jsonStr, getKey());
                }
                Log.d("BaseRequest", "OnLoadResult url:" + url + "  decodeJson:" + jsonStr);

                boolean handleSuccess = false;
                DataObject dataObj = null;
                try {
                    dataObj = JSON.parseObject(jsonStr, dataClass);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (dataObj != null && dataObj.isDataValid(null)) {
                    handleSuccess = true;
                    if (callback != null) {
                        callback.onRequestResut(true, dataObj);
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestResut(false, null);
                    }
                }

                return handleSuccess;
            }

            @Override
            public void OnLoadEnd(JsonLoadObserver.StateCode code) {

            }

            // Network errors reach the callback as the same (false, null) as an invalid reply.
            @Override
            public void OnLoadError(String url) {
                if (callback != null) {
                    callback.onRequestResut(false, null);
                }
            }
        };

        jsonLoader = new JsonLoader(loadObserver);
    }

    public boolean needsRequest(){
        return true;
    }

    public void request(RequestCallback<DataObject> callback) {
        // When a subclass reports nothing to send, the call returns without ever invoking the
        // callback.
        if (!needsRequest()) {
            Log.d("BaseRequest", "no need request!");
            return;
        }
        // A call made while a load is in flight is dropped entirely: the earlier callback keeps
        // receiving the result, and the new one is never called.
        if (!jsonLoader.isRunning()) {
            this.callback = callback;
            jsonLoader.load(getUrl(), getParams(), true);
        }
    }

    public void cancel() {
        if (jsonLoader != null) {
            jsonLoader.cancel();
        }
    }

    public interface RequestCallback<DataObject extends IJsonDataObject> {
        void onRequestResut(boolean success, DataObject dataObject);
    }
}
