/*
 * Extends MissionResult with the consecutive sign-in day count and tomorrow's experience and
 * points. It has plain accessors and no logic.
 */
package tv.fun.orange.growth.bean;

public class MissionSignInResult extends MissionResult {

    private int signDays; // 连续签到天数
    private int tomorrowExp;   // 明天可得经验值
    private int tomorrowPoints; // 明天可得积分

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public int getTomorrowExp() {
        return tomorrowExp;
    }

    public void setTomorrowExp(int tomorrowExp) {
        this.tomorrowExp = tomorrowExp;
    }

    public int getTomorrowPoints() {
        return tomorrowPoints;
    }

    public void setTomorrowPoints(int tomorrowPoints) {
        this.tomorrowPoints = tomorrowPoints;
    }
}
