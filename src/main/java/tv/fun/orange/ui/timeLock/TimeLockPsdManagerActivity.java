package tv.fun.orange.ui.timeLock;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import tv.fun.orange.R;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.timeLock.psdManager.TimeLockPsdShowStrategy;
import tv.fun.orange.ui.timeLock.psdManager.TimeLockPsdStrategy;
import tv.fun.orange.widget.timelock.TimeLockInputView;
import tv.fun.orange.widget.timelock.TimeLockKeyBoardView;

/**
 * The time lock password screen, by intent_psd_type: 5 creates the password (the home top entry,
 * when none is stored), 7 changes it (when one is), 8 asks for it once the day's viewing time is
 * used up. The screen closes when its step is done; an unlock screen cannot be left otherwise.
 */
public class TimeLockPsdManagerActivity extends BaseUMActivity implements TimeLockKeyBoardView.TimeLockKeyBoardListener,
        TimeLockPsdStrategy.Host {
    public static final String INTENT_PSD_TYPE = "intent_psd_type";
    public static final int PSD_TYPE_CREATE = 5;
    public static final int PSD_TYPE_UPDATE = 7;
    public static final int PSD_TYPE_UNLOCK = 8;

    private int psdType;
    private TimeLockPsdShowStrategy strategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_lock_psd);
        psdType = getIntent().getIntExtra(INTENT_PSD_TYPE, PSD_TYPE_CREATE);
        TimeLockInputView inputView = (TimeLockInputView) findViewById(R.id.time_lock_input);
        TimeLockKeyBoardView keyBoardView = (TimeLockKeyBoardView) findViewById(R.id.time_lock_keyboard);
        keyBoardView.setmKeyBoardType(psdType);
        keyBoardView.setmTimeLockKeyBoardListener(this);
        strategy = new TimeLockPsdStrategy(psdType == PSD_TYPE_CREATE, psdType == PSD_TYPE_UNLOCK, inputView, this);
        strategy.showPsdUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        strategy.onConform();
    }

    @Override
    public void onTimeLockForgetPsd() {
        strategy.onForgetPsd();
    }

    @Override
    public void onPsdDone() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
