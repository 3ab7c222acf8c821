/*
 * Holds one order placed with one pay gateway: the caller's order fields plus payGatewayId, with
 * the amount held as a BigDecimal rather than text. Values are set once in the constructor and
 * only read afterwards; Serializable lets the whole request move as a single object.
 */
package com.obrilor.sdk.internal.bean.request;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One order for one pay gateway, as PayOrderTask sends it.
 */
public class PayOrderRequest implements Serializable {

    /**
     * A fixed version id keeps a serialized request readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String accountName;
    private String appOrderCode;
    private String orderType;
    /**
     * BigDecimal keeps the amount exact in decimal; a double cannot hold a value such as 0.1
     * exactly.
     */
    private BigDecimal payMoney;
    /**
     * This is the one field PayOrderData lacks; it selects the gateway this order is placed with.
     */
    private String payGatewayId;
    private String commodityName;
    private String commodityId;
    private String commodityCount;
    private String serverId;
    private String serverName;

    /**
     * No argument is validated or converted; nulls are stored and returned as given.
     */
    public PayOrderRequest(String accountName, String appOrderCode, String orderType,
                           BigDecimal payMoney, String payGatewayId, String commodityName,
                           String commodityId, String commodityCount, String serverId,
                           String serverName) {
        this.accountName = accountName;
        this.appOrderCode = appOrderCode;
        this.orderType = orderType;
        this.payMoney = payMoney;
        this.payGatewayId = payGatewayId;
        this.commodityName = commodityName;
        this.commodityId = commodityId;
        this.commodityCount = commodityCount;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAppOrderCode() {
        return appOrderCode;
    }

    public String getOrderType() {
        return orderType;
    }

    public BigDecimal getPayMoney() {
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

    public String getCommodityCount() {
        return commodityCount;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
