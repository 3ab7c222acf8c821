/*
 * Rewrites a failed request URL so the same path and query go to a backup host, with the host
 * chosen per service type code. getBackUpIps turns a type code into a host array. It uses a cached
 * array set through a setter, else a one-element array built from the matching HostConfig value,
 * else a built-in default list; along the way it may ask AwsIpLoader for another fetch.
 * getBackUpUrlList and buildBackUpUrlListByIndex take such an array plus the old URL and check the
 * old host with HostConfig.isInIpList. They return the rewritten URL with the chosen host, picked
 * by position or at random. replaceHost and getHost are plain URL helpers that share parseUrl, and
 * all state is static, so every caller sees the same caches.
 */
package tv.fun.com.funnet.aws;

import android.text.TextUtils;
import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class BackUpHostUrl {

    public static final String TAG = "BackUpHostUrl";

    // Hosts delivered by the remote config; null until known
    private static String[] funIps;
    /**
     * Each cache is filled either by its setter or by its getter from one HostConfig value. Once
     * it is non-null, it is returned as it stands and HostConfig is not read for it again.
     */
    private static String[] joIps;
    private static String[] jmIps;
    private static String[] jlIps;
    private static String[] jvIps;
    private static String[] jsIps;
    private static String[] jtIps;
    private static String[] jaIps;
    private static String[] orangeIps;
    private static String[] orangeAltIps;
    /**
     * Fed by getConfig14, while orangeFourthIps below is fed by getConfig13. getBackUpIps hands
     * this one out for CLOUD_BACK_UP and the fourth one for ACTIVITY_BACK_UP.
     */
    private static String[] orangeThirdIps;
    private static String[] orangeFourthIps;
    private static String[] imageIps;
    private static String[] proxyIps;

    public static AtomicInteger tryCount = new AtomicInteger(0);
    public static int currentIndex = 0;
    public static int backUpLimit = 6;
    /**
     * Type codes accepted by getBackUpIps; selectBackUpHost and pickBackUpIp read a configured
     * host first for some of them. No code here uses 8.
     */
    public static final int JA_BACK_UP = 0;
    public static final int JO_BACK_UP = 1;
    public static final int JM_BACK_UP = 2;
    public static final int JL_BACK_UP = 3;
    public static final int JV_BACK_UP = 4;
    public static final int JS_BACK_UP = 5;
    public static final int JT_BACK_UP = 6;
    public static final int FUN_BACK_UP = 7;
    public static final int IMAGE_BACK_UP = 9;
    public static final int PORXY_BACK_UP = 10;
    public static final int ORANGE_BACK_UP = 11;
    /**
     * In getBackUpIps these three codes select the orangeAlt, orangeFourth and orangeThird arrays,
     * in that order.
     */
    public static final int JA_TV_BACK_UP = 12;
    public static final int ACTIVITY_BACK_UP = 13;
    public static final int CLOUD_BACK_UP = 14;
    public static final int ETC_BACK_UP = 15;
    /**
     * No switch in this class matches it, so getBackUpIps returns a zero-length array for it.
     */
    public static final int NO_BACK_UP = -1;

    // Built-in fallbacks used when no configured host is available
    private static String[] funDefaultIps = {
            "http://203.0.113.1"
    };
    private static String[] joDefaultIps = {
            "http://203.0.113.1"
    };
    private static String[] jmDefaultIps = {
            "http://203.0.113.1"
    };
    private static String[] jlDefaultIps = {
            "http://203.0.113.1"
    };
    private static String[] jvDefaultIps = {
            "http://203.0.113.1"
    };
    private static String[] jsDefaultIps = {
            "http://203.0.113.1"
    };
    private static String[] jtDefaultIps = {
            "http://203.0.113.1"
    };
    private static String[] jaDefaultIps = {
            "http://203.0.113.1"
    };
    private static String[] orangeDefaultIps = {
            "http://203.0.113.1"
    };
    private static String[] orangeAltDefaultIps = {
            "http://203.0.113.1"
    };
    private static String[] orangeThirdDefaultIps = {
            "http://203.0.113.1"
    };
    private static String[] orangeFourthDefaultIps = {
            "http://203.0.113.1"
    };
    private static String[] proxyDefaultIps = {
            "http://203.0.113.1"
    };

    /**
     * getBackUpIps returns this list for IMAGE_BACK_UP when nothing is cached or configured.
     * Because it has more than one entry, the position given to selectBackUpHost or the random
     * pick in pickBackUpIp decides which host is used.
     */
    private static String[] imageDefaultIps = {
            "http://img.cdn.example", "http://203.0.113.2", "http://203.0.113.3"
    };

    /**
     * Returned for ETC_BACK_UP without any cache or HostConfig lookup, so this list is the only
     * source of hosts for that type.
     */
    private static String[] etcDefaultIps = {
            "http://203.0.113.2", "http://203.0.113.3"
    };

    public static final int IMAGE_TRY_NUM = 5;
    /**
     * Positions in the two-element lists built by getBackUpUrlList and buildBackUpUrlListByIndex:
     * the rewritten URL sits at 0 and the bare backup host at 1.
     */
    public static final int IP_INDEX = 1;
    public static final int TRY_NUM = 5;
    public static final int URL_INDEX = 0;

    /**
     * Shared by every pickBackUpIp call for its random choice.
     */
    private static Random random = new Random();

    /**
     * Returns null when beforeUrl is empty, does not parse, or has a host that
     * HostConfig.isInIpList rejects, so the caller keeps the original request. startIndex and
     * endToBeginning pass straight to selectBackUpHost, which ignores them when a configured host
     * exists for the type.
     */
    public static List<String> getBackUpUrlList(String[] ips, int startIndex, boolean endToBeginning, String beforeUrl, int type) {
        if (!TextUtils.isEmpty(beforeUrl)) {
            Log.w(TAG, "beforeUrl:" + beforeUrl);
            URL beforeURL = parseUrl(beforeUrl);
            if (beforeURL != null) {
                String originHost = beforeURL.getHost();
                // HostConfig decides which original hosts may be redirected; a host it does not
                // list gives null even when backup hosts exist.
                boolean isInIpList = HostConfig.getInstance().isInIpList(originHost);
                if (isInIpList) {
                    List<String> urlList = new ArrayList<>();
                    // Only path and query carry over, so the original scheme, port, user info and
                    // fragment are dropped and the backup host string must bring its own scheme.
                    // Example: path /a/b with query x=1 on host H gives H/a/b?x=1, and with no
                    // query just H/a/b.
                    String path = beforeURL.getPath();
                    String query = beforeURL.getQuery();
                    String backUpHost = selectBackUpHost(ips, endToBeginning, startIndex, type);
                    // Null here can only come from a null entry in ips, because a configured host
                    // is returned only when non-empty.
                    if (backUpHost != null) {
                        StringBuffer backUpUrl = new StringBuffer();
                        backUpUrl.append(backUpHost).append(path);
                        if (!TextUtils.isEmpty(query)) {
                            backUpUrl.append("?").append(query);
                        }
                        String url = backUpUrl.toString();
                        Log.w(TAG, "BackUpUrl:" + url);

                        // Order matters: callers read the URL at URL_INDEX and the host at
                        // IP_INDEX.
                        urlList.add(url);
                        urlList.add(backUpHost);
                        return urlList;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unlike getBackUpUrlList, this does not check the old host against HostConfig and returns one
     * string rather than a list. newHost is prepended as given, so it needs its own scheme, and a
     * trailing slash on it would double the slash that starts a non-empty path; an empty or
     * unparseable beforeUrl gives null.
     */
    public static String replaceHost(String beforeUrl, String newHost) {
        if (!TextUtils.isEmpty(beforeUrl)) {
            Log.w(TAG, "beforeUrl:" + beforeUrl);
            URL beforeURL = parseUrl(beforeUrl);
            if (beforeURL != null) {
                String path = beforeURL.getPath();
                String query = beforeURL.getQuery();
                StringBuffer buffer = new StringBuffer();
                buffer.append(newHost).append(path);
                if (!TextUtils.isEmpty(query)) {
                    buffer.append("?").append(query);
                }
                String replacedUrl = buffer.toString();
                Log.w(TAG, "BackUpUrl:" + replacedUrl);
                return replacedUrl;
            }
        }
        return null;
    }

    /**
     * Gives only the host name, without scheme or port, or null if parseUrl rejects the string.
     */
    public static String getHost(String beforeUrl) {
        URL beforeURL = parseUrl(beforeUrl);
        if (beforeURL == null) {
            return null;
        } else {
            String originHost = beforeURL.getHost();
            return originHost;
        }
    }

    /**
     * An empty string gives null without trying to parse. A string java.net.URL rejects, such as
     * one with no scheme or an unknown protocol, has its stack trace printed and also gives null,
     * so every caller only checks for null.
     */
    private static URL parseUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                URL urlObj = new URL(url);
                return urlObj;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Prefers the configured host for the type; otherwise takes the entry at
    // startIndex, counted from the end of the list unless reversed is set
    private static String selectBackUpHost(String[] ips, boolean reversed, int startIndex, int type) {
        // The configured host for the type beats the ips argument. Types missing from this switch,
        // including ORANGE_BACK_UP, JA_TV_BACK_UP, ACTIVITY_BACK_UP, CLOUD_BACK_UP and
        // ETC_BACK_UP, always fall through to the array.
        String remoteIp = null;
        switch (type) {
            case JA_BACK_UP:
                remoteIp = HostConfig.getInstance().getConfig0();
                break;
            case JO_BACK_UP:
                remoteIp = HostConfig.getInstance().getConfig1();
                break;
            case JM_BACK_UP:
                remoteIp = HostConfig.getInstance().getConfig2();
                break;
            case JL_BACK_UP:
                remoteIp = HostConfig.getInstance().getConfig3();
                break;
            case JV_BACK_UP:
                remoteIp = HostConfig.getInstance().getConfig4();
                break;
            case JS_BACK_UP:
                remoteIp = HostConfig.getInstance().getConfig5();
                break;
            case JT_BACK_UP:
                remoteIp = HostConfig.getInstance().getConfig6();
                break;
            case FUN_BACK_UP:
                remoteIp = HostConfig.getInstance().getConfig7();
                break;
            case IMAGE_BACK_UP:
                remoteIp = HostConfig.getInstance().getConfig9();
                break;
            case PORXY_BACK_UP:
                remoteIp = HostConfig.getInstance().getConfig10();
                break;
        }
        if (!TextUtils.isEmpty(remoteIp)) {
            return remoteIp;
        }
        // startIndex must lie between 0 and ips.length - 1, or the array access throws. Example
        // with three hosts and startIndex 0: reversed picks ips[0]; otherwise 3 - 0 - 1 = 2 picks
        // ips[2], the last one.
        int index;
        if (reversed) {
            index = startIndex;
        } else {
            index = ips.length - startIndex - 1;
        }
        return ips[index];
    }

    // Returns the configured hosts, or triggers another AWS lookup and returns what is cached
    public static String[] getFunIps() {
        // Any non-null cache, even a zero-length array from setFunIps, returns at once, so
        // HostConfig and AwsIpLoader are consulted only while the field is null.
        if (funIps != null) {
            return funIps;
        }
        // getConfig7 is the same value selectBackUpHost reads for FUN_BACK_UP. A non-empty value
        // is wrapped as a one-element array and cached, so a later change to that config goes
        // unseen until setFunIps resets the field.
        String ip = HostConfig.getInstance().getConfig7();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "fun backup ip:" + ip);
            funIps = new String[]{ip};
            return funIps;
        }

        // Escalates through three fetches using counts held by AwsIpLoader: requestBjHttp while
        // its count is under 5, then requestWh while its count is under 5, then requestBjHttps
        // while its count is under 1. Example: counts 5, 2 and 0 trigger requestWh. Once all three
        // counts reach their limits, nothing is requested.
        if (AwsIpLoader.getInstance().getBjCount() < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (AwsIpLoader.getInstance().getWhCount() < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (AwsIpLoader.getInstance().getBjHttpsCount() < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        // Returns the field as it stands after the request call, which is null unless something
        // assigned it meanwhile. getBackUpIps handles that case by falling back to the default
        // list.
        return funIps;
    }

    /**
     * Replaces the cache outright; passing null makes the next getFunIps consult HostConfig and
     * AwsIpLoader again.
     */
    public static void setFunIps(String[] funIps) {
        BackUpHostUrl.funIps = funIps;
    }

    /**
     * Follows the same cache, config, then fetch sequence as getFunIps, reading getConfig1 and
     * logging the three request counts before choosing a fetch.
     */
    private static String[] getJoIps() {
        if (joIps != null) {
            return joIps;
        }
        String ip = HostConfig.getInstance().getConfig1();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "jo backup ip:" + ip);
            joIps = new String[]{ip};
            return joIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return joIps;
    }

    /**
     * As with setFunIps, null here brings back the HostConfig and fetch path in getJoIps.
     */
    public static void setJoIps(String[] joIps) {
        BackUpHostUrl.joIps = joIps;
    }

    /**
     * Same sequence, reading getConfig2, which selectBackUpHost also reads for JM_BACK_UP.
     */
    private static String[] getJmIps() {
        if (jmIps != null) {
            return jmIps;
        }
        String ip = HostConfig.getInstance().getConfig2();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "jm backup ip:" + ip);
            jmIps = new String[]{ip};
            return jmIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return jmIps;
    }

    public static void setJmIps(String[] jmIps) {
        BackUpHostUrl.jmIps = jmIps;
    }

    /**
     * Same sequence, reading getConfig3, which selectBackUpHost also reads for JL_BACK_UP.
     */
    private static String[] getJlIps() {
        if (jlIps != null) {
            return jlIps;
        }
        String ip = HostConfig.getInstance().getConfig3();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "jl backup ip:" + ip);
            jlIps = new String[]{ip};
            return jlIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return jlIps;
    }

    public static void setJlIps(String[] jlIps) {
        BackUpHostUrl.jlIps = jlIps;
    }

    /**
     * Same sequence, reading getConfig4, which selectBackUpHost also reads for JV_BACK_UP.
     */
    private static String[] getJvIps() {
        if (jvIps != null) {
            return jvIps;
        }
        String ip = HostConfig.getInstance().getConfig4();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "jv backup ip:" + ip);
            jvIps = new String[]{ip};
            return jvIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return jvIps;
    }

    public static void setJvIps(String[] jvIps) {
        BackUpHostUrl.jvIps = jvIps;
    }

    /**
     * Same sequence, reading getConfig5, which selectBackUpHost also reads for JS_BACK_UP.
     */
    private static String[] getJsIps() {
        if (jsIps != null) {
            return jsIps;
        }
        String ip = HostConfig.getInstance().getConfig5();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "js backup ip:" + ip);
            jsIps = new String[]{ip};
            return jsIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return jsIps;
    }

    public static void setJsIps(String[] jsIps) {
        BackUpHostUrl.jsIps = jsIps;
    }

    /**
     * Same sequence, reading getConfig6. Unlike most of these getters it is public, so outside
     * callers can reach the cache and trigger fetches directly.
     */
    public static String[] getJtIps() {
        if (jtIps != null) {
            return jtIps;
        }
        String ip = HostConfig.getInstance().getConfig6();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "jt backup ip:" + ip);
            jtIps = new String[]{ip};
            return jtIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return jtIps;
    }

    public static void setJtIps(String[] jtIps) {
        BackUpHostUrl.jtIps = jtIps;
    }

    /**
     * Same sequence, reading getConfig0, which selectBackUpHost also reads for JA_BACK_UP.
     */
    private static String[] getJaIps() {
        if (jaIps != null) {
            return jaIps;
        }
        String ip = HostConfig.getInstance().getConfig0();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "ja backup ip:" + ip);
            jaIps = new String[]{ip};
            return jaIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return jaIps;
    }

    public static void setJaIps(String[] jaIps) {
        BackUpHostUrl.jaIps = jaIps;
    }

    /**
     * Reads getConfig11. selectBackUpHost has no case for ORANGE_BACK_UP, so in this class this
     * getter is the only reader of that value.
     */
    public static String[] getOrangeIps() {
        if (orangeIps != null) {
            return orangeIps;
        }
        String ip = HostConfig.getInstance().getConfig11();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "orange backup ip:" + ip);
            orangeIps = new String[]{ip};
            return orangeIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return orangeIps;
    }

    public static void setOrangeIps(String[] orangeIps) {
        BackUpHostUrl.orangeIps = orangeIps;
    }

    /**
     * Reads getConfig12 and caches it as a one-element array; getBackUpIps reaches it through
     * JA_TV_BACK_UP.
     */
    public static String[] getOrangeAltIps() {
        if (orangeAltIps != null) {
            return orangeAltIps;
        }
        String ip = HostConfig.getInstance().getConfig12();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "orange backup ip:" + ip);
            orangeAltIps = new String[]{ip};
            return orangeAltIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return orangeAltIps;
    }

    public static void setOrangeAltIps(String[] orangeAltIps) {
        BackUpHostUrl.orangeAltIps = orangeAltIps;
    }

    /**
     * Reads getConfig14 rather than 13; getBackUpIps reaches it through CLOUD_BACK_UP.
     */
    public static String[] getOrangeThirdIps() {
        if (orangeThirdIps != null) {
            return orangeThirdIps;
        }
        String ip = HostConfig.getInstance().getConfig14();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "orange backup ip:" + ip);
            orangeThirdIps = new String[]{ip};
            return orangeThirdIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return orangeThirdIps;
    }

    public static void setOrangeThirdIps(String[] orangeThirdIps) {
        BackUpHostUrl.orangeThirdIps = orangeThirdIps;
    }

    /**
     * Reads getConfig13; getBackUpIps reaches it through ACTIVITY_BACK_UP.
     */
    public static String[] getOrangeFourthIps() {
        if (orangeFourthIps != null) {
            return orangeFourthIps;
        }
        String ip = HostConfig.getInstance().getConfig13();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "orange backup ip:" + ip);
            orangeFourthIps = new String[]{ip};
            return orangeFourthIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return orangeFourthIps;
    }

    public static void setOrangeFourthIps(String[] orangeFourthIps) {
        BackUpHostUrl.orangeFourthIps = orangeFourthIps;
    }

    /**
     * Reads getConfig9, the same value selectBackUpHost and pickBackUpIp check first for
     * IMAGE_BACK_UP, so a configured image host wins on every path.
     */
    private static String[] getImageIps() {
        if (imageIps != null) {
            return imageIps;
        }
        String ip = HostConfig.getInstance().getConfig9();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "image backup ip:" + ip);
            imageIps = new String[]{ip};
            return imageIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return imageIps;
    }

    public static void setImageIps(String[] imageIps) {
        BackUpHostUrl.imageIps = imageIps;
    }

    /**
     * Reads getConfig10, which selectBackUpHost also checks for PORXY_BACK_UP.
     */
    public static String[] getProxyIps() {
        if (proxyIps != null) {
            return proxyIps;
        }
        String ip = HostConfig.getInstance().getConfig10();
        if (!TextUtils.isEmpty(ip)) {
            Log.d(TAG, "porxy backup ip:" + ip);
            proxyIps = new String[]{ip};
            return proxyIps;
        }

        int bJHttpAwsRequestCount = AwsIpLoader.getInstance().getBjCount();
        int whAwsRequestCount = AwsIpLoader.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = AwsIpLoader.getInstance().getBjHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bJHttpAwsRequestCount +
                ", whAwsRequestCount:" + whAwsRequestCount +
                ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bJHttpAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestBjHttp();
        } else if (whAwsRequestCount < 5) {
            AwsIpLoader.getInstance().requestWh();
        } else if (bJHttpsAwsRequestCount < 1) {
            AwsIpLoader.getInstance().requestBjHttps();
        }
        return proxyIps;
    }

    public static void setProxyIps(String[] proxyIps) {
        BackUpHostUrl.proxyIps = proxyIps;
    }

    /**
     * Never returns null. Each listed type falls back to its default array when its getter gives
     * null or an empty array, and an unlisted type such as NO_BACK_UP or 8 keeps the zero-length
     * array. The cached or default array itself is returned, not a copy, so writing into it
     * changes what later calls see; calling a getter may also start an AwsIpLoader fetch.
     */
    public static String[] getBackUpIps(int type) {
        String[] ips = new String[]{};
        switch (type) {
            case JA_BACK_UP:
                ips = getJaIps();
                if (ips == null || ips.length == 0) {
                    ips = jaDefaultIps;
                }
                break;
            case JO_BACK_UP:
                ips = getJoIps();
                if (ips == null || ips.length == 0) {
                    ips = joDefaultIps;
                }
                break;
            case JM_BACK_UP:
                ips = getJmIps();
                if (ips == null || ips.length == 0) {
                    ips = jmDefaultIps;
                }
                break;
            case JL_BACK_UP:
                ips = getJlIps();
                if (ips == null || ips.length == 0) {
                    ips = jlDefaultIps;
                }
                break;
            case JV_BACK_UP:
                ips = getJvIps();
                if (ips == null || ips.length == 0) {
                    ips = jvDefaultIps;
                }
                break;
            case JS_BACK_UP:
                ips = getJsIps();
                if (ips == null || ips.length == 0) {
                    ips = jsDefaultIps;
                }
                break;
            case JT_BACK_UP:
                ips = getJtIps();
                if (ips == null || ips.length == 0) {
                    ips = jtDefaultIps;
                }
                break;
            case FUN_BACK_UP:
                ips = getFunIps();
                if (ips == null || ips.length == 0) {
                    ips = funDefaultIps;
                }
                break;
            case IMAGE_BACK_UP:
                ips = getImageIps();
                if (ips == null || ips.length == 0) {
                    ips = imageDefaultIps;
                }
                break;
            case PORXY_BACK_UP:
                ips = getProxyIps();
                if (ips == null || ips.length == 0) {
                    ips = proxyDefaultIps;
                }
                break;
            case ORANGE_BACK_UP:
                ips = getOrangeIps();
                if (ips == null || ips.length == 0) {
                    ips = orangeDefaultIps;
                }
                break;
            case JA_TV_BACK_UP:
                ips = getOrangeAltIps();
                if (ips == null || ips.length == 0) {
                    ips = orangeAltDefaultIps;
                }
                break;
            case ACTIVITY_BACK_UP:
                ips = getOrangeFourthIps();
                if (ips == null || ips.length == 0) {
                    ips = orangeFourthDefaultIps;
                }
                break;
            case CLOUD_BACK_UP:
                ips = getOrangeThirdIps();
                if (ips == null || ips.length == 0) {
                    ips = orangeThirdDefaultIps;
                }
                break;
            // Goes past every cache and HostConfig lookup, and no AwsIpLoader request is made for
            // this type.
            case ETC_BACK_UP:
                ips = etcDefaultIps;
                Log.d(TAG, "getBackupIpArray, ETC_BACK_UP:" + ips);
                break;
        }
        return ips;
    }

    /**
     * Uses the same checks and result shape as getBackUpUrlList, but the host comes from
     * pickBackUpIp, so repeated calls land on list entries at random instead of by position. index
     * is a type code for pickBackUpIp, not an array position.
     */
    public static List<String> buildBackUpUrlListByIndex(String[] ips, String beforeUrl, int index) {
        if (!TextUtils.isEmpty(beforeUrl)) {
            Log.w(TAG, "beforeUrl:" + beforeUrl);
            URL beforeURL = parseUrl(beforeUrl);
            if (beforeURL != null) {
                String originHost = beforeURL.getHost();
                boolean isInIpList = HostConfig.getInstance().isInIpList(originHost);
                if (isInIpList) {
                    List<String> urlList = new ArrayList<>();
                    String path = beforeURL.getPath();
                    String query = beforeURL.getQuery();
                    // Only IMAGE_BACK_UP makes pickBackUpIp prefer a configured host; every other
                    // code draws from ips.
                    String backUpHost =  pickBackUpIp(ips, index);
                    if (backUpHost != null) {
                        StringBuffer backUpUrl = new StringBuffer();
                        backUpUrl.append(backUpHost).append(path);
                        if (!TextUtils.isEmpty(query)) {
                            backUpUrl.append("?").append(query);
                        }
                        String url = backUpUrl.toString();
                        Log.w(TAG, "BackUpUrl:" + url);

                        urlList.add(url);
                        urlList.add(backUpHost);
                        return urlList;
                    }
                }
            }
        }
        return null;
    }

    // Prefers the configured image host; otherwise picks a random entry from the list
    private static String pickBackUpIp(String[] ips, int index) {
        // For any other code a configured value is ignored here, even if HostConfig holds one for
        // that type.
        String remoteIp = null;
        switch (index) {
            case IMAGE_BACK_UP:
                remoteIp = HostConfig.getInstance().getConfig9();
                break;
        }
        if (!TextUtils.isEmpty(remoteIp)) {
            return remoteIp;
        }

        // ips must be non-empty, since Random.nextInt(0) throws IllegalArgumentException. Example:
        // with the three image defaults, nextInt(3) gives 0, 1 or 2 with equal chance, and the
        // same host can come back on consecutive calls.
        return ips[random.nextInt(ips.length)];
    }
}
