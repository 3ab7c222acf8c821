/*
 * Base for request objects: subclasses add fields, then turn themselves into JSON, a map, or a
 * key=value query string. The map is built by serialising to JSON and parsing it back, and the
 * query string walks that map. Static getters lazily fetch and keep account, version, channel and
 * MAC values shared by every request.
 */
package tv.fun.orange.growth.requests.request;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.utils.DeviceUtils;

/**
 * 所有请求参数的基类
 */
public class ReqBase implements Serializable {

    /**
     * Shared by all instances; each getter refetches only while its value is empty, so once
     * non-empty a value stays for the life of the process, even if its source changes.
     */
    private static String accountId = "";
    private static String version = "";
    private static String channelId = "";
    private static String mac = "";

    // 账号
    protected static String getS_account_id()  {
        if (TextUtils.isEmpty(accountId)) {
            accountId = AccountManager.getInstance().getAccountId();
        }

        return accountId;
    }

    // version
    protected static String getS_version() {
        if (TextUtils.isEmpty(version)) {
            version = DeviceUtils.getVersion();
        }

        return version;
    }

    // channelId，渠道id
    protected static String getS_channelId() {
        if (TextUtils.isEmpty(channelId)) {
            channelId = DeviceUtils.getChannelId();
        }

        return channelId;
    }


    // mac
    protected static String getS_mac() {
        if (TextUtils.isEmpty(mac)) {
            mac = DeviceUtils.getMac();
        }

        return mac;
    }

    // 转json字符串
    public String toJson() {
        String jsonStr = "";

        try  {
            jsonStr = JSON.toJSONString(this);
        } catch (Exception e) {
            Log.d("ReqBase", e.getMessage());
        }

        return jsonStr;
    }

    // 转map
    public HashMap<String, Object> toMap(){
        HashMap<String, Object> mapData = null;

        try {
            // Round-trips through JSON, so only what fastjson serialises becomes a key; on any
            // failure the result is null.
            mapData = (HashMap<String, Object>) JSON.parseObject(toJson(), (Type) HashMap.class, new Feature[0]);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return mapData;
    }


    public String toGetParams(){
        return buildParams(false);
    }

    public String toUrlEncodedParams() {
        return buildParams(true);
    }

    /**
     * Joins entries as key=value with & between them, in HashMap iteration order rather than field
     * order; a null map gives an empty string.
     */
    private String buildParams(boolean urlEncode){
        String mReqContent = "";
        HashMap<String, Object> mapData = toMap();

        if (null != mapData) {
            StringBuilder sb = new StringBuilder();
            int i = 0;

            for (Map.Entry<String, Object> entry: mapData.entrySet()) {
                // String.valueOf turns a null value into the text null. With encoding, a map {a=1,
                // b=x y} becomes a=1&b=x+y.
                String value = String.valueOf(entry.getValue());
                if (urlEncode) {
                    try {
                        value = URLEncoder.encode(value, "utf-8");
                    } catch (Exception e){
                        e.printStackTrace();
                        // A value that fails to encode is sent empty, but its key is still
                        // written.
                        value = "";
                    }
                }

                // Only the first pair skips the leading &, so the string never starts with one.
                if (i == 0) {
                    sb.append(String.format("%s=%s", entry.getKey(), value));
                } else {
                    sb.append(String.format("&%s=%s", entry.getKey(), value));
                }
                i++;
            }
            mReqContent = sb.toString();
        }
        return mReqContent;
    }

}
