package tv.fun.orange.mediavip.login;

import android.util.Log;

import tv.fun.orange.common.data.AccountStore;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.mediavip.bean.YoukuLoginData;

/**
 * Gets the Youku access token of the phone account. pid, clientCode and signKey are what the Youku
 * player is set up with.
 */
public class YoukuLoginRequest extends BaseRequest<YoukuLoginData> {
    public static final String pid = "YOUR_YOUKU_PID";
    public static final String clientCode = "YOUR_YOUKU_CLIENT_CODE";
    public static final String signKey = "YOUR_YOUKU_SIGN_KEY";

    public YoukuLoginRequest(Class<YoukuLoginData> classType) throws Exception {
        super(classType);
    }

    /**
     * Like the phone login, the credentials are those stored for the phone account.
     */
    @Override
    public void init() {
        accountId = AccountStore.getAccountId();
        token = AccountStore.getAccountToken();
    }

    @Override
    public String getKey() {
        return "YOUR_PHONE_LOGIN_KEY";
    }

    @Override
    public String getUrl() {
        init();
        StringBuilder buff = new StringBuilder();
        buff.append("accountId=").append(accountId);
        buff.append("&token=").append(token);
        Log.d("YoukuLogin", "generateRequestParams accountId:" + accountId);
        return "https://vip-api.example/app/orange/youku_login?context="
                + StringUtils.encrypt(buff.toString(), getKey());
    }

    @Override
    public String getParams() {
        return null;
    }
}
