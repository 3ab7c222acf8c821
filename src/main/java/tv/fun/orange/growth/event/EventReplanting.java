/*
 * Immutable once built: both fields are set only in the constructor and have no setters. errMsg is
 * kept as given, even when null.
 */
package tv.fun.orange.growth.event;

/**
 * Result of replanting a new tree.
 */
public class EventReplanting {
    private boolean success;
    private String errMsg;

    public EventReplanting(boolean success, String errMsg) {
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
