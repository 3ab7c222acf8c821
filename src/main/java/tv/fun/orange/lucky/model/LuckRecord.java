/*
 * Bean for one prize record: two int ids, an int status and seven String fields. The ints read 0
 * and the Strings null until their setters run.
 */
package tv.fun.orange.lucky.model;

import java.io.Serializable;

/**
 * One prize the user won; status 0 not accepted, 1 accepted, 2 expired.
 */
public class LuckRecord implements Serializable {
    /**
     * Unset ints read 0, so a record whose id or winId was never filled reads as id 0 rather than
     * null.
     */
    private int id;
    private int winId;
    private String lotteryType;
    private String prizeName;
    private String prizeType;
    /**
     * prizeIcon and prizeUrl are plain Strings; nothing here checks that they are valid urls.
     */
    private String prizeIcon;
    private String prizeUrl;
    /**
     * status is a bare int with no check, so a value outside the codes listed on the class is
     * stored as given.
     */
    private int status;
    /**
     * updateTime and invalidTime are kept as Strings with no parsing, so comparing or checking
     * expiry needs the reader to parse them first.
     */
    private String updateTime;
    private String invalidTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWinId() {
        return winId;
    }

    public void setWinId(int winId) {
        this.winId = winId;
    }

    public String getLotteryType() {
        return lotteryType;
    }

    public void setLotteryType(String lotteryType) {
        this.lotteryType = lotteryType;
    }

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

    public String getPrizeIcon() {
        return prizeIcon;
    }

    public void setPrizeIcon(String prizeIcon) {
        this.prizeIcon = prizeIcon;
    }

    public String getPrizeUrl() {
        return prizeUrl;
    }

    public void setPrizeUrl(String prizeUrl) {
        this.prizeUrl = prizeUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }
}
