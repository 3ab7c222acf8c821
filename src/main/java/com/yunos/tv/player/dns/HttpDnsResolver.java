/*
 * Resolves host names for OkHttp through a chain of sources. The constructor configures the shared
 * HttpDns client with hosts to pre-resolve and with persistent storage. lookup() tries, in order,
 * an IP literal, a debug host override, HTTP DNS, a second resolver step switched by
 * isOkhttpNeedNetworkDns, and finally OkHttp's system DNS, stopping at the first source that
 * yields an address. CloudPlayerConfig flags, read on every lookup, switch the middle steps on or
 * off.
 */
package com.yunos.tv.player.dns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.strategy.b;

import com.zenrelin.httpdns.HttpDns;
import com.zenrelin.httpdns.HttpDnsLog;
import com.yunos.tv.common.utils.HostIpLookup;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.log.SLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {

    protected final String logTag = "HDNS";

    protected final HttpDns httpDns;

    protected boolean debugDnsEnabled = false;

    /**
     * Debug host-to-IP overrides, consulted only when debugDnsEnabled is set; this class never
     * writes to it.
     */
    public static Map<String, String> hostIpCache = new HashMap<>();

    public HttpDnsResolver(Context ctx, boolean openLog) {
        httpDns = HttpDns.getInstance();
        httpDns.enableHttpdnsLog(openLog);
        ArrayList<String> testHosts = new ArrayList<>(); //可缓存预热的host列表
        testHosts.addAll(Arrays.asList(getHosts()));
        httpDns.setHosts(testHosts);
        httpDns.setHttpDnsContext(ctx.getApplicationContext());
        HttpDns.turnOnPersistenceStorage();

        // Read once at construction; changing the property later does not affect an existing
        // resolver.
        debugDnsEnabled = DebugConfig.getBooleanProperty("debug.ottsdk.dns_host", false);
    }

    protected String[] getHosts() {
        return new String[]{
                "media.provider-a.example",
                "web.provider-b.example",
                "pictures.provider-a.example",

                "service.node1.partner-c.example",
                "service.video-d.example",
                "service.node2.partner-e.example",

                "edge.node1.partner-c.example",
                "edge.node2.partner-e.example",

                "edge-list.node1.partner-c.example",
                "edge-list.node2.partner-e.example",
                "list-a.video-d.example",
                "list.node1.partner-c.example",
                "list.node2.partner-e.example",

                "edge-list-premium.node1.partner-c.example",
                "edge-list-premium.node2.partner-e.example",

                "gateway.mobile.node2.partner-e.example",

                "origin.node2.partner-e.example",
                "origin.node1.partner-c.example",

                "edge-backup.node1.partner-c.example",
                "edge-list-backup.node1.partner-c.example",

                "edge-backup.node2.partner-e.example",
                "edge-list-backup.node2.partner-e.example",

                "list.video-d.example"
        };
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        SLog.d(logTag, "lookup() called with: hostname = [" + hostname + "]");
        // An empty name returns null rather than throwing UnknownHostException.
        if (TextUtils.isEmpty(hostname)) {
            return null;
        }

        List<InetAddress> addressList = null;
        // 先判定是不是IP 地址段, 如果是, 直接用IP.
        boolean needDns = CloudPlayerConfig.getInstance().isOkhttpIpNeedDns();
        if (isIpAddress(hostname) && !needDns) {
            SLog.i(logTag, "IP DNS Success:  " + hostname + " -> " + hostname);
            addressList = new ArrayList<>();

            addressList.add(InetAddress.getByName(hostname));
            return addressList;
        }

        String hostIp = "";
        // The override comes from the cache when present, else from HostIpLookup; an empty result
        // falls through to the normal chain.
        if (debugDnsEnabled && !TextUtils.isEmpty(hostname)) {
            if (HttpDnsResolver.hostIpCache.containsKey(hostname)) {
                hostIp = HttpDnsResolver.hostIpCache.get(hostname);
            } else {
                hostIp = HostIpLookup.lookup(hostname);
            }
            if (!TextUtils.isEmpty(hostIp)) {
                Log.i(logTag, hostname + " host=" + hostIp);
                addressList = new ArrayList<>();
                addressList.add(InetAddress.getByName(hostIp));
                return addressList;
            }
        }

        boolean isOkhttpNeedHttpDns = CloudPlayerConfig.getInstance().isOkhttpNeedHttpDns();
        boolean isOkhttpNeedNetworkDns = CloudPlayerConfig.getInstance().isOkhttpNeedNetworkDns();

        // 先进行http dns查询
        if (TextUtils.isEmpty(hostIp) && isOkhttpNeedHttpDns) {
            hostIp = httpDns.getIpByHttpDns(hostname);
            SLog.i(logTag, "HTTP DNS Success:  " + hostname + " -> " + hostIp);
        }

        // http dns查询失败，再进行网络dns查询
        if (TextUtils.isEmpty(hostIp) && isOkhttpNeedNetworkDns) {
            hostIp = b.b(hostname);
            SLog.i(logTag, "NETWORK DNS Success:  " + hostname + " -> " + hostIp);
        }

        // A resolved IP yields a single-address list, and the HttpDns log switch follows whether
        // VERBOSE logging is enabled for the HDNS tag.
        if (hostIp != null && !TextUtils.isEmpty(hostIp)) {
            addressList = new ArrayList<>();
            addressList.add(InetAddress.getByName(hostIp));

            //开关HttpDns日志打印
            if (Log.isLoggable(logTag, Log.VERBOSE)) {
                HttpDnsLog.enableLog(true);
            } else {
                HttpDnsLog.enableLog(false);
            }
        } else {
            // 兜底使用系统dns查询
            try {
                addressList = Dns.SYSTEM.lookup(hostname);
                SLog.e(logTag, "HTTP DNS failed: fallback to local DNS: " + hostname + " -> " + addressList);
            } catch (SecurityException e) {
                SLog.e(logTag, "SYSTEM DNS failed: fallback to local DNS: " + hostname, e);
                throw new UnknownHostException(hostname);
            }
        }
        return addressList;
    }

    /**
     * Checks if the input string is an ipAddress.
     */
    private boolean isIpAddress(String hostname) {
        // IPv4 is matched by appending a dot and requiring exactly four octet-dot groups, each 0
        // to 255: "192.168.1.10." matches, "256.1.1.1." does not.
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }

        // ipV4Address计算
        boolean flag = false;
        String regexIpv4 = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}";

        Pattern ipModel = Pattern.compile(regexIpv4);
        flag = ipModel.matcher(hostname + ".").matches();
        if (flag) {
            return true;
        }

        //ipV6 计算
        if ("::".equals(hostname)) {
            return true;
        }
        String regexIpv61 = "(([\\da-fA-F]{1,4}):){8}";
        Pattern ipV61Model = Pattern.compile(regexIpv61);
        flag = ipV61Model.matcher(hostname + ":").matches();
        if (flag) {
            return true;
        }

        String[] address = hostname.split("::");
        if (address.length == 2) {
            String part1 = address[0];
            if (part1 != null && part1.length() > 0) {
                part1 += ":";
            }

            String model = part1 + address[1];
            String regexIpv62 = "(([\\da-fA-F]{1,4}):){1,7}";
            Pattern ipV62Model = Pattern.compile(regexIpv62);
            flag = ipV62Model.matcher(model + ":").matches();
            return flag;
        } else {
            return false;
        }
    }
}
