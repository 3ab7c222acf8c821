/*
 * Builds, once at class load, a shared list that pairs each favorite category with a title string
 * resource, kept in the order of the adds below.
 */
package tv.fun.orange.favoritedb;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;

public class FavoriteConfig {

    /**
     * Public and mutable, so any caller can reorder or extend the one list that every other reader
     * sees.
     */
    public static List<FavoriteTab> tabs = new ArrayList<FavoriteTab>();

    static {
        tabs.add(new FavoriteTab(FavoriteType.HISTORY, R.string.history_movie_tab));
        tabs.add(new FavoriteTab(FavoriteType.FAVORITE, R.string.history_tv_tab));
        tabs.add(new FavoriteTab(FavoriteType.PHONE, R.string.phone_favorite_tab));
        tabs.add(new FavoriteTab(FavoriteType.PREVIEW, R.string.history_live_tab));
    }

    public enum  FavoriteType {
        HISTORY, FAVORITE, PHONE, PREVIEW;
    }

    public static class FavoriteTab {
        public FavoriteType type;
        public int titleRes;

        public FavoriteTab(FavoriteType type, int titleRes) {
            this.type = type;
            this.titleRes = titleRes;
        }
    }
}
