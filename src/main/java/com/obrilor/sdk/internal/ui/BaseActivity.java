/*
 * Hosts the SDK's login and pay screens in one fragment container, picking the first fragment from
 * the "op" intent extra in onCreate and tracking the visible one in currentFragment. Key handling
 * branches on currentFragment's type. Menu and back presses go to the pay fragment, back from
 * registration rebuilds login, and back on login reports a cancel through the callback held by
 * InnerInstanceHolder.INSTANCE. A receiver for the pay-completed broadcast is registered in
 * onCreate and unregistered in onDestroy, and it closes the activity whatever the result.
 * Background and corner images come from the same holder before any fragment is added.
 */
package com.obrilor.sdk.internal.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.internal.InnerInstanceHolder;
import com.obrilor.sdk.internal.ui.widget.LoadingDialog;

public class BaseActivity extends FragmentActivity {
  /**
   * Only intents with exactly this action finish the activity; the filter lists it too, so the
   * equals check is a second guard.
   */
  private static final String ACTION_PAY_COMPLETED = "com.obrilor.sdk.ACTION_PAY_COMPLETED";
  /**
   * Read with a default of false, so a broadcast without this extra is logged as a failure.
   */
  private static final String EXTRA_RESULT = "result";

  /**
   * The last fragment passed to addFragment or replaceFragment; dispatchKeyEvent and onDestroy
   * branch on its runtime type.
   */
  private Fragment currentFragment;
  /**
   * Kept from the "phone" extra so a back press from RegisterFragment can rebuild LoginFragment
   * with the same number; it may be null.
   */
  private String phoneNumber;
  private LoadingDialog loadingDialog;
  private PayCompletedReceiver payReceiver;

  /**
   * Set only on the "pay" path of onCreate, so showPayFragment passes null when the activity was
   * started for login.
   */
  private PayOrderData payOrder;

  private class PayCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null) {
        Log.i("BaseActivity", "mReceiver.onReceive(), ntent == null");
        return;
      }
      if (ACTION_PAY_COMPLETED.equals(intent.getAction())) {
        boolean result = intent.getBooleanExtra(EXTRA_RESULT, false);
        Log.i("BaseActivity",
            "action=" + intent.getAction()
                + (result ? context.getString(R.string.toast_pay_success) : context.getString(R.string.toast_pay_failed)));
        // Success and failure both finish the activity; the result only changes the log text.
        finish();
      }
    }
  }

  private void registerPayReceiver() {
    // Dropping any earlier receiver first means a repeat call never leaves two receivers
    // registered.
    unregisterPayReceiver();
    payReceiver = new PayCompletedReceiver();
    IntentFilter f = new IntentFilter();
    f.addAction(ACTION_PAY_COMPLETED);
    registerReceiver(payReceiver, f);
  }

  private void unregisterPayReceiver() {
    if (payReceiver != null) {
      unregisterReceiver(payReceiver);
      payReceiver = null;
    }
  }

  public void showPayFragment() {
    // Uses addFragment, so the pay fragment is added over whatever is already in the container
    // rather than replacing it.
    addFragment(new PayQrCodeFragment(payOrder));
  }

  protected void applyBackgroundAndCorners(int backgroundId, int topLeftId, int bottomLeftId, int topRightId, int bottomRightId) {
    RelativeLayout container = findViewById(R.id.base_container);
    // Zero or a negative id falls back to the default background color.
    if (backgroundId <= 0)
      backgroundId = R.color.activity_bg;
    container.setBackgroundResource(backgroundId);
    //左上
    if (topLeftId >= 0) {
      // Top-left is added for an id of 0 too, using the default left drawable; only a negative id
      // skips this corner.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.leftMargin = 0;
      layoutParams.topMargin = 0;
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      ImageView cornerImageView = new ImageView(this);
      cornerImageView.setImageResource(topLeftId <= 0 ? R.drawable.left : topLeftId);
      container.addView(cornerImageView, layoutParams);
    }
    //左下
    if (bottomLeftId > 0) {
      // Bottom-left is added only for a positive id, which is then used as given.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.leftMargin = 0;
      layoutParams.bottomMargin = 0;
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      ImageView cornerImageView = new ImageView(this);
      cornerImageView.setImageResource(bottomLeftId <= 0 ? R.drawable.left: bottomLeftId);
      container.addView(cornerImageView, layoutParams);
    }
    //右上
    if (topRightId >= 0) {
      // As with top-left, 0 selects the default right drawable and a negative id skips this
      // corner.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.rightMargin = 0;
      layoutParams.topMargin = 0;
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      ImageView cornerImageView = new ImageView(this);
      cornerImageView.setImageResource(topRightId <= 0 ? R.drawable.right : topRightId);
      container.addView(cornerImageView, layoutParams);
    }
    //右下
    if (bottomRightId > 0) {
      // Only a positive id adds the bottom-right corner.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.rightMargin = 0;
      layoutParams.bottomMargin = 0;
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      ImageView cornerImageView = new ImageView(this);
      cornerImageView.setImageResource(bottomRightId <= 0 ? R.drawable.right : bottomRightId);
      container.addView(cornerImageView, layoutParams);
    }
  }

  protected void addFragment(Fragment fm) {
    // commit() only schedules the transaction, so currentFragment is updated before the fragment
    // is attached.
    getSupportFragmentManager().beginTransaction()
        .add(R.id.base_fragment_container, fm).commit();
    currentFragment = fm;
  }

  protected void showLoading(boolean show) {
    // Any existing dialog is dismissed first, so at most one loading dialog is open, and
    // showLoading(false) only hides it.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
    if (show) {
      loadingDialog = new LoadingDialog(BaseActivity.this);
      loadingDialog.show();
    }
  }

  protected void replaceFragment(Fragment fm) {
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.base_fragment_container, fm).commit();
    currentFragment = fm;
  }

  /**
   * The menu key is consumed on both down and up events on the pay screen but goes to
   * PayQrCodeFragment on the down event only. The back key is handled on the
   * down event only.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
        && currentFragment instanceof PayQrCodeFragment) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        ((PayQrCodeFragment) currentFragment).showAgreement();
      }
      return true;
    } else if (event.getAction() == KeyEvent.ACTION_DOWN
        && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (currentFragment instanceof PayQrCodeFragment) {
        ((PayQrCodeFragment) currentFragment).showExitDialog();
        return true;
      }
      // Back from registration swaps in a fresh LoginFragment, since no transaction here is added
      // to the back stack.
      if (currentFragment instanceof RegisterFragment) {
        replaceFragment(new LoginFragment(phoneNumber));
        return true;
      }
      if (currentFragment instanceof LoginFragment) {
        // Login cancel is reported with 0, but the event is not consumed, so the default back
        // handling still runs afterwards.
        if (InnerInstanceHolder.INSTANCE.getFunLoginCallback() != null) {
          InnerInstanceHolder.INSTANCE.getFunLoginCallback().onLoginCancel(0);
        }
      }
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_base_fragment);

    // Every corner id comes from the holder; applyBackgroundAndCorners decides how 0 and negative
    // ids are treated.
    applyBackgroundAndCorners(InnerInstanceHolder.INSTANCE.getBackground(), InnerInstanceHolder.INSTANCE.getLeftTopResource(), InnerInstanceHolder.INSTANCE.getLeftBottomResource(), InnerInstanceHolder.INSTANCE.getRightTopResource(), InnerInstanceHolder.INSTANCE.getRightBottomResource());

    Intent intent = getIntent();
    String operation = intent.getStringExtra("op");
    phoneNumber = intent.getStringExtra("phone");
    // Matching ignores case; any other or missing "op" adds no fragment and leaves currentFragment
    // null.
    if ("login".equalsIgnoreCase(operation)) {
      addFragment(new LoginFragment(phoneNumber));
    } else if ("pay".equalsIgnoreCase(operation)) {
      // A missing "data" extra yields null, which is handed to the fragment unchanged.
      payOrder = (PayOrderData) intent.getSerializableExtra("data");
      addFragment(new PayQrCodeFragment(payOrder));
    }
    // Registered after the first fragment is added and removed only in onDestroy, so pay
    // completion is heard for the activity's whole lifetime.
    registerPayReceiver();
  }

  /**
   * The receiver is unregistered and PayQrCodeFragment released before the controller is told the
   * activity is gone.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterPayReceiver();
    if (currentFragment instanceof PayQrCodeFragment) {
      ((PayQrCodeFragment) currentFragment).stopPolling();
    }
    InnerInstanceHolder.INSTANCE.release();
  }
}
