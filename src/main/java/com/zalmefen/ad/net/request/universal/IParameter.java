package com.zalmefen.ad.net.request.universal;

import java.io.Serializable;
import java.util.Map;

/**
 * 请求参数基类
 */
public interface IParameter extends Serializable {

    /**
     * 设置host
     * @param host
     */
    void setHost(String host);

    /**
     * 设置参数列表
     * @param params
     */
    void setParams(Map<String, String> params);

    /**
     * 设置p参数
     * @param adType
     */
    void setAdType(int adType);
    /**
     * 获取host地址
     * @return
     */
    String getHost();

    /**
     * 获取参数
     * @return
     */
    Map<String, String> getParamsMap();

    /**
     *  获取URL地址
     * @return
     */
    String getURL();

    /**
     * 获取广告类型
     * @return
     */
    int getAdType();

    /**
     * 获取json格式的body
     * @return
     */
    String getRequestBody();

    /**
     * 参数校验
     * @return
     */
    boolean checkValid();
}
