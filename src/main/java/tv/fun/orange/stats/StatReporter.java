package tv.fun.orange.stats;

import java.util.HashMap;
import java.util.Map;

import tv.fun.orange.report.StatisticUploader;

/**
 * Account statistics: a manual login is counted with the game login id it got.
 */
public class StatReporter {
    public static final String LOGIN_EVENT = "login";

    public static void reportLogin(String loginId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("login_id", loginId);
        StatisticUploader.onEvent(LOGIN_EVENT, map);
    }
}
