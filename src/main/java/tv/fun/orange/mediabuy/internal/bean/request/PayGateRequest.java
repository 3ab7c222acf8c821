/*
 * A serializable request holding an account, a BigDecimal amount, a product id and a channel, all
 * set once in the constructor. Unlike PayOrderRequest, it has no order code, gateway id or product
 * name.
 */
package tv.fun.orange.mediabuy.internal.bean.request;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayGateRequest implements Serializable {

    private String accountName;

    /**
     * BigDecimal keeps the amount exact: 0.10 stays 0.10 rather than becoming a binary
     * approximation.
     */
    private BigDecimal payMoney;

    private String commodityId;

    private String channel;

    public PayGateRequest(String accountName, BigDecimal payMoney, String commodityId, String channel) {
        this.accountName = accountName;
        this.payMoney = payMoney;
        this.commodityId = commodityId;
        this.channel = channel;
    }

    public String getAccountName() {
        return accountName;
    }

    public BigDecimal getPayMoney() {
        return payMoney;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getChannel() {
        return channel;
    }

}
