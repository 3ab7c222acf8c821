package tv.fun.orange.account;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.event.HistoryChangeEvent;

/**
 * The play records of the signed-in account: after a login the screens that show them read them
 * again.
 */
public class RecordManager {
    private static final RecordManager sInstance = new RecordManager();

    public static RecordManager getInstance() {
        return sInstance;
    }

    public void refresh() {
        EventBus.getDefault().post(new HistoryChangeEvent());
    }
}
