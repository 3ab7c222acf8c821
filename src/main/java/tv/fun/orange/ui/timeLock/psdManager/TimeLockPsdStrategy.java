/*
 * Keeps the digits typed so far and the current step, and turns keyboard events into password
 * checks against the PreferenceStore. Keys and clear edit the input, up to PSD_LENGTH digits, and
 * redraw the input view. onConform acts on a full input according to the step and reports success
 * to the Host through onPsdDone. Creating goes from STEP_NEW to STEP_CONFIRM, and back to STEP_NEW
 * on a mismatch. Checking stays at STEP_OLD until the stored password is entered.
 */
package tv.fun.orange.ui.timeLock.psdManager;

import android.text.TextUtils;

import tv.fun.orange.R;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.widget.timelock.TimeLockInputView;

/**
 * The password steps of the time lock: creating a password (enter, confirm), checking the stored
 * one before the time lock settings, and unlocking (the stored password lifts today's time out).
 */
public class TimeLockPsdStrategy implements TimeLockPsdShowStrategy {
    public static final int PSD_LENGTH = 4;

    public interface Host {
        void onPsdDone();

        void showToast(int resId);
    }

    private static final int STEP_OLD = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private final boolean unlock;
    private final TimeLockInputView inputView;
    private final Host host;
    /**
     * STEP_OLD when checking; STEP_NEW and then STEP_CONFIRM when creating.
     */
    private int step;
    private String input = "";
    /**
     * The first entry while creating, compared with the confirmation.
     */
    private String newPsd;

    /**
     * @param create true to create a password, false to check the stored one
     * @param unlock with create false: a right password also lifts today's time out
     */
    public TimeLockPsdStrategy(boolean create, boolean unlock, TimeLockInputView inputView, Host host) {
        this.unlock = unlock;
        this.inputView = inputView;
        this.host = host;
        step = create ? STEP_NEW : STEP_OLD;
    }

    private static String storedPsd() {
        return PreferenceStore.getInstance().getString(PreferenceStore.KEY_TIME_LOCK_PSD);
    }

    @Override
    public void showPsdUI() {
        input = "";
        refreshUI();
    }

    @Override
    public void refreshUI() {
        // The tip follows the step: check, create or confirm.
        int tip = step == STEP_OLD ? R.string.time_lock_psd_input_tip
                : step == STEP_NEW ? R.string.time_lock_psd_create_tip : R.string.time_lock_psd_confirm_tip;
        inputView.setTip(inputView.getResources().getString(tip));
        if (TextUtils.isEmpty(input)) {
            inputView.clearText();
        } else {
            inputView.setText(input);
        }
    }

    @Override
    public void onKey(String key) {
        // Keys past four digits are ignored.
        if (input.length() < PSD_LENGTH) {
            input += key;
            refreshUI();
        }
    }

    @Override
    public void onClear() {
        if (input.length() > 0) {
            input = input.substring(0, input.length() - 1);
            refreshUI();
        }
    }

    @Override
    public void onForgetPsd() {
        host.showToast(R.string.time_lock_psd_forget);
    }

    @Override
    public void onConform() {
        if (input.length() < PSD_LENGTH) {
            host.showToast(R.string.time_lock_psd_length);
            return;
        }
        String entered = input;
        // The input is cleared before every outcome, so a wrong entry or the move to confirming
        // starts from an empty field.
        input = "";
        if (step == STEP_OLD) {
            // The typed string is the receiver, so a null stored value counts as a mismatch
            // instead of throwing.
            if (!entered.equals(storedPsd())) {
                host.showToast(R.string.time_lock_psd_wrong);
            } else {
                if (unlock) {
                    // Unlocking clears the time out and today's minute count, so TimeLockService
                    // counts from 0 again.
                    PreferenceStore.getInstance().putBoolean(PreferenceStore.KEY_TIME_OUT, false);
                    PreferenceStore.getInstance().putInt(PreferenceStore.KEY_LOOKED_TIME, 0);
                }
                host.onPsdDone();
                // Returning here skips refreshUI; the host decides what shows next.
                return;
            }
        } else if (step == STEP_NEW) {
            newPsd = entered;
            step = STEP_CONFIRM;
        } else {
            if (entered.equals(newPsd)) {
                PreferenceStore.getInstance().putString(PreferenceStore.KEY_TIME_LOCK_PSD, newPsd);
                host.onPsdDone();
                return;
            }
            host.showToast(R.string.time_lock_psd_mismatch);
            // A mismatch sends creation back to the first entry. For example, 1234 and then 1243
            // asks for a new password again.
            step = STEP_NEW;
        }
        refreshUI();
    }
}
