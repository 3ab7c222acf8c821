/*
 * Runs the client side of the UDP proxy exchange and fetches an IP list over HTTP. fetchAwsIp runs
 * on its own thread and tries three URLs in turn. Each attempt gets one backup-host retry inside
 * fetchIpByUrl, and the first non-empty body goes to an IpUpdateCallback. sendBindingRequest sends
 * a coded STUN binding request from StunConfig's local port. The three send*Request methods send
 * XorBase64Codec-coded JSON to the proxy from that same port, once StunConfig holds a proxy
 * address and the responded flag. The lock, cache, pending-value and timestamp maps are shared and
 * keyed by string; callers do the storing and waiting.
 */
package tv.fun.com.funnet.stun;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fun.com.funnet.aws.BackUpHostUrl;
import tv.fun.com.funnet.aws.IpUpdateCallback;
import tv.fun.com.funnet.util.HttpClient2;
import tv.fun.com.funnet.util.IpListUrls;
import tv.fun.com.funnet.util.XorBase64Codec;
import tv.fun.com.funnet.proxy.ProxyHost;

public class ProxyManager {

    /**
     * Used only as the connect and read timeouts of the backup-host request in fetchIpByUrl; the
     * first direct request uses whatever HttpClient2.getJson applies.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 5000;
    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static ProxyManager instance = null;
    /**
     * Holds the thread started by the latest startPolling call, so the next call can interrupt it
     * before replacing it.
     */
    private PollingThread pollThread = null;
    //申请次数
    public AtomicInteger attemptCount = new AtomicInteger(0);
    //挂起的锁
    private ConcurrentHashMap<String,Object> pendingLocks = new ConcurrentHashMap<>();
    //接口请求返回缓存
    private ConcurrentHashMap<String,String> cache = new ConcurrentHashMap<>();
    //接口请求时间戳
    private ConcurrentHashMap<String,Long> timestamps = new ConcurrentHashMap<>();
    //挂起的值
    private ConcurrentHashMap<String,String> pendingValues = new ConcurrentHashMap<>();

    private ProxyManager(){

    }

    public static ProxyManager getInstance(){
        if(instance == null){
            instance = new ProxyManager();
        }
        return instance;
    }

    /**
     * When ProxyHost reports the proxy as enabled, this returns at once and starts no thread.
     * Otherwise the work runs off the caller's thread and reports only through the callback.
     */
    public void fetchAwsIp(final String url) {
        if(!ProxyHost.getProxyEnabled()){
        new Thread(new Runnable() {

            /**
             * 依次通过多个url获取ip
             */
            @Override
            public void run() {

                try {
                    // A new callback is built for every fetch, so results from overlapping fetches
                    // are parsed independently.
                    IpUpdateCallback mIpUpdateCallback = new IpUpdateCallback(true);

                    String awsUrl = IpListUrls.getStaticIpsHttpUrl(url);
                    Log.d("Proxy", "" + awsUrl);
                    // The first non-empty body wins and is parsed together with the URL that
                    // produced it. Later URLs are tried only when fetchIpByUrl returned null or an
                    // empty string.
                    String etcJson = fetchIpByUrl(awsUrl);
                    if (!TextUtils.isEmpty(etcJson)) {
                        mIpUpdateCallback.parseIpResponse(awsUrl, etcJson);
                        return;
                    }
                    // Second candidate, reached only when the static HTTP URL and its backup both
                    // failed.
                    awsUrl = IpListUrls.getDataPostUrl(url);

                    Log.d("Proxy", "" + awsUrl);
                    etcJson = fetchIpByUrl(awsUrl);
                    if (!TextUtils.isEmpty(etcJson)) {
                        mIpUpdateCallback.parseIpResponse(awsUrl, etcJson);
                        return;
                    }
                    // The HTTPS variant is the last resort before failure is reported.
                    awsUrl = IpListUrls.getStaticIpsHttpsUrl(url);
                    Log.d("Proxy", "getAwsIpHttpsUrl, url:" + awsUrl);
                    etcJson = fetchIpByUrl(awsUrl);
                    if (!TextUtils.isEmpty(etcJson)) {
                        mIpUpdateCallback.parseIpResponse(awsUrl, etcJson);
                        return;
                    }
                    // Reached only when all three URLs, including their backup attempts, came back
                    // empty.
                    mIpUpdateCallback.onRequestFailed("load etc error");
                } catch (Exception e) {
                    // Exceptions thrown while building URLs or parsing a response end the thread
                    // after logging. In that case onRequestFailed is not called.
                    Log.e("Proxy", "load josn error", e);
                }

            }
        }).start();
        }
    }

    /**
     * Returns a non-empty body or null, and never an empty string. A failed or empty direct
     * request falls through to a single backup URL.
     */
    private String fetchIpByUrl(String url) {
        String etcJson = null;
        try {
            etcJson = HttpClient2.getJson(url);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (TextUtils.isEmpty(etcJson)) {
            //http访问失败
            String[] backUpIps = BackUpHostUrl.getBackUpIps(15);
            // Only the first URL of the backup list is tried; the same index argument goes to both
            // BackUpHostUrl calls. A null list means no backup is available, so the method returns
            // null.
            List<String> backupUrls = BackUpHostUrl.buildBackUpUrlListByIndex(backUpIps, url, 15);
            if (backupUrls == null) {
                return null;
            }
            try {
                // Both the original URL and the backup URL are passed. Any exception is printed
                // and treated like an empty body.
                etcJson = HttpClient2.getJsonViaBackupUrl(url,  backupUrls.get(0),CONNECTION_TIMEOUT, READ_TIMEOUT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(etcJson)) {
                return null;
            }
        }
        return etcJson;
    }

    /**
     * Interrupting only signals the old thread to stop. The reference is then dropped and a fresh
     * PollingThread is started, so this manager tracks at most one polling thread.
     */
    public void startPolling(){
        //结束上一个
        if(pollThread !=null){
            pollThread.interrupt();
            pollThread = null;
        }
        pollThread = new PollingThread();
        pollThread.start();
    }

    public void sendBindingRequest(){
        // A binding request is sent only after the network check has run, and while STUN has not
        // succeeded and no proxy IP is known yet.
        if(StunConfig.isStunSuccess() || !TextUtils.isEmpty(StunConfig.getProxyIp()) || !StunConfig.isNetworkChecked()) return;
        if(attemptCount.getAndIncrement() > 20) return;
        DatagramSocket socket = null;
        try
        {
            int natType = StunConfig.getNatType();
            //绑定本机端口
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            // While localPort is still -1 (its default, or after reset), building this address
            // throws. The catch below prints the exception and nothing is sent.
            SocketAddress localSocketAddress= new InetSocketAddress(StunConfig.getLocalPort());
            socket.bind(localSocketAddress);
            InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(StunConfig.getStunServer()), StunConfig.getStunServerPort());
            //消息体
            StunMessage stunMessage = new StunMessage(7, natType, attemptCount.incrementAndGet());
            byte[] msg = stunMessage.encode();
            DatagramPacket packet = new DatagramPacket(msg, msg.length, socketAddress);
            //发送给服务端
            socket.send(packet);

            Log.d("Proxy", "connectPorxyServer: Binding Request sent." + attemptCount);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The socket is closed right after sending. No reply is read here, and any answer has
            // to be received elsewhere on the reused port.
            if (socket != null)
            {
                socket.close();
            }
        }
    }

    /**
     * Needs a non-empty url, a known proxy IP and the responded flag, and is skipped once STUN has
     * succeeded. The packet is type 140 JSON with url and params.
     */
    public void sendRequestWithParams(String url,String params){
        if(TextUtils.isEmpty(url)){
            Log.e("Proxy","url is empty");
            return;
        }
        if(TextUtils.isEmpty(StunConfig.getProxyIp())){
            Log.e("Proxy","proxyIp is empty");
            return;
        }
        if(StunConfig.isStunSuccess() || !StunConfig.isResponded()) return;
        //移除挂起的值
        removePendingValue(url);
        //stun回应结束，向服务端发送消息
        DatagramSocket socket = null;
        try
        {
            //绑定本机端口
            Log.d("Proxy","local port:"+StunConfig.getLocalPort()+", proxyIp:"+StunConfig.getProxyIp()+", porxyport:"+ StunConfig.getProxyPort());
            // Binds the same local port the binding request used, with reuse enabled so that
            // another socket on that port does not block the bind.
            socket = new DatagramSocket(null);
            //使其他应用程序能够重复使用socket的绑定端口
            socket.setReuseAddress(true);
            SocketAddress localSocketAddress= new InetSocketAddress(StunConfig.getLocalPort());
            socket.bind(localSocketAddress);

            InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(StunConfig.getProxyIp()), StunConfig.getProxyPort());

            //消息体
            //{"type":140,"url":url,"params":params}
            String jsonString = buildParamJson(url,params,140);
            // The JSON is coded with XorBase64Codec and turned into bytes with the platform
            // default charset.
            byte[] msg = XorBase64Codec.encode(new StringBuffer(jsonString), "").getBytes();
            DatagramPacket packet = new DatagramPacket(msg, msg.length, socketAddress);
            //发送给服务端
            socket.send(packet);

            Log.d("Proxy", "request: Binding Request sent.");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (socket != null)
            {
                socket.close();
            }
        }
    }

    /**
     * Same checks and send path as sendRequestWithParams, but the type 140 JSON carries only type
     * and url.
     */
    public void sendUrlRequest(String url){
        if(TextUtils.isEmpty(url)){
            Log.e("Proxy","url is empty");
            return;
        }
        if(TextUtils.isEmpty(StunConfig.getProxyIp())){
            Log.e("Proxy","proxyIp is empty");
            return;
        }
        if(StunConfig.isStunSuccess() || !StunConfig.isResponded()) return;
        //移除挂起的值
        removePendingValue(url);
        //stun回应结束，向服务端发送消息
        DatagramSocket socket = null;
        try
        {
            //绑定本机端口
            Log.d("Proxy","local port:"+StunConfig.getLocalPort()+", proxyIp:"+StunConfig.getProxyIp()+", porxyport:"+ StunConfig.getProxyPort());
            socket = new DatagramSocket(null);
            //使其他应用程序能够重复使用socket的绑定端口
            socket.setReuseAddress(true);
            SocketAddress localSocketAddress= new InetSocketAddress(StunConfig.getLocalPort());
            socket.bind(localSocketAddress);

            InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(StunConfig.getProxyIp()), StunConfig.getProxyPort());

            //消息体
            //{"type":140,"url":url}
            String jsonString = buildUrlJson(url,140);
            byte[] msg = XorBase64Codec.encode(new StringBuffer(jsonString), "").getBytes();
            DatagramPacket packet = new DatagramPacket(msg, msg.length, socketAddress);
            //发送给服务端
            socket.send(packet);

            Log.d("Proxy", "request: Binding Request sent.");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (socket != null)
            {
                socket.close();
            }
        }
    }

    /**
     * Yields a JSON object with only the type and url keys, e.g. {"type":140,"url":…}.
     */
    private String buildUrlJson(String url, int type) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type",type);
        jsonObject.put("url",url);
        return jsonObject.toJSONString();
    }

    /**
     * Same checks and send path as the other proxy senders, but with type 160 and a null params
     * value.
     */
    public void sendNoParamRequest(String url) {
        if(TextUtils.isEmpty(url)){
            Log.e("Proxy","url is empty");
            return;
        }
        if(TextUtils.isEmpty(StunConfig.getProxyIp())){
            Log.e("Proxy","proxyIp is empty");
            return;
        }
        if(StunConfig.isStunSuccess() || !StunConfig.isResponded()) return;
        //移除挂起的值
        removePendingValue(url);
        //stun回应结束，向服务端发送消息
        DatagramSocket socket = null;
        try
        {
            //绑定本机端口
            Log.d("Proxy","local port:"+StunConfig.getLocalPort()+", proxyIp:"+StunConfig.getProxyIp()+", porxyport:"+ StunConfig.getProxyPort());
            socket = new DatagramSocket(null);
            //使其他应用程序能够重复使用socket的绑定端口
            socket.setReuseAddress(true);
            SocketAddress localSocketAddress= new InetSocketAddress(StunConfig.getLocalPort());
            socket.bind(localSocketAddress);

            InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(StunConfig.getProxyIp()), StunConfig.getProxyPort());

            //消息体，type为160，不带params
            String jsonString = buildParamJson(url,null,160);
            byte[] msg = XorBase64Codec.encode(new StringBuffer(jsonString), "").getBytes();
            DatagramPacket packet = new DatagramPacket(msg, msg.length, socketAddress);
            //发送给服务端
            socket.send(packet);

            Log.d("Proxy", "request: Binding Request sent.");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (socket != null)
            {
                socket.close();
            }
        }
    }

    /**
     * Shared by the type 140 and type 160 senders; params is put into the object even when null.
     */
    private String buildParamJson(String url, String params,int type) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type",type);
        jsonObject.put("url",url);
        jsonObject.put("params",params);
        return jsonObject.toJSONString();
    }

    /**释放锁**/
    public void releaseLock(String key){
        // Does nothing when no lock was registered for the key. notify is called inside
        // synchronized because it requires holding the monitor, and it wakes at most one thread
        // waiting on that object. The entry is removed afterwards, so a second release for the key
        // is a no-op.
        Object lock = pendingLocks.get(key);
        if(lock != null){
            synchronized (lock) {
                try{
                    lock.notify();
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
            pendingLocks.remove(key);
            Log.d("Proxy","releaseLock");
        }
    }
    public void putLock(String key,Object lock) {
        // A second put under the same key replaces the earlier object, which then can no longer be
        // notified through releaseLock.
        pendingLocks.put(key,lock);
    }

    //缓存取数据
    public String getCache(String key) {
        // Returns null for a key that was never stored.
        return cache.get(key);
    }
    public void putCache(String key,String value){
        // Null or empty keys are ignored. A null value makes ConcurrentHashMap throw
        // NullPointerException.
        if(TextUtils.isEmpty(key)) return;
        cache.put(key,value);
    }

    //挂起的值
    public String getPendingValue(String key) {
        // Returns null for an absent key, including right after a send*Request call removed the
        // url's earlier value.
        return pendingValues.get(key);
    }
    public void putPendingValue(String key,String value){
        // ConcurrentHashMap rejects null keys or values with NullPointerException.
        pendingValues.put(key,value);
    }
    public void removePendingValue(String key){
        pendingValues.remove(key);
    }

    //记录时间戳
    public void recordTimestamp(String key,int ttl){
        // Stores the current epoch milliseconds under key_ttl, e.g. "abc" with ttl 60 becomes
        // "abc_60". The same key with different ttl values therefore keeps separate entries.
        if(TextUtils.isEmpty(key)) return;
        StringBuffer timeKey = new StringBuffer(key)
                .append("_")
                .append(ttl);
        timestamps.put(timeKey.toString(),System.currentTimeMillis());
    }
    public ConcurrentHashMap<String,Long> getTimestamps() {
        // Returns the live map, so callers that change it change this manager's timestamps.
        return timestamps;
    }

    public void clearTimestamps(){
        // Removes every recorded timestamp; the cache and pending maps are left untouched.
        timestamps.clear();
    }

}
