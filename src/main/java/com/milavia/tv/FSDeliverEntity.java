/*
 * Carries delivery data as a Serializable bean of string fields plus a list of report items. Each
 * getter and setter reads or writes its field unchanged, with no checks.
 */
package com.milavia.tv;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for delivery data; the nested OxeyeItem is Serializable as well, so the
 * oxeyeReport list can be serialized.
 */
public class FSDeliverEntity implements Serializable{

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
     * Returns the stored list itself, so edits through the result change this entity.
     */
    public List<OxeyeItem> getOxeyeReport() {
        return oxeyeReport;
    }

    /**
     * Keeps the caller's list reference rather than a copy; null is accepted.
     */
    public void setOxeyeReport(List<OxeyeItem> oxeyeReport) {
        this.oxeyeReport = oxeyeReport;
    }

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
