/*
 * Holds the result of fetching watering information: a success flag, the
 * ResWateringInfo.WateringInfo payload and an error message, all fixed at construction.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.requests.response.ResWateringInfo;

public class EventGetWateringInfo {

    private boolean success;
    /**
     * The constructor does not check this for null, so readers should consult isSuccess before
     * using it.
     */
    private ResWateringInfo.WateringInfo wateringInfo;
    private String errMsg;

    public EventGetWateringInfo(boolean success, ResWateringInfo.WateringInfo wateringInfo, String errMsg) {
        this.success = success;
        this.wateringInfo = wateringInfo;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public ResWateringInfo.WateringInfo getWateringInfo() {
        return wateringInfo;
    }

    public String getErrMsg() {
        return errMsg;
    }

}
