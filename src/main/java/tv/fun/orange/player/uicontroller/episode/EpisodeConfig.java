/*
 * Holds per-layout constants for the episode picker: how many items fit on one screen, and each
 * item's pixel width. The widths are read from cached dimension resources once, when the class
 * loads.
 */
package tv.fun.orange.player.uicontroller.episode;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;

public class EpisodeConfig {

    //选集一屏下能显示的数量---------------------------

    //通用模板一屏显示15
    public static final int EPISODE_COMMON_ONE_SCREEN_NUM = 15;
    /**
     * These counts set both the tab ranges and the page scroll distance through
     * EpisodeItemDisplayType, so changing one changes both.
     */
    public static final int EPISODE_LEFT_RIGHT_IMG_TXT_ONE_SCREEN_NUM = 3;
    public static final int EPISODE_TXT_DOUBLE_ONE_SCREEN_NUM = 4;
    public static final int EPISODE_TXT_SINGLE_ONE_SCREEN_NUM = 4;
    public static final int EPISODE_UP_DOWN_IMG_TXT_ONE_SCREEN_NUM = 4;
    //选集一屏下能显示的数量---------------------------

    public static final int EPISODE_COMMON_ITEM_WIDTH = ResourceCache.getCachedDimension(R.dimen.episode_common_item_width);
    /**
     * Three layouts share this one width resource, so changing it resizes all three.
     */
    public static final int EPISODE_UP_DOWN_IMG_TXT_ITEM_WIDTH = ResourceCache.getCachedDimension(R.dimen.dimen_408px);
    public static final int EPISODE_LEFT_RIGHT_IMG_TXT_ITEM_WIDTH = ResourceCache.getCachedDimension(R.dimen.episode_left_right_img_txt_item_width);
    public static final int EPISODE_TXT_SINGLE_ITEM_WIDTH = ResourceCache.getCachedDimension(R.dimen.dimen_408px);
    public static final int EPISODE_TXT_DOUBLE_ITEM_WIDTH = ResourceCache.getCachedDimension(R.dimen.dimen_408px);

}
