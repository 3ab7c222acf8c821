/*
 * Turns one ad item's exposure into an analytics event by building a parameter map and passing it
 * to UtAnalytics.sendDefaultUtData, which queues the event for a background thread. Both methods
 * do nothing when adValue is null. They add is_live=1 only when the shared AdModel reports play
 * mode 1.
 */
package com.zalmefen.ad.util.analytics;

import com.zalmefen.ad.model.AdModel;
import com.zalmefen.ad.pojo.AdValue;

import java.util.HashMap;
import java.util.Map;

public class ExposureReporter {

    /**
     * 上报广告素材的曝光状态
     * @param adValue
     * @param exposure_type
     */
    public static void reportAdValue(AdValue adValue, String exposure_type, String reporter, String reqid){
        if (adValue != null) {
            Map<String, String> args = new HashMap<String, String>(16);
            args.put("reqid", reqid);
            // exposure
            args.put("ad_type", adValue.POSITION);
            args.put("exposure_type", exposure_type);
            args.put("ad_index", String.valueOf(adValue.INDEX));
            if (1 == AdModel.getInstance().getPlayMode()) {
                args.put("is_live", "1");
            }
            // The event is labelled xad_val; the reporter string and the item's IE fill the other
            // two slots.
            UtAnalytics.getInstance().sendDefaultUtData("xad_val", reporter, adValue.IE, args);
        }

    }

    /**
     * 上报广告曝光，eventId 作为事件参数一并上报
     * @param adValue
     * @param exposure_type
     * @param eventId
     */
    public static void reportAdExposure(AdValue adValue, String url, String exposure_type, int eventId, String boundId, String reqid) {

        if (adValue != null) {
            Map<String, String> args = new HashMap<String, String>(16);
            args.put("session_id", boundId);
            // exposure
            args.put("ad_type", adValue.POSITION);
            args.put("exposure_type", exposure_type);
            args.put("ad_index", String.valueOf(adValue.INDEX));
            args.put("reqid", reqid);
            args.put("exposure_url", url);
            args.put("al", String.valueOf(adValue.AL));
            if (1 == AdModel.getInstance().getPlayMode()) {
                args.put("is_live", "1");
            }

            // Here the event id, as a string, fills the slot that reportAdValue gives to the
            // reporter, and the label is adv_val.
            UtAnalytics.getInstance().sendDefaultUtData("adv_val", String.valueOf(eventId), adValue.IE, args);
        }



    }

}
