/*
 * Request for an order's payment state that signs account id, channel, ctime and order code, then
 * a fixed suffix, via Md5Util.md5String.
 */
package tv.fun.orange.mediavip.pay.api.request;

import tv.fun.orange.common.utils.Md5Util;

public class ReqVipPayState extends ReqVipBase {
    private String account_id;
    private String order_code;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    /**
     * The order of the parts matters: swapping any two gives different signed text.
     */
    @Override
    public String makeSign() {
        return Md5Util.md5String(getAccount_id()+getChannel()+getCtime()+getOrder_code()+ "SIGN_KEY_PLACEHOLDER");
    }
}
