/*
 * Event carrying one flag read by isDefaultData; the field is public, so it can change after
 * construction.
 */
package tv.fun.orange.event;

public class HomeTabDataRefreshEvent {
    public boolean mDefaultData = false;

    public HomeTabDataRefreshEvent(boolean defaultData) {
        mDefaultData = defaultData;
    }

    public boolean isDefaultData() {
        return mDefaultData;
    }
}
