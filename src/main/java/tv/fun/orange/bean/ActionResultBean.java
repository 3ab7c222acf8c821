/*
 * Holds the parsed reply of the actions request: a return code, a message and a list of actions.
 * Each action is a plain get/set value holder with no logic of its own.
 */
package tv.fun.orange.bean;

import java.util.List;

/**
 * The operation actions (activities) the server offers: floating entries, banners and messages.
 */
public class ActionResultBean {
    /**
     * The return code is kept as a string, and nothing in this class checks it.
     */
    private String retCode;
    private String retMsg;
    /**
     * Null when the reply carries no data list, so callers check for null before iterating.
     */
    private List<ActionResultData> data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public List<ActionResultData> getData() {
        return data;
    }

    public void setData(List<ActionResultData> data) {
        this.data = data;
    }

    /**
     * One action: where it shows (entryType), how often, its picture and what it opens.
     */
    public static class ActionResultData {
        private String entryType;
        /**
         * Kept as a raw string; this class does not parse it, and actionParams is handled the same
         * way.
         */
        private String entryParams;
        private String actionType;
        private String actionParams;
        private String activityImg;
        private String imgType;
        private String triggers;
        /**
         * A primitive int, so it stays 0 when the reply leaves it out; priority below behaves the
         * same.
         */
        private int displayTimes;
        private int priority;

        public String getEntryType() {
            return entryType;
        }

        public void setEntryType(String entryType) {
            this.entryType = entryType;
        }

        public String getEntryParams() {
            return entryParams;
        }

        public void setEntryParams(String entryParams) {
            this.entryParams = entryParams;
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

        public String getActivityImg() {
            return activityImg;
        }

        public void setActivityImg(String activityImg) {
            this.activityImg = activityImg;
        }

        public String getImgType() {
            return imgType;
        }

        public void setImgType(String imgType) {
            this.imgType = imgType;
        }

        public String getTriggers() {
            return triggers;
        }

        public void setTriggers(String triggers) {
            this.triggers = triggers;
        }

        public int getDisplayTimes() {
            return displayTimes;
        }

        public void setDisplayTimes(int displayTimes) {
            this.displayTimes = displayTimes;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }
    }
}
