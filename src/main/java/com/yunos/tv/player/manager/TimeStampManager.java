/*
 * Supplies a wall-clock time that never falls behind the last known server time.
 * fetchServerTimeStamp queries the server on a worker thread and stores a positive result in
 * memory and in preferences. On completion it schedules itself again one hour later on OTTPlayer's
 * handler. getCurrentTimeStamp returns the larger of the device clock and the cached server time,
 * loading the cache from preferences when it is empty.
 */
package com.yunos.tv.player.manager;

import android.os.AsyncTask;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.PlayerPreferences;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.MtopDao;
import com.yunos.tv.player.top.TopDAO;

public class TimeStampManager {

    private static com.yunos.tv.common.common.WorkAsyncTask serverTimeTask;
    /**
     * Zero or less means unknown; written on the worker thread and read by getCurrentTimeStamp.
     */
    private static long cachedServerTimeStamp = 0;

    public static long getCurrentTimeStamp() {
        long currentTimeStamp = System.currentTimeMillis();
        if (cachedServerTimeStamp <= 0) {
            cachedServerTimeStamp = PlayerPreferences.getTimeStamp(OTTPlayer.getAppContext());

            if (cachedServerTimeStamp <= 0) {
                // With nothing stored, the current device time is saved to preferences, while the
                // in-memory cache stays unset for this call.
                PlayerPreferences.setTimeStamp(OTTPlayer.getAppContext(), currentTimeStamp);
            }
        }

        // Example: a device clock of 1000 with 5000 cached returns 5000, and a device clock of
        // 6000 returns 6000.
        if (currentTimeStamp < cachedServerTimeStamp) {
            return cachedServerTimeStamp;
        } else {
            return currentTimeStamp;
        }
    }

    /**
     * Repeats the server fetch; posted one hour after each completed fetch.
     */
    private static Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {

            fetchServerTimeStamp();
        }
    };

    public static void fetchServerTimeStamp()  {

        SLog.d("TimeStampManager", "getServerTimeStamp start");
        serverTimeTask =  new com.yunos.tv.common.common.WorkAsyncTask(OTTPlayer.getAppContext()) {

            @Override
            public Object doProgress() throws Exception {

                long time;
                // Third-party hosts use TopDAO and others use MtopDao; a non-positive result
                // leaves both the cache and the preferences untouched.
                if (OTTPlayer.isThirdParty) {
                    time = TopDAO.getServerTime();
                } else {
                    time = MtopDao.now();
                }

                SLog.d("WorkAsyncTask", "getServerTimeStamp time=" + time);
                if (time > 0) {
                    cachedServerTimeStamp = time;
                    PlayerPreferences.setTimeStamp(OTTPlayer.getAppContext(), cachedServerTimeStamp);
                }
                return time;
            }

            @Override
            public void onCancel(boolean connected) {
                super.onCancel(connected);

            }

            @Override
            public void onPre() throws Exception {
                super.onPre();
            }

            public void onPost(boolean result, Long param) throws Exception {
                super.onPost(result, param);

                // 每小时重新同步一次服务器时间
                if (OTTPlayer.getHandler() != null) {
                    // Removing any pending callback before posting keeps at most one refresh
                    // queued; with no handler, the hourly refresh is not scheduled.
                    OTTPlayer.getHandler().removeCallbacks(refreshRunnable);
                    OTTPlayer.getHandler().postDelayed(refreshRunnable, 3600000L);
                }

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);

            }

            @Override
            public void onPost(boolean bIsCanceled, Object param)
                    throws Exception {
                // Casts the task result to Long so that the typed overload above runs.
                onPost(bIsCanceled, (Long) param);
            }

        };
        serverTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }



}
