// Stand-in for the YunOS TV common library's com.yunos.tv.common.http.HttpConstant (the library is
// not here): the HTTP method names.
package com.yunos.tv.common.http;

/**
 * Http constants.
 */
public class HttpConstant {
    public enum HttpMethod {
        GET, POST
    }
}
