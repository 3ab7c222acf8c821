/*
 * Sends the proxy's outbound HTTP requests through okhttp after rewriting the URL host to a
 * resolved IP, and moves the original name into the Host header. The IP comes from HTTPDNS, the
 * AMDC origin list, system DNS, a speed-ranked IP table or a backup host. sendHttpRequest walks a
 * retry plan that switches strategy on each attempt. sendMultiHttpRequest launches probes on
 * ThreadPool, keeps the fastest success in the shared multiHttpWrapper and is woken through
 * lockObj. Static state shared by all threads holds the last chosen IP, slow and excluded IPs,
 * per-domain caches, data captured from redirects, and counters drained by getDnsSucCount.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.text.TextUtils;

import anet.channel.strategy.HttpDnsAdapter;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.zenrelin.httpdns.HttpDns;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.http.MediaPlayerWrapper;
import com.yunos.tv.common.utils.HttpDnsUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient.Builder;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class HttpNetTool {

    private static final String TAG = "HttpNetTool";

    /**
     * Domain most recently passed to getIpFromDomainNameByHttpdns. getDomain returns it whatever
     * wrapper is passed in.
     */
    private static String sDomain;
    /**
     * IP most recently chosen by any resolver or URL rewrite in this class, written from many
     * threads without a lock. sendHttpRequest, sendRequest and sendMultiRequest copy it into the
     * wrapper with setDnsIp straight after each request. getIP falls back to it when a wrapper
     * still holds the default 0.0.0.0.
     */
    private static String sIP;
    /**
     * Keys looked up in the request header map by sendHttpRequestIP. A value that
     * ProxyUtils.strToInt can parse replaces the configured connect or read timeout in
     * milliseconds. Otherwise the configured value is kept.
     */
    public static final String HTTP_CONN_TIME = "http_conn_timeout";
    public static final String HTTP_READ_TIME = "http_read_timeout";
    /**
     * Listener key: when getValueByKey returns "true", sendHttpRequest asks changeIPAddress to
     * resolve through system DNS first. This only happens for non-M3U8 requests and only while
     * PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS is on.
     */
    public static final String HTTP_REQUEST_FORCE_LOACL = "force_used_local_dns";
    /**
     * Response code stored when call.execute() hands back no response object.
     */
    public static final int ERROR_OPEN_CONNECTION_NULL = -506;
    public static final int GET = 1;
    public static final int HEAD = 2;

    /**
     * Status line, response text and headers of the last redirect seen by
     * Http302OKHttPInterceptor, prefixed with HTTP_302_HEADER. It is one static string shared by
     * all requests. sendHttpRequestIP and cancel reset it to empty.
     */
    public static String HTTP302Header = "";
    public final static String HTTP_302_HEADER = "http_302_header_str";

    /**
     * When true, sendHttpRequest sends every non-M3U8 request through
     * NetworkSDKUtils.sendHttpRequestANet with the original URL. That path skips the IP-rewritten
     * okhttp request.
     */
    public static boolean mIsChunk = false;
    /**
     * Process-wide counters in pairs of attempts and successes, one pair per resolution kind, plus
     * a count of new-SDK answers that were not served from cache. increaseIpCount raises them and
     * getDnsSucCount reads and zeroes them.
     */
    private static AtomicLong mChangeCount = new AtomicLong(0);
    private static AtomicLong mChangeSuc = new AtomicLong(0);
    private static AtomicLong mHdnsOldCount = new AtomicLong(0);
    private static AtomicLong mHdnsOldSuc = new AtomicLong(0);    
    private static AtomicLong mHdnsNewCount = new AtomicLong(0);
    private static AtomicLong mHdnsNewSuc = new AtomicLong(0);
    private static AtomicLong mHdnsNewSdkSuc = new AtomicLong(0);
    private static AtomicLong mAmdcCount = new AtomicLong(0);
    private static AtomicLong mAmdcSuc = new AtomicLong(0);    
    /**
     * Same counters kept per host name. Records are created on first use and never removed;
     * getDnsSucCount only resets their values.
     */
    private static ConcurrentHashMap<String, ChangeIpSuc> mChangeIpSuc = new ConcurrentHashMap<String, ChangeIpSuc>();
    /**
     * Holder for one host's counters, with the same fields and meanings as the static ones above.
     */
    private static class ChangeIpSuc {
        private AtomicLong mChangeCount = new AtomicLong(0);
        private AtomicLong mChangeSuc = new AtomicLong(0);
        private AtomicLong mHdnsOldCount = new AtomicLong(0);
        private AtomicLong mHdnsOldSuc = new AtomicLong(0);
        private AtomicLong mHdnsNewCount = new AtomicLong(0);
        private AtomicLong mHdnsNewSuc = new AtomicLong(0);
        private AtomicLong mHdnsNewSdkSuc = new AtomicLong(0);
        private AtomicLong mAmdcCount = new AtomicLong(0);
        private AtomicLong mAmdcSuc = new AtomicLong(0);
    }

    /**
     * Debug switches read once from system properties. With debug.proxy.httpdns set to "1",
     * changeIPAddress and changeIPFromHost return URLs unchanged. With debug.ottsdk.dns_host set
     * to "true", getIpFromDomainName first looks for a per-domain override.
     */
    private static final boolean DEBUGHTTPDNS = "1".equals(SysProp.get("debug.proxy.httpdns", "0"));
    private static final boolean DEBUG_DNS2 = "true".equals(SysProp.get("debug.ottsdk.dns_host", "false"));

    /**
     * Counts with includeCache true, so a success from type 1 lands in the ordinary success
     * counter.
     */
    private static void increaseIpCount(String host, boolean isCountOrSuc, int type) {
        increaseIpCount(host,isCountOrSuc,type,true);
    }
    /**
     * type picks the counter family: 0 is an IP switch, 1 the new HTTPDNS SDK, 2 the older HttpDns
     * client and 3 AMDC. isCountOrSuc true counts an attempt and false counts a success. For type
     * 1, a success passed with includeCache false goes only to the non-cache counter. A fresh
     * new-SDK answer for "h" therefore raises SdkSuc, NewCount and NewSuc once each across three
     * calls.
     */
    private static void increaseIpCount(String host, boolean isCountOrSuc, int type,boolean includeCache) {//isCount true 为个数计算
        
        if (type == 0) {//切换IP 
            if (isCountOrSuc) {
                mChangeCount.incrementAndGet();
            } else {
                mChangeSuc.incrementAndGet();
            }
        } else if (type == 1) {//HDNS_NEW GROUP
            if(!isCountOrSuc && !includeCache){//新hdns 新增非缓存的部分！
                mHdnsNewSdkSuc.incrementAndGet();
            }else{
                if (isCountOrSuc) {
                    mHdnsNewCount.incrementAndGet();
                } else {
                    mHdnsNewSuc.incrementAndGet();
                }
            }
        } else if (type == 2) {//HDNS_OLD
            if (isCountOrSuc) {
                mHdnsOldCount.incrementAndGet();
            } else {
                mHdnsOldSuc.incrementAndGet();
            }
        } else if (type == 3) {//AMDC
            if (isCountOrSuc) {
                mAmdcCount.incrementAndGet();
            } else {
                mAmdcSuc.incrementAndGet();
            }
        }
        // Empty or null hosts update only the global counters. Any other host string gets its own
        // record, including IP literals, because sendHttpRequest passes the URL host as it stands.
        if (!TextUtils.isEmpty(host)) {//CDN
            ChangeIpSuc changeIpSuc = mChangeIpSuc.get(host);
            if (changeIpSuc == null) {
                changeIpSuc = new ChangeIpSuc();
                mChangeIpSuc.put(host, changeIpSuc);
            }
            if (type == 0) {//切换IP 
                if (isCountOrSuc) {
                    changeIpSuc.mChangeCount.incrementAndGet();
                } else {
                    changeIpSuc.mChangeSuc.incrementAndGet();
                }
            } else if (type == 1) {//HDNS_NEW GROUP
                if(!isCountOrSuc && !includeCache){//新hdns 新增非缓存的部分！
                    changeIpSuc.mHdnsNewSdkSuc.incrementAndGet();
                }else{
                    if (isCountOrSuc) {
                        changeIpSuc.mHdnsNewCount.incrementAndGet();
                    } else {
                        changeIpSuc.mHdnsNewSuc.incrementAndGet();
                    }
                }
            } else if (type == 2) {//HDNS_OLD
                if (isCountOrSuc) {
                    changeIpSuc.mHdnsOldCount.incrementAndGet();
                } else {
                    changeIpSuc.mHdnsOldSuc.incrementAndGet();
                }
            } else if (type == 3) {//AMDC
                if (isCountOrSuc) {
                    changeIpSuc.mAmdcCount.incrementAndGet();
                } else {
                    changeIpSuc.mAmdcSuc.incrementAndGet();
                }
            }
        }

    }

    /**
     * Reads and zeroes every counter with getAndSet(0), so each call reports only what happened
     * since the previous call. For example, three attempts with two successes since the last call
     * give play_changeCount "3" and play_changeSuc "2", and the next call reports "0". Per-host
     * values are put into one JSON object keyed by host and stored as a string under play_domains.
     */
    public static HashMap<String,String> getDnsSucCount(){
        HashMap<String,String> statistic = null;
        try {
            long changeCount = mChangeCount.getAndSet(0);
            long changeSuc = mChangeSuc.getAndSet(0);
            long hdnsNewCount = mHdnsNewCount.getAndSet(0);
            long hdnsNewSuc = mHdnsNewSuc.getAndSet(0);
            long hdnsNewSdkSuc = mHdnsNewSdkSuc.getAndSet(0);
            long hdnsOldCount = mHdnsOldCount.getAndSet(0);
            long hdnsOldSuc = mHdnsOldSuc.getAndSet(0);
            long amdcCount = mAmdcCount.getAndSet(0);
            long amdcSuc = mAmdcSuc.getAndSet(0);
            statistic = new HashMap<String,String>();
            statistic.put("play_changeCount", String.valueOf(changeCount));
            statistic.put("play_changeSuc", String.valueOf(changeSuc));
            statistic.put("play_hdnsNewCount", String.valueOf(hdnsNewCount));
            statistic.put("play_hdnsNewSuc", String.valueOf(hdnsNewSuc));
            statistic.put("play_hdnsNewSdkSuc", String.valueOf(hdnsNewSdkSuc));
            statistic.put("play_hdnsOldCount", String.valueOf(hdnsOldCount));
            statistic.put("play_hdnsOldSuc", String.valueOf(hdnsOldSuc));
            statistic.put("play_amdcCount", String.valueOf(amdcCount));
            statistic.put("play_amdcSuc", String.valueOf(amdcSuc));
            JSONObject dns_domains = new JSONObject();
            // Each host gets a nested object with the same nine counters. Hosts whose counters are
            // all zero still appear, because records are never removed.
            for(Entry<String, ChangeIpSuc> entry : mChangeIpSuc.entrySet()){
                String domain = entry.getKey() ;
                ChangeIpSuc value = entry.getValue();
                if(value != null){
                    long domainChangeCount = value.mChangeCount.getAndSet(0);
                    long domainChangeSuc = value.mChangeSuc.getAndSet(0);
                    long domainHdnsNewCount = value.mHdnsNewCount.getAndSet(0);
                    long domainHdnsNewSuc = value.mHdnsNewSuc.getAndSet(0);
                    long domainHdnsNewSdkSuc = value.mHdnsNewSdkSuc.getAndSet(0);
                    long domainHdnsOldCount = value.mHdnsOldCount.getAndSet(0);
                    long domainHdnsOldSuc = value.mHdnsOldSuc.getAndSet(0);
                    long domainAmdcCount = value.mAmdcCount.getAndSet(0);
                    long domainAmdcSuc = value.mAmdcSuc.getAndSet(0);
                    JSONObject domainDnsObject = new JSONObject();
                    domainDnsObject.put("changeCount", domainChangeCount);
                    domainDnsObject.put("changeSuc", domainChangeSuc);
                    domainDnsObject.put("hdnsNewCount", domainHdnsNewCount);
                    domainDnsObject.put("hdnsNewSuc", domainHdnsNewSuc);  
                    domainDnsObject.put("hdnsNewSdkSuc", domainHdnsNewSdkSuc);  
                    domainDnsObject.put("hdnsOldCount", domainHdnsOldCount);  
                    domainDnsObject.put("hdnsOldSuc", domainHdnsOldSuc);  
                    domainDnsObject.put("amdcCount", domainAmdcCount);
                    domainDnsObject.put("amdcSuc", domainAmdcSuc);                     

                    dns_domains.put(domain,domainDnsObject);
                }

            }
            statistic.put("play_domains", dns_domains.toString());                
        } catch (Throwable e) {
            // JSON errors or anything else thrown turn the whole result into null. Counters
            // already zeroed by then are lost for that report.
            statistic = null;
        }         
        return statistic;
    }


    /**
     * Result of one request attempt. netType tells the static helpers whether to read okResponse
     * or anetResponse. The remaining fields are labels written after the request for logging and
     * for ranking probes.
     */
    public static class HttpWrapper {
        public final static int OKHTTP_TYPE = 1;
        public final static int ANET_TYPE = 2;
        int netType;
        String requestUrl;
        Response okResponse;
        anetwork.channel.Response anetResponse;
        int responseCode;
        String message;
        String redirectUrl;
        /**
         * Time in milliseconds from the start of sendRequest or sendMultiRequest to success. It
         * stays -1 on failure. MultiHttpWrapper sorts by it.
         */
        long useTime = -1;
        /**
         * Label for how the host was resolved, set by sendRequest and sendMultiRequest, such as
         * "httpdns", "localdns", "network" or "localorother".
         */
        String dnstype = "httpdns";
        /**
         * Default that getIP and getConnHeadFields treat as "no known IP".
         */
        String dnsIp = "0.0.0.0";
        /**
         * Backup marker kept as a string: "false", "true" when a backup URL was resolved by local
         * DNS, or "pcdn" for the first probe of a local URL.
         */
        String bkUrl = "false";
        boolean isyoukusrc = true;
        /**
         * Set true only by sendRequest and sendMultiRequest after connIsSuccessful.
         * sendMultiHttpRequest checks it to decide whether probing is done.
         */
        boolean success = false;

        /**
         * Stores the arguments as given. Redirect URL, timing and labels start at their defaults
         * until the senders set them.
         */
        public HttpWrapper(int netType, String url, Response response, anetwork.channel.Response anetResponse,
                int responseCode, String message) {
            this.netType = netType;
            this.requestUrl = url;
            this.okResponse = response;
            this.anetResponse = anetResponse;
            this.responseCode = responseCode;
            this.message = message;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public Response getOkResponse() {
            return okResponse;
        }

        public void setOkResponse(Response okResponse) {
            this.okResponse = okResponse;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public anetwork.channel.Response getAnetResponse() {
            return anetResponse;
        }

        public void setAnetResponse(anetwork.channel.Response anetResponse) {
            this.anetResponse = anetResponse;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        public int getNetType() {
            return this.netType;
        }

        public void setNetType(int netType) {
            this.netType = netType;
        }

        public void setRedirectUrl(String url){
            this.redirectUrl = url;
        }

        public String getRedirectUrl(){
            return this.redirectUrl;
        }

        public long getUseTime() {
            return useTime;
        }

        public void setUseTime(long useTime) {
            this.useTime = useTime;
        }

        public String getDnsIp() {
            return dnsIp;
        }

        public void setDnsIp(String dnsIp) {
            this.dnsIp = dnsIp;
        }

        public void setDnstype(String dnstype) {
            this.dnstype = dnstype;
        }

        public String getDnstype() {
            return dnstype;
        }

        public String getBkUrl() {
            return bkUrl;
        }

        public void setBkUrl(String isBackupUrl) {
            this.bkUrl = isBackupUrl;
        }
        
        public void setSuccess(boolean success){
            this.success = success;
        }
        
        public boolean isSuccess(){
            return success;
        }

        public boolean isIsyoukusrc() {
            return isyoukusrc;
        }

        public void setIsyoukusrc(boolean isyoukusrc) {
            this.isyoukusrc = isyoukusrc;
        }        
    }

    /**
     * Ranked set of probe results, ordered by useTime ascending and capped at six entries. Every
     * overridden getter reads from the entry at index 0, the fastest one. The setters write this
     * object's own inherited fields, which those getters do not read.
     */
    public static class MultiHttpWrapper extends HttpWrapper{
        ArrayList<HttpWrapper> mWrappers = new ArrayList<HttpWrapper>();
        /**
         * Copies the first wrapper's fields into the inherited ones and makes it the only list
         * entry.
         */
        public MultiHttpWrapper(HttpWrapper httpWrapper){
            super(httpWrapper.getNetType(), httpWrapper.getRequestUrl(), httpWrapper.getOkResponse(), httpWrapper.getAnetResponse(),
                    httpWrapper.getResponseCode(), httpWrapper.getMessage());
            mWrappers.add(httpWrapper);
        }
        /**
         * Inserts before the first entry that took strictly longer, so equal times keep arrival
         * order. With times [120, 300], adding 200 gives [120, 200, 300]. On a full list of six, a
         * slower result is dropped. A faster one is inserted and the seventh, slowest entry is
         * removed.
         */
        public void addHttpWrapper(HttpWrapper httpWrapper){
            if(mWrappers.size() != 0){
                // 按耗时升序插入
                int index = -1;
                int pos = 0;
                for(HttpWrapper wrapper:mWrappers){
                    if(wrapper.getUseTime() > httpWrapper.getUseTime()){
                        index = pos;
                        break;
                    }
                    pos ++;
                }
                if(index >= 0){
                    mWrappers.add(index, httpWrapper);
                }else if(mWrappers.size() < 6){
                    mWrappers.add(httpWrapper);
                }
                
                if(mWrappers.size() > 6){
                    mWrappers.remove(mWrappers.size()-1);
                }else if(mWrappers.size() == 0){
                    mWrappers.add(httpWrapper);
                }
                
            }else{
                mWrappers.add(httpWrapper);
            }
        }
        
        /**
         * Out-of-range indexes return null instead of throwing. Callers use getHttpWrapper(0) ==
         * null to mean "no result yet".
         */
        public HttpWrapper getHttpWrapper(int index){
            if(index >= 0 && index < mWrappers.size()){
                return mWrappers.get(index);
            }else{
                return null;
            }
        }
        
        /**
         * Returns the live list, not a copy. cancalExtraNode clears and refills it in place.
         */
        public ArrayList<HttpWrapper> getmWrappers(){
            return mWrappers;
        }
        /**
         * Status of the fastest probe, or 0 when there is none, which connIsSuccessful-style
         * checks treat as a failure.
         */
        @Override
        public int getResponseCode() {
            if(mWrappers.size() > 0){
                return mWrappers.get(0).responseCode;
            }else{
                return 0;
            }
            
        }

        @Override
        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        @Override
        public Response getOkResponse() {
            
            if(mWrappers.size() > 0){
                return mWrappers.get(0).okResponse;
            }else{
                return null;
            }
        }

        @Override
        public void setOkResponse(Response okResponse) {
            this.okResponse = okResponse;
        }

        @Override
        public String getMessage() {
            if(mWrappers.size() > 0){
                return mWrappers.get(0).message;
            }else{
                return "";
            }
        }

        @Override
        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public anetwork.channel.Response getAnetResponse() {
            if(mWrappers.size() > 0){
                return mWrappers.get(0).anetResponse;
            }else{
                return null;
            }
        }

        @Override
        public void setAnetResponse(anetwork.channel.Response anetResponse) {
            this.anetResponse = anetResponse;
        }

        @Override
        public String getRequestUrl() {
            if(mWrappers.size() > 0){
                return mWrappers.get(0).requestUrl;
            }else{
                return "";
            }
        }

        @Override
        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public int getNetType() {
            if(mWrappers.size() > 0){
                return mWrappers.get(0).netType;
            }else{
                return 0;
            }
        }

        @Override
        public void setNetType(int netType) {
            this.netType = netType;
        }

        @Override
        public void setRedirectUrl(String url) {
            this.redirectUrl = url;
        }

        @Override
        public String getRedirectUrl() {
            if(mWrappers.size() > 0){
                return mWrappers.get(0).redirectUrl;
            }else{
                return "";
            }
        }
        /**
         * Compact dump of every entry's rank, time, success flag, IP, backup marker and resolver
         * label, used in the sendMultiHttpRequest debug log.
         */
        @Override
        public String toString() {
            String result = "[";
            int i = 0;
            for(HttpWrapper wrapper : mWrappers){
                String entry = "{index = " + i + ", useTime = " + wrapper.useTime + ", success = " + wrapper.success + ", ip=" 
                                       + wrapper.dnsIp + ", useBackup = " + wrapper.getBkUrl() + ", dnstype = "+wrapper.getDnstype()+"},";
                i ++;
                result += entry;
            }
            result += "]";
            return result;
        }
  
    }
    
    /**
     * Measured speed of one IP together with the System.nanoTime() moment it was recorded. Entry
     * age is compared with getSpeedIpTimeout or getRedirect302IpTimeout.
     */
    private static class SpeedInfo {

        // 网速
        private float mSpeed = 0;
        // 更新时间戳
        private long mUpdate = 0L;

        private SpeedInfo(float speed, long update) {
            mSpeed = speed;
            mUpdate = update;
        }

        @Override
        public String toString() {
            return "[" + mSpeed + ", " + mUpdate + "]";
        }
    }

    // 用SpeedInfo 必须synchronized
    public static HashMap<String, SpeedInfo> IP_SPEED_LIST_DYNAMIC = new HashMap<String, SpeedInfo>();
    /**
     * Speed tables, chosen by host type. A host with a next dynamic TS domain in RuntimeConfig, or
     * one accepted by isAliIp, uses IP_SPEED_LIST_DYNAMIC. A host with only a next static domain
     * uses this map. Hosts with neither are never recorded.
     */
    public static HashMap<String, SpeedInfo> IP_SPEED_LIST_STATIC = new HashMap<String, SpeedInfo>();
    /**
     * IPs seen in requests or redirect targets that carried ali_redirect_ex_ra=1 while the 302
     * scheduler was active. A value of 2 clears the map. convertRedirect302IpToString joins its
     * keys into the Cdnra request header.
     */
    public static HashMap<String, SpeedInfo> IP_FOR_302_ALI_REDIRECT_EX_RA_1 = new HashMap<String, SpeedInfo>();

    /**
     * Speed-entry lifetime in nanoseconds. It is computed on the first call to getSpeedIpTimeout
     * and kept for the life of the process, with -1 meaning not yet loaded.
     */
    private static long IP_TIMEOUT = -1;
    /**
     * Default redirect-IP lifetime in seconds, also the lower bound applied in
     * getRedirect302IpTimeout.
     */
    private static long IP_302TIME_OUT = 120;

    /**
     * restoreSpeedIp sets both to the restore time. saveSpeedIp compares the current time against
     * the matching one before it writes. 0 means no restore has run yet.
     */
    private static long DYNAMIC_LAST_SAVE_TIME = 0L;
    private static long STATIC_LAST_SAVE_TIME = 0L;
    /**
     * Per-IP count of read or connect timeouts reported through notifySlowIp.
     */
    public static ConcurrentHashMap<String, AtomicInteger> SLOW_IP = new ConcurrentHashMap<String, AtomicInteger>();
    /**
     * IPv4 hosts that answered with a redirect. getHttpSpeedIP lets such an IP be swapped for a
     * faster one even though it is not in the speed table.
     */
    private static HashSet<String> IP_OF_302_SERVER = new HashSet<String>();
    /**
     * Becomes true after the first redirect on a request marked isYkSource. It enables the backup
     * TS domain lookup in changeIPAddress and changeIPFromHost.
     */
    private static boolean YK_HAS_302 = false;
    /**
     * IPs whose timeout count passed NET_TOOL_HTTPDNS_RETRY_COUNT. Resolvers skip them when
     * another IP exists. removeSlowIp takes one out, and getNetIpDiagnostics hands out this live
     * set.
     */
    private static HashSet<String> EXCLUDE_IP = new HashSet<String>();

    /**
     * Last non-negative loadingCount given to notifySlowIp. Resolved IPs are replaced only after
     * it exceeds NET_TOOL_HTTPDNS_RETRY_COUNT.
     */
    private static int LOADING_COUNT = 0;

    /**
     * Results gathered by the current sendMultiHttpRequest call. It is set to null at the start of
     * each call and filled in by the probe tasks of startCdnDetection.
     */
    static MultiHttpWrapper multiHttpWrapper = null;
    /**
     * Monitor the caller of sendMultiHttpRequest waits on. Every finished probe calls notify, so
     * the caller wakes before its timeout when a result arrives.
     */
    static final Object lockObj = new Object();
    private static SSLSocketFactory TRUST_ALL_SSLSOCKET_FACTORY = null; 
    private static HostnameVerifier TRUST_ALL_HOST_VERIFY = null;
    /**
     * Client built once by getDefaultHttpClient and reused as the base for each per-request
     * client.
     */
    private static OkHttpClient DEFAULT_HTTP_CLIENT = null;
    /**
     * -1 until the debug.nettool.oldclient property is read, then 1 to use HttpRequestManager's
     * client as it is and 0 otherwise.
     */
    private static int DEBUG_USE_OLD_CLIENT = -1;
    /**
     * New-SDK HTTPDNS service, fetched lazily from HttpDnsUtils on first use.
     */
    private static HttpDnsService HTTP_DNS_CLIENT;

    //缓存一下HttpDns获得的IP
    static ConcurrentHashMap<String, String> sHttpDnsDomIPMap = new ConcurrentHashMap<String, String>();
    /**
     * Last non-empty IP list the new SDK returned per domain. It answers lookups when
     * getIpsByHostAsync comes back empty.
     */
    static ConcurrentHashMap<String, String[]> sHttpDnsIpForNewSdk = new ConcurrentHashMap<String, String[]>();
    /**
     * AMDC and system-DNS answers cached per domain. They are only used while the matching async
     * flag in RuntimeConfig is on, and are refreshed in the background on each cache hit.
     */
    static ConcurrentHashMap<String, String> sNetworkDomIPMap = new ConcurrentHashMap<String, String>();
    static ConcurrentHashMap<String, String> sLocalDomIPMap = new ConcurrentHashMap<String, String>();

    public static final int IP_COUNT = 10;

    /**
     * Records a measured speed for an IP that served host. Empty IPs, IPs beginning with "0.0" and
     * anything isIPV4 rejects are ignored. The speed is stored in the dynamic or static table by
     * host type, and the table is persisted only when putSpeedIp accepted the entry.
     */
    public static void putHttpSpeedIP(String host, String ip, float test) {
        if (ShuttleLog.isPrintD())
            PLg.i(TAG,"putHttpSpeedIP host=" + host + "; ip=" + ip + "; speed=" + test);
        if (!TextUtils.isEmpty(ip) && !ip.startsWith("0.0") && HttpNetTool.isIPV4(ip)) {
            if (!TextUtils.isEmpty(RuntimeConfig.getNextDynamicTsDomain(host)) || RuntimeConfig.isAliIp(host)) {
                if (putSpeedIp(IP_SPEED_LIST_DYNAMIC, ip, test)) {
                    saveSpeedIp(true);
                }

                if (ShuttleLog.isPrintD())
                    PLg.i(TAG,"putHttpSpeedIP dynamic=" + IP_SPEED_LIST_DYNAMIC);
            } else if (!TextUtils.isEmpty(RuntimeConfig.getNextStaticTsDomain(host))) {
                if (putSpeedIp(IP_SPEED_LIST_STATIC, ip, test)) {
                    saveSpeedIp(false);
                }

                if (ShuttleLog.isPrintD())
                    PLg.i(TAG,"putHttpSpeedIP static=" + IP_SPEED_LIST_STATIC);
            }
        }
    }

    /**
     * Counts one timeout against ip and excludes it once the count passes
     * NET_TOOL_HTTPDNS_RETRY_COUNT. With a limit of 2, the third timeout makes the count 3 and
     * adds the IP to EXCLUDE_IP. sendHttpRequestIP passes -1, which leaves LOADING_COUNT
     * unchanged. Non-IPv4 hosts are not counted.
     */
    public static void notifySlowIp(String ip, int loadingCount) {
        try {
            if (loadingCount >= 0) {
                LOADING_COUNT = loadingCount;
            }

            if (isIPV4(ip)) {
                AtomicInteger count = SLOW_IP.get(ip);
                if (count == null) {
                    count = new AtomicInteger(1);
                    SLOW_IP.put(ip, count);
                } else {
                    count.incrementAndGet();
                }

                if(count.get() > RuntimeConfig.NET_TOOL_HTTPDNS_RETRY_COUNT ) {
                    EXCLUDE_IP.add(ip);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Clears both the timeout count and the exclusion, so the IP is offered again by every
     * resolver.
     */
    public static void removeSlowIp(String ip) {
        SLOW_IP.remove(ip);
        EXCLUDE_IP.remove(ip);
    }

    /**
     * Reads the cloud setting in seconds (default 18000), raises anything under 3600 to 3600 and
     * converts to nanoseconds for comparison with System.nanoTime(). A setting of 600 becomes
     * 3600, i.e. 3.6e12 ns. The value is cached after the first call, so later config changes are
     * not picked up.
     */
    private static long getSpeedIpTimeout() {
        if (IP_TIMEOUT < 0) {
            IP_TIMEOUT = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.speed.ip.timeout", 180 * 100L);
            if (IP_TIMEOUT < 3600) { // 1小时
                IP_TIMEOUT = 3600;
            }
            IP_TIMEOUT = IP_TIMEOUT * 1000000000L;
        }
        return IP_TIMEOUT;
    }

    /**
     * Re-read on every call, unlike getSpeedIpTimeout. Values under 120 seconds become 120, so a
     * setting of 60 yields 1.2e11 ns.
     */
    private static long getRedirect302IpTimeout() {
        long timeout = CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.ip302.timeout", IP_302TIME_OUT);
        if (timeout < 120) {
            timeout = 120;
        }
        return timeout * 1000000000L;
    }

    /**
     * An IP already in the table is overwritten in place. A new IP is added freely while the table
     * holds at most ten entries, so it can reach eleven. Past that, the first expired entry found
     * is evicted, or else the slowest entry slower than test. When none is slower, false is
     * returned and nothing changes.
     */
    private static boolean putSpeedIp(HashMap<String, SpeedInfo> ipSpeedList, String ip, float test) {
        long curTime = System.nanoTime();
        synchronized (ipSpeedList) {
            if (ipSpeedList.size() > 10 && !ipSpeedList.containsKey(ip)) {
                float minSpeed = test;
                String key = null;
                for (Entry<String, SpeedInfo> entry : ipSpeedList.entrySet()) {
                    float tempSpeed = entry.getValue().mSpeed;
                    if (entry.getValue().mUpdate + getSpeedIpTimeout() < curTime) {
                        key = entry.getKey();
                        break;
                    } else if (tempSpeed < minSpeed) {
                        minSpeed = tempSpeed;
                        key = entry.getKey();
                    }
                }

                if (key == null) {
                    return false;
                }

                ipSpeedList.remove(key);
            }
            ipSpeedList.put(ip, new SpeedInfo(test, curTime));
        }

        return true;
    }

    /**
     * Adds ip with the current time. If any stored entry is older than the redirect timeout, the
     * whole table is cleared first, so entries expire as a group rather than one by one. It always
     * returns true.
     */
    private static boolean putRedirect302Ip(HashMap<String, SpeedInfo> ipSpeedList, String ip) {

        long curTime = System.nanoTime();
        synchronized (ipSpeedList) {
            boolean exceedTimeout = false;
            long redirect302IpTimeout = getRedirect302IpTimeout();
            for (Entry<String, SpeedInfo> entry : ipSpeedList.entrySet()) {
                if (entry.getValue().mUpdate + redirect302IpTimeout < curTime) {
                    exceedTimeout = true;
                    break;
                }
            }

            if (exceedTimeout) {
                ipSpeedList.clear();
            }

            ipSpeedList.put(ip, new SpeedInfo(0, curTime));
        }

        return true;
    }

    /**
     * Runs only when STORE_SPEED_IP is on and STORE_SPEED_IP_INTERVAL seconds have passed since
     * the recorded time. The write happens on ThreadPool from a copy of the table. Preferences
     * file "dynamic_ip" or "static_ip" is cleared first so stale keys vanish, then entries are
     * stored as "ip,speed" under keys "0", "1", and so on.
     */
    private static void saveSpeedIp(final boolean isDynamic) {
        if (RuntimeConfig.STORE_SPEED_IP) {
            long curTime = System.nanoTime();

            long time = isDynamic ? DYNAMIC_LAST_SAVE_TIME : STATIC_LAST_SAVE_TIME;
            if (curTime - time >= RuntimeConfig.STORE_SPEED_IP_INTERVAL * 1000000000L) {
                ThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            HashMap<String, SpeedInfo> ipSpeedList = null;
                            ipSpeedList = new HashMap<String, SpeedInfo>(isDynamic ? IP_SPEED_LIST_DYNAMIC
                                    : IP_SPEED_LIST_STATIC);
                            SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences(isDynamic ? "dynamic_ip"
                                    : "static_ip", Context.MODE_PRIVATE);
                            Editor editor = sp.edit();
                            editor.clear();
                            int index = 0;
                            for (Entry<String, SpeedInfo> entry : ipSpeedList.entrySet()) {
                                String value = entry.getKey() + "," + entry.getValue().mSpeed;
                                editor.putString(String.valueOf(index), value);
                                index++;
                            }
                            editor.commit();
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads saved tables once per process: DYNAMIC_LAST_SAVE_TIME <= 0 means no restore has run.
     * The work happens on ThreadPool because each saved IP is probed with a TCP connect before
     * being put back into its table.
     */
    public static void restoreSpeedIp() {
        if (DYNAMIC_LAST_SAVE_TIME <= 0 && RuntimeConfig.STORE_SPEED_IP) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG,"restore: last save time=" + DYNAMIC_LAST_SAVE_TIME);
                    }

                    // Checked again inside the task, and both times set before reading, so a
                    // second queued restore finds the time already set and does nothing.
                    if (DYNAMIC_LAST_SAVE_TIME <= 0) {
                        DYNAMIC_LAST_SAVE_TIME = System.nanoTime();
                        STATIC_LAST_SAVE_TIME = DYNAMIC_LAST_SAVE_TIME;
                        for (int i = 0; i < 2; i++) {
                            try {
                                boolean isDynamic = (i == 0);
                                SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences(
                                        isDynamic ? "dynamic_ip" : "static_ip", Context.MODE_PRIVATE);

                                // Reads keys "0" to "9" and stops at the first empty one, matching
                                // how saveSpeedIp numbers entries from 0. An eleventh saved entry
                                // is never read back.
                                for (int j = 0; j < 10; j++) {
                                    String value = sp.getString(String.valueOf(j), "");
                                    if (TextUtils.isEmpty(value)) {
                                        break;
                                    }
                                    String[] values = value.split(",");
                                    // Entries not split into exactly ip and speed are skipped, and
                                    // a speed that fails Float.parseFloat is logged and skipped
                                    // without ending the loop.
                                    if (values == null || values.length != 2) {
                                        continue;
                                    }
                                    String ip = values[0];
                                    try {
                                        float speed = Float.parseFloat(values[1]);
                                        if (ShuttleLog.isPrintD()) {
                                            PLg.i(TAG,"restore: ip=" + ip + "; speed=" + speed);
                                        }
                                        if (testIpReachable(ip)) {
                                            putSpeedIp(isDynamic ? IP_SPEED_LIST_DYNAMIC : IP_SPEED_LIST_STATIC, ip, speed);
                                        } else {
                                            if (ShuttleLog.isPrintD()) {
                                                PLg.i(TAG,"restore: not reachable ip=" + ip);
                                            }
                                        }
                                    } catch (Throwable e) {
                                        if (ShuttleLog.isPrintD()) {
                                            PLg.i(TAG,"restore error 2", e);
                                        }
                                    }
                                } // for
                                if (i == 0) {
                                    if (ShuttleLog.isPrintI()) {
                                        PLg.i(TAG,"after restore, dynamic ip=" + IP_SPEED_LIST_DYNAMIC);
                                    }
                                } else {
                                    if (ShuttleLog.isPrintI()) {
                                        PLg.i(TAG,"after restore, static ip=" + IP_SPEED_LIST_STATIC);
                                    }
                                }
                            } catch (Throwable e) {
                                if (ShuttleLog.isPrintE()) {
                                    PLg.e(TAG,"error restore", e);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            if(ShuttleLog.isPrintD())
                PLg.i(TAG,"fail to restore");
        }
    }

    /**
     * Probes TCP port 80 with a 100 ms connect timeout. Any failure, including an unparsable
     * address, yields false. The socket is closed in every case.
     */
    public static boolean testIpReachable(String ip) {
        Socket socket = null;
        boolean ok = false;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, 80), 100);
            ok = socket.isConnected();
        } catch (Throwable e) {
            if (ShuttleLog.isPrintV()) {
                PLg.i(TAG,"error testIpReachable", e);
            }
        } finally {
            try {
                socket.close();
            } catch (Throwable e2) {
            }
        }
        return ok;
    }

    /**
     * Only swaps matchIp when it is in the table or is a known redirecting server; otherwise
     * matchIp comes back unchanged. Entries are sorted by speed, highest first, and the first
     * unexpired, non-empty entry that differs from matchIp and is not excluded wins. For table
     * {A:5.0, B:9.0} and matchIp A, B is returned if fresh and not excluded. excludeIPs may be
     * null.
     */
    public static String getHttpSpeedIP(HashMap<String, SpeedInfo> ipSpeedList, String matchIp, HashSet<String> excludeIPs) {
        long curTime = System.nanoTime();
        String tempIP = matchIp;
        synchronized (ipSpeedList) {
            if (ipSpeedList.containsKey(matchIp) || IP_OF_302_SERVER.contains(matchIp)) {
                try {
                    List<Map.Entry<String, SpeedInfo>> speedInfos = new ArrayList<Map.Entry<String, SpeedInfo>>(
                            ipSpeedList.entrySet());
                    // 按网速降序
                    Collections.sort(speedInfos, new Comparator<Map.Entry<String, SpeedInfo>>() {
                        @Override
                        public int compare(Entry<String, SpeedInfo> o1, Entry<String, SpeedInfo> o2) {
                            if (o1.getValue().mSpeed < o2.getValue().mSpeed) {
                                return 1;
                            } else if (o1.getValue().mSpeed > o2.getValue().mSpeed) {
                                return -1;
                            }
                            return 0;
                        }
                    });
                    for (int i = 0; i < speedInfos.size(); i++) {
                        Map.Entry<String, SpeedInfo> mapping = speedInfos.get(i);

                        if (mapping != null && mapping.getValue().mUpdate + getSpeedIpTimeout() > curTime && !TextUtils.isEmpty(mapping.getKey())
                                && !matchIp.equals(mapping.getKey()) && (excludeIPs == null || !excludeIPs.contains(mapping.getKey()))) { // 最快未超时
                            tempIP = mapping.getKey();

                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG,"getHttpSpeedIP  findSpeedIP : " + tempIP + " with exclude=" + excludeIPs);
                            }
                            break;
                        }
                    }
                } catch (Throwable e) {
                }
            } else {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG,"getHttpSpeedIP no Contains.");
                }
            }
            return tempIP;
        }
    }

    /**
     * Negative codes mark failures where no response object exists. The 9xx codes record which
     * exception sendHttpRequestIP or postHttpRequestIP caught.
     */
    public static final int ERROR_CONN_IO_EXCEPTION = -504;

    public static final int ERROR_CONN_WRAPPER_IS_NULL = -505;

    public static final int ERROR_CONN_ASYNC_SWITCHED = -507;

    public final static int ERROR_OPEN_CONNECTION_TIMEOUT = 922;

    public final static int ERROR_OPEN_SOCKET_TIMEOUT = 923;

    public final static int ERROR_OPEN_CONNECTION_EXP = 930;

    public final static int ERROR_OPEN_SOCKET_EXP = 932;

    public enum Method {

        GET, HEAD
    }

    /**
     * YOUKU lets IP-literal hosts be rewritten and enables backup-URL probes. OTHER turns off host
     * and IP switching and allows a single attempt. UNDEFINE gets the normal retry plan without
     * the YOUKU-only rules.
     */
    public enum SRC_TYPE {
        YOUKU, OTHER, UNDEFINE
    }

    /**
     * Caller hooks. getRequestIndex selects the retry plan in sendHttpRequest, getValueByKey is
     * read for HTTP_REQUEST_FORCE_LOACL, isCancel is polled between attempts, and the three
     * on...Ip callbacks report which IPs were used.
     */
    public interface netToolListener {
        void on302IpObtain(String ip);

        void onIpObtain(String ip);

        int getRequestIndex();

        String getValueByKey(String key);

        boolean isCancel();

        void onHttpDnsIp(String ip);
    }

    /**
     * Adds the backup and CDN URLs that sendMultiRequest substitutes for the original on later
     * probes.
     */
    public interface multiNnetToolListener extends netToolListener {

        String getBackUpUrl();

        String getCdnUrl();

        String setValueByKey(String key, String value);
    }

    /**
     * GET with fallback to the anet path allowed and no listener, so tryIndex is 0 and the
     * three-attempt plan applies.
     */
    public static HttpWrapper sendHttpRequest(String url, Map<String, String> headerMap, boolean isM3U8, SRC_TYPE fromYouku) {
        return sendHttpRequest(url, headerMap, true, Method.GET, isM3U8, null, fromYouku);
    }

    /**
     * Same defaults but with the caller choosing method and fallback, and the source type left as
     * UNDEFINE.
     */
    public static HttpWrapper sendHttpRequest(String url, Map<String, String> headerMap, boolean tryOther, Method method, boolean isM3U8) {

        return sendHttpRequest(url, headerMap, tryOther, method, isM3U8, null, SRC_TYPE.UNDEFINE);

    }

    /**
     * Non-M3U8 GET with fallback; the listener supplies the retry index and cancellation.
     */
    public static HttpWrapper sendHttpRequest(String url, Map<String, String> headerMap, netToolListener listener, SRC_TYPE fromYouku) {
        return sendHttpRequest(url, headerMap, true, Method.GET, false, listener, fromYouku);
    }


    /**
     * Non-M3U8 GET probe race with fallback allowed.
     */
    public static MultiHttpWrapper sendMultiHttpRequest(String url, Map<String, String> headerMap, multiNnetToolListener listener, SRC_TYPE fromYouku) {
        return sendMultiHttpRequest(url, headerMap, true, Method.GET, false, listener, fromYouku);
    }

    /**
     * Runs up to retryCount attempts. Each attempt rewrites the URL with changeIPAddress or
     * changeHostAddress according to the listener's tryIndex and the attempt number, then sends
     * it. It stops at the first successful response or when the listener cancels. With no success,
     * the last attempt's wrapper is returned, with the original URL and current sIP stored in it.
     */
    public static HttpWrapper sendHttpRequest(String url, Map<String, String> headerMap, boolean tryOther, Method method, boolean isM3U8,
            netToolListener listener, SRC_TYPE fromYouku) {
        int tryIndex = listener == null ? 0 : listener.getRequestIndex();

        // Speed-table IPs are allowed up front only for later retry rounds: tryIndex above 0 when
        // NET_TOOL_SPEED_IP_FIRST is set, above 1 otherwise. M3U8 requests never use them.
        boolean usedSpeedIp = tryIndex > (RuntimeConfig.NET_TOOL_SPEED_IP_FIRST ? 0 : 1) && !isM3U8;

        boolean forceUsedLocalDns = (listener != null) && "true".equals(listener.getValueByKey(HTTP_REQUEST_FORCE_LOACL));
        forceUsedLocalDns = forceUsedLocalDns && RuntimeConfig.PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS && !isM3U8;
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG,"sendHttpRequest SRC_TYPE " + fromYouku + " ,forceUsedLocalDns : " + forceUsedLocalDns + " ,isM3U8Request : " + isM3U8);
        }
        // Requests to this process's own local proxy keep their URL and get one attempt.
        boolean isLocalUrl = url != null && url.startsWith("http://127.0.0.1:");

        // Local URLs and OTHER sources get 1 attempt. A first round (tryIndex 0) gets 3 and any
        // later round gets 2. A listener at tryIndex 1 therefore gets two attempts.
        int retryCount = (isLocalUrl || fromYouku == SRC_TYPE.OTHER) ? 1 : (tryIndex > 0 ? 2 : 3);

        boolean isYoukuSource = fromYouku == SRC_TYPE.YOUKU;

        String fun_X_proto_origin = null;
        if (headerMap != null) {
            fun_X_proto_origin = headerMap.get("Fun-X-Proto-Info");
        }
        // Key of this request among the local M3U8 entries, passed to TsMemoryManager to build
        // Fun-X-Proto-Info per attempt.
        int position = LocalServerHelp.findM3u8KeyFromLocalUri(url, isM3U8);
        HttpWrapper conn = null;
        for (int i = 0; i < retryCount; i++) {
            // Fresh copy for every attempt, so a Host header added by one rewrite does not carry
            // into the next attempt's headers.
            HashMap<String, String> requestParams = new HashMap<String, String>(headerMap);

            // Closes the previous attempt's response body before its wrapper is replaced; cancel
            // ignores null.
            cancel(conn);

            // Without a caller-supplied Fun-X-Proto-Info, the scheduler header and the Cdnra list
            // are added on every attempt. With one supplied, they are replaced only from the
            // second attempt on, and only when TsMemoryManager returns a value.
            if (TsMemoryManager.use302SchedulerIfNeed()) {
                if (requestParams != null && fun_X_proto_origin == null) {
                    String fun_X_Proto_Info = TsMemoryManager.getFun_X_Proto_Info(position, i);
                    requestParams.put("Fun-X-Proto-Info", fun_X_Proto_Info);
                    String cdnIpRedirect = convertRedirect302IpToString();
                    if (!TextUtils.isEmpty(cdnIpRedirect)) {
                        requestParams.put("Cdnra", cdnIpRedirect);
                    }

                } else if (fun_X_proto_origin != null && requestParams != null && i > 0) {
                    String fun_X_Proto_Info = TsMemoryManager.getFun_X_Proto_Info(position, i);
                    if (fun_X_Proto_Info != null) {
                        requestParams.put("Fun-X-Proto-Info", fun_X_Proto_Info);
                        String cdnIpRedirect = convertRedirect302IpToString();
                        if (!TextUtils.isEmpty(cdnIpRedirect)) {
                            requestParams.put("Cdnra", cdnIpRedirect);
                        }
                    }
                }
            }
            String changeIpUrl = url;

            // Attempt plan with NET_TOOL_SPEED_IP_FIRST on. Round 0 tries IP, IP, then host
            // change. Round 1 tries host change, then IP. Round 2 opens with a host change. Later
            // rounds try IP, then host change. With the flag off, round 0 switches host on attempt
            // 1, round 1 on attempt 0, and round 2 opens with a backup-domain IP lookup with speed
            // IPs off.
            if (isLocalUrl) { // 视本地M3U8Proxy请求本地的流程为正常请求，就不做切HOST和IP的处理了

            } else if (fromYouku == SRC_TYPE.OTHER) {
                // do nothing
            } else if (tryIndex == 0) {
                if (i == (RuntimeConfig.NET_TOOL_SPEED_IP_FIRST ? 2 : 1)) {
                    changeIpUrl = changeHostAddress(url, requestParams, isM3U8, isYoukuSource);
                } else {
                    changeIpUrl = changeIPAddress(url, requestParams, usedSpeedIp, false, isYoukuSource, forceUsedLocalDns, listener);
                }
            } else if (tryIndex == 1) {
                if (i == (RuntimeConfig.NET_TOOL_SPEED_IP_FIRST ? 1 : 0)) {
                    changeIpUrl = changeHostAddress(url, requestParams, isM3U8, isYoukuSource);
                } else {
                    changeIpUrl = changeIPAddress(url, requestParams, usedSpeedIp, false, isYoukuSource, forceUsedLocalDns, listener);
                }
            } else if (tryIndex == 2 && i == 0 && RuntimeConfig.NET_TOOL_SPEED_IP_FIRST) {
                changeIpUrl = changeHostAddress(url, requestParams, isM3U8, isYoukuSource);
            } else if (tryIndex == 2 && i == 0) {// 首次切IP再试
                usedSpeedIp = false;
                changeIpUrl = changeIPAddress(url, requestParams, usedSpeedIp, true, isYoukuSource, forceUsedLocalDns, listener);
            } else {
                if (i == 1) {// 再修改请求host试下
                    changeIpUrl = changeHostAddress(url, requestParams, isM3U8, isYoukuSource);
                } else {// 再用上次可用的ip试
                    changeIpUrl = changeIPAddress(url, requestParams, usedSpeedIp, false, isYoukuSource, forceUsedLocalDns, listener);
                }
            }
            // Every attempt counts as an IP-switch attempt for the original URL's host. It counts
            // as a success when the rewritten host is an IP literal, which is also when the
            // listener is told the IP. Malformed URLs skip counting silently.
            try {
                String ip = new URL(url).getHost();
                String hostIp = new URL(changeIpUrl).getHost();
                increaseIpCount(ip, true, 0);
                if (HttpNetTool.isIP(hostIp)) { // hostIP 是 IP 即认为用了HttpDNS
                    increaseIpCount(ip, false, 0);
                    if (listener != null)
                        listener.onIpObtain(hostIp);
                }
            } catch (Throwable e) {
            }

            // Checked after the rewrite, so the DNS lookup for this attempt has already run. The
            // returned wrapper carries ERROR_CONN_ASYNC_SWITCHED and no response.
            if (listener != null && listener.isCancel()) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG,"cancel current download due to timeout, sIP=" + sIP + "; url=" + url);
                }
                conn = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, null, null, ERROR_CONN_ASYNC_SWITCHED,
                        "switched by async download");
                break;
            }

            if (ProxyInnerConfig.DEBUG) {
                PLg.i(TAG,"PCDN_TAG,sendHttpRequest, mIsChunk=" + mIsChunk + "; isM3U8Request=" + isM3U8 + "requrl:"+url);
            }
            
            // Chunk mode sends the untouched original URL over anet and sets tryOther false, so no
            // further fallback happens within this call.
            if (mIsChunk && !isM3U8) {
                conn = NetworkSDKUtils.sendHttpRequestANet(url, requestParams);
                tryOther = false;
            } else {
                // The rewritten URL goes through okhttp first. One failure with tryOther set
                // resends the original URL over anet. tryOther is then cleared, so that fallback
                // happens at most once per call.
                conn = sendHttpRequestIP(changeIpUrl, requestParams, method, isM3U8, listener, isYoukuSource);
                if (!connIsSuccessful(conn) && tryOther && !isLocalUrl) {
                    cancel(conn);
                    conn = NetworkSDKUtils.sendHttpRequestANet(url, requestParams);
                    tryOther = false;
                }
            }
            
            // The wrapper keeps the caller's URL, not the rewritten one, plus whatever sIP the
            // resolvers left.
            conn.setRequestUrl(url);
            conn.setDnsIp(sIP);

            if (connIsSuccessful(conn)) {
                break;
            }
            // failed:
            usedSpeedIp = !isM3U8;
        }
        return conn;
    }

    /**
     * Wraps sendRequest and returns null if it throws.
     */
    public static HttpWrapper sendRequestHttp(String url, Map<String, String> headerMap, netToolListener listener, boolean isHttpDns,
            boolean isYkSource) {
        HttpWrapper conn = null;
        try {
            conn = sendRequest(url, headerMap, listener, isHttpDns, isYkSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Resolves once with changeIPFromHost, using HTTPDNS or system DNS according to useHTTPDNS and
     * putting the original host into the copied headers. It then tries the same rewritten URL up
     * to three times with a 1 ms wait between tries. useTime counts from before resolution, so DNS
     * time is included.
     */
    private static HttpWrapper sendRequest(String url, Map<String, String> headerMap, netToolListener listener, boolean useHTTPDNS, boolean isYkSource) {
        long startTime = System.currentTimeMillis();
        boolean isLocalUrl = url != null && url.startsWith("http://127.0.0.1:");
        HashMap<String, String> requestParams = new HashMap<String, String>(headerMap);
        String changeIpUrl = url;
        String dnsType = "httpdns";
        if (!isLocalUrl) {
            if (useHTTPDNS) {
                changeIpUrl = changeIPFromHost(url, requestParams, true, 0, listener);
                dnsType = "httpdns";
            } else {
                changeIpUrl = changeIPFromHost(url, requestParams, true, 2, listener);
                dnsType = "localdns";
            }
        }
        HttpWrapper conn = null;
        int retryCount = 3;
        for (int i = 0; i < retryCount; i++) { // 失败再试2次
            conn = sendHttpRequestIP(changeIpUrl, requestParams, Method.GET, false, listener, isYkSource);
            conn.setRequestUrl(changeIpUrl);
            conn.setDnstype(dnsType);
            conn.setIsyoukusrc(true);
            conn.setDnsIp(sIP);
            if (connIsSuccessful(conn)) {
                conn.setSuccess(true);
                conn.setUseTime(System.currentTimeMillis() - startTime);
                break;
            }
            // Waiting on lockObj for 1 ms rather than sleeping means a probe's notify can end the
            // pause early.
            try {
                synchronized (lockObj) {
                    lockObj.wait(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return conn;
    }

    /**
     * Chooses the URL and resolver for probe number tryIndex, labels the result with dnsType and
     * backUpHttpdnsflag, and then makes up to three attempts. The first success is returned with
     * useTime from method start. Otherwise the last wrapper is returned with its body already
     * closed. For changeIPFromHost, resolver 0 means HTTPDNS, 1 AMDC and 2 system DNS.
     */
    public static HttpWrapper sendMultiRequest(String url, Map<String, String> headerMap, boolean tryOther, Method method, boolean isM3U8,
            final multiNnetToolListener listener, SRC_TYPE fromYouku, int tryIndex) {

        String dnsType = "httpdns";
        String backUpHttpdnsflag = "false";
        long startTime = System.currentTimeMillis();

        boolean isLocalUrl = url != null && url.startsWith("http://127.0.0.1:");

        boolean isYoukuSource = fromYouku == SRC_TYPE.YOUKU;

        HashMap<String, String> requestParams = new HashMap<String, String>(headerMap);
        String changeIpUrl = url;
        // A local-proxy URL normally stays as is. For YOUKU sources, probe 1 swaps in the
        // listener's CDN URL resolved via AMDC, probe 2 the backup URL via local DNS or HTTPDNS
        // depending on config, and probe 0 is only tagged "pcdn".
        if (isLocalUrl || fromYouku == SRC_TYPE.OTHER) {
            dnsType = "localorother";
            if (isLocalUrl && isYoukuSource && listener != null) {
                if (tryIndex == 1) {
                    String bkurl = listener.getCdnUrl();
                    if (null != bkurl && bkurl.length() > 0) {
                        url = bkurl;
                        changeIpUrl = changeIPFromHost(url, requestParams, isYoukuSource, tryIndex, listener);
                        dnsType = "network";
                    }
                } else if (tryIndex == 2) {
                    String bkurl = listener.getBackUpUrl();
                    if (null != bkurl && bkurl.length() > 0) {
                        url = bkurl;
                        if (RuntimeConfig.PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS) {
                            changeIpUrl = changeIPFromHost(url, requestParams, isYoukuSource, 2, listener);
                            dnsType = "localdns";
                            backUpHttpdnsflag = "true";
                        } else {
                            changeIpUrl = changeIPFromHost(url, requestParams, isYoukuSource, 0, listener);
                            dnsType = "httpdns";
                        }

                    }
                } else if (tryIndex == 0) {
                    backUpHttpdnsflag = "pcdn";
                }
            }
        } else {

            // Automatic mode. Probe 1 resolves the backup URL when one exists and otherwise keeps
            // the original URL. Probe 0 uses HTTPDNS, and probes 2 and above are clamped to 1 and
            // resolved through AMDC.
            if (HTTP_NET_TOOL_REQUEST_TYPE == -1) {
                if (tryIndex == 1) {
                    String bkurl = listener.getBackUpUrl();

                    if (null != bkurl && bkurl.length() > 0) {
                        if (RuntimeConfig.PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS) {
                            changeIpUrl = changeIPFromHost(bkurl, requestParams, isYoukuSource, 2, listener);
                            dnsType = "localdns";
                            backUpHttpdnsflag = "true";
                        } else {
                            changeIpUrl = changeIPFromHost(bkurl, requestParams, isYoukuSource, 0, listener);
                            dnsType = "httpdns";
                        }

                    } else {
                        dnsType = "httpdns";
                    }
                } else {
                    if (tryIndex >= 2) {
                        tryIndex = 1;
                        dnsType = "network";
                    }
                    changeIpUrl = changeIPFromHost(url, requestParams, isYoukuSource, tryIndex, listener);
                }
            } else {
                // Fixed mode. Probe 0 uses changeIPAddress, which honours
                // HTTP_NET_TOOL_REQUEST_TYPE itself, so the label only mirrors that setting. Later
                // probes use the backup URL or fall back to the original URL.
                if (tryIndex == 0) {
                    changeIpUrl = changeIPAddress(url, requestParams, false, false, isYoukuSource, false, listener);
                    if (HTTP_NET_TOOL_REQUEST_TYPE == 0) {
                        dnsType = "localdns";
                    } else if (HTTP_NET_TOOL_REQUEST_TYPE == 1) {
                        dnsType = "httpdns";
                    } else if (HTTP_NET_TOOL_REQUEST_TYPE == 2) {
                        dnsType = "network";
                    } else {
                        dnsType = "httpdns";
                    }
                } else {
                    String bkurl = tryIndex >= 1 ? listener.getBackUpUrl() : null;
                    if (null != bkurl && bkurl.length() > 0) {
                        url = bkurl;
                        if (RuntimeConfig.PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS) {
                            changeIpUrl = changeIPFromHost(url, requestParams, isYoukuSource, 2, listener);
                            dnsType = "localdns";
                            backUpHttpdnsflag = "true";
                        } else {
                            changeIpUrl = changeIPFromHost(url, requestParams, isYoukuSource, 0, listener);
                            dnsType = "httpdns";
                        }

                    } else {
                        dnsType = "httpdns";
                    }
                }
            }
        }

        int position = LocalServerHelp.findM3u8KeyFromLocalUri(url, isM3U8);
        HttpWrapper conn = null;
        int retryCount = 3;
        for (int i = 0; i < retryCount; i++) { // 失败再试2次
            // The first probe gets scheduler slot 0 and every other probe slot 1, whatever the
            // attempt number within this loop.
            if (TsMemoryManager.use302SchedulerIfNeed()) {
                if (tryIndex > 0) {
                    requestParams.put("Fun-X-Proto-Info", TsMemoryManager.getFun_X_Proto_Info(position, 1));
                } else {
                    requestParams.put("Fun-X-Proto-Info", TsMemoryManager.getFun_X_Proto_Info(position, 0));
                }
            }
            try {
                conn = sendHttpRequestIP(changeIpUrl, requestParams, method, isM3U8, listener, isYoukuSource);
            } catch (Exception e) {
                if (conn != null) {
                    cancel(conn);
                    continue;
                }
            }

            conn.setRequestUrl(changeIpUrl);
            conn.setBkUrl(backUpHttpdnsflag);
            conn.setDnstype(dnsType);
            conn.setIsyoukusrc(isYoukuSource);
            conn.setDnsIp(sIP);

            // Success returns straight away. Failures close their body before the next attempt, so
            // the wrapper returned after three failures has no readable body.
            if (connIsSuccessful(conn)) {
                conn.setSuccess(true);
                conn.setUseTime(System.currentTimeMillis() - startTime);
                return conn;
            }
            if (conn != null) {
                try {
                    cancel(conn);
                } catch (Exception e) {
                }
            }
        }

        return conn;
    }

    /**
     * Runs one sendMultiRequest on ThreadPool. A successful result either creates multiHttpWrapper
     * or is ranked into it, while failures are only logged. lockObj is notified in every case so
     * the waiting caller re-checks progress without waiting for its full timeout.
     */
    private static void startCdnDetection(final String url, final Map<String, String> headerMap, final boolean tryOther, final Method method,
            final boolean isM3U8, final multiNnetToolListener listener, final SRC_TYPE fromYouku, final int tryIndex) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpWrapper httpWrapper = sendMultiRequest(url, headerMap, tryOther, method, isM3U8, listener, fromYouku, tryIndex);
                    if (httpWrapper.isSuccess()) {
                        if (multiHttpWrapper == null) {
                            multiHttpWrapper = new MultiHttpWrapper(httpWrapper);
                        } else {
                            multiHttpWrapper.addHttpWrapper(httpWrapper);
                        }
                    } else {
                        if (ShuttleLog.isPrintI())
                            PLg.i(TAG,"startCdnDetection connect faild isBackupUrl" + httpWrapper.getBkUrl() + ", sIP = " + sIP + ", requestUrl="
                                    + httpWrapper.getRequestUrl());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    synchronized (lockObj) {
                        lockObj.notify();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Races probes in three time-boxed phases measured from startTime. Phase one runs until
     * CDN_SNIFF_TIMEOUT_FIRSTRING and launches probes with rising tryIndex. Phase two runs until
     * CDN_SNIFF_TIMEOUT_MAX, sends one extra probe and waits for a success. Phase three runs until
     * twice that limit and keeps sending tryIndex 0 probes while nothing has come back. Only the
     * fastest result is kept, and the listener hears its IP.
     */
    public static MultiHttpWrapper sendMultiHttpRequest(String url, Map<String, String> headerMap, boolean tryOther, Method method, boolean isM3U8,
            final multiNnetToolListener listener, SRC_TYPE fromYouku) {
        boolean isLocalUrl = url != null && url.startsWith("http://127.0.0.1:");
        boolean isYoukuSource = fromYouku == SRC_TYPE.YOUKU;
        long startTime = System.currentTimeMillis();
        int tryIndex = 0;
        int thirdCount = 0;
        boolean thirdReq = false;
        // Clears results from any earlier call so this call's checks see only its own probes.
        if (multiHttpWrapper != null) {
            multiHttpWrapper = null;
        }

        // Each round launches one probe, then waits FIRSTREQ for the first probe or NEXTREQ for
        // later ones, or less if a probe finishes.
        while (System.currentTimeMillis() - startTime <= RuntimeConfig.CDN_SNIFF_TIMEOUT_FIRSTRING) {
            try {
                startCdnDetection(url, headerMap, tryOther, method, isM3U8, listener, fromYouku, tryIndex);
                // sleep
                try {
                    synchronized (lockObj) {
                        if (tryIndex > 0) {
                            lockObj.wait(RuntimeConfig.CDN_SNIFF_TIMEOUT_NEXTREQ);
                        } else {
                            lockObj.wait(RuntimeConfig.CDN_SNIFF_TIMEOUT_FIRSTREQ);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tryIndex++;
                // The loop ends as soon as the fastest entry succeeded, or always after one round
                // for OTHER sources. In automatic mode, YOUKU sources keep probing until four
                // probes (0 to 3) have gone out, and other sources stop after one. In fixed mode
                // for a remote URL, YOUKU stops after two probes.
                if ((multiHttpWrapper == null || (multiHttpWrapper.getHttpWrapper(0) == null || !multiHttpWrapper.getHttpWrapper(0).isSuccess()))
                        && fromYouku != SRC_TYPE.OTHER) {// 第一个为最快节点
                    if (HTTP_NET_TOOL_REQUEST_TYPE != -1 && !isLocalUrl) {
                        if ((HTTP_NET_TOOL_REQUEST_TYPE >= 0 && ((isYoukuSource && tryIndex >= 2) || !isYoukuSource))) {
                            break;
                        }
                    } else if ((isYoukuSource && tryIndex >= 4 || !isYoukuSource)) {
                        break;
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (listener != null && listener.isCancel()) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG,"sendMultiHttpRequest cancel download due to timeout, sIP1=" + sIP + "; url=" + url);
                }
                return multiHttpWrapper;
            }
        }// end of while

        while (System.currentTimeMillis() - startTime <= RuntimeConfig.CDN_SNIFF_TIMEOUT_MAX) {
            try {
                // A result exists but has not succeeded: after the extra probe is sent, this waits
                // NEXTREQ per round and gives up after the fourth wait.
                if (multiHttpWrapper != null && multiHttpWrapper.getmWrappers().size() > 0 && multiHttpWrapper.getHttpWrapper(0) != null) {
                    if (multiHttpWrapper.getHttpWrapper(0).isSuccess()) {
                        break;
                    }
                    if (thirdReq) {
                        thirdCount++;
                        try {
                            synchronized (lockObj) {
                                lockObj.wait(RuntimeConfig.CDN_SNIFF_TIMEOUT_NEXTREQ);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (thirdCount > 3) {// 多次等待仍无成功节点，不再尝试
                            break;
                        }
                    }
                } else {
                    // No result yet: wait briefly for the probes already running before sending
                    // the extra probe.
                    try {
                        synchronized (lockObj) {
                            if (tryIndex > 1) {
                                lockObj.wait(RuntimeConfig.CDN_SNIFF_TIMEOUT_NEXTREQ);
                            } else {
                                lockObj.wait(RuntimeConfig.CDN_SNIFF_TIMEOUT_FIRSTREQ);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 做第三次请求
                if (!thirdReq) {
                    thirdReq = true;
                    if (isYoukuSource) {
                        if (isLocalUrl) {
                            startCdnDetection(url, headerMap, tryOther, method, isM3U8, listener, fromYouku, 2);
                        } else {
                            if (HTTP_NET_TOOL_REQUEST_TYPE == -1) {
                                startCdnDetection(url, headerMap, tryOther, method, isM3U8, listener, fromYouku, 1);
                            } else {
                                startCdnDetection(url, headerMap, tryOther, method, isM3U8, listener, fromYouku, 1);
                            }
                        }
                    } else {
                        startCdnDetection(url, headerMap, tryOther, method, isM3U8, listener, fromYouku, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (listener != null && listener.isCancel()) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG,"sendMultiHttpRequest cancel download due to timeout, sIP2=" + sIP + "; url=" + url);
                }
                return multiHttpWrapper;
            }
        }// end of while

        int multiCount = 0;
        if (multiHttpWrapper != null) {
            multiCount = multiHttpWrapper.getmWrappers().size();
        }
        String firstUrl = "";
        if (multiHttpWrapper != null && multiHttpWrapper.getHttpWrapper(0) != null) {
            firstUrl = multiHttpWrapper.getHttpWrapper(0).getRequestUrl();
        }

        // Last resort when all probes so far failed to produce any result. Each NEXTREQ wait is
        // followed by a new tryIndex 0 probe until something lands, the listener cancels or twice
        // CDN_SNIFF_TIMEOUT_MAX has passed.
        while (System.currentTimeMillis() - startTime <= RuntimeConfig.CDN_SNIFF_TIMEOUT_MAX * 2) {
            if (listener != null && listener.isCancel()) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG,"sendMultiHttpRequest cancel download due to timeout, sIP3=" + sIP + "; url=" + url);
                }
                return multiHttpWrapper;
            }
            if (multiHttpWrapper != null) {
                break;
            }
            try {
                synchronized (lockObj) {
                    lockObj.wait(RuntimeConfig.CDN_SNIFF_TIMEOUT_NEXTREQ);
                    startCdnDetection(url, headerMap, tryOther, method, isM3U8, listener, fromYouku, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG,"sendMultiHttpRequest  nodeSize =" + multiCount + ", lastCount = " + thirdCount + ", lastSend = " + thirdReq + ", url="
                    + firstUrl + ", cost = " + (System.currentTimeMillis() - startTime) + ", wrappers = "
                    + (multiHttpWrapper != null ? multiHttpWrapper.toString() : "null"));
        }

        
        // Closes every slower probe's body so only the fastest connection is left open for the
        // caller.
        cancalExtraNode();
        
        if (listener != null && multiHttpWrapper != null && multiHttpWrapper.getHttpWrapper(0) != null) {
            // The listener receives a combined text "ip, dnsType = label" rather than a bare IP.
            listener.onIpObtain(multiHttpWrapper.getHttpWrapper(0).getDnsIp() + ", dnsType = " + multiHttpWrapper.getHttpWrapper(0).getDnstype());
        }

        return multiHttpWrapper;
    }

    /**
     * Closes the response body of every entry after index 0, then shrinks the live list to just
     * the first entry. The list is changed in place, so anyone holding getmWrappers sees the
     * change.
     */
    private static void cancalExtraNode() {
        
        if(multiHttpWrapper != null && multiHttpWrapper.getmWrappers().size() > 1){ 
            ArrayList<HttpWrapper> cloneWrapper = multiHttpWrapper.getmWrappers();
            
            HttpWrapper firstWrapper = cloneWrapper.get(0);
            
            int size = multiHttpWrapper.getmWrappers().size();
            
            for(int i = 1; i < size; i ++){
                HttpWrapper wrapper  = multiHttpWrapper.getHttpWrapper(i);
                if(wrapper != null){
                    cancel(multiHttpWrapper.getHttpWrapper(i));
                }
            }
            cloneWrapper.clear();
            cloneWrapper.add(firstWrapper);
            
        }
    }
    /**
     * -1 chooses the resolver automatically from ttid rules and RuntimeConfig flags. In
     * getIpFromDomainName, 0 forces system DNS, 1 HTTPDNS and 2 AMDC.
     */
    public static int HTTP_NET_TOOL_REQUEST_TYPE = -1;

    /**
     * Swaps the host for another domain name and never an IP. It does nothing unless the cloud
     * flag ottsdk_retry_change_host is on. M3U8 URLs take the next M3U8 domain. TS URLs whose host
     * is an IP take a fixed backup host. TS URLs with a name take the next dynamic or else static
     * TS domain. The Host header map is not touched.
     */
    public static String changeHostAddress(String url, Map<String, String> headMaps, boolean isM3U8, boolean isYkSource) {
        String changUrl = url;
        if (!TextUtils.isEmpty(url) && url.startsWith("http://127.0.0.1")) {// 本地代理使用原始地址请求,流程默认都是OK的不要做修改
            return url;
        }
        boolean retryChangeHost = CloudConfigWrapper.getConfigBoolValue(
                "ottsdk_retry_change_host",
                false);
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG,"changeHostAddress  retryChangeHost : " + retryChangeHost + " ,reqUrl : " + url);
        }
        if (retryChangeHost) {
            if (isM3U8) {
                try {
                    URL uri = new URL(url);
                    String host = uri.getHost();
                    String changeHost = RuntimeConfig.getNextM3u8Domain(host);
                    if (!TextUtils.isEmpty(changeHost)) {
                        changUrl = url.replaceFirst(host, changeHost);
                    }
                    if (ShuttleLog.isPrintI())
                        PLg.i(TAG,"changeHostAddress  M3U8 changeHostURL : " + changUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    changUrl = url;//original url
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG,"changeHostAddress  M3U8 changeHostURL originURl: " + changUrl);
                    }
                }

            } else {
                try {
                    URL uri = new URL(url);
                    String host = uri.getHost();
                    boolean isHostIP = HttpNetTool.isIP(host);
                    if (isHostIP && (isYkSource || RuntimeConfig.isAliIp(host))) {

                        // getLicense() values 1 and 0 share one backup host and 7 has its own. Any
                        // other value keeps the IP URL, which is still returned at once without
                        // trying the domain rotation.
                        if (ConstantWrapper.OTTPlayer.getLicense() == 7) {
                            String backupHost = "vod-backup-a.example";
                            changUrl = url.replaceFirst(host, backupHost);
                        } else if (ConstantWrapper.OTTPlayer.getLicense() == 1) {
                            String backupHost = "vod-backup-b.example";
                            changUrl = url.replaceFirst(host, backupHost);
                        } else if (ConstantWrapper.OTTPlayer.getLicense() == 0) {
                            String backupHost = "vod-backup-b.example";
                            changUrl = url.replaceFirst(host, backupHost);
                        } else {
                            changUrl = url;
                        }
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG,"changeHostAddress  TS changeHostURL: " + changUrl);
                        }
                        return changUrl;

                    } else {
                        if (!isHostIP) {

                            String newUrlHost = RuntimeConfig.getNextDynamicTsDomain(host);

                            if (TextUtils.isEmpty(newUrlHost)) {
                                newUrlHost = RuntimeConfig.getNextStaticTsDomain(host);
                            }

                            if (!TextUtils.isEmpty(newUrlHost)) {
                                changUrl = url;
                                if (ShuttleLog.isPrintI()) {
                                    PLg.i(TAG,"changeHostAddress  TS changeHostURL2: " + changUrl);
                                }
                                changUrl = url.replaceFirst(host, newUrlHost);
                                return changUrl;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } 
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG,"changeHostAddress  TS changeHostURL originURl: " + changUrl);
                }
            }
        }
        return changUrl;
    }

    /**
     * Turns the URL host into an IP, or into a faster IP from the speed table. The original host
     * goes into headMaps as Host whenever the URL changed. speedIP allows speed-table swaps.
     * tryBackIp asks for the next configured domain to be resolved instead of the host. The
     * resolvers update sIP as a side effect.
     */
    public static String changeIPAddress(String url, Map<String, String> headMaps, boolean speedIP, boolean tryBackIp, boolean isYkSource,
            boolean forceLocalDns, Object listener) {

        if (!TextUtils.isEmpty(url) && url.startsWith("http://127.0.0.1")) {// 本地代理使用原始地址请求,流程默认都是OK的不要做修改
            return url;
        }

        String changIpUrl = url;
        String host = null;
        if (DEBUGHTTPDNS) {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG,"changeIPAddress debug httpdns");
            }

        } else {
            if (ShuttleLog.isPrintD())
                PLg.i(TAG,"changeIPAddress origin : " + url);
            URL uri = null;
            try {
                uri = new URL(url);
                host = uri.getHost();

                // Hosts that RuntimeConfig marks to keep their original URL are returned unchanged
                // and get no Host header.
                if(RuntimeConfig.getUsedOriginUrl(host))
                {
                    if (ShuttleLog.isPrintD()) PLg.i(TAG,"changeIPAddress no change origin : " + url);
                    return url;
                }
                
                boolean isHostIP = HttpNetTool.isIP(host);
                // IP-literal hosts are rewritten only for YOUKU sources or isAliIp hosts, and then
                // only toward a faster entry of the dynamic table. Other IP hosts are returned
                // unchanged.
                if (isHostIP) { // 用IP访问,说明是定制业务，其他业务不用IP访问

                    if (isYkSource || RuntimeConfig.isAliIp(host)) {
                        sIP = host;
                        if (speedIP || tryBackIp) {
                            String newIp = getHttpSpeedIP(IP_SPEED_LIST_DYNAMIC, host, EXCLUDE_IP);

                            if (!host.equals(newIp) && !TextUtils.isEmpty(newIp)) {
                                if (ShuttleLog.isPrintI())
                                    PLg.i(TAG,"changeIPAddress changeSpeedIP : " + newIp);
                                changIpUrl = url.replaceFirst(host, newIp);
                                sIP = newIp;

                            } 
                        }
                    } else {
                        if (ShuttleLog.isPrintD())
                            PLg.i(TAG,"changeIPAddress not vendor ip:" + host);
                        return url;
                    }
                } else {// 走HttpDNS
                    // For a name host with speedIP, the table is picked by whether a next dynamic
                    // or static TS domain exists; a host with neither returns unchanged. Without
                    // speedIP, speedMap stays null.
                    HashMap<String, SpeedInfo> speedMap = null;
                    if (speedIP) {
                        if (tryBackIp) {
                            tryBackIp = CloudConfigWrapper.getConfigBoolValue("ottsdk_retry_change_host", false);
                        }
                        String newIp = RuntimeConfig.getNextDynamicTsDomain(host);

                        if (!TextUtils.isEmpty(newIp)) {
                            speedMap = IP_SPEED_LIST_DYNAMIC;
                            // Resolving the next domain also changes host, so the Host header set
                            // at the end names that domain and not the one in the URL.
                            if (tryBackIp) {
                                host = newIp;
                            }
                        } else {
                            newIp = RuntimeConfig.getNextStaticTsDomain(host);
                            if (TextUtils.isEmpty(newIp)) {
                                if (ShuttleLog.isPrintD())
                                    PLg.i(TAG,"changeIPAddress not vendor url:" + url);
                                return url;
                            }
                            speedMap = IP_SPEED_LIST_STATIC;
                            if (tryBackIp) {
                                host = newIp;
                            }
                        }
                    }

                    String changeIp = null;
                    // With CDN IP debugging on, every non-M3U8 URL takes its IP from the debug
                    // rotation list instead of DNS.
                    boolean isGetM3u8Step = (ProxyInnerConfig.isDebugCdnIp() && !url.contains("m3u8?"));

                    if (isGetM3u8Step) {
                        changeIp = getDebugCatonIPFromCationList();
                    } else {
                        changeIp = getIpFromDomainName(host, forceLocalDns, listener);
                    }

                    String replaceIp = "";
                    // When a redirect has been seen, backup TS domains are enabled and the
                    // resolved IP is excluded or missing, the backup domain is resolved. If that
                    // result is excluded too, it is resolved again through system DNS. If that is
                    // also excluded, it is dropped.
                    try {
                        if (YK_HAS_302 && RuntimeConfig.NET_TOOL_USE_BKUP_TS_DOMAIN
                                && (EXCLUDE_IP.contains(changeIp) || TextUtils.isEmpty(changeIp))) {
                            String backUpHost = RuntimeConfig.getBackupTsDomain(host);
                            if (!TextUtils.isEmpty(backUpHost)) {
                                boolean isUsedOriginDns = false;
                                replaceIp = getIpFromDomainName(backUpHost, isUsedOriginDns, listener);
                                if (EXCLUDE_IP.contains(replaceIp)) {
                                    isUsedOriginDns = true;
                                    replaceIp = getIpFromDomainName(backUpHost, isUsedOriginDns, listener);
                                    if (EXCLUDE_IP.contains(replaceIp))
                                        replaceIp = "";
                                }
                                if (ShuttleLog.isPrintD())
                                    PLg.i(TAG,"changeIpAddredd try to use backup domain:" + backUpHost + "; newIp=" + replaceIp + "; old domain="
                                            + host + "; exclude=" + EXCLUDE_IP);
                            }
                        }

                        if (TextUtils.isEmpty(replaceIp)) {

                            // Only after LOADING_COUNT has passed the retry limit are further
                            // replacements tried: first a configured forced CDN IP, then the
                            // fastest speed-table entry.
                            if (LOADING_COUNT > RuntimeConfig.NET_TOOL_HTTPDNS_RETRY_COUNT && (EXCLUDE_IP.contains(changeIp) || TextUtils.isEmpty(changeIp))) {
                                if (RuntimeConfig.NET_TOOL_REPLACE_HTTPDNS_ACCS) {
                                    replaceIp = RuntimeConfig.hasForceCdnip(host, EXCLUDE_IP);
                                }
                                if (TextUtils.isEmpty(replaceIp) && RuntimeConfig.NET_TOOL_REPLACE_HTTPDNS_SPEEDIP) {
                                    replaceIp = getHttpSpeedIP(speedMap, changeIp, EXCLUDE_IP);
                                }
                            }

                        }
                    } catch (Throwable e) {

                    }

                    // A replacement IP wins outright. Otherwise the resolved IP is used, after an
                    // optional speed-table swap. With NET_TOOL_USE_HOST_IF_NO_IP on, an excluded
                    // IP leaves the name in the URL, and sIP still records that IP.
                    if (!TextUtils.isEmpty(replaceIp)) {
                        if (ShuttleLog.isPrintI())
                            PLg.i(TAG,"changeIPAddress changeIpUrl " + changeIp + ", replace=" + replaceIp + ", exclude="
                                    + RuntimeConfig.NET_TOOL_USE_HOST_IF_NO_IP + "/" + EXCLUDE_IP);
                        sIP = replaceIp;
                        changIpUrl = url.replaceFirst(uri.getHost(), replaceIp);
                    } else if (!TextUtils.isEmpty(changeIp)) {

                        sIP = changeIp;
                        if (speedIP) {
                            String newIp = getHttpSpeedIP(speedMap, changeIp, EXCLUDE_IP);
                            if (!changeIp.equals(newIp) && !TextUtils.isEmpty(newIp)) {
                                if (ShuttleLog.isPrintI())
                                    PLg.i(TAG,"changeIPAddress changeSpeedIP 1 : " + newIp);
                                changIpUrl = url.replaceFirst(uri.getHost(), newIp);
                                sIP = newIp;
                            } else {
                                if (!RuntimeConfig.NET_TOOL_USE_HOST_IF_NO_IP || !EXCLUDE_IP.contains(changeIp)) {
                                    changIpUrl = url.replaceFirst(uri.getHost(), changeIp);
                                }
                            }
                        } else {
                            if (!RuntimeConfig.NET_TOOL_USE_HOST_IF_NO_IP || !EXCLUDE_IP.contains(changeIp)) {
                                changIpUrl = url.replaceFirst(uri.getHost(), changeIp);
                            }
                        }

                    } else if (TsMemoryManager.use302SchedulerIfNeed() && speedIP && !TextUtils.isEmpty(sIP)) {
                        String newIp = getHttpSpeedIP(speedMap, sIP, EXCLUDE_IP);
                        if (!sIP.equals(newIp) && !TextUtils.isEmpty(newIp)) {
                            if (ShuttleLog.isPrintI())
                                PLg.i(TAG,"changeIPAddress changeSpeedIP 2 : " + newIp);
                            changIpUrl = url.replaceFirst(uri.getHost(), newIp);
                            sIP = newIp;
                        } else {
                            if (!RuntimeConfig.NET_TOOL_USE_HOST_IF_NO_IP || !EXCLUDE_IP.contains(sIP)) {
                                changIpUrl = url.replaceFirst(uri.getHost(), sIP);
                            }
                        }
                    } else {
                        // Every other case keeps the original URL, so no Host header is added.
                        changIpUrl = url; // 需要中断
                    }

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                changIpUrl = url;// original url
            } catch (Exception e) {
                e.printStackTrace();
                changIpUrl = url;// original url
            }

            // The Host header is written into the caller's map only when the URL actually changed,
            // so an unchanged URL keeps whatever Host the caller set.
            if (uri != null && headMaps != null && host != null && !url.equals(changIpUrl)) {
                headMaps.put("Host", host);
                if (ShuttleLog.isPrintI())
                    PLg.i(TAG,"changeIPAddress changeIpUrl " + changIpUrl);
            }
        }
        return changIpUrl;
    }

    /**
     * Like changeIPAddress, but the caller names the resolver through isHttpdns: 0 uses HTTPDNS
     * with an optional AMDC fallback, 1 uses AMDC, and any other value uses system DNS. There are
     * no speed-table swaps for the host itself. An IP-literal host is only recorded in sIP and
     * returned as is.
     */
    public static String changeIPFromHost(String url, Map<String, String> headMaps, boolean isYkSource, int isHttpdns, Object listener) {

        if (!TextUtils.isEmpty(url) && url.startsWith("http://127.0.0.1")) {// 本地代理使用原始地址请求
            return url;
        }

        String changIpUrl = url;
        String host = null;
        if (DEBUGHTTPDNS) {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG,"changeIPFromHost debug httpdns");
            }

        } else {
            if (ShuttleLog.isPrintD())
                PLg.i(TAG,"changeIPFromHost origin : " + url);
            URL uri = null;
            try {
                uri = new URL(url);
                host = uri.getHost();

                boolean isHostIP = HttpNetTool.isIP(host);
                if(RuntimeConfig.getUsedOriginUrl(host))
                {
                    if (ShuttleLog.isPrintD()) PLg.i(TAG,"changeIPFromHost no change origin : " + url);
                    return url;
                }
                
                if (isHostIP) { // 用IP访问,说明是定制业务，其他业务不用IP访问
                    if (isYkSource || RuntimeConfig.isAliIp(host)) {
                        sIP = host;
                    } else {
                        if (ShuttleLog.isPrintD())
                            PLg.i(TAG,"changeIPFromHost not vendor ip:" + host);
                        return url;
                    }
                } else {// 走HttpDNS
                    // Counted as an IP-switch attempt here; the matching success is counted only
                    // when an IP is actually put into the URL.
                    increaseIpCount(host, true, 0);
                    boolean isGetM3u8Step = (ProxyInnerConfig.isDebugCdnIp() && !url.contains("m3u8?"));

                    String changeIp = null;
                    if (isGetM3u8Step) {
                        changeIp = getDebugCatonIPFromCationList();
                    } else if (isHttpdns == 0) {

                        changeIp = getIpFromDomainNameByHttpdns(host);
                        onGetHttpDnsIp(changeIp, listener);


                        if (ShuttleLog.isPrintD())
                            PLg.i(TAG,"orange set httpdns, changeIPFromHost HTTPDNS IP>>>:" + changeIp);
                        if (TextUtils.isEmpty(changeIp) && RuntimeConfig.PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL) {
                            changeIp = getIpFromDomainNameByAMDC(host);
                            if (ShuttleLog.isPrintD())
                                PLg.i(TAG,"use amdc as httpdns backup, changeIPFromHost Network IP>>>:" + changeIp);
                        }
                    } else if (isHttpdns == 1) {

                        changeIp = getIpFromDomainNameByAMDC(host);

                        if (ShuttleLog.isPrintD())
                            PLg.i(TAG,"orange set network, changeIPFromHost Network IP>>>:" + changeIp);
                    } else {

                        changeIp = getIpFromSystemDnsLookup(host);

                        if (ShuttleLog.isPrintD())
                            PLg.i(TAG,"orange set httpdns, changeIPFromHost Local IP>>>:" + changeIp);
                    }

                    String replaceIp = "";
                    // Replacement applies only to YOUKU sources with
                    // NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST on, after LOADING_COUNT passes the
                    // retry limit, and when the resolved IP is excluded or missing. The order is
                    // backup domain, then forced CDN IP, then the fastest entry of the host's
                    // speed table.
                    if (isYkSource && (RuntimeConfig.NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST
                            && (LOADING_COUNT > RuntimeConfig.NET_TOOL_HTTPDNS_RETRY_COUNT && (EXCLUDE_IP.contains(changeIp) || TextUtils.isEmpty(changeIp))))) {
                        if (YK_HAS_302 && RuntimeConfig.NET_TOOL_USE_BKUP_TS_DOMAIN) {
                            String backUpHost = RuntimeConfig.getBackupTsDomain(host);
                            if (!TextUtils.isEmpty(backUpHost)) {
                                boolean isUsedOriginDns = false;
                                replaceIp = getIpFromDomainName(backUpHost, isUsedOriginDns, listener);
                                if (EXCLUDE_IP.contains(replaceIp)) {
                                    isUsedOriginDns = true;
                                    replaceIp = getIpFromDomainName(backUpHost, isUsedOriginDns, listener);
                                    if (EXCLUDE_IP.contains(replaceIp))
                                        replaceIp = "";
                                }
                                if (ShuttleLog.isPrintD())
                                    PLg.i(TAG,"changeIPFromHost try to use backup domain:" + backUpHost + "; newIp=" + replaceIp + "; old domain="
                                            + host + "; exclude=" + EXCLUDE_IP);
                            }
                        }

                        if (TextUtils.isEmpty(replaceIp) && RuntimeConfig.NET_TOOL_REPLACE_HTTPDNS_ACCS) {
                            replaceIp = RuntimeConfig.hasForceCdnip(host, EXCLUDE_IP);
                        }

                        if (TextUtils.isEmpty(replaceIp) && RuntimeConfig.NET_TOOL_REPLACE_HTTPDNS_SPEEDIP) {
                            if (!TextUtils.isEmpty(RuntimeConfig.getNextDynamicTsDomain(host))) {
                                replaceIp = getHttpSpeedIP(IP_SPEED_LIST_DYNAMIC, changeIp, EXCLUDE_IP);
                            } else if (!TextUtils.isEmpty(RuntimeConfig.getNextStaticTsDomain(host))) {

                                replaceIp = getHttpSpeedIP(IP_SPEED_LIST_STATIC, changeIp, EXCLUDE_IP);
                            }
                        }
                    }

                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG,"changeIPFromHost changeIpUrl " + changeIp + " replace=" + replaceIp + " exclude="
                                + RuntimeConfig.NET_TOOL_USE_HOST_IF_NO_IP + "/" + EXCLUDE_IP);
                    }
                    // Without a replacement, the resolved IP is used. With
                    // NET_TOOL_USE_HOST_IF_NO_IP on, an excluded IP keeps the name URL and sIP is
                    // left as the resolver set it.
                    if (TextUtils.isEmpty(replaceIp)) {
                        replaceIp = changeIp;
                    }
                    if (!TextUtils.isEmpty(replaceIp)
                            && (!RuntimeConfig.NET_TOOL_USE_HOST_IF_NO_IP || !EXCLUDE_IP.contains(replaceIp))) {
                        sIP = replaceIp;      
                        increaseIpCount(host, false, 0);   
                        changIpUrl = url.replaceFirst(host, replaceIp);
                    }else{
                        changIpUrl =url;
                    }
                }
            } catch (MalformedURLException e) {
                changIpUrl = url;// original url
                e.printStackTrace();
            } catch (Exception e) {
                changIpUrl = url;// original url
                e.printStackTrace();
            }

            if (uri != null && headMaps != null && host != null && !url.equals(changIpUrl)) {
                headMaps.put("Host", host);
                if (ShuttleLog.isPrintI())
                    PLg.i(TAG,"changeIPFromHost changeIpUrl " + changIpUrl);
            }
        }
        return changIpUrl;
    }

    /**
     * Base client for sendHttpRequestIP. A debug property or the cloud flag
     * proxy_nettool_use_old_httpclient returns HttpRequestManager's client directly. Otherwise
     * that client is copied once with the system resolver and a named retry interceptor removed.
     * The copy is kept only when that interceptor was found; if not, the shared client itself is
     * cached.
     */
    private static OkHttpClient getDefaultHttpClient() {
        
        if (ProxyInnerConfig.DEBUGDLOAD) {
            if (DEBUG_USE_OLD_CLIENT == -1) {
                DEBUG_USE_OLD_CLIENT = ("true".equals(SysProp.get("debug.nettool.oldclient")) ? 1 : 0);
            }
            if (DEBUG_USE_OLD_CLIENT == 1) {
                return HttpRequestManager.getOkHttpClient();
            }
        }

        if (CloudConfigWrapper.getConfigBoolValue("proxy_nettool_use_old_httpclient", false)) {
            return HttpRequestManager.getOkHttpClient();
        } else if (DEFAULT_HTTP_CLIENT != null) {
            return DEFAULT_HTTP_CLIENT;
        }
        try {
            OkHttpClient.Builder clientBuilder = HttpRequestManager.getOkHttpClient().newBuilder();
            // Replaces whatever resolver the shared client had, so hosts left as names are
            // resolved by the platform.
            clientBuilder.dns(Dns.SYSTEM);
            List<Interceptor> interceptors = clientBuilder.interceptors();
            // interceptors() is okhttp's mutable builder list, so removing from it drops the
            // interceptor from the client built next.
            for (int i = 0; i < interceptors.size(); i++) {
                Interceptor item = interceptors.get(i);

                if ("com.yunos.tv.yingshi.boutique.OrangeControlRetryOKHttpInterceptor".equals(item.getClass().getName())) {
                    interceptors.remove(i);
                    DEFAULT_HTTP_CLIENT = clientBuilder.build();

                    break;
                }
            }
        } catch (Throwable t) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG,"error Interceptor", t);
            }
        }

        if (DEFAULT_HTTP_CLIENT == null) {
            DEFAULT_HTTP_CLIENT = HttpRequestManager.getOkHttpClient();
        }
        return DEFAULT_HTTP_CLIENT;
    }

    /**
     * Network interceptor, so it runs on every hop, including each request okhttp makes to follow
     * a redirect. A new instance per request holds that request's last redirect target, listener
     * and source flag.
     */
    public static class Http302OKHttPInterceptor implements Interceptor{
        String redirect = null;
        Object  listener = null;
        boolean isYkSource = false;
        public Http302OKHttPInterceptor(Object listener,boolean isYkSource) {
            this.listener = listener;
            this.isYkSource = isYkSource;
        }
        @Override
        public Response intercept(Chain chain) throws IOException {
            // okhttp never passes a null chain; the check only guards direct calls.
            if(chain == null)return null;
            Response response = null;
            Request request = chain.request();
            if (RuntimeConfig.CHECK_OKHTTP_HEADER_HOST) {
                try {
                    Uri reqUri = Uri.parse(request.url().toString());
                    String hostArg = reqUri.getHost();
                    if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD())
                        PLg.i(TAG,"request AAA host=" + hostArg + "; redirect=" + redirect);
                    if (!TextUtils.isEmpty(hostArg) && redirect != null) {
                        int port = reqUri.getPort();
                        String hostPort = hostArg;
                        if (port >= 0) {
                            hostPort += (":" + port);
                        }
                        String hostHeader = request.header("Host");
                        if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD())
                            PLg.i(TAG,"request AAA hostArg=" + hostHeader);

                        if (!TextUtils.isEmpty(hostHeader) && !hostPort.equals(hostHeader)) {
                            if (ShuttleLog.isPrintI())
                                PLg.i(TAG,"change host argument from '" + hostHeader + "' to '" + hostPort + "'");

                            request = request.newBuilder().removeHeader("Host").addHeader("Host", hostPort).build();
                        }
                        boolean isIp = on302IpObtain(hostArg);
                        // With the 302 scheduler on, a hop marked ali_redirect_ex_ra=1 to an IP is
                        // recorded for the Cdnra header, and value 2 clears that list.
                        if (TsMemoryManager.use302SchedulerIfNeed()) {
                            String isAliRedirectEx = reqUri.getQueryParameter("ali_redirect_ex_ra");
                            if ("1".equals(isAliRedirectEx)) {
                                // get cdn ip and update last update speed
                                if (isIp) {
                                    putRedirect302Ip(IP_FOR_302_ALI_REDIRECT_EX_RA_1, hostArg);
                                }
                            }
                            else if ("2".equals(isAliRedirectEx)) {      
                                IP_FOR_302_ALI_REDIRECT_EX_RA_1.clear();
                            }
                        }
                        
                    }
                } catch (Throwable e) {
                }
            }
            response = chain.proceed(request);
            try {
                // Covers 300 to 303 and 307 and 308. Only these responses update HTTP302Header and
                // the redirect target.
                if (response != null && (response.code() == 307 || response.code() == 308 || response.code() == 300 ||
                        response.code() == 301 || response.code() == 302 || response.code() == 303)) {

                    Map<String, List<String>> map = response.headers().toMultimap();
                    HTTP302Header = HTTP_302_HEADER + response.protocol() + " " + response.code() + " " + response.message();
                    HTTP302Header += response.toString();
                    HTTP302Header += ProxyUtils.convertHeaderInfoToStr(map);

                    if (ShuttleLog.isPrintD()) {
                        PLg.i("Http302OKHttPInterceptor","response : " + response.toString()
                                + " ,HTTP302Header : " + HTTP302Header);
                    }
                    // The header map is searched under both spellings, and the first Location
                    // value becomes the redirect target.
                    List<String> loc = map.get("Location");
                    if (loc == null) {
                        loc = map.get("location");
                    }
                    if (loc != null && loc.size() > 0) {
                        redirect = loc.get(0);
                    }
                    if (!TextUtils.isEmpty(redirect)) {
                        Uri reqUri = Uri.parse(redirect);
                        String hostArg = reqUri.getHost();
                        // get cdn ip and update last update speed
                        boolean isIpObtain = on302IpObtain(hostArg);
                        if (TsMemoryManager.use302SchedulerIfNeed()) {
                            String isAliRedirectEx = reqUri.getQueryParameter("ali_redirect_ex_ra");
                            if ("1".equals(isAliRedirectEx)) {
                                // get cdn ip and update last update speed
                                if (isIpObtain) {
                                    putRedirect302Ip(IP_FOR_302_ALI_REDIRECT_EX_RA_1, hostArg);
                                }
                            }
                            else if ("2".equals(isAliRedirectEx)) {      
                                IP_FOR_302_ALI_REDIRECT_EX_RA_1.clear();
                            }
                        }
                        
                        // The server that sent the redirect is recorded by IPv4 address, letting
                        // getHttpSpeedIP later replace it with a faster IP.
                        String hostIp = new URL(request.url().toString()).getHost();
                        if (isIPV4(hostIp)) {
                            IP_OF_302_SERVER.add(hostIp);
                        }
                        
                        if (isYkSource) {
                            YK_HAS_302 = true;
                        }
                    }
                } else if (ShuttleLog.isPrintD()) {
                    PLg.i("Http302OKHttPInterceptor","No 302 ,HTTP Header : " + response.headers().toMultimap());
                }
                return response;
            } catch (Throwable t) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e("Http302OKHttPInterceptor","error", t);
                }
                return response;
            }

        }
        
        /**
         * Passes every hop host to the listener, IP or not, and returns whether it was an IP so
         * callers record only IP hosts.
         */
        private boolean on302IpObtain(String hostArg) {
            boolean isIp = isIP(hostArg);
            if (listener instanceof netToolListener) {
                ((netToolListener) listener).on302IpObtain(hostArg);
            } else if (listener instanceof multiNnetToolListener){
                ((multiNnetToolListener) listener).on302IpObtain(hostArg);
            }
            return isIp;
        }
    }
    
    /**
     * Builds a new client per call from getDefaultHttpClient, applying timeouts from config or
     * header overrides and this call's redirect interceptor. It runs the request synchronously and
     * wraps the response or the caught exception. A wrapper with a response is returned for any
     * status; callers test it with connIsSuccessful.
     */
    public static HttpWrapper sendHttpRequestIP(String url, Map<String, String> headerMap, Method method, boolean isM3U8, Object listener,
            boolean isYkSource) {
        Response response = null;
        HttpWrapper wrapper = null;
        final Http302OKHttPInterceptor httpInterceptor = new Http302OKHttPInterceptor(listener, isYkSource);
        String hostTemp = "";
        try {

            // Reset first so that after this call HTTP302Header describes only a redirect from
            // this request.
            HTTP302Header = "";
            // Timeouts are in milliseconds, taken from ProxyConfig with separate values for M3U8
            // and other requests.
            int conn_timeout = (isM3U8 ? ProxyConfig.PROXY_M3U8_CONN_TIMEOUT : ProxyConfig.PROXY_CONN_TIMEOUT);
            int read_timeout = (isM3U8 ? ProxyConfig.PROXY_M3U8_READ_TIMEOUT : ProxyConfig.PROXY_READ_TIMEOUT);
            if (ShuttleLog.isPrintV())
                PLg.i(TAG,"sendHttpRequestIP connTimeout " + conn_timeout + " ,readTimeout : " + read_timeout + " ,isM3U8Request : " + isM3U8);
            if (null != headerMap) {
                if (headerMap.containsKey(HTTP_CONN_TIME)) {
                    conn_timeout = ProxyUtils.strToInt(headerMap.get(HTTP_CONN_TIME), conn_timeout);
                    if (ShuttleLog.isPrintV())
                        PLg.i(TAG,"sendHttpRequestIP custom connTimeout " + conn_timeout);
                }
                if (headerMap.containsKey(HTTP_READ_TIME)) {
                    read_timeout = ProxyUtils.strToInt(headerMap.get(HTTP_READ_TIME), read_timeout);
                    if (ShuttleLog.isPrintV())
                        PLg.i(TAG,"sendHttpRequestIP custom readTimeout : " + read_timeout);
                }
            }

            if (ShuttleLog.isPrintD())
                PLg.i(TAG,"requestParams : " + headerMap);
            URL urlObj = new URL(url);
            hostTemp = urlObj.getHost();
            Builder  builder = getDefaultHttpClient().newBuilder().connectTimeout(conn_timeout,TimeUnit.MILLISECONDS);
            builder.readTimeout(read_timeout,TimeUnit.MILLISECONDS);
            PLg.i(TAG,"sendHttpRequestIP mIsChunk : " + mIsChunk);
            builder.addNetworkInterceptor(httpInterceptor);

            // The URL host is often an IP, which a certificate does not name. The verifier first
            // checks the connected host and, if that fails, the name from the Host header without
            // its port, using the platform default verifier both times.
            if (url.startsWith("https")) {
                final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                final String originHost = hostOfHeader(headerMap != null ? headerMap.get("Host") : null);
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostVerify, SSLSession session) {
                        if (defaultVerifier.verify(hostVerify, session)) {
                            return true;
                        }
                        return !TextUtils.isEmpty(originHost) && defaultVerifier.verify(originHost, session);
                    }
                });

                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG,"verify host name, origin host=" + originHost);
                }
            }           

            OkHttpClient client = builder.build();
            Request.Builder reqBuilder =  new Request.Builder();
            
            // The whole map, Host included, becomes the request headers; a null map sends only
            // okhttp's defaults.
            if (null != headerMap) {
                Headers rawHeadMap = Headers.of(headerMap);
                reqBuilder.headers(rawHeadMap);
            }

            reqBuilder.url(url);

            if (method == Method.HEAD) {
                reqBuilder.head();
            } else if (method == Method.GET) {
                reqBuilder.get();
            }
            Request rawRequest = reqBuilder.build();

            final Call call = client.newCall(rawRequest);
           
            // Blocking call on the caller's thread; the connect and read timeouts above bound its
            // duration.
            response = call.execute();

            if (response != null) {
                if (ShuttleLog.isPrintD())
                    PLg.i(TAG,"sendHttpRequestIP response_code : " + response.code() + " ,message : " + response.message());
                wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, response.code(), "response_" + response.message());
                // The last Location captured by the interceptor, or null when no redirect
                // happened.
                wrapper.setRedirectUrl(httpInterceptor.redirect);
                return wrapper;
            } else {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG,"sendHttpRequestIP failed");
                wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, ERROR_OPEN_CONNECTION_NULL, "response_failed");
            }

        } catch (ConnectException e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG,"sendHttpRequestIP ConnectException response_code: " + (response != null ? response.code() : ERROR_OPEN_CONNECTION_EXP)
                        + " ,msg : " + PLg.getStackTraceString(e));
            wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, ERROR_OPEN_CONNECTION_EXP,
                    "res code: " + (response != null ? response.code() : ERROR_OPEN_CONNECTION_EXP) + "msg:" + PLg.getStackTraceString(e));
        } catch (SocketException e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG,"sendHttpRequestIP SocketException response_code: " + (response != null ? response.code() : ERROR_OPEN_SOCKET_EXP)
                        + " ,msg : " + PLg.getStackTraceString(e));
            wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, ERROR_OPEN_SOCKET_EXP, "res code:"
                    + (response != null ? response.code() : ERROR_OPEN_SOCKET_EXP) + "msg:" + PLg.getStackTraceString(e));
        } catch (SocketTimeoutException e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG,"sendHttpRequestIP SocketTimeoutException response_code: " + (response != null ? response.code() : ERROR_OPEN_SOCKET_TIMEOUT)
                        + " ,msg : " + PLg.getStackTraceString(e));
            // Read and connect timeouts both count against the host as a slow IP. -1 leaves
            // LOADING_COUNT alone.
            notifySlowIp(hostTemp, -1);
            wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, ERROR_OPEN_SOCKET_TIMEOUT, "res code:"
                    + (response != null ? response.code() : ERROR_OPEN_SOCKET_TIMEOUT) + "msg:" + PLg.getStackTraceString(e));
        } catch (ConnectTimeoutException e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG,"sendHttpRequestIP ConnectTimeoutException response_code: "
                        + (response != null ? response.code() : ERROR_OPEN_CONNECTION_TIMEOUT) + " ,msg : " + PLg.getStackTraceString(e));
            notifySlowIp(hostTemp, -1);
            wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, ERROR_OPEN_CONNECTION_TIMEOUT, "res code:"
                    + (response != null ? response.code() : ERROR_OPEN_CONNECTION_TIMEOUT) + "msg:" + PLg.getStackTraceString(e));
        } catch (Exception e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG,"sendHttpRequestIP IOException response_code: " + (response != null ? response.code() : ERROR_CONN_IO_EXCEPTION) + " ,msg : "
                        + PLg.getStackTraceString(e));
            wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, ERROR_CONN_IO_EXCEPTION, "res code:"
                    + (response != null ? response.code() : ERROR_CONN_IO_EXCEPTION) + "msg:" + PLg.getStackTraceString(e));
        }
        return wrapper;
    }

    /**
     * Strips a trailing port from a Host header value. IP literals and empty values are returned
     * as they are, so an IPv6 address keeps its colons. "media.example:8080" becomes
     * "media.example".
     */
    private static String hostOfHeader(String hostHeader) {
        if (TextUtils.isEmpty(hostHeader) || isIP(hostHeader)) {
            return hostHeader;
        }
        int colon = hostHeader.lastIndexOf(':');
        return colon > 0 ? hostHeader.substring(0, colon) : hostHeader;
    }

    /**
     * Plain request through HttpRequestManager's shared client with the default headers and no
     * host rewrite, interceptor or slow-IP tracking. A POST body is sent only when postParams is
     * non-empty and httpMethod is "POST"; everything else becomes a GET.
     */
    public static HttpWrapper postHttpRequestIP(String url, String postParams, String httpMethod) {
        Response response = null;
        HttpWrapper wrapper = null;
        try {
            int conn_timeout = ProxyConfig.PROXY_CONN_TIMEOUT;
            int read_timeout = ProxyConfig.PROXY_READ_TIMEOUT;

            if (ShuttleLog.isPrintD())
                PLg.i(TAG,"postHttpRequestIP connTimeout " + conn_timeout + " ,readTimeout : " + read_timeout);

            RequestBody requestBody = null;
            if(!TextUtils.isEmpty(postParams)){
                requestBody = RequestBody.create(MediaType.parse("charset=utf-8"), postParams);
            }        

            Builder  builder = HttpRequestManager.getOkHttpClient().newBuilder().connectTimeout(conn_timeout,TimeUnit.MILLISECONDS);
            builder.readTimeout(read_timeout,TimeUnit.MILLISECONDS);

            OkHttpClient client = builder.build();
            Request.Builder reqBuilder =  new Request.Builder();
            
            
            Headers headerMap = Headers.of(getRequestHeader());
            reqBuilder.headers(headerMap);

            reqBuilder.url(url);

            if (null != requestBody && httpMethod.equals("POST")) {
                reqBuilder.post(requestBody);
            } else {
                reqBuilder.get();
            }
            Request rawRequest = reqBuilder.build();

            Call call = client.newCall(rawRequest);
            response = call.execute();

            if (response != null) {
                if (ShuttleLog.isPrintD())
                    PLg.i(TAG,"sendHttpRequestIP response_code : " + response.code() + " ,message : " + response.message());
                wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, response.code(), "response_" + response.message());
            } else {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG,"sendHttpRequestIP failed");
                wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, ERROR_OPEN_CONNECTION_NULL, "response_failed");
            }

        } catch (ConnectException e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG,"sendHttpRequestIP ConnectException response_code: " + (response != null ? response.code() : ERROR_OPEN_CONNECTION_EXP)
                        + " ,msg : " + PLg.getStackTraceString(e));
            wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, ERROR_OPEN_CONNECTION_EXP,
                    "res code: " + (response != null ? response.code() : ERROR_OPEN_CONNECTION_EXP) + "msg:" + PLg.getStackTraceString(e));
        } catch (SocketException e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG,"sendHttpRequestIP SocketException response_code: " + (response != null ? response.code() : ERROR_OPEN_SOCKET_EXP)
                        + " ,msg : " + PLg.getStackTraceString(e));
            wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, ERROR_OPEN_SOCKET_EXP, "res code:"
                    + (response != null ? response.code() : ERROR_OPEN_SOCKET_EXP) + "msg:" + PLg.getStackTraceString(e));
        } catch (SocketTimeoutException e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG,"sendHttpRequestIP SocketTimeoutException response_code: " + (response != null ? response.code() : ERROR_OPEN_SOCKET_TIMEOUT)
                        + " ,msg : " + PLg.getStackTraceString(e));
            wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, ERROR_OPEN_SOCKET_TIMEOUT, "res code:"
                    + (response != null ? response.code() : ERROR_OPEN_SOCKET_TIMEOUT) + "msg:" + PLg.getStackTraceString(e));
        } catch (ConnectTimeoutException e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG,"sendHttpRequestIP ConnectTimeoutException response_code: "
                        + (response != null ? response.code() : ERROR_OPEN_CONNECTION_TIMEOUT) + " ,msg : " + PLg.getStackTraceString(e));
            wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, ERROR_OPEN_CONNECTION_TIMEOUT, "res code:"
                    + (response != null ? response.code() : ERROR_OPEN_CONNECTION_TIMEOUT) + "msg:" + PLg.getStackTraceString(e));
        } catch (Exception e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG,"sendHttpRequestIP IOException response_code: " + (response != null ? response.code() : ERROR_CONN_IO_EXCEPTION) + " ,msg : "
                        + PLg.getStackTraceString(e));
            wrapper = new HttpWrapper(HttpWrapper.OKHTTP_TYPE, url, response, null, ERROR_CONN_IO_EXCEPTION, "res code:"
                    + (response != null ? response.code() : ERROR_CONN_IO_EXCEPTION) + "msg:" + PLg.getStackTraceString(e));
        }
        return wrapper;
    }

    /**
     * Default headers for postHttpRequestIP. A failure while building them returns whatever
     * entries were added before it.
     */
    public static HashMap<String, String> getRequestHeader() {

        HashMap<String, String> requestProperty = new HashMap<String,String>();
        try {
            requestProperty.put("Connection", "Keep-Alive");
            requestProperty.put("Charset", Util.UTF_8.toString());
            requestProperty.put("Accept-Encoding", "gzip"); 
            requestProperty.put("User-Agent", getDefaultUserAgent());

        } catch (Exception e) {
        }
        return requestProperty;

    } 
    /**
     * Builds a browser-style agent from the device's SDK level, release, model and build ID. Below
     * SDK 19 the string adds locale tokens and an older engine suffix. Levels 19 to 21 use one
     * middle suffix. Later levels add "; wv)". SDK 28, release 9, model M gives "Mozilla/5.0
     * (Linux; Android 9; M Build/ID; wv) AppleWebKit/537.36 ...". A failure yields "".
     */
    public static String getDefaultUserAgent(){
        String userAgent = null;
        // 可以参考CHROME的userAgent
        try {
            int sysVersion = android.os.Build.VERSION.SDK_INT;
            StringBuffer userAgentString = new StringBuffer();
            userAgentString.append("Mozilla/5.0");
            userAgentString.append(" (Linux;");
            if (sysVersion < 19) {
                userAgentString.append(" U;");
            }
            userAgentString.append(" Android ");
            userAgentString.append(android.os.Build.VERSION.RELEASE);
            userAgentString.append(";");
            if (sysVersion < 19) {
                userAgentString.append(" zh-cn;");
            }
            userAgentString.append(" ");
            userAgentString.append(android.os.Build.MODEL);
            userAgentString.append(" Build/");
            userAgentString.append(android.os.Build.ID);
            if (sysVersion < 19) {
                userAgentString.append(")");
                userAgentString.append(" AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30");
            } else if (sysVersion >= 19 && sysVersion <= 21) {
                userAgentString.append(")");
                userAgentString.append(" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
            } else {
                userAgentString.append("; wv)");
                userAgentString.append(" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
            }
            userAgent = userAgentString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            userAgent = "";
        }
        return userAgent;
                                
    }

    public static String convertRedirect302IpToString(){    
        String cdnIpList = "";
        if (IP_FOR_302_ALI_REDIRECT_EX_RA_1.size() <= 0) {
            return "";
        } else {
            Iterator iterator302 = IP_FOR_302_ALI_REDIRECT_EX_RA_1.entrySet().iterator();
            StringBuilder stringBuilder = new StringBuilder();
            while (iterator302.hasNext()) {
                Map.Entry<String, SpeedInfo> next = (Map.Entry<String, SpeedInfo>) iterator302.next();

                stringBuilder.append(next.getKey()).append(",");

            }
            cdnIpList = stringBuilder.toString();
            if (cdnIpList.length() > 1) {
                cdnIpList = cdnIpList.substring(0, cdnIpList.length() - 1);
            }
        }
        return cdnIpList;
    }

    /**
     * Different rules per transport: okhttp counts any 2xx as success, while anet requires exactly
     * 200. A 206 partial response therefore succeeds over okhttp but fails over anet. Null
     * wrappers, missing responses and exceptions all count as failure.
     */
    public static boolean connIsSuccessful(HttpWrapper conn) {
        boolean connSuc = false;
        if (null != conn) {
            if (conn.getNetType() == HttpWrapper.OKHTTP_TYPE) {
                try {
                    connSuc = conn != null && conn.getOkResponse() != null && conn.getOkResponse().isSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (conn.getNetType() == HttpWrapper.ANET_TYPE) {
                if (conn != null) {

                    try {
                        anetwork.channel.Response response = conn.getAnetResponse();
                        if (response != null) {
                            int code = response.getStatusCode();
                            if (code == 200)
                                connSuc = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        return connSuc;
    }

    /**
     * Collects headers into name → list of values, skipping empty names and values so the
     * ConcurrentHashMap never receives nulls. When the connection IP is known, a Via header is
     * tagged with "PCDN[ip]". Over okhttp the tag is appended to each Via value. Over anet it is
     * added as an extra list element, changing the anet response's own list.
     */
    public static Map getConnHeadFields(HttpWrapper conn) {
        Map headerFields = new ConcurrentHashMap();
        if (null != conn) {
            if (conn.getNetType() == HttpWrapper.OKHTTP_TYPE) {
                try {
                    if (conn != null && conn.getOkResponse() != null && conn.getOkResponse().headers() != null) {
                        Headers mHead = conn.getOkResponse().headers();
                        if (mHead != null) {
                            for (int i = 0, size = conn.getOkResponse().headers().size(); i < size; i++) {
                                String key = conn.getOkResponse().headers().name(i);
                                String value = conn.getOkResponse().headers().value(i);
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {

                                    ArrayList<String> valueArs = new ArrayList<String>();
                                    if (headerFields.containsKey(key)) {
                                        valueArs = (ArrayList<String>) headerFields.get(key);
                                        if (valueArs == null) {
                                            valueArs = new ArrayList<String>();
                                        }
                                    }

                                    // Via 头添加 PCDN 标记
                                    if (key.equalsIgnoreCase("Via") && !getIP(conn).equals("0.0.0.0")) {
                                        value += "PCDN[" + getIP(conn) + "]";
                                    }

                                    if (ShuttleLog.isPrintD()) {
                                        PLg.i("getConnHeadFields okhttp  ","key : " + key + " ,value : " + value);
                                    }

                                    valueArs.add(value);
                                    headerFields.put(key, valueArs);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (conn.getNetType() == HttpWrapper.ANET_TYPE) {
                if (conn != null) {
                    try {
                        anetwork.channel.Response response = conn.getAnetResponse();
                        if (response != null) {
                            Map<String, List<String>> mHead = response.getConnHeadFields();
                            if (mHead != null && mHead.size() > 0) {
                                for (Map.Entry entry : mHead.entrySet()) {
                                    if (!TextUtils.isEmpty((String) entry.getKey()) && entry.getValue() != null) {
                                        // Via 头添加 PCDN 标记
                                        if (((String) entry.getKey()).equalsIgnoreCase("Via") && !getIP(conn).equals("0.0.0.0")) {
                                            ((List<String>) entry.getValue()).add("PCDN[" + getIP(conn) + "]");
                                        }

                                        if (ShuttleLog.isPrintD()) {
                                            PLg.i("getConnHeadFields anet ","key : " + (String) entry.getKey() + " ,value : " + entry.getValue());
                                        }

                                        headerFields.put(entry.getKey(), entry.getValue());
                                    }
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return headerFields;
    }

    /**
     * Over okhttp the stream comes from HttpRequestManager's helper for the response. Over anet
     * the whole body is already in memory and is wrapped as a buffered byte stream.
     */
    public static InputStream getInputStream(HttpWrapper conn) {
        InputStream res = null;
        if (null != conn) {
            if (conn.getNetType() == HttpWrapper.OKHTTP_TYPE) {
                try {
                    if (conn != null && conn.getOkResponse() != null) {
                        res = HttpRequestManager.getResponseInputStream(conn.getOkResponse(), "UTF-8");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (conn.getNetType() == HttpWrapper.ANET_TYPE) {
                if (conn != null) {
                    try {
                        anetwork.channel.Response response = conn.getAnetResponse();
                        if (response != null) {
                            byte[] datas = response.getBytedata();
                            ByteArrayInputStream input = new ByteArrayInputStream(datas);
                            res = new BufferedInputStream(input);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return res;
    }

    /**
     * Over okhttp this reads the body to its end, and an okhttp body can only be consumed once, so
     * it cannot be paired with getInputStream. A read failure yields null.
     */
    public static byte[] getByteData(HttpWrapper conn) {
        byte[] res = null;
        if (null != conn) {
            if (conn.getNetType() == HttpWrapper.OKHTTP_TYPE) {
                try {
                    if (conn != null && conn.getOkResponse() != null) {
                        res = conn.getOkResponse().body().bytes();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (conn.getNetType() == HttpWrapper.ANET_TYPE) {
                if (conn != null) {
                    try {
                        anetwork.channel.Response response = conn.getAnetResponse();
                        if (response != null) {
                            res = response.getBytedata();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return res;
    }
    /**
     * Decodes the body as UTF-8, first decompressing it when Content-Encoding is gzip under either
     * header spelling. Over anet the header is taken from getConnHeadFields. Any failure returns
     * null.
     */
    public static String getResponseContent(HttpWrapper conn){
        if (conn == null) return null;
        if (conn.getNetType() == HttpWrapper.OKHTTP_TYPE) {
            try 
            {
                
                String contentEncoding ="";
             
                Response response = conn.getOkResponse();
                Headers headers = response != null ? response.headers() : null;
                if (headers != null)
                {
                    contentEncoding = headers.get("Content-Encoding");
                    if (TextUtils.isEmpty(contentEncoding))
                    {
                        contentEncoding = headers.get("content-encoding");
                    }
                }
                
                return tryunzipHttpResponse(contentEncoding, getByteData(conn),"UTF-8");
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (conn.getNetType() == HttpWrapper.ANET_TYPE) {
            try {
                String contentEncoding ="";
                
                Map<String, String> header = new HashMap<String, String>();
                
                ProxyUtils.convertHeaderInfo(header, getConnHeadFields(conn),false);
                if (header != null)
                {
                    contentEncoding = header.get("Content-Encoding");
                    if (TextUtils.isEmpty(contentEncoding))
                    {
                        contentEncoding = header.get("content-encoding");
                    }
                }                
                return tryunzipHttpResponse(contentEncoding, getByteData(conn),"UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;      
    }
    /**
     * Over okhttp it uses the Content-Length header. When that is missing or unparsable, it uses
     * the body's own length, which okhttp reports as -1 when unknown. Over anet it is the size of
     * the buffered body. 0 means nothing could be read.
     */
    public static int getLengthFromInputStream(HttpWrapper conn) {

        int contentLen = 0;
        if (null != conn) {
            if (conn.getNetType() == HttpWrapper.OKHTTP_TYPE) {
                try {
                    if (conn != null && conn.getOkResponse() != null) {
                        String mLen = conn.getOkResponse().header("Content-Length");
                        contentLen = ProxyUtils.strToInt(mLen, 0);
                        if (contentLen == 0 && conn.getOkResponse().body() != null) {
                            contentLen = (int) conn.getOkResponse().body().contentLength();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (conn.getNetType() == HttpWrapper.ANET_TYPE) {
                if (conn != null) {
                    try {
                        anetwork.channel.Response response = conn.getAnetResponse();
                        if (response != null) {
                            byte[] res = response.getBytedata();
                            if (res != null) {
                                contentLen = res.length;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return contentLen;
    }

    /**
     * Only anet responses carry statistics. okhttp wrappers and missing data yield "".
     */
    public static String getResponseInfo(HttpWrapper conn) {
        String responseInfo = "";
        if (null != conn) {
            if (conn.getNetType() == HttpWrapper.OKHTTP_TYPE) {

            } else if (conn.getNetType() == HttpWrapper.ANET_TYPE) {
                if (conn != null && conn.getAnetResponse() != null && conn.getAnetResponse().getStatisticData() != null)
                    responseInfo = conn.getAnetResponse().getStatisticData().toString();
            }
        }
        return responseInfo;
    }

    /**
     * null when an okhttp response has no Content-Type header. anet wrappers always give "".
     */
    public static String getContentType(HttpWrapper conn) {
        String contentType = "";
        if (conn == null) {
            return contentType;
        }
        if (null != conn) {
            if (conn.getNetType() == HttpWrapper.OKHTTP_TYPE) {
                if (conn != null && conn.getOkResponse() != null) {
                    contentType = conn.getOkResponse().header("Content-Type");
                }
            } else if (conn.getNetType() == HttpWrapper.ANET_TYPE) {

            }
        }
        return contentType;
    }

    /**
     * Also clears the shared HTTP302Header. Over okhttp it closes the response body to free the
     * connection. anet wrappers need nothing closed here.
     */
    public static void cancel(HttpWrapper conn) {
        HTTP302Header = "";
        if (null != conn) {

            if (conn.getNetType() == HttpWrapper.OKHTTP_TYPE) {
                try {
                    if (conn != null && conn.getOkResponse() != null) {
                        ProxyUtils.safeClose(conn.getOkResponse().body());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (conn.getNetType() == HttpWrapper.ANET_TYPE) {

            }
        }
    }


    public static String getIP(HttpWrapper conn) {
        String realIp = "0.0.0.0";
        if (conn == null) {
            return realIp;
        }
        if (null != conn) {
            if (conn.getNetType() == HttpWrapper.OKHTTP_TYPE) {

                if (conn.getDnsIp() != null && !conn.getDnsIp().equals("0.0.0.0"))
                    realIp = conn.getDnsIp();
                else if (!TextUtils.isEmpty(sIP))
                    realIp = sIP;
            } else {
                if (conn.getNetType() == HttpWrapper.ANET_TYPE) {
                    if (conn != null && conn.getAnetResponse() != null && conn.getAnetResponse().getStatisticData() != null) {
                        String ipPort = conn.getAnetResponse().getStatisticData().ip_port;

                        if (isIP(ipPort)) {
                            realIp = ipPort;
                        } else {
                            String host = conn.getAnetResponse().getStatisticData().host;
                            if (isIP(host)) {
                                realIp = host;
                            }
                        }
                    }
                }

            }
        }
        return realIp;

    }

    public static String getHttpReqMessage(HttpWrapper conn) {
        String contentType = "";
        if (conn == null) {
            return contentType;
        }
        if (null != conn) {
            if (conn.getNetType() == HttpWrapper.OKHTTP_TYPE) {

                return conn.getMessage();

            } else if (conn.getNetType() == HttpWrapper.ANET_TYPE) {
                return conn.getMessage();
            }
        }
        return contentType;

    }

    /**
     * The argument is ignored: the result is the last HTTPDNS domain, or "none" before any lookup.
     */
    public static String getDomain(HttpWrapper conn) {
        String domain = "none";
        if (!TextUtils.isEmpty(sDomain)) {
            domain = sDomain;
        }
        return domain;
    }

    /**
     * ERROR_CONN_WRAPPER_IS_NULL stands in for a null wrapper, so callers always get a number.
     */
    public static int getResponseCode(HttpWrapper conn) {
        int responseCode = ERROR_CONN_WRAPPER_IS_NULL;
        if (conn != null) {
            responseCode = conn.getResponseCode();
        }
        return responseCode;
    }

    /**
     * Picks an IP for orgDomain and mirrors it into sIP. An empty domain gives null. A debug
     * override wins when DEBUG_DNS2 is on. In automatic mode, forced local DNS comes first if
     * asked, then a resolver chosen by ttid rules, then HTTPDNS or AMDC per config with system DNS
     * last. Because system lookup returns the domain itself when it finds nothing, the result can
     * be a name, not an IP. Any exception gives "".
     */
    public static String getIpFromDomainName(String orgDomain, boolean usedOriginDns, Object listener) {
        String debugIp = null;
        try {
            if (TextUtils.isEmpty(orgDomain)) {
                sIP = "";
                return null;
            }

            // MediaPlayerWrapper.asyncStopEnabled is checked for the domain before the system
            // property named after the domain.
            if(DEBUG_DNS2) {
                if(MediaPlayerWrapper.asyncStopEnabled.containsKey(orgDomain)){
                    debugIp = MediaPlayerWrapper.asyncStopEnabled.get(orgDomain);
                }
                else{
                    debugIp = SysProp.get(orgDomain);
                }
                if(!TextUtils.isEmpty(debugIp)) {
                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG,"getIpFromDomainName(debug) IP=" + debugIp);
                    sIP = debugIp;
                    return debugIp;
                }
            }

            String tempIP = "";
            if (HTTP_NET_TOOL_REQUEST_TYPE == -1) {
                // A forced local lookup returns straight away with any non-empty answer, which
                // includes the domain echoed back by getIpFromSystemDnsLookup on failure.
                if (usedOriginDns) {

                    tempIP = getIpFromSystemDnsLookup(orgDomain);
                    if (!TextUtils.isEmpty(tempIP)) {
                        if (ShuttleLog.isPrintD())
                            PLg.i(TAG,"force set only local, getIpFromDomainName Local IP>>>:" + tempIP);
                        sIP = tempIP;
                        return tempIP;
                    }

                }

                // The three ttid checks run in order, HTTPDNS, then AMDC, then local, and the
                // first match is the only resolver used.
                if (checkNetToolHDNSByTtid()) {
                    tempIP = getIpFromDomainNameByHttpdns(orgDomain);
                    onGetHttpDnsIp(tempIP, listener);
                    
                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG,"orange set only httpdns, getIpFromDomainName HTTPDNS IP>>>:" + tempIP);
                    if (TextUtils.isEmpty(tempIP) && RuntimeConfig.PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL) {
                        tempIP = getIpFromDomainNameByAMDC(orgDomain);
                        if (ShuttleLog.isPrintD())
                            PLg.i(TAG,"use amdc as httpdns backup, changeIPFromHost Network IP2>>>:" + tempIP);
                    }
                    sIP = tempIP;
                } else if (checkNetToolNetworkByTtid()) {
                    tempIP = getIpFromDomainNameByAMDC(orgDomain);

                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG,"orange set only network, getIpFromDomainName Network IP>>>:" + tempIP);
                    sIP = tempIP;
                } else if (checkNetToolLocalByTtid()) {
                    tempIP = getIpFromSystemDnsLookup(orgDomain);

                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG,"orange set only local, getIpFromDomainName Local IP>>>:" + tempIP);
                    sIP = tempIP;
                } else {
                    if (RuntimeConfig.PROXY_HTTP_CHANGE_IP_HDNS) {
                        tempIP = getIpFromDomainNameByHttpdns(orgDomain);
                        onGetHttpDnsIp(tempIP, listener);

                        if (ShuttleLog.isPrintD())
                            PLg.i(TAG,"orange set httpdns or local, getIpFromDomainName HTTPDNS IP>>>:" + tempIP);
                        if (TextUtils.isEmpty(tempIP) && RuntimeConfig.PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL) {
                            tempIP = getIpFromDomainNameByAMDC(orgDomain);
                            if (ShuttleLog.isPrintD())
                                PLg.i(TAG,"use amdc as httpdns backup, changeIPFromHost Network IP3>>>:" + tempIP);
                        }
                    } else {
                        tempIP = getIpFromDomainNameByAMDC(orgDomain);

                        if (ShuttleLog.isPrintD())
                            PLg.i(TAG,"orange set network or local, getIpFromDomainName Network IP>>>:" + tempIP);
                    }

                    // Any resolver in the config-driven branch that came back empty is followed by
                    // system DNS, so this branch ends with an IP or the domain name.
                    if (TextUtils.isEmpty(tempIP)) {
                        tempIP = getIpFromSystemDnsLookup(orgDomain);
                    }
                    sIP = tempIP;
                }

            } else {
                // Fixed mode uses exactly the configured resolver. Only HTTPDNS falls back to
                // AMDC, and an unknown type leaves the result empty.
                if (HTTP_NET_TOOL_REQUEST_TYPE == 1) {
                    tempIP = getIpFromDomainNameByHttpdns(orgDomain);
                    onGetHttpDnsIp(tempIP, listener);
                    
                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG,"User set  getIpFromDomainName HTTPDNS IP>>>:" + tempIP);
                    if (TextUtils.isEmpty(tempIP) && RuntimeConfig.PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL) {
                        tempIP = getIpFromDomainNameByAMDC(orgDomain);
                        if (ShuttleLog.isPrintD())
                            PLg.i(TAG,"use amdc as httpdns backup, changeIPFromHost Network IP4>>>:" + tempIP);
                    }
                } else if (HTTP_NET_TOOL_REQUEST_TYPE == 2) {
                    tempIP = getIpFromDomainNameByAMDC(orgDomain);

                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG,"User set  getIpFromDomainName Network IP>>>:" + tempIP);
                } else if (HTTP_NET_TOOL_REQUEST_TYPE == 0) {
                    tempIP = getIpFromSystemDnsLookup(orgDomain);

                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG,"User set getIpFromDomainName LOCAL IP>>>:" + tempIP);
                } else {
                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG,"User set getIpFromDomainName OTHER IP>>>:" + tempIP);
                }

                sIP = tempIP;

            }

            return tempIP;

        } catch (Exception e) {
            sIP = "";
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Tells the listener which IP HTTPDNS produced, including an empty or null result. Listeners
     * of other types are ignored.
     */
    private static void onGetHttpDnsIp(String ip,Object listener){
        if (listener instanceof netToolListener){
            ((netToolListener) listener).onHttpDnsIp(ip);
        }else if (listener instanceof multiNnetToolListener){
            ((multiNnetToolListener) listener).onHttpDnsIp(ip);
        }
    }
    
    /**
     * Resolves through one of two HTTPDNS clients picked by USE_ALIYUN_DNSSDK, updating sDomain,
     * sIP and the counters. The older HttpDns client in async mode serves a cached, non-excluded
     * IP and refreshes it on ThreadPool. Otherwise it makes a blocking lookup. An empty domain
     * gives null, and a missing new-SDK client or any exception gives "".
     */
    public static String getIpFromDomainNameByHttpdns(final String domainname) {
        String hdnsIP = null;
        try {
            if (TextUtils.isEmpty(domainname)) {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG,"getIpFromDomainNameByHttpdns Domain is null.");
                }
                hdnsIP = null;
            } else {
                if (!RuntimeConfig.USE_ALIYUN_DNSSDK) {

                    // 开启异步有效，同时二次进行异步访问
                    if(RuntimeConfig.PROXY_HTTP_CHANGE_IP_HDNS_ASYNC){
                        sDomain = domainname;
                        hdnsIP = sHttpDnsDomIPMap.get(domainname);
                        // A cache miss, or a cached IP now excluded, forces a blocking lookup. A
                        // failed lookup also removes the cache entry so the next call tries again.
                        if(TextUtils.isEmpty(hdnsIP) || EXCLUDE_IP.contains(hdnsIP)){
                            hdnsIP = HttpDns.getInstance().getIpByHttpDns(domainname);
                            increaseIpCount(domainname, true, 2);
                            if (!TextUtils.isEmpty(hdnsIP)) {
                                increaseIpCount(domainname, false, 2);
                                sHttpDnsDomIPMap.put(domainname, hdnsIP);
                            } else {
                                sHttpDnsDomIPMap.remove(domainname);
                            }
                        }else{
                            ThreadPool.execute(new Runnable() {                                  
                                @Override
                                public void run() {
                                    String tempIp = HttpDns.getInstance().getIpByHttpDns(domainname);
                                    increaseIpCount(domainname, true, 2);
                                    if (!TextUtils.isEmpty(tempIp)) {
                                        increaseIpCount(domainname, false, 2);
                                        sHttpDnsDomIPMap.put(domainname, tempIp);
                                    } else {
                                        sHttpDnsDomIPMap.remove(domainname);
                                    }
                                }
                            });
                        }
                    }else{
                        sDomain = domainname;
                        hdnsIP = HttpDns.getInstance().getIpByHttpDns(domainname);
                        increaseIpCount(domainname, true, 2);
                        if (!TextUtils.isEmpty(hdnsIP)) {
                            increaseIpCount(domainname, false, 2);
                        }
                    }
                    sIP = hdnsIP;
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG,"getIpFromDomainNameByHttpdns Domain:" + domainname + " ,IP : " + hdnsIP);
                    }
                } else {
                    if(HTTP_DNS_CLIENT == null) {
                        HTTP_DNS_CLIENT = HttpDnsUtils.getHttpDnsService(ProxyConfig.sContext);
                    }
                    if(HTTP_DNS_CLIENT == null) {
                        if (ShuttleLog.isPrintW()) {
                            PLg.w(TAG,"getIpFromDomainNameByHttpdns no client");
                        }
                        return "";
                    }

                    if(ConstantWrapper.OTTPlayer.isDebug()) {
                        HTTP_DNS_CLIENT.setLogEnabled(true);
                    }
                    // The new SDK's async call does not wait for the network and may return an
                    // empty array. The last non-empty list for the domain is then used instead.
                    String[] ipsForNewSdk = HTTP_DNS_CLIENT.getIpsByHostAsync(domainname);
                    boolean useCache = ipsForNewSdk != null && ipsForNewSdk.length != 0;
                    if(useCache){
                        sHttpDnsIpForNewSdk.put(domainname, ipsForNewSdk);
                        // Counts a non-cache success before the ordinary attempt and success
                        // below, so the two success counters can be compared.
                        increaseIpCount(domainname, false, 1,false);
                    }
                    else{
                        ipsForNewSdk = sHttpDnsIpForNewSdk.get(domainname);
                    }
                    hdnsIP = "";
                    increaseIpCount(domainname, true, 1);
                    if(ipsForNewSdk != null && ipsForNewSdk.length > 0){
                        increaseIpCount(domainname, false, 1);
                        // Takes the first IP not in EXCLUDE_IP. When every IP is excluded, the
                        // first one is used anyway rather than returning nothing. For ["a","b"]
                        // with "a" excluded, "b" is used.
                        for (String dnsIP : ipsForNewSdk) {
                            if (!EXCLUDE_IP.contains(dnsIP)) {
                                hdnsIP = dnsIP;
                                break;
                            }
                        }
                        if(TextUtils.isEmpty(hdnsIP)) {
                            hdnsIP = ipsForNewSdk[0];
                        }

                    }
                    sDomain = domainname;
                    sIP = hdnsIP;
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG,"getIpFromDomainNameByHttpdns Domain:" + domainname + " ,IP : " + hdnsIP
                                + "; ips=" + Arrays.toString(ipsForNewSdk) + "; exclude=" + EXCLUDE_IP);
                    }
                }
            }

        } catch (Exception e) {
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG,"getIpFromDomainNameByHttpdns Exception", e);
            }
            hdnsIP = "";
        }

        return hdnsIP;
    }
    
    /**
     * Resolves via the AMDC origin list with the same cache-and-refresh scheme as the older
     * HttpDns client, controlled by PROXY_HTTP_CHANGE_IP_AMDC_ASYNC. An empty domain or any
     * exception gives "". A miss gives "" or null, depending on whether a lookup ran.
     */
    public static String getIpFromDomainNameByAMDC(final String httpDns) {
        String hdnsIP = null;
        try {
            if (TextUtils.isEmpty(httpDns)) {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG,"getIpFromDomainNameByAMDC Domain is null.");
                }
                hdnsIP = "";
            } else {

                if(RuntimeConfig.PROXY_HTTP_CHANGE_IP_AMDC_ASYNC){
                    hdnsIP = sNetworkDomIPMap.get(httpDns);
                    if(TextUtils.isEmpty(hdnsIP) || EXCLUDE_IP.contains(hdnsIP)){
                        increaseIpCount(httpDns, true, 3);
                        hdnsIP = findIpByAmdc(httpDns, EXCLUDE_IP);
                        if (!TextUtils.isEmpty(hdnsIP)) {
                            increaseIpCount(httpDns, false, 3);
                            sNetworkDomIPMap.put(httpDns, hdnsIP);
                        } else {
                            sNetworkDomIPMap.remove(httpDns);
                        }
                    }else{
                        ThreadPool.execute(new Runnable() {
                            
                            @Override
                            public void run() {
                                increaseIpCount(httpDns, true, 3);
                                String tempIP = findIpByAmdc(httpDns, EXCLUDE_IP);
                                if (!TextUtils.isEmpty(tempIP)) {
                                    increaseIpCount(httpDns, false, 3);
                                    sNetworkDomIPMap.put(httpDns, tempIP);
                                } else {
                                    sNetworkDomIPMap.remove(httpDns);
                                }
                            }
                        });
                    }
                }else{
                    increaseIpCount(httpDns, true, 3);
                    hdnsIP = findIpByAmdc(httpDns, EXCLUDE_IP);
                    if (!TextUtils.isEmpty(hdnsIP)) {
                        increaseIpCount(httpDns, false, 3);
                    }                    
                }
                if(ShuttleLog.isPrintI()){
                    PLg.i(TAG,"getIpFromDomainNameByAMDC domain:" + httpDns + "; IP:" + hdnsIP);
                }
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG,"getIpFromDomainNameByAMDC Exception", e);
            }
            hdnsIP = "";
        }
        return hdnsIP;
    }

    private static String findIpByAmdc(String httpDns, HashSet<String> excludeIP) {
        String defaultHostIp = "";
        String hdnsIP = "";
        if(!TextUtils.isEmpty(httpDns)) {
            try {
                ArrayList<HttpDnsAdapter.HttpDnsOrigin> amdcFor = HttpDnsAdapter.getOriginsByHttpDns(httpDns);
                int s = amdcFor != null ? amdcFor.size() : 0;
                for (int i = 0; i < s; i ++) {
                    HttpDnsAdapter.HttpDnsOrigin amdcIp = amdcFor.get(i);
                    String ip = amdcIp != null ? amdcIp.getOriginIP() : null;
                    if (isIPV4(ip)) {
                        if (TextUtils.isEmpty(defaultHostIp)) {
                            defaultHostIp = ip;
                        }
                        if (excludeIP == null || !excludeIP.contains(ip)) {
                            hdnsIP = ip;
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(hdnsIP) && !TextUtils.isEmpty(defaultHostIp)) {
                    hdnsIP = defaultHostIp;
                }
            } catch (Throwable e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG,"error findIpByAmdc host=" + httpDns, e);
                }
                hdnsIP = "";
            }
        }

        return hdnsIP;
    }

    /**
     * Looks the domain up through system DNS, with the optional async cache used in the same way
     * as the HTTPDNS path. When no IP is found, the domain itself is returned, so callers cannot
     * tell failure apart by emptiness. Only an empty domain gives "".
     */
    public static String getIpFromSystemDnsLookup(final String orgDomain) {
        String connectinIP = "";
        if (TextUtils.isEmpty(orgDomain)) {
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG,"getIpFromSystemDnsLookup Domain is null.");
            }
            connectinIP = "";
        } else {
            if(RuntimeConfig.PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC){
                connectinIP = sLocalDomIPMap.get(orgDomain);
                if(TextUtils.isEmpty(connectinIP) || EXCLUDE_IP.contains(connectinIP)){
                    connectinIP = findIpByLDNS(orgDomain, EXCLUDE_IP);
                    if (TextUtils.isEmpty(connectinIP)) {
                        sLocalDomIPMap.remove(orgDomain);
                    } else {
                        sLocalDomIPMap.put(orgDomain, connectinIP);
                    }                    
                }else{
                    ThreadPool.execute(new Runnable() {

                        @Override
                        public void run() {
                            String tempIp = findIpByLDNS(orgDomain, EXCLUDE_IP);
                            if (TextUtils.isEmpty(tempIp)) {
                                sLocalDomIPMap.remove(orgDomain);
                            } else {
                                sLocalDomIPMap.put(orgDomain, tempIp);
                            }                    
                        }
                    });
                }                
            }else{
                connectinIP = findIpByLDNS(orgDomain, EXCLUDE_IP);
            }
            
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG,"getIpFromSystemDnsLookup default host : " + orgDomain + " ->" + connectinIP);
            }

            if (TextUtils.isEmpty(connectinIP)) {
                connectinIP = orgDomain;
            }
        }
        return connectinIP;
    }

    /**
     * Uses okhttp's Dns.SYSTEM. An unknown host or any other failure gives "". The choice rule
     * matches findIpByAmdc: the first IPv4 address not excluded, else the first IPv4 address.
     */
    private static String findIpByLDNS(final String orgDomain, HashSet<String> excludeIP) {
        String defaultHostIp = "";
        String tempIP = "";
        if(!TextUtils.isEmpty(orgDomain)) {
            try {
                List<InetAddress> ipList = Dns.SYSTEM.lookup(orgDomain);
                int s = ipList != null ? ipList.size() : 0;

                for (int i = 0; i < s; i++) {
                    InetAddress ia = ipList.get(i);
                    String ip = ia.getHostAddress();
                    if (isIPV4(ip)) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG,"getIpFromSystemDnsLookup sync local dnsIp:" + ip);
                        }
                        if (TextUtils.isEmpty(defaultHostIp)) {
                            defaultHostIp = ip;
                        }
                        if (excludeIP == null || !excludeIP.contains(ip)) {
                            tempIP = ip;
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(tempIP) && !TextUtils.isEmpty(defaultHostIp)) {
                    tempIP = defaultHostIp;
                }
            } catch (Throwable e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG,"sync SYSTEM DNS failed: fallback to local DNS: " + orgDomain, e);
                }
                tempIP = "";
            }
        }
        return tempIP;
    }

    /**
     * True for a dotted IPv4 address or an IPv6 form isIPV6 accepts. Host names, and addresses
     * carrying a port, are false.
     */
    public static boolean isIP(String addr) {
        return isIPV4(addr) || isIPV6(addr);
    }

    public static boolean isIPV4(String addr) {

        if (TextUtils.isEmpty(addr)) {
            return false;
        }
        String rexp = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}";
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(addr + ".");
        return mat.matches();
    }

    /**
     * Accepts "::", a full form of eight hex groups, or a compressed form with exactly one "::"
     * whose halves join into one to seven groups. "fe80::1" becomes "fe80:1" and passes. "::1"
     * becomes "1" and passes. Embedded IPv4 tails and zone suffixes fail.
     */
    public static boolean isIPV6(String addr) {

        if (TextUtils.isEmpty(addr)) {
            return false;
        }
        if ("::".equals(addr)) {
            return true;
        }

        String rexp = "(([\\da-fA-F]{1,4}):){8}";

        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(addr + ":");
        if (mat.matches()) {
            return true;
        }

        String[] ipAddresss = addr.split("::");
        if (ipAddresss.length != 2) {
            return false;
        }

        rexp = "(([\\da-fA-F]{1,4}):){1,7}";
        pat = Pattern.compile(rexp);

        String ipAddress = "";
        if (ipAddresss[0] != null && ipAddresss[0].length() > 0) {
            ipAddress += (ipAddresss[0] + ":");
        }
        ipAddress += ipAddresss[1];

        mat = pat.matcher(ipAddress + ":");
        return mat.matches();

    }

    /**
     * The configured value is a regular expression that must match the whole ttid. An empty
     * setting or empty ttid gives false, and a bad pattern is caught and also gives false. The two
     * methods below follow the same rule for the AMDC and local settings.
     */
    public static boolean checkNetToolHDNSByTtid() {
        boolean isMathTtid = false;
        try {
            String orangeTtid = RuntimeConfig.PROXY_NETLIB_ORIGIN_HTTPDNS_TTID;

            if (!TextUtils.isEmpty(orangeTtid)) {
                String ttId = ProxyP2pUtil.getTTid();
                if (!TextUtils.isEmpty(ttId)) {
                    if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG,"checkNetToolHDNSByTtid orangeTtid:" + orangeTtid + " ,ttid : " + ttId);
                    }

                    isMathTtid = Pattern.matches(orangeTtid, ttId);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isMathTtid;
    }

    public static boolean checkNetToolNetworkByTtid() {
        boolean isMathTtid = false;
        try {
            String orangeTtid = RuntimeConfig.PROXY_NETLIB_ORIGIN_NETWORK_TTID;
            if (!TextUtils.isEmpty(orangeTtid)) {
                String ttId = ProxyP2pUtil.getTTid();
                if (!TextUtils.isEmpty(ttId)) {
                    if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG,"checkNetToolNetworkByTtid orangeTtid:" + orangeTtid + " ,ttid : " + ttId);
                    }
                    isMathTtid = Pattern.matches(orangeTtid, ttId);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isMathTtid;
    }

    public static boolean checkNetToolLocalByTtid() {
        boolean isMathTtid = false;
        try {
            String orangeTtid = RuntimeConfig.PROXY_NETLIB_ORIGIN_LOCAL_TTID;
            if (!TextUtils.isEmpty(orangeTtid)) {
                String ttId = ProxyP2pUtil.getTTid();
                if (!TextUtils.isEmpty(ttId)) {
                    if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG,"checkNetToolLocalByTtid orangeTtid:" + orangeTtid + " ,ttid : " + ttId);
                    }
                    isMathTtid = Pattern.matches(orangeTtid, ttId);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isMathTtid;
    }

    /**
     * Debug CDN IPs handed out in turn: taken from the unused list and moved to the used list,
     * which refills the unused list once it runs dry.
     */
    public static ArrayList<String> DEBUG_CATON_IP_UNUSED = new ArrayList<>();
    public static ArrayList<String> DEBUG_CATON_IP_USED = new ArrayList<>();

    public static String getDebugCatonIPFromCationList() {
        String debug_cdn_ip_caton = "";
        if (ProxyInnerConfig.isDebugCdnIp()) {
            debug_cdn_ip_caton = getDebugCatonIP();
            sIP = debug_cdn_ip_caton;
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG,"debug_cdn_ip_caton, getDebugCatonIP Local IP>>>:" + debug_cdn_ip_caton);
            }
        }
        return debug_cdn_ip_caton;
    }

    /**
     * Round robin over the debug list. With [A,B], calls return A, B, then A again after the
     * refill. "" is returned when debugging is off or no IPs were loaded.
     */
    public static String getDebugCatonIP() {
        String debugCatonIp = "";
        if (ProxyInnerConfig.isDebugCdnIp()) {
            if (DEBUG_CATON_IP_UNUSED.size() <= 0 && DEBUG_CATON_IP_USED.size() > 0) {
                DEBUG_CATON_IP_UNUSED.addAll(DEBUG_CATON_IP_USED);
                DEBUG_CATON_IP_USED.clear();
            }
            if (DEBUG_CATON_IP_UNUSED.size() > 0) {
                debugCatonIp = DEBUG_CATON_IP_UNUSED.remove(0);
                if (!DEBUG_CATON_IP_USED.contains(debugCatonIp)) {
                    DEBUG_CATON_IP_USED.add(debugCatonIp);
                }
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG,"getDebugCatonIP debugCatonIp " + debugCatonIp + " ,UNUSED size : " + DEBUG_CATON_IP_UNUSED.size() + " ,DEBUG_CATON_IP_UNUSED :  "
                        + P2PProxyCacheUtils.getArrayListContent(DEBUG_CATON_IP_UNUSED) + " ,USED size : " + DEBUG_CATON_IP_USED.size()
                        + " DEBUG_CATON_IP_USED : " + P2PProxyCacheUtils.getArrayListContent(DEBUG_CATON_IP_USED));
            }
        }
        return debugCatonIp;
    }

    /**
     * Loads the debug IP list from a file on external storage, only while debugging is on and the
     * unused list is empty, so repeated calls do not add duplicates.
     */
    public static void readDebugCatonIPListFromFile() {

        if (ProxyInnerConfig.isDebugCdnIp() && DEBUG_CATON_IP_UNUSED.isEmpty()) {
            ArrayList<String> fileContent = P2PProxyCacheUtils.getFileContentByPath("/sdcard/caton_ip_debug.cfg");
            DEBUG_CATON_IP_UNUSED.addAll(fileContent);
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG,"readDebugCatonIPListFromFile init ip  list :  " + P2PProxyCacheUtils.getArrayListContent(DEBUG_CATON_IP_UNUSED));
            }

        }

    }

    /**
     * Decompresses only when contentEncoding is exactly "gzip" and data exists; other encodings
     * are decoded as raw text. apacheHttpType names the charset for the String constructor. Null
     * data gives "". A corrupt gzip stream throws IOException to the caller.
     */
    public static String tryunzipHttpResponse(String contentEncoding, byte[] originalData, String apacheHttpType) throws IOException
    {
        String response = null;
        if (!TextUtils.isEmpty(contentEncoding) &&TextUtils.equals(contentEncoding, "gzip") && originalData != null)
        {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(originalData));
            try
            {
                int count;
                final byte buffer[] = new byte[1024];
                while ((count = gzipInputStream.read(buffer)) != -1)
                {
                    byteArrayOutputStream.write(buffer, 0, count);
                }
                response = new String(byteArrayOutputStream.toByteArray(),apacheHttpType);
            }
            finally
            {
                byteArrayOutputStream.close();
                gzipInputStream.close();
            }
        }
        else if (originalData != null)
        {
            response = new String(originalData, apacheHttpType);
        }
        else
        {
            response = "";
        }
        return response;
    }   
    
    /**
     * Returns [Content-MD5, ETag] for a TS segment, with the MD5 trimmed and quotes stripped from
     * the ETag. An ETag of "\"abc123\"" becomes abc123. Header keys are looked up with exact case.
     * When the flag is off or the URL is empty, both elements are null. Without supplied headers,
     * a no-cache GET is sent and always closed afterwards.
     */
    public static String [] getStaticsTsMD5ValueWithETag(String url, HttpNetTool.SRC_TYPE fromYouku, Map<String , String > responseHeader)
    {
        String md5l = "";
        String etag = "";
        String [] ret = new String[2];
        
        if (RuntimeConfig.PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO)
        {
            if (null != responseHeader)
            {
                String responseMd5 = responseHeader.get("Content-MD5");
                if (!TextUtils.isEmpty(responseMd5))
                {
                    md5l = responseMd5;
                }
                String etagReserved = responseHeader.get("ETag");
                if (!TextUtils.isEmpty(etagReserved))
                {
                    etag = etagReserved;
                }
            }
            else
            {
                HttpWrapper connXML = null;            
                Map<String, String> headerMap = new HashMap<String, String>();
                
                headerMap.put("Cache-Control", "no-cache,no-store");
                headerMap.put("Pragma", "no-cache");
                headerMap.put("Connection", "close");
                
                
                try
                {
                    if (TextUtils.isEmpty(url))
                    {
                        if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD())
                        {
                            PLg.i(TAG,"getStaticsTsMD5Value url is empty.");                    
                        }
                        return ret;
                    }
                    
                    // A null listener means tryIndex 0, so this fetch follows the full
                    // three-attempt retry plan of sendHttpRequest.
                    connXML = sendHttpRequest(url, headerMap, null, fromYouku);                    
                    
                    if (connIsSuccessful(connXML))
                    {
                        HashMap<String, String> responseHeaderMap = new HashMap<String, String>();
                        
                        ProxyUtils.convertHeaderInfo(responseHeaderMap, getConnHeadFields(connXML), false);                                  
                        
                        String responseMd5 = responseHeaderMap.get("Content-MD5");
                        if (!TextUtils.isEmpty(responseMd5))
                        {
                            md5l = responseMd5;
                        }
                        String etagReserved = responseHeaderMap.get("ETag");
                        if (!TextUtils.isEmpty(etagReserved))
                        {
                            etag = etagReserved;
                        }
                    }
                    
                }
                catch (Exception e)
                {
                    if (ShuttleLog.isPrintD())
                    {
                        PLg.i(TAG,"error getStaticsTsMD5ValueWithETag", e);                    
                    }
                }           
                finally
                {
                    HttpNetTool.cancel(connXML);
                }
            }
            
            String contentMD5 = "";
            if (!TextUtils.isEmpty(md5l))
            {
                contentMD5 = md5l.trim();
            }
            
            String noticeValue = "";
            if (!TextUtils.isEmpty(etag))
            {
                noticeValue = etag.replaceAll("\"", "");
            }
            
            if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD())
            {
                PLg.i(TAG,"getStaticsTsMD5Value contentMD5 : " + contentMD5 + " ,ETag : " + noticeValue);                    
            }                
            ret[0] = contentMD5;
            ret[1] = noticeValue;
        }
        return ret;
    }
    /**
     * Hands out the live exclusion set; changes made by the caller affect every resolver in this
     * class.
     */
    public static HashSet<String>  getNetIpDiagnostics() {
        return EXCLUDE_IP;
    }
}
