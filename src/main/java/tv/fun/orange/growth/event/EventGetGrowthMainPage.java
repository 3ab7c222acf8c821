package tv.fun.orange.growth.event;

/**
 * Result of loading the growth main page (user info, missions, exchange list).
 */
public class EventGetGrowthMainPage {
    private boolean success;
    private String errMsg;

    public EventGetGrowthMainPage(boolean success, String errMsg) {
        this.success = success;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
