/*
 * Holds one planting prize as five plain fields with getters and setters; nothing is checked or
 * derived.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

/**
 * A prize won in planting; prizeType is e.g. points or redPacket, prizeValue the amount.
 */
public class PlantingPrize implements Serializable {
    private String prizeName;
    /**
     * A String, so a prize kind is told apart by text comparison, not by an int code.
     */
    private String prizeType;
    /**
     * An int amount whose meaning depends on prizeType; nothing here ties the two together.
     */
    private int prizeValue;
    private String prizeImg;
    private String url;

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    public int getPrizeValue() {
        return prizeValue;
    }

    public void setPrizeValue(int prizeValue) {
        this.prizeValue = prizeValue;
    }

    public String getPrizeImg() {
        return prizeImg;
    }

    public void setPrizeImg(String prizeImg) {
        this.prizeImg = prizeImg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
