/*
 * Hands out one shared AdvertPlayCompleteEvent at most once per round, using static flags shared
 * across the process: getEvent attaches the response and closes the round, resetEvent reopens it
 * unless the daily limit was reached, and setIsTodayMax records the limit and posts the shared
 * event through EventBusUtils.
 */
package tv.fun.orange.event;

import android.util.Log;

import tv.fun.orange.bean.ResponseSendPointBean;
import tv.fun.orange.utils.EventBusUtils;

/**
 * 广告播放结束界面引起的赠送橙豆的网络请求只需要请求一次
 */
public class AdvertOrangePointEventFactory {
    private static boolean hasRequestOrangePoint = false;
    private static boolean isTodayMax = false;
    private static AdvertPlayCompleteEvent advertPlayCompleteEvent = new AdvertPlayCompleteEvent();

    public static boolean isHasRequestOrangePoint() {
        return hasRequestOrangePoint;
    }

    public static boolean isIsTodayMax() {
        return isTodayMax;
    }

    public static void setHasRequestOrangePoint(boolean hasRequestOrangePoint) {
        AdvertOrangePointEventFactory.hasRequestOrangePoint = hasRequestOrangePoint;
    }

    public static void setIsTodayMax(boolean isTodayMax) {
        // Checks the stored flag, not the argument, so only the first call while the flag is unset
        // logs and posts.
        if (!AdvertOrangePointEventFactory.isTodayMax) {
            Log.e("AdvertOrangePoint", "==广告激励橙豆已到今日上限==");
            AdvertOrangePointEventFactory.isTodayMax = isTodayMax;
            advertPlayCompleteEvent.setSendMax(true);
            EventBusUtils.postEvent(advertPlayCompleteEvent);
        }
    }

    public static AdvertPlayCompleteEvent getEvent(ResponseSendPointBean dataBean) {
        Log.d("==PointEventFactory==", "==AdvertOrangePointEventFactory==" + hasRequestOrangePoint);
        AdvertPlayCompleteEvent event = null;
        if (isTodayMax || hasRequestOrangePoint || dataBean == null) {
            return event;
        }

        // The limit response is still returned this once, with isSendMax set, so its receiver
        // learns of the limit.
        if ("623".equals(dataBean.getRetCode())) {//623：今日激励橙豆已达上限
            isTodayMax = true;
            advertPlayCompleteEvent.setSendMax(true);
        }

        hasRequestOrangePoint = true;
        advertPlayCompleteEvent.setDataBean(dataBean);
        event = advertPlayCompleteEvent;
        return event;
    }

    public static void resetEvent() {
        if (!isTodayMax) {
            hasRequestOrangePoint = false;
        }
    }
}
