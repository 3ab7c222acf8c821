/*
 * Runs the app upgrade flow: it asks the configured upgrade processor for upgrade info, decides
 * whether a patch or full package should be downloaded, and then downloads, installs or ignores
 * it. checkUpgrade stores the caller's listeners and starts a request. The request callback
 * records the result in upgradeInfo, which startDownload, ignoreUpgrade and getUpgradeInfo then
 * read. Progress and results go to the upgrade activity, to EventBus UI events for full packages,
 * to ReportManager and to the caller's listeners. setUpgrader must be called before any other
 * method, because every path uses the processor without a null check.
 */
package tv.fun.appupgrade.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import tv.fun.appupgrade.utils.SystemUtils;
import tv.fun.appupgrade.base.BaseUpgradeInfo;
import tv.fun.appupgrade.common.DownloadInfo;
import tv.fun.appupgrade.ui.UIStateEvent;
import tv.fun.appupgrade.ui.UpgradeActivity;

/**
 * Holds one upgrade session per process; the fields below are shared between the request callback
 * and the later download, install and ignore calls.
 */
public class UpgradeManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UpgradeManager instance;
    /**
     * Does the real request, download and install work; each public method except getUpgradeInfo
     * calls into it.
     */
    private UpgradeProcessor upgrader;
    private BaseUpgradeInfo upgradeInfo;
    /**
     * Whether the current request was started in front; its callbacks read it to decide whether to
     * open the upgrade activity even when there is nothing to install.
     */
    private boolean showInFront;
    /**
     * Replaced on every checkUpgrade, so a request that is already running reports to the newest
     * listener, because its callback reads this field when it fires.
     */
    private RequestListener requestListener;
    private DownloadListener downloadListener;

    private UpgradeManager() {
    }

    /**
     * Uses double-checked locking so the lock is taken only while the instance is still null.
     */
    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    public void setUpgrader(UpgradeProcessor upgrader) {
        this.upgrader = upgrader;
    }

    /**
     * The listeners are stored even if the request below is skipped as a duplicate, so the request
     * already in flight reports to them.
     */
    public void checkUpgrade(boolean infront, RequestListener requestListener, DownloadListener downloadListener) {
        this.requestListener = requestListener;
        this.downloadListener = downloadListener;
        requestUpgrade(infront);
    }

    private void requestUpgrade(boolean infront) {
        Log.d("UpgradeManager", "request infront:" + infront);
        // Only one request runs at a time; a repeated call opens the activity only if it asks for
        // front display and the running request did not.
        if (upgrader.isRequesting()) {
            Log.d("UpgradeManager", "request is aready in process!");
            if (infront && !showInFront) {
                showInFront = infront;
                UpgradeActivity.start(upgrader.getConfig().getContext(), 1);
            }
            return;
        }

        // Set before the request starts so that onStart and onFinish see this call's mode.
        showInFront = infront;
        upgrader.requestUpgrade(upgrader.getConfig().getUrl(), upgrader.getConfig().getParams(), new RequestListener() {
            @Override
            public void onStart() {
                Log.d("UpgradeManager", "request onStart");
                if (showInFront) {
                    UpgradeActivity.start(upgrader.getConfig().getContext(), 1);
                }
                if (requestListener != null) {
                    requestListener.onStart();
                }
            }

            @Override
            public void onFinish(int state, String msg, BaseUpgradeInfo upgradeInfo) {
                Log.d("UpgradeManager", "request onFinish state:" + state + ", msg:" + msg);
                // The result is stored for every state, including failure and cancel, so a later
                // startDownload or ignoreUpgrade acts only on the newest result.
                UpgradeManager.this.upgradeInfo = upgradeInfo;

                switch (state) {
                    // 请求成功
                    case 2:
                        Log.d("UpgradeManager", "request success!");
                        // A missing result or one without an upgrade is reported and clears any
                        // cached download, so an old package is not kept.
                        if (UpgradeManager.this.upgradeInfo == null || !UpgradeManager.this.upgradeInfo.hasUpgrade()) {
                            // no upgrade
                            ReportManager.getInstance().reportRequest(upgradeInfo != null ? upgradeInfo.versionName() : "",
                                    3);
                            if (showInFront) {
                                UpgradeActivity.start(upgrader.getConfig().getContext(), 2);
                            }
                            upgrader.clearDownload();
                            break;
                        }

                        boolean isPatch = upgradeInfo.isPatch();
                        ReportManager.getInstance().reportRequest(upgradeInfo.versionName(),
                                1);

                        // have upgrade
                        boolean startDownload = false;
                        // The installed versionCode is needed only for full packages; patches are
                        // compared by version name instead.
                        int appVercode = SystemUtils.getVersionCode(upgrader.getConfig().getContext());
                        StringBuilder sb = new StringBuilder();
                        sb.append("request success");
                        if (isPatch) {
                            sb.append("[isPatch]");
                        }
                        sb.append(", new versionCode:").append(upgradeInfo.versionCode())
                                .append(" versionName:").append(upgradeInfo.versionName())
                                .append(" app versionCode:").append(appVercode)
                                .append(" versionName:").append("5.1.7.1");
                        Log.d("UpgradeManager", sb.toString());

                        if (isPatch) {
                            String patchCrash = PreferenceStore.getInstance().getString("key_patch_crash_verison");
                            Log.d("UpgradeManager", "patch crash version:" + patchCrash);
                            // 补丁奔溃 则不再下载
                            if (SystemUtils.compareVersion(upgradeInfo.versionName(), patchCrash) == 0) {
                                Log.e("UpgradeManager", "patch has crashed, ignore it!");
                                startDownload = false;
                            } else if (SystemUtils.compareVersion(upgradeInfo.versionName(), "5.1.7.1") > 0) {
                                startDownload = true;
                            }
                        } else if (upgradeInfo.versionCode() > appVercode) {
                            startDownload = true;
                        }

                        if (startDownload) {
                            // A state of 0 means nothing is cached, and the package is downloaded
                            // at once.
                            DownloadInfo downloadInfo = PreferenceStore.getInstance().getDownloadInfo();
                            if (downloadInfo.state != 0) {
                                Log.d("UpgradeManager", "server new version valid, download versionCode:" + downloadInfo.vercode + " versionName:" + downloadInfo.vername);
                                // 请求到的新版本与缓存的见过新版本不同时，取消缓存并下载最新版本
                                boolean vaildFile = isPatch
                                        ? (downloadInfo.ispatch
                                        && SystemUtils.compareVersion(upgradeInfo.versionName(), downloadInfo.vername) == 0
                                        && TextUtils.equals(upgradeInfo.downloadUrl(), downloadInfo.url)
                                        && upgradeInfo.fileSize() == downloadInfo.totalsize
                                        && TextUtils.equals(upgradeInfo.fileMd5(), downloadInfo.md5))
                                        : (!downloadInfo.ispatch
                                        && upgradeInfo.versionCode() == downloadInfo.vercode
                                        && TextUtils.equals(upgradeInfo.downloadUrl(), downloadInfo.url)
                                        && upgradeInfo.fileSize() == downloadInfo.totalsize
                                        && TextUtils.equals(upgradeInfo.fileMd5(), downloadInfo.md5));

                                if (!vaildFile) {
                                    upgrader.clearDownload();
                                    upgrader.startInstallDownload(upgradeInfo);
                                }
                            } else {
                                // 缓存不存在，则后台直接下载
                                upgrader.startInstallDownload(upgradeInfo);
                            }

                            // Patches go straight to startDownload with no prompt, while full
                            // packages wait for the user in the activity.
                            if (isPatch) {
                                if (showInFront) {
                                    UpgradeActivity.start(upgrader.getConfig().getContext(), 2);
                                }

                                Log.e("UpgradeManager", "============requested patch config, start download(version:" + upgradeInfo.versionName() + ")============");
                                startDownload();
                            } else {
                                int ignoreVercode = PreferenceStore.getInstance().getIgnoreVersion();
                                Log.d("UpgradeManager", "request ignored verisonCode is:" + ignoreVercode);
                                // The ignored version is skipped only in background checks. With
                                // ignored code 120 and server code 120, a background check sets
                                // state 5 and shows nothing, while a front check still opens the
                                // activity.
                                if (!showInFront && ignoreVercode > 0 && upgradeInfo.versionCode() == ignoreVercode) {
                                    // ignore this vercode
                                    state = 5;
                                } else {
                                    // 显示升级弹窗
                                    UpgradeActivity.start(upgrader.getConfig().getContext(), 2);
                                }
                            }
                        } else {
                            // Clearing the result makes startDownload and ignoreUpgrade return
                            // early, and the listener receives null.
                            UpgradeManager.this.upgradeInfo = null;
                            if (showInFront) {
                                UpgradeActivity.start(upgrader.getConfig().getContext(), 2);
                            }

                            // A running download is cleared because the server no longer offers a
                            // newer version.
                            if (upgrader.isDownloading()) {
                                upgrader.clearDownload();
                            }
                        }
                        break;
                    // 请求失败
                    case 3:
                        Log.d("UpgradeManager", "request fail, msg:" + msg);
                        ReportManager.getInstance().reportRequest(upgradeInfo != null ? upgradeInfo.versionName() : "",
                                2);
                        if (showInFront) {
                            UpgradeActivity.start(upgrader.getConfig().getContext(), 2);
                        }
                        break;
                    case 4:
                        Log.d("UpgradeManager", "request canceled!");
                        break;
                }

                // The caller is told last, after internal handling, with the stored result, which
                // may have been cleared, and with state 5 when an ignored version was skipped.
                if (requestListener != null) {
                    requestListener.onFinish(state, msg, UpgradeManager.this.upgradeInfo);
                }
            }
        });
    }

    /**
     * Needs a result with an upgrade from a successful request; otherwise it only logs and
     * returns.
     */
    public void startDownload() {
        Log.d("UpgradeManager", "download");
        if (upgradeInfo == null || !upgradeInfo.hasUpgrade()) {
            Log.e("UpgradeManager", "download no upgrade!");
            return;
        }

        // Keeps the result that started this download, so a later request that replaces the field
        // does not change what this download reports or installs.
        final BaseUpgradeInfo info = upgradeInfo;
        // A patch always starts a download. A full package starts one only if none is running;
        // otherwise it just posts the UI event.
        if (upgradeInfo.isPatch() || !upgrader.isDownloading()) {
            upgrader.download(upgradeInfo.downloadUrl(), new DownloadListener() {
                @Override
                public void onStart() {
                    Log.d("UpgradeManager", "download onStart");
                    // UI events are posted only for full packages, because patches download in the
                    // background without the activity.
                    if (!info.isPatch()) {
                        EventBus.getDefault().post(new UIStateEvent(3, 0));
                    }

                    if (downloadListener != null) {
                        downloadListener.onStart();
                    }
                }

                @Override
                public void onProgress(int progress) {
                    Log.d("UpgradeManager", "download onProgress:" + progress);
                    if (!info.isPatch()) {
                        EventBus.getDefault().post(new UIStateEvent(4, progress));
                    }
                    if (downloadListener != null) {
                        downloadListener.onProgress(progress);
                    }
                }

                @Override
                public void onFinish(int state, String msg, int code, String filePath, BaseUpgradeInfo upgradeInfo) {
                    Log.d("UpgradeManager", "download onFinish state:" + state + ", msg:" + msg + ", expCode:" + code);

                    switch (state) {
                        case 2:
                            Log.d("UpgradeManager", "download success!");
                            // Reports use the info captured when the download started, not the
                            // callback argument, which shadows the field inside this method.
                            ReportManager.getInstance().reportDownload(info,
                                    1);
                            // A finished patch only records its version name. A full package
                            // records its versionCode, is installed, and then the UI is told the
                            // file path.
                            if (info.isPatch()) {
                                Log.e("UpgradeManager", "============patch file download success============");
                                PreferenceStore.getInstance().saveInstallPatchVersion(info.versionName());
                            } else {
                                PreferenceStore.getInstance().saveInstallVersion(info.versionCode());
                                install(filePath);

                                EventBus.getDefault().post(new UIStateEvent(5,
                                        filePath, ""));
                            }
                            break;
                        case 3:
                            Log.d("UpgradeManager", "download fail, msg:" + msg);
                            // The failure report carries the download's error code instead of a
                            // fixed status.
                            ReportManager.getInstance().reportDownload(info, code);

                            if (!info.isPatch()) {
                                // Failure reaches the UI as an empty file path plus the error
                                // message.
                                EventBus.getDefault().post(new UIStateEvent(5, "", msg));
                            }
                            break;
                        case 4:
                            Log.d("UpgradeManager", "download canceled!");
                            break;
                    }

                    // The caller receives the captured info, not the callback argument.
                    if (downloadListener != null) {
                        downloadListener.onFinish(state, msg, code, filePath, info);
                    }
                }
            });
        } else {
            // a full package is already downloading, only refresh the UI
            EventBus.getDefault().post(new UIStateEvent(3, 0));
        }
    }

    /**
     * Only a pending request is cancelled here; a download that is already running is not touched.
     */
    public void cancelDownload() {
        if (upgrader.isRequesting()) {
            upgrader.cancelRequest();
        }
    }

    public void install(String path) {
        Log.d("UpgradeManager", "install path:" + path);
        // An empty path or a missing file stops the install before it reaches the upgrader.
        if (TextUtils.isEmpty(path) || !(new File(path)).exists()) {
            Log.e("UpgradeManager", "install error, invalid file!");
            return;
        }

        // Grants read permission to every user, not just the owner, before the path is handed to
        // the upgrader.
        new File(path).setReadable(true, false);
        upgrader.install(path);
    }

    /**
     * Works only on a result that has an upgrade.
     */
    public void ignoreUpgrade() {
        Log.d("UpgradeManager", "ignore");
        if (upgradeInfo == null || !upgradeInfo.hasUpgrade()) {
            Log.e("UpgradeManager", "ignore no upgrade!");
            return;
        }

        // The stored versionCode is what later background checks compare against, so a full
        // package with this code no longer prompts unless the check runs in front.
        PreferenceStore.getInstance().saveIgnoreVersion(upgradeInfo.versionCode());
        upgrader.clearDownload();
    }

    /**
     * Returns null before the first request, after a failed request, and when the offered version
     * is not newer.
     */
    public BaseUpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }


}
