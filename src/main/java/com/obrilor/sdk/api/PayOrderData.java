/*
 * Holds the order a caller starts a payment with, fixed at construction and read back through
 * getters only. Every field is text, payMoney and commodityCount included, so any numeric parsing
 * is left to the code that reads it; PayOrderRequest carries the amount as a BigDecimal.
 */
package com.obrilor.sdk.api;

import java.io.Serializable;

/**
 * The order a caller hands to FunSdkHelper.funPayOrder; the pay screen builds its requests from it.
 */
public class PayOrderData implements Serializable {

    /**
     * A fixed version id keeps a serialized order readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String accountName;
    private String appOrderCode;
    private String orderType;
    /**
     * The amount stays a String here; nothing in this class checks that it is a number.
     */
    private String payMoney;
    private String commodityName;
    private String commodityId;
    private String commodityCount;
    private String serverId;
    private String serverName;

    /**
     * No argument is checked: nulls are stored as given and returned unchanged by the getters.
     */
    public PayOrderData(String accountName, String appOrderCode, String orderType, String payMoney,
                        String commodityName, String commodityId, String commodityCount,
                        String serverId, String serverName) {
        this.accountName = accountName;
        this.appOrderCode = appOrderCode;
        this.orderType = orderType;
        this.payMoney = payMoney;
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

    public String getPayMoney() {
        return payMoney;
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
