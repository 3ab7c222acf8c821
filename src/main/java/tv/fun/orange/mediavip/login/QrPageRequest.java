/*
 * Requests the QR login page for a channel and account. Both values set by setParams are joined
 * into a query string and encrypted into the context parameter, and the reply is decrypted with
 * the same key.
 */
package tv.fun.orange.mediavip.login;

import android.util.Log;

import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.mediavip.bean.QrPageData;

public class QrPageRequest extends BaseRequest<QrPageData> {
    private String channel;
    private String accountId;

    public QrPageRequest(Class<QrPageData> classType) throws Exception {
        super(classType);
    }

    @Override
    public void init() {

    }

    /**
     * Must be called before request(), since getUrl() reads these fields when the load starts; a
     * value never set appears in the query as the text null.
     */
    public void setParams(String channel, String accountId) {
        this.channel = channel;
        this.accountId = accountId;
    }

    @Override
    public String getKey() {
        return "YOUR_PHONE_LOGIN_KEY";
    }

    @Override
    public String getUrl() {
        StringBuilder buff = new StringBuilder();
        buff.append("channel=").append(channel);
        buff.append("&accountId=").append(accountId);
        String result = buff.toString();

        Log.d("QrPage", "generateRequestParams:" + result);

        String resultFormat = "context=%s";

        String url = "https://vip-api.example/app/orange/login_url?" + String.format(resultFormat, StringUtils.encrypt(result, getKey()));

        return url;
    }

    @Override
    public String getParams() {
        return null;
    }
}
