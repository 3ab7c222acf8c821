/*
 * Holds the result of fetching manure information: a success flag, the ResManureInfo.ManureInfo
 * payload and an error message, all fixed at construction.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.requests.response.ResManureInfo;

public class EventGetManureInfo {

    private boolean success;
    /**
     * The constructor does not check this for null, so readers should consult isSuccess before
     * using it.
     */
    private ResManureInfo.ManureInfo manureInfo;
    private String errMsg;

    public EventGetManureInfo(boolean success, ResManureInfo.ManureInfo manureInfo, String errMsg) {
        this.success = success;
        this.manureInfo = manureInfo;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public ResManureInfo.ManureInfo getManureInfo() {
        return manureInfo;
    }

    public String getErrMsg() {
        return errMsg;
    }

}
