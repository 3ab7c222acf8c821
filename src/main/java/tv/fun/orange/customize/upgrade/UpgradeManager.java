package tv.fun.orange.customize.upgrade;

import android.content.Context;

import tv.fun.appupgrade.AppUpgrade;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.utils.DeviceUtil2;

/**
 * The app's entry to the upgrade module: sets AppUpgrade up for this app on first use, then
 * starts an upgrade check. Mode 2 is a check the user asked for, so the upgrade screen shows the
 * check and its result; any other mode checks quietly.
 */
public class UpgradeManager {
    private static final String UPGRADE_URL = "http://" + ProxyHost.host_ota_fun + "/";
    private static volatile UpgradeManager instance;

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

    public void start(Context context, int mode) {
        // init is ignored once AppUpgrade is set up.
        AppUpgrade.getInstance().init(new AppUpgrade.UpgradeBuilder(context.getApplicationContext())
                .setUrl(UPGRADE_URL)
                .setChannel(DeviceUtil2.getChannel())
                .build());
        AppUpgrade.getInstance().startUpgrade(mode == 2, null, null);
    }
}
