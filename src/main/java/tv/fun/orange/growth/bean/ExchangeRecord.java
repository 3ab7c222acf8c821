/*
 * Carries one exchange record as six plain fields with getters and setters. Nothing is checked or
 * derived: the strings stay null and status stays 0 until set, and no setter looks at another
 * field.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

/**
 * One exchanged commodity: a product (accepted through acceptUrl) or an exchange code; status 1 means accepted.
 */
public class ExchangeRecord implements Serializable {
    private String commodityName;
    private String commodityType;
    private int status;
    private String acceptUrl;
    /**
     * Nothing here ties code to commodityType or acceptUrl, so a record may hold both, either or
     * neither.
     */
    private String code;
    private String remarks;

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAcceptUrl() {
        return acceptUrl;
    }

    public void setAcceptUrl(String acceptUrl) {
        this.acceptUrl = acceptUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
