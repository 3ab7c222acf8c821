/*
 * Static report settings: interval, package size cap, cache count, and the server addresses and
 * path used for custom reports. The non-final fields can be changed at run time.
 */
package bi.com.tcl.bi;

public class BiConfig {

    public static int reportInterval = 60000;
    // smaller than 1.5k
    public static int maxPackageSize = 1500;
    public static int maxCacheCount = 18;
    public final static String URL_PORT = "/report/custom";
    public final static String TYPE = "type";
    public static final String ERROR_URL_REGULAR = "https://qms-report-o.api.example";
    public static final String ERROR_URL_TEST = "https://qms-report-t.api.example";
    public static final String ERROR_URL_API = "/report/custom";

}
