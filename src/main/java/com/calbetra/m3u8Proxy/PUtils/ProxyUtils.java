/*
 * Static helpers for the m3u8 proxy. They turn URLs into a reversible Base64-based token and back,
 * find the cache directory and app version, and read streams and files into byte arrays. They also
 * parse numbers leniently, flatten header maps, pull query values out of URLs to build cache file
 * names for ts segments and m3u8 playlists, resolve relative URLs against a playlist URL, and
 * build the proxy user agent. Most methods catch exceptions, print the stack trace and return an
 * empty string, null or a caller-supplied default instead of throwing. Shared state is the cached
 * version name, the process-wide DataMap store and one shared name generator.
 */
package com.calbetra.m3u8Proxy.PUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.calbetra.m3u8Proxy.HttpNetTool;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.file.Md5FileNameGenerator;
import com.calbetra.m3u8Proxy.videocache.ProxyCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyUtils {

    private static String versionName = "";
    /**
     * URL-safe alphabet with no padding and no line wrapping, so the encoded text fits in one URL
     * segment; encodeUrl and decodeUrl must use the same flags to round-trip.
     */
    private static final int Base64Flag = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    /**
     * Process-wide key/value store behind getSaveValueFromKey and setSaveValueWithKey;
     * ConcurrentHashMap rejects null keys and values with a NullPointerException.
     */
    public static Map<String, String> DataMap = new ConcurrentHashMap<String, String>();
    public static Md5FileNameGenerator generator = new Md5FileNameGenerator();

    /**
     * Splits on '/' and space and keeps the delimiters, so slashes survive, spaces become %20
     * rather than URLEncoder's '+', and every other run is form-encoded; for example "Mi Box/4"
     * becomes "Mi%20Box/4".
     */
    public static String encodeUri(String uri) {
        String newUri = "";
        StringTokenizer st = new StringTokenizer(uri, "/ ", true);
        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            if (tok.equals("/"))
                newUri += "/";
            else if (tok.equals(" "))
                newUri += "%20";
            else {
                try {
                    newUri += URLEncoder.encode(tok, "UTF-8");
                } catch (UnsupportedEncodingException uee) {
                }
            }
        }
        return newUri;
    }

    /**
     * Removes characters not allowed in file names, plus spaces, without escaping them, so URLs
     * that differ only in these characters give the same name, e.g. "a/b" and "ab".
     */
    public static String urlToFileName(String url) {
        return url.replace("\\", "").replace("/", "").replace(":", "")
                .replace("*", "").replace("?", "").replace("\"", "")
                .replace("<", "").replace(">", "").replace("|", "").replace(" ", "");
    }

    /**
     * Pipeline is UTF-8 bytes, then URL-safe Base64, then URL encoding, then each '.' replaced by
     * the literal token "ykdot"; decodeUrl undoes these steps in reverse order. A null input is
     * returned as null.
     */
    public static String encodeUrl(String url) {
        if (url != null) {
            try {
                // If encoding throws, url keeps its raw value and the later steps run on that text
                // instead.
                url = Base64.encodeToString(url.getBytes("utf-8"), Base64Flag);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (java.lang.Error e1) {
                e1.printStackTrace();
            }
            try {
                url = URLEncoder.encode(url, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = url.replaceAll("\\.", "ykdot");
        }
        return url;
    }

    /**
     * Reverses encodeUrl: restore dots, URL-decode, then Base64-decode as UTF-8. Android's
     * Base64.decode reports malformed input with IllegalArgumentException, which none of these
     * catches handles, so input should come from encodeUrl.
     */
    public static String decodeUrl(String url) {
        if (url != null) {
            url = url.replaceAll("ykdot", "\\.");
            try {
                url = URLDecoder.decode(url, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                url = new String(Base64.decode(url, Base64Flag), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (java.lang.Error e1) {
                e1.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Returns <app cache dir>/proxy_video and creates it on first use; if mkdirs fails or anything
     * throws, the plain app cache directory is returned instead.
     */
    public static String getCacheDir(Context context) {
        String secondPath = null;
        try {
            File file = context.getCacheDir();
            File secondFileDir = new File(file.getAbsoluteFile() + File.separator + "proxy_video");
            if (!secondFileDir.exists()) {
                boolean create = secondFileDir.mkdirs();
                if (create) {
                    secondPath = secondFileDir.getAbsolutePath();
                } else {
                    secondPath = file.getAbsolutePath();
                }
            } else {
                secondPath = secondFileDir.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            secondPath = context.getCacheDir().getAbsolutePath();
        }
        return secondPath;
    }

    /**
     * A non-empty ProxyConfig.TTID wins; otherwise a fixed prefix plus the app version name, which
     * is empty when the version lookup fails.
     */
    public static String getTTID(Context context) {
        if (!TextUtils.isEmpty(ProxyConfig.TTID)) {
            return ProxyConfig.TTID;
        }
        String versionName = getAppVersionName(context);
        return "10012761@ott_m3u8_proxy_" + versionName;
    }

    /**
     * Caches the first non-empty version name in the static field; a null or empty result is not
     * cached, so the next call queries PackageManager again. Concurrent first calls may each query
     * it.
     */
    public static String getAppVersionName(Context context) {
        if (!TextUtils.isEmpty(ProxyUtils.versionName)) {
            return ProxyUtils.versionName;
        } else {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                ProxyUtils.versionName = packageInfo.versionName;
                return packageInfo.versionName;
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Null is ignored and IOException from close is logged and swallowed. An object of any other
     * type raises IllegalArgumentException, which reaches the caller because only IOException is
     * caught.
     */
    public static final void safeClose(Object closeable) {
        try {
            if (closeable != null) {
                if (closeable instanceof Closeable) {
                    ((Closeable) closeable).close();
                } else if (closeable instanceof Socket) {
                    ((Socket) closeable).close();
                } else if (closeable instanceof ServerSocket) {
                    ((ServerSocket) closeable).close();
                } else {
                    throw new IllegalArgumentException("Unknown object to close");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into memory. The read buffer is sized to the file length, so a regular
     * file is usually read in one pass. Returns null on any failure, including a missing file.
     */
    public static byte[] File2byte(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[(int) file.length()];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Copies in 1 KB chunks until end of stream. On error it returns null and any partial data is
     * discarded; the input stream is not closed here, so the caller still owns it.
     */
    public static byte[] inputStreamToByte(InputStream is) {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        byte[] bArray = null;
        try {
            int ch;
            byte[] buf = new byte[1024];
            while ((ch = is.read(buf)) != -1) {
                bytestream.write(buf, 0, ch);
            }
            bArray = bytestream.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bytestream != null) {
                try {
                    bytestream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bArray;
    }

    /**
     * 字符串转float
     *
     * @param data          原始数据
     * @param defaultToFail 失败时默认返回值
     */
    public static float strToFloat(String data, float defaultToFail) {
        // Trims before parsing, so " 2.5 " gives 2.5f; "abc" with default 0 returns 0.
        if (!TextUtils.isEmpty(data)) {
            try {
                defaultToFail = Float.parseFloat(data.trim());
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultToFail;
    }

    /**
     * The fallback is a float widened to double, so a default of 0.1f comes back as
     * 0.10000000149011612 rather than 0.1.
     */
    public static double strToDouble(String data, float defaultToFail) {
        double result = defaultToFail;
        if (!TextUtils.isEmpty(data)) {
            try {
                result = Double.parseDouble(data.trim());
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 字符串转int
     *
     * @param data          原始数据
     * @param defaultToFail 失败时默认返回值
     */
    public static int strToInt(String data, int defaultToFail) {
        // Decimal text such as "12.0" and out-of-range text such as "3000000000" both fail to
        // parse and return the default.
        if (!TextUtils.isEmpty(data)) {
            try {
                defaultToFail = Integer.parseInt(data.trim());
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultToFail;
    }

    /**
     * 字符串转long
     *
     * @param data          原始数据
     * @param defaultToFail 失败时默认返回值
     */
    public static long strToLong(String data, long defaultToFail) {
        // Out-of-range text, beyond the 64-bit range, fails to parse and returns the default.
        if (!TextUtils.isEmpty(data)) {
            try {
                defaultToFail = Long.parseLong(data.trim());
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultToFail;
    }


    /**
     * Exact-case lookup that returns only the first value; an empty string when the map is null or
     * empty, the key is empty, or there are no values.
     */
    public static String getValueFromHeader(String key, Map<String, List<String>> map) {
        if (map != null && map.size() > 0 && !TextUtils.isEmpty(key)) {
            List<String> infos = map.get(key);
            if (infos != null && infos.size() > 0) {
                return infos.get(0);
            }
        }
        return "";
    }

    /**
     * Joins the non-empty values of each header with no separator (append("") adds nothing), so
     * ["a","b"] becomes "ab". Null or empty keys, such as a status-line entry, are skipped, and
     * existing infoMap entries with the same key are overwritten. A null value list throws inside
     * the loop; the catch then leaves infoMap only partly filled.
     */
    public static void convertHeaderInfo(Map<String, String> infoMap, Map<String, List<String>> headerFields, boolean addPcdnUa) {
        try {
            if (headerFields != null && headerFields.size() > 0) {
                for (String key : headerFields.keySet()) {
                    StringBuilder strs = new StringBuilder();
                    if (!TextUtils.isEmpty(key)) {
                        List<String> fieldValues = headerFields.get(key);
                        for (String string : fieldValues) {
                            if (!TextUtils.isEmpty(string)) {
                                strs.append(string).append("");
                            }
                        }
                        // With addPcdnUa, a "Server" header of any letter case gets a space and
                        // the proxy user agent appended.
                        if (addPcdnUa && "Server".equalsIgnoreCase(key)) {
                            strs.append(" ").append(getProxyUA());
                        }
                        infoMap.put(key, strs.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces "key=v1 v2 ," for each header, with a trailing space per value and a comma per
     * entry, then appends HttpNetTool.HTTP302Header even when the map is empty; for example
     * {A:[x,y]} gives "A=x y ," followed by that header text.
     */
    public static String convertHeaderInfoToStr(Map<String, List<String>> headerFields) {
        StringBuilder sb = new StringBuilder();
        try {
            if (headerFields != null && headerFields.size() > 0) {
                for (String key : headerFields.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        List<String> fieldValues = headerFields.get(key);
                        StringBuilder strs = new StringBuilder();
                        for (String string : fieldValues) {
                            if (!TextUtils.isEmpty(string)) {
                                strs.append(string).append(" ");
                            }
                        }
                        sb.append(key).append("=").append(strs.toString()).append(",");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString() + HttpNetTool.HTTP302Header;
    }

    /**
     * Tries the ts_seg_no query value first, then the number between the last '-' and ".ts?", so
     * ".../seg-12.ts?k=v" gives 12. Anything unparsable gives 0.
     */
    public static int getSegNoFromTsUrl(String tsUrl) {
        String sub3 = findParam(tsUrl, "ts_seg_no=", "&", true);
        if (TextUtils.isEmpty(sub3)) {
            sub3 = findParam(tsUrl, ".ts?", "-", false);
        }
        return strToInt(sub3, 0);
    }

    /**
     * With from=true, returns the text after the first sub up to the next end, or to the string's
     * end. With from=false, returns the text before sub that follows its last end; e.g.
     * "a-b-7.ts?x" with ".ts?" and "-" gives "7". Returns "" when sub is absent, and "" for an
     * empty source.
     */
    public static synchronized String findParam(String sourceUrl, String sub, String end, boolean from) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(sourceUrl)) {
                int tokenIndex = sourceUrl.indexOf(sub);
                if (tokenIndex != -1) {
                    if (from) {
                        result = sourceUrl.substring(tokenIndex + sub.length());
                        tokenIndex = result.indexOf(end);
                        if (tokenIndex != -1) {
                            result = result.substring(0, tokenIndex);
                        }
                    } else {
                        result = sourceUrl.substring(0, tokenIndex);
                        tokenIndex = result.lastIndexOf(end);
                        if (tokenIndex != -1) {
                            result = result.substring(tokenIndex + 1, result.length());
                        }
                    }
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as the from=true form, except a null source throws inside the try and returns "". All
     * three static synchronized overloads share the class lock, so calls to any of them run one at
     * a time.
     */
    public static synchronized String findParam(String sourceUrl, String sub, String end) {
        int i = 0;
        String brs = "";
        try {
            String temp;
            i = sourceUrl.indexOf(sub);
            if (i != -1) {
                temp = sourceUrl.substring(i + sub.length());
                i = temp.indexOf(end);
                if (i != -1) {
                    brs = temp.substring(0, i);
                } else {
                    brs = temp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brs;
    }

    /**
     * Everything after the first occurrence of sub; "" when it is absent or when the source is
     * null.
     */
    public static synchronized String findParam(String sourceUrl, String sub) {
        String brs = "";
        try {
            int i = sourceUrl.indexOf(sub);
            if (i != -1) {
                brs = sourceUrl.substring(i + sub.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brs;
    }


    /**
     * 获取浏览器的UA
     */
    public static String getRequestUA(Map<String, String> headers) {
        // Uses the caller's exact-case "User-Agent" value followed by a space and the proxy UA, or
        // the proxy UA alone when there is none.
        String browerUA = "";
        if (null != headers) {
            browerUA = headers.get("User-Agent");
        }
        return TextUtils.isEmpty(browerUA) ? getProxyUA() : browerUA + " " + getProxyUA();
    }


    /**
     * Returns "" for an absent key; a null key makes the ConcurrentHashMap lookup throw.
     */
    public static String getSaveValueFromKey(String key) {
        String value = "";
        if (DataMap.containsKey(key)) {
            value = DataMap.get(key);
        }
        return value;
    }

    public static void setSaveValueWithKey(String key, String value) {
        DataMap.put(key, value);
    }


    /**
     * Builds a new mutable map holding a single entry.
     */
    public static HashMap<String, String> buildMap(String key, String value) {
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put(key, value);
        return extraData;
    }

    /**
     * Kilobytes per second times 8 gives kilobits per second, e.g. 250 KB/s becomes 2000.
     */
    public static int getCdnKbps(long bytes, long runTimes) {
        return getCdnKBS(bytes, runTimes) * 8;
    }

    /**
     * Bytes are divided by 1000 as integers first, dropping the remainder, and milliseconds are
     * converted to seconds as a float before rounding. For example, 1,500,999 bytes in 3000 ms
     * gives 1500 / 3.0 = 500. A zero or negative run time returns 0.
     */
    public static int getCdnKBS(long bytes, long runTimes) {
        int bandwidth = 0;
        if (runTimes > 0) {
            bandwidth = Math.round(bytes / 1000 / (runTimes / 1000.0f));
        }
        return bandwidth;
    }

    /**
     * The boolean from delete is ignored, so a failed delete, such as a non-empty directory,
     * passes silently.
     */
    public static void deleteFile(File file) {
        if (file != null) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据m3u8的url获取md5值
     */
    public static String getMd5ValueFromM3U8Url(String url) {
        // These three MD5 helpers all delegate to ProxyCacheUtils.computeMD5 and return "" if it
        // throws.
        String result = "";
        try {
            result = ProxyCacheUtils.computeMD5(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getMd5ValueFromVid(String vid) {
        String result = "";
        try {
            result = ProxyCacheUtils.computeMD5(vid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getMd5Value(String param) {
        String result = "";
        try {
            result = ProxyCacheUtils.computeMD5(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     *获取ts待下载的文件名称
     */
    public static String getDownloadTsFileName(String url, int segNo) {
        // Joins psid, ups_ts, vid, the segment number and the shared generator's name for the full
        // URL with '|' and ends with "download_ts.ts". Missing parameters leave empty fields, e.g.
        // "psid=|ups_ts=|vid=|pk_ts_index=3|...|download_ts.ts".
        StringBuilder result = new StringBuilder();
        String psid = findParam(url, "psid=", "&", true);
        if (TextUtils.isEmpty(psid)) {
            // The auth_key fallback ends at a space rather than '&', so without a following space
            // the rest of the URL is taken.
            psid = findParam(url, "auth_key=", " ", true);
        }
        String ups_ts = findParam(url, "ups_ts=", "&", true);
        String vid = findParam(url, "vid=", "&", true);
        result.append("psid=").append(psid).append("|")
                .append("ups_ts=").append(ups_ts).append("|")
                .append("vid=").append(vid).append("|")
                .append("pk_ts_index=").append(segNo).append("|")
                .append(generator.generate(url)).append("|")
                .append("download_ts.ts");
        return result.toString();
    }

    /**
     * 获取m3u8待下载的文件名称
     *
     * @param url m3u8普通下载cache地址 或者 缓存到文件的时候
     */
    public static String getDownloadM3U8FileName(String url) {
        // Same layout as the ts name, but the stream quality from StreamTypeUtils takes the place
        // of the segment number, and the name ends with "download_m3u8.m3u8".
        StringBuilder result = new StringBuilder();
        String psidKey = "psid=";
        String psid = findParam(url, psidKey, "&", true);
        if (TextUtils.isEmpty(psid)) {
            psid = findParam(url, "auth_key=", " ", true);
        }
        String ups_ts = findParam(url, "ups_ts=", "&", true);
        String vid = findParam(url, "vid=", "&", true);
        String type = StreamTypeUtils.getQualityByUrl(url);
        result.append("psid=").append(psid).append("|")
                .append("ups_ts=").append(ups_ts).append("|")
                .append("vid=").append(vid).append("|")
                .append("type=").append(type).append("|")
                .append(generator.generate(url)).append("|")
                .append("download_m3u8.m3u8");
        return result.toString();
    }

    /**
     * The input is seconds since the epoch, multiplied by 1000 before formatting in the device's
     * default time zone; 0 gives 1970-01-01 00:00:00 in UTC.
     */
    public static String dateFormatMSToData(long data) {
        String tempStr = "";
        try {
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            tempStr = dateformat.format(new Date(data * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempStr;
    }

    /**
     * 获取代理请求的User Agent
     */
    public static String getProxyUA() {
        // Format is "ott_android_tv_proxy;<ver>;Android;<release>;<model>"; the model passes
        // through encodeUri so spaces become %20.
        StringBuilder uas = new StringBuilder();
        uas.append("ott_android_tv_proxy;")
                .append(ProxyConst.TS_PROXY_VER_VALUE)
                .append(";Android;")
                .append(Build.VERSION.RELEASE).append(";").append(encodeUri(Build.MODEL));
        return uas.toString();
    }

    /**
     * Stored through PreferencesUtil in ProxyConfig.sContext, which must be set before this call
     * or the read below.
     */
    public static void setProxyIsSupport(boolean isSupport) {
        PreferencesUtil.save(ProxyConfig.sContext, "proxy_key_ts_support", isSupport);
    }

    /**
     * Defaults to true when nothing has been saved yet.
     */
    public static boolean getProxyIsSupport() {
        return PreferencesUtil.load(ProxyConfig.sContext, "proxy_key_ts_support", true);
    }


    /**
     * 获取指定异常出现的代码行数
     * 主要用于异常统计。
     */
    public static int getExceptionLine(Throwable e, String topProxyClz) {
        // With no class prefix it returns the top frame's line; otherwise the line of the first
        // frame whose class name starts with the prefix. It returns -1 for a null throwable, when
        // no frame matches, or when the trace is empty (ses[0] throws and is caught).
        int ln = -1;

        try {
            if (e == null) {
                return ln;
            }
            StackTraceElement[] ses = e.getStackTrace();
            if (topProxyClz == null || topProxyClz.length() == 0) {
                ln = ses[0].getLineNumber();
                return ln;
            }
            for (StackTraceElement se : ses) {
                if (se.getClassName().startsWith(topProxyClz)) {
                    return se.getLineNumber();
                }
            }
        } catch (Throwable t) {
            return ln;
        }
        return ln;
    }

    /**
     * 获取指定异常的类名
     * 用于异常统计
     */
    public static String getExceptionClz(Throwable e) {
        // Simple class name such as "IOException", or "" for null.
        String clz = "";

        try {
            clz = e == null ? "" : e.getClass().getSimpleName();
        } catch (Throwable t) {
        }

        return clz;
    }

    /**
     * 智能检测相对路径，将相对地址补全为完整url。
     */
    public static String checkRelativeUrl(String base, String childUrl) {
        try {
            if (TextUtils.isEmpty(childUrl))
                return childUrl;
            if (childUrl.startsWith("http://") || childUrl.startsWith("https://"))
                return childUrl;
            String prefix = getRelativeUrl(base, childUrl);
            if (TextUtils.isEmpty(prefix))
                return childUrl;
            if (base.startsWith("https://")) {
                prefix = "https://" + prefix;
            } else {
                prefix = "http://" + prefix;
            }
            if (childUrl.startsWith("/")) {
                childUrl = prefix + childUrl;
            } else if (childUrl.startsWith("?")) {
                childUrl = prefix + childUrl;
            } else if (childUrl.startsWith("../")) {
                int x = childUrl.lastIndexOf("../");
                int y = x / (3);
                for (int i = 0; i <= y; i++) {
                    prefix = prefix.substring(0, prefix.lastIndexOf("/"));
                }
                String remain = childUrl.substring(x + 3);
                remain = remain.startsWith("/") ? remain : "/" + remain;
                childUrl = prefix + remain;
            } else {
                childUrl = prefix + "/" + childUrl;
            }
            return childUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return childUrl;
    }

    /**
     * 获取baseUrl的相对地址（host[:port]加上所需的路径部分）<br>
     *     以"/"开头：只保留host    <br>
     *     以"?"开头：host加完整路径    <br>
     *     其他：host加路径的上一级目录
     */
    private static String getRelativeUrl(String base, String childUrl) {
        try {
            if (TextUtils.isEmpty(base) || TextUtils.isEmpty(childUrl))
                return "";
            if (base.startsWith("http://") || base.startsWith("https://")) {
                Uri uri = Uri.parse(base);
                String host = uri.getHost();
                int port = uri.getPort();
                if (port >= 0) {
                    host = host + ":" + port;
                }
                String path = uri.getPath();
                if (childUrl.startsWith("/")) {
                    return host;
                } else if (childUrl.startsWith("?")) {
                    return host + path;
                } else if (childUrl.startsWith("../")) {
                    int endPs = path.lastIndexOf("/");
                    if (endPs > 0)
                        return host + path.substring(0, endPs);
                    else
                        return host;

                } else {
                    int endPs = path.lastIndexOf("/");
                    if (endPs > 0)
                        return host + path.substring(0, endPs);
                    else
                        return host;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /*
    * 统一处理相对播放时间 单位是us
     */
    public static String getM3U8DurationUSFormatStr(long timeUs) {

        // Only values strictly inside plus or minus 1,000,000 are changed: a negative value
        // becomes 341,000,000 minus it, e.g. -5 gives 341000005, and a non-negative value is
        // doubled, e.g. 400000 gives 800000. Larger magnitudes pass through as they are.
        if (timeUs < 1000000L && timeUs > -1000000L) {
            if (timeUs < 0) {
                long temp = 340000000L;
                temp += 1000000L;
                timeUs = temp - timeUs;
            } else {
                timeUs = timeUs + timeUs;
            }
        }
        return String.valueOf(timeUs);
    }

    /**
     * json字符解码
     */
    public static String getTextDecoder(String text) {
        // URL-decodes as UTF-8, so "%20" and "+" both become a space. Null or empty input gives
        // "", and a malformed escape such as "%zz" raises IllegalArgumentException, which is not
        // caught.
        if (text == null || "".equals(text)) {
            return "";
        }
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
        return text;
    }

}
