/*
 * Immutable once built: both fields are set only in the constructor and have no setters. errMsg is
 * stored as given, including null.
 */
package tv.fun.orange.growth.event;

/**
 * Result of loading the planting messages.
 */
public class EventGetMessages {
    private boolean success;
    private String errMsg;

    public EventGetMessages(boolean success, String errMsg) {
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
