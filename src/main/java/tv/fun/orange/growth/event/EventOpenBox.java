/*
 * Holds a single flag telling whether the box can be opened, fixed at construction.
 */
package tv.fun.orange.growth.event;

/**
 * 通知能否开启宝箱
 */
public class EventOpenBox {
    private boolean canOpen;

    public EventOpenBox(boolean canOpen) {
        this.canOpen = canOpen;
    }

    public boolean isCanOpen() {
        return canOpen;
    }
}
