package tv.fun.appupgrade.core;

import tv.fun.appupgrade.base.BaseUpgradeInfo;

/**
 * Progress of an upgrade check. state: 2 success, 3 failure, 4 cancelled, 5 ignored version.
 */
public interface RequestListener {

    void onStart();

    void onFinish(int state, String msg, BaseUpgradeInfo upgradeInfo);
}
