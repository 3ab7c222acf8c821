/*
 * Static helpers that read the lookback lifetime and the score-display switch from
 * PreferenceStore, with fallbacks. A third helper rounds a timestamp up to the next whole hour in
 * Asia/Shanghai time.
 */
package tv.fun.orange.media.config;

import java.util.Calendar;
import java.util.TimeZone;

import tv.fun.orange.common.data.PreferenceStore;

public class Common {
    /**
     * 48*60*60*1000 = 172,800,000 ms. This product is computed in int arithmetic and still fits
     * below 2,147,483,647. LIVE_TO_LOOKBACK is 300,000 ms.
     */
    public static final long LOOKBACK_LIFECYCLE = 48 * 60 * 60 * 1000;
    public static final long LIVE_TO_LOOKBACK = 5 * 60 * 1000;
    private static final String LOOKBACK_LIFECYCLE_KEY = "lookback_lifecycle";
    private static final String SHOW_SCORE_KEY = "isShowScore";

    /**
     * 获取回看的生命周期
     *
     * @return 小时的时间，单位毫秒值
     */
    public static long getLookbackLifecycle() {
        // The stored value is in hours and is widened to long before the multiplications, so they
        // cannot overflow int. For example, 24 gives 86,400,000 ms. A stored 0 returns 0, and any
        // negative value falls back to the 48-hour constant.
        long lifeMills1 = PreferenceStore.getInstance().getInt(LOOKBACK_LIFECYCLE_KEY, 48);
        if (lifeMills1 >= 0) {
            lifeMills1 *= 60;
            lifeMills1 *= 60;
            lifeMills1 *= 1000;
            return lifeMills1;
        }
        return LOOKBACK_LIFECYCLE;
    }

    /**
     * 获取是否显示比分的开关
     *
     * @return 显示true，不显示false
     */
    public static boolean isShowScore() {
        boolean isShowScore = PreferenceStore.getInstance().getBoolean(SHOW_SCORE_KEY, true);
        return isShowScore;
    }


    /**
     * Rounds a timestamp up to the next whole hour: 10:20:15 becomes 11:00:00.000. A time with
     * zero minutes and seconds is returned unchanged, including its milliseconds, so 10:00:00.500
     * stays as it is.
     */
    public static long getNextHour(long currentTimeMills) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(currentTimeMills);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        if (minute != 0 || second != 0) {
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            currentTimeMills = calendar.getTimeInMillis();
        }
        return currentTimeMills;
    }
}
