package tv.fun.orange.ui.detail.common;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Base of the detail screens: owns the detail data manager and tells the screen when its detail
 * data is ready. The screen receives the app's events (login, favourites, payment) while it lives.
 */
public abstract class BaseCommonActivity extends BaseUMActivity {

    protected CommonDetailDataManager detailDataManager;

    /** True while the screen is paused (in the background). */
    protected boolean isActivityBg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailDataManager = new CommonDetailDataManager(this);
        EventBus.getDefault().register(this);
        initActivity();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A user has logged in; the screen refreshes what depends on the account. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
    }

    /** Builds the screen: content view, views and the first data load. */
    protected abstract void initActivity();

    /** Loads the screen's data again. */
    protected abstract void reloadData();

    /** Called once the detail data manager holds the loaded detail. */
    protected abstract void onDetailReady();

    public void onDetailDataReady() {
        onDetailReady();
    }
}
