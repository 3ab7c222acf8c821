/*
 * Holds the home screen's tab list and gives the base tab widget each tab's title, icon and
 * focused icon. Each refresh replaces the list and reports whether the tab names changed.
 */
package tv.fun.orange.ui.home;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.commonres.widget.BaseTabAdapter;

public class HomeTabAdapter extends BaseTabAdapter {
    /**
     * Stays null until the first updateTabs call. Every getter treats null as no tabs.
     */
    private List<HomeTabDataObject.TabData> tabs;

    public HomeTabAdapter() {
    }

    /**
     * 刷新指定标签+数据，返回标签名是否有变化
     */
    public boolean updateTabs(List<HomeTabDataObject.TabData> dataList) {
        // Names are compared in order, and no other field is compared, so an update that changes
        // only icons returns false. Example: old names A, B and new names A, C have the same
        // count, so the loop runs and finds a change at index 1. The list is cleared and refilled
        // in place.
        boolean isChanged;
        int count = dataList.size();
        if (tabs == null) {
            isChanged = true;
            tabs = new ArrayList<>(count);
        } else {
            isChanged = tabs.size() != count;
            if (!isChanged) {
                for (int i = 0; i < count; i++) {
                    if (!TextUtils.equals(tabs.get(i).getName(), dataList.get(i).getName())) {
                        isChanged = true;
                        break;
                    }
                }
            }
            tabs.clear();
        }
        for (int i = 0; i < count; i++) {
            tabs.add(dataList.get(i));
        }
        return isChanged;
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public String getTitle(int position) {
        if (tabs != null) {
            // With an English locale, eng_name is used and name is the fallback when it is empty.
            // Every other language uses name.
            String language  = Locale.getDefault().getLanguage();
            Log.i("HomeTabAdapter", "getTitle, language:" + language);
            if ("en".equalsIgnoreCase(language)) {
                return !TextUtils.isEmpty(tabs.get(position).getEng_name()) ? tabs.get(position).getEng_name() : tabs.get(position).getName();
            } else {
                return tabs.get(position).getName();
            }
        }
        return null;
    }

    @Override
    public String getIcon2(int position) {
        // With no tabs, the base class value is returned.
        return tabs != null ? tabs.get(position).getIcon() : super.getIcon2(position);
    }

    @Override
    public String getBadge(int position) {
        return tabs != null ? tabs.get(position).getIcon_focus() : super.getBadge(position);
    }
}
