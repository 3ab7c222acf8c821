/*
 * Wraps one OkHttpClient in a process-wide singleton for blocking GET and POST calls. init must
 * run before any request. It builds the client once, optionally installs the host-table Dns from
 * DnsManager, and chooses HTTP/1.1 alone or HTTP/1.1 plus HTTP/2; later calls leave the existing
 * client untouched. get and post both go through execute2, and each response is read fully into a
 * Response2 holding the final URL, status code and body bytes.
 */
package com.obrilor.toolkits.android.commlib.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * 基于 okhttp 的 HTTP 客户端单例。
 */
public final class HttpClient
{

    /**
     * OkHttpClient 实例
     */
    private OkHttpClient client;

    /**
     * 初始化数据，主要是DNS实例的获取
     */
    public void init(@Nullable Context context)
    {
        this.init(context, new Config2());
    }

    public void init(@Nullable Context context, Config2 config)
    {
        // Only the first call configures the client; a later init with a different context or
        // config has no effect.
        if (this.client == null)
        {
            OkHttpClient.Builder builder =
                new OkHttpClient.Builder();

            if (context != null)
            {
                // 预先加载域名解析表
                Dns dns = DnsManager.getInstance().getDns(context);
                if (dns != null) builder.dns(dns);
            }

            // A null config leaves OkHttp's default protocol list in place.
            if (config != null)
            {
                if (config.http2Enabled)
                {
                    // HTTP/2 is offered only alongside HTTP/1.1, so servers without HTTP/2 can
                    // still be reached.
                    builder.protocols(Util.immutableList(Protocol.HTTP_1_1, Protocol.HTTP_2));
                }
                else
                {
                    builder.protocols(Util.immutableList(Protocol.HTTP_1_1));
                }
            }

            this.client = builder.build();
        }
    }

    /**
     * Defaults to enabling HTTP/2; init(Context) passes a fresh instance carrying that default.
     */
    public static class Config2
    {
        /**
         * 是否启用http/2
         */
        public boolean http2Enabled = true;
    }

    /**
     * 单例
     */
    private static HttpClient instance = null;

    /**
     * 获取单例
     */
    public static HttpClient getInstance()
    {
        // The class lock stops two threads from creating separate instances.
        synchronized (HttpClient.class)
        {
            if (instance == null)
            {
                instance = new HttpClient();
            }
        }
        return instance;
    }

    /**
     * 发起 GET 请求。
     *
     * @param url 请求发起的URL。
     * @throws IOException 请求过程中出现异常。
     */
    public Response2 get(String url) throws IOException
    {
        return get(url, null);
    }

    /**
     * 发起 GET 请求。
     *
     * @param url 请求发起的URL。
     * @param headers 请求内容头信息。
     * @throws IOException 请求过程中出现异常。
     */
    public Response2 get(String url, @Nullable Map<String, String> headers) throws IOException
    {
        return new Response2(execute2(Method.GET, url, headers, null));
    }

    /**
     * 发起 POST 请求。
     *
     * @param url 请求发起的URL。
     * @param body 请求内容，即要POST的数据。
     * @param headers 请求内容头信息。
     * @throws IOException 请求过程中出现异常。
     */
    public Response2 post(
        String url,
        @NonNull RequestBody body,
        @Nullable Map<String, String> headers
    ) throws IOException
    {
        return new Response2(execute2(Method.POST, url, headers, body));
    }

    /**
     * 执行 HTTP 请求。
     *
     * @param method 请求方法。
     * @param url 请求发起的URL。
     * @param headers 请求内容头信息。
     * @param body 请求内容。
     * @return 返回响应。
     * @throws IOException 请求过程中出现异常。
     */
    private Response
    execute2(
        Method method,
        @NonNull String url,
        @Nullable Map<String, String> headers,
        @Nullable RequestBody body
    ) throws IOException
    {
        // OkHttp's method() checks the body against the method, so GET must pass null and POST
        // must pass a body, as get and post do.
        Request.Builder builder =
            new Request.Builder().url(url).method(method.value, body);

        if (headers != null)
        {
            for (String key : headers.keySet())
            {
                builder.addHeader(key, headers.get(key));
            }
        }

        // execute blocks the calling thread until the response arrives; client is null until init
        // has run.
        return client.newCall(builder.build()).execute();
    }

    /**
     * HTTP&amp;HTTPS请求方法枚举
     */
    public enum Method
    {
        /**
         * GET 方法定义
         */
        GET("GET"),

        /**
         * POST 方法定义
         */
        POST("POST");

        String value;

        Method(String value)
        {
            this.value = value;
        }
    }

    /**
     * response封装
     */
    public static class Response2
    {
        /**
         * URL
         */
        public final URL url;

        /**
         * 响应码
         */
        public final int code;

        /**
         * 响应体
         */
        public final byte[] body;

        /**
         * 判断是否成功
         *
         * @return true 成功 false 失败
         */
        public boolean isSuccessful()
        {
            // Only status 200 with a readable body counts as success; 204 and other 2xx codes are
            // treated as failures.
            return (code == 200) && (body != null);
        }

        /**
         * Response2 构造器
         */
        private Response2(Response response)
        {
            // The URL comes from the response's request, so it reflects any redirects OkHttp
            // followed.
            this.url = response.request().url().url();
            this.code = response.code();
            byte[] tmp;
            try
            {
                ResponseBody responseBody = response.body();

                // bytes() loads the entire body into memory and closes it.
                tmp = responseBody != null ? responseBody.bytes() : null;
            }
            catch (IOException e)
            {
                // A read failure keeps the status code but leaves body null, so isSuccessful
                // returns false even for a 200.
                tmp = null;

                e.printStackTrace();
            }

            this.body = tmp;
        }
    }
}
