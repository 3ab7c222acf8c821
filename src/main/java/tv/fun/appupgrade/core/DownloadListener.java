package tv.fun.appupgrade.core;

import tv.fun.appupgrade.base.BaseUpgradeInfo;

/**
 * Progress of an upgrade package download. state: 2 success, 3 failure, 4 cancelled; code tells
 * the kind of failure.
 */
public interface DownloadListener {

    void onStart();

    void onProgress(int progress);

    void onFinish(int state, String msg, int code, String filePath, BaseUpgradeInfo upgradeInfo);
}
