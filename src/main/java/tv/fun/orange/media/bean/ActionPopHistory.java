/*
 * Records pop-up history for one activity: its id, a first pop time and a pop count.
 */
package tv.fun.orange.media.bean;

public class ActionPopHistory {
    private String activityId;
    private int firstPopTime;
    private int popTimes;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getFirstPopTime() {
        return firstPopTime;
    }

    /**
     * This int overload writes firstPopTime, not activityId, and it is the only setter for that
     * field.
     */
    public void setActivityId(int firstPopTime) {
        this.firstPopTime = firstPopTime;
    }

    public int getPopTimes() {
        return popTimes;
    }

    public void setPopTimes(int popTimes) {
        this.popTimes = popTimes;
    }

}
