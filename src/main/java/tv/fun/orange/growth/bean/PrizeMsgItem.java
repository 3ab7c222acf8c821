/*
 * Holds the two strings of one prize announcement with getters and setters; both stay null until
 * set, and nothing checks them.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

/**
 * A prize announcement for the marquee: who won what.
 */
public class PrizeMsgItem implements Serializable {
    private String nickName;
    private String prizeName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }
}
