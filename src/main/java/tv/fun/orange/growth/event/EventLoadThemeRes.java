/*
 * Reports whether a theme resource load succeeded, together with the self-resource flag; both are
 * fixed at construction and have no setters.
 */
package tv.fun.orange.growth.event;

public class EventLoadThemeRes {
    private boolean success;
    private boolean isSelfRes;

    public EventLoadThemeRes(boolean success, boolean isSelfRes) {
        this.success = success;
        this.isSelfRes = isSelfRes;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isSelfRes() {
        return isSelfRes;
    }
}
