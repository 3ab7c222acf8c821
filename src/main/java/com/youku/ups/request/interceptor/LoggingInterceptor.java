/*
 * Acts as an OkHttp interceptor that times each request passing through it as a reporting event
 * and, when debug logging is on, logs request and response headers with the elapsed time. The
 * event is opened before the chain proceeds and closed after the response comes back.
 */
package com.youku.ups.request.interceptor;

import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.UtEventReporter;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.ups.common.UpsLog;
import com.youku.ups.moduletype.UpsModuleType;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements ModuleTypeAble, Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // t1 is taken before the request log, so the printed duration covers that logging plus the
        // network call; e.g. a difference of 12,345,678 ns prints as 12.3ms.
        long t1 = System.nanoTime();
        if (LogUtils.debugEnabled) {
            UpsLog.info(String.format("Sending request on %s%n%s", chain.connection(), request.headers()));
        }
        startTiming("AliPlayer_Ups_Cost");
        Response response = chain.proceed(request);
        if (LogUtils.debugEnabled) {
            long t2 = System.nanoTime();
            UpsLog.info(String.format("Received response in %.1fms%n%s", (t2 - t1) / 1e6d, response.headers()));
        }
        stopTiming("AliPlayer_Ups_Cost");

        return response;
    }

    /**
     * 开始耗时统计
     */
    private void startTiming(String timingName) {
        UtEventReporter.getInstance().startEvent(timingName);
    }

    /**
     * 结束耗时统计
     */
    private void stopTiming(String timingName) {
        UtEventReporter.getInstance().endEvent(this, timingName, UtEventReporter.createEventParams());
    }

    @Override
    public ModuleType getModuleType() {
        return UpsModuleType.ModuleType_Ups;
    }
}
