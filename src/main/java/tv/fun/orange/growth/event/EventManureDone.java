/*
 * Holds the outcome of applying manure: success flag, energy added, whether a level was gained,
 * and an error message, all fixed at construction with no setters.
 */
package tv.fun.orange.growth.event;

public class EventManureDone {

    private boolean success;
    private int addEnergy;
    private boolean isAddLevel;
    private String errMsg;

    public EventManureDone(boolean success, int addEnergy, boolean isAddLevel, String errMsg) {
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
