package bi.com.tcl.bi;

/**
 * Success & fail callback for reporting.
 */
public interface ReportCallBack {

    /**
     * Called when a report sent with this callback succeeds.
     */
    public void onSuccess(String message);

    /**
     * Called when a report sent with this callback fails.
     */
    public void onFail(String message);
}
