package tv.fun.orange.ui.buy;

import tv.fun.orange.mediavip.login.LoginManager;

/**
 * What the signed-in account has bought: after a login its VIP info and pay level are fetched
 * again, as after a finished payment.
 */
public class BuyManager {
    private static final BuyManager sInstance = new BuyManager();

    public static BuyManager getInstance() {
        return sInstance;
    }

    public void refresh() {
        LoginManager.getInstance().requestUserVipInfo();
        LoginManager.getInstance().requestUserPayLevelInfo();
    }
}
