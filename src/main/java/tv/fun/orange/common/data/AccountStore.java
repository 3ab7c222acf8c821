/*
 * Caches the signed-in account id and token in static fields backed by the PreferenceStore keys
 * phone_account_id and phone_account_token. The getters reload a field from preferences whenever
 * it is unset, and saveAccount and clearAccount always update the field and the preference
 * together.
 */
package tv.fun.orange.common.data;

import android.text.TextUtils;

public class AccountStore {

    private static String accountId;
    private static String accountToken;

    /**
     * 获取登录的用户Id
     */
    public static String getAccountId() {
        // An empty string counts as unset, so a saved empty id is re-read from preferences on
        // every call.
        if (TextUtils.isEmpty(accountId)) {
            accountId = PreferenceStore.getInstance().getString(
                    "phone_account_id");
        }

        return accountId;
    }

    /**
     * 获取登录的Token
     */
    public static String getAccountToken() {
        if (TextUtils.isEmpty(accountToken)) {
            accountToken = PreferenceStore.getInstance().getString(
                    "phone_account_token");
        }

        return accountToken;
    }

    /**
     * 保存用户Id和Token
     */
    public static void saveAccount(String id, String token) {
        accountId = id;
        accountToken = token;

        PreferenceStore.getInstance().putString("phone_account_id", id);
        PreferenceStore.getInstance().putString("phone_account_token", token);
    }

    /**
     * 清除用户Id和Token
     */
    public static void clearAccount() {
        accountId = null;
        accountToken = null;

        PreferenceStore.getInstance().putString("phone_account_id", null);
        PreferenceStore.getInstance().putString("phone_account_token", null);
    }
}
