package bi.com.tcl.bi.cust.volley.toolbox;

import bi.com.tcl.bi.cust.volley.NetworkResponse;
import bi.com.tcl.bi.cust.volley.Request;
import bi.com.tcl.bi.cust.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * 字符串的请求 也是非常简单的  其实 class 就是手动将 字节数组 转换成 String 类型  给回调出去  做一些请求工作。
 */
public class StringRequest extends Request {
    private final Response.Listener<String> mListener;

    /**
     * 创建一个给定的method的请求  使用给定的url
     * @param method 类型 HTTP method
     * @param url     地址
     * @param listener  回调
     * @param errorListener  异常回调
     */
    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * 成功调用分发字符串     会被父类调用
     * @param response
     */
    @Override
    protected void deliverResponse(Object response) {
        // Request is raw here. The value is the String built by parseNetworkResponse.
        deliverString((String) response);
    }

    protected void deliverString(String response) {
        mListener.onResponse(response);
    }

    /*
     * 按响应头中的字符集解析返回值，字符集不支持时使用默认字符集。
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset is taken from the response headers.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset falls back to the platform default charset.
            parsed = new String(response.data);
        }
        // The cache entry parsed from the headers is delivered together with the string.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
