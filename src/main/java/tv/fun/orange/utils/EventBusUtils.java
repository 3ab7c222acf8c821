/*
 * Posts non-null events to the default greenrobot EventBus and logs whether each one was null.
 */
package tv.fun.orange.utils;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {
	public static <T> void postEvent(T event){
		Log.e("==EventBusUtils==","==Event 是否为空："+(event == null));
		if(event != null){
			EventBus.getDefault().post(event);
		}
	}
}
