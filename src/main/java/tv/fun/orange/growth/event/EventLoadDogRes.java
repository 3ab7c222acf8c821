/*
 * Reports a dog resource load: success and self-resource flags fixed by the two-argument
 * constructor, plus a download-finished flag that is the only value changeable afterwards.
 */
package tv.fun.orange.growth.event;

public class EventLoadDogRes {
    private boolean success;
    private boolean isSelfRes;

    /**
     * Leaves all three flags false; after this, callers can set only resDownloadFinish.
     */
    public EventLoadDogRes() {
    }

    public EventLoadDogRes(boolean success, boolean isSelfRes) {
        this.success = success;
        this.isSelfRes = isSelfRes;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isSelfRes() {
        return isSelfRes;
    }

    public boolean isResDownloadFinish() {
        return resDownloadFinish;
    }

    public void setResDownloadFinish(boolean resDownloadFinish) {
        this.resDownloadFinish = resDownloadFinish;
    }

    private boolean resDownloadFinish;


}
