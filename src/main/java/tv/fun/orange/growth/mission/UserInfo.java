/*
 * Holds the growth user's state as plain fields with getters and setters; no setter checks a
 * value. It shares nine fields with MissionResult, with the same names and types; MissionResult
 * has no accountId or sex.
 */
package tv.fun.orange.growth.mission;

import java.io.Serializable;

/**
 * The growth user: level, title, points, rank among all users.
 */
public class UserInfo implements Serializable {
    /**
     * A String, the same type that ReqGrowthBase.getAccountId returns; nothing here ties the two
     * together.
     */
    private String accountId;
    private String nickName;
    /**
     * An int, the same type as MenuListItem.sex and the sex argument of
     * GrowthRequests.requestUpdateSetting.
     */
    private int sex;
    private String title;
    private int level;
    private int exp;
    private int points;
    private String topRate;
    /**
     * topRate and ranking are Strings, so a rank is kept as it was set and is not compared as a
     * number here.
     */
    private String ranking;
    /**
     * expToUpgrade and levelDifferExp are stored apart from exp; nothing here derives one from
     * another.
     */
    private int expToUpgrade;
    private int levelDifferExp;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getTopRate() {
        return topRate;
    }

    public void setTopRate(String topRate) {
        this.topRate = topRate;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public int getExpToUpgrade() {
        return expToUpgrade;
    }

    public void setExpToUpgrade(int expToUpgrade) {
        this.expToUpgrade = expToUpgrade;
    }

    public int getLevelDifferExp() {
        return levelDifferExp;
    }

    public void setLevelDifferExp(int levelDifferExp) {
        this.levelDifferExp = levelDifferExp;
    }
}
