/*
 * Token login for a phone account. Credentials come from AccountStore at construction and are
 * encrypted into a context query parameter on the URL, and a successful reply is saved back to
 * AccountStore.
 */
package tv.fun.orange.mediavip.login;

import android.text.TextUtils;
import android.util.Log;

import tv.fun.orange.common.data.AccountStore;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.mediavip.bean.PhoneLoginData;

public class PhoneLoginRequest extends BaseRequest<PhoneLoginData> {

    public PhoneLoginRequest(Class<PhoneLoginData> dataClass) throws Exception {
        super(dataClass);
    }

    @Override
    public void init() {
        accountId = AccountStore.getAccountId();
        token = AccountStore.getAccountToken();
    }

    /**
     * Without both an account id and a token, BaseRequest.request returns at once and the callback
     * is never called.
     */
    @Override
    public boolean needsRequest() {
        return !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(token);
    }

    public void savePhoneLogin(PhoneLoginData phoneLoginData) {
        AccountStore.saveAccount(phoneLoginData.getData().getAccountId(), phoneLoginData.getData().getToken());
    }

    /**
     * After this call needsRequest() stays false for this object, because savePhoneLogin writes
     * only to AccountStore and never to these fields, and init() runs only at construction.
     */
    public void clearLogin() {
        accountId = null;
        token = null;
        AccountStore.clearAccount();
    }

    @Override
    public String getKey() {
        return "YOUR_PHONE_LOGIN_KEY";
    }

    @Override
    public String getUrl() {
        StringBuilder buff = new StringBuilder();
        buff.append("accountId=").append(accountId);
        buff.append("&token=").append(token);
        String result = buff.toString();

        Log.d("PhoneLogin", "generateRequestParams accountId:" + accountId);

        String resultFormat = "context=%s";

        String url = "https://vip-api.example/app/orange/token_login?" + String.format(resultFormat, StringUtils.encrypt(result, getKey()));

        return url;
    }

    @Override
    public String getParams() {
        return null;
    }

}
