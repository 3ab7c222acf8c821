package tv.fun.orange.report;

import java.util.HashMap;

/**
 * One-line report calls: a recommendation-show report, or a named event.
 */
public class EventReporter {

    public static void report(ReportData data, String rType, String floor, String showId) {
        ReportUtil.reportRecommendShowValues(data, rType, floor, showId);
    }

    public static void report(String event) {
        StatisticUploader.onEvent(event, new HashMap<String, String>());
    }
}
