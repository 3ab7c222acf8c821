/*
 * Event carrying the current banner count, fixed in the constructor and read through the getter.
 */
package tv.fun.orange.event;

public class ActionBannerDataChangeEvent {
    private int curBannerCount;

    public ActionBannerDataChangeEvent(int curBannerCount) {
        this.curBannerCount = curBannerCount;
    }

    public int getCurBannerCount() {
        return curBannerCount;
    }
}
