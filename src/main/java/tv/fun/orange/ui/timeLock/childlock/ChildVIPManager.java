package tv.fun.orange.ui.timeLock.childlock;

import tv.fun.orange.common.data.PreferenceStore;

/**
 * Child lock state: the child and teenager modes (the child lock switch, when the home has the
 * matching tab) and the child VIP entry (its film list url and whether the user holds the child
 * VIP, 1, or not, 0).
 */
public class ChildVIPManager {
    private static final ChildVIPManager INSTANCE = new ChildVIPManager();

    private boolean containsChildTab;
    private boolean containsTeenagerTab;
    private String vipEntryUrl;
    private int vipType;

    public interface LoadVipEntryCallBack {
        void onLoadEnd(String vipEntry, int vipType);

        void onLoadError();
    }

    public static ChildVIPManager getInstance() {
        return INSTANCE;
    }

    public void setContainsChildTab(boolean containsChildTab) {
        this.containsChildTab = containsChildTab;
    }

    public void setContainsTeenagerTab(boolean containsTeenagerTab) {
        this.containsTeenagerTab = containsTeenagerTab;
    }

    private boolean isLockSwitchOn() {
        return PreferenceStore.getInstance().getBoolean(PreferenceStore.KEY_CHILD_LOCK_SWITCH, false);
    }

    public boolean isChildModeOn() {
        return containsChildTab && isLockSwitchOn();
    }

    public boolean isTeenagerModeOn() {
        return !containsChildTab && containsTeenagerTab && isLockSwitchOn();
    }

    public boolean isChildMode() {
        return isChildModeOn();
    }

    public boolean isChildrenMode() {
        return isChildModeOn();
    }

    public boolean isRestricted() {
        return isChildModeOn() || isTeenagerModeOn();
    }

    public boolean isChildVipMode() {
        return vipType == 1;
    }

    public boolean isChildVip() {
        return isChildVipMode();
    }

    public boolean isVip() {
        return isChildVipMode();
    }

    public String getVipEntryUrl() {
        return vipEntryUrl;
    }

    /**
     * The child VIP entry has no source in this build, so the load ends in onLoadError and the
     * user stays without the child VIP.
     */
    public void loadVipEntry(LoadVipEntryCallBack callBack) {
        if (callBack != null) {
            callBack.onLoadError();
        }
    }
}
