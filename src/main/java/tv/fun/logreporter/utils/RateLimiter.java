/*
 * Limits an action to maxCount uses per calendar day, keeping the day string and count in the
 * "ratelimit" SharedPreferences. isAllowed only checks, and resets the count when the day changes.
 * The caller must call increment after doing the action.
 */
package tv.fun.logreporter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RateLimiter {

	private Context context;
	private final int maxCount;
	private SharedPreferences prefs;
	private static String prefsName = "ratelimit";
	private static String dateKey = "date";
	private static String countKey = "num";

	public RateLimiter(Context context, int maxCount) {
		super();
		this.context = context;
		this.maxCount = maxCount;
		prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

	}

	public boolean isAllowedNow() {
		return isAllowed(new Date());
	}

	/**
	 * If the saved day equals today, the call is refused once the count reaches maxCount, e.g.
	 * maxCount 3 with count 3 gives false. On a new or unset day, the count resets to 0 and the
	 * call returns true.
	 */
	public boolean isAllowed(Date date) {
		boolean allowed = true;

		String curDate = formatDate(date);
		if (curDate.equals(getSavedDate())) {
			if (getCount() >= maxCount) {
				allowed = false;
			}
		} else {
			resetForDate(curDate);
		}

		return allowed;
	}

	public void increment() {
		prefs.edit().putInt(countKey, getCount() + 1).apply();
	}

	private String formatDate(Date date) {
		// Days are bucketed by yyyy-MM-dd in the device's default time zone. The locale affects
		// only formatting.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String result = sdf.format(date).toString();
		return result;
	}

	private String getSavedDate() {
		return prefs.getString(dateKey, null);
	}

	private int getCount() {
		return prefs.getInt(countKey, 0);
	}

	/**
	 * The date and count are written in two separate asynchronous edits.
	 */
	private void resetForDate(String date) {
		prefs.edit().putString(dateKey, date).apply();
		prefs.edit().putInt(countKey, 0).apply();
	}

}
