/*
 * Fetches ad pull URLs and polls ad status through GrowthRequests, turning a successful poll into
 * an EventAdStatus on the default EventBus. startPolling schedules a PollingTask on the
 * application's main handler after the task's interval. Each run re-posts itself and then sends
 * one status request. A success removes the task's pending runs and posts the event, while a
 * failure does nothing, so polling repeats at the interval until some poll succeeds or stopPolling
 * is called.
 */
package tv.fun.orange.growth.ad;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.growth.event.EventAdStatus;
import tv.fun.orange.growth.requests.GrowthRequests;
import tv.fun.orange.growth.requests.response.ResAdPollingStatus;
import tv.fun.orange.growth.requests.response.ResAdPullUrl;

public class AdManager {

    /**
     * Position keys. The constructor also uses them as polling-task keys, so an adId equal to one
     * of them reuses that preset task.
     */
    public static final String AD_ENERGY = "1001";
    public static final String AD_BOX = "1002";
    public static final String AD_LUCKY = "1003";

    public static final String WX_SMALL_PROGRAM_DEFAULT_HOST = "https://wx-tv.example/rewardedad?";

    /**
     * Polling tasks keyed by adId. Entries are only ever added, so stopPolling and startPolling
     * keep finding the same Runnable to cancel or reschedule.
     */
    private Map<String, PollingTask> tasks = new HashMap<>();

    /**
     * Pre-registers one task per position with an empty source and a 10,000 ms interval;
     * startPolling overwrites source and interval before it posts one.
     */
    public AdManager() {
        tasks.put(AD_ENERGY, new PollingTask("", AD_ENERGY, 10000));
        tasks.put(AD_BOX, new PollingTask("", AD_BOX, 10000));
        tasks.put(AD_LUCKY, new PollingTask("", AD_LUCKY, 10000));
    }

    /**
     * Casts the raw reply to ResAdPullUrl and hands its data to the callback through
     * notifySuccess.
     */
    public void fetchAdUrl(String position, OnComCallback<ResAdPullUrl.AdData> callback) {
        GrowthRequests.requestAdPullUrl(position, new BaseResListener(callback) {
            @Override
            protected void onPreResult(Object resp) {
                handleResponse((ResAdPullUrl) resp);
            }

            protected void handleResponse(ResAdPullUrl resp) {
                notifySuccess(resp.getData());
            }
        });
    }

    /**
     * The reply content is not inspected: any response that reaches onPreResult is reported to the
     * callback as success with null.
     */
    public void pollAdStatus(final String source, final String adId, OnComCallback<Void> callback) {
        GrowthRequests.requestAdPollingStatus(source, adId, new BaseResListener(callback) {
            @Override
            protected void onPreResult(Object resp) {
                handleResponse((ResAdPollingStatus) resp);
            }

            protected void handleResponse(ResAdPollingStatus resp) {
                notifySuccess(null);
            }
        });
    }

    /**
     * Ends the polling chain for adId on the first successful reply and announces it as a finished
     * ad status.
     */
    private void pollUntilDone(final String source, final String adId) {
        pollAdStatus(source, adId, new OnComCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                stopPolling(adId);
                EventBus.getDefault().post(new EventAdStatus(adId, true));
            }

            // A failed poll does nothing, so the run that was already re-posted polls again after
            // the interval.
            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    public void startPolling(String source, String adId, long interval) {
        PollingTask task = tasks.get(adId);
        if (task == null) {
            task = new PollingTask(source, adId, interval);
            tasks.put(adId, task);
        } else {
            // Removing pending runs first keeps one scheduled copy, so repeated calls restart the
            // delay instead of doubling the poll rate.
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(task);
            task.setSource(source);
            task.setAdId(adId);
            task.setInterval(interval);
        }
        // With interval 10000 the first request goes out 10 s after this call, not at once.
        GlobalApplication.getInstance().getMainHandler().postDelayed(task, task.getInterval());
    }

    /**
     * An unknown adId is ignored. The task stays in the map, so a later startPolling reuses it.
     */
    public void stopPolling(String adId) {
        PollingTask task = tasks.get(adId);
        if (task != null) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(task);
        }
    }

    /**
     * Inner class so run can reach the outer pollUntilDone. It is the Runnable identity that the
     * handler posts and removes.
     */
    public class PollingTask implements Runnable {

        private String source;
        private String adId;
        private long interval = 1000 * 10;

        public PollingTask(String source, String adId, long interval) {
            this.source = source;
            this.adId = adId;
            this.interval = interval;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public long getInterval() {
            return interval;
        }

        @Override
        public void run() {
            // Re-posting before the request means a stopPolling triggered by the reply finds and
            // removes this pending run.
            GlobalApplication.getInstance().getMainHandler().postDelayed(this, interval);
            pollUntilDone(source, adId);
        }
    }
}
