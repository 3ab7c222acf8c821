/*
 * Keeps four payment-report values (source, click type, channel and package type) in one shared
 * instance, next to the string codes that go into them.
 */
package tv.fun.orange.media.bean;

public class PayReportInfo {
    private static PayReportInfo sInstance = null;
    
    /**
     * These codes are static but not final, and several share a value (SUCCESS, CLICK_PAY_BUTTON
     * and CLICK are all "1"), so a code has meaning only together with the field it is stored in.
     */
    public static String SUCCESS = "1";
    public static String FAILED = "2";
    
    public static String CLICK_PAY_BUTTON = "1";
    public static String CLICK_COMMODITY = "2";
    public static String CLICK_PAY_END = "4";
    
    public static String POP_ACTION = "5";
    
    public static String PACKAGE_PAY = "4";
    public static String ACTION = "3";
    public static String WATCH_TRY = "2";
    public static String CLICK = "1";
    
    public static String PAY_CHANNEL_PHONE_WEBVIEW = "3";
    public static String PAY_CHANNEL_TV_WEBVIEW = "4";
    
    private String pay_source;

    private String click_type;

    private String pay_channel;

    private String pay_pk_type;
    
    /**
     * Creates the shared instance on first call. getsInstance returns it without creating it, so
     * it can be null; setsInstance can replace it, and passing null makes the next getInstance
     * start fresh.
     */
    public static PayReportInfo getInstance(){
        if (sInstance == null) sInstance = new PayReportInfo();
        return sInstance;
    }

    public static PayReportInfo getsInstance() {
        return sInstance;
    }

    public static void setsInstance(PayReportInfo sInstance) {
        PayReportInfo.sInstance = sInstance;
    }

    public String getPay_source() {
        return pay_source;
    }

    public void setPay_source(String pay_source) {
        this.pay_source = pay_source;
    }

    public String getClick_type() {
        return click_type;
    }

    public void setClick_type(String click_type) {
        this.click_type = click_type;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public String getPay_pk_type() {
        return pay_pk_type;
    }

    public void setPay_pk_type(String pay_pk_type) {
        this.pay_pk_type = pay_pk_type;
    }
}
