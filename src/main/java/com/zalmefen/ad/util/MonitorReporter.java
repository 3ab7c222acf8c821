/*
 * Sends monitor URLs through HttpClient2 for ad events and queues them in a static list while no
 * network is connected. All three report methods handle each monitor the same way. Only SDK 0 with
 * a non-null U is handled, and the placeholders in U are filled. When
 * DeviceInfo.isNetworkConnected() is true, the queued URLs are sent first with send(url) and the
 * list is emptied, then the current URL is sent with the ad parameters. Exceptions are swallowed,
 * which ends the loop early.
 */
package com.zalmefen.ad.util;

import com.zalmefen.ad.http.HttpClient2;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.pojo.Monitor;

import java.util.ArrayList;
import java.util.List;

public class MonitorReporter {

    // urls collected while offline, sent before the next url once a network is connected
    private static List<String> pendingUrls;

    /**
     * ##TS## is replaced inside the Monitor object itself with System.currentTimeMillis(), so a
     * later report of the same monitor reuses the first timestamp because the placeholder is gone.
     */
    public static void report(List<Monitor> videoMonitors,
            String au, String sv, String ca, AdValue adValue) {
        try {
            if (videoMonitors != null && videoMonitors.size() > 0) {
                for (Monitor tempMonitor : videoMonitors) {
                    Monitor monitor = tempMonitor;
                    switch (monitor.SDK) {
                        case 0:
                            if (monitor != null && monitor.U != null) {
                                if (monitor.U.contains("##TS##")) {
                                    monitor.U = monitor.U.replace("##TS##", String.valueOf(System.currentTimeMillis()));
                                }
                                if (DeviceInfo.isNetworkConnected()) {
                                    // Queued URLs are passed to send in the order they were
                                    // queued, ahead of the current URL, and without the au, sv, ca
                                    // and adValue arguments.
                                    if (pendingUrls != null && pendingUrls.size() > 0) {
                                        for (String url : pendingUrls) {
                                            HttpClient2.getInstance().send(url);
                                        }
                                        pendingUrls.clear();
                                    }
                                    HttpClient2.getInstance().send(monitor.U, au, sv, ca, adValue);
                                } else {
                                    // The queue is created on the first offline URL and has no
                                    // size limit in this class.
                                    if (pendingUrls == null) {
                                        pendingUrls = new ArrayList<String>();
                                    }
                                    pendingUrls.add(monitor.U);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same handling as report, plus a debug log of each URL; the caller's list is emptied
     * afterwards, which is skipped if an exception ends the loop first.
     */
    public static void reportAndClear(List<Monitor> videoMonitors,
            String au, String sv, String ca, AdValue adValue) {
        try {
            if (videoMonitors != null && videoMonitors.size() > 0) {
                for (Monitor tempMonitor : videoMonitors) {
                    Monitor monitor = tempMonitor;
                    Logger.debug("ReportManager", "monitor==" + monitor.U);
                    switch (monitor.SDK) {
                        case 0:
                            if (monitor != null && monitor.U != null) {
                                if (monitor.U.contains("##TS##")) {
                                    monitor.U = monitor.U.replace("##TS##", String.valueOf(System.currentTimeMillis()));
                                }
                                if (DeviceInfo.isNetworkConnected()) {
                                    if (pendingUrls != null && pendingUrls.size() > 0) {
                                        for (String url : pendingUrls) {
                                            HttpClient2.getInstance().send(url);
                                        }
                                        pendingUrls.clear();
                                    }
                                    HttpClient2.getInstance().send(monitor.U, au, sv, ca, adValue);
                                } else {
                                    if (pendingUrls == null) {
                                        pendingUrls = new ArrayList<String>();
                                    }
                                    pendingUrls.add(monitor.U);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                videoMonitors.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only monitors whose T equals videoEvent are handled. For those, ##VE## becomes the event
     * number (event 3 puts 3 in its place) and ##TS## the current time, before the usual
     * send-or-queue step.
     */
    public static void reportForVideoEvent(List<Monitor> videoMonitors,
            String au, String sv, String ca, AdValue adValue, int videoEvent) {

        try {
            if (videoMonitors != null && videoMonitors.size() > 0) {
                for (Monitor tempMonitor : videoMonitors) {
                    Monitor monitor = tempMonitor;
                    if (monitor.T == videoEvent) {
                        Logger.debug("ReportManager", "monitor--->SU==" + monitor.U);
                        Logger.debug("ReportManager", "monitor--->T==" + monitor.T);
                        switch (monitor.SDK) {
                            case 0:
                                if (monitor != null && monitor.U != null) {
                                    if (monitor.U.contains("##VE##")) {
                                        monitor.U = monitor.U.replace("##VE##", String.valueOf(videoEvent));
                                    }
                                    if (monitor.U.contains("##TS##")) {
                                        monitor.U = monitor.U.replace("##TS##", String.valueOf(System.currentTimeMillis()));
                                    }
                                    if (DeviceInfo.isNetworkConnected()) {
                                        if (pendingUrls != null && pendingUrls.size() > 0) {
                                            for (String url : pendingUrls) {
                                                HttpClient2.getInstance().send(url);
                                            }
                                            pendingUrls.clear();
                                        }
                                        HttpClient2.getInstance().send(monitor.U, au, sv, ca, adValue);
                                    } else {
                                        if (pendingUrls == null) {
                                            pendingUrls = new ArrayList<String>();
                                        }
                                        pendingUrls.add(monitor.U);
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // Report monitor type
    public static final String TYPE_VIEW_IMP = "VIEW_IMP";
    /**
     * Each value equals the constant's name without the TYPE_ prefix.
     */
    public static final String TYPE_SKIP_IMP = "SKIP_IMP";
    public static final String TYPE_CLOSE_IMP = "CLOSE_IMP";
    
    public static final String TYPE_EVENT_SKIP_IMP = "EVENT_SKIP_IMP";
    public static final String TYPE_EVENT_CHANGE_IMP = "EVENT_CHANGE_IMP";
    public static final String TYPE_EVENT_RED_IMP = "EVENT_RED_IMP";

    public static final String TYPE_SU = "SU";
    public static final String TYPE_VC = "VC";
    public static final String TYPE_CUM = "CUM";

    public static final String TYPE_SUS = "SUS";
    public static final String TYPE_SUE = "SUE";
    public static final String TYPE_CUSTOM_SUS = "CUSTOM_SUS";
    public static final String TYPE_EMBED_SU = "EMBED_SU";
    public static final String TYPE_PAUSED_VC = "PAUSED_VC";

}
