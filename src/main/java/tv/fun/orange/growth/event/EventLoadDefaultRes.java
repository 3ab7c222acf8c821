/*
 * Carries only whether loading the default resources succeeded, set once in the constructor.
 */
package tv.fun.orange.growth.event;

public class EventLoadDefaultRes {
    private boolean success;

    public EventLoadDefaultRes(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
