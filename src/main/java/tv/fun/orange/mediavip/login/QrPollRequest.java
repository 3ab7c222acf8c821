/*
 * Polls whether the QR code identified by rcode has been confirmed. The code is encrypted into the
 * context parameter, and a valid reply is parsed as PhoneLoginData, as in a token login.
 */
package tv.fun.orange.mediavip.login;

import android.util.Log;

import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.mediavip.bean.PhoneLoginData;

public class QrPollRequest extends BaseRequest<PhoneLoginData> {
    private String rcode;

    public QrPollRequest(Class<PhoneLoginData> classType) throws Exception {
        super(classType);
    }

    @Override
    public void init() {

    }

    /**
     * Set before each request(); getUrl() builds the query from it when the load starts.
     */
    public void setRcode(String rcode) {
        this.rcode = rcode;
    }

    @Override
    public String getKey() {
        return "YOUR_PHONE_LOGIN_KEY";
    }

    @Override
    public String getUrl() {
        StringBuilder buff = new StringBuilder();
        buff.append("rcode=").append(rcode);
        String result = buff.toString();

        Log.d("QrPoll", "generateRequestParams:" + result);

        String resultFormat = "context=%s";

        String url = "https://vip-api.example/app/orange/is_login?" + String.format(resultFormat, StringUtils.encrypt(result, getKey()));

        return url;
    }

    @Override
    public String getParams() {
        return null;
    }
}
