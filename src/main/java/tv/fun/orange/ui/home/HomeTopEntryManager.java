/*
 * Runs the home screen's top bar from one shared instance: bindViews finds the search,
 * followed-anchor and child-lock entries, the rotating message switcher and the clock, routes
 * their clicks to onClick, and registers with EventBus. The EventBus handlers run on the main
 * thread and mostly call refreshMsg on the TopMessageManager. Registration happens in bindViews
 * after that manager is created, so handlers see it already set. The clock is repainted on each
 * system minute tick and again whenever FunDateTimer reports a server time. The anchor-update list
 * stored through setAnchorUpdateList is forwarded to the follow screen when its entry is clicked.
 */
package tv.fun.orange.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.ActionResultBean;
import tv.fun.orange.bean.AnchorUpdateObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.event.AnchorUpdateEvent;
import tv.fun.orange.event.HomeActionDataEvent;
import tv.fun.orange.event.HomeTopAdvertEvent;
import tv.fun.orange.event.MessageReadEvent;
import tv.fun.orange.event.MessageUpdateEvent;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.follow.FollowAnchorActivity;
import tv.fun.orange.ui.search.NewSearchActivity;
import tv.fun.orange.ui.timeLock.TimeLockPsdManagerActivity;

/**
 * 管理首页TopLayout上的入口
 */
public class HomeTopEntryManager implements View.OnClickListener, FunDateTimer.LoadServerTimeObserver {

    /**
     * The views are null until bindViews runs, which is why hideSubscribeUpdateTag, showChildLock
     * and hideChildLock check for null first.
     */
    private View searchEntry;
    private View subscribeEntry;
    private View childLockEntry;
    private View subscribeUpdateTag;
    private View subscribeText;

    /**
     * Built in bindViews from the message switcher; most event handlers below call its refreshMsg.
     */
    private TopMessageManager topMessageManager = null;
    private ViewSwitcher topMessageSwitcher;
    /**
     * Sent to FollowAnchorActivity in onClick, but only when it holds at least one entry.
     */
    private ArrayList<AnchorUpdateObject.Data> anchorUpdateList;

    private TextView systemTimeView;
    private boolean attached;

    private HomeTopEntryManager() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily, and the
     * JVM's class initialisation makes that creation thread-safe.
     */
    public static HomeTopEntryManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setAnchorUpdateList(ArrayList<AnchorUpdateObject.Data> anchorUpdateList) {
        this.anchorUpdateList = anchorUpdateList;
    }

    /**
     * Must run before the show/hide and click methods do anything visible, because it is what
     * fills the view fields.
     */
    public void bindViews(ViewGroup topBar) {
        attached = true;
        if ("partnerone_orange".equals("partnerstore") || "partnertwo_orange".equals("partnerstore")) {
            topBar.findViewById(R.id.bestvlogo).setVisibility(View.GONE);
        }
        searchEntry = topBar.findViewById(R.id.search_entry);
        searchEntry.setOnClickListener(this);
        childLockEntry = topBar.findViewById(R.id.top_child_lock);
        childLockEntry.setOnClickListener(this);
        subscribeEntry = topBar.findViewById(R.id.subscribe_entry);
        subscribeEntry.setOnClickListener(this);
        subscribeUpdateTag = topBar.findViewById(R.id.subscribe_update_tag);
        subscribeText = topBar.findViewById(R.id.subscribe_text);
        topMessageSwitcher = (ViewSwitcher) topBar
                .findViewById(R.id.top_message_switcher);
        topMessageManager = TopMessageManager.init(topMessageSwitcher);
        // Registered once the message manager exists: a sticky advert event is delivered during
        // registration and refreshes it.
        synchronized (this) {
            // The isRegistered check and register run under the same lock so that repeated
            // bindViews calls register only once; registering the same subscriber twice makes
            // EventBus throw.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(HomeTopEntryManager.this);
            }
        }

        handleFloatingEntries("topFloating", null);
        handleFloatingEntries("rightTopFloating", null);

        systemTimeView = (TextView) topBar.findViewById(R.id.system_time);
        // The observer makes onLoadSuccess repaint the clock once the server time arrives.
        FunDateTimer.INSTANCE.start();
        FunDateTimer.INSTANCE.setLoadServerTimeObserver(this);
        if (!"partnerthree_orange".equals("partnerstore")) {
            // ACTION_TIME_TICK is broadcast once a minute and only reaches receivers registered in
            // code, so it is registered here on the application context.
            IntentFilter timeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            GlobalApplication.getApplication().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Minute ticks use the device clock (false); only the first paint below and
                    // onLoadSuccess use FunDateTimer's time.
                    if (intent.getAction().equalsIgnoreCase(Intent.ACTION_TIME_TICK)) {
                        refreshTime(false);
                    }
                }
            }, timeTickFilter);
            // Paints the clock at once instead of waiting up to a minute for the first tick.
            refreshTime(true);
        } else {
            systemTimeView.setVisibility(View.GONE);
        }
    }

    public void hideSubscribeUpdateTag() {
        if (subscribeUpdateTag != null)
            subscribeUpdateTag.setVisibility(View.GONE);
    }

    @Override
    public void onLoadSuccess(long serverTime) {
        refreshTime(true);
    }

    /**
     * With true, the time comes from FunDateTimer.getCurrentTimeMillis(); with false, the Calendar
     * keeps the device's current time. getHours is 0–23, so the text is 24-hour, for example 9:05
     * pm gives "21:05".
     */
    private void refreshTime(boolean getSystemMills) {
        Calendar calendar = Calendar.getInstance();
        if (getSystemMills) {
            calendar.setTimeInMillis(FunDateTimer.getCurrentTimeMillis());
        }
        Date date = calendar.getTime();
        int hour = date.getHours();
        int minute = date.getMinutes();
        String hourStr = formatTwoDigits(hour);
        String minuteStr = formatTwoDigits(minute);
        String timeStr = hourStr + ":" + minuteStr;
        systemTimeView.setText(timeStr);
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07", and 12 stays "12".
     */
    private String formatTwoDigits(int timeValue) {
        if (timeValue < 10) {
            return "0" + timeValue;
        }
        return String.valueOf(timeValue);
    }

    @Override
    public void onClick(View view) {
        // Each branch starts its activity from the application context, which is not an Activity,
        // so each intent needs FLAG_ACTIVITY_NEW_TASK.
        switch (view.getId()) {
            case R.id.search_entry:
                Intent intent = new Intent(GlobalApplication.getApplication(), NewSearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalApplication.getApplication().startActivity(intent);
                ReportUtil.reportClickWithResource(null, R.string.search,
                        "7", null, null, null);
                break;
            case R.id.subscribe_entry:
                Intent mIntent = new Intent(GlobalApplication.getApplication(), FollowAnchorActivity.class);
                // With an empty or null list, neither "noData" nor "list" is put, so the follow
                // screen gets only tab_index.
                if (anchorUpdateList != null && anchorUpdateList.size() > 0) {
                    mIntent.putExtra("noData", false);
                    mIntent.putParcelableArrayListExtra("list", anchorUpdateList);
                }
                // Always opens the follow screen on tab index 2.
                mIntent.putExtra("tab_index", 2);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalApplication.getApplication().startActivity(mIntent);
                // Opening the follow screen clears the update dot; onAnchorHasUpdate is what sets
                // it again.
                subscribeUpdateTag.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subscribeText.getLayoutParams();
                subscribeText.setLayoutParams(layoutParams);
                ReportUtil.reportClickWithResource(null, R.string.anchor_favorite, "63", null, null, null);
                break;
            case R.id.top_child_lock:
                Intent psdCreateIntent = new Intent(GlobalApplication.getApplication(), TimeLockPsdManagerActivity.class);
                psdCreateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The password type depends only on whether a time-lock password is stored: an
                // empty or missing "key_time_lock_psd" sends 5, otherwise 7.
                if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("key_time_lock_psd"))) {
                    psdCreateIntent.putExtra("intent_psd_type", 5);
                } else {
                    psdCreateIntent.putExtra("intent_psd_type", 7);
                }
                GlobalApplication.getApplication().startActivity(psdCreateIntent);
                break;
            default:
                // Do nothing
                break;
        }
    }

    /**
     * This overload and the HomeTopAdvertEvent one share a name; EventBus tells them apart by the
     * event parameter type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshActionState(HomeActionDataEvent event) {
        topMessageManager.refreshMsg();
    }

    private void handleFloatingEntries(String zone, List<ActionResultBean.ActionResultData> handleList) {
    }

    /**
     * Sticky, so an advert event posted before bindViews is still delivered when this object
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshActionState(HomeTopAdvertEvent event) {
        // Removing the sticky event first stops it from being delivered again after a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        Log.d("HomeTopEntryManager", "refreshActionState: HomeTopAdvertEvent");
        AdItemBean[] adItemBean = event.getAdItemBean();
        // The ad items are stored in GlobalDataManager before refreshMsg runs, so the refresh
        // happens after the new adverts are in place.
        GlobalDataManager.getInstance().setAdItems(adItemBean);
        topMessageManager.refreshMsg();
    }

    /**
     * Only ever shows the dot; it is hidden by clicking the entry or by hideSubscribeUpdateTag. A
     * non-null subscribeText means bindViews has run, and bindViews sets the tag view at the same
     * point.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorHasUpdate(AnchorUpdateEvent updateEvent) {
        if (subscribeText != null) {
            if (updateEvent.hasUpdate()) {
                subscribeUpdateTag.setVisibility(View.VISIBLE);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUpdate(MessageUpdateEvent messageUpdateEvent) {
        topMessageManager.refreshMsg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRead(MessageReadEvent messageReadEvent) {
    }
    /**
     * Holds the single instance returned by getInstance.
     */
    private static class InstanceHolder {
        static HomeTopEntryManager instance = new HomeTopEntryManager();
    }

    /**
     * Before bindViews, this and hideChildLock do nothing.
     */
    public void showChildLock() {
        if (childLockEntry != null) {
            childLockEntry.setVisibility(View.VISIBLE);
        }
    }

    public void hideChildLock() {
        if (childLockEntry != null) {
            childLockEntry.setVisibility(View.GONE);
        }
    }
}
