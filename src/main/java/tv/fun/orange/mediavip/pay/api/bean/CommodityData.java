/*
 * Holds one commodity as plain strings, including both price and realPrice, and is Serializable so
 * it can travel in a Bundle or Intent extra. No getter parses or checks any value, so a null or
 * non-numeric price reaches the caller unchanged.
 */
package tv.fun.orange.mediavip.pay.api.bean;

import java.io.Serializable;

/**
 * One commodity of a VIP package: its id, names, prices and the texts shown with it.
 */
public class CommodityData implements Serializable {
    private String commodityId;
    private String displayName;
    private String description;
    private String aword;
    private String icon;
    /**
     * price and realPrice are kept apart as text; the pay URL calls in VipPayApi take realPrice as
     * a String, so this value can be passed on as it is, without conversion.
     */
    private String price;
    private String realPrice;
    private String payDesc;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAword() {
        return aword;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }
}
