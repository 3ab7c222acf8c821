/*
 * Device login request. It posts a signed JSON body built from the device id and, when present,
 * the account stored in UserStore, and on success it writes the returned account back to
 * UserStore.
 */
package tv.fun.orange.mediavip.login;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import tv.fun.orange.common.data.UserStore;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.mediavip.bean.MacLoginData;

public class MacLoginRequest extends BaseRequest<MacLoginData> {

    public MacLoginRequest(Class<MacLoginData> dataClass) throws Exception {
        super(dataClass);
    }

    @Override
    public void init() {
        // Read once, during the base constructor; a stored account id makes getParams() include it
        // together with its token.
        accountId = UserStore.getInstance().getUserId();
        token = UserStore.getInstance().getToken();
    }

    public void saveMacLogin(MacLoginData macLoginData) {
        UserStore.getInstance().saveUser(macLoginData.getData().getAccountId(),
                macLoginData.getData().getToken(), macLoginData.getData().getAccountName(), macLoginData.getData().getOpenId());
    }

    @Override
    public String getKey() {
        return "YOUR_MAC_LOGIN_KEY";
    }

    @Override
    public String getUrl() {
        return "https://tv-account.example/app/v1/account/login";
    }

    /**
     * The inner JSON holds the device id as both accountName and mac, the package name and the
     * optional account, and it is encrypted with the key into sign. The outer body carries only
     * the package name and sign.
     */
    @Override
    public String getParams() {
        String account = DeviceUtil2.getDeviceId();

        JSONObject accountObj = new JSONObject();
        accountObj.put("accountName", account);
        accountObj.put("mac", account);
        accountObj.put("appPkgName", "tv.fun.orange");

        // Without a stored account id the token is left out as well, even if one was stored.
        if (!TextUtils.isEmpty(accountId)) {
            accountObj.put("accountId", accountId);
            accountObj.put("token", token);
        }

        String context = JSON.toJSONString(accountObj);
        String sign = StringUtils.encrypt(context, getKey());

        JSONObject obj = new JSONObject();
        obj.put("appPkgName", "tv.fun.orange");
        obj.put("sign", sign);

        String result = JSON.toJSONString(obj);
        Log.d("MacLogin", "generateRequestParams:" + result);
        return result;
    }
}
