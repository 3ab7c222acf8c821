/*
 * Turns a live program's "start_end" time string, given in seconds, into a LiveInfo that holds the
 * start in milliseconds, a state, and display text for the start. The state comes from comparing
 * the current time with the window and the lookback flag. The text is built from the start's date
 * and time in Asia/Shanghai time, compared with today's date.
 */
package tv.fun.orange.media.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.media.config.Common;

public class UpinfoCalculator {
    public static class LiveInfo {
        private long startTime;
        private LiveState state;
        private String text;

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public LiveState getState() {
            return state;
        }

        public void setState(LiveState state) {
            this.state = state;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public enum LiveState {
        UNBEGUN, ONAIR, WAITLOOKBACK, LOOKBACK, END
    }

    /**
     * Returns null for an empty time, a string without "_", unparsable numbers or a non-positive
     * clock.
     */
    public static LiveInfo buildLiveInfo(String time, String lookback) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        int index = time.indexOf("_");
        if (index < 0) {
            return null;
        }
        // The clock from FunDateTimer is preferred, and the device clock is the fallback when that
        // gives zero or less.
        long now = FunDateTimer.getCurrentTimeMillis();
        if (now <= 0) {
            now = System.currentTimeMillis();
        }
        if (now <= 0) {
            return null;
        }
        long begin = 0L;
        long end = 0L;
        LiveInfo info = new LiveInfo();
        try {
            // Seconds become milliseconds, so "100_200" gives begin 100000 and end 200000; only
            // the first "_" splits the string, so a second one makes the end unparsable and the
            // method returns null.
            begin = Long.parseLong(time.substring(0, index)) * 1000L;
            end = Long.parseLong(time.substring(index + 1)) * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        info.setStartTime(begin);
        // A time before begin is UNBEGUN and a time before end is ONAIR; end itself already counts
        // as over.
        if (now < begin) {
            info.setState(LiveState.UNBEGUN);
        } else if (now < end) {
            info.setState(LiveState.ONAIR);
        } else {
            // A non-empty lookback other than "0" makes a finished program LOOKBACK at once.
            // Otherwise the first five minutes after end are WAITLOOKBACK, and after that the
            // state is LOOKBACK only while Common.getNextHour(now) is at most begin plus the
            // lookback lifecycle, else END. Example: with end 200000, now 400000 is still
            // WAITLOOKBACK since the limit is 500000.
            if (TextUtils.isEmpty(lookback)
                    || "0".equals(lookback)) {
                if (now < (end + 5*60*1000)) {
                    info.setState(LiveState.WAITLOOKBACK);
                } else {
                    if (Common.getNextHour(now) <= (begin + Common.getLookbackLifecycle())) {
                        info.setState(LiveState.LOOKBACK);
                    } else {
                        info.setState(LiveState.END);
                    }
                }
            } else {
                info.setState(LiveState.LOOKBACK);
            }
        }

        StringBuilder builder = new StringBuilder();
        // One calendar is reused: it is first set to now to read today's year, month and day, then
        // to begin for the start's fields; months are shifted to 1 to 12.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(now);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);// DAY_OF_MONTH
        int nowMonth = calendar.get(Calendar.MONTH) + 1;// 注意：月份需要加1
        int nowYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(begin);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;// 注意：月份需要加1
        int day = calendar.get(Calendar.DAY_OF_MONTH);// DAY_OF_MONTH
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Minutes are zero-padded to two digits, so 7 becomes "07".
        String minutes = "" + minute;
        if (minute < 10) {
            minutes = "0" + minutes;
        }
        // Three cases are handled: the same day, the next day (same year and month with the day
        // one greater), and any other date, which also puts the month and day in the text. A start
        // on the 1st that follows the last day of the current month counts as the other-date case.
        if (nowYear != year || (month != nowMonth) || (day != nowDay)) {
            if (nowYear == year && (month == nowMonth) && ((day - nowDay) == 1)) {//次日
                if (hour < 10) {
                    builder.append("").append(hour).append(":")
                            .append(minutes);
                } else {
                    builder.append("").append(hour).append(":")
                            .append(minutes);
                }
            } else { //其他月份日期
                if (hour < 10) {
                    builder.append(month).append("").append(day)
                            .append("").append(hour).append(":").append(minutes);
                } else {
                    builder.append(month).append("").append(day)
                            .append("").append(hour).append(":").append(minutes);
                }
            }
        } else { //当天
            if (hour < 10) {
                builder.append("").append(hour).append(":")
                        .append(minutes);
            } else {
                builder.append("").append(hour).append(":")
                        .append(minutes);
            }
        }
        info.setText(builder.toString());
        return info;
    }
}
