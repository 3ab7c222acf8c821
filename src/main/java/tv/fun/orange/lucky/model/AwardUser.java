/*
 * Bean for one row of the winners list, with three String fields that are each null until set;
 * nothing here validates or formats them.
 */
package tv.fun.orange.lucky.model;

import java.io.Serializable;

/**
 * One winner in the winners list.
 */
public class AwardUser implements Serializable {
    private String province;
    /**
     * tvId is a String, so any leading zeros or non-digit characters survive as received.
     */
    private String tvId;
    private String prizeName;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }
}
