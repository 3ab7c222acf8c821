package tv.fun.orange.ui.timeLock.childlock;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.bean.VipFilmsEntryResult;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.utils.ApiUrls;

/**
 * Child lock state: the child and teenager modes (the child lock switch, when the home has the
 * matching tab) and the VIP entry (the film list url of the film library's first tab) with the
 * user's VIP type (UserVipData.getUserVipType: 0 none, 1 the child VIP alone).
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
     * Loads the VIP films entry, the film library's tabs (ApiUrls.mretrieveTabsUrl), and takes the
     * user's VIP type from the user data (0 without it). The callback hears on the loader's thread;
     * a failed load or a reply without tabs ends in onLoadError.
     */
    public void loadVipEntry(final LoadVipEntryCallBack callBack) {
        new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                VipFilmsEntryResult result = null;
                try {
                    result = JSON.parseObject(jsonStr, VipFilmsEntryResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null || !"200".equals(result.getRetCode()) || result.getData() == null
                        || result.getData().getItems() == null || result.getData().getItems().isEmpty()) {
                    return false;
                }
                vipEntryUrl = result.getData().getItems().get(0).getUrl();
                UserVipData userVipData = AccountManager.getInstance().getUserVipData();
                vipType = userVipData != null ? userVipData.getUserVipType() : 0;
                return true;
            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                if (callBack == null) {
                    return;
                }
                if (stateCode == StateCode.SUCCESS) {
                    callBack.onLoadEnd(vipEntryUrl, vipType);
                } else {
                    callBack.onLoadError();
                }
            }

            @Override
            public void OnLoadError(String url) {
            }
        }, ApiUrls.mretrieveTabsUrl()).execute();
    }
}
