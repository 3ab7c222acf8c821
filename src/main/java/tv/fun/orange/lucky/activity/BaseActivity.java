package tv.fun.orange.lucky.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the lottery screens: sets the layout of getLayoutId, then initViews; isPaused tells
 * whether the screen is between onPause and onResume.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected boolean isPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
