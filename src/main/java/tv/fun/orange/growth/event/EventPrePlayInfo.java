/*
 * Carries the result of a pre-play request, reusing the same ResPreFeedInfo.PreFeedData payload
 * type as the feed event.
 */
package tv.fun.orange.growth.event;

import tv.fun.orange.growth.requests.response.ResPreFeedInfo;

public class EventPrePlayInfo {
    private boolean success;
    private ResPreFeedInfo.PreFeedData data;
    private String errorMsg;

    /**
     * ok is stored as success and message as errorMsg, which getErrMsg returns.
     */
    public EventPrePlayInfo(boolean ok, ResPreFeedInfo.PreFeedData data, String message) {
        this.data = data;
        this.success = ok;
        this.errorMsg = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public ResPreFeedInfo.PreFeedData getPreFeedData() {
        return data;
    }

    public String getErrMsg() {
        return errorMsg;
    }
}
