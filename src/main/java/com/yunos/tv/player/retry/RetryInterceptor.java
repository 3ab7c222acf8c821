/*
 * OkHttp interceptor that re-sends a request until a successful response comes back or the attempt
 * budget runs out. The budget is read from cloud config on every call, capped at 10, and forced to
 * 0 for loopback proxy URLs. From the third attempt on, requests to the primary UPS host in the
 * online environment alternate between a licensee host and the primary host. Between attempts the
 * calling thread sleeps a random time under 300 ms.
 */
package com.yunos.tv.player.retry;

import android.text.TextUtils;

import com.yunos.tv.common.common.Logger;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DomainConfig;
import com.yunos.tv.player.log.SLog;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    /**
     * Shared by all calls through this interceptor instance to pick the sleep time.
     */
    private final Random random = new Random(System.currentTimeMillis());
    @Override
    public Response intercept(Chain chain) throws IOException {
        int retryCount = 0;
        Request request = chain.request();
        Response response = null;
        // Default budget used when the config value is empty or cannot be parsed.
        int maxRetryCnt = 8;
        String valueStr = CloudPlayerConfig.getInstance().getProperty(
                "ORANGE_KEY_VIDEO_DATA_CONNECT_RETRY_COUNT",
                "8");
        if (!TextUtils.isEmpty(valueStr)) {
            // A non-numeric config value keeps the default 8; negatives
            // keep the default 8, and values above 10 are capped at 10.
            try {
                int retrycnt = Integer.parseInt(valueStr);
                if (retrycnt >= 0) {
                    maxRetryCnt = Math.min(10, retrycnt);
                }
            } catch (NumberFormatException e) {
            }
        }
        SLog.i("RetryOKHttpInterceptor", "maxRetryCnt=" + maxRetryCnt);
        Logger.info("RetryOKHttpInterceptor", "maxRetryCnt="+maxRetryCnt);

        // 本地代理地址不重试
        if (request != null && request.url() != null) {
            String urlStr = request.url().toString();
            // Local proxy URLs get a budget of 0, so exactly one attempt is made: a failed status
            // is returned as is and an IOException is rethrown.
            if (!TextUtils.isEmpty(urlStr) && urlStr.startsWith("http://127.0.0.1:")) {
                if(maxRetryCnt > 0){
                    Logger.info("RetryOKHttpInterceptor", "local url!!! no retry!!! maxRetryCnt=0");
                    maxRetryCnt=0;
                }
            }
        }
        // With a budget of 8, up to 9 attempts run, while retryCount goes from 0 to 8 before each
        // one; attempts 0 and 1 use the original URL.
        do {
            try {
                Request newRequest = request;
                if (retryCount > 1) {
                    //切换请求域名
                    newRequest = getReplaceRequest(request, retryCount);
                }

                Logger.debug("RetryOKHttpInterceptor", "newRequest:" + newRequest.url().toString());
                // The earlier failed response's body is closed before it is overwritten, so its
                // connection is released.
                if (response != null && response.body() != null) {
                    try {
                        response.body().close();
                    } catch (Throwable e) {
                    }
                }
                // 请求
                response = chain.proceed(newRequest);

                ++retryCount;
                if (response.isSuccessful()) {
                    Logger.info("RetryOKHttpInterceptor", "proceed success");
                    return response;
                } else {
                    // A non-success status is not thrown; when the loop ends, this last failed
                    // response is returned to the caller.
                    Logger.debug("RetryOKHttpInterceptor", String.format(Locale.ENGLISH, "retry::Request cur_count: %d URL:%s", retryCount, request.url().toString()));
                    // 随机等待一定时间
                    waitBeforeRetry();
                }
            } catch (IOException e) {
                Logger.error("RetryOKHttpInterceptor", "error when http request: " + request.url().toString() + " ", e);
                // 重试几次请求
                ++retryCount;

                // Once the budget is used up, the network error reaches the caller instead of a
                // null response.
                if (retryCount > maxRetryCnt) {
                    throw e;
                }
                waitBeforeRetry();
            } catch (Throwable e) {
                // Any other Throwable ends the retries and returns the previous attempt's
                // response, which is null when none had completed.
                return response;
            }
            Logger.error("RetryOKHttpInterceptor", "tryCount=" + retryCount + " maxRetryCnt=" + maxRetryCnt);
        } while (retryCount <= maxRetryCnt);
        return response;
    }

    private void waitBeforeRetry() {
        // Sleeps 0–299 ms; an interrupt only ends the sleep early.
        long sleepMills = random.nextInt(300);
        try {
            Thread.sleep(sleepMills);
        } catch (InterruptedException e) {
        }
    }

    /*
     * 用于获取切换后的request
     */
    private Request getReplaceRequest(Request request, int retrycnt){
        // Returns null only for a null request; the URL is left unchanged unless the server type
        // is 0 and the host equals the compliance primary domain.
        String replaceDomain = null;
        if(null == request){
            Logger.debug("RetryOKHttpInterceptor", "getReplaceRequest request null");
            return null;
        }
        if(OTTPlayer.getSeverType() !=  0){
            Logger.debug("RetryOKHttpInterceptor", "getReplaceRequest env ont online ,do nothing");
            return request;
        }
        if( !request.url().host().equals(DomainConfig.getComplianceDomain("ups.primary.example"))  ){
            Logger.debug("RetryOKHttpInterceptor", "getReplaceRequest not ups domain ,do nothing");
            return request;
        }
        Request.Builder builder = request.newBuilder();
        //奇数次请求牌照方域名
        if( (retrycnt % 2) == 1 ){
            // Odd counts (3, 5, …) use a licensee host only for license 1 or 7; with any other
            // license replaceDomain stays null and the original request is reused.
            if( 1 == OTTPlayer.getLicense() ){
                replaceDomain = "ups.cp31.licensee-a.example";
            } else if( 7 == OTTPlayer.getLicense() ){
                replaceDomain = "ups.cp12.licensee-b.example";
            } else {
                Logger.debug("RetryOKHttpInterceptor", "getReplaceRequest neither licensee-b licence nor licensee-a license");
            }
        } else {
            //偶数次请求默认域名
            replaceDomain = "ups.primary.example";
        }
        if(null != replaceDomain ){
            // Only the host changes; the scheme, path, query, method, headers and body are carried
            // over by newBuilder.
            return builder.url( request.url().newBuilder().host(replaceDomain).build() ).build();
        }
        return request;
    }
}
