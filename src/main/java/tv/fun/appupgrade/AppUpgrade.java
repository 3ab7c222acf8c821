/*
 * Gives the app one shared entry point for upgrade checks. The lazily created singleton is set up
 * once by init with an UpgradeConfig, which wires the report manager, API client, an
 * UpgradeProcessor and the preference store, and registers the processor with UpgradeManager.
 * startUpgrade first reports the outcome of any install a previous run stored in preferences, then
 * hands the check to UpgradeManager. UpgradeBuilder collects the context, url and report fields
 * and fills in defaults in build(), and UpgradeConfig carries the result. init must run before
 * startUpgrade, and later init calls change nothing.
 */
package tv.fun.appupgrade;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.security.InvalidParameterException;

import tv.fun.appupgrade.common.DownloadInfo;
import tv.fun.appupgrade.common.ReportConfig;
import tv.fun.appupgrade.common.RequestParams;
import tv.fun.appupgrade.common.UpgradeApi;
import tv.fun.appupgrade.core.ApiClient;
import tv.fun.appupgrade.core.DownloadListener;
import tv.fun.appupgrade.core.PreferenceStore;
import tv.fun.appupgrade.core.ReportManager;
import tv.fun.appupgrade.core.RequestListener;
import tv.fun.appupgrade.core.UpgradeManager;
import tv.fun.appupgrade.core.UpgradeProcessor;
import tv.fun.appupgrade.utils.SystemUtils;

/**
 * 升级对外接口
 * <p>
 * 使用方法
 * 1. init(UpgradeConfig config)
 * 2. startUpgrade(boolean showInFront, RequestListener requestListener, DownloadListener downloadListener)
 */
public class AppUpgrade {

    private static AppUpgrade instance;

    private UpgradeProcessor client;

    private UpgradeConfig config;

    /**
     * Set only at the end of init, so init's wiring runs once and startUpgrade refuses to check
     * until it is true.
     */
    private boolean initialized = false;

    private AppUpgrade() {

    }

    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two
     * threads that both passed the outer test from creating two instances.
     */
    public static AppUpgrade getInstance() {
        if (instance == null) {
            synchronized (AppUpgrade.class) {
                if (instance == null) {
                    instance = new AppUpgrade();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化之后才能开始检查升级
     *
     * @param config 初始化参数配置类
     */
    public void init(UpgradeConfig config) {
        // Only the first config takes effect; a later call with a different config is ignored
        // without any message.
        if (!initialized) {
            this.config = config;
            ReportManager.getInstance().init(config.getContext(), config.getReportConfig());
            ApiClient.getInstance().init(config);
            // The processor is created after ApiClient.init because it takes a service from the
            // client that init just configured.
            client = new UpgradeProcessor();
            client.init(config, ApiClient.getInstance().createService(UpgradeApi.class));
            PreferenceStore.getInstance().init(config.getContext());
            // Registering the processor gives UpgradeManager.checkUpgrade the upgrader it uses at
            // the end of startUpgrade.
            UpgradeManager.getInstance().setUpgrader(client);
            initialized = true;
        }
    }

    /**
     * 开始检查升级
     *
     * @param showInFront     是否前台触发
     * @param requestListener 升级检查结果回调
     */
    public void startUpgrade(boolean showInFront, RequestListener requestListener, DownloadListener downloadListener) {
        try {
            // With no usable network the call ends silently and neither listener is invoked.
            if (!SystemUtils.isNetworkAvailable(config.getContext())) {
                return;
            }

            if (!initialized) {
                Log.e("AppUpgrade", "has not inited, can't start upgrade!");
                return;
            }

            // Only a check the user triggers in the foreground sends a click report; background
            // checks skip it.
            if (showInFront) {
                ReportManager.getInstance().reportClick(3);
            }
            // A non-empty stored patch version means an earlier patch install is waiting for its
            // result report. It is cleared before reporting, so each result is reported at most
            // once.
            String installPatchVersion = PreferenceStore.getInstance().getInstallPatchVersion();
            if (!TextUtils.isEmpty(installPatchVersion)) {
                // 增量安装结果上报
                PreferenceStore.getInstance().clearInstallPatchVersion();
                DownloadInfo downloadInfo = PreferenceStore.getInstance().getDownloadInfo();
                if (SystemUtils.compareVersion("5.1.7.1", installPatchVersion) >= 0) {
                    ReportManager.getInstance().reportInstall(downloadInfo, 1);
                } else {
                    ReportManager.getInstance().reportInstall(downloadInfo, 0);
                }

            }
            // 全量安装结果上报
            int installVersion = PreferenceStore.getInstance().getInstallVersion();
            // A positive stored version code marks a full install waiting for its report. Success
            // means the running version code reached it: stored 120 with running 120 reports 1,
            // and running 119 reports 0. This block and the patch block can both run in one call,
            // each reading the same stored DownloadInfo.
            if (installVersion > 0) {
                PreferenceStore.getInstance().clearInstallVersion();
                DownloadInfo downloadInfo = PreferenceStore.getInstance().getDownloadInfo();
                if (SystemUtils.getVersionCode(config.getContext()) >= installVersion) {
                    ReportManager.getInstance().reportInstall(downloadInfo, 1);
                } else {
                    ReportManager.getInstance().reportInstall(downloadInfo, 0);
                }
            }

            UpgradeManager.getInstance().checkUpgrade(showInFront, requestListener, downloadListener);
        } catch (Exception e) {
            // Any exception, including one from reporting, is only printed, and the listeners are
            // not told.
            e.printStackTrace();
        }
    }


    /**
     * Each report setter creates a default ReportConfig when none exists, so the setters can be
     * called in any order. savePath and params have no setters here, so build() derives both.
     */
    public static class UpgradeBuilder {
        private Context context;
        private String savePath;
        private String url;
        private ReportConfig reportConfig;
        private RequestParams params;

        public UpgradeBuilder(Context context) {
            this.context = context;
        }

        public UpgradeBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public UpgradeBuilder setAppType(int appType) {
            if (reportConfig == null) {
                reportConfig = ReportConfig.getDefault();
            }
            reportConfig.appType = appType;
            return this;
        }

        public UpgradeBuilder setAppName(String appName) {
            if (reportConfig == null) {
                reportConfig = ReportConfig.getDefault();
            }
            reportConfig.appName = appName;
            return this;
        }

        public UpgradeBuilder setChannel(String channel) {
            if (reportConfig == null) {
                reportConfig = ReportConfig.getDefault();
            }
            reportConfig.channel = channel;
            return this;
        }

        public UpgradeBuilder setBaseId(String baseId) {
            if (reportConfig == null) {
                reportConfig = ReportConfig.getDefault();
            }
            reportConfig.baseId = baseId;
            return this;
        }

        public UpgradeConfig build() {
            if (context == null) {
                throw new InvalidParameterException("invalid upgrade request context!");
            }

            if (TextUtils.isEmpty(url)) {
                throw new InvalidParameterException("invalid upgrade request url!");
            }

            if (reportConfig == null) {
                reportConfig = ReportConfig.getDefault();
            }

            // Request params are built from reportConfig, so channel and baseId must be set before
            // build(). Once built, params are kept, so a second build() reuses them even if the
            // channel changed in between.
            if (params == null) {
                RequestParams requestParams = new RequestParams();
                requestParams.channel = reportConfig.channel;
                requestParams.pkgName = context.getPackageName();
                requestParams.verCode = SystemUtils.getVersionCode(context);
                requestParams.verName = "5.1.7.1";
                requestParams.mac = SystemUtils.getMacAddress();
                requestParams.baseId = reportConfig.baseId;
                params = requestParams;
            }

            // On Android N and later any savePath is replaced by the cache directory; on older
            // versions the cache directory is used only when no path is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || TextUtils.isEmpty(savePath)) {
                File diskCacheDir = SystemUtils.getCacheDir(context);
                if (diskCacheDir == null) {
                    throw new InvalidParameterException("invalid save path!");
                }

                savePath = diskCacheDir.getAbsolutePath();
            }

            return new UpgradeConfig(this);
        }
    }

    /**
     * Holds the builder's values. reportConfig and params are the same objects the builder holds,
     * so later builder setters also change them.
     */
    public static class UpgradeConfig {
        private Context context;
        private String savePath;
        private String url;
        private ReportConfig reportConfig;
        private RequestParams params;

        public UpgradeConfig(UpgradeBuilder builder) {
            this.context = builder.context;
            this.savePath = builder.savePath;
            this.url = builder.url;
            this.params = builder.params;
            this.reportConfig = builder.reportConfig;
        }

        public Context getContext() {
            return context;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getUrl() {
            return url;
        }

        public RequestParams getParams() {
            return params;
        }

        public ReportConfig getReportConfig() {
            return reportConfig;
        }
    }
}
