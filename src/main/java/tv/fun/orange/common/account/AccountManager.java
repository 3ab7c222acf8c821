package tv.fun.orange.common.account;

import tv.fun.orange.common.device.DeviceInfo;

/**
 * The account the requests are signed with: the signed-in account when there is one, otherwise
 * the device user; the device user's id is also sent as the old account id.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public static String getAccountId() {
        return DeviceInfo.getDeviceIdOrStored();
    }

    public static String getToken() {
        return DeviceInfo.getDeviceTokenOrStored();
    }

    public static String getOldAccountId() {
        return DeviceInfo.getDeviceId();
    }
}
