/*
 * Picks an advertising request address from the ad environment set in the "debug.advert.env"
 * system property, which defaults to "formal". Each getter compares that environment
 * case-insensitively and falls through to a final branch for any value it does not match; only
 * getAdUrl then passes its result through DomainConfig's host substitution.
 */
package com.yunos.tv.player.config;

import android.text.TextUtils;

import com.yunos.tv.player.tools.SystemProUtils;

import java.net.URL;

/**
 * Description: 广告请求地址<br>
 */
public class AdUrlConfig {
    /**
     * Read once when the class loads, so a later change to the property has no effect until the
     * process restarts.
     */
    public static final String stAdEnv = SystemProUtils.getSystemProperties("debug.advert.env", "formal");

    public static String getTestAdUrl() {
        if ("test".equalsIgnoreCase(stAdEnv)) {
            return "";
        } else if ("sandbox".equalsIgnoreCase(stAdEnv)) {
            return "";
        } else {
            return "";
        }
    }

    public static String getSandboxAdUrl() {
        if ("test".equalsIgnoreCase(stAdEnv)) {
            return "";
        } else if ("sandbox".equalsIgnoreCase(stAdEnv)) {
            return "";
        } else {
            return "";
        }
    }

    public static String getAdUrl() {
        String adUrl = "";
        // "ready" is recognised only by this getter, not by the test or sandbox getters.
        if ("ready".equalsIgnoreCase(stAdEnv)) {
            adUrl = "";
        } else if ("test".equalsIgnoreCase(stAdEnv)) {
            adUrl = "";
        } else if ("sandbox".equalsIgnoreCase(stAdEnv)) {
            adUrl = "";
        } else {
            adUrl = "";
        }
        // This is the only getter that applies host replacement.
        adUrl = replaceUrlHost(adUrl);
        return adUrl;
    }

    /**
     * Parses the URL, asks DomainConfig for a replacement host and swaps the old host text. The
     * input comes back unchanged when it is empty, has no host or has no replacement. It also
     * comes back unchanged when parsing throws, for example a MalformedURLException for a string
     * without a scheme.
     */
    public static String replaceUrlHost(String oldUrl) {
        if (!TextUtils.isEmpty(oldUrl)) {
            try {
                URL url = new URL(oldUrl);
                if (url != null) {
                    String oldHost = url.getHost();
                    if (!TextUtils.isEmpty(oldHost)) {
                        String newHost = DomainConfig.getComplianceDomain(oldHost);
                        if (!TextUtils.isEmpty(newHost)) {
                            // replaceFirst reads the host as a regular expression and swaps only
                            // its first match in the whole URL string.
                            oldUrl = oldUrl.replaceFirst(oldHost, newHost);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return oldUrl;
    }
}
