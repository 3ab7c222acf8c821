package com.youku.ups.request;

import com.youku.ups.response.UpsResponse;
import com.youku.ups.request.data.HttpResponse;

/**
 * UPS请求回调
 */
public interface UpsInfoRequestCb {
    
    /**
     * 请求完成回调
     * 
     * @param response UPS解析结果
     * @param responseData HTTP请求结果
     */
    void onRequestDone(UpsResponse response, HttpResponse responseData);
}
