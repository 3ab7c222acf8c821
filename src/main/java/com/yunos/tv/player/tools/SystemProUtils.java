/*
 * Static helpers that tell the player which server hosts to call and describe the device: model,
 * chip, media abilities, HEVC/4K decoding and whether an su binary looks root-owned. Host lookups
 * run a chain. DomainConfig's compliance mapping comes first, then a property from the registered
 * ITVComplianceCallback, then a built-in default, and ForceUseHttpList finally picks http or
 * https. Raw system properties are read by reflection on android.os.SystemProperties and kept in
 * sSystemProper. The derived device model and the parsed build.prop are also kept in static fields
 * after the first call.
 */
package com.yunos.tv.player.tools;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.youku.aliplayercore.codec.CodecQuery;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.ITVComplianceCallback;
import com.yunos.tv.player.config.DomainConfig;
import com.yunos.tv.player.log.SLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemProUtils {

    public final static String TAG = "OTT-SystemProUtils";

    /**
     * Being final and true, the rewrite branch in getDomainForUrl always runs.
     */
    public static final boolean ComplianceDomain_ENABLE = true;
    public static final String  ALIPLAYER_ABILITY_SERVER_KEY = "device_media";
    public static Properties properties;
    /**
     * Compared with the bare host after all fallbacks, using exact case-sensitive equals; a listed
     * host gets http, every other host gets https.
     */
    static final ArrayList<String> ForceUseHttpList = new ArrayList(Arrays.asList("media.partner.example", "gateway.partner.example"));

    // 系统版本
    public static String getSystemVersion(){
        // Keeps only the text before the first '-', e.g. "9-beta" gives "9"; a release with no '-'
        // is returned whole.
        return Build.VERSION.RELEASE.split("-")[0];
    }

    /**
     * Builds the base URL as scheme + host + "/". A mapped host is used as is. If the mapping
     * leaves the host unchanged, the callback property is tried next. If that is empty, a
     * license-based built-in host is used.
     */
    public static String getDomain() {
        String domain = "portal.example";
        domain = getComplianceDomain(domain);
        // Getting back the default, in any letter case, counts as a failed mapping. So a mapping
        // that returns the default itself also falls through to the property.
        if("portal.example".equalsIgnoreCase(domain)) {
            SLog.d(TAG, "getServerDomain getComplianceDomain failed. domain:" + domain);
            // 容灾
            domain = getComplianceSystemProperties("ro.yunos.domain.aliyingshi");
            if(!TextUtils.isEmpty(domain)) {
                SLog.d(TAG, "getServerDomain getComplianceSystemProperties success. domain:" + domain);
                // Trims whitespace and strips every '/', so a value like "host/" becomes "host"
                // before the scheme and trailing slash are added.
                domain = domain.trim().replaceAll("/","");
            } else {
                // License value 7 selects one built-in host and any other value selects the other.
                if(OTTPlayer.getLicense() == 7) {
                    domain = "licensee-one.example";
                } else {
                    domain = "licensee-two.example";
                }
                SLog.d(TAG, "getServerDomain getComplianceSystemProperties failed. domain:" + domain);
            }
        }
        return forceToUseHttp(domain)? "http://" + domain + "/" :"https://" + domain + "/";
    }

    /**
     * Follows the same chain as getDomain but for the gateway host, with a single built-in
     * fallback whatever the license. It returns a URL already ending in "/rest/api3.do?" so
     * callers can append query parameters directly.
     */
    public static String getDomainMTOP(){
        String domainMtop =  "gateway.example";
        domainMtop = getComplianceDomain(domainMtop);
        if("gateway.example".equalsIgnoreCase(domainMtop)) {
            SLog.d(TAG, "getDomainMTOP getComplianceDomain failed. domainMtop:" + domainMtop);
            // 容灾
            domainMtop = getComplianceSystemProperties("ro.yunos.domain.aliyingshi.mtop");
            if(!TextUtils.isEmpty(domainMtop)) {
                SLog.d(TAG, "getServerDomain getComplianceSystemProperties success. domain:" + domainMtop);
                domainMtop = domainMtop.trim().replaceAll("/","");
            } else {
                domainMtop =  "mobile.licensee-two.example";
                SLog.d(TAG, "getServerDomain getComplianceSystemProperties failed. domainMtop:" + domainMtop);
            }
        }
        return forceToUseHttp(domainMtop)? "http://" + domainMtop + "/rest/api3.do?" :"https://" + domainMtop + "/rest/api3.do?";
    }

    private static boolean forceToUseHttp(String domain) {
        if(TextUtils.isEmpty(domain)) {
            // An empty or null host is never forced to http, so the caller builds an https URL.
            return false;
        }
        return ForceUseHttpList.contains(domain);
    }

    public static String getContents(String defaultDomain){
        // Reads the raw system property, not the compliance callback, so only a non-empty property
        // value replaces defaultDomain.
        String domain = getSystemProperties("ro.yunos.domain.aliyingshi.cts");

        return TextUtils.isEmpty(domain) ? defaultDomain : domain;
    }

    // 厂商
    public static String getManufacture(){
        return getSystemProperties("ro.product.manufacturer");
    }

    // 芯片
    public static String getChip(){
        return getSystemProperties("ro.yunos.product.chip");
    }

    // 支持的参数集合
    public static String getMediaParams(){
        return getSystemProperties("ro.media.ability");
    }

    // 支持的参数集合
    public static String getAliPlayerMediaParams(){
        // Unlike getMediaParams, this asks the compliance callback for "device_media" and yields
        // "" when no callback is registered.
        return getComplianceSystemProperties(ALIPLAYER_ABILITY_SERVER_KEY);
    }

    // 设备名
    static private String stDeviceModel = null;
    public static String getDeviceName(){
        // Same value as getDeviceModel, including its cached suffix handling.
        return getDeviceModel();
    }

    // 设备型号
    public static String getDeviceModel(){
        // Computed on the first call and cached for the life of the process. Later property
        // changes are not seen. Three model names get suffixes: one adds "_prefix_" plus
        // ro.product.device; one becomes "changhong_prefix_" plus ro.build.id; one pair adds
        // "_prefix_" plus ro.hardware.version_id, or ro.build.id when that is empty. For example,
        // model M with device D becomes "M_prefix_D".
        if(null == stDeviceModel){
            stDeviceModel = android.os.Build.MODEL;
            if(TextUtils.isEmpty(stDeviceModel)||"unknown".equalsIgnoreCase(stDeviceModel))
            {
                // The property fallback may itself be "", leaving an empty model that matches none
                // of the cases below.
                stDeviceModel = getSystemProperties("ro.product.model","");
            }

            if ("VIDAA_TV".equalsIgnoreCase(stDeviceModel)){
                String device = getSystemProperties("ro.product.device","");
                stDeviceModel = stDeviceModel + "_prefix_" + device;
            } else if("长虹智能电视".equalsIgnoreCase(stDeviceModel)
                    || "ChangHong Android TV".equalsIgnoreCase(stDeviceModel)){
                String buildId = getSystemProperties("ro.build.id","");
                stDeviceModel = "changhong_prefix_" + buildId;
            } else if ("FFALCON Android TV".equalsIgnoreCase(stDeviceModel)
                    || "TCL Android TV".equalsIgnoreCase(stDeviceModel)){
                String buildId = getSystemProperties("ro.hardware.version_id", "");
                if (TextUtils.isEmpty(buildId)){
                    buildId = getSystemProperties("ro.build.id","");
                }
                stDeviceModel = stDeviceModel + "_prefix_" + buildId;
            }
        }
        return stDeviceModel;
    }

    /**
     * 获取厂商服务属性
     * @param key 所要获取属性的键
     * @return System属性值，获取不到返回空字符串
     */
    public static String getComplianceSystemProperties(String key) {
        // Returns "" when no callback is registered or the callback throws. Otherwise it returns
        // exactly what the callback gives, which may be empty or null.
        String retValue = "";
        // The raw property is read only for the log line, but that read still fills sSystemProper
        // for this key.
        SLog.w(TAG, "getComplianceSystemProperties getSystemProperties, key=" + key + ", value:" + getSystemProperties(key));
        try {
            ITVComplianceCallback callback = OTTPlayer.getTVComplianceCallback();
            if(callback != null) {
                retValue = callback.getProperty(key);
                SLog.i(TAG, "getComplianceSystemProperties key=" + key + ",value=" + retValue);
            }
        } catch (Exception e) {
            SLog.w(TAG, "getComplianceSystemProperties exception, key=" + key);
            e.printStackTrace();
        }
        return retValue;
    }

    /**
     * 获取厂商服务属性
     * @param key 所要获取属性的键
     * @param defValue 默认值，如果获取值为空则返回
     * @return System属性值，获取不到返回defValue
     */
    public static String getComplianceSystemProperties(String key, String defValue) {
        // Unlike the one-argument form, an empty or null callback result, a missing callback and a
        // throwing callback all yield defValue.
        String retValue = defValue;
        if(OTTPlayer.isDebug()) {
            SLog.w(TAG, "getComplianceSystemProperties getSystemProperties, key=" + key + ", value:" + getSystemProperties(key));
        }
        try {
            ITVComplianceCallback callback = OTTPlayer.getTVComplianceCallback();
            if(callback != null) {
                retValue = callback.getProperty(key);
                SLog.i(TAG, "getComplianceSystemProperties key=" + key + ",value=" + retValue);
            } else {
                return defValue;
            }
            if(TextUtils.isEmpty(retValue)) {
                retValue = defValue;
            }
        } catch (Exception e) {
            SLog.w(TAG, "getComplianceSystemProperties exception, key=" + key);
            e.printStackTrace();
        }
        return retValue;
    }

    /**
     * Only non-empty cached values are served, so a key whose value is empty is read again through
     * reflection on every call. Both getters share it. A default stored by the two-argument form
     * is later returned for that key by either form.
     */
    static private HashMap<String,String> sSystemProper = new HashMap<String,String>();
    /**
     * 获得系统属性
     */
    public static String getSystemProperties(String key) {
        String retValue = null;
        if(!TextUtils.isEmpty(sSystemProper.get(key))) {
            SLog.i(TAG," get property key: "+key + " value: " + sSystemProper.get(key));
            retValue = sSystemProper.get(key);
            return retValue;
        }
        try {
            // SystemProperties.get is a static method; on API levels below 28 an instance is made
            // only to serve as the call receiver, and from 28 on null is passed instead. Any
            // reflection failure leaves the result null.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", String.class);
            method.setAccessible(true);
            if(Build.VERSION.SDK_INT < 28) {
                retValue = (String) method.invoke(SystemProperties.newInstance(), key);
            } else {
                retValue = (String) method.invoke(null, key);
            }
            sSystemProper.put(key, retValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    /**
     * Keeps the text before the third '/' and turns its slashes into '_'. For "a/b/c/d:e" the
     * slashes are at 1, 3 and 5, so "a/b/c" becomes "a_b_c". With fewer than three slashes, or a
     * '/' at index 0, indexEnd ends at -1 or 0 and the value is returned unchanged.
     */
    public static String getSystemPropertyFingerprintf(String key) {
        String finger = "";
        try {
            finger = getSystemProperties(key);
            if(!TextUtils.isEmpty(finger)) {
                int indexEnd = 0;
                if((indexEnd = finger.indexOf("/")) > 0) {
                    if((indexEnd = finger.indexOf("/", indexEnd+1)) > 0) {
                        indexEnd = finger.indexOf("/", indexEnd+1);
                    }
                }
                String replace;
                if(indexEnd > 0 && !TextUtils.isEmpty(replace = finger.substring(0, indexEnd))) {
                    finger = replace.replace("/", "_");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finger;
    }

    /**
     * 获得系统属性
     */
    public static String getSystemProperties(String key, String defValue) {
        // On reflection failure defValue is returned. When the property is unset, SystemProperties
        // returns defValue, and that default is what gets cached.
        String retValue = defValue;
        if(!TextUtils.isEmpty(sSystemProper.get(key))) {
            retValue = sSystemProper.get(key);
            SLog.i(TAG," prop key: "+key + " default value: " + defValue + " get value: " + retValue);
            return retValue;
        }
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", String.class, String.class);
            method.setAccessible(true);
            if(Build.VERSION.SDK_INT < 28) {
                retValue = (String) method.invoke(SystemProperties.newInstance(), key, defValue);
            } else {
                retValue = (String) method.invoke(null, key, defValue);
            }
            sSystemProper.put(key, retValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    /**
     * Returns the mapped domain, or the input unchanged when DomainConfig returns empty or throws.
     */
    public static String getComplianceDomain(String domain) {
        SLog.d(TAG, "getComplianceDomain " + domain);
        try {
            String ret = DomainConfig.getComplianceDomain(domain);
            if (!TextUtils.isEmpty(ret)) {
                SLog.d(TAG, "getComplianceDomain success, domain:" + domain + ", result:" + ret);
                domain = ret;
            } else {
                SLog.d(TAG, "getComplianceDomain fail");
            }
        } catch (Exception e) {
            SLog.w(TAG, "getSystemProperties exception, domain=" + domain);
            e.printStackTrace();
        }
        return domain;
    }

    /**
     * Rewrites every host-like token in a URL through the compliance mapping; a null url gives
     * null.
     */
    public static String getDomainForUrl(String url) {
        if(null == url) {
            return null;
        }
        String result = url;
        String regex = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)(?![\\w.-])";

        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(url);
        while (matcher.find()) {
            String source = matcher.group();
            boolean enable = ComplianceDomain_ENABLE;
            if (enable) {
                String ret = DomainConfig.getComplianceDomain(source);
                SLog.i(TAG, "getDomainForUrl domain=" + source + ",result=" + ret);
                if (!TextUtils.isEmpty(ret)) {
                    // String.replace swaps every occurrence of the matched host, not just the one
                    // found at this position.
                    result = result.replace(source, ret);
                }
            }
        }
        return result;
    }

    /**
     * Returns "" when context is null or the key is absent, and the stored value from the other
     * package's preferences otherwise. Returns null only when that package is not installed.
     */
    private static String isAdoH265(Context context) {

        String result = "";
        try {
            Application app = context == null ? null : (Application) context.getApplicationContext();
            if(app != null) {
                Context remoteContext = app.createPackageContext("com.yunos.adoplayer.service", Context.CONTEXT_IGNORE_SECURITY);
                result = remoteContext.getSharedPreferences("adoplayer_ability_sharedpreferences", Context.MODE_WORLD_READABLE)
                        .getString("adoplayer.ability.h265.soft", "");
            }
            return  result;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断该设备是否支持4K视频编码格式H265
     */
    public static boolean isSupport4KDevice() {
        // True only on API levels above 17 when an HEVC codec is found whose reported width is at
        // least 3840; any Throwable yields false.
        boolean enable = false;
        try {
            if(Build.VERSION.SDK_INT > 17) {
                CodecQuery.CodecInfo info = CodecQuery.findCodec("video/hevc");
                if(info != null) {
                    enable = info.width >= 3840;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * True when any HEVC codec is found, with no resolution check. API levels 17 and below, or a
     * thrown error, give false.
     */
    public static boolean isSupportH265Device() {

        try {
            CodecQuery.CodecInfo info = null;
            if(Build.VERSION.SDK_INT > 17) {
                info = CodecQuery.findCodec("video/hevc");
            }
            if (info!=null) {
				return true;
			} else {
				return false;
			}
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Reads /system/build.prop into the static properties once, then returns each "ro." entry with
     * non-empty key and value as "k=v&". The result keeps a trailing '&' and follows hash-table
     * order, not file order. properties is assigned before the file is read, so a failed read
     * leaves it empty. Later calls then return "" without reading again.
     */
    public static String load() {
        String result = "";
        InputStream is = null;
        try {
            if (properties == null) {
                properties = new Properties();
                File file = new File(Environment.getRootDirectory(), "build.prop");
                is = new FileInputStream(file);
                properties.load(is);
            }

            StringBuilder buffer = null;

            if (properties != null) {
                buffer = new StringBuilder();

                Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
                for (Map.Entry<Object, Object> p : entrySet) {
                    if (p == null) {
                        continue;
                    }

                    String k = (String) p.getKey();
                    String v = (String) p.getValue();

                    if (TextUtils.isEmpty(k)
                            || TextUtils.isEmpty(v)) {
                        continue;
                    }

                    if (k.startsWith("ro.")) {
                        buffer.append(k).append("=").append(v).append("&");
                    }
                }

                result = buffer.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    // 检查是否ROOT
    public static boolean isRooted() {
        // Checks fixed directories for an su file and stops at the first one found. It counts as
        // rooted when the "ls -l" output contains "root" at least twice, as owner and group do in
        // the sample line below.
        boolean enableRooted = false;
        String[] paths = { "/system/xbin/", "/system/bin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/" };
        try {
            for( int i=0; i < paths.length; i++) {
                String filePath = paths[i]+"su";
                File file = new File(filePath);
                if (file.exists()) {
                    String rooted = exec(new String[]{"ls","-l",filePath});
                    SLog.d("cyb", "isRooted=" + rooted);
                    // "-rwsrwsrwx\troot\troot\t..."
                    enableRooted = !TextUtils.isEmpty(rooted) && rooted.indexOf("root") != rooted.lastIndexOf("root");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enableRooted;
    }

    private static String exec(String[] command) {
        // Collects standard output with the lines joined and no separator. On failure it returns
        // whatever was read so far, or "".
        ProcessBuilder builder = new ProcessBuilder(command);
        String result = "";
        InputStream err = null;
        try {
            Process process = builder.start();
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = br.readLine()) != null) {
                result += line;
            }
            err = process.getInputStream();
            err.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each getRo* method prefers the Build field and reads the matching ro.* property only when
     * that field is empty.
     */
    public static String getRoHardware() {
        String hardware = Build.HARDWARE;
        return TextUtils.isEmpty(hardware)?getSystemProperties("ro.hardware"):hardware;
    }

    public static String getRoBoardPlatform() {
        String platform = Build.BOARD;
        return TextUtils.isEmpty(platform)?getSystemProperties("ro.board.platform"):platform;
    }

    public static String getRoBuildFingerprint() {
        String fingerprint = Build.FINGERPRINT;
        return TextUtils.isEmpty(fingerprint)?getSystemProperties("ro.build.fingerprint"):fingerprint;
    }

    public static String getRoProductDevice() {
        String device = Build.DEVICE;
        return TextUtils.isEmpty(device)?getSystemProperties("ro.product.device"):device;
    }

    /**
     * An empty Build.BRAND falls back to ro.product.brand, which may come back null if the
     * reflective read fails.
     */
    public static String getRoProductBrand() {
        String brand = Build.BRAND;
        return TextUtils.isEmpty(brand)?getSystemProperties("ro.product.brand"):brand;
    }


}
