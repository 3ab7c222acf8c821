/*
 * Process-wide singleton that holds a random 12-character session id, made once when the instance
 * is first requested. It also maps the integer code from
 * com.alibaba.sdk.android.httpdns.c.a.a().e() to a network label, and returns the string from d()
 * unchanged.
 */
package com.alibaba.sdk.android.httpdns.session;

import android.util.Log;

import java.util.Random;

public class SessionTrackMgr {

    private SessionTrackMgr(){
        initSession();
    }

    public static SessionTrackMgr getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * The JVM builds the instance on the first getInstance call, and class initialization makes
     * that happen once across threads.
     */
    private static final class InstanceHolder {
        private static final SessionTrackMgr instance = new SessionTrackMgr();
    }

    private String sessionId;

    public String getNetworkType() {

        String networkType = "unknown";

        int networkCode = com.alibaba.sdk.android.httpdns.c.a.a().e();
        // Codes 1 to 4 map to wifi, 2g, 3g and 4g; 0, 255 and any unlisted code keep the default
        // unknown.
        switch (networkCode) {
            case 1:
                networkType = "wifi";
                break;
            case 2:
                networkType = "2g";
                break;
            case 3:
                networkType = "3g";
                break;
            case 4:
                networkType = "4g";
                break;
            case 0:
            case 255:
                networkType = "unknown";
                break;
        }

        return networkType;
    }

    public String getNetworkInfo() {
        String netWorkInfo = com.alibaba.sdk.android.httpdns.c.a.a().d();
        return netWorkInfo;
    }

    public String getSessionId() {
        return sessionId;
    }



    private void initSession(){
        try {
            String sessionTime = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            int sessionLength = 12;
            final Random random = new Random();
            final char[] sessionBuf = new char[sessionLength];
            int radix = sessionTime.length();
            // Each character is drawn on its own from the 62-letter alphabet; e.g. nextInt
            // returning 26 picks 'a'.
            for (int i = 0; i < sessionLength; i++) {
                sessionBuf[i] = sessionTime.charAt(random.nextInt(radix));
            }
            sessionId = new String(sessionBuf);
        } catch (Exception e) {
            Log.d("SessionTrackMgr", e.getMessage(), e);
        }
    }
}
