/*
 * Writes info-level log lines through android.util.Log, gated by a static flag that is set to true
 * when the class loads.
 */
package tv.fun.logreporter.utils;

import android.util.Log;

public class DebugLog {

	private static boolean enabled;

	static {
		enabled = true;
	}

	public static void logInfo(String tag, String content) {
		if (enabled) {
			Log.i(tag, content);
		}
	}
}
