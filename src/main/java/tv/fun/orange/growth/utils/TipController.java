package tv.fun.orange.growth.utils;

import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.FunDateTimer;

/**
 * Decides when the growth tips may show: the pick-pest tip shows at most once an hour and only
 * while pushes are on; the push and hello switches follow the settings dialog.
 */
public class TipController {
    private static final String KEY_PICK_PEST_TIME = "key_pick_pest_tip_time";
    private static final long PICK_PEST_INTERVAL = 60 * 60 * 1000L;

    private int pushSwitchStatus;
    private int helloSwitchStatus;

    public static TipController newTipController() {
        TipController controller = new TipController();
        controller.pushSwitchStatus = PreferenceStore.getInstance().getInt("key_setting_push_switch", 1);
        controller.helloSwitchStatus = PreferenceStore.getInstance().getInt("key_setting_hello_switch", 1);
        return controller;
    }

    public void setPushSwitchStatus(int status) {
        pushSwitchStatus = status;
    }

    public void setHelloSwitchStatus(int status) {
        helloSwitchStatus = status;
    }

    public boolean canShowPickPest() {
        long last = PreferenceStore.getInstance().getLong(KEY_PICK_PEST_TIME, 0L);
        return pushSwitchStatus == 1 && FunDateTimer.getCurrentTimeMillis() - last >= PICK_PEST_INTERVAL;
    }

    /**
     * The pest tip was answered (picked true) or dismissed: the next one waits an hour either way.
     */
    public void triggerPickPest(boolean picked) {
        PreferenceStore.getInstance().putLong(KEY_PICK_PEST_TIME, FunDateTimer.getCurrentTimeMillis());
    }

    /**
     * Once the hour since the last pest tip has passed, the stored time is dropped.
     */
    public void onTimeTick() {
        long last = PreferenceStore.getInstance().getLong(KEY_PICK_PEST_TIME, 0L);
        if (last > 0 && FunDateTimer.getCurrentTimeMillis() - last >= PICK_PEST_INTERVAL) {
            PreferenceStore.getInstance().putLong(KEY_PICK_PEST_TIME, 0L);
        }
    }
}
