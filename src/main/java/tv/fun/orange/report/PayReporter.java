/*
 * Holds one process-wide set of payment-report attributes. Callers get the shared instance through
 * getInstance, record the source, entrance and page through the setters, and call reset to null
 * every instance field before the next payment flow. The public static strings are mutable code
 * values and named constants for those attributes; the class itself reads none of them.
 */
package tv.fun.orange.report;

/**
 * Pay info reporter
 */
public class PayReporter {

    private static PayReporter instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so state set
     * by one caller is seen by all.
     */
    public static PayReporter getInstance() {
        if (instance == null) {
            instance = new PayReporter();
        }
        return instance;
    }

    public void reset() {
        source = null;
        key = null;
        kind = null;
        word = null;
        orderid = null;
        page = null;
    }

    private String source;

    private String key;

    private String kind;

    private String word;

    private String orderid;

    public static String modeA = "1";
    public static String modeB = "2";
    public static String stateA = "1";
    public static String stateB = "2";
    public static String stateC = "3";
    public static String stateD = "4";
    public static String levelA = "1";
    public static String levelB = "2";
    public static String levelC = "3";
    public static String levelD = "4";
    public static String levelE = "5";

    public static final String ENTRANCE_NO_AUTH = "no_auth";
    public static final String ENTRANCE_SKIP_AD = "skip_ad";
    public static final String PAGE_DETAIL = "detail";
    public static final String SOURCE_PLAYER = "player";

    public static String kindA = "1";
    public static String kindB = "2";

    public void setPaySource(String source) {
        this.source = source;
    }

    public void setEntrance(String key) {
        this.key = key;
    }

    private String page;

    public void setPage(String page) {
        this.page = page;
    }
}
