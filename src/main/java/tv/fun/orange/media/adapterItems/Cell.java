/*
 * Base for view cells that declares style-type codes, with poster styles counted as offsets from
 * POSTER_BASE, and the normal, multilayer and GIF image-type codes that banner pages choose
 * between.
 */
package tv.fun.orange.media.adapterItems;

public abstract class Cell implements Recyclable, ViewHolder {
    public interface StyleType {
        int SQUARE_BASE = 1;
        int POSTER_BASE = 2;

        int KANKAN_MORE_POSTER = POSTER_BASE + 109;
        int KANKAN_VIDEO_POSTER = KANKAN_MORE_POSTER - 1;

        int LEAGUE_MATCH_TITLE = POSTER_BASE + 68;
        int LEAGUE_MATCH_CONTENT = POSTER_BASE + 69;
        int LEAGUE_BIG_POSTER = POSTER_BASE + 70;
        int LEAGUE_NORMAL_POSTER = POSTER_BASE + 71;
    }

    public static final int IMAGE_TYPE_NORMAL = 0;
    public static final int IMAGE_TYPE_MULTILAYER = 1;
    public static final int IMAGE_TYPE_GIF = 2;
}
