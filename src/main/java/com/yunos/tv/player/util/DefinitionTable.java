/*
 * Maps a quality index to a definition label, using the array order 0 to 6.
 */
package com.yunos.tv.player.util;

public class DefinitionTable {
    public static final String HUAZHI_LIUCHANG = "标清";
    public static final String HUAZHI_QINGXI = "高清";
    public static final String HUAZHI_GAOQING = "720P";
    public static final String HUAZHI_CHAOQING = "1080P";
    public static final String HUAZHI_4K = "4K";
    public static final String HUAZHI_AUTO = "自动";
    public static final String HUAZHI_DOLBY = "杜比影音";
    public static final String[] HUAZHI_ARRAY = {
        HUAZHI_LIUCHANG,
        HUAZHI_QINGXI,
        HUAZHI_GAOQING,
        HUAZHI_CHAOQING,
        HUAZHI_4K,
        HUAZHI_AUTO,
        HUAZHI_DOLBY,
    };

    /**
     * Clamps out-of-range indexes: -3 becomes 0 and returns the first label; 9 becomes 6 and
     * returns the last.
     */
    public static String getHuazhiName(int quality) {
        if (quality < 0) {
            quality = 0;
        } else if (quality > 6) {
            quality = 6;
        }

        return HUAZHI_ARRAY[quality];
    }
}
