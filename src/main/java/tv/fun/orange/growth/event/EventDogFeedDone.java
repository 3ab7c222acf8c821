/*
 * Holds the outcome of a dog feeding: success flag, experience added, whether a level was gained,
 * and an error message, all fixed at construction.
 */
package tv.fun.orange.growth.event;

public class EventDogFeedDone {
    private boolean success;
    private int addExp;
    private boolean isAddLevel;
    private String errMsg;

    /**
     * The addEnergy argument is stored in addExp, and getAddEnergy returns that same value.
     */
    public EventDogFeedDone(boolean success, int addEnergy, boolean isAddLevel, String errMsg) {
        this.success = success;
        this.addExp = addEnergy;
        this.isAddLevel = isAddLevel;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getAddEnergy() {
        return addExp;
    }

    public boolean isAddLevel() {
        return isAddLevel;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
