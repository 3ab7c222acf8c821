/*
 * Keeps a corrected wall-clock time and pushes it to observers on timers. start() fetches a
 * timestamp from a server, and setCurrentTimeMillis stores it together with
 * SystemClock.elapsedRealtime(). getCurrentTimeMillis adds the time elapsed since then, and it
 * uses the device clock before any sync. RefreshTask instances, one per period in
 * mRefreshObservables, repost themselves on the application's work handler and call
 * refreshDateTime(period), which notifies each live RefreshObserver whose timeId equals that
 * period. A single TimeObserver separately receives a formatted clock string on each minute tick
 * and after each sync.
 */
package tv.fun.orange.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.LongSparseArray;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import tv.fun.com.funnet.util.StreamUtil;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.GlobalConfig;
import tv.fun.orange.common.R;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;

/**
 * Single-constant enum, so the constructor runs when the enum class is first initialized. Calling
 * a static method such as getCurrentTimeMillis also triggers that, so such a call schedules the
 * tasks and registers the receiver too.
 */
public enum FunDateTimer{
    INSTANCE;

    private static final String TAG = "FunDateTimer";

    /**
     * Fixed to the 10-second period. The constructor always creates a task for that period, so
     * registering one of these is enough to get callbacks.
     */
    public static abstract class TenSecondRefreshObserver extends RefreshObserver {
        public TenSecondRefreshObserver() {
            super(TIME_10_SECOND);
        }
    }

    public static abstract class RefreshObserver {
        /**
         * Despite its name, this holds a period in milliseconds. It must equal a key in
         * mRefreshObservables exactly, or onRefresh is never called.
         */
        private long timeId;

        public RefreshObserver(long interval) {
            this.timeId = interval;
        }

        public long getTimeId() {
            return timeId;
        }

        /**
         * Called on the work handler's thread while the FunDateTimer instance lock is held. It
         * receives the period and the corrected current time.
         */
        public abstract void onRefresh(long timeId, long currentTimeMillis);
    }

    public interface LoadServerTimeObserver {
        void onLoadSuccess(long currentTimeMillis);
    }

    public interface TimeObserver {
        void onTimeRefresh(String dateTime);
    }

    public static final String DEFAULT_TIME_ZONE = "Asia/Shanghai";

    // the text is show date time format.
    public static final String DATE_TIME_FORMAT = "yyyy/MM/dd k:mm";

    public static final String DATE_TIME_HMS_FORMAT = "HH:mm:ss";

    private static final String WHITE_SPACE = " ";

    private static final long TIME_10_SECOND = 10 * 1000;
    private static final long TIME_15_SECOND = 15 * 1000;
    private static final long TIME_10_MINUTE = 10 * 60 * 1000;
    private static final long TIME_20_MINUTE = 20 * 60 * 1000;
    private static final long TIME_30_MINUTE = 30 * 60 * 1000;

    /**
     * Fixed to the Asia/Shanghai zone and shared by refreshDateTime and getCurrentTimeHms.
     */
    private Calendar mCalendar = null;
    private Context mContext = null;
    /**
     * Only one tick observer exists at a time. It is held weakly, so registering it does not keep
     * it reachable, and a collected observer simply stops receiving updates.
     */
    private WeakReference<TimeObserver> mTickRefreshObserver;
    private WeakReference<LoadServerTimeObserver> mLoadObserver;
    /**
     * Entries whose referent has been collected stay in the list and are skipped during
     * notification.
     */
    private List<WeakReference<RefreshObserver>> mRefreshObservers = new ArrayList<>();
    /**
     * Maps a period in milliseconds to its repeating task, with at most one task per period.
     */
    private LongSparseArray<RefreshTask> mRefreshObservables = new LongSparseArray<>();

    /**
     * The server time at the last sync and the elapsedRealtime at that moment. Both are zero until
     * the first sync, and then getCurrentTimeMillis uses the device clock.
     */
    private static volatile long mRemoteTimeMills = 0;
    private static volatile long mElapsedTimeMills = 0;

    private static SimpleDateFormat format;

    /**
     * Each task first runs one full period after it is scheduled, not immediately.
     */
    FunDateTimer() {
        mContext = GlobalApplication.getApplication();
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone(DEFAULT_TIME_ZONE));
        // schedule the periodic refresh tasks.
        mRefreshObservables.put(TIME_10_SECOND, new RefreshTask(TIME_10_SECOND));
        mRefreshObservables.put(TIME_15_SECOND, new RefreshTask(TIME_15_SECOND));
        mRefreshObservables.put(TIME_10_MINUTE, new RefreshTask(TIME_10_MINUTE));
        mRefreshObservables.put(TIME_20_MINUTE, new RefreshTask(TIME_20_MINUTE));
        mRefreshObservables.put(TIME_30_MINUTE, new RefreshTask(TIME_30_MINUTE));

        for (int i = 0; i < mRefreshObservables.size(); i++) {
            mRefreshObservables.valueAt(i).schedule();
        }

        registerReceiver();
    }

    private void registerReceiver(){
        // Builds whose buildType is "jsyx_orange" get no minute tick. Their TimeObserver updates
        // only on a sync or on a direct call to refreshDateTime().
        if(!"jsyx_orange".equals(GlobalConfig.buildType)){
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            mContext.registerReceiver(mIntentReceiver, filter);
        }
    }

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            refreshDateTime();
        }
    };

    public void setLoadServerTimeObserver(LoadServerTimeObserver observer) {
        if (observer == null) {
            mLoadObserver = null;
        } else {
            mLoadObserver = new WeakReference<>(observer);
        }
    }

    public void setTickRefreshObserver(TimeObserver observer) {
        synchronized (FunDateTimer.class) {
            if (observer == null) {
                mTickRefreshObserver = null;
            } else {
                mTickRefreshObserver = new WeakReference<TimeObserver>(observer);
            }
        }
    }

    /**
     * Non-positive ids and ids already present are ignored, so a second call with the same period
     * does not double the callbacks. stop() cancels tasks but leaves them in the map, so calling
     * this afterwards with one of those periods does not restart it.
     */
    public synchronized void addRefreshObservables(long timeId) {
        if (timeId > 0) {
            if (mRefreshObservables.get(timeId) == null) {
                RefreshTask task = new RefreshTask(timeId);
                mRefreshObservables.put(timeId, task);
                task.schedule();
            }
        }
    }

    /**
     * Cancels the pending run and drops the task. Observers with that timeId stay registered but
     * receive nothing more.
     */
    public synchronized void removeRefreshObservables(long timeId) {
        if (timeId > 0) {
            RefreshTask task = mRefreshObservables.get(timeId);
            if (task != null) {
                task.cancel();
                mRefreshObservables.remove(timeId);
            }
        }
    }

    /**
     * Duplicates are detected by identity and skipped. The same observer passed twice in one call
     * is added once, because the second check sees the first entry.
     */
    public synchronized void registerTimeRefreshObserver(RefreshObserver... observers) {
        for (RefreshObserver ref : observers) {
            boolean isExists = false;
            for (WeakReference<RefreshObserver> o : mRefreshObservers) {
                if (o.get() != null && o.get() == ref) {
                    isExists = true;
                    break;
                }
            }

            if (!isExists) {
                mRefreshObservers.add(new WeakReference<>(ref));
            }
        }
    }

    /**
     * Removes at most one live matching entry per observer.
     */
    public synchronized void unregisterTimeRefreshObserver(RefreshObserver... observers) {
        for (RefreshObserver ref : observers) {
            for (WeakReference<RefreshObserver> o : mRefreshObservers) {
                if (o.get() != null && o.get() == ref) {
                    // The break right after remove ends the loop, so the iterator is never
                    // advanced over the changed list.
                    mRefreshObservers.remove(o);
                    break;
                }
            }
        }
    }

    /**
     * Uses the same instance lock as register and unregister, so the list cannot change while
     * observers are being notified.
     */
    private synchronized void refreshDateTime(long timeId) {
        long timeMills = getCurrentTimeMillis();
        if (timeMills > 0) {
            for (WeakReference<RefreshObserver> o : mRefreshObservers) {
                RefreshObserver observer = o.get();
                // For example, an observer built with 10 000 fires only from the 10-second task
                // and never from the 20-minute one.
                if (observer != null && observer.getTimeId() == timeId) {
                    observer.onRefresh(timeId, timeMills);
                }
            }
        }
    }

    /**
     * Without this call no server sync happens, and getCurrentTimeMillis stays on the device
     * clock.
     */
    public void start() {
        Log.d(TAG, "start");
        getRemoteTimeStamp();
    }

    private void getRemoteTimeStamp() {
        Log.d(TAG, "getRemoteTimeStamp");
        // If an earlier sync exists, the tick observer is refreshed at once with the extrapolated
        // time before the new request goes out.
        if (mRemoteTimeMills > 0 && mElapsedTimeMills > 0) {
            refreshDateTime();  // just updated it.
        }

        // The current device time is filled into the URL template.
        String remoteTimestampUrl = String.format(UrlBuilder.getTimestampUrl(), System.currentTimeMillis());
        new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {}
            @Override
            public void OnLoadEnd(StateCode code) {}

            @Override
            public void OnLoadError(String id) {
            }
            @Override
            public boolean OnLoadResult(String id, String result) {
                JSONObject retJson = null;
                try {
                     retJson = JSONObject.parseObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A parse failure gives an empty string, which falls through to the device-clock
                // branch below.
                String timeMills = retJson != null ? retJson.getString("time") : "";
                if(!StreamUtil.isEmptyOrNull(timeMills)){
                    try {
                        // A 10-digit value V becomes V*1000, and a 13-digit value is used as it
                        // is. Non-numeric text throws NumberFormatException, which is caught, so
                        // the previous sync stays and the load observer is not told.
                        long millisecond = Long.valueOf(timeMills);
                        // a 10-digit value is in seconds
                        if(timeMills.length() == 10){
                            millisecond = millisecond * 1000;
                        }

                        // The load observer hears only about a positive server time, never about
                        // the fallback below.
                        if(millisecond > 0){
                            setCurrentTimeMillis(millisecond);

                            if (mLoadObserver != null && mLoadObserver.get() != null) {
                                mLoadObserver.get().onLoadSuccess(millisecond);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Stores the device clock as the sync point, and this also refreshes the tick
                    // observer.
                    setCurrentTimeMillis(System.currentTimeMillis());
                }
                return true;
            }
        },
        remoteTimestampUrl);
    }

    /**
     * Sets the value and its elapsedRealtime under the class lock, so a reader never sees one
     * updated without the other. It then pushes the new clock to the tick observer. A non-positive
     * value leaves the sync treated as absent.
     */
    public void setCurrentTimeMillis(long millisecond){
        synchronized (FunDateTimer.class) {
            mRemoteTimeMills = Long.valueOf(millisecond);
            mElapsedTimeMills = SystemClock.elapsedRealtime();
        }

        refreshDateTime(); // just updated it.
    }

    public static long getCurrentTimeMillis()
    {
        synchronized (FunDateTimer.class) {
            if (mRemoteTimeMills > 0 && mElapsedTimeMills > 0) {
                // For example, synced to 1 000 000 at elapsed 5 000, a call at elapsed 65 000
                // returns 60 000 + 1 000 000 = 1 060 000. Changes to the device clock after the
                // sync do not affect it.
                return SystemClock.elapsedRealtime() - mElapsedTimeMills + mRemoteTimeMills;
            }
            return System.currentTimeMillis();
        }
    }

    /**
     * Runs on each minute tick, on each sync and from getRemoteTimeStamp. It does nothing without
     * a live tick observer.
     */
    public void refreshDateTime() {
        if (mTickRefreshObserver != null && mTickRefreshObserver.get() != null) {
            long timeMills = getCurrentTimeMillis();
            if (timeMills > 0) {
                mCalendar.setTimeInMillis(timeMills);
                CharSequence dateTime = DateFormat.format(DATE_TIME_FORMAT, mCalendar);
                if (dateTime != null) {
                    try {
                        // The "k" hour is 1 to 24 and unpadded. Text of the form date plus "9:05"
                        // splits into two parts, and only "9:05" is passed on. Three parts join
                        // the second and third, and any other count gives an empty result and no
                        // callback.
                        String[] dates = dateTime.toString().split(WHITE_SPACE);
                        if (dates != null) {
                            String result = "";
                            if (dates.length == 2) {
                                result = dates[1];
                            } else if (dates.length == 3){
                                result = dates[1] + WHITE_SPACE + dates[2];
                            }

                            // Checked again under the class lock because setTickRefreshObserver
                            // may have cleared or replaced the observer since the first check.
                            synchronized (FunDateTimer.class) {
                                if (mTickRefreshObserver != null && mTickRefreshObserver.get() != null) {
                                    if (!StreamUtil.isEmptyOrNull(result)) {
                                        mTickRefreshObserver.get().onTimeRefresh(result);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * unregisterReceiver throws when the receiver was never registered, as in "jsyx_orange"
     * builds, and that is caught here. The tasks are cancelled but stay in mRefreshObservables.
     * The load observer and the sync time are kept.
     */
    public void stop() {
        try {
            mContext.unregisterReceiver(mIntentReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTickRefreshObserver = null;
        for (int i = 0; i < mRefreshObservables.size(); i++) {
            mRefreshObservables.valueAt(i).cancel();
        }

        mRefreshObservers.clear();
    }

    /**
     * get current day year.
     */
    public static String getCurrentDayYear() {
        // Uses the device's default time zone, unlike mCalendar, but the corrected time.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(FunDateTimer.getCurrentTimeMillis());
        int year = date.get(Calendar.YEAR);
        int day = date.get(Calendar.DAY_OF_YEAR);
        // The parts are joined without padding: day 5 gives the year followed by "5", and day 45
        // gives the year followed by "45". The result is compared only by equality in isNewDay.
        return String.valueOf(year) + String.valueOf(day);
    }

    /**
     * Returns true when the given day is empty or differs from the current day.
     */
    public static boolean isNewDay(String currentDay) {
        Log.d("FunDateTimer", "==isNewDay==" + getCurrentDayYear());
        // An empty stored key counts as a new day, so the first check always returns true.
        return TextUtils.isEmpty(currentDay) || !(getCurrentDayYear().equals(currentDay));
    }

    /**
     * One formatter is shared and created lazily. It uses the device's default locale and zone.
     */
    public static String getDataFromTimestamp(long timestamp) {
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd");
        }
        return format.format(new Date(timestamp));
    }
    /**
     * 根据时间戳计算，”几天前“
     *
     * @param timestamp 时间戳
     * @return 几天前
     */
    public static String getTimesBefore(long timestamp){
        // Takes a timestamp in seconds; zero or a negative value gives an empty string.
        if(timestamp <= 0)
            return "";

        long currentTime = FunDateTimer.getCurrentTimeMillis() / 1000;
        long time_diff = currentTime - timestamp;

        // Counts whole 24-hour spans, not calendar days. A timestamp 90 000 s old gives 1 and the
        // yesterday text. One 23 hours old gives 0 and the today text, even across midnight. A
        // timestamp less than a day in the future also gives 0.
        final int dayLeft = (int)(time_diff / (3600 * 24));

        if(dayLeft == 0)
            return GlobalApplication.getApplication().getResources().getString(R.string.today_text);
        if(dayLeft == 1)
            return GlobalApplication.getApplication().getResources().getString(R.string.yesterday_text);

        // Two or more days back, or more than a day ahead, the label is the "yyyy-MM-dd" date,
        // after converting seconds to milliseconds.
        String timeDetail =  getDataFromTimestamp(1000 * timestamp);
        return timeDetail;
    }

    /**
     * 根据时间戳计算，”几天前“
     *
     * @param timestamp 时间戳
     * @return 几天前
     */
    public static String getTimesBefore(String timestamp) {
        // Null or non-numeric input throws inside parseLong, which is caught, and the method
        // returns an empty string.
        String diffTime = "";
        try {
            long timestampTmp = Long.parseLong(timestamp);
            diffTime = getTimesBefore(timestampTmp);
        }catch (Exception e){
            e.printStackTrace();
        }

        return diffTime;

    }

    /**
     * A non-static inner class, so run() reaches this instance's refreshDateTime(long).
     */
    private class RefreshTask implements Runnable{
        private long period;
        public RefreshTask(long timePeriod) {
            period = timePeriod;
        }

        public void schedule() {
            if (GlobalApplication.getApplication() != null) {
                // When no application exists, the post is skipped and the task stops repeating.
                GlobalApplication.getInstance().getWorkHandler().postDelayed(this, period);
            }
        }

        public void cancel() {
            if (GlobalApplication.getApplication() != null) {
                GlobalApplication.getInstance().getWorkHandler().removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            // Notifies first and then reposts, so each period is counted from the end of the
            // previous notification and the time spent notifying adds up over runs.
            refreshDateTime(period);
            schedule();
        }
    }

    /**
     * Formats as HH:mm:ss in the Asia/Shanghai zone through mCalendar. It returns an empty string
     * only if the corrected time is not positive.
     */
    public CharSequence getCurrentTimeHms() {
        CharSequence time = "";

        long timeMills = getCurrentTimeMillis();
        if (timeMills > 0) {
            mCalendar.setTimeInMillis(timeMills);
            time = DateFormat.format(DATE_TIME_HMS_FORMAT, mCalendar);
        }

        return time;
    }

    /**
     * Reads the device clock and default zone, not the corrected time used by getCurrentDayYear.
     */
    public int getDayOfThisYear() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_YEAR);
    }
}
