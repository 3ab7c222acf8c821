/*
 * Caches tab backgrounds for the home screen: tabDataMap maps a tab type to either a background
 * image string or a drawable resource id, and backgrounds maps a type to a Drawable.
 * updateBackground fills the first map from home tab data, and addFragment and removeFragment look
 * a type up and forward the stored value to the fragment. Both caches keep the first value stored
 * for each type and ignore later ones.
 */
package tv.fun.orange.ui.background;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.ui.home.BaseFragment;

/**
 * 管理背景的缓存
 */

public class BackgroundManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static BackgroundManager instance = new BackgroundManager();
    public static Drawable[] layers = new Drawable[2];


    private HashMap<String, Object> tabDataMap = new HashMap<>();
    private List<String> tabTypes = new ArrayList<>();

    private HashMap<String, Drawable> backgrounds = new HashMap<>();


    public static BackgroundManager getInstance() {
        return instance;
    }


    /**
     * 缓存fragment的背景对象
     */
    public void updateBackground(HomeTabDataObject tabData) {

        // Three tab types fall back to local drawable ids when no image is given; every other
        // non-empty type stores its image value as given, which may be empty or null.
        for (HomeTabDataObject.TabData tab : tabData.getData().getItems()) {
            if ("movievip".equals(tab.getType())) {
                if (!TextUtils.isEmpty(tab.getBg_img())) {
                    getInstance().putTabData("movievip", tab.getBg_img());
                } else {
                    getInstance().putTabData("movievip", Integer.valueOf(R.drawable.shape_fragment_movie_vip));
                }
            } else if ("shaoervip".equals(tab.getType())) {
                if (!TextUtils.isEmpty(tab.getBg_img())) {
                    getInstance().putTabData("shaoervip", tab.getBg_img());
                } else {
                    getInstance().putTabData("shaoervip", Integer.valueOf(R.drawable.bg_child_mode));
                }
            } else if ("newssss".equals(tab.getType())) {//新闻tab
                if (!TextUtils.isEmpty(tab.getBg_img())) {
                    getInstance().putTabData("newssss", tab.getBg_img());
                } else {
                    getInstance().putTabData("newssss", Integer.valueOf(R.drawable.news_tab_bg_shape));
                }
            } else if (!TextUtils.isEmpty(tab.getType())) {
                getInstance().putTabData(tab.getType(), tab.getBg_img());
            }
        }
    }

    /**
     * 添加Tab列表到缓存中
     */
    public void putTabData(String type, Object data) {
        // The first value for a type wins: if movievip was stored with one image, a later update
        // with a new image leaves the old one.
        if (!tabDataMap.containsKey(type)) {
            tabDataMap.put(type, data);
        }
    }

    /**
     * 缓存fragment的背景
     */
    public void cacheDrawable(String type, Drawable drawable) {
        // As with tab data, only the first drawable cached for a type is kept.
        if (backgrounds == null) {
            return;
        }
        if (!backgrounds.containsKey(type)) {
            backgrounds.put(type, drawable);
        }
    }

    /**
     * 获取所有fragment的背景
     */
    public HashMap<String, Drawable> getDrawableCache() {
        // Returns the live map, so changes made by a caller also change the cache.
        return backgrounds;
    }

    public void addFragment(BaseFragment fragment, String type) {
        // Does nothing for an unknown type or a stored null, which the generic branch of
        // updateBackground can store for tabs without an image.
        if (tabDataMap == null || tabDataMap.size() <= 0 || !tabDataMap.containsKey(type)) {
            return;
        }

        Object data = tabDataMap.get(type);
        if (null == data) {
            return;
        }

        // The fragment is told it is selected before its background is changed.
        fragment.onTabSelected();
        fragment.changeBackground(data);
    }

    public void removeFragment(BaseFragment fragment, String type) {
        if (tabDataMap == null || tabDataMap.size() <= 0 || !tabDataMap.containsKey(type)) {
            return;
        }

        Object data = tabDataMap.get(type);
        if (null == data) {
            return;
        }

        // Mirrors addFragment: the fragment is told it is unselected, then its background is
        // cleared with the same stored value.
        fragment.onTabUnselected();
        fragment.clearBackground(data);
    }

}
