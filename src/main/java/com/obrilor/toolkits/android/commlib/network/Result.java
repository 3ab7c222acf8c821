package com.obrilor.toolkits.android.commlib.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * HTTP请求结果
 * @param <TYPE> 结果数据的类型
 */
public final class Result<TYPE>
{
    /**
     * URL
     */
    @NonNull
    public final String url;

    /**
     * 返回码
     */
    public final int code;

    /**
     * 原始字节数据。
     */
    @NonNull
    private final byte[] body;

    /**
     * 请求成功时的结果数据。
     */
    @Nullable
    private final TYPE data;

    /**
     * 结果封装。
     *
     * @param url 原始URL。
     * @param code 响应码。
     * @param body 数据，可以为null。
     * @param data 除body外的另一种数据容器，表示数据进一步解析后的结果。
     */
    private Result(@NonNull String url, int code, @Nullable byte[] body, @Nullable TYPE data)
    {
        this.url = url;
        this.code = code;
        this.body = (body != null) ? body : new byte[0];
        this.data = data;
    }

    /**
     * 请求是否成功
     *
     * @return 返回响应码为200且 {@link #data} 不为空返回true。
     */
    public boolean isSuccess()
    {
        return (code == HttpURLConnection.HTTP_OK) && (data != null);
    }

    /**
     * 取数据。
     *
     * @return 如果成功即 {@link #isSuccess} 返回true，返回响应数据，否则抛异常。
     * @throws IOException 请求失败会抛异常。
     */
    @NonNull
    public TYPE getData() throws IOException
    {
        if (!isSuccess())
        {
            throw new IOException(String.format("request failed: %d", code));
        }

        // 到这里肯定不为null
        return data;
    }

    /**
     * 转成另一个数据类型未定的 {@link Result}。
     *
     * @param <OTHER_TYPE> 泛型无需指定，根据实际调用推算。
     * @return 返回新的 {@link Result} 实例。
     */
    public <OTHER_TYPE> Result<OTHER_TYPE> withoutData()
    {
        return ofBytes(url, code, body);
    }

    /**
     * {@link Result} 的一个创建方法。
     *
     * @param <T> 泛型无需指定，根据实际调用推导。
     * @param url 原本的URL。
     * @param code 响应码。
     * @param body 数据，可以为null。
     * @return 返回一个{@link Result} 实例。
     */
    public static <T> Result<T> ofBytes(@NonNull String url, int code, @Nullable byte[] body)
    {
        return new Result<>(url, code, body, null);
    }

    /**
     * {@link Result} 的另一个创建方法。
     *
     * @param <T> 泛型无需指定，根据实际调用推导。
     * @param url 原本的URL。
     * @param code 响应码。
     * @param data 数据。
     * @return 返回一个{@link Result} 实例。
     */
    public static <T> Result<T> ofData(@NonNull String url, int code, T data)
    {
        return new Result<>(url, code, null, data);
    }
}
