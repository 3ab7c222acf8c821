/*
 * Counts viewing minutes with a main-thread Handler once a bound client has started the loop.
 * Through the binder, startLoop (or startTimer) starts a one-minute tick unless today has already
 * timed out. pauseLock and resumeLock skip and restart counting without stopping the tick, and
 * stopLoop ends it. Each counted tick adds one to today's stored minutes, resetting the count when
 * the stored day is not today. Reaching an enabled limit calls lock, which stops the loop, sets
 * the time out flag and opens the unlock screen.
 */
package tv.fun.orange.ui.timeLock;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.fun.orange.common.data.PreferenceStore;

/**
 * Time lock: while a video plays, counts the minutes watched today; once they reach the limit set
 * with the time lock (key_set_looked_time, minutes) it marks the day as timed out and asks for the
 * lock password.
 */
public class TimeLockService extends Service {
    private static final String TAG = "TimeLockService";
    private static final long MINUTE = 60 * 1000L;
    /**
     * Preference key holding the day, as yyyyMMdd, that the stored minute count belongs to.
     */
    private static final String KEY_LOOKED_DAY = "key_looked_day";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimeLockBinder binder = new TimeLockBinder();
    /**
     * looping means a tick is scheduled. paused lets the tick keep running but skips the counting.
     */
    private boolean looping;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick running after the loop was stopped.
            if (!looping) {
                return;
            }
            if (!paused) {
                PreferenceStore store = PreferenceStore.getInstance();
                // Today's count plus this minute. lookedMinutesToday first resets the count if the
                // day changed, so a stored 45 from yesterday becomes 0 and this tick stores 1.
                int looked = lookedMinutesToday() + 1;
                store.putInt(PreferenceStore.KEY_LOOKED_TIME, looked);
                int limit = store.getInt(PreferenceStore.KEY_SET_LOOKED_TIME, 0);
                Log.i(TAG, "looked " + looked + " of " + limit + " minutes");
                // Locks only while the time lock is on with a positive limit. For example, a limit
                // of 30 locks on the tick that stores 30. lock is followed by a return, so the
                // tick is not scheduled again.
                if (store.getBoolean(PreferenceStore.KEY_SET_TIME_LOCK) && limit > 0 && looked >= limit) {
                    lock();
                    return;
                }
            }
            // Also rescheduled while paused, so after resumeLock counting goes on at the next
            // minute without a new start.
            handler.postDelayed(this, MINUTE);
        }
    };

    public class TimeLockBinder extends Binder {
        public void startLoop() {
            // A time out already set today locks at once instead of counting. A time out left from
            // an earlier day is ignored here and cleared by the next counted tick.
            if (PreferenceStore.getInstance().getBoolean(PreferenceStore.KEY_TIME_OUT)
                    && isSameDay()) {
                lock();
                return;
            }
            paused = false;
            // A repeated start while looping only unpauses, so it does not queue extra ticks.
            if (!looping) {
                looping = true;
                // The first minute is counted one minute after the start.
                handler.postDelayed(tick, MINUTE);
            }
        }

        public void stopLoop() {
            looping = false;
            handler.removeCallbacks(tick);
        }

        public void startTimer() {
            startLoop();
        }

        public void stopTimer() {
            stopLoop();
        }

        public void pauseLock() {
            paused = true;
        }

        public void resumeLock() {
            paused = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.stopLoop();
        super.onDestroy();
    }

    private static String today() {
        // Uses the device's default time zone, so the day changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private boolean isSameDay() {
        return today().equals(PreferenceStore.getInstance().getString(KEY_LOOKED_DAY));
    }

    // the count starts again each day, and so does the time out
    private int lookedMinutesToday() {
        PreferenceStore store = PreferenceStore.getInstance();
        if (!isSameDay()) {
            store.putString(KEY_LOOKED_DAY, today());
            store.putInt(PreferenceStore.KEY_LOOKED_TIME, 0);
            store.putBoolean(PreferenceStore.KEY_TIME_OUT, false);
        }
        return store.getInt(PreferenceStore.KEY_LOOKED_TIME, 0);
    }

    private void lock() {
        // The loop is stopped before the flag is set and the screen opens. The screen is started
        // from a service context, which needs NEW_TASK.
        binder.stopLoop();
        PreferenceStore.getInstance().putBoolean(PreferenceStore.KEY_TIME_OUT, true);
        Intent intent = new Intent(this, TimeLockPsdManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TimeLockPsdManagerActivity.INTENT_PSD_TYPE, TimeLockPsdManagerActivity.PSD_TYPE_UNLOCK);
        startActivity(intent);
    }
}
