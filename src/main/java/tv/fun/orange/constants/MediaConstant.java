/*
 * Holds the string keys the app compares against action, media-type, source and ad-page values,
 * plus static helpers that classify those values and edit page parameters in source URLs. The
 * predicates compare a given string with fixed literals, mostly ignoring case, and none of them
 * throws on null. The URL helpers treat a source as a path, one '?' and '&'-separated params:
 * getPageNumber reads pg, withPageParams replaces pg and pz, removePageParams strips both, and
 * getBlockId extracts block_id. decodeSource hands non-empty sources to ApiUrls so it can add
 * shared parameters.
 */
package tv.fun.orange.constants;

import android.text.TextUtils;

import tv.fun.orange.utils.ApiUrls;

public class MediaConstant {

    /**
     * isTopicAction, isAnchorOrTopic, isBlockAction, isTopicType and isFreeMedia compare against
     * their own string literals, not these constants, so a value changed here must also be changed
     * there.
     */
    public static final String ACTION_VPLAY = "vplay";
    public static final String ACTION_VPLAY_YOUKU = "vplay_youku";
    public static final String ACTION_MPLAY = "mplay";
    public static final String ACTION_MPLAY_BESTV = "mplay_bestv";
    public static final String ACTION_MPLAY_MI = "mplay_mi";
    public static final String ACTION_MPLAY_YOUKU = "mplay_youku";
    public static final String ACTION_TOPIC_GROUP = "topicgroup";
    public static final String ACTION_FULL_TOPIC_GROUP = "fulltopicgroup";
    public static final String ACTION_CHANNEL_TOPIC_GROUP = "channeltopicgroup";
    public static final String ACTION_VERTICAL_GROUP = "verticaltopicgroup";
    public static final String ACTION_MTOPIC = "mtopic";
    public static final String ACTION_MEXTOPIC = "mextopic";
    public static final String ACTION_MTOPIC_YOUKU = "mtopic_youku";
    public static final String ACTION_FMTOPIC = "fmtopic";
    public static final String ACTION_FMEXTOPIC = "fmextopic";
    public static final String ACTION_FMEDIA = "fmedia";
    public static final String ACTION_HMTOPIC = "hmtopic";
    public static final String ACTION_HMEXTOPIC = "hmextopic";
    public static final String ACTION_TOPIC = "topic";
    public static final String ACTION_VTOPIC = "vtopic";
    public static final String ACTION_FVTOPIC = "fvtopic";
    public static final String ACTION_HVTOPIC = "hvtopic";
    public static final String ACTION_JUMPTAB = "jumptab";
    public static final String ACTION_CHANNEL = "channel";
    public static final String ACTION_ALL_CHANNEL = "allchannel";
    public static final String ACTION_BLOCKBEGIN = "blockbegin";
    public static final String ACTION_BLOCKEND = "blockend";
    public static final String ACTION_VIP_PAY = "vippay";
    public static final String ACTION_MORE_SPECIAL = "more_special";
    public static final String ACTION_ALBUM_SEARCH = "albumsearch";
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_MY_VIPRECORD = "viprecord";
    public static final String ACTION_MY_LOGIN = "mylogin";
    public static final String ACTION_USER_GUIDE_AD = "userGuideAd";
    public static final String ACTION_MY_SETTING = "mysetting";
    public static final String ACTION_MY_UPGRADE = "myupgrade";
    public static final String ACTION_TAG_TOPIC = "tagtopic";
    public static final String ACTION_MY_ABOUT = "myabout";
    public static final String ACTION_SECOND_CHANNEL = "second_channel";
    public static final String ACTION_YOUKU_HISTORY = "history";

    public static final String ACTION_ANTIPLAY = "antilplay";
    public static final String ACTION_LPLAY = "lplay";
    public static final String ACTION_FLIVE = "flive";
    public static final String ACTION_FOODS = "recipe";
    public static final String ACTION_ANCHOR = "anchor";
    public static final String ACTION_APP = "app";
    public static final String ACTION_STAR = "star";
    public static final String ACTION_MORE_VIDEO = "more_video";
    public static final String ACTION_MORE_ANCHOR = "more_anchor";
    public static final String ACTION_USER_GUIDE_IMAGE_AD = "userGuideImageAd";
    public static final String ACTION_MORE_HISTORY = "more_history";

    // 儿童版应使用如下常量类型。
    public static final String ACTION_BABY = "baby_info";
    public static final String ACTION_BABY_SEARCH = "baby_search";
    public static final String ACTION_CHANGE_LIKE = "changelike";
    public static final String ACTION_ALBUM_BLOCK = "albumblock";
    public static final String ACTION_MOVIE_SEARCH = "movie_search";
    public static final String ACTION_BABY_VIP_ENTRIES = "child_vip_pay";
    public static final String ACTION_BABY_VIP_FILMS = "child_vip_films";
    public static final String ACTION_BABY_COLLECT = "collect";

    // RV 模板新增
    public static final String ACTION_SLIDE_ROW = "slide_row";

    // Detail 模板新增
    public static final String ACTION_LONG_DETAIL_RETRIVE = "long_detail_retrive";
    public static final String ACTION_LONG_DETAIL_SPECIAL = "long_detail_special";
    public static final String ACTION_LONG_DETAIL_DEFAULT = "long_detail_default";
    public static final String ACTION_LONG_DETAIL_HOT = "long_detail_hot";

    // Rank 排行模板新增
    public static final String ACTION_LONG_MEDIA_RANK = "long_media_rank";

    public static final String MTYPE_MOVIE = "movie";
    public static final String MTYPE_SHOPPINGMALL = "shoppingmall";

    public static final String SOURCE_YOUKU = "17172";
    public static final String SOURCE_OBRILOR = "obrilor";

    public static final String TEMPLATE_ACTIVITY_MEDIAPAY = "MediaPayActivity";

    /**
     * 24 * 3600 is the int 86400; multiplying by 1000L gives the long 86,400,000 ms, which is one
     * day.
     */
    public static final long CHILD_DIALOG_SHOW_DELAY = 24 * 3600 * 1000L; //ms

    // 广告投放页面
    public static final String AD_PAGE_HOME = "home";
    public static final String AD_PAGE_NEWS_HOME = "newshome";
    public static final String AD_PAGE_ANCHOR = "anchor";
    public static final String AD_PAGE_MEDIA = "media";
    public static final String AD_PAGE_SPECIAL = "special";
    public static final String AD_PAGE_VERTICAL_PLAY = "verticalplay";
    public static final String AD_PAGE_VIDEO = "video";

    // 广告操作
    public static final String ACTION_AD_SHOW = "miniprogram_ad";
    public static final String ACTION_AD_LANDING = "landing_ad";
    public static final String ACTION_FEED_AD = "feed_ad";

    public static final int LIKE_BLOCK_ID = -111;

    public enum PageType {
        COMMON,
        HOME,
        CHANNEL,
        KANKANNEWS
    }

    public static final int SPECIAL_PAGE_SIZE = 60;
    public static final int FOLLOW_PAGE_SIZE = 30;
    public static final int NEWS_PAGE_SIZE = 30;
    public static final int ENJOY_PAGE_SIZE = 50;
    public static final int VERTICAL_PAGE_SIZE = 20;

    public static final int RETRIEVE_NET_PAGE_SIZE = 60;

    // 错误页详情点击根据跳转标识处理
    public static final String ERR_PAGE_PLAYER_SPECIAL_TV = "tv_special_error"; // 综艺播放页
    public static final String ERR_PAGE_PLAYER_DETAIL = "special_detail_page"; // 详情页
    public static final String ERR_PAGE_NORMAL_SPECIAL = "special_normal"; // 综艺

    public static final String PAGE_SPECIAL_AUTO = "special_auto_play"; // 自动播放

    /**
     * True only for a non-empty mark equal, ignoring case, to vipfree, youkuvip or vod. For
     * example, "VOD" gives true and "vip" gives false. Each helper repeats the empty check, so
     * null gives false at either level.
     */
    public static boolean isVipType(String cornermark) {
        return (!TextUtils.isEmpty(cornermark) &&
                (MediaConstant.isVipFree(cornermark)
                        || MediaConstant.isYoukuVip(cornermark)
                        || MediaConstant.isVod(cornermark)));
    }

    public static boolean isVipFree(String cornermark) {
        return (!TextUtils.isEmpty(cornermark) &&
                ("vipfree".equalsIgnoreCase(cornermark)));
    }

    public static boolean isYoukuVip(String cornermark) {
        return (!TextUtils.isEmpty(cornermark) &&
                ("youkuvip".equalsIgnoreCase(cornermark)));
    }

    public static boolean isVod(String cornermark) {
        return (!TextUtils.isEmpty(cornermark) &&
                ("vod".equalsIgnoreCase(cornermark)));
    }

    /**
     * Accepts eleven topic actions, ignoring case. tagtopic and the *topicgroup values are not
     * among them, and null gives false.
     */
    public static boolean isTopicAction(String action) {
        return ("topic".equalsIgnoreCase(action) ||
                "mtopic".equalsIgnoreCase(action) ||
                "vtopic".equalsIgnoreCase(action) ||
                "fvtopic".equalsIgnoreCase(action) ||
                "mextopic".equalsIgnoreCase(action) ||
                "fmextopic".equalsIgnoreCase(action) ||
                "fmtopic".equalsIgnoreCase(action) ||
                "hmtopic".equalsIgnoreCase(action) ||
                "hvtopic".equalsIgnoreCase(action) ||
                "hmextopic".equalsIgnoreCase(action) ||
                "mtopic_youku".equalsIgnoreCase(action));
    }

    /**
     * Also accepts play actions (vplay, mplay, mplay_bestv, mplay_mi) and fmedia. The first seven
     * literals match ignoring case, but mplay_mi, fmtopic and fmedia match only in exact lower
     * case, so "FMEDIA" gives false.
     */
    public static boolean isAnchorOrTopic(String action) {
        return ("topic".equalsIgnoreCase(action)
                || "mtopic".equalsIgnoreCase(action)
                || "vtopic".equalsIgnoreCase(action)
                || "anchor".equalsIgnoreCase(action)
                || "vplay".equalsIgnoreCase(action)
                || "mplay".equalsIgnoreCase(action)
                || "mplay_bestv".equalsIgnoreCase(action)
                || "mplay_mi".equals(action)
                || "fmtopic".equals(action)
                || "fmedia".equals(action));
    }

    /**
     * Null or empty sources come back unchanged. Any other source is replaced by whatever
     * ApiUrls.appendCommonParams returns for it.
     */
    public static String decodeSource(String source) {
        return !TextUtils.isEmpty(source) ? ApiUrls.appendCommonParams(source) : source;
    }

    /**
     * Reads pg only when an '&' comes before it, so "list?pg=3" is not found and the default 1 is
     * returned. For example, "list?id=7&pg=3&pz=30" starts after "&pg=", stops at the next '&' and
     * parses "3". An empty or unparsable value such as "&pg=x" also leaves 1.
     */
    public static int getPageNumber(String source) {
        int pageNumber = 1;
        if (source != null) {
            if (source.contains("&pg=")) {
                int begin = source.indexOf("&pg=") + "&pg=".length();
                int end = source.indexOf("&", begin);
                String page = end < 0 ? source.substring(begin) : source.substring(begin, end);
                if (!TextUtils.isEmpty(page)) {
                    try {
                        pageNumber = Integer.parseInt(page);
                    } catch (NumberFormatException e) {
                        // swallow
                    }
                }
            }
        }
        return pageNumber;
    }

    /**
     * Returns the source unchanged when it is empty or when either count is not positive.
     * Otherwise it drops any existing pg and pz params and appends fresh ones at the end. For
     * example, "list?a=1&pg=2&pz=10" with 5 and 30 becomes "list?a=1&pg=5&pz=30", and "list"
     * becomes "list?pg=5&pz=30".
     */
    public static String withPageParams(String source, int pageNumber, int pageCount) {
        if (TextUtils.isEmpty(source) || pageNumber <= 0 || pageCount <= 0) return source;

        StringBuilder builder = new StringBuilder();
        // split drops trailing empty strings, so "list?" yields one element and takes the no-query
        // branch.
        String[] subPath = source.split("[?]");
        if (subPath.length > 1 && !TextUtils.isEmpty(subPath[1])) {
            builder.append(subPath[0]).append("?");
            String[] sourceParams = subPath[1].split("[&]");
            for (String param : sourceParams) {
                // The "pg=" and "pz=" prefixes remove exactly those two names, so a param like
                // "pgx=1" is kept. Empty pieces left by "&&" are skipped.
                if (!TextUtils.isEmpty(param) && !param.startsWith("pg=") && !param.startsWith("pz=")) {
                    builder.append(param).append("&");
                }
            }
            // Every kept param already ends with '&', so pg can follow without a separator check.
            builder.append("pg=" + pageNumber).append("&pz=" + pageCount);
        } else {
            builder.append(subPath[0]).append("?").append("pg=" + pageNumber)
                    .append("&pz=" + pageCount);
        }

        return builder.toString();
    }

    /**
     * Uses the same filter as withPageParams but appends nothing, then trims a trailing '&'. For
     * example, "list?a=1&pg=2" gives "list?a=1", while "list?pg=2&pz=10" gives "list?" because the
     * '?' stays. Null and empty inputs are returned as given.
     */
    public static String removePageParams(String source) {
        String result = source;
        if (!TextUtils.isEmpty(result)) {
            StringBuilder builder = new StringBuilder();
            // When the source has no query the result is the original path.
            String[] subPath = source.split("[?]");
            if (subPath.length > 1 && !TextUtils.isEmpty(subPath[1])) {
                builder.append(subPath[0]).append("?");
                String[] sourceParams = subPath[1].split("[&]");
                for (String param : sourceParams) {
                    if (!TextUtils.isEmpty(param) && !param.startsWith("pg=") && !param.startsWith("pz=")) {
                        builder.append(param).append("&");
                    }
                }
            } else {
                builder.append(source);
            }
            result = builder.toString();
            // A single trim is enough, because the loop appends exactly one '&' after each kept
            // param.
            result = result.endsWith("&") ? result.substring(0, result.length() - 1) : result;
        }

        return result;
    }

    private static final String KEY_BLOCK_ID = "block_id=";

    /**
     * Returns the text after the first "block_id=" up to the next '&' or the end. For example,
     * "page?block_id=42&x=1" gives "42". Null or empty input is returned as is, and a non-empty
     * source without the key gives null.
     */
    public static String getBlockId(String source) {
        String blockId = source;
        if (!TextUtils.isEmpty(blockId)) {
            int begin = blockId.indexOf(KEY_BLOCK_ID);
            if (begin >= 0) {
                blockId = blockId.substring(begin + KEY_BLOCK_ID.length());
                int end = blockId.indexOf("&");
                blockId = end >= 0 ? blockId.substring(0, end) : blockId;
            } else {
                blockId = null;
            }
        }

        return blockId;
    }

    public static boolean isBlockAction(String action) {
        return ("blockbegin".equalsIgnoreCase(action) || "blockend".equalsIgnoreCase(action));
    }

    /**
     * Accepts four types. hmtopic must be exact lower case, while the other three ignore case.
     */
    public static boolean isTopicType(String type) {
        return "mtopic".equalsIgnoreCase(type)
                || "fmtopic".equalsIgnoreCase(type)
                || "hmtopic".equals(type)
                || "mtopic_youku".equalsIgnoreCase(type);
    }

    public static boolean isFreeMedia(String type) {
        return "fmtopic".equalsIgnoreCase(type)
                || "fmedia".equalsIgnoreCase(type)
                || "fmextopic".equalsIgnoreCase(type);
    }

    /**
     * Only vplay and mplay count as play actions here. mplay_bestv, the other variants and null
     * all give true.
     */
    public static boolean isNotPlayAction(String action) {
        return !ACTION_VPLAY.equalsIgnoreCase(action)
                && !ACTION_MPLAY.equalsIgnoreCase(action);
    }

    /**
     * Accepts mplay and its bestv, mi and youku forms, ignoring case. Null gives false.
     */
    public static boolean isMplayAction(String action) {
        return action != null && (MediaConstant.ACTION_MPLAY.equalsIgnoreCase(action)
                || MediaConstant.ACTION_MPLAY_BESTV.equalsIgnoreCase(action)
                || MediaConstant.ACTION_MPLAY_MI.equalsIgnoreCase(action)
                || MediaConstant.ACTION_MPLAY_YOUKU.equalsIgnoreCase(action));
    }

    public static boolean isKnowledge(String action) {
        return "knowledge".equalsIgnoreCase(action);
    }

    /** Media types whose player menu shows no play mode (order / loop): a movie and a shopping-mall window. */
    public static boolean isPlayModeHiddenType(String mtype) {
        return MTYPE_MOVIE.equalsIgnoreCase(mtype) || MTYPE_SHOPPINGMALL.equalsIgnoreCase(mtype);
    }
}
