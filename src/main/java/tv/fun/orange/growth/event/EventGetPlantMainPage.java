/*
 * Holds the result of loading plant page data, with a flag telling whether the request was made
 * for the main page.
 */
package tv.fun.orange.growth.event;

public class EventGetPlantMainPage {

    private boolean success;
    private String errMsg;
    private boolean forMainPage;

    /**
     * forMainPage is the first argument, unlike the field order, with success and errMsg following
     * it.
     */
    public EventGetPlantMainPage(boolean forMainPage, boolean success, String errMsg) {
        this.success = success;
        this.errMsg = errMsg;
        this.forMainPage = forMainPage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isForMainPage() {
        return forMainPage;
    }
}
