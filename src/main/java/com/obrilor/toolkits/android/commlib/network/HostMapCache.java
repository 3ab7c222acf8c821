package com.obrilor.toolkits.android.commlib.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obrilor.commlib.util.cipher.CipherFactory;
import com.obrilor.toolkits.android.commlib.fileutil.FileUtils;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one hostname-to-address table together with the time it was generated, and persists it to
 * a single file in app-private storage. save stamps the table with the current time, serializes it
 * through toJson, encrypts it with the DES_EDE3 cipher from CipherFactory and writes it with
 * FileUtils.writeBytes. load reverses this by reading, decrypting and handing the text to parse,
 * and both report failure by returning null instead of throwing. parseAddresses and its helpers
 * turn JSON arrays of IPv4 strings into InetAddress lists without any network lookup, and
 * DnsManager reuses them for the server format.
 */
final class HostMapCache
{
    /**
     * 域名解析表缓存有效期，24小时
     */
    private static final long MAX_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    /**
     * 生成DNS表的时间。
     */
    private long timestamp;

    /**
     * 域名解析表，值为{@link InetAddress}列表
     */
    private Map<String, List<InetAddress>> hostMap;

    /**
     * 构造域名解析表缓存。
     * @param generateTime 生成host map的时间。
     * @param hostMap 域名解析结果表。
     */
    private HostMapCache(long generateTime, Map<String, List<InetAddress>> hostMap)
    {
        // The map is copied into a new HashMap so the caller's later changes do not reach the
        // cache; the lists inside it are shared.
        this.timestamp = generateTime;
        this.hostMap = new HashMap<>();
        this.hostMap.putAll(hostMap);
    }

    /**
     * 取得域名解析表。
     *
     * @return 返回域名解析表。
     */
    Map<String, List<InetAddress>> getHostMap()
    {
        // Returns the internal map itself, so changes a caller makes to it change the cache.
        return this.hostMap;
    }

    /**
     * 判断本地映射表是否过期。
     * <p>
     * 规则是当前时间距离上次DNS解析结果更新时间间隔如果超过24小时，或映射表为空，代表过期。
     * @return 返回是否过期。
     */
    boolean isExpired()
    {
        // Example: a table generated at 1,000 ms counts as expired from 86,401,000 ms onward. If
        // the clock is set back before the timestamp, the difference is negative and the table
        // counts as fresh.
        return ((System.currentTimeMillis() - timestamp >= MAX_INTERVAL_MS) || hostMap.isEmpty());
    }

    private static File getCacheFile(Context context)
    {
        // getDir returns a private directory and creates it if needed, so the file path stays the
        // same for the app.
        File dir = context.getDir("com.obrilor.toolkits.android", Context.MODE_PRIVATE);
        return new File(dir, "host_map.dat");
    }

    /**
     * 删除已经存在的所有缓存。
     * @param context 上下文系统环境。
     */
    static void clearCache(Context context)
    {
        // The boolean result is ignored, so a missing file is not an error.
        getCacheFile(context).delete();
    }

    /**
     * 缓存中读取域名解析表数据。
     *
     * @param context 上下文环境信息。
     * @return 返回域名解析表，如果文件无效或有异常发生，返回null。
     */
    @Nullable
    static HostMapCache load(Context context)
    {
        HostMapCache instance = null;

        File file = getCacheFile(context);
        if (file.exists())
        {
            try
            {
                // Decryption uses the same cipher type as save; bytes that do not decrypt to valid
                // JSON make load return null.
                byte[] rawData = FileUtils.readFileBytes(file.getAbsolutePath());

                // 解密
                byte[] responseData = CipherFactory.create(CipherFactory.CipherType.DES_EDE3).decrypt(rawData);
                String content = new String(responseData);

                instance = parse(content);
            }
            catch (Exception e)
            {
                // Read, decrypt and parse failures are swallowed, and load returns null, which
                // callers treat as having no cache.
                e.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * 保存域名解析表到本地。
     *
     * @param context 系统环境。
     * @param hostMap 待保存的域名解析表。
     * @return 返回保存的缓存实例。保存失败返回null。
     */
    @Nullable
    static HostMapCache save(Context context, Map<String, List<InetAddress>> hostMap)
    {
        HostMapCache cache = null;

        try
        {
            if ((hostMap != null) && !hostMap.isEmpty())
            {
                // The timestamp is taken now, so isExpired counts from the moment of saving, not
                // from when the server built the table.
                cache = new HostMapCache(System.currentTimeMillis(), hostMap);

                String jsonData = cache.toJson();

                // 加密
                byte[] rawData = CipherFactory.create(CipherFactory.CipherType.DES_EDE3).encrypt(jsonData.getBytes());

                // 写文件
                FileUtils.writeBytes(rawData, getCacheFile(context).getAbsolutePath());
            }
        }
        catch (Exception e)
        {
            // The instance is discarded on failure so that callers never receive a cache that was
            // not written.
            cache = null;
            e.printStackTrace();
        }

        return cache;
    }

    /**
     * JSON 基本格式如下：
     * <pre>
     * {
     *    "generate-time":123456789,
     *    "host-map":
     *    [
     *        {
     *            "hostname":"www.example.com",
     *            "ip-list":["203.0.113.1","203.0.113.2","203.0.113.3"]
     *        },
     *        {
     *            "hostname":"api.example.com",
     *            "ip-list":["203.0.113.4"]
     *        }
     *    ]
     * }
     * </pre>
     * 上图中，{@code "host-map"}中可以有多个映射关系。
     * @param json 输入JSON串。
     * @return 返回解析完成的域名解析表管理实例。如果JSON字符串为空串或其它不用处理等情况返回null。
     * @throws JSONException 解析时出现错误抛异常。
     */
    private static HostMapCache parse(String json) throws JSONException
    {
        // An empty string, such as toJson produces for an empty table, yields null rather than a
        // JSON error.
        if (TextUtils.isEmpty(json)) return null;

        JSONObject object = new JSONObject(json);
        long generateTime = object.getLong("generate-time");

        JSONArray hostMapArray = object.getJSONArray("host-map");
        // An empty host-map array means there is no cache.
        if (hostMapArray.length() == 0) return null;

        Map<String, List<InetAddress>> hostMap = new HashMap<>();

        for (int i = 0; i < hostMapArray.length(); i++)
        {
            object = hostMapArray.getJSONObject(i);

            String hostname = object.getString("hostname");
            List<InetAddress> addresses = parseAddresses(object.getJSONArray("ip-list"));
            // One entry without a usable address rejects the whole file, unlike
            // DnsManager.parseHostMap, which only skips such entries.
            if ((addresses == null) || addresses.isEmpty()) return null;

            // A later entry with the same hostname overwrites an earlier one.
            hostMap.put(hostname, addresses);
        }

        return !hostMap.isEmpty() ? new HostMapCache(generateTime, hostMap) : null;
    }

    /**
     * 将域名映射表为JSON格式字符串。
     *
     * @return 返回JSON格式字符串，表示域名映射表。如果映射表为空，返回空串。
     * @throws JSONException 生成过程中出现错误抛异常。
     */
    private String toJson() throws JSONException
    {
        String jsonStr = "";

        if ((hostMap != null) && !hostMap.isEmpty())
        {
            JSONArray array = new JSONArray();

            for (String hostname : hostMap.keySet())
            {
                JSONArray ipList = new JSONArray();
                List<InetAddress> addrList = hostMap.get(hostname);

                for (InetAddress addr : addrList)
                {
                    ipList.put(addr.getHostAddress());
                }

                JSONObject o = new JSONObject();
                o.put("hostname", hostname);
                o.put("ip-list", ipList);

                array.put(o);
            }

            JSONObject o = new JSONObject();
            o.put("generate-time", timestamp);
            o.put("host-map", array);

            // Indented by two spaces; parse does not depend on the layout.
            jsonStr = o.toString(2);
        }

        return jsonStr;
    }

    /**
     * 解析JSON格式的数组中的IP字符串，即{@code ip-list}部分。
     * @param array {@code ip-list}对应的JSON数组。
     * @return 返回解析完成的{@link InetAddress}列表。数组为空返回{@code null}。
     */
    static List<InetAddress> parseAddresses(JSONArray array)
    {
        List<InetAddress> list = null;

        // Returns null for a null or empty array, but an empty list when no element parses, so
        // callers check both cases.
        if ((array != null) && (array.length() != 0))
        {
            list = new LinkedList<>();

            for (int i = 0; i < array.length(); i++)
            {
                // Each element is read as text; anything without an IPv4 pattern yields null and
                // is skipped.
                InetAddress address = resolveAddress(array.optString(i));

                if (address != null)
                {
                    list.add(address);
                }
            }
        }

        return list;
    }

    /**
     * 解析主机名中的IP。
     *
     * @param addressStr IP地址字符串。
     * @return 返回解析得到的IP地址信息。解析失败或参数空串返回null。
     */
    private static InetAddress resolveAddress(String addressStr)
    {
        return TextUtils.isEmpty(addressStr) ? null : parseIpLiteral(addressStr);
    }

    /**
     * 解析主机名字符串中的IP地址。
     * <p>
     * 示例: apache.org(203.0.113.4)。
     * @param ipString 待解析的主机名字符串。
     * @return 返回解析后的IP地址。解析失败返回null。
     */
    private static InetAddress parseIpLiteral(String ipString)
    {
        InetAddress address = null;
        String pattern = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        Matcher matcher = Pattern.compile(pattern).matcher(ipString);

        if (matcher.find())
        {
            //得到ip部分
            String find = matcher.group();
            String[] numbers = find.split("\\.");

            if (numbers.length == 4)
            {
                byte[] bytes = new byte[4];
                try
                {
                    for (int i = 0; i < numbers.length; i++)
                    {
                        int value = Integer.parseInt(numbers[i]);
                        if ((value < 0) || (value > 255)) return address;
                        // Values over 127 wrap to negative bytes, so 203 becomes -53, and
                        // getByAddress reads them back as unsigned octets.
                        bytes[i] = (byte) value;
                    }

                    // getByAddress builds the address from the four bytes without any DNS query.
                    address = InetAddress.getByAddress(bytes);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return address;
    }
}
