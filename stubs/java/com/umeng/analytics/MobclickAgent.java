// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), which is not
// served here: events are only logged, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d("MobclickAgent", "onEvent " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        Log.d("MobclickAgent", "onEventValue " + eventId + " " + map + " " + du);
    }
}
