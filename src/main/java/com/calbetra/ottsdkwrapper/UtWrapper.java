/*
 * Static facades that forward to the player SDK's VPM log manager, UT manager and UtPublic
 * singletons, plus builders for synthetic "fake live" analytics events. The nested classes reuse
 * the SDK's class names, so every SDK call is written fully qualified. sendFakeImpairment packs
 * caller-supplied timings into one string map and one double map and hands them to the monitor
 * library. The fake live and heartbeat senders add fixed keys to the caller's map and send it
 * through the tracker registered for the play app key. No state is held between calls.
 */
package com.calbetra.ottsdkwrapper;

import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.b.a;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.c;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.AdParams;
import com.yunos.tv.player.util.NumberUtils;

import java.util.HashMap;
import java.util.Map;

public class UtWrapper {

    public static class VpmLogManager {

        public static void updateShuttleValue(int shuttleValue) {
            com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().updateShuttleValue(shuttleValue);
        }

        public static void updateVideoPreloadValue(String psid, int preloadValue) {
            com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().updateVideoPreloadValue(psid, preloadValue);
        }

        /**
         * Every timing argument is passed as a long and ends up as a Double.
         */
        public static void sendFakeImpairment(String fakeVid,
                                        String fakeLiveUrl,
                                        long playerStartTime,
                                        long videoPosition,
                                        long imStartTime,
                                        long imEndTime,
                                        int tsIndex,
                                        long tsSendTime,
                                        long tsConnectTime,
                                        long tsFinishTime,
                                        long tsBitrate,
                                        long tsDuration,
                                        long tsSize,
                                        int imSequence,
                                        long imInterval) {
            // Identifying fields are fixed here: a constant definition label, the LIVE media type,
            // the fake vid and "0".
            c loadInfo = new c();
            loadInfo.j = "超清";
            loadInfo.i = MotuMediaType.LIVE;
            loadInfo.k = fakeVid;
            loadInfo.l = "0";

            HashMap<String, String> map = new HashMap<>();
            map.put("playWay", "net");
            map.put("videoType", "2");
            map.put("decodingType", "0");
            map.put("vid", fakeVid);
            map.put("showId", fakeVid);
            map.put("isRtmpe", "0");
            map.put("playUrl", fakeLiveUrl);
            // The current and previous ts IPs are fixed values, and the header and URL are empty.
            // Only the play URL and the vid-derived ids vary per call.
            map.put("impairmentCurTsIp", "0.0.0.1");
            map.put("impairmentPrevTsIp", "0.0.0.1");
            map.put("impairmentCurTsHeader", "");
            map.put("impairmentCurTsUrl", "");
            map.put("impairmentTsProxyInfo", "4");
            map.put("vvSource", "10000");
            map.put("psid", fakeVid);
            loadInfo.m = map;

            a impairment = new a();
            // The duration is derived from the two timestamps. For example, imStartTime 1000 and
            // imEndTime 1500 store 500, alongside the caller's interval.
            impairment.a = imEndTime - imStartTime;
            impairment.b = imInterval;

            HashMap<String, Double> map2 = new HashMap<>();
            map2.put("impairmentOrder", (double) imSequence);
            map2.put("impairmentOrderReal", (double) imSequence);
            // This is relative to player start. For example, a player started at 200 with the
            // impairment at 1000 gives 800.
            map2.put("impairmentStartTimeVV", (double) (imStartTime - playerStartTime));
            map2.put("impairmentVideoPosition", (double) (videoPosition));
            map2.put("impairmentStartTime", (double) imStartTime);
            map2.put("impairmentEndTime", (double) imEndTime);
            // tsFinishTime is reported as both the received time and the last-back time, and
            // tsConnectTime as the back time.
            map2.put("impairmentCurTsReceived", (double) tsFinishTime);
            map2.put("impairmentCurTsIndex", (double) tsIndex);
            map2.put("impairmentCurTsSend", (double) tsSendTime);
            map2.put("impairmentCurTsBack", (double) tsConnectTime);
            map2.put("impairmentCurTsLastBack", (double) tsFinishTime);
            map2.put("impairmentCurTsBitRate", (double) tsBitrate);
            map2.put("impairmentCurTsDuration", (double) tsDuration);
            map2.put("impairmentCurTsLength", (double) tsSize);
            // All previous-ts metrics are reported as zero. Only the current ts is described.
            map2.put("impairmentPrevTsReceived", (double) 0);
            map2.put("impairmentPrevTsIndex", (double) 0);
            map2.put("impairmentPrevTsSend", (double) 0);
            map2.put("impairmentPrevTsBack", (double) 0);
            map2.put("impairmentPrevTsLastBack", (double) 0);
            map2.put("impairmentPrevTsBitRate", (double) 0);
            map2.put("impairmentPrevTsDuration", (double) 0);
            map2.put("impairmentPrevTsLength", (double) 0);
            impairment.c = map2;
            // Both objects are submitted to the monitor library in one static call.
            com.alibaba.motu.videoplayermonitor.c.a(loadInfo, impairment);
        }

        public static void sendP2PCacheValue(String vid, HashMap<String, String> prop) {
            if (prop != null
                    && prop.containsKey("ts_proxy_extra")) {
                String proxyExtra = prop.get("ts_proxy_extra");
                // The upload size is recorded only when ts_proxy_extra equals this exact value.
                if (!TextUtils.isEmpty(proxyExtra)
                        && "99852".equals(proxyExtra)) {
                    if (prop.containsKey("pp2p_ts_upload_size")) {
                        long tsUploadSize = NumberUtils.parseLong(prop.get("pp2p_ts_upload_size"), 0L);
                        // A missing, zero or unparsable upload size parses to 0, so nothing is
                        // recorded. A positive size is stored and the P2P cache flag is cleared.
                        if (tsUploadSize > 0) {
                            com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().setP2PUploadSize(tsUploadSize);
                            com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance().updateP2PCacheFlag(false);
                        }
                    }
                }
            }
        }
    }

    public static class UtManager {
        public static void sendCustomerEvent(String eventId, HashMap<String, String> prop) {
            com.yunos.tv.player.ut.UtManager.getInstance().sendNamedEvent(eventId, prop);
            // The same map is first sent as a named event and then passed on as proxy info. The
            // raw cast is needed only to satisfy that method's parameter type.
            com.yunos.tv.player.ut.UtManager.getInstance().updateProxyInfo(eventId, (Map) prop);
        }

        public static void sendFakeLiveEvent(boolean isEndEvent, String fakeVid, String fakeSessionId, HashMap<String, String> prop) {
            HashMap<String, String> eventParams = new HashMap<String, String>();

            // The end event uses code "2008" with hit id 12003, and the start event uses "2001"
            // with 12002.
            com.yunos.tv.player.ut.UtPublic.getInstance().fillParams(isEndEvent ? "2008" : "2001", eventParams);
            // The caller's map is modified in place and must not be null. After this call it also
            // carries isLive, isTsProxy and app_key.
            prop.put("isLive", "true");
            prop.put("isTsProxy", "1");
            prop.put("app_key", com.yunos.tv.player.tools.MtopConstants.playAppKey);
            eventParams.putAll(prop);

            // The hit is built from prop, which already carries the three keys added above.
            UTOriginalCustomHitBuilder ut = new UTOriginalCustomHitBuilder("fake_live_page", (isEndEvent ? 12003 : 12002), fakeVid, fakeSessionId, null, prop);
            UTTracker mutTracker = UTAnalytics.getInstance().getTrackerByAppkey(com.yunos.tv.player.tools.MtopConstants.playAppKey);
            mutTracker.send(ut.build());
        }

        public static void sendFakeHeartbeat(String fakeVid, String fakeSessionId, String duration, HashMap<String, String> prop) {
            //心跳
            HashMap<String, String> hitEventsHeart = new HashMap<String, String>();
            // Heartbeats use code "3005" and hit id 12030, and pass duration in the slot where the
            // live event passes null.
            com.yunos.tv.player.ut.UtPublic.getInstance().fillParams("3005",hitEventsHeart);
            // Unlike sendFakeLiveEvent, this adds only isLive and isTsProxy, not app_key. It also
            // mutates the caller's map.
            prop.put("isLive", "true");
            prop.put("isTsProxy", "1");

            hitEventsHeart.putAll(prop);
            UTOriginalCustomHitBuilder utHeart = new UTOriginalCustomHitBuilder("fake_live_page", 12030, fakeVid, fakeSessionId, duration, prop);
            UTTracker mutTrackerHeart = UTAnalytics.getInstance().getTrackerByAppkey(com.yunos.tv.player.tools.MtopConstants.playAppKey);
            mutTrackerHeart.send(utHeart.build());
        }

    }

    public static class UtPublic {
        public static boolean isMember() {
            return com.yunos.tv.player.ut.UtPublic.getInstance().isVip;
        }
        public static Map<String, String> getParams() {
            // If any getter throws, filling stops and the entries added so far are returned. For
            // example, an exception from getEncodedUtdid yields an empty map.
            Map<String, String> params = new HashMap<String, String>();
            try {
                params.put("utid", AdParams.getEncodedUtdid());
                params.put("uuid", com.yunos.tv.player.ut.UtPublic.getInstance().uuid);
                params.put("appVersionCode", com.yunos.tv.player.ut.UtPublic.getInstance().appVer);
                params.put("appName", com.yunos.tv.player.ut.UtPublic.getInstance().appName);
                params.put("pkgName", com.yunos.tv.player.ut.UtPublic.getInstance().apkName);
                params.put("playerSdkVersion", com.yunos.tv.player.ut.UtPublic.getInstance().playerVersion);
                // String.valueOf turns a null field into the text "null". The fields stored
                // directly above it are put as they are and may be null.
                params.put("isVip", String.valueOf(com.yunos.tv.player.ut.UtPublic.getInstance().isVip));
                params.put("isLogin", String.valueOf(com.yunos.tv.player.ut.UtPublic.getInstance().isLogin));
                params.put("license", String.valueOf(com.yunos.tv.player.ut.UtPublic.getInstance().license));
                params.put("pid", String.valueOf(com.yunos.tv.player.ut.UtPublic.getInstance().pid));
                params.put("wifiInfo", String.valueOf(com.yunos.tv.player.ut.UtPublic.getInstance().wifiInfo));
                params.put("ttid", OTTPlayer.getYkTtid());
                params.put("isPlaying", String.valueOf(com.yunos.tv.player.ut.UtPublic.getInstance().isPlaying));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return params;
        }
    }

}
