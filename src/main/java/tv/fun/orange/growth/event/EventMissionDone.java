/*
 * Holds the outcome of a mission: a success flag, the MissionInfo it concerns, the MissionResult,
 * an error message and addLevel. Unlike the feeding and watering events, addLevel is an int rather
 * than a boolean. Nothing here changes after construction.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.bean.MissionResult;
import tv.fun.orange.growth.mission.MissionInfo;

public class EventMissionDone {

    private boolean success;
    private MissionInfo missionInfo;
    private int addLevel;
    private MissionResult result;

    private String errMsg;

    /**
     * Arguments are stored in this order; callers must pass result before errMsg.
     */
    public EventMissionDone(boolean success, MissionInfo missionInfo, int addLevel, MissionResult result, String errMsg) {
        this.success = success;
        this.missionInfo = missionInfo;
        this.addLevel = addLevel;
        this.result = result;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public MissionInfo getMissionInfo() {
        return missionInfo;
    }

    public int getAddLevel() {
        return addLevel;
    }

    public MissionResult getResult() {
        return result;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
