/*
 * Holds the outcome of an energy collection: a success flag, the energy added, whether a level was
 * gained, and an error message, all fixed at construction with no setters.
 */
package tv.fun.orange.growth.event;

public class EventCollectEnergy {
    private boolean success;
    private int addEnergy;
    private boolean isAddLevel;
    private String errMsg;

    public EventCollectEnergy(boolean success, int addEnergy, boolean isAddLevel, String errMsg) {
        this.success = success;
        this.addEnergy = addEnergy;
        this.isAddLevel = isAddLevel;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getAddEnergy() {
        return addEnergy;
    }

    public boolean isAddLevel() {
        return isAddLevel;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
