/*
 * Process-wide singleton that sets up the ad SDK and sends ad requests. The init overloads form a
 * chain: initWithTimeouts stores the timeouts, initWithServerUrl stores the server URL, and init
 * stores the app credentials, storage path and notifier, then sets the environment.
 * configureEnvironment reads system properties to choose AdConfig.env and the dot and log hosts.
 * In env 0 it rewrites those hosts through the URL converter, so setUrlConverter must be called
 * before init. requestAd fills in default timeouts and sends a ShuyuAsyncRequest with the stored
 * settings.
 */
package com.zalmefen.ad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmefen.ad.constant.AdConfig;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.net.request.ShuyuAsyncRequest;
import com.zalmefen.ad.storage.DirManager;
import com.zalmefen.ad.util.DeviceIdUtil;
import com.zalmefen.ad.util.Logger;

import java.util.Map;

public class ShuyuAdClient {
    private String appId = "";
    private String appKey = "";

    private static ShuyuAdClient instance = null;
    private DefaultAdNotifier adNotifier;
    private IUrlConverter urlConverter;
    private String serverUrl;
    /**
     * -1 means not set; requestAd replaces any negative value with 30000.
     */
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private IYoukuImpression impression;

    private OnPauseAdGetListener pauseAdListener;
    private IGetSysTime sysTimeGetter;

    private ShuyuAdClient() {
    }

    public IYoukuImpression getImpression() {
        return this.impression;
    }

    public void setUrlConverter(IUrlConverter urlConverter) {
        this.urlConverter = urlConverter;
    }

    public void setSysTimeGetter(IGetSysTime sysTimeGetter) {
        this.sysTimeGetter = sysTimeGetter;
    }

    /**
     * Returns -1 when no time getter has been set.
     */
    public long getSysTime2() {
        return sysTimeGetter == null ? -1L : sysTimeGetter.getSysTime();
    }

    public void setOnPauseAdGetListener(OnPauseAdGetListener listener) {
        pauseAdListener = listener;
    }

    public static interface OnPauseAdGetListener {
        void onGetted();
    }

    public static interface IGetSysTime {
        /**
         * 返回系统时间
         */
        long getSysTime();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized ShuyuAdClient getInstance() {
        if (instance == null) {
            instance = new ShuyuAdClient();
        }
        return instance;
    }

    /**
     * @param context
     * @param appId
     * @param appKey
     * @param defPath 默认fallback文件存储路径
     */
    public void init(Context context, String appId, String appKey, String defPath) {
        // Steps run in this order: context, credentials, storage path, notifier, then environment.
        // configureEnvironment therefore runs only after any converter set earlier is in place.
        AdConfig.setAppContext(context);
        this.appId = appId;
        this.appKey = appKey;
        this.setDefaultDirPath(defPath);
        adNotifier = new DefaultAdNotifier();
        configureEnvironment();
    }

    /**
     * @param context
     * @param appId
     * @param appKey
     * @param defPath   默认fallback文件存储路径
     * @param serverUrl 服务器url
     */
    public void initWithServerUrl(Context context, String appId, String appKey, String defPath,
                                  String serverUrl) {
        // Set before init, which does not touch serverUrl, so the value survives. When only init
        // is used, serverUrl stays null.
        this.serverUrl = serverUrl;
        Logger.debugAlt("ShuyuAdClient", "server url =" + serverUrl);
        init(context, appId, appKey, defPath);
    }

    /**
     * @param context
     * @param appId
     * @param appKey
     * @param defPath        默认fallback文件存储路径
     * @param serverUrl      服务器url
     * @param connectTimeout 连接超时
     * @param readTimeout    读取超时
     */
    public void initWithTimeouts(Context context, String appId, String appKey, String defPath,
                                 String serverUrl, int connectTimeout, int readTimeout) {
        // Stored before the chain runs, since requestAd reads these fields later.
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        initWithServerUrl(context, appId, appKey, defPath, serverUrl);
    }

    /**
     * @param path
     */
    public void setDataDir(String path) {
        AdConfig.appKey = path;
    }

    private void setDefaultDirPath(String path) {
        Logger.debug("ShuyuAdClient", "set Default dir path == " + path);
        // A null or empty path leaves the DirManager path as it was.
        if (!TextUtils.isEmpty(path)) {
            DirManager.getInstance().setPath(path);
        }
    }

    /**
     * 获取广告内容信息
     *
     * @param externalInfo
     * @param reqParams
     * @param listener
     */
    public void requestAd(String externalInfo, Map reqParams, IAdRequestListener listener) {
        // The default is written back into the field, so later requests keep it. Zero is not
        // negative and is used as given.
        if (connectTimeout < 0) {
            connectTimeout = 30000;
        }

        if (readTimeout < 0) {
            readTimeout = 30000;
        }
        // Every request uses the current serverUrl, appId and appKey, so a request made before
        // init sends empty credentials.
        new ShuyuAsyncRequest(serverUrl, reqParams, appId, appKey, externalInfo, connectTimeout, readTimeout, listener).sendRequest(new Void[0]);

    }

    /**
     * Changes only the log level; AdConfig.env is left as it is.
     */
    public void setSandboxEnabled(boolean isSandBox) {
        AdConfig.setLogLevel(isSandBox);
    }

    private void configureEnvironment() {
        // 根据设置系统属性, 切换测试环境以及日志输出等
        String property = DeviceIdUtil.getSystemProperty("debug.advert.env");
        // A value of "sandbox" selects env 1 and the sandbox dot host; any other value selects env
        // 0. In both cases the debug log level is switched on 10000 ms later on the main thread.
        if (property.equals("sandbox")) {
            AdConfig.sceneDotHost = "http://val.sandbox.example/dot";
            AdConfig.env = 1;
            Logger.debugAlt("ShuyuAdClient", "ENV_SHUYU_TEST");
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdConfig.setLogLevel(true);
                }
            }, 10000);
        } else {
            AdConfig.env = 0;
            Logger.debugAlt("ShuyuAdClient", "ENV_SHUYU_OFFICIAL");
        }
        // These checks run after the sandbox check and override it. For example, sandbox plus a
        // first flag of 1 ends with env 2, and with the nested flag also 1 it ends with env 3.
        if (DeviceIdUtil.getSystemProperty("debug.shuyu.youku.url", 0) == 1) {
            // atm06
            AdConfig.sceneDotHost = "http://val.sandbox.example/dot";
            AdConfig.env = 2;
            Logger.debugAlt("ShuyuAdClient", "ENV_YOUKU_TEST_ATM");

            // iyes
            if (DeviceIdUtil.getSystemProperty("debug.iyes.youku.url", 0) == 1) {
                AdConfig.env = 3;
                Logger.debugAlt("ShuyuAdClient", "ENV_YOUKU_TEST_YES");
            }
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdConfig.setLogLevel(true);
                }
            }, 10000);
        }

        // Host conversion runs only for env 0, that is, without the sandbox or test flags.
        if (AdConfig.env == 0) {
            if (urlConverter != null) {
                AdConfig.sceneDotHost = urlConverter.convertUrl("http://val.adserver.example/dot");
                AdConfig.mlogHost = urlConverter.convertUrl("http://count.adserver.example/mlog");
                Logger.debugAlt("ShuyuAdClient", "convert mlog:" + AdConfig.mlogHost);
                Logger.debugAlt("ShuyuAdClient", "convert dot:" + AdConfig.sceneDotHost);

                // If a converted host still contains the default server domain, that domain is
                // replaced with the partner domain. Hosts that were already converted elsewhere
                // stay unchanged.
                if (AdConfig.sceneDotHost.contains("adserver.example")) {
                    AdConfig.sceneDotHost = AdConfig.sceneDotHost.replace("adserver.example", "cp31.partner.example");
                    Logger.debugAlt("ShuyuAdClient", "convert by jdoe dot:" + AdConfig.sceneDotHost);
                }
                if (AdConfig.mlogHost.contains("adserver.example")) {
                    AdConfig.mlogHost = AdConfig.mlogHost.replace("adserver.example", "cp31.partner.example");
                    Logger.debugAlt("ShuyuAdClient", "convert by jdoe mlog:" + AdConfig.mlogHost);
                }
            } else {
                // With no converter, the hosts keep whatever values AdConfig already holds.
                Logger.debugAlt("ShuyuAdClient", "getUrlConverter is null");
                Logger.debugAlt("ShuyuAdClient", "convert mlog:" + AdConfig.mlogHost);
                Logger.debugAlt("ShuyuAdClient", "convert dot:" + AdConfig.sceneDotHost);
            }
        }
    }
}
