/*
 * Holds the string keys used for item actions, ad pages and media types, plus static helpers that
 * classify such strings and rewrite request urls. The classifiers compare case-insensitively
 * against fixed strings, except isKidsMtype, which is case-sensitive, and each returns false for
 * null. The url helpers work on the pg and pz query parameters: getPageNumber reads pg,
 * withPageParams sets both, and removePageParams strips both. currentMtype is shared static state,
 * written through setCurrentMtype.
 */
package tv.fun.orange.favoritedb;

import android.text.TextUtils;

import tv.fun.orange.utils.ApiUrls;

public class HomeConstant {
    /**
     * The value 120000 equals two minutes only when it is read as milliseconds.
     */
    public static final int SLEEP_DELAY = 120000; // 2分钟
    public static final String SOURCE_QIYI = "17171";
    public static final String SOURCE_YOUKU = "17172";

    public static final String ACTION_CAROUSEL = "carousel";
    public static final String ACTION_HCAROUSEL = "hcarousel";
    public static final String ACTION_WATER_FULL = "waterfall";
    public static final String ACTION_MORE_STAR = "morestar";
    public static final String ACTION_STAR = "star";
    public static final String ACTION_STAFF = "staff";
    public static final String ACTION_ANCHOR = "anchor";
    public static final String ACTION_TOPIC = "topic";
    public static final String ACTION_VIP_RIGHT = "activity";
    public static final String ACTION_LPLAY = "lplay";            //直播流
    public static final String ACTION_MPLAY = "mplay";
    public static final String ACTION_NBA_TEAM = "nbateams"; // nba球队
    public static final String ACTION_VPLAY_YOUKU = "vplay_youku";
    public static final String ACTION_MPLAY_YOUKU = "mplay_youku";
    public static final String ACTION_FLIVE = "flive";            //直播流,免费
    public static final String ACTION_FMEDIA = "fmedia";

    public static final  String ACTION_HVTOPIC = "hvtopic"; //长视频横向
    public static final  String ACTION_HMTOPIC = "hmtopic"; //中视频横向
    public static final  String ACTION_HMEXTOPIC = "hmextopic"; //其他视频横向

    public static final  String ACTION_VTOPIC = "vtopic"; //长视频纵向
    public static final  String ACTION_MTOPIC = "mtopic"; //中视频纵向
    public static final  String ACTION_MEXTOPIC = "mextopic"; //其他视频纵向

    public static final  String ACTION_HKANKAN_NEWS = "hnewshall";  //本地新闻 百度看看
    public static final  String ACTION_HSEARCH = "hsearch";  // 百度看看

    public static final  String ACTION_BLOCKBEGIN = "blockbegin";
    public static final  String ACTION_BLOCKEND = "blockend";

    public static final  String TAB_MOVIE_VIP = "movievip";
    public static final  String ACTION_HVPLAY = "hvplay";
    public static final String ACTION_EARLYEDU = "earlyedu";
    public static final String ACTION_HCHANNEL_TOPIC_GROUP = "hchanneltopicgroup"; // 频道订阅专题
    public static final int SPECIAL_PAGE_SIZE = 120; //专题页面pageSize
    public static final String ACTION_VPLAY = "vplay"; // 双击影视播放入口

    public static final  String ACTION_HMEDIA = "hmedia";  //跳转到横屏中视频
    public static final String ACTION_COMMODITY = "paypack";
    public static final String ACTION_HRETRIEVAL_TOPIC_GROUP = "hrtopicgroup";
    public static final String ACTION_HTOPIC_GROUP = "htopicgroup";  // 聚合tab推荐专题

    public static final String ACTION_FVPLAY               ="fvplay";
    public static final String ACTION_FMTOPIC              ="fmtopic";
    public static final String ACTION_FMEXTOPIC            ="fmextopic";
    public static final String ACTION_FVTOPIC              ="fvtopic";
    public static final String ACTION_FWATER_FULL          ="fwaterfall";
    public static final String ACTION_FCAROUSEL            ="fcarousel";
    public static final String ACTION_FPAYPACK             ="fpaypack";

    public static final String SETTING_SOURCE_KEY = "from_source";
    public static final int SETTING_SOURCE_HOME = 1;

    // AD CP
    public static final String AD_PAGE_NORMAL_WINDOW = "window"; // 主界面上滚出的窗口APP推荐
    public static final String AD_PAGE_SPECIAL = "special"; // 专题页面
    public static final String AD_PAGE_HOME = "home"; // 主界面
    public static final String AD_PAGE_NEWS_HOME = "newshome"; // 新闻主界面

    public static final String MTYPE_CARTOON = "cartoon";
    public static final String MTYPE_CHILDREN = "children";
    public static final String MTYPE_TV = "tv";
    public static final String MTYPE_MOVIE = "movie";
    public static final String MTYPE_VARIETY = "variety";
    public static final String MTYPE_SHOPPINGMALL = "shoppingmall";


    private static boolean enabled = true;

    public enum PageType {
        COMMON, // 普通的，不像home一样是需要登陆才能模糊背景的
        HOME, // 主界面
        CHANNEL, //频道内嵌

        KANKANNEWS,
    }

    /**
     * Ignores case, so "TV", "Variety", "cartoon" and "CHILDREN" all give true; null or any other
     * string, movie included, gives false.
     */
    public static boolean isTvLikeMtype(String mtype) {
        if(MTYPE_TV.equalsIgnoreCase(mtype) ||
                MTYPE_VARIETY.equalsIgnoreCase(mtype) ||
                MTYPE_CARTOON.equalsIgnoreCase(mtype) ||
                MTYPE_CHILDREN.equalsIgnoreCase(mtype)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isKidsMtype, this ignores case and does not count cartoon.
     */
    public static boolean isChildrenMtype(String mtype) {
        if(MTYPE_CHILDREN.equalsIgnoreCase(mtype)) {
            return true;
        }
        return false;
    }

    /**
     * Counts the f-prefixed free variants plus plain "star" as free; "flive" is not in the list,
     * so isFreeAction("flive") gives false.
     */
    public static boolean isFreeAction(String action) {
        if(ACTION_FMEDIA.equalsIgnoreCase(action) ||
                ACTION_FVTOPIC.equalsIgnoreCase(action) ||
                ACTION_FMTOPIC.equalsIgnoreCase(action) ||
                ACTION_FMEXTOPIC.equalsIgnoreCase(action) ||
                ACTION_FPAYPACK.equalsIgnoreCase(action) ||
                ACTION_FCAROUSEL.equalsIgnoreCase(action) ||
                ACTION_FWATER_FULL.equalsIgnoreCase(action) ||
                ACTION_STAR.equalsIgnoreCase(action) ||
                ACTION_FVPLAY.equalsIgnoreCase(action)) {
            return true;
        }

        return false;
    }

    /**
     * True for "paypack" and "fpaypack" in any case, so both the regular and the free commodity
     * action count.
     */
    public static boolean isPayPackAction(String action) {
        if(ACTION_COMMODITY.equalsIgnoreCase(action)
                || ACTION_FPAYPACK.equalsIgnoreCase(action) ) {
            return true;
        }

        return false;
    }

    /**
     * Covers the plain topic and its vertical, horizontal and free variants, but not the grouped
     * actions such as "htopicgroup" or "hchanneltopicgroup".
     */
    public static boolean isTopicAction(String action) {
        if(ACTION_TOPIC.equalsIgnoreCase(action)
               || ACTION_MTOPIC.equalsIgnoreCase(action)
               || ACTION_VTOPIC.equalsIgnoreCase(action)
               || ACTION_FVTOPIC.equalsIgnoreCase(action)
               || ACTION_MEXTOPIC.equalsIgnoreCase(action)
               || ACTION_FMEXTOPIC.equalsIgnoreCase(action)
               || ACTION_FMTOPIC.equalsIgnoreCase(action)
               || ACTION_HMTOPIC.equalsIgnoreCase(action)
               || ACTION_HVTOPIC.equalsIgnoreCase(action)
               || ACTION_HMEXTOPIC.equalsIgnoreCase(action)) {
            return true;
        }

        return false;
    }

    /**
     * A null or empty pack counts as free and gives false; any other value except "free" in any
     * case gives true, so "vip" gives true and "FREE" gives false.
     */
    public static boolean isNotFree(String pack) {
        if(!TextUtils.isEmpty(pack) && !"free".equalsIgnoreCase(pack)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * value is only checked for emptiness; once both are present, mtype alone decides: "tv" gives
     * true, while "Movie" or "live" gives false.
     */
    public static boolean isNotLiveVarietyOrMovie(String value, String mtype) {
        if(TextUtils.isEmpty(value) || TextUtils.isEmpty(mtype)) {
            return false;
        }

        if("live".equalsIgnoreCase(mtype)
                || MTYPE_VARIETY.equalsIgnoreCase(mtype)
                || MTYPE_MOVIE.equalsIgnoreCase(mtype)) {
            return false;
        }

        return true;
    }

    /**
     * A non-empty value is replaced by what ApiUrls.appendCommonParams returns for it; null or
     * empty input comes back unchanged.
     */
    public static String decodeValue(String value) {
        if(!TextUtils.isEmpty(value)) {
            value = ApiUrls.appendCommonParams(value);
        }

        return value;
    }

    /**
     * url must not be null, because contains is called on it first. Only "&pg=" is searched for,
     * so a pg that comes right after "?" is not found and page 1 is returned.
     */
    public static int getPageNumber(String url) {
        int number = 1;
        if(url.contains("&pg=")) {
            // For "h?a=1&pg=3&pz=20" the value runs from just after "&pg=" up to the next "&",
            // which gives "3"; with no later "&" it runs to the end of the url.
            int index = url.indexOf("&pg=") + "&pg=".length();
            int endIndex = url.indexOf("&", index);
            String value;
            if(endIndex<0){
                value = url.substring(index);
            }else{
                value = url.substring(index, endIndex);
            }

            // An empty value, as in "&pg=&pz=20", or a non-numeric one falls back to page 1; a
            // negative number such as "-2" is parsed and returned as it is.
            if(TextUtils.isEmpty(value)) {
                return 1;
            } else {
                try {
                    number = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // keeps the default page 1
                }
            }
        }

        return number;
    }

    public static String withPageParams(String url, int pg, int pz) {
        if(TextUtils.isEmpty(url) || pg <= 0 || pz <= 0) {
            return url;
        }

        StringBuilder builder = new StringBuilder();
        // Splitting on "?" drops a trailing empty piece, so "h/p?" yields a single piece and takes
        // the no-query branch below.
        String[] tmp = url.split("[?]");
        if(tmp.length > 1 && !TextUtils.isEmpty(tmp[1])) {
            builder.append(tmp[0]).append("?");

            tmp = tmp[1].split("[&]");
            for(String item : tmp) {
                // Old pg and pz entries and the empty pieces left by "&&" are dropped; every other
                // parameter keeps its order and gets a trailing "&" so that pg and pz can follow.
                // For example, "h?a=1&pg=2&pz=10" with pg 3 and pz 20 becomes "h?a=1&pg=3&pz=20".
                if(!TextUtils.isEmpty(item) && !item.startsWith("pg=") && !item.startsWith("pz=")) {
                    builder.append(item).append("&");
                }
            }

            builder.append("pg=" + pg)
                    .append("&pz=" + pz);
        } else {
            // For example, "h/p" with pg 3 and pz 20 becomes "h/p?pg=3&pz=20".
            builder.append(tmp[0]).append("?")
                    .append("pg=" + pg)
                    .append("&pz=" + pz);
        }

        url = builder.toString();
        return url;
    }

    /**
     * Without a non-empty query part this returns the url. Otherwise it keeps the base, the "?"
     * and every other parameter, and strips the trailing "&".
     */
    public static String removePageParams(String url) {
        if(TextUtils.isEmpty(url)) {
            return url;
        }

        StringBuilder builder = new StringBuilder();
        String[] tmp = url.split("[?]");
        if(tmp.length > 1 && !TextUtils.isEmpty(tmp[1])) {
            builder.append(tmp[0]).append("?");

            tmp = tmp[1].split("[&]");
            for(String item : tmp) {
                if(!TextUtils.isEmpty(item) && !item.startsWith("pg=") && !item.startsWith("pz=")) {
                    builder.append(item).append("&");
                }
            }
        } else {
            // Without a query the whole url is kept, including any trailing "?".
            builder.append(url);
        }

        url = builder.toString();
        // Drops the separator left after the last kept parameter, so "h?a=1&pg=2" becomes "h?a=1&"
        // and then "h?a=1". When every parameter was pg or pz, "h?pg=1&pz=2" ends as "h?".
        if(url.endsWith("&")) {
            url = url.substring(0, url.length()-1);
        }
        return url;
    }

    /**
     * Case-sensitive, unlike the other mtype checks, so "cartoon" counts as kids but "Cartoon"
     * does not.
     */
    public static boolean isKidsMtype(String mtype){
        if(!TextUtils.isEmpty(mtype) && (MTYPE_CHILDREN.equals(mtype) || MTYPE_CARTOON.equals(mtype))) {
            return true;
        }

        return false;
    }

    /**
     * A url whose parameters were appended with "&" but that has no "?" gets its first "&" turned
     * into "?"; any other url is returned as it is.
     */
    public static String fixUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("?") && url.contains("&")) {
            int index = url.indexOf('&');
            // For example, "h/list&a=1&b=2" becomes "h/list?a=1&b=2"; only the first "&" is
            // changed.
            url = url.substring(0, index) + "?" + url.substring(index + 1);
        }
        return url;
    }

    // media type of the special topic on screen
    private static String currentMtype;

    /**
     * Overwrites the single static value on each call, so the mtype from the last call is the one
     * that remains.
     */
    public static void setCurrentMtype(String mtype) {
        currentMtype = mtype;
    }
}
