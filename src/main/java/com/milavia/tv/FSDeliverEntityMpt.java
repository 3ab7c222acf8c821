/*
 * Carries delivery data as a Serializable bean: string fields including sn and type, plus a list
 * of report items. Each getter and setter stores or returns its field unchanged, with no
 * validation.
 */
package com.milavia.tv;

import java.io.Serializable;
import java.util.List;

public class FSDeliverEntityMpt implements Serializable{

    /**
     * Fixed version stamp for Java serialization; changing it makes streams written with the old
     * value fail to deserialize into this class.
     */
    private static final long serialVersionUID = 3797987021515768515L;
    private String fudid;
    private String ua;
    private String deliverUrl;
    private List<OxeyeItem> oxeyeReport;
    private String cflowFlag;
    private String useLocalCookie;
    private String sn;
    private String type;
    
    public String getType() {
        return type;
    }

    public void setType(String t) {
        this.type = t;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String s) {
        this.sn = s;
    }

    public String getFudid() {
        return fudid;
    }

    public void setFudid(String fudid) {
        this.fudid = fudid;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }
    
    public String getUseLocalCookie() {
        return useLocalCookie;
    }

    public void setUseLocalCookie(String useLocalCookie) {
        this.useLocalCookie = useLocalCookie;
    }


    public String getDeliverUrl() {
        return deliverUrl;
    }

    public void setDeliverUrl(String deliverUrl) {
        this.deliverUrl = deliverUrl;
    }


    /**
     * Returns the stored list itself, not a copy, so edits through the result change this entity.
     */
    public List<OxeyeItem> getOxeyeReport() {
        return oxeyeReport;
    }

    /**
     * Keeps the caller's list reference; null is accepted and later returned as is.
     */
    public void setOxeyeReport(List<OxeyeItem> oxeyeReport) {
        this.oxeyeReport = oxeyeReport;
    }

    /**
     * Serializable, so a parent whose oxeyeReport holds items can be serialized.
     */
    public static class OxeyeItem implements Serializable {
        /**
         * Public fields, so callers may set code and value directly; value also has accessors,
         * code has none.
         */
        public int code;
        public String value;

        public String getValue() {
            return value;
        }

        public void setValue(String va) {
            this.value = va;
        }
    }

    public void setCflowFlag(String cflowFlag) {
        this.cflowFlag = cflowFlag;
    }

    public String getCflowFlag() {
        return this.cflowFlag;
    }

}
