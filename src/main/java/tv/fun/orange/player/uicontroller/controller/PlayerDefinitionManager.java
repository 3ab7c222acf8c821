/*
 * Provides one shared lookup for the player's quality labels and its aspect-ratio menu choices. A
 * fixed table maps integer definition keys to display labels, and getDefinitionName and
 * getDefinitionKey translate in each direction, returning null or -1 when nothing matches. The two
 * ratio lists, one per player kind, are built from application string resources when the class
 * loads, so the application object must already exist before this class is first touched.
 * getRatioMenuItems picks a list by asking the player frame for its current type.
 */
package tv.fun.orange.player.uicontroller.controller;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.player.AbsPlayerFrameLayout;

@SuppressLint("LongLogTag")
public class PlayerDefinitionManager {


    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private volatile static PlayerDefinitionManager instance;
    private static HashMap<Integer, String> definitionNames = new HashMap<Integer, String>();
    private static List<MoreMenuView.AspectRatioInfo> youkuRatioItems;
    private static List<MoreMenuView.AspectRatioInfo> orangeRatioItems;

    /**
     * The constant is the receiver of equals, so a null player type gives false instead of
     * throwing.
     */
    public boolean isYoukuPlayer(AbsPlayerFrameLayout playerFrameLayout) {
        return AbsPlayerFrameLayout.CurrentPlayerType.PLAYER_TYPE_YOUKU.equals(playerFrameLayout.getCurrentPlayerType());
    }

    public boolean isOrangePlayer(AbsPlayerFrameLayout playerFrameLayout) {
        return AbsPlayerFrameLayout.CurrentPlayerType.PLAYER_TYPE_ORANGE.equals(playerFrameLayout.getCurrentPlayerType());
    }

    private PlayerDefinitionManager() {
    }

    /**
     * Locks only while the instance is still null; the second check inside the lock stops two
     * racing threads from each creating one.
     */
    public static PlayerDefinitionManager getInstance() {
        if (instance == null) {
            synchronized (PlayerDefinitionManager.class) {
                if (instance == null) {
                    instance = new PlayerDefinitionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Logs and returns null for any key outside the table, e.g. 0 or 8.
     */
    public String getDefinitionName(int key) {
        String tmp = null;
        if (!definitionNames.containsKey(key)) {
            Log.i("PlayerControllerViewSupport", "mYoukuSupportDefinitions not contains key:" + key);
        } else {
            tmp = definitionNames.get(key);
        }
        return tmp;
    }

    /**
     * Returns -1 when no entry has this label, and otherwise the first key found; the labels in
     * the table are distinct, so at most one key can match.
     */
    public int getDefinitionKey(String value) {
        int tmp = -1;
        if (!definitionNames.containsValue(value)) {
            Log.i("PlayerControllerViewSupport", "getYoukuDefinitions not contains value:" + value);
        } else {
            List<Integer> keys = getKeysByValue(definitionNames, value);
            if (keys.size() <= 0) {
                Log.i("PlayerControllerViewSupport", "key is null");
            } else {
                tmp = keys.get(0);
            }
        }
        return tmp;
    }

    /**
     * Collects every key whose value equals the given one, in HashMap iteration order; an empty
     * list means no match. Every value must be non-null, since equals is called on it.
     */
    public static List<Integer> getKeysByValue(
            HashMap<Integer, String> map, String value) {
        List<Integer> keys = new ArrayList<Integer>();
        for (Integer key : map.keySet()) {
            if (map.get(key).equals(value)) {
                keys.add(key);
            }
        }
        return keys;
    }

    static {
        definitionNames.put(1, "普清");
        definitionNames.put(2, "高清");
        definitionNames.put(3, "超清");
        definitionNames.put(4, "1080P");
        definitionNames.put(5, "4K");
        definitionNames.put(6, "自动");
        definitionNames.put(7, "杜比");
    }

    static {
        youkuRatioItems = new ArrayList<>();
        // Each entry pairs a localized label with the number handed to AspectRatioInfo; the
        // numbers differ between the two player kinds, so the lists are not interchangeable.
        youkuRatioItems.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_youku_ratio_origin), 0));
        youkuRatioItems.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_youku_ratio_full), 1));
        youkuRatioItems.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_16_9), 2));
        youkuRatioItems.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_4_3), 3));
    }

    static {
        orangeRatioItems = new ArrayList<>();
        orangeRatioItems.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_scale), 5));
        orangeRatioItems.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_16_9), 7));
        orangeRatioItems.add(new MoreMenuView.AspectRatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_4_3), 8));
    }



    /**
     * Returns the shared static list itself, so a change made by one caller is seen by all later
     * callers. Gives null for a player that is neither kind, and the size checks also turn an
     * empty list into null.
     */
    public List<MoreMenuView.AspectRatioInfo> getRatioMenuItems(AbsPlayerFrameLayout playerFrameLayout) {
        if (isYoukuPlayer(playerFrameLayout)) {
            if (youkuRatioItems != null && youkuRatioItems.size() > 0) {
                return youkuRatioItems;
            }
        } else if (isOrangePlayer(playerFrameLayout)) {
            if (orangeRatioItems != null && orangeRatioItems.size() > 0) {
                return orangeRatioItems;
            }
        }
        return null;
    }
}
