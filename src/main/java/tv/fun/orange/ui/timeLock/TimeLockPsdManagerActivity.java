/*
 * Runs the time lock password screen and, after creating or checking the password, the choice of
 * daily minutes. The keyboard view sends each key to this activity, which passes it to a
 * TimeLockPsdStrategy built from the psd type. The strategy calls onPsdDone once the password step
 * succeeds. For the unlock type this closes the screen with RESULT_OK. For the other types it
 * swaps the password layout for a list of time options, and clicking one saves the time lock
 * preferences and closes with RESULT_OK.
 */
package tv.fun.orange.ui.timeLock;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.TimeLockSet;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.timeLock.psdManager.TimeLockPsdShowStrategy;
import tv.fun.orange.ui.timeLock.psdManager.TimeLockPsdStrategy;
import tv.fun.orange.widget.timelock.TimeLockInputView;
import tv.fun.orange.widget.timelock.TimeLockKeyBoardView;

/**
 * The time lock screen, by intent_psd_type: 5 creates the password (the home top entry, when none
 * is stored) and 7 asks for it (when one is), both followed by the choice of the daily viewing
 * time; 8 asks for it once the day's viewing time is used up, and cannot be left otherwise.
 */
public class TimeLockPsdManagerActivity extends BaseUMActivity implements TimeLockKeyBoardView.TimeLockKeyBoardListener,
        TimeLockPsdStrategy.Host {
    public static final String INTENT_PSD_TYPE = "intent_psd_type";
    public static final int PSD_TYPE_CREATE = 5;
    public static final int PSD_TYPE_UPDATE = 7;
    public static final int PSD_TYPE_UNLOCK = 8;
    // daily viewing times offered, in minutes; 0 turns the time lock off
    private static final int[] TIME_VALUES = {0, 30, 60, 120};

    private int psdType;
    private TimeLockPsdShowStrategy strategy;
    private View psdLayout;
    private LinearLayout timeOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_lock_psd);
        // A missing extra is treated as creating a password.
        psdType = getIntent().getIntExtra(INTENT_PSD_TYPE, PSD_TYPE_CREATE);
        psdLayout = findViewById(R.id.time_lock_psd_layout);
        timeOptions = (LinearLayout) findViewById(R.id.time_lock_options);
        TimeLockInputView inputView = (TimeLockInputView) findViewById(R.id.time_lock_input);
        TimeLockKeyBoardView keyBoardView = (TimeLockKeyBoardView) findViewById(R.id.time_lock_keyboard);
        keyBoardView.setmKeyBoardType(psdType);
        keyBoardView.setmTimeLockKeyBoardListener(this);
        // Only two flags reach the strategy. Create starts at entering a new password; any other
        // type checks the stored one, and only the unlock type also clears today's time out.
        strategy = new TimeLockPsdStrategy(psdType == PSD_TYPE_CREATE, psdType == PSD_TYPE_UNLOCK, inputView, this);
        strategy.showPsdUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the unlock screen the back key is consumed, so back does not close it.
        if (keyCode == KeyEvent.KEYCODE_BACK && psdType == PSD_TYPE_UNLOCK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTimeLockKey(String key) {
        strategy.onKey(key);
    }

    @Override
    public void onTimeLockClear() {
        strategy.onClear();
    }

    @Override
    public void onTimeLockOk() {
        // Hands the typed digits to the strategy, which calls onPsdDone when the step succeeds.
        strategy.onConform();
    }

    @Override
    public void onTimeLockForgetPsd() {
        strategy.onForgetPsd();
    }

    @Override
    public void onPsdDone() {
        // Unlocking ends the screen right away. Creating or checking goes on to the daily time
        // choice.
        if (psdType == PSD_TYPE_UNLOCK) {
            setResult(RESULT_OK);
            finish();
        } else {
            showTimeOptions();
        }
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    private List<TimeLockSet> buildTimeSets() {
        PreferenceStore store = PreferenceStore.getInstance();
        // Picks the option to mark: the stored limit while the time lock is on, otherwise 0, so
        // "off" is marked when the lock is off. A stored limit that is not in TIME_VALUES leaves
        // no option marked.
        int current = store.getBoolean(PreferenceStore.KEY_SET_TIME_LOCK)
                ? store.getInt(PreferenceStore.KEY_SET_LOOKED_TIME, 0) : 0;
        List<TimeLockSet> sets = new ArrayList<>();
        for (int minutes : TIME_VALUES) {
            TimeLockSet set = new TimeLockSet();
            set.setTimeValue(minutes);
            // 0 gets the off text. Other values fill the minutes format with the number, for
            // example 30 gives time_lock_minutes formatted with 30.
            set.setShowText(minutes == 0 ? getString(R.string.time_lock_off)
                    : getString(R.string.time_lock_minutes, minutes));
            set.setSelected(minutes == current);
            sets.add(set);
        }
        return sets;
    }

    private void showTimeOptions() {
        psdLayout.setVisibility(View.GONE);
        timeOptions.setVisibility(View.VISIBLE);
        // Cleared first so that showing the options again does not add a second set.
        timeOptions.removeAllViews();
        View selected = null;
        for (final TimeLockSet set : buildTimeSets()) {
            TextView option = (TextView) getLayoutInflater().inflate(R.layout.time_lock_option_item, timeOptions, false);
            option.setText(set.getShowText());
            option.setSelected(set.isSelected());
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveTimeLock(set);
                }
            });
            timeOptions.addView(option);
            if (set.isSelected()) {
                selected = option;
            }
        }
        (selected != null ? selected : timeOptions.getChildAt(0)).requestFocus();
    }

    private void saveTimeLock(TimeLockSet set) {
        PreferenceStore store = PreferenceStore.getInstance();
        // The lock is on for any non-zero choice. Picking 0 also clears today's time out, so
        // TimeLockService.startLoop does not lock again at once.
        store.putBoolean(PreferenceStore.KEY_SET_TIME_LOCK, set.getTimeValue() > 0);
        store.putInt(PreferenceStore.KEY_SET_LOOKED_TIME, set.getTimeValue());
        store.putString(PreferenceStore.KEY_SET_LOOKED_TIME_TEXT, set.getShowText());
        if (set.getTimeValue() == 0) {
            store.putBoolean(PreferenceStore.KEY_TIME_OUT, false);
        }
        setResult(RESULT_OK);
        finish();
    }
}
