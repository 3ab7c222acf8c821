/*
 * Callback contract for JsonLoader: one start call, one result call per fetched URL, an error call
 * for an empty response, and an end call with a StateCode.
 */
package tv.fun.orange.common.jsonloader;

public interface JsonLoadObserver {

    enum StateCode {
        /**
         * HttpRequester reports these states by their ordinal, so reordering them changes its
         * error codes.
         */
        SUCCESS, INTERRUPT, CANCELED, NO_NETWORK, INVALID_PARAMS, NETWROK_EXCEPTION, INVALID_JSON
    }
    void OnLoadStart();
    void OnLoadEnd(final StateCode bResult);
    void OnLoadError(String url);
    /**
     *  <p>解析结果</p>
     *
     *  <p>参数：json字符串；</p>
     *
     *  <p>返回值：true表示继续向下执行，false表示中断</p>
     *
     *  @param json 请求返回的json字符串
     */
    boolean OnLoadResult(String url, String json);
}
