/*
 * Sends HTTP requests synchronously through the anet DegradableNetwork client and wraps the
 * outcome in HttpNetTool.HttpWrapper. sendHttpRequestANet builds a no-cache request with redirects
 * turned off and lets sendHttpRequestNetWork apply parameters, timeouts and retries and send it.
 * On a 3xx status it records the first Location header, then sends the same request again with
 * redirects on. Failures come back as null or as an error wrapper rather than as exceptions.
 */
package com.calbetra.m3u8Proxy;

import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.entity.StringParam;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NetworkSDKUtils {

  private static final String TAG = "NetworkSDKUtils";

  /**
   * Status code stored in the wrapper when no response came back at all.
   */
  public static final int ERROR_ANET_CONNECTION_NULL = -507;

  /**
   * Used for both the connect timeout and the read timeout, in milliseconds.
   */
  public static final int NET_WORK_CONNECT_TIME = 5 * 1000;
  public static final int NET_WORK_RETRY_COUNT = 1;

  /**
   * Returns null when request is null or when building or sending throws. A fresh parameter list
   * is built from mapParams and set on each call. Relies on ProxyConfig.sContext, which
   * LocalServer.init sets.
   */
  public static Response sendHttpRequestNetWork(Request request, Map<String, String> mapParams) {
    Response response = null;
    try{
      if(request != null){
          List<Param> networkParams = new ArrayList<Param>();
          if(mapParams != null && mapParams.size() > 0) {
            Iterator<String> iterator = mapParams.keySet().iterator();
            while (iterator.hasNext()){
              String tempKey = iterator.next();
              networkParams.add(new StringParam(tempKey, mapParams.get(tempKey)));
            }
          }
          request.setParams(networkParams);
          request.setConnectTimeout(NET_WORK_CONNECT_TIME);
          request.setReadTimeout(NET_WORK_CONNECT_TIME);
          request.setRetryTime(NET_WORK_RETRY_COUNT);
          response = new DegradableNetwork(ProxyConfig.sContext).syncSend(request, null);
      }
    }catch(Throwable e){
      if (ShuttleLog.isPrintE()) {
        PLg.e(TAG, "sendHttpRequestANet Throwable", e);
      }
    }
    return response;
  }
  public static HttpNetTool.HttpWrapper sendHttpRequestANet(String netStrUrl, Map<String, String> networkParamsMap) {
      String redirectUrl = null;
      if(ShuttleLog.isPrintI()){
        PLg.i(TAG, "sendHttpRequestANet enter");
      }
      Request request = new RequestImpl(netStrUrl);
      request.addHeader("Cache-Control", "no-cache,no-store");//可否被缓存
      request.addHeader("Pragma", "no-cache");
      request.addHeader("Connection", "close");
      request.setFollowRedirects(false);//先不自动跟随重定向，以便取得Location

      Response response = sendHttpRequestNetWork(request, networkParamsMap);
      if(response != null){
        int statusCode = response.getStatusCode();
        // Only 300, 301, 302, 303, 307 and 308 trigger the second send; any other status,
        // including 304, is returned as it is.
        if(statusCode == 300 || statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307 || statusCode == 308){
          Map<String, List<String>> headers = response.getConnHeadFields();
          if(ShuttleLog.isPrintD()){
            PLg.i(TAG, "redirect headers="+headers);
          }
          if(headers != null){
            // The key is tried as Location and then as location, so other spellings are not found;
            // with no matching header, redirectUrl stays null.
            List<String> locations = headers.get("Location");
            if(locations == null){
              locations = headers.get("location");
            }
            String location = null;
            if(locations != null && locations.size() > 0){
              location = locations.get(0);
            }
            redirectUrl = location;
          }
          // The second send follows redirects, so the final response comes from the target while
          // redirectUrl keeps the first hop's Location.
          request.setFollowRedirects(true);
          response = sendHttpRequestNetWork(request, networkParamsMap);
        }
      }
      HttpNetTool.HttpWrapper httpWrapper = null;
      if (response != null) {
        // On success the wrapper carries the final status code and description, plus the captured
        // redirect URL, which is null when no 3xx was seen.
        httpWrapper = new HttpNetTool.HttpWrapper(2, netStrUrl, null, response, response.getStatusCode(), response.getDesc());
        httpWrapper.setRedirectUrl(redirectUrl);
      } else {
        // A null response yields status -507 with the text ERROR_ANET_CONNECTION_NULL, so callers
        // get a wrapper in every case.
        httpWrapper = new HttpNetTool.HttpWrapper(2, netStrUrl, null, response, ERROR_ANET_CONNECTION_NULL, "ERROR_ANET_CONNECTION_NULL");
      }
      return httpWrapper;
  }
}
