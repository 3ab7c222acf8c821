/*
 * Gives static access to device identity and properties by delegating to UserStore, AccountStore,
 * DeviceUtil2 and Build.BRAND. The two OrStored methods prefer the account-store value and fall
 * back to the user store when it is null or empty. For example, an empty stored id returns
 * UserStore's id.
 */
package tv.fun.orange.common.device;

import android.os.Build;
import android.text.TextUtils;

import tv.fun.orange.common.data.AccountStore;
import tv.fun.orange.common.data.UserStore;
import tv.fun.orange.common.utils.DeviceUtil2;

public class DeviceInfo {

    public static String getDeviceId() {
        return UserStore.getInstance().getUserId();
    }

    public static String getDeviceToken() {
        return UserStore.getInstance().getToken();
    }

    public static String getStoredDeviceId() {
        return AccountStore.getAccountId();
    }

    public static String getStoredDeviceToken() {
        return AccountStore.getAccountToken();
    }

    /**
     * The fallback value is returned as it is, even when it is empty too.
     */
    public static String getDeviceIdOrStored() {
        String deviceId = getStoredDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceId();
        }
        return deviceId;
    }

    /**
     * Same order as getDeviceIdOrStored: the stored token first, then UserStore's token.
     */
    public static String getDeviceTokenOrStored() {
        String deviceToken = getStoredDeviceToken();
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = getDeviceToken();
        }
        return deviceToken;
    }

    public static String getChannel() {
        return DeviceUtil2.getChannel();
    }

    /** The app version as the servers expect it. */
    public static String getVersion() {
        return DeviceUtil2.getVersion();
    }

    /** The installed package's version name. */
    public static String getRealVersion() {
        return DeviceUtil2.getAppVersionName();
    }

    public static String getChipType() {
        return DeviceUtil2.getChipType();
    }

    public static String getMac() {
        return DeviceUtil2.getMac();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return DeviceUtil2.getModel();
    }
}
