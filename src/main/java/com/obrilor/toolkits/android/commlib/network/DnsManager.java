/*
 * Keeps a process-wide table mapping hostnames to fixed IPv4 addresses and exposes it as an OkHttp
 * Dns that falls back to system resolution. The table lives in a HostMapCache that getDns or
 * refresh loads lazily from an encrypted local file. refresh also downloads a fresh table as JSON
 * from a server when the cached one is missing or expired, then saves it. Every access to the
 * shared cache field holds the instance lock, so a refresh in progress, including its network
 * request, blocks getDns, lookupHosts and clearCache until it finishes.
 */
package com.obrilor.toolkits.android.commlib.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import okhttp3.Dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 域名解析表
 */
public final class DnsManager
{
    /**
     * 单例
     */
    private static DnsManager instance = null;

    /**
     * 获取单例
     * @return 返回单例
     */
    public static DnsManager getInstance()
    {
        // Locking the class stops two threads calling at once from each creating an instance.
        synchronized (DnsManager.class)
        {
            if (instance == null)
            {
                instance = new DnsManager();
            }
        }

        return instance;
    }

    /**
     * Null until getDns or refresh loads it, and null again after clearCache or after a save that
     * failed inside refresh.
     */
    @Nullable
    private HostMapCache cache = null;

    /**
     * 获取 Dns 实例。
     * <p>
     *     如果本地缓存文件存在并读取成功，本地 Map 实例与其绑定；否则需要执行 {@link #refresh}。
     * @return 返回 Dns 实例。如果本地缓存文件不存在或读取失败，返回null。
     */
    @Nullable
    public Dns getDns(Context context)
    {
        synchronized (this)
        {
            if (cache == null)
            {
                // Loading is attempted whenever the cache is null; if the file is missing or
                // unreadable, the cache stays null and the next call tries again.
                cache = HostMapCache.load(context);
            }

            // The Dns copies the current map, so a later refresh does not change a Dns that was
            // already handed out, such as the one built into HttpClient at init.
            return cache != null ? new HostMapDns(cache.getHostMap()) : null;
        }
    }

    /**
     * 判断指定域名是否已经配置。
     *
     * @param host 待判断的域名。
     * @return 已经配置返回true。
     */
    public boolean hasHost(String host)
    {
        // Reads only the in-memory cache and never loads from disk, so this returns false until
        // getDns or refresh has run.
        List<InetAddress> list = lookupHosts(host);
        return (list != null) && !list.isEmpty();
    }

    /**
     * 判断指定URL的主机名是否已经在域名解析表中有了配置。
     *
     * @param url 待判断的URL。
     * @return 指定URL的主机名已经配置返回true。
     */
    public boolean isUrlResolvable(String url)
    {
        boolean bResolvable = false;

        try
        {
            URL url2 = new URL(url);
            // MalformedURLException is an IOException, so a bad URL is caught below and gives
            // false.
            bResolvable = hasHost(url2.getHost());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return bResolvable;
    }

    /**
     * 尝试获取指定域名的解析映射关系。
     *
     * @param hostname 需要获取映射关系的域名。
     * @return 返回该域名的映射关系，找不到返回null。
     */
    @Nullable
    public List<InetAddress> lookupHosts(String hostname)
    {
        List<InetAddress> list = null;

        if (!TextUtils.isEmpty(hostname))
        {
            synchronized (this)
            {
                if (cache != null)
                {
                    // This is an exact, case-sensitive key match against the hostname as stored.
                    list = cache.getHostMap().get(hostname);
                }
            }
        }

        return list;
    }

    /**
     * 清空缓存内容。
     * @param context 系统环境。
     */
    public void clearCache(Context context)
    {
        synchronized (this)
        {
            cache = null;
            // Both the in-memory copy and the file are dropped, so the next getDns or refresh
            // finds nothing until a download succeeds.
            HostMapCache.clearCache(context);
        }
    }

    /**
     * 从服务器获取并刷新域名映射表。
     * <p>
     * 代码先判断是否本地映射表是否有效，即当前时间距离上次获取是否在允许的时间范围内。
     * 如果有效就继续使用本地映射表，否则去服务器获取一次最新的映射表。这个过程会有网络请求等耗时操作，
     * 请在工作线程里面执行。
     * @param context 系统环境变量。
     * @param startUrl 服务器获取起始的URL。
     */
    public void refresh(Context context, @Nullable String startUrl)
    {
        synchronized (this)
        {
            try
            {
                if (cache == null)
                {
                    cache = HostMapCache.load(context);
                }

                // 获取域名解析表
                if (cache == null || cache.isExpired())
                {
                    if (!TextUtils.isEmpty(startUrl))
                    {
                        JSONObject jsonObject = fetchHostMap(startUrl);
                        Map<String, List<InetAddress>> hostMap = parseHostMap(jsonObject);

                        // A null or empty table is not saved, so a reply with no usable entries
                        // leaves the existing cache in place.
                        if ((hostMap != null) && !hostMap.isEmpty())
                        {
                            // save returns null on failure. In that case the field becomes null
                            // and the next call reloads from the file.
                            cache = HostMapCache.save(context, hostMap);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Network, JSON and file failures all end here, so refresh never throws. The cache
                // keeps whatever value it had before the failing step.
                e.printStackTrace();
            }
        }
    }

    /**
     * 从指定的URL获取域名映射表。
     *
     * @param startUrl 服务器访问地址。
     * @return 返回服务器数据的JSON对象。
     * @throws IOException 任意环节出现异常都将抛出。
     * @throws JSONException 数据转换发生错误时抛出。
     */
    private static JSONObject fetchHostMap(String startUrl) throws IOException, JSONException
    {
        URL configUrl = buildConfigUrl(startUrl);
        // Requested with no decompression and, through the shorter getBytes overload, with
        // trustAllCertificates false.
        Result<byte[]> result = HttpUtils.getBytes(configUrl.toString(), null, HttpUtils.ResponseDecompressMethod.None);

        if (!result.isSuccess())
            throw new IOException(String.format("get %s fail, status code: %d", configUrl, result.code));

        // Bytes are decoded with the platform default charset.
        String jsonContent = new String(result.getData());
        return new JSONObject(jsonContent);
    }

    /**
     * 生成一个以"/conf.json"为结尾的完整URL路径。
     *
     * @param url 基础路径地址。
     * @return 返回完整路径URL。
     * @throws MalformedURLException URI或格式非法抛此异常。
     */
    private static URL buildConfigUrl(String url) throws MalformedURLException
    {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
        {
            url = "https://" + url;
        }

        if (!url.endsWith("/"))
        {
            url += "/";
        }

        url += "conf.json";

        return new URL(url);
    }

    /**
     * 将JSON对象转换成域名映射表。
     * <p>
     * 输入为JSONObject实例，示例如下：
     * <pre>
     * {
     *   "ips":
     *   {
     *    "www.example.com":["203.0.113.1","203.0.113.2"],
     *    "bbs.example.com":["203.0.113.3","203.0.113.4"]
     *    }
     *  }
     * </pre>
     *
     * @param jsonObject 输入的JSON对象。
     *
     * @return 返回为Key-Value形式的域名映射表。
     * @throws JSONException JSON串解析过程中出现异常
     */
    private static Map<String, List<InetAddress>> parseHostMap(JSONObject jsonObject) throws JSONException
    {
        // A missing "ips" object throws JSONException, which refresh catches.
        JSONObject hostsObject = jsonObject.getJSONObject("ips");
        Map<String, List<InetAddress>> hostmap = new HashMap<>(hostsObject.length());

        for (Iterator<String> it = hostsObject.keys(); it.hasNext(); )
        {
            String hostname = it.next().trim();
            List<InetAddress> addrList = HostMapCache.parseAddresses(hostsObject.optJSONArray(hostname));
            // Hostnames whose list is empty or holds no parsable IPv4 address are dropped rather
            // than failing the whole table.
            if ((addrList == null) || addrList.isEmpty()) continue;

            hostmap.put(hostname, addrList);
        }

        return hostmap;
    }

    /**
     * 名字解析的实现，优先使用域名解析表，找不到时使用系统解析。
     */
    private static class HostMapDns implements Dns
    {
        /**
         * 域名解析表。
         */
        private final Map<String, List<InetAddress>> hosts = new HashMap<>();

        /**
         * @param hosts 存储域名的映射表。
         */
        private HostMapDns(Map<String, List<InetAddress>> hosts)
        {
            // Entries are copied into this map, so later changes to the caller's map are not seen;
            // the address lists themselves are shared.
            if (hosts != null) this.hosts.putAll(hosts);
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException
        {
            List<InetAddress> list = hosts.get(hostname);
            if ((list == null) || list.isEmpty())
            {
                // A missing or empty entry falls back to Dns.SYSTEM, which throws
                // UnknownHostException when the name cannot be resolved.
                list = SYSTEM.lookup(hostname);
            }

            return list;
        }
    }
}
