/*
 * Hosts the payment screen. onCreate reads an "op" extra and, when it is "pay", wraps the
 * serialized PayOrderData into a PayQrCodeFragment and adds it. A broadcast receiver, registered
 * for the activity's whole life, finishes the activity when a pay-completed broadcast arrives,
 * whatever its result. onDestroy unregisters that receiver, stops the fragment's polling and
 * clears the shared InnerInstanceHolder state, so anything that reads it afterwards gets null
 * order data and callbacks.
 */
package tv.fun.orange.mediabuy.internal.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import tv.fun.orange.R;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.mediabuy.PayOrderData;
import tv.fun.orange.mediabuy.internal.InnerInstanceHolder;

public class BaseActivity extends FragmentActivity {

    private PayOrderData payOrderData;
    /**
     * Holds the last fragment passed to showFragment. Key handling and onDestroy test its type
     * directly rather than asking the fragment manager.
     */
    private Fragment currentFragment;
    private PayCompletedReceiver payReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
        Intent intent = getIntent();

        String op = intent.getStringExtra("op");
        // Calling equalsIgnoreCase on the literal tolerates a null op. Any other value shows no
        // fragment, which leaves the container empty while the receiver is still registered.
        if ("pay".equalsIgnoreCase(op)) {
            // The cast throws ClassCastException if "data" holds some other Serializable. If the
            // extra is absent, null is passed on as the fragment's "order_data".
            payOrderData = (PayOrderData) intent.getSerializableExtra("data");
            PayQrCodeFragment fragment = new PayQrCodeFragment();
            Bundle data = new Bundle();
            data.putSerializable("order_data", payOrderData);
            fragment.setArguments(data);
            showFragment(fragment);
        }

        registerPayReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; a receiver left registered would keep a
        // reference to the destroyed activity.
        unregisterPayReceiver();
        if (currentFragment instanceof PayQrCodeFragment) {
            ((PayQrCodeFragment)currentFragment).stopPolling();
        }
        // release runs on every destroy, including a configuration change. A recreated activity
        // therefore finds no order or callbacks in the holder.
        InnerInstanceHolder.INSTANCE.release();
    }

    // While the QR code page is shown, MENU and BACK are handled by the fragment.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && currentFragment instanceof PayQrCodeFragment) {
            ((PayQrCodeFragment) currentFragment).showAgreement();
            return true;
        }
        // BACK is acted on only for ACTION_DOWN. The matching ACTION_UP falls through to
        // super.dispatchKeyEvent.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && currentFragment instanceof PayQrCodeFragment) {
            ((PayQrCodeFragment) currentFragment).showExitDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected void showFragment(Fragment fragment) {
        // The fragment is added, not replaced, so a second call stacks a new fragment over the
        // first while currentFragment points only at the newest. commit is asynchronous, so the
        // fragment may not be attached yet when currentFragment is set.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.base_fragment_container, fragment)
                .commit();
        currentFragment = fragment;
    }

    private void registerPayReceiver() {
        // Unregistering first keeps a repeated call from leaving an earlier receiver registered
        // alongside the new one.
        unregisterPayReceiver();
        payReceiver = new PayCompletedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obrilor.login.ACTION_PAY_COMPLETED");
        registerReceiver(payReceiver, filter);
    }

    private void unregisterPayReceiver() {
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }


    private class PayCompletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Log.i("BaseActivity", "mReceiver.onReceive(), ntent == null");
                return;
            }
            String action = intent.getAction();
            // Any pay-completed broadcast finishes the activity. The "result" extra, which is
            // false when missing, only changes the logged text.
            if ("com.obrilor.login.ACTION_PAY_COMPLETED".equals(intent.getAction())) {
                boolean result = intent.getBooleanExtra("result", false);
                Log.i("BaseActivity", "action=" + action + (result ? context.getString(R.string.toast_pay_success)
                        : context.getString(R.string.toast_pay_failed)));
                // finish leads to onDestroy, which unregisters this receiver and releases the
                // shared holder.
                finish();
            }
        }
    }


}
