package com.obrilor.toolkits.android.commlib.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.obrilor.toolkits.android.commlib.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * HTTP访问工具类。可选择不验证服务器证书。
 * <p>
 * 如果需要处理响应内容，请使用 {@link #request} 方法。
 */
public final class HttpUtils
{
    public enum ResponseDecompressMethod
    {
        /**
         * 不对数据做处理
         */
        None,

        /**
         * 使用 GZIPInputStream 解压缩数据
         */
        GZIP,

        ;
    }

    /**
     * 支持的请求方法。
     */
    public enum RequestMethod
    {
        /**
         * GET 方法定义。
         */
        GET,

        /**
         * POST 方法定义。
         */
        POST,

        ;
    }

    /**
     * 执行 GET 请求。
     *
     * @param url                           提供要下载内容的URL。
     * @param trustAllCertificates          是否信任所有证书。
     * @param headers                       请求内容头信息。
     * @param responseDecompressMethod      服务器返回的数据需要解压缩时，使用这个设定解压缩方式。
     * @return 返回 {@link Result} 结果。
     * @throws IOException 如果请求执行过程中出现异常。
     */
    @NonNull
    @WorkerThread
    public static Result<byte[]> getBytes(
        @NonNull String url,
        boolean trustAllCertificates,
        @Nullable Map<String, String> headers,
        ResponseDecompressMethod responseDecompressMethod
    ) throws IOException
    {
        return requestBytes(
            url,
            trustAllCertificates,
            RequestMethod.GET,
            null,
            headers,
            responseDecompressMethod
        );
    }

    /**
     * 执行 GET 请求。
     *
     * @param url 提供要下载内容的URL。
     * @param headers 请求内容头信息。
     * @param responseDecompressMethod 服务器返回的数据需要解压缩时，使用这个设定解压缩方式。
     * @throws IOException 如果请求执行过程中出现异常。
     */
    @NonNull
    @WorkerThread
    public static Result<byte[]> getBytes(
        @NonNull String url,
        @Nullable Map<String, String> headers,
        ResponseDecompressMethod responseDecompressMethod
    ) throws IOException
    {
        return getBytes(url, false, headers, responseDecompressMethod);
    }

    /**
     * 执行 HTTP 请求。
     *
     * @param url 请求发起的URL。
     * @param trustAllCertificates 是否信任所有证书。
     * @param method 请求方法。
     * @param body 请求内容。
     * @param headers 请求内容头信息。
     * @param responseDecompressMethod 服务器返回的数据需要解压缩时，使用这个设定解压缩方式。
     * @return 返回 {@link Result} 结果。
     * @throws IOException 请求过程中出现异常。
     */
    @NonNull
    @WorkerThread
    public static Result<InputStream> request(
        @NonNull String url,
        boolean trustAllCertificates,
        RequestMethod method,
        @Nullable byte[] body,
        @Nullable Map<String, String> headers,
        ResponseDecompressMethod responseDecompressMethod
    ) throws IOException
    {
        HttpConnection httpConnection = new HttpConnection(url);

        httpConnection
            .open(trustAllCertificates)
            .setMethod(method)
            .addHeaders(headers)
            .writeBody(body);

        return httpConnection.getResponse(responseDecompressMethod);
    }

    /**
     * 执行 HTTP 请求。
     * <p>
     * 与 {@link #request} 不同的是，他的 {@link Result} 里数据是字节数组。
     *
     * @param url 请求发起的URL。
     * @param trustAllCertificates 是否信任所有证书。
     * @param method 请求方法。
     * @param body 请求内容。
     * @param headers 请求内容头信息。
     * @param responseDecompressMethod 服务器返回的数据需要解压缩时，使用这个设定解压缩方式。
     * @return 返回 {@link Result} 结果。
     * @throws IOException 请求过程中出现异常。
     */
    @NonNull
    @WorkerThread
    private static Result<byte[]> requestBytes (
        @NonNull String url,
        boolean trustAllCertificates,
        RequestMethod method,
        @Nullable byte[] body,
        @Nullable Map<String, String> headers,
        ResponseDecompressMethod responseDecompressMethod
    ) throws IOException
    {
        Result<InputStream> result =
            request(
                url,
                trustAllCertificates,
                method,
                body,
                headers,
                responseDecompressMethod
            );

        Result<byte[]> result2;

        // 响应异常，不处理内容
        if (!result.isSuccess())
        {
            result2 = result.withoutData();
        }
        else
        {
            byte[] data = IoUtils.readBytes(result.getData());
            result2 = Result.ofData(url, result.code, data);
        }

        return result2;
    }
}
