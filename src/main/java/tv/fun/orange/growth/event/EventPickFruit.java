package tv.fun.orange.growth.event;

import tv.fun.orange.growth.requests.response.ResPickFruit;

/**
 * Result of picking the fruit; data holds the prizes on success, errMsg the reason on failure.
 */
public class EventPickFruit {
    private boolean success;
    private ResPickFruit.PickFruitData data;
    private String errMsg;

    public EventPickFruit(boolean success, ResPickFruit.PickFruitData data, String errMsg) {
        this.success = success;
        this.data = data;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public ResPickFruit.PickFruitData getData() {
        return data;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
