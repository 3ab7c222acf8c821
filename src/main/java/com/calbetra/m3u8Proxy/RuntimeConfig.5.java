package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PBackground;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.common.common.message.MessageCenter;
import com.yunos.tv.common.common.message.MessageListener;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class RuntimeConfig {
    public static boolean USE_LIGHT_THREAD_MODE;

    private static long LIMIT_SPEED_ON_VOD_ORANGE_UPDATE;

    // 限速时间段开始时间(单位：ms)
    private static int LIMIT_ENABLE_START_TIME;
    // 限速时间段结束时间(单位：ms)
    private static int LIMIT_ENABLE_END_TIME;
    private static int LIMIT_TIME_STATUS;		// 时间单元：0 小时，1 天，2 周，-1 无效

	private static MessageListener mOrangeListener;

    public static boolean useLightThreadMode() {
        try {
            String lightMode = SysProp.get("debug.light.thread.mode");
            // The debug system property takes precedence, and the cloud config, defaulting to "1",
            // is read only when the property is null or empty.
            if (lightMode == null || lightMode.length() == 0) {
                lightMode = getConfigValue("sysplayer.light.thread.mode", "1");
            }
            if (lightMode != null && !lightMode.isEmpty()) {
                int lightval = Integer.parseInt(lightMode);
                int hwType = getMemoryLevel();
                if (lightval == 0) {
                    USE_LIGHT_THREAD_MODE = false;
                } else if (lightval == 1 && hwType == 0) {
                    USE_LIGHT_THREAD_MODE = true;
                } else if (lightval == 2 && hwType <= 1) {
                    USE_LIGHT_THREAD_MODE = true;
                } else if (lightval == 3 && hwType <= 2) {
                    USE_LIGHT_THREAD_MODE = true;
                } else if (lightval == 4) {
                    USE_LIGHT_THREAD_MODE = true;
                }
            }
            if (ShuttleLog.isPrintV())
                PLg.i("RuntimeConfig", "cache config: sysplayer.light.thread.mode=" + lightMode + "/" + USE_LIGHT_THREAD_MODE);
        } catch (Exception e) {
            // can not get thread mode
            // 获取初值配置失败，使用static变量初值
        }
        return USE_LIGHT_THREAD_MODE;
    }

    public static boolean checkServerPrepare() {
        boolean checkPrepare = true;
        try {
            String check = SysProp.get("debug.check.server.prepare");
            if (check == null || check.length() == 0) {
                check = getConfigValue("sysplayer.check.server.prepare", "true");
            }
            // Only the exact string "false" disables the check; any other value, including a
            // failed read, keeps the default of true.
            if (check != null && !check.isEmpty() && "false".equals(check)) {
                checkPrepare = false;
            }
            if (ShuttleLog.isPrintV())
                PLg.i("RuntimeConfig", "cache config: sysplayer.check.server.prepare=" + check + "/" + checkPrepare);
        } catch (Exception e) {
            // 获取配置失败，使用默认值
        }
        return checkPrepare;
    }

    private static void parseLimitTimeString(String cnf) {
        if (!TextUtils.isEmpty(cnf)) {
            try {
                String[] params = cnf.split(",");
                // A value needs exactly three comma-separated parts, a unit letter then start and
                // end minutes. An empty or null value leaves every field as it was, and a parse
                // failure is swallowed after any earlier assignments.
                if (params.length == 3) {
                    int start = parseInt(params[1]);
                    int end = parseInt(params[2]);
                    // Each unit bounds the window in minutes: H allows at most 59, D at most 1439
                    // (24*60-1), and W at most 10079 (7*1440-1). The start must be zero or more
                    // and strictly before the end, or the status becomes -1.
                    if ("H".equals(params[0]) && start >= 0 && start < end && end <= 59) {
                        LIMIT_TIME_STATUS = 0;
                    } else if ("D".equals(params[0]) && start >= 0 && start < end && end <= 1439) {
                        LIMIT_TIME_STATUS = 1;
                    } else if ("W".equals(params[0]) && start >= 0 && start < end && end <= 10079) {
                        LIMIT_TIME_STATUS = 2;
                    } else {
                        LIMIT_TIME_STATUS = -1;
                    }
                    // Minutes become milliseconds even when the status was set to -1, so the start
                    // and end fields change on any three-part string that parses. For example,
                    // "D,60,120" gives 3600000 and 7200000.
                    LIMIT_ENABLE_START_TIME = start * 60 * 1000;
                    LIMIT_ENABLE_END_TIME = end * 60 * 1000;
                } else {
                    LIMIT_TIME_STATUS = -1;
                }
            } catch (Throwable e) {
            }
        }
    }

	@SuppressWarnings("unchecked")
	public static void registerOrangeListener() {
	    // Registration happens only once per process, while the listener field is still null.
	    if (mOrangeListener == null) {
	        mOrangeListener = new MessageListener() {
	            @Override
	            public void onReceive(Object value) {
	                try {
	                    if (ShuttleLog.isPrintD())
	                        PLg.i("RuntimeConfig", "receive orange changed:" + value);
	                    // Messages that are not a Map are ignored; the entries are cast to String
	                    // keys and values without checking.
	                    if (value instanceof Map) {
	                        Map<String, String> configMap = (Map<String, String>) value;
	                        // A failure while updating properties or notifying P2P is ignored, so
	                        // the proxy and cache configs below are still reset.
	                        try {
	                            CloudConfigWrapper.updatePropertys(configMap);
	                            P2PBackground.nofityConfigUpdated();
	                        } catch (Throwable e) {
	                        }
	                        ProxyP2pUtil.resetConfig();
	                        P2PProxyCacheUtils.resetConfig();
	                        // The timestamp is set before the background save so the saved value
	                        // matches the field at the time the task runs.
	                        com.calbetra.m3u8Proxy.RuntimeConfig.LIMIT_SPEED_ON_VOD_ORANGE_UPDATE = System.currentTimeMillis();
	                        ThreadPool.execute(new Runnable() {
	                            @Override
	                            public void run() {
	                                try {
	                                    SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("shuttle_speed_config", Context.MODE_PRIVATE);
	                                    SharedPreferences.Editor ed = sp.edit();
	                                    ed.putLong("config.orange.u", com.calbetra.m3u8Proxy.RuntimeConfig.LIMIT_SPEED_ON_VOD_ORANGE_UPDATE);
	                                    // commit() writes synchronously, which is acceptable here
	                                    // because this runs on a pool thread.
	                                    ed.commit();
        	                        if (ShuttleLog.isPrintD())
        	                            PLg.i("RuntimeConfig", "orange speed config saved");
	                                } catch (Throwable t) {

	                                }
	                            }
	                        });
	                        // This runs ten seconds later on the pool. Pushed values are merged
	                        // over the current cloud values, so keys in the message win.
	                        ThreadPool.schedule(new Callable<Void>() {
	                            @Override
	                            public Void call() throws Exception {
	                                try {
        	                            Map<String, String> clouds = new HashMap();
        	                            CloudConfigWrapper.getConfigValues(clouds);
        	                            clouds.putAll(configMap);
        	                            String key = clouds.get("proxy.pp2p.testkey");
        	                            String start = clouds.get("proxy.pp2p.test.start");
        	                            String duration = clouds.get("proxy.pp2p.test.duration");
        	                            if (ShuttleLog.isPrintD())
        	                                PLg.i("RuntimeConfig", "pp2p test=" + key + "; " + start + "; " + duration);
        	                            ProxyP2pUtil.startPp2pTest(clouds);
	                                } catch (Throwable m) {

	                                }
	                                return null;
	                            }
	                        }, 10, TimeUnit.SECONDS);
	                    }
	                } catch (Throwable e) {
	                    if (ShuttleLog.isPrintE())
	                        PLg.e("RuntimeConfig", "error parse orange changed msg",e);
	                }
	            }
	        };
	        try {
	            // Registration failures are logged and do not propagate to the caller.
	            MessageCenter.getInstance().register("YingshiOrange", mOrangeListener);
	        } catch (Throwable e) {
	            mAccsListener = null;
	            if (ShuttleLog.isPrintE())
	                PLg.e("RuntimeConfig", "error register", e);
	        }
	    }
	}

	private static MessageListener mAccsListener;

}
