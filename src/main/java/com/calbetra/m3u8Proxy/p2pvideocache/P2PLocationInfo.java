/*
 * Fetches this device's location info from a remote service, caches it and falls back to a copy
 * stored on disk. getFromNet starts a retry loop in which the getInfo task sends one asynchronous
 * request per run and schedules itself again. MyMtopListener keeps the first reply that has a data
 * object, hands it to the media player and P2PBackground, and saves it with an MD5 checksum.
 * getLocal returns the live value if there is one, otherwise the stored copy, which is accepted
 * only if its checksum matches. All shared state is static and guarded by the class lock.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ThreadPool;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.p2p.MediaPlayerWrapper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONObject;

public class P2PLocationInfo {
    private static final String TAG = "P2PLocationInfo";
    /**
     * The service's data object as JSON text; null until the first usable reply, and after that it
     * is never replaced.
     */
    private static String LOCATION = null;
    /**
     * Cached result of reading the stored copy: null before the first read, "" when no valid copy
     * exists.
     */
    private static String LOCAL_INFO = null;

    /**
     * Seconds between tries; a value of 0 means the cloud config has not been read yet.
     */
    private static long CHECK_INTERVAL = 0L;

    private static int MAX_TRY_COUNT = 5;

    // >=0 正在进行第几次try, -1表示尚未开始，-2表示已经可以不再尝试了
    private static int TRY_COUNT = -1;

    private static Mtop MTOP_INSTANCE;



    /**
     * One attempt per run; it stops rescheduling once LOCATION is set, TRY_COUNT is -2, or the try
     * limit is reached.
     */
    private static Callable<Void> getInfo = new Callable<Void>() {
        @Override
        public Void call() throws Exception {
            synchronized (P2PLocationInfo.class) {
                if (LOCATION != null) {
                    return null;
                }
                if (TRY_COUNT == -2) {
                    // 已经不应该继续获取了
                    return null;
                }
                // The increment is done under the lock so that a reset by getFromNet and this
                // count do not interleave.
                ++TRY_COUNT;
            }

            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "try get mtop location info, try=" + TRY_COUNT + "/" + MAX_TRY_COUNT);
            }

            MtopOttGetIpInfoRequest request = new MtopOttGetIpInfoRequest();
            MtopBuilder builder = getMtopInstance().build(request, null);
            builder.addListener(new MyMtopListener());
            builder.asyncRequest();
            // With the default limit of 50, getFromNet sets the count to 0 and the runs raise it
            // to 1, 2 and so on up to 50, so 50 requests go out. The last run still sends its
            // request, then applies the stored copy; a reply that arrives later still sets
            // LOCATION through the listener.
            if (TRY_COUNT >= MAX_TRY_COUNT) {
                TRY_COUNT = -2;
                // 如果mtop连续失败，则使用之前的数据
                String local = getLocal();
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "no mtop location info, try using local info=" + local);
                }
                if (!TextUtils.isEmpty(local)) {
                    MediaPlayerWrapper.getSurfaceHolder().setLocation(local);
                }
            } else {
                // 尝试下一次
                ThreadPool.schedule(getInfo, CHECK_INTERVAL, TimeUnit.SECONDS);
            }

            return null;
        }
    };


    /**
     * Starts the retry loop. If a loop is already running it only resets the count to 0, which
     * gives that loop a full set of tries again. After the loop gives up (-2), a new call starts a
     * fresh loop.
     */
    public static void getFromNet() {

        if (ConstantWrapper.OTTPlayer.isThirdParty() || LOCATION != null) {
            return;
        }
        synchronized (P2PLocationInfo.class) {
            if (LOCATION != null) {
                return;
            }

            if (TRY_COUNT >= 0) {
                // 已经调用获取过一次了，进行重置
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "try get location info: reset try count");
                }
                TRY_COUNT = 0;
                return;
            }

            TRY_COUNT = 0;
        }

        // The config is read only once. It defaults to a 10 s interval and 50 tries, and the
        // values are clamped to at least 1 s and 2 tries.
        if (CHECK_INTERVAL <= 0) {
            // 从配置中读取
            CHECK_INTERVAL = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.p2pinfo.try.interval", 10);
            if (CHECK_INTERVAL < 1) {
                CHECK_INTERVAL = 1;
            }
            MAX_TRY_COUNT = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.p2pinfo.try.count", 50);
            if (MAX_TRY_COUNT < 2) {
                MAX_TRY_COUNT = 2;
            }
        }
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "try get location=" + MAX_TRY_COUNT + "/" + CHECK_INTERVAL);
        }
        // The first attempt runs 1 s after the call; later attempts run CHECK_INTERVAL seconds
        // apart.
        ThreadPool.schedule(getInfo, 1L, TimeUnit.SECONDS);
    }


    /**
     * Double-checked: it reads SharedPreferences at most once, and after that returns the cached
     * value, even when that value is "".
     */
    public static String getLocal() {
        if (LOCATION != null) {
            return LOCATION;
        }
        if (LOCAL_INFO != null) {
            return LOCAL_INFO;
        }
        synchronized (P2PLocationInfo.class) {
            if (LOCAL_INFO != null) {
                return LOCAL_INFO;
            }
            SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("location", Context.MODE_PRIVATE);
            String info1 = sp.getString("info1", "");
            String info2 = sp.getString("info2", "");
            String md5 = ProxyUtils.getMd5Value(info2);
            // info1 holds the MD5 of info2, as written by the listener; an empty or mismatched
            // pair is treated as no stored data.
            if (TextUtils.isEmpty(info2) || TextUtils.isEmpty(info1) || !info1.equals(md5)) {
                LOCAL_INFO = "";
            } else {
                LOCAL_INFO = info2;
            }
            return LOCAL_INFO;
        }
    }

    public static String getReal() {
        return LOCATION;
    }

    private static Mtop getMtopInstance() {
        if (MTOP_INSTANCE == null) {
            MTOP_INSTANCE = Mtop.instance("INNER", ProxyConfig.sContext);
        }
        return MTOP_INSTANCE;
    }

    /**
     * Ignores a missing response or a response with no data object, so the retry loop keeps going.
     * Only the first reply with data is kept.
     */
    static class MyMtopListener implements MtopCallback.MtopFinishListener {
        @Override
        public void onFinished(MtopFinishEvent mtopEvent, Object object) {
            MtopResponse response = mtopEvent.getMtopResponse();
            if (response == null) {
                return;
            }
            JSONObject info = response.getDataJsonObject();
            if (info == null) {
                return;
            }
            if (LOCATION != null) {
                return;
            }
            synchronized (P2PLocationInfo.class) {
                if (LOCATION != null) {
                    return;
                }
                // Mirroring the value into LOCAL_INFO makes later getLocal calls return the live
                // value instead of the stored one.
                LOCATION = info.toString();
                LOCAL_INFO = LOCATION;
                MediaPlayerWrapper.getSurfaceHolder().setLocation(LOCATION);
                P2PBackground.setRemoteLocationInfo();
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "on mtop location info=" + LOCATION);
                }
                // Saving is done on the pool, off the callback thread. Any failure is dropped, so
                // only the on-disk copy is affected.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String md5 = ProxyUtils.getMd5Value(LOCATION);
                            SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("location", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("info1", md5);
                            editor.putString("info2", LOCATION);
                            editor.apply();
                        } catch (Throwable unused) {
                        }
                    }
                });
            }
        }

    }

    /**
     * Request object passed to the Mtop builder; its fields name the API and version and state
     * that a session is needed.
     */
    static class MtopOttGetIpInfoRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.ott.tvp2pcloud.getIpInfo";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
    }

}
