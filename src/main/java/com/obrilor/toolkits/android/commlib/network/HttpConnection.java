/*
 * Drives one HttpURLConnection through a fixed sequence. open creates the connection and sets
 * timeouts; setMethod, addHeaders and writeBody configure and send the request; getResponse reads
 * the status and returns either the body stream or the error bytes as a Result. Each step after
 * open throws IOException if open has not run, and every step returns this so that
 * HttpUtils.request can chain them. The method and headers must be set before writeBody, because
 * getOutputStream connects and HttpURLConnection rejects request changes after that.
 */
package com.obrilor.toolkits.android.commlib.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrilor.toolkits.android.commlib.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP连接类
 */
final class HttpConnection
{
    /**
     * 访问URL。
     */
    private final String url;

    /**
     * 连接。
     */
    private HttpURLConnection connection = null;

    /**
     * Only stores the URL text; nothing is parsed or connected until open runs.
     */
    HttpConnection(@NonNull String url)
    {
        this.url = url;
    }

    /**
     * 信任所有证书。
     * @param connection HTTPS连接。针对此连接操作让他信任所有证书。
     */
    private static void trustAllCertificates(HttpsURLConnection connection)
    {
        TrustManager[] trustAllCerts = new TrustManager[]
        { new X509TrustManager()
            {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException
                {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException
                {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers()
                {
                    return new X509Certificate[]{};
                }
            }
        };

        try
        {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 首先打开连接。
     *
     * @param trustAllCertificates 是否信任所有证书。
     * @return 返回当前实例。
     * @throws IOException 连接已打开，或打开连接失败时抛出。
     */
    HttpConnection open(boolean trustAllCertificates) throws IOException
    {
        if (connection != null)
            throw new IOException("already open");

        // new URL throws MalformedURLException, an IOException, for bad text before any connection
        // state is stored.
        URL url = new URL(this.url);
        HttpURLConnection hpc_con = (HttpURLConnection) url.openConnection();
        if (url.getProtocol().equalsIgnoreCase("https"))
        {
            HttpsURLConnection connection = (HttpsURLConnection) hpc_con;

            // 仅在要求信任所有证书时跳过主机名校验
            if (trustAllCertificates)
            {
                connection.setHostnameVerifier(new HostnameVerifier()
                {
                    @Override
                    public boolean verify(String hostname, SSLSession session)
                    {
                        return true;
                    }
                });

                trustAllCertificates(connection);
            }
        }

        // Sets 30-second connect and read timeouts; a server that stalls past them makes the later
        // calls throw SocketTimeoutException.
        hpc_con.setConnectTimeout(30000);
        hpc_con.setReadTimeout(30000);

        // Assigned last, so a failure above leaves the instance unopened and open can be called
        // again.
        connection = hpc_con;

        return this;
    }

    /**
     * 设置请求的HTTP方法，目前仅支持GET&amp;POST。
     *
     * @param requestMethod 请求的HTTP方法。
     * @return 返回当前实例。
     * @throws IOException 连接没有正确创建就调用此方法，就是说此连接没有调用过{@link #open}。
     */
    HttpConnection setMethod(HttpUtils.RequestMethod requestMethod) throws IOException
    {
        if (connection == null)
            throw new IOException("connection not open");

        // Anything other than GET is sent as POST with output enabled, so that writeBody can send
        // a body.
        if (requestMethod == HttpUtils.RequestMethod.GET)
        {
            connection.setRequestMethod("GET");
        }
        else
        {
            connection.setRequestMethod("POST");
            connection.setDoInput(true); // 可输入
            connection.setDoOutput(true); // 可输出
        }

        // Caches are off and redirects are followed for every request; the connect timeout repeats
        // the value set in open.
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(30000);

        return this;
    }

    /**
     * 添加HTTP头标准字段。
     *
     * @param headers 待添加字段列表。使用键值对存储，键为字段名称，值为字段值。
     * @return 返回当前实例。
     * @throws IOException 连接没有正确创建就调用此方法，就是说此连接没有调用过{@link #open}。
     */
    HttpConnection addHeaders(@Nullable Map<String, String> headers) throws IOException
    {
        if (connection == null)
            throw new IOException("connection not open");

        if (headers != null && !headers.isEmpty())
        {
            for (String key : headers.keySet())
            {
                // Empty names are skipped, and addRequestProperty adds to any existing value of
                // the same name rather than replacing it.
                if (!key.isEmpty())
                    connection.addRequestProperty(key, headers.get(key));
            }
        }

        return this;
    }

    /**
     * 向服务器写入Body体。
     *
     * @param body 待写入数据。
     * @return 返回当前实例。
     * @throws IOException 连接没有正确创建就调用此方法，就是说此连接没有调用过{@link #open}。
     */
    HttpConnection writeBody(@Nullable byte[] body) throws IOException
    {
        if (connection == null)
            throw new IOException("connection not open");

        OutputStream outputStream = null;
        try
        {
            // A null or empty body writes nothing and never opens the output stream.
            if (body != null && body.length != 0)
            {
                outputStream = connection.getOutputStream();
                outputStream.write(body);
                outputStream.flush();
            }
        }
        finally
        {
            // Closing the output stream ends the request body; getResponse reads the reply later.
            IoUtils.closeQuietly(outputStream);
        }

        return this;
    }

    /**
     * 从服务器上取得响应信息。
     *
     * @param decompressMethod 数据解压缩方法。
     * @return 返回 {@link Result} 结果。成功即状态码200且InputStream不为空。
     * @throws IOException 连接没有正确创建就调用此方法，就是说此连接没有调用过{@link #open}。
     */
    Result<InputStream> getResponse(HttpUtils.ResponseDecompressMethod decompressMethod) throws IOException
    {
        if (connection == null)
            throw new IOException("connection not open");

        // getResponseCode sends the request if it has not gone out yet and waits for the status
        // line.
        int responseCode = connection.getResponseCode();
        Result<InputStream> result;

        if (responseCode != HttpURLConnection.HTTP_OK)
        {
            // Error responses are read fully into memory and stored as the body with null data, so
            // Result.isSuccess is false and getData throws.
            byte[] data = readErrorBody(connection);
            result = Result.ofBytes(this.url, responseCode, data);
        }
        else
        {
            // The returned stream is left open, and the caller must read and close it.
            InputStream inputStream = connection.getInputStream();

            // 解压缩数据方法。只用使用GZIP解压的情况下，才会有数据解压。
            if (decompressMethod == HttpUtils.ResponseDecompressMethod.GZIP)
            {
                //gzip压缩包，先解压
                String contentEncoding = connection.getContentEncoding();
                // The stream is wrapped only when GZIP was requested and the server reports gzip
                // encoding, so plain data is never fed to GZIPInputStream.
                if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.equalsIgnoreCase("gzip"))
                {
                    inputStream = new GZIPInputStream(inputStream);
                }
            }

            // ofData leaves the body empty, and the stream itself becomes the data.
            result = Result.ofData(this.url, responseCode, inputStream);
        }

        return result;
    }

    /**
     * 取得错误响应内容。
     *
     * @param connection 当前连接。
     * @return 返回响应内容。返回不可能为null。
     * @throws IOException 读取过程中出现IO异常。
     */
    @NonNull
    private static byte[] readErrorBody(@NonNull HttpURLConnection connection) throws IOException
    {
        InputStream errorInputStream = connection.getErrorStream();

        // getErrorStream returns null when there is no error body; that case becomes an empty
        // array, so the result always carries a non-null body.
        return errorInputStream != null ? IoUtils.readBytes(errorInputStream) : new byte[0];
    }
}
