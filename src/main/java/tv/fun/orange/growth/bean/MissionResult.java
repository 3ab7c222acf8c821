/*
 * Carries one mission-completion reply as plain fields. It has the same nine user fields as
 * UserInfo, with the same names and types, plus addExp and addPoints. Nothing here copies between
 * the two classes, so a caller that updates a UserInfo from it must copy each field itself. No
 * setter checks a value.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

/**
 * User state returned when a mission is done; addExp and addPoints are what the mission gave.
 */
public class MissionResult implements Serializable {
    private String title;
    private String nickName;
    private int level;
    private int exp;
    private int points;
    /**
     * topRate and ranking are Strings, unlike the int level, exp and points, and are kept exactly
     * as set.
     */
    private String topRate;
    private String ranking;
    private int expToUpgrade;
    private int levelDifferExp;
    /**
     * Held apart from exp and points; nothing here adds them to those totals.
     */
    private int addExp;
    private int addPoints;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public int getAddExp() {
        return addExp;
    }

    public void setAddExp(int addExp) {
        this.addExp = addExp;
    }

    public int getAddPoints() {
        return addPoints;
    }

    public void setAddPoints(int addPoints) {
        this.addPoints = addPoints;
    }
}
