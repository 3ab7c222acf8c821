/*
 * Serializable order-state payload carried by ResVipOrderState, holding the account, order code,
 * bonus URL, validity end time and status. Every field is a String, so callers compare or parse
 * them as text.
 */
package tv.fun.orange.mediavip.pay.api.bean;

import java.io.Serializable;

public class VipPayResult implements Serializable {
    private String accountId;
    private String bonusUrl;
    private String orderCode;
    /**
     * Stored as text with no format enforced here.
     */
    private String validEndTime;
    /**
     * Free-form text; this class defines no set of allowed values.
     */
    private String status;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getBonusUrl() {
        return bonusUrl;
    }

    public void setBonusUrl(String bonusUrl) {
        this.bonusUrl = bonusUrl;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
