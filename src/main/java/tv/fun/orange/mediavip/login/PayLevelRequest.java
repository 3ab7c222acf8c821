/*
 * Fetches the user's pay level from VipUrls.buildLevelUrl() with no credentials, no body and no
 * decryption; the null key makes BaseRequest parse the reply directly.
 */
package tv.fun.orange.mediavip.login;

import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.utils.VipUrls;

public class PayLevelRequest extends BaseRequest<PayLevelBean> {

    public PayLevelRequest(Class<PayLevelBean> classType) throws Exception {
        super(classType);
    }

    @Override
    public void init() {

    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getUrl() {
        return VipUrls.buildLevelUrl();
    }

    @Override
    public String getParams() {
        return null;
    }

}
