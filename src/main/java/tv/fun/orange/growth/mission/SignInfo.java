/*
 * Holds sign-in state for the growth page: today's and tomorrow's experience and points, the sign
 * day count and a signed flag. MissionManager replaces it from a fetch or fills it in
 * updateSignInfo, which sets the flag to SIGN_IN_YES.
 */
package tv.fun.orange.growth.mission;

import java.io.Serializable;

public class SignInfo implements Serializable {
    /**
     * isSigned holds one of these; a new instance starts at 0, which equals SIGN_IN_NO.
     */
    public static final int SIGN_IN_NO = 0;
    public static final int SIGN_IN_YES = 1;

    private int todayExp;//签到1次，增加的成长值
    private int todayPoints;//签到1次获得的金豆数
    private int tomorrowExp;
    private int tomorrowPoints;
    private int signDays;//签到天数
    private int isSigned;//是否签到

    public int getTodayExp() {
        return todayExp;
    }

    public void setTodayExp(int todayExp) {
        this.todayExp = todayExp;
    }

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public int getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(int isSigned) {
        this.isSigned = isSigned;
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

    public int getTodayPoints() {
        return todayPoints;
    }

    public void setTodayPoints(int todayPoints) {
        this.todayPoints = todayPoints;
    }
}
