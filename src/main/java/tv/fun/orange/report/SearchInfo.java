/*
 * Builds search report records and sends them through ReportUtil.reportSearch. The static helpers
 * create a SearchInfo, whose constructor fills the channel, Android id and app version, then set
 * the query fields and pass it on. Search duration comes from a static timer: markSearchStart
 * records the start, and getSearchTime, called by reportSearch, returns the elapsed milliseconds
 * and clears the timer.
 */
package tv.fun.orange.report;

import android.content.ContentValues;
import android.text.TextUtils;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.FunDateTimer;

/**
 * search info
 */
public class SearchInfo extends ReportBase {
    private String wordType;
    /**
     * 操作:热门推荐
     */
    public static final String OP_HOT_REC = "1";

    /**
     * 操作:字母推荐
     */
    public static final String OP_WORD = "2";

    /**
     * 操作:搜索结果
     */
    public static final String OP_SEARCH_RES = "3";

    /**
     * 操作:清除数据
     */
    public static final String OP_CLEAR_HISTORY = "4";

    /**
     * 操作:空
     */
    public static final String OP_NONE = "0";

    /**
     * 请求状态:成功
     */
    public static final String ST_SUCCESS = "1";

    /**
     * 请求状态:具体数据为空
     */
    public static final String ST_NONE = "2";

    /**
     * 请求状态:网络错误
     */
    public static final String ST_ERR_NET = "3";

    /**
     * 请求状态:总数据为空
     */
    public static final String ST_ERR_SEARCH = "4";

    /**
     * 请求状态:猜你想搜的总数据为空
     */
    public static final String ST_GUESS_NONE = "5";

    /**
     * 请求状态:猜你想搜的请求成功
     */
    public static final String ST_GUESS_OK = "6";

    /**
     * 按键类型:立即输入
     */
    public static final String INPUT_NONE = "1";

    /**
     * 按键类型:字母键
     */
    public static final String INPUT_WORD = "2";

    /**
     * -1 means no timing is in progress. The value is static, so all searches share one timer and
     * a second markSearchStart overwrites the first.
     */
    private static long startTime = -1;

    /**
     * 请求来源
     */
    private String source;

    /**
     * 搜索关键词或拼音首字母
     */
    private String key;

    /**
     * 按键类型
     */
    private String input;

    /**
     * Holds the recommendation reason in click reports; reportSearchClick passes recReason here.
     */
    private String word;

    /**
     * 请求状态
     */
    private String ok;

    /**
     * 有效操作：扩展预留字段，预留多次拼接，用|连接
     * 0：无  1：热门推荐  2：字母推荐  3：搜索结果
     */
    private String validOper;

    /**
     * 所在楼层
     */
    private String floor;

    /**
     * 楼层内位置
     */
    private String addr;

    /**
     * 内容id
     */
    private String contentId;

    private String anchorId;

    /**
     * 内容类型
     */
    private String contentType;

    /**
     * 停留时长
     */
    private String stime;

    /**
     * Holds "1" or "0" once setCSource runs. Its getter does not go through orEmpty, so it stays
     * null until then, and reportSearchWithTime never sets it.
     */
    private String cSource;

    /**
     * 唯一标识
     */
    private String androidId;

    /**
     * 整合版版本
     */
    private String integratVer;

    /**
     * source has no setter, so every report carries the device channel read here; the Android id
     * and version are likewise fixed for each instance.
     */
    public SearchInfo() {
        this.source = DeviceUtil2.getChannel();
        this.androidId = DeviceUtil2.getAndroidId(GlobalApplication.getApplication());
        this.integratVer = DeviceUtil2.getAppVersionName();
    }

    public String getCSource() {
        return cSource;
    }

    /**
     * Maps the raw source to a two-value flag: exactly "17172" gives "1", and null, empty or any
     * other value gives "0".
     */
    public void setCSource(String cSource) {
        if (TextUtils.isEmpty(cSource)) {
            this.cSource = "0";
        } else {
            if ("17172".equals(cSource)) {
                this.cSource = "1";
            } else {
                this.cSource = "0";
            }
        }
    }

    /**
     * Turns null into "" and keeps "" as is, so every getter that uses it, and every value
     * toContentValues takes from those getters, is non-null.
     */
    private String orEmpty(String source) {
        return TextUtils.isEmpty(source) ? "" : source;
    }

    public String getSource() {
        return orEmpty(source);
    }

    public String getKey() {
        return orEmpty(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getInput() {
        return orEmpty(input);
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getWord() {
        return orEmpty(word);
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getOk() {
        return orEmpty(ok);
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public String getValidOper() {
        return orEmpty(validOper);
    }

    public void setValidOper(String validOper) {
        this.validOper = validOper;
    }

    public String getFloor() {
        return orEmpty(floor);
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getAddr() {
        return orEmpty(addr);
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getContentId() {
        return orEmpty(contentId);
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getAnchorId() {
        return orEmpty(anchorId);
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getContentType() {
        return orEmpty(contentType);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getStime() {
        return orEmpty(stime);
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getAndroidId() {
        return orEmpty(androidId);
    }

    public String getIntegratVer() {
        return orEmpty(integratVer);
    }

    /**
     * Column keys are snake_case forms of the field names; c_source is the only value not passed
     * through orEmpty and may be null.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("source", getSource());
        values.put("key", getKey());
        values.put("input", getInput());
        values.put("word", getWord());
        values.put("ok", getOk());
        values.put("valid_oper", getValidOper());
        values.put("floor", getFloor());
        values.put("addr", getAddr());
        values.put("content_id", getContentId());
        values.put("anchor_id", getAnchorId());
        values.put("content_type", getContentType());
        values.put("stime", getStime());
        values.put("android_id", getAndroidId());
        values.put("integrat_ver", getIntegratVer());
        values.put("c_source", getCSource());
        return values;
    }

    /**
     * Overwrites any earlier start mark, so overlapping searches are timed from the most recent
     * call.
     */
    public static void markSearchStart() {
        startTime = FunDateTimer.getCurrentTimeMillis();
    }

    /**
     * Returns elapsed milliseconds and resets the timer to -1; if no start is marked it returns 0.
     * Example: a start at 1000 and a call at 1450 give 450, and an immediate second call gives 0.
     */
    public static long getSearchTime() {
        long d = 0;
        if (startTime >= 0) {
            d = FunDateTimer.getCurrentTimeMillis() - startTime;
            startTime = -1;
        }
        return d;
    }

    /**
     * Consumes the shared timer, so each markSearchStart is matched by at most one timed report.
     */
    public static void reportSearch(String result, String input) {
        reportSearchWithTime(result, input, getSearchTime());
    }

    /**
     * The second argument becomes the request status (ok), despite its name. The input field is
     * derived from result instead: a null or empty result gives INPUT_NONE, and anything else
     * gives INPUT_WORD.
     */
    public static void reportSearchWithTime(String result, String input, long duration) {
        SearchInfo sparam = new SearchInfo();

        //搜索关键词或拼音首字母
        sparam.setKey(result);
        //按键类型 INPUT_NONE | INPUT_WORD
        sparam.setInput(TextUtils.isEmpty(result) ? INPUT_NONE : INPUT_WORD);
        //请求状态 ST_SUCCESS | ST_NONE | ST_ERR_NET | ST_ERR_SEARCH
        sparam.setOk(input);
        //耗时
        sparam.setStime(duration + "");
        // Any Exception thrown while sending is printed and not rethrown, so it does not propagate
        // to the caller.
        try {
            ReportUtil.reportSearch(sparam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a click on a search result or recommendation. The status is fixed to ST_SUCCESS and
     * the duration to 0, and the shared timer is left untouched.
     */
    public static void reportSearchClick(String key, String validOper, String floor, int particleIndex, String recReason, String contentId, String anchorId, String contentType, String csource) {
        SearchInfo sparam = new SearchInfo();

        //搜索关键词或拼音首字母
        sparam.setKey(key);
        //操作 INPUT_NONE | INPUT_WORD
        sparam.setInput(TextUtils.isEmpty(key) ? INPUT_NONE : INPUT_WORD);
        //请求状态 ST_SUCCESS
        sparam.setOk("1");
        //耗时
        sparam.setStime("0");

        sparam.setValidOper(validOper);
        sparam.setFloor(floor);
        // The position index becomes its decimal text, e.g. 3 gives "3"; there is no range check,
        // so -1 is sent as "-1".
        sparam.setAddr(particleIndex + "");
        sparam.setWord(recReason);
        sparam.setContentId(contentId);
        sparam.setAnchorId(anchorId);
        sparam.setContentType(contentType);
        // Goes through setCSource, so only "17172" is sent as "1".
        sparam.setCSource(csource);

        try {
            ReportUtil.reportSearch(sparam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset ones show as null rather than the empty strings
        // toContentValues sends; c_source and wordType are not included.
        return "SearchReportInfo{" +
                "source='" + source + '\'' +
                ", key='" + key + '\'' +
                ", input='" + input + '\'' +
                ", word='" + word + '\'' +
                ", ok='" + ok + '\'' +
                ", valid_oper='" + validOper + '\'' +
                ", floor='" + floor + '\'' +
                ", addr='" + addr + '\'' +
                ", content_id='" + contentId + '\'' +
                ", anchor_id='" + anchorId + '\'' +
                ", content_type='" + contentType + '\'' +
                ", stime='" + stime + '\'' +
                ", android_id='" + androidId + '\'' +
                ", integrat_ver='" + integratVer + '\'' +
                '}';
    }

    public String getWordType() {
        return wordType;
    }
}
