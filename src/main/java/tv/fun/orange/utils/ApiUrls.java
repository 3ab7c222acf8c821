/*
 * Builds the request URLs the app sends to its content, gateway, events, rewards, boot and log
 * services, each from a static method that reads device and account values when it is called. Most
 * builders fill a path template with an id and then pass it to appendCommonParams. That method
 * uses appendParams to add version, model, MAC, chip, account, token and brand query parameters.
 * Signed endpoints hash accountId, one varying field, the current millisecond ctime and FAV_KEY
 * with SignUtils.sign, so every call gives a new ctime and sign. appendSignedParams does the
 * common parameters and the signing in one pass for the rewards auction and points endpoints,
 * while a few builders return bare URLs with no appended parameters.
 */
package tv.fun.orange.utils;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.fun.orange.common.account.AccountManager;
import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.utils.PlayConfig;
import com.sign.SignUtils;

/**
 * Holds only constants and static methods and has no mutable state, so callers can build URLs from
 * any thread as long as AccountManager and DeviceInfo allow it.
 */
public class ApiUrls {
    /**
     * Base host that most relative path constants below are joined to. Several builders repeat the
     * same host as a literal string, and those do not follow a change to this constant.
     */
    public static final String ORANGE_HOST = "http://content.example";
    /**
     * Secret suffix that is placed last in every sign input string built in this class, after the
     * accountId and the varying fields.
     */
    public static final String FAV_KEY = "YOUR_SIGN_KEY";
    public static final String basePlayAtPhoneUrl = "https://mobile.example/mediapage?eid=&mid=&text=";
    public static final String sRetrievalPagePreUrl = "";
    /**
     * Placeholder order is channel, sign, ctime. topTipUrl() builds the same address from its own
     * literal, with its arguments in that same order.
     */
    public static final String topTipUrl = "http://gateway.example/app/orange/top_tip?channel=%s&sign=%s&ctime=%s";
    public static final String commonBgUrl = "/tool/background";
    public static final String hotSearchUrl = "/orange/searchhot";
    public static final String hotSearchUrlV5 = "/orange/search/hot/v5";
    public static final String guessUrl = "/guess";
    public static final String enjoyPlayUrl = "/orange/enjoy";
    public static final String anchorUpdateUrl = "/anchor/latest";
    /**
     * Filled with an anchor id by anchorNewVideoUrl. It differs from ANCHOR_VV_URL only in its
     * order value.
     */
    public static final String ANCHOR_NEW_URL = "/orange/anchorvideo?id=%s&order=3";
    public static final String ANCHOR_VV_URL = "/orange/anchorvideo?id=%s&order=1";
    public static final String recommendAnchorUrl = "/anchor/guess";
    public static final String relativeAnchorUrl = "/anchor/relate?id=%s";
    /**
     * Same path as searchUrlV5 except for input_type, with %s meant for an already URL-encoded
     * key.
     */
    public static final String searchSuggestUrl = "/orange/search/v5?key=%s&input_type=2";
    public static final String searchUrl = "/orange/search?key=%s";
    public static final String searchUrlV5 = "/orange/search/v5?key=%s&input_type=1";
    public static final String mediaRelateUrl = "/media/relate/v2?id=%s";
    /**
     * Template with one %s for the media id. mediaCheckEnableUrl and hbcmccPlayUrl both format it
     * and append common parameters, so they return identical URLs.
     */
    public static final String HBYD_MEDIA_CHECK_ENABLE = "/hbcmcc/orange/play?isencode=1&id=%s";
    public static final String ADVERT_GIVE_ORANGE_POINT = "/api/growth/posts/ad?";//赠送橙币广告
    public static final String FOODS_HOMEPAGE = "/orange/homepage?block_id=308";//美食首页楼层
    /**
     * Prefixes ending in "=" or "?" expect the caller to concatenate the value directly, with no
     * String.format step.
     */
    public static final String FOODS_ANCHOR_DETAIL = "/orange/anchorvideo?id=";//美食靠前视频详情
    public static final String FOODS_ANCHOR_RELATE = "/anchor/rand/relate?channel_id=22&id=";//美食靠前视频相关推荐
    public static final String FOODS_RECIPE = "/food/recipe/toptag/tree?id=";//美食标签
    public static final String FOODS_RECIPE_DETAIL = "/food/recipe/detail?id=";//美食菜谱详情
    public static final String FOODS_RECIPE_LIST = "/food/recipebytag?id=";//美食菜谱分类列表
    public static final String FOODS_RECIPE_VIDEO_LIST = "/orange/vretrieve?vtype=1048,1049&tag=";//美食视频菜谱列表
    public static final String FOODS_RECIPE_SORT_LIST = "/food/recipe/tag";//美食菜谱分类列表
    public static final String FOODS_RECIPE_V_RELATE = "/orange/relate?id=";//美食视频菜谱相关

    //媒资
    public static final String youkuDetailTabUrl = "/youku/media/detailtab?id=%s";
    public static final String mediaSpecialTabsUrl = "/orange/mretrievetabs?block_id=%s";
    public static final String mediaChannelTopicUrl = "/orange/channeltopic?channel_id=%s";
    public static final String mediaRetrieveUrl = "/orange/mretrieve?mtype=%s";
    
    public static final String MD5_KEY = "YOUR_MD5_KEY";
    public static final String OPERATOR_REPORT_HOST = "http://operator-report.example";

    /**
     * The method has the same name as the static field guessUrl. Inside the body the bare name
     * resolves to the field, giving ORANGE_HOST + "/guess" plus the common parameters.
     */
    public static String guessUrl() {
        return appendCommonParams(ORANGE_HOST + guessUrl);
    }

    public static String anchorLatestUrl() {
        return appendCommonParams(ORANGE_HOST + anchorUpdateUrl);
    }

    /**
     * String.format turns a null id into the text "null" in the query, so no exception is raised
     * here.
     */
    public static String anchorRelateUrl(String id) {
        String tmpUrl = ORANGE_HOST + relativeAnchorUrl;
        String url = String.format(tmpUrl, id);
        return appendCommonParams(url);
    }

    /**
     * ctime is read once, so the value in the query and the value hashed into sign are the same.
     * The server side can then recompute the sign from the sent ctime and channel plus the
     * accountId, which appendCommonParams adds as account_id.
     */
    public static String payOrderListUrl() {
        String accountId = AccountManager.getAccountId();
        String ctime = String.valueOf(System.currentTimeMillis());
        String channel = DeviceInfo.getChannel();
        // Example: accountId "A1", channel "c9" and ctime "123" give the sign input "A1c9123"
        // followed by FAV_KEY.
        String key = accountId + channel + ctime + FAV_KEY;
        String sign = SignUtils.sign(key);
        String url = String.format("http://gateway.example/app/orange/pay/order_list?ctime=%s&channel=%s" +
                "&sign=%s", ctime, channel, sign);
        return appendCommonParams(url);
    }

    public static String anchorGuessUrl() {
        return appendCommonParams(ORANGE_HOST + recommendAnchorUrl);
    }

    public static String userLikeUrl() {
        return appendCommonParams(ORANGE_HOST + "/user/like");
    }

    /**
     * Returns the bare endpoint without appendCommonParams, so no version, account or token
     * parameters are added.
     */
    public static String userUpdateLikeUrl() {
        return ORANGE_HOST + "/user/updatelike";
    }

    /**
     * The sign here covers only accountId and ctime, with no channel, unlike payOrderListUrl.
     */
    public static String signInfoUrl() {
        String accountId = AccountManager.getAccountId();
        String ctime = String.valueOf(System.currentTimeMillis());
        String key = accountId + ctime + FAV_KEY;
        String sign = SignUtils.sign(key);
        String url = String.format("http://events.example/api/orange/get_sign_info?ctime=%s&sign=%s",
                ctime, sign);
        return appendCommonParams(url);
    }

    /**
     * signId is concatenated as a decimal int. For example, signId 7 with accountId "A1" and ctime
     * "123" hashes "A17123" plus FAV_KEY, and the query carries sign_id=7.
     */
    public static String signInUrl(int signId) {
        String accountId = AccountManager.getAccountId();
        String ctime = String.valueOf(System.currentTimeMillis());
        String key = accountId + signId + ctime + FAV_KEY;
        String sign = SignUtils.sign(key);
        String url = String.format("http://events.example/api/orange/sign_in?sign_id=%d&ctime=%s&sign=%s",
                signId, ctime, sign);
        return appendCommonParams(url);
    }

    public static String signCodeUrl(int signId) {
        String accountId = AccountManager.getAccountId();
        String ctime = String.valueOf(System.currentTimeMillis());
        String key = accountId + signId + ctime + FAV_KEY;
        String sign = SignUtils.sign(key);
        String url = String.format("http://events.example/api/orange/get_sign_code?sign_id=%d&ctime=%s&sign=%s",
                signId, ctime, sign);
        return appendCommonParams(url);
    }

    public static String useSignCodeUrl(int signId, String code) {
        String accountId = AccountManager.getAccountId();
        String ctime = String.valueOf(System.currentTimeMillis());
        // The code string goes into both the sign input and the query exactly as passed. Any
        // change to how it is encoded in the query must therefore keep it matching the signed
        // text.
        String key = accountId + signId + code + ctime + FAV_KEY;
        String sign = SignUtils.sign(key);
        String url = String.format("http://events.example/api/orange/use_sign_code?sign_id=%d&code=%s&ctime=%s&sign=%s",
                signId, code, ctime, sign);
        return appendCommonParams(url);
    }

    /**
     * The account id is sent as tvId and activityId as activityType. The sign covers accountId,
     * activityId and ctime.
     */
    public static String lotteryDrawUrl(int activityId) {
        String accountId = AccountManager.getAccountId();
        String ctime = String.valueOf(System.currentTimeMillis());
        String key = accountId + activityId + ctime + FAV_KEY;
        String sign = SignUtils.sign(key);
        String url = String.format("http://events.example/api/lottery/draw?tvId=%s&activityType=%d" +
                "&ctime=%s&sign=%s", accountId, activityId, ctime, sign);
        return appendCommonParams(url);
    }

    /**
     * Same parameters and sign layout as lotteryDrawUrl; only the path differs.
     */
    public static String lotteryMyPrizesUrl(int activityId) {
        String accountId = AccountManager.getAccountId();
        String ctime = String.valueOf(System.currentTimeMillis());
        String key = accountId + activityId + ctime + FAV_KEY;
        String sign = SignUtils.sign(key);
        String url = String.format("http://events.example/api/lottery/getMyPrizes?tvId=%s&activityType=%d" +
                "&ctime=%s&sign=%s", accountId, activityId, ctime, sign);
        return appendCommonParams(url);
    }

    /**
     * No sign or ctime is added; the only request-specific value is the channel.
     */
    public static String activityInfoUrl() {
        String url = String.format("http://gateway.example/api/app/orange/activity/info" +
                "?appType=orange&channelId=%s", DeviceInfo.getChannel());
        return appendCommonParams(url);
    }

    public static String redRainPreludeUrl(String activityId) {
        String url = String.format("http://gateway.example/api/orange/lottery/redRainDraw/prelude" +
                "?plat_type=funtv&channel=%s&activityType=%s", DeviceInfo.getChannel(), activityId);
        return appendCommonParams(url);
    }

    /**
     * winningRedPacketNum is formatted through %s, which for an int gives its decimal text, for
     * example redPacketNum=12.
     */
    public static String redRainDrawUrl(int winningRedPacketNum, String activityId) {
        String url = String.format("http://gateway.example/api/orange/lottery/redRainDraw" +
                        "?plat_type=funtv&channel=%s&activityType=%s&redPacketNum=%s", DeviceInfo.getChannel(), activityId,
                winningRedPacketNum);
        return appendCommonParams(url);
    }

    public static String lotteryWinListUrl(String activityId) {
        String url = String.format("http://gateway.example/api/activity/lottery/getWinList" +
                "?plat_type=funtv&channel=%s&activityType=%s", DeviceInfo.getChannel(), activityId);
        return appendCommonParams(url);
    }

    public static String mediaDetailV2Url(String id) {
        // Uses a literal host equal to ORANGE_HOST's current value, so this URL would not follow a
        // change to ORANGE_HOST.
        String url = String.format("http://content.example/media/detail/v2?id=%s", id);
        return appendCommonParams(url);
    }

    public static String mediaEpisodeUrl(String id) {
        String url = String.format("http://content.example/media/episode?id=%s", id);
        return appendCommonParams(url);
    }

    public static String mediaEpisodeV2Url(String id) {
        // ORANGE_HOST becomes part of the format string here. This works only while the host
        // itself contains no % character.
        String url = String.format(ORANGE_HOST + "/media/episode/v2?id=%s", id);
        return appendCommonParams(url);
    }

    public static String youkuDetailUrl(String id) {
        String url = String.format(ORANGE_HOST + "/youku/media/detail?id=%s", id);
        return appendCommonParams(url);
    }

    public static String youkuEpisodeUrl(String id) {
        String url = String.format(ORANGE_HOST + "/youku/media/episode?id=%s", id);
        return appendCommonParams(url);
    }

    public static String youkuTopicUrl(String id) {
        String url = String.format(ORANGE_HOST + "/youku/media/topic?id=%s", id);
        return appendCommonParams(url);
    }

    public static String youkuMediaRelateUrl(String id) {
        String url = String.format(ORANGE_HOST + "/youku/media/relate?id=%s", id);
        return appendCommonParams(url);
    }

    public static String youkuVRelateUrl(String id) {
        String url = String.format(ORANGE_HOST + "/youku/vrelate?id=%s", id);
        return appendCommonParams(url);
    }

    public static String mediaPlayV2Url(String id) {
        // Same literal-host pattern as mediaDetailV2Url.
        String url = String.format("http://content.example/media/play/v2?id=%s", id);
        return appendCommonParams(url);
    }

    public static String topTipUrl() {
        String currentTime = String.valueOf(System.currentTimeMillis());
        String channel = DeviceInfo.getChannel();
        // The sign input is channel, time and key with no accountId. The query puts sign before
        // ctime, which does not affect the server as long as names match.
        String sign = SignUtils.sign(channel + currentTime + FAV_KEY);
        String url = String.format("http://gateway.example/app/orange/top_tip" +
                "?channel=%s&sign=%s&ctime=%s", channel, sign, currentTime);
        return appendCommonParams(url);
    }


    /**
     * 全球化 tab按钮 数据接口
     */
    public static String globalChannelUrl() {
        // The path has no "?", so appendParams starts the query with "?version=".
        return appendCommonParams(ORANGE_HOST + "/orange/globalchannel");
    }

    /**
     * 话题分类
     */
    public static String topicGroupUrl() {
        // block_id is fixed in the path, so appendParams continues with "&version=".
        String url = ORANGE_HOST + "/orange/topicgroup?block_id=147";
        return appendCommonParams(url);
    }

    /**
     * 自动播放列表
     */
    public static String autoPlayListUrl() {
        String url = ORANGE_HOST + "/orange/recommend/v5/autoplaylist";
        return appendCommonParams(url);
    }

    /**
     * The copy yields the same text, so the result equals appendCommonParams(url) for non-null
     * input. A null url makes the StringBuffer constructor throw NullPointerException, whereas
     * appendCommonParams would return null.
     */
    public static String toCommonUrl(String url) {
        String urlTemp = new StringBuffer(url).toString();
        return appendCommonParams(urlTemp);
    }

    //通用参数
    public static String appendCommonParams(String url) {
        return appendParams(url, true, true);
    }

    /**
     * Returns a null or empty url unchanged. Otherwise it appends version, sid, mac and chiptype,
     * then the optional account and token fields, then brand, realversion and app=orange. Only sid
     * is URL-encoded; every other value is inserted as returned by its getter.
     */
    public static String appendParams(String url, boolean encryptWithToken, boolean encryptWithAccountID) {
        if (!TextUtils.isEmpty(url)) {
            String realversion = DeviceInfo.getVersion();
            String sid = "";
            try {
                // sid is the device model with spaces removed, then URL-encoded. If encoding
                // throws, sid stays empty and "&sid=" is still appended with no value.
                sid = URLEncoder.encode(Build.MODEL.replaceAll(" ", ""), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String accountId = "";
            accountId = AccountManager.getAccountId();
            String chiptype = DeviceInfo.getChipType();
            String mac = DeviceInfo.getMac();
            String token = AccountManager.getToken();
            String brand = DeviceInfo.getBrand();
            String realVersion = DeviceInfo.getRealVersion();

            String encodeUrl = url;
            StringBuffer strBuffer = new StringBuffer(url);

            if (!encodeUrl.contains("?")) {
                strBuffer.append("?version=");
            } else {
                strBuffer.append("&version=");
            }
            strBuffer.append(realversion);
            strBuffer.append("&sid=");
            strBuffer.append(sid);
            strBuffer.append("&mac=");
            strBuffer.append(mac);
            strBuffer.append("&chiptype=");
            strBuffer.append(chiptype);

            // Builders that pass false here, such as topicUrl and the vretrieve methods, send
            // neither account_id nor oldAccountId.
            if (encryptWithAccountID) {
                strBuffer.append("&account_id=");
                strBuffer.append(accountId);
				strBuffer.append("&oldAccountId=").append(AccountManager.getOldAccountId());
            }
            if (encryptWithToken) {
                strBuffer.append("&token=");
                strBuffer.append(token);
            }
            // These last three fields are added regardless of the two flags.
            strBuffer.append("&brand=");
            strBuffer.append(brand);
            strBuffer.append("&realversion=");
            strBuffer.append(realVersion);
            strBuffer.append("&app=");
            strBuffer.append("orange");

            url = strBuffer.toString();
        }
        return url;
    }

    /**
     * Unlike sid, the model parameter comes from DeviceInfo.getModel() with spaces kept, encoded
     * as UTF-8. If encoding throws, the query carries model= with no value.
     */
    public static String playUrl(String videoMid) {
        String url = ORANGE_HOST + "/orange/play/?id=%s&model=%s";
        String model = "";
        try {
            model = URLEncoder.encode(DeviceInfo.getModel(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = String.format(url, videoMid, model);
        // pt=ts is added before appendCommonParams, so it sits ahead of version in the final
        // query.
        if (PlayConfig.useTsPlayType()) {
            result += "&pt=ts";
        }
        return appendCommonParams(result);
    }

    public static String batchPlayUrl() {
        // Carries no media id in the query, only the model, the optional pt flag and the common
        // parameters.
        String url = ORANGE_HOST + "/orange/play/batch?model=%s";
        String model = "";
        try {
            model = URLEncoder.encode(DeviceInfo.getModel(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = String.format(url, model);
        if (PlayConfig.useTsPlayType()) {
            result += "&pt=ts";
        }
        return appendCommonParams(result);
    }

    public static String relateUrl(String videoMid) {
        String url = ORANGE_HOST + "/orange/relate?id=%s";
        String result = String.format(url, videoMid);
        return appendCommonParams(result);
    }

    public static String mediaRelateV1Url(String mediaId) {
        String url = ORANGE_HOST + "/media/relate?id=%s";
        String result = String.format(url, mediaId);
        return appendCommonParams(result);
    }

    public static String anchorNewVideoUrl(String anchorId) {
        String url = ORANGE_HOST + ANCHOR_NEW_URL;
        String result = String.format(url, anchorId);
        return appendCommonParams(result);
    }

    public static String anchorVvVideoUrl(String anchorId) {
        String url = ORANGE_HOST + ANCHOR_VV_URL;
        String result = String.format(url, anchorId);
        return appendCommonParams(result);
    }

    /**
     * Both flags false: no account_id, oldAccountId or token, but device fields, brand and version
     * are still added.
     */
    public static String topicUrl(String id) {
        String url = ORANGE_HOST + "/orange/topic?id=%s";
        String result = String.format(url, id);
        return appendParams(result, false, false);
    }

    /**
     * tagIds is inserted as given; a list is expected to be preformatted by the caller.
     */
    public static String vretrieveTagUrl(String tagIds) {
        String url = ORANGE_HOST + "/orange/vretrieve?tag_ids=%s";
        String result = String.format(url, tagIds);
        return appendParams(result, false, false);
    }

    public static String vretrieveTypeUrl(String vtype) {
        String url = ORANGE_HOST + "/orange/vretrieve?vtype=%s";
        String result = String.format(url, vtype);
        return appendParams(result, false, false);
    }

    public static String videoRetrieveByAnchorsUrl(String anchorIds) {
        String url = ORANGE_HOST + "/orange/vretrieve?anchor_ids=%s";
        String result = String.format(url, anchorIds);
        return appendParams(result, false, false);
    }

    /**
     * The sign input is only ctime plus FAV_KEY, with no account or channel.
     */
    public static String favoritesUploadUrl() {
        String ctime = String.valueOf(System.currentTimeMillis());
        String sign = SignUtils.sign(ctime + FAV_KEY);
        String url = String.format(ORANGE_HOST + "/app/v1/favorites/video/upload?ctime=%s&sign=%s", ctime, sign);
        return appendCommonParams(url);
    }

    public static String searchByKeyUrl(String key) {
        // The one-argument URLEncoder.encode uses the platform default charset and throws
        // NullPointerException for a null key. Spaces become "+", so "a b" is sent as key=a+b.
        String url = String.format(ORANGE_HOST + searchUrl, URLEncoder.encode(key));
        return appendCommonParams(url);
    }

    public static String searchV5Url(String key) {
        String url = String.format(ORANGE_HOST + searchUrlV5, URLEncoder.encode(key));
        return appendCommonParams(url);
    }

    public static String searchHotUrl() {
        return appendCommonParams(ORANGE_HOST + hotSearchUrl);
    }

    public static String searchHotV5Url() {
        return appendCommonParams(ORANGE_HOST + hotSearchUrlV5);
    }

    /**
     * Returned without common parameters.
     */
    public static String geolocUrl() {
        return "http://geo.example/geoloc";
    }

    public static String homepageUrl() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(ORANGE_HOST);
        strBuf.append("/orange/homepage");
        String url = strBuf.toString();
        return appendCommonParams(url);
    }

    public static String iLogUrl() {
        // Ends with "?" so the caller can append log parameters directly.
        return "http://logs.example/iLog/log?";
    }

    public static String vodLogUrl() {
        return "http://logs.example/iLog/vodlog?";
    }

    /**
     * The sign covers accountId, channel and ctime, while the query sends ctime and channelId. The
     * account id reaches the server through appendCommonParams.
     */
    public static String floatingConfUrl() {
        String accountId = AccountManager.getAccountId();
        String currentTime = String.valueOf(System.currentTimeMillis());
        String channel = DeviceInfo.getChannel();
        String version = DeviceInfo.getVersion();
        String sid = "";
        try {
            sid = URLEncoder.encode(Build.MODEL.replaceAll(" ", ""), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String mac = DeviceInfo.getMac();
        String sign = SignUtils.sign(accountId + channel + currentTime + FAV_KEY);
        String url = String.format("http://gateway.example/api/orange/getFolatingConf?plat_type=funtv" +
                        "&ctime=%s&channelId=%s&sign=%s",
                currentTime, channel, sign);
        AccountManager.getAccountId();
        return appendCommonParams(url);
    }

    public static String videoMappingUrl() {
        // Same sign layout and query fields as floatingConfUrl; only the path differs.
        String accountId = AccountManager.getAccountId();
        String currentTime = String.valueOf(System.currentTimeMillis());
        String channel = DeviceInfo.getChannel();
        String key = accountId + channel + currentTime + FAV_KEY;
        String sign = SignUtils.sign(key);
        String url = String.format("http://gateway.example/api/orange/getVideoMapping?plat_type=funtv&ctime=%s" +
                        "&channelId=%s&sign=%s",
                currentTime, channel, sign);
        return appendCommonParams(url);
    }

    public static String messageListUrl() {
        String accountId = AccountManager.getAccountId();
        String currentTime = String.valueOf(System.currentTimeMillis());
        String channel = DeviceInfo.getChannel();
        String key = accountId + channel + currentTime + FAV_KEY;
        String sign = SignUtils.sign(key);
        String url = String.format("http://gateway.example/api/orange/message/list?plat_type=funtv&ctime=%s" +
                        "&channelId=%s&sign=%s",
                currentTime, channel, sign);
        return appendCommonParams(url);
    }

    public static String enjoyUrl() {
        return appendCommonParams(ORANGE_HOST + enjoyPlayUrl);
    }

    //幸运抽奖相关接口
    public static String lotteryPreludeUrl() {
        // Same sign layout as messageListUrl and videoMappingUrl: accountId, channel, ctime, then
        // FAV_KEY.
        String accountId = AccountManager.getAccountId();
        String currentTime = String.valueOf(System.currentTimeMillis());
        String channel = DeviceInfo.getChannel();
        String key = accountId + channel + currentTime + FAV_KEY;
        String sign = SignUtils.sign(key);
        String url = String.format("http://gateway.example/api/orange/lottery/prelude?plat_type=funtv&ctime=%s" +
                        "&channelId=%s&sign=%s",
                currentTime, channel, sign);
        return appendCommonParams(url);
    }

    public static String adUrl() {
        String url = ORANGE_HOST + "/orange/ad";
        return appendCommonParams(url);
    }

    public static String eprBrandAdUrl() {
        String url = ORANGE_HOST + "/orange/eprbrandad";
        return appendCommonParams(url);
    }

    /**
     * Builds its own query rather than using appendParams, so only these five fields are sent, and
     * sid here is the session id, not the model. The query begins "?&" and so contains an empty
     * first pair. The MAC has its colons removed and is lower-cased; for example, "AA:BB:CC"
     * becomes "aabbcc".
     */
    public static String statsUrl(String host, String versionType, String sessionId) {
        StringBuilder builder = new StringBuilder(host);
        builder.append("?&sid=");
        builder.append(sessionId);
        builder.append("&acid=");
        builder.append(AccountManager.getAccountId());
        builder.append("&mcid=");
        builder.append(versionType);
        builder.append("&mac=");
        builder.append(DeviceInfo.getMac().replaceAll(":", "").toLowerCase());
        builder.append("&cid=");
        builder.append(DeviceInfo.getChannel());

        return builder.toString();
    }

    public static String brandConfigUrl() {
        StringBuffer builder = new StringBuffer("http://content.example/orange/brand/config");
        return appendCommonParams(builder.toString());
    }

    /**
     * 初始化配置信息
     */
    public static String bootConfigUrl() {
        // Only the raw MAC is sent, with no common parameters or sign.
        StringBuffer builder = new StringBuffer("http://boot.example/service/boot/config?mac=%s");
        return String.format(builder.toString(), DeviceInfo.getMac());
    }

    //媒资

    /**
     * ORANGE 媒资后台(专题列表接口，包含视频详情)
     */
    public static String mediaTopicUrl(String id) {
        String url = ORANGE_HOST + "/media/topic?id=%s";
        String result = String.format(url, id);
        // Both flags false, like topicUrl: no account or token fields.
        return appendParams(result, false, false);
    }

    /**
     * 媒资后台(检索接口，可通过参数控制轮播位，专题，天数，排序等)
     */
    public static String mretrieveUrl(String mtype) {
        String url = ORANGE_HOST + "/orange/mretrieve?mtype=%s";
        String result = String.format(url, mtype);
        return appendParams(result, false, false);
    }

    /**
     * 媒资后台(相关视频接口)
     */
    public static String mediaRelateV2Url(String mediaId) {
        String url = ORANGE_HOST + "/media/relate/v2?id=%s";
        String result = String.format(url, mediaId);
        return appendCommonParams(result);
    }

    /**
     * ORANGE 媒资后台(youku tab详情接口)
     */
    public static String youkuDetailTabUrl(String id) {
        String url = ORANGE_HOST + "/youku/media/detailtab?id=%s";
        String result = String.format(url, id);
        return appendCommonParams(result);
    }

    /**
     * ORANGE 媒资后台(youku演员信息接口)
     */
    public static String youkuActorDetailUrl(String actorId) {
        String url = ORANGE_HOST + "/youku/actor/detail?actor_id=%s";
        String result = String.format(url, actorId);
        return appendCommonParams(result);
    }

    /**
     * ORANGE 媒资后台(youku演员相关视频接口)
     */
    public static String youkuActorMediasUrl(String actorId) {
        String url = ORANGE_HOST + "/youku/actor/medias?actor_id=%s";
        String result = String.format(url, actorId);
        return appendCommonParams(result);
    }

    /**
     * 媒资后台(热门检索媒资)
     *
     * @param type type=1：儿童   其他：电影
     */
    public static String mediaHotSearchByTypeUrl(int type) {
        // type 1 selects children; every other value, including 0 and negatives, selects movie.
        StringBuffer buffer = new StringBuffer();
        buffer.append(ORANGE_HOST);
        buffer.append("/media/hotsearch?");
        if (type == 1) {
            buffer.append("mtype=children");
        } else {
            buffer.append("mtype=movie");
        }
        return appendCommonParams(buffer.toString());
    }

    /**
     * 媒资后台(通过关键字到搜索媒资)
     */
    public static String mediaSearchUrl(String key) {
        // The key is encoded before formatting, so its % escapes are inserted as an argument and
        // not read as format specifiers. The result range is fixed at 0 to 100.
        String url = ORANGE_HOST + "/media/search?q=%s&from=0&to=100";
        key = URLEncoder.encode(key);
        String result = String.format(url, key);
        return appendCommonParams(result);
    }

    /**
     * 媒资后台（默认搜索结果）
     */
    public static String mediaHotSearchUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(ORANGE_HOST);
        buffer.append("/media/hotsearch?");
        return appendCommonParams(buffer.toString());
    }

    /**
     * 新的媒资搜索接口
     * @param type   type=1：儿童   其他：电影
     */
    public static String mediaSearchByChannelUrl(String key, int type) {
        return mediaSearchUrlWithChannel(true, key, type);
    }

    /**
     * The query is URL-encoded as UTF-8 before formatting. If encoding throws, the raw query is
     * used. Encoded text such as "%E4" arrives as a format argument, so its % signs are not
     * parsed. Results are fixed at 0 to 200, and type 1 selects channelen=children; any other
     * value selects movie.
     */
    public static String mediaSearchUrlWithChannel(boolean commonParams, String query, int type) {

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(ORANGE_HOST);
        strBuilder.append("/media/search?q=%s&from=0&to=200");
            try {
                query = URLEncoder.encode(query, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        if (type == 1) {
            strBuilder.append("&channelen=children");
        } else {
            strBuilder.append("&channelen=movie");
        }

        String result = String.format(strBuilder.toString(), query);
        return appendCommonParams(result);
    }

    /**
     * 更新宝宝信息
     */
    public static String updateBabyUrl() {

        // Returned without common parameters.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(ORANGE_HOST);
        strBuilder.append("/user/updateBaby");
        return strBuilder.toString();
    }

    /**
     * get  babyInfo
     */
    public static String babyInfoUrl() {
        // The MAC is upper-cased and is the only parameter; no common parameters are appended.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(ORANGE_HOST);
        strBuilder.append("/user/baby?");
        strBuilder.append("mac=");
        strBuilder.append(DeviceInfo.getMac().toUpperCase());
        return strBuilder.toString();
    }

    /**
     * 获取专区分类列表
     */
    public static String mretrieveTabsUrl() {
        // Returned without common parameters, with block_id fixed in the path.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(ORANGE_HOST);
        strBuilder.append("/orange/mretrievetabs?block_id=977");
        return strBuilder.toString();
    }
    
    /**
     * 楼层页接口
     */
    public static String floorIndexUrl() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(ORANGE_HOST);
        strBuilder.append("/floor/index?block_id=1059");
        String url = strBuilder.toString();
        return appendCommonParams(url);
    }

    /**
     * 获取食谱列表标签组（分类）
     */
    public static String recipeTagUrl() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(ORANGE_HOST);
        strBuilder.append("/food/recipe/tag");
        return strBuilder.toString();
    }

    /**
     * 获取美食最顶层标签树
     */
    public static String recipeTopTagTreeUrl(int id) {
        // The int id is concatenated as decimal, and no common parameters are added.
        // recipeDetailUrl and recipeByTagUrl follow the same pattern.
        return ORANGE_HOST + "/food/recipe/toptag/tree?id=" + id;
    }

    /**
     * 获取美食 菜谱详情
     */
    public static String recipeDetailUrl(int id) {
        return ORANGE_HOST + "/food/recipe/detail?id=" + id;
    }

    /**
     * 根据标签id获取菜谱列表
     */
    public static String recipeByTagUrl(int id) {
        return ORANGE_HOST + "/food/recipebytag?id=" + id;
    }

    /**
     * 视频菜谱列表
     */
    public static String videoRetrieveRelateUrl(String tag) {
        // tag is appended as passed, without encoding, after a fixed vtype list.
        return ORANGE_HOST + "/orange/vretrieve?vtype=1048,1049&tag=" + tag;
    }

    /**
     * 获取积分广告的配置
     */
    public static String pointsAdUrl(String configType) {
        // Builds and signs its own query instead of using appendCommonParams. The sign covers
        // accountId, channel and ctime, and the query sends configType, channelId, accountId,
        // ctime and sign.
        StringBuffer buffer = new StringBuffer();
        buffer.append("https://rewards.example");
        buffer.append("/api/growth/posts/ad?");

        String accountId = AccountManager.getAccountId();
        String ctime = String.valueOf(System.currentTimeMillis());
        String channel = DeviceInfo.getChannel();
        String key = accountId + channel + ctime + FAV_KEY;
        String sign = SignUtils.sign(key);

        buffer.append("configType=").append(configType)
                .append("&channelId=").append(channel)
                .append("&accountId=").append(accountId)
                .append("&ctime=").append(ctime)
                .append("&sign=").append(sign);

        return buffer.toString();
    }

    public static String mretrieveConfigUrl(String filtType) {
        // filtType is concatenated without encoding before the common parameters.
        return appendCommonParams(ORANGE_HOST + "/orange/mretrieve/config?filt_type=" + filtType);
    }

    /**
     * 播放检测接口
     */
    public static String mediaCheckEnableUrl(String mediaId) {
        String url = ORANGE_HOST + HBYD_MEDIA_CHECK_ENABLE;
        url = String.format(url, mediaId);
        
        return appendCommonParams(url);
    }

    /**
     * Appends the same device and brand fields as appendParams with both flags on, but names the
     * account parameter accountId instead of account_id. It then adds channelId and channel, both
     * set to the same channel value, followed by ctime and sign, with sign last. Returns a null or
     * empty url unchanged.
     */
    public static String appendSignedParams(String url, int... activityTypeArgs) {
        if (!TextUtils.isEmpty(url)) {
            String realversion = DeviceInfo.getVersion();
            String sid = "";
            try {
                sid = URLEncoder.encode(Build.MODEL.replaceAll(" ", ""), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String accountId = "";
            accountId = AccountManager.getAccountId();
            String chiptype = DeviceInfo.getChipType();
            String mac = DeviceInfo.getMac();
            String token = AccountManager.getToken();
            String brand = DeviceInfo.getBrand();
            String realVersion = DeviceInfo.getRealVersion();


            String encodeUrl = url;
            StringBuffer strBuffer = new StringBuffer(url);

            if (!encodeUrl.contains("?")) {
                strBuffer.append("?version=");
            } else {
                strBuffer.append("&version=");
            }
            strBuffer.append(realversion);
            strBuffer.append("&sid=");
            strBuffer.append(sid);
            strBuffer.append("&mac=");
            strBuffer.append(mac);
            strBuffer.append("&chiptype=");
            strBuffer.append(chiptype);

            // 签名字段需要accountId
            strBuffer.append("&accountId=");
            strBuffer.append(accountId);
            strBuffer.append("&oldAccountId=").append(AccountManager.getOldAccountId());

            strBuffer.append("&token=");
            strBuffer.append(token);

            strBuffer.append("&brand=");
            strBuffer.append(brand);
            strBuffer.append("&realversion=");
            strBuffer.append(realVersion);
            strBuffer.append("&app=");
            strBuffer.append("orange");

            // 签名字段需要channelId
            String channel = DeviceInfo.getChannel();
            strBuffer.append("&channelId=").append(channel);

            // 签名字段需要channel
            strBuffer.append("&channel=").append(channel);

            // 签名字段需要ctime
            String ctime = String.valueOf(System.currentTimeMillis());
            strBuffer.append("&ctime=").append(ctime);

            // activityTypeArgs为空时用channel参与签名，否则用第一个参数参与签名
            String sign;
            // An explicit null array can be passed through varargs, so both null and an empty
            // array fall back to signing with the channel. Only the first element is used, and any
            // further ones are ignored. For example, usePointsUrl(5) signs accountId + "5" + ctime
            // + FAV_KEY.
            if (activityTypeArgs == null || activityTypeArgs.length == 0) {
                sign = SignUtils.sign(accountId + channel + ctime + FAV_KEY);
            } else {
                sign = SignUtils.sign(accountId + activityTypeArgs[0] + ctime + FAV_KEY);
            }
            strBuffer.append("&sign=").append(sign);

            url = strBuffer.toString();
        }
        return url;
    }

    /**
     * 获取拍卖详情
     * @param auctionId 会场ID
     */
    @SuppressLint("DefaultLocale")
    public static String auctionDetailUrl(int auctionId) {
        String url = String.format("https://rewards.example/api/auction/detail?auctionId=%d", auctionId);
        // Called with no varargs, so the sign uses the channel.
        return appendSignedParams(url);
    }

    /**
     * 获取拍卖排行榜
     * 
     * @param auctionId 会场ID
     */
    @SuppressLint("DefaultLocale")
    public static String auctionRankUrl(int auctionId) {
    	String url = String.format("https://rewards.example/api/auction/rank?auctionId=%d", auctionId);
        return appendSignedParams(url);
    }

    /**
     * 竞拍出价
     * 
     * @param auctionId 会场ID
     * @param points 竞拍橙币
     */
    @SuppressLint("DefaultLocale")
    public static String auctionBiddingUrl(int auctionId, int points) {
    	String url = String.format("https://rewards.example/api/auction/bidding?auctionId=%d"
    			+ "&biddingPoints=%d", auctionId, points);
    	return appendSignedParams(url);
    }
    
    /**
     * 获取参与竞拍商品列表
     * 
     * @param auctionId 会场ID
     */
    @SuppressLint("DefaultLocale")
    public static String auctionItemsUrl(int auctionId) {
        String url = String.format("https://rewards.example/api/auction/items?auctionId=%d", auctionId);
        return appendSignedParams(url);
    }

    /**
     * 获取竞拍记录列表
     * 
     * @param auctionId 会场ID
     */
    @SuppressLint("DefaultLocale")
    public static String auctionRecordUrl(int auctionId) {
    	String url = String.format("https://rewards.example/api/auction/record?auctionId=%d", auctionId);
        return appendSignedParams(url);
    }

    /**
     * 使用道具
     * 
     * @param auctionId  会场ID
     * @param activityId 要使用的道具id
     */
    @SuppressLint("DefaultLocale")
    public static String auctionUseItemUrl(int auctionId, int activityId) {
    	String url = String.format("https://rewards.example/api/auction/use/item?auctionId=%d"
    			+ "&commodityId=%d", auctionId, activityId);
    	return appendSignedParams(url);
    }
    
    /**
     * 使用积分接口
     * @param commodityId  道具id
     */
    @SuppressLint("DefaultLocale")
    public static String usePointsUrl(int commodityId) {
    	String url = String.format("https://rewards.example/api/growth/usePoints?appType=orange&"
    			+ "commodityId=%d", commodityId);
    	// commodityId appears both in the query and as the sign's varying field, replacing the
    	// channel used by the auction builders.
    	return appendSignedParams(url, commodityId);
    }

    /**
     * 领奖接口
     *
     * @param auctionId 会场ID
     */
    @SuppressLint("DefaultLocale")
    public static String auctionAwardUrl(int auctionId) {
        String url = String.format("https://rewards.example/api/auction/award?auctionId=%d", auctionId);
        return appendSignedParams(url);
    }


    /**
     * Returns "" for a null or empty url. Otherwise it returns the value parsed by Android's Uri,
     * which is null when the parameter is absent, so callers must handle both "" and null.
     */
    public static String getUrlQueryParam(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(name);
        }
    }

    /**
     * Whether a media may be played for the Hubei mobile operator (HBYD_MEDIA_CHECK_ENABLE).
     */
    public static String hbcmccPlayUrl(String mediaId) {
        // Produces the same URL as mediaCheckEnableUrl for the same mediaId.
        String result = String.format(ORANGE_HOST + HBYD_MEDIA_CHECK_ENABLE, mediaId);
        return appendCommonParams(result);
    }

    /**
     * Operator page-view report address; the report's parameters follow the "?".
     */
    public static String getOperatorPageUrl() {
        // Ends with "?" so the caller appends the report's fields directly; no common parameters
        // are added here.
        return OPERATOR_REPORT_HOST + "/report/page?";
    }

    /**
     * Operator play report address; the report's parameters follow the "?".
     */
    public static String getOperatorPlayUrl() {
        return OPERATOR_REPORT_HOST + "/report/play?";
    }
}
