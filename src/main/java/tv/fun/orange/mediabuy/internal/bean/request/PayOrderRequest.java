/*
 * A serializable request that places one order. It carries every PayOrderData field plus an order
 * code and a gateway id, all set once in the constructor and only read afterwards.
 */
package tv.fun.orange.mediabuy.internal.bean.request;

import java.io.Serializable;

public class PayOrderRequest implements Serializable {

    private static final long serialVersionUID = 219042788242044817L;
    private String accountName;
    /**
     * PayGatewayResponse also exposes an order code and per-entry gatewayId values as Strings, the
     * same form these two fields use.
     */
    private String appOrderCode;
    private String payMoney;
    private String payGatewayId;
    private String commodityName;
    private String commodityId;
    private String channel;

    /**
     * The argument order differs from PayOrderData's constructor. The order code and gateway id
     * sit between payMoney and commodityName, so any positional call must be checked against this
     * signature.
     */
    public PayOrderRequest(String accountName, String appOrderCode, String payMoney, String payGatewayId, String
                           commodityName, String commodityId, String channel) {
        this.accountName = accountName;
        this.appOrderCode = appOrderCode;
        this.payMoney = payMoney;
        this.payGatewayId = payGatewayId;
        this.commodityName = commodityName;
        this.commodityId = commodityId;
        this.channel = channel;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAppOrderCode() {
        return appOrderCode;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPayGatewayId() {
        return payGatewayId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getChannel() {
        return channel;
    }
}
