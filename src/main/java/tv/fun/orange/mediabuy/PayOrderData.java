/*
 * Carries one order's account name, amount, product name, product id and channel, all set in the
 * constructor and only read afterwards. It is Serializable so it can travel as an Intent extra;
 * BaseActivity reads it from "data" and passes it to the QR fragment as "order_data".
 */
package tv.fun.orange.mediabuy;

import java.io.Serializable;

public class PayOrderData implements Serializable {

    private static final long serialVersionUID = -4602542302424921832L;
    private String accountName;
    /**
     * The amount is kept as text, so nothing here checks that it is a number; whatever string the
     * caller passes is stored as is.
     */
    private String payMoney;
    private String commodityName;
    private String commodityId;
    private String channel;

    public PayOrderData(String accountName, String payMoney, String commodityName, String commodityId, String channel) {
        this.accountName = accountName;
        this.payMoney = payMoney;
        this.commodityName = commodityName;
        this.commodityId = commodityId;
        this.channel = channel;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getChannel() {
        return channel;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getCommodityId() {
        return commodityId;
    }
}
