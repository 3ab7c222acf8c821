package tv.fun.orange.growth.event;

/**
 * Tells that the preloaded treasure box list has arrived (or failed).
 */
public class EventPreloadBoxListDone {
    private boolean success;

    public EventPreloadBoxListDone(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
