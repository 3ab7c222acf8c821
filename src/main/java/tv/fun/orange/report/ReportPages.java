/*
 * Sends page-view events of the pay flow through StatisticUploader, each with a "channel" entry
 * read from the one shared instance. Whatever setChannel last stored goes out with every later
 * reportPage call, and an empty string is sent until a channel has been set.
 */
package tv.fun.orange.report;

import java.util.HashMap;
import java.util.Map;

/**
 * Page-view reports of the pay flow; each carries the pay channel last set.
 */
public class ReportPages {
    public static final String PAGE_PAY_SELECT = "pay_select";
    public static final String PAGE_PAY_FINISH = "pay_finish";
    public static final String PAGE_PAY_SUCCESS = "pay_success";
    public static final String PAGE_PAY_FAILURE = "pay_failure";

    private static volatile ReportPages instance;
    private String channel;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside the lock keeps two racing threads from building two instances.
     */
    public static ReportPages getInstance() {
        if (instance == null) {
            synchronized (ReportPages.class) {
                if (instance == null) {
                    instance = new ReportPages();
                }
            }
        }
        return instance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void reportPage(String page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("channel", channel == null ? "" : channel);
        StatisticUploader.onEvent(page, map);
    }
}
