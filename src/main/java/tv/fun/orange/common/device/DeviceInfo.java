package tv.fun.orange.common.device;

import android.text.TextUtils;

import tv.fun.orange.common.data.AccountStore;
import tv.fun.orange.common.data.UserStore;

/**
 * Each value is looked up on every call; nothing is kept here.
 */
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
     * The stored account id comes first; the user id is used only when the stored one is null or
     * empty.
     */
    public static String getDeviceIdOrStored() {
        String deviceId = getStoredDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceId();
        }
        return deviceId;
    }

    /**
     * Same order as the id: the stored token first, then the user token when that is null or
     * empty.
     */
    public static String getDeviceTokenOrStored() {
        String deviceToken = getStoredDeviceToken();
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = getDeviceToken();
        }
        return deviceToken;
    }
}
