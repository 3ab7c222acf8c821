/*
 * Singleton entry point for HTTP-based DNS lookups, built on shared argument, cache-table and
 * network singletons plus its own task pool. setHttpDnsContext must succeed first: until
 * contextGloabl is set, request tasks are dropped. setHosts adds hosts to the cache and queues a
 * query. getIpByHttpDns reads the cache; on a miss it queues a query, and once the TTL has passed
 * it queues a refresh. setHttpDnsContext and the host and lookup methods start a background thread
 * that reports the device if it has not been reported yet.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HttpDns {
    private Context contextGloabl = null;
    /**
     * Held only during the one-time context setup; the other methods read contextGloabl without
     * taking it.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private HttpDnsArgs serverArgs = null;
    private HttpDnsCacheTable cacheTable = null;
    private NetworkManager networkManager = null;
    private TaskThreadPool threadPool = null;
    private HttpDns(){
        serverArgs = HttpDnsArgs.getInstance();
        cacheTable = HttpDnsCacheTable.getInstance();
        networkManager = NetworkManager.getInstance();
        threadPool = new TaskThreadPool();
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, with class
     * initialisation giving thread safety.
     */
    private static class Singleton{
        static HttpDns instance = new HttpDns();
    }

    public static HttpDns getInstance(){
        return Singleton.instance;
    }


    public void setHttpDnsContext(final Context context) {
        if (context ==null) {
            throw new IllegalArgumentException("Context == null");
        }
        // tryLock does not wait, so a caller racing another setup returns at once and does
        // nothing.
        if (lock.writeLock().tryLock()) {
            try {
                // A return here still runs the finally block, so the report thread starts and the
                // lock is released.
                if (contextGloabl != null) {
                    return;
                }
            serverArgs.setApplicationName(context);
            networkManager.setNetworkContext(context);
            HttpDnsTools.storageHandler(ThreadType.HTTPDNSFILE_READ, context);
                // Assigned after the setup steps, so if one of them throws, the field stays null
                // and a later call can retry.
                contextGloabl = context;
            }finally {
                if (contextGloabl != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!HttpDnsReport.isDeviceReported()) {
                                HttpDnsReport.report(contextGloabl);
                            }
                        }
                    }).start();
                }
                lock.writeLock().unlock();
            }
        }

    }

    public synchronized void enableHttpdnsLog(boolean enablelog) {
        HttpDnsLog.enableLog(enablelog);
    }

    //设置多个host做解析服务
    public void setHosts(ArrayList<String> hostslist) {

        if (contextGloabl != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!HttpDnsReport.isDeviceReported()) {
                        HttpDnsReport.report(contextGloabl);
                    }
                }
            }).start();
        }
        // The report thread has already started, so even a call rejected here can trigger the
        // device report.
        if (!serverArgs.canClientService() || null== hostslist || 0 == hostslist.size())
        {
            return ;
        }

        // addHosts returns how many hosts were new; re-adding known hosts queues no network task.
        int addNum = cacheTable.addHosts(hostslist);
        if (addNum > 0) {
            HttpDnsLog.Logd("httpdns", "httpdns1 it has host to check "+addNum);
            httpDnsRequest(ThreadType.HTTPDNSREQUEST_INIT);
        }
    }

    //单个host
    private void setHost(final String hostname) {
        if (contextGloabl !=null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!HttpDnsReport.isDeviceReported()) {
                        HttpDnsReport.report(contextGloabl);
                    }
                }
            }).start();
        }
        if (!serverArgs.canClientService() || HttpDnsTools.IsLogicIP(hostname)) {
            return ;
        }

        // Short-circuit: clearFailCount runs only when the host was already known, and its true
        // result also forces a fresh query.
        if (cacheTable.addHost(hostname)||serverArgs.clearFailCount()) {
            HttpDnsLog.Logd("httpdns", "add no init host to query!" + hostname);
            httpDnsRequest(ThreadType.HTTPDNSREQUEST_NEWADD);
        }
    }

    //向线程池提交httpdns请求任务
    public void httpDnsRequest(ThreadType httpDnsType) {

        if (!serverArgs.canClientService()) {
            return;
        }

        // Requests made before setHttpDnsContext are logged and lost, not queued for later.
        if (contextGloabl == null) {
            HttpDnsLog.Loge("httpdns", "context null return,request type:" + httpDnsType);
            return;
        }

       threadPool.addTaskToPool(httpDnsType);
    }

    public String getIpByHttpDns(String host){
        if (contextGloabl != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!HttpDnsReport.isDeviceReported()) {
                        HttpDnsReport.report(contextGloabl);
                    }
                }
            }).start();
        }
        // getOriginByHttpDns starts its own report thread too, so one lookup can spawn two.
        HttpDnsOrigin origin = getOriginByHttpDns(host);
        if (origin == null || origin.getOriginIP() == null) {
            return null;
        }else {
            return origin.getOriginIP();
        }
    }

    //根据被设置的hosts来直接返回本地的解析结果
    private HttpDnsOrigin getOriginByHttpDns(String host){
        if (contextGloabl != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!HttpDnsReport.isDeviceReported()) {
                        HttpDnsReport.report(contextGloabl);
                    }
                }
            }).start();
        }
        if (!serverArgs.canClientService()) {
            return null;
        }
        HttpDnsOrigin origin = cacheTable.getHttpDnsOrigin(host);

        if (origin == null) {
            HttpDnsLog.Loge("httpdns", "getOriginByHttpDns :host " + host + " origin null");
            // A cache miss returns null now but queues an async query, so a later call for the
            // same host may get an IP.
            setHost(host);
            return null;
        }
        else {
            long timebegin = HttpDnsTools.currentTimeMillis();
            // The TTL is an absolute time in ms. With a TTL of 10,000 and a current time of
            // 10,500, the stale entry is still returned unless resultTimeoutLimit is at most 500.
            if (timebegin >=  origin.getOriginTTL())
            {
                HttpDnsArgs HDAI = HttpDnsArgs.getInstance();
                // The flag lets a single TIMEOUT request go out while it stays set, not one per
                // expired lookup.
                if(HDAI.getDomainTimeoutFlags() == false)
                {
                    HDAI.setDomainTimeoutFlags(true);//开始local请求更新结果
                    httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
                }
                if (timebegin >= origin.getOriginTTL() + HttpDnsArgs.resultTimeoutLimit) {
                    origin = null;
                }
            }

            if (origin == null || origin.getOriginIP()==null) {
                HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host+" ip null");
            }
            else
            {
                HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + origin
                        .toString());
            }

        }

        return origin;

    }

    public void setApplicationNameVersion(String applicationNameVersion) {
        HttpDnsArgs.getInstance().setApplicationNameVersion
                (applicationNameVersion);
    }

    /**
     * This is a static flag on HttpDnsArgs, so it can be set before getInstance is ever called.
     */
    public static void turnOnPersistenceStorage() {
        HttpDnsArgs.isPersistenceStorage
                .set(true);
    }
}
