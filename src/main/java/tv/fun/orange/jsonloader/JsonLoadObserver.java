package tv.fun.orange.jsonloader;

/**
 * Callback contract for a JSON load: start and end notifications, error text, and the raw result
 * paired with an error string.
 */
public interface JsonLoadObserver
{
    /**
     * 启动加载转圈
     */
    public void OnLoadStart();

    /**
     * 结束加载转圈
     */
    public void OnLoadEnd(StateCode code);

    /**
     * 收到错误提示
     * @param msg
     */
    public void OnLoadError(String msg);

    /**
     * 收到加载的结果数据
     * @param rlt
     * @param error
     */
    public boolean OnLoadResult(String rlt, String error);

    /**
     * 错误状态码
     */
    public enum StateCode
    {
        /**
         * StateCode values are passed to OnLoadEnd to tell why loading finished; SUCCESS is the
         * only non-failure value.
         */
        SUCCESS,            // 成功下载
        INTERRUPT,          // 被其他任务中断
        CANCELED,           // 主动取消任务
        NO_NETWORK,         // 无网络连接
        INVALID_PARAMS,     // 无效的参数
        NETWROK_EXCEPTION,  // 网络连接超时或失败
        INVALID_JSON        // 无效的json文件
    }
}
