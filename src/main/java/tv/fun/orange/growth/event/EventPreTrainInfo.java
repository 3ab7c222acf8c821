/*
 * Carries the result of a pre-train request: success flag, ResPreTrainInfo.PreTrainData payload
 * and error message.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.requests.response.ResPreTrainInfo;

public class EventPreTrainInfo {
    private boolean success;
    private ResPreTrainInfo.PreTrainData data;
    private String errorMsg;

    public EventPreTrainInfo(boolean ok, ResPreTrainInfo.PreTrainData data, String message) {
        this.data = data;
        this.success = ok;
        this.errorMsg = message;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Despite its name, this getter returns the ResPreTrainInfo.PreTrainData payload.
     */
    public ResPreTrainInfo.PreTrainData getPreFeedData() {
        return data;
    }

    public String getErrMsg() {
        return errorMsg;
    }
}
