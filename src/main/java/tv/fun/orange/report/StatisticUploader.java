/*
 * Forwards named analytics events, with string attributes and optionally a numeric value, to the
 * Umeng MobclickAgent; events are dropped silently on VIP channel builds or before UMConfigure
 * reports it is initialised.
 */
package tv.fun.orange.report;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DevicesStrategy;

public class StatisticUploader {

    public static final String LOAD_EVENT = "load";
    public static final String CLICK_AEVENT = "click_event";
    public static final String PLAY_TIME_EVENT = "play_time";
    public static final String PLAY_FAILED_EVENT = "play_failed";
    public static final String HOME_PAGE_SELECT_EVENT = "homepage_select";
    public static final String FAVORITE_EVENT = "favorite";

    /**
     * The init check keeps MobclickAgent from being called before the SDK is set up; events sent
     * then are discarded here rather than queued.
     */
    public static void onEvent(String eventName, Map<String, String> map){
        if (!DevicesStrategy.isVipChannel()) {
            if (UMConfigure.getInitStatus()) {
                MobclickAgent.onEvent(GlobalApplication.getApplication(), eventName, map);
            }
        }
    }

    /**
     * Same gating as onEvent, with value passed through to MobclickAgent.onEventValue as the
     * event's numeric value.
     */
    public static void onEventValue(String eventName, Map<String, String> map, int value){
        if (!DevicesStrategy.isVipChannel()) {
            if (UMConfigure.getInitStatus()) {
                MobclickAgent.onEventValue(GlobalApplication.getApplication(), eventName, map, value);
            }
        }
    }
}
