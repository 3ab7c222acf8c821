package com.zalmefen.ad.api;

import com.zalmefen.ad.model.AdWrapper;

/**
 * T is the caller's extra-info type, passed through to every slot request. Each slot has two
 * overloads, one with a per-call timeout argument; this interface fixes no unit for it.
 */
public interface XAdResolver<T> {
    /**
     * 设定广告超时
     *
     * @param timeout
     */
    void setTimeout(int timeout);

    /**
     * 开机广告
     *
     * @param extraInfo 外部提供的附加数据
     * @param handler
     */
    void getDeviceStartAd(T extraInfo, AdResolveHandler handler);

    /**
     * 关机广告
     *
     * @param extraInfo 外部提供的附加数据
     * @param handler
     */
    void getDeviceCloseAd(T extraInfo, AdResolveHandler handler);

    /**
     * 屏保广告
     *
     * @param extraInfo 外部提供的附加数据
     * @param handler
     */
    void getScreenSaverAd(T extraInfo, AdResolveHandler handler);

    /**
     * 应用启动广告
     *
     * @param extraInfo 外部提供的附加数据
     * @param handler
     */
    void getAppStartAd(T extraInfo, AdResolveHandler handler);

    /**
     * 推荐广告位
     *
     * @param extraInfo 外部提供的附加数据
     * @param handler
     */
    void getRecommendAd(T extraInfo, AdResolveHandler handler);

    /**
     * 前贴片广告位
     *
     * @param extraInfo 外部提供的附加数据
     * @param handler
     */
    void getPreRoleAd(T extraInfo, AdResolveHandler handler);

    /**
     * 暂停视频广告位
     *
     * @param extraInfo 外部提供的附加数据
     * @param handler
     */
    void getPauseRoleAd(T extraInfo, AdResolveHandler handler);

    /**
     * 开机广告
     *
     * @param extraInfo
     * @param timeout
     * @param handler
     */
    void getDeviceStartAd(T extraInfo, int timeout, AdResolveHandler handler);

    /**
     * 关机广告
     *
     * @param extraInfo
     * @param timeout
     * @param handler
     */
    void getDeviceCloseAd(T extraInfo, int timeout, AdResolveHandler handler);

    /**
     * 屏保广告
     *
     * @param extraInfo
     * @param timeout
     * @param handler
     */
    void getScreenSaverAd(T extraInfo, int timeout, AdResolveHandler handler);

    /**
     * 应用启动广告
     *
     * @param extraInfo
     * @param timeout
     * @param handler
     */
    void getAppStartAd(T extraInfo, int timeout, AdResolveHandler handler);

    /**
     * 推荐广告位
     *
     * @param extraInfo
     * @param timeout
     * @param handler
     */
    void getRecommendAd(T extraInfo, int timeout, AdResolveHandler handler);

    /**
     * 前贴片广告位
     *
     * @param extraInfo
     * @param timeout
     * @param handler
     */
    void getPreRoleAd(T extraInfo, int timeout, AdResolveHandler handler);

    /**
     * 暂停视频广告位
     *
     * @param extraInfo
     * @param timeout
     * @param handler
     */
    void getPauseRoleAd(T extraInfo, int timeout, AdResolveHandler handler);

    /**
     * Receives the outcome of one slot request. onFail's type is one of the CODE_ERROR constants,
     * and a data mismatch is reported through onAdNotMatch instead of onFail.
     */
    interface AdResolveHandler {

        /**
         * 广告资源请求报错code
         */
        int CODE_ERROR_RESPONSE = 1;
        /**
         * These codes must stay distinct, since onFail receives them as its type.
         */
        int CODE_ERROR_MSG = 2;
        int CODE_ERROR_NETWORK = 3;

        /**
         * 广告请求返回成功
         *
         * @param adWrapper
         */
        void onSuccess(AdWrapper adWrapper);

        /**
         * 广告请求失败
         *
         * @param type {@link AdResolveHandler#CODE_ERROR_RESPONSE} {@link AdResolveHandler#CODE_ERROR_MSG} {@link AdResolveHandler#CODE_ERROR_NETWORK}
         * @param msg
         */
        void onFail(int type, String msg);

        /**
         * 广告数据不匹配
         *
         * @param msg
         */
        void onAdNotMatch(String msg);
    }
}
