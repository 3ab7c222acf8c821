/*
 * Plain data holder for one activity picture. parse copies the server fields out of a fastjson
 * object by the key names ActivityDBHelper defines and stamps the parse time. Everything else is
 * getters and setters without checks, so any value, including 0 or a negative one, is stored as
 * given.
 */
package tv.fun.funactivity.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import tv.fun.funactivity.utils.ActivityDBHelper;

/**
 * An activity picture the dialog shows: when (start/end time, interval, times per day), how long,
 * and what its action opens. The display counts are kept on the device; timeStamp is when the
 * server list holding it was parsed, in seconds.
 */
public class ProductActivityBean implements Serializable {
    private long activityId;
    private String name;
    private String activityImg;
    private long priority;
    private long startTime;
    private long endTime;
    private long duration;
    private long displayInterval;
    private long displayTimes;
    private String displayTimesDay;
    private String actionType;
    private String actionParams;
    /**
     * alreadyDisplayTimes and lastDisplayTime are not read by parse. A freshly parsed bean starts
     * with both at 0 until a setter fills them.
     */
    private long alreadyDisplayTimes;
    private long lastDisplayTime;
    private long timeStamp;

    /**
     * Reads one activity of the server list; timeStamp is set to now.
     */
    public static ProductActivityBean parse(JSONObject json) {
        // Each call builds a new bean. json must not be null, since its getters are called on it
        // directly.
        ProductActivityBean bean = new ProductActivityBean();
        // getLongValue gives 0 for a missing or null key, so the id and every time, interval or
        // count field read below default to 0 instead of failing.
        bean.setActivityId(json.getLongValue(ActivityDBHelper.LABEL_ID));
        // getString gives null for a missing key, so name, activityImg, displayTimesDay,
        // actionType and actionParams may be null.
        bean.setName(json.getString(ActivityDBHelper.LABEL_NAME));
        bean.setActivityImg(json.getString(ActivityDBHelper.LABEL_IMG));
        bean.setPriority(json.getLongValue(ActivityDBHelper.LABEL_PRIORITY));
        bean.setStartTime(json.getLongValue(ActivityDBHelper.LABEL_STARTTIME));
        bean.setEndTime(json.getLongValue(ActivityDBHelper.LABEL_ENDTIME));
        bean.setDuration(json.getLongValue(ActivityDBHelper.LABEL_DURATION));
        bean.setDisplayInterval(json.getLongValue(ActivityDBHelper.LABEL_DISPLAYINTERVAL));
        bean.setDisplayTimes(json.getLongValue(ActivityDBHelper.LABEL_DISPLAYTIMES));
        // displayTimesDay is read as text, unlike the numeric displayTimes above, so its format is
        // left to the code that uses it.
        bean.setDisplayTimesDay(json.getString(ActivityDBHelper.LABEL_DISPLAYTIMES_DAY));
        bean.setActionType(json.getString(ActivityDBHelper.LABEL_ACTIONTYPE));
        bean.setActionParams(json.getString(ActivityDBHelper.LABEL_ACTION_PARAMS));
        // Integer division keeps whole seconds. For example, 12,345 ms becomes 12.
        bean.setTimeStamp(System.currentTimeMillis() / 1000L);
        return bean;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDisplayInterval() {
        return displayInterval;
    }

    public void setDisplayInterval(long displayInterval) {
        this.displayInterval = displayInterval;
    }

    public long getDisplayTimes() {
        return displayTimes;
    }

    public void setDisplayTimes(long displayTimes) {
        this.displayTimes = displayTimes;
    }

    public String getDisplayTimesDay() {
        return displayTimesDay;
    }

    public void setDisplayTimesDay(String displayTimesDay) {
        this.displayTimesDay = displayTimesDay;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionParams() {
        return actionParams;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    public long getAlreadyDisplayTimes() {
        return alreadyDisplayTimes;
    }

    public void setAlreadyDisplayTimes(long alreadyDisplayTimes) {
        // Stored without bounds. In this class the display count changes only through this setter.
        this.alreadyDisplayTimes = alreadyDisplayTimes;
    }

    public long getLastDisplayTime() {
        return lastDisplayTime;
    }

    public void setLastDisplayTime(long lastDisplayTime) {
        this.lastDisplayTime = lastDisplayTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        // Stored as given, so a millisecond value set here would not match the seconds parse
        // writes.
        this.timeStamp = timeStamp;
    }
}
