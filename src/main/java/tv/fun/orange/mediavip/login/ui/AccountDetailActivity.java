/*
 * Shows the account screen and switches it between two layouts. When logged out, it requests the
 * QR login page, draws the page's URL as a QR code and polls the login with the page's rcode every
 * 3 seconds on the app's main handler. Login, VIP info and logout events arrive on the main thread
 * through EventBus. A QR login or new VIP info swaps in the account layout, which stops the
 * polling, and a logout closes the screen. Polling and the EventBus registration are both undone
 * in onDestroy.
 */
package tv.fun.orange.mediavip.login.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.bean.QrPageData;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.mediavip.event.UserVipInfoEvent;
import tv.fun.orange.mediavip.login.BaseRequest;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.pay.ui.PayEntry;

/**
 * The account screen. Logged out, it shows the QR code of the login page and polls the server
 * until the phone that scanned it has logged in. Logged in, it shows the phone, whether the account
 * has a VIP, a button to buy one and one to log out; the screen closes once the logout is done.
 */
public class AccountDetailActivity extends Activity {
    /**
     * Delay in milliseconds between two login polls.
     */
    private static final long POLL_INTERVAL = 3000;

    /**
     * Set from the QR page reply; it stays null until then, which keeps pollTask from polling.
     */
    private String rcode;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself only while an rcode exists and no account is logged in,
            // so a login or a missing rcode ends the chain.
            if (!TextUtils.isEmpty(rcode) && !AccountManager.getInstance().isLoggedIn()) {
                LoginManager.getInstance().pollQrLogin(rcode, null, null, null, null, 0);
                GlobalApplication.getInstance().getMainHandler().postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        findViewById(R.id.account_buy_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayEntry.launchVipBuy(AccountDetailActivity.this);
            }
        });
        findViewById(R.id.account_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logout();
            }
        });
        // Registered before either layout is shown, so a login or logout event that arrives during
        // the QR request still reaches this screen.
        EventBus.getDefault().register(this);
        if (AccountManager.getInstance().isLoggedIn()) {
            showAccount();
        } else {
            showQrLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler belongs to the application and outlives this screen, so without this call
        // the poll would keep running after the screen closes.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(pollTask);
        EventBus.getDefault().unregister(this);
    }

    private void showQrLogin() {
        findViewById(R.id.account_info_layout).setVisibility(View.GONE);
        findViewById(R.id.account_qr_layout).setVisibility(View.VISIBLE);
        LoginManager.getInstance().requestQrPage(DeviceUtil2.getChannel(), DeviceInfo.getStoredDeviceId(),
                new BaseRequest.RequestCallback<QrPageData>() {
                    @Override
                    public void onRequestResut(final boolean success, final QrPageData data) {
                        // The reply may arrive off the main thread, so the views are touched only
                        // on the main thread; a failed request passes null.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onQrPage(success ? data : null);
                            }
                        });
                    }
                });
    }

    private void onQrPage(QrPageData data) {
        // The reply can come after the user has left; a finishing screen ignores it.
        if (isFinishing()) {
            return;
        }
        if (data == null) {
            ((TextView) findViewById(R.id.account_qr_hint)).setText(R.string.account_qr_failed);
            return;
        }
        rcode = data.getData().getRcode();
        int size = getResources().getDimensionPixelSize(R.dimen.dimen_440px);
        BarcodeEncoder.encode(data.getData().getUrl(), null, size, size, 0, new BarcodeEncoder.OnEncodeListener() {
            @Override
            public void onEncodeComplete(Bitmap bitmap) {
                ((ImageView) findViewById(R.id.account_qr_image)).setImageBitmap(bitmap);
            }
        });
        // Removing first keeps a single poll chain even when a second page reply arrives.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(pollTask);
        GlobalApplication.getInstance().getMainHandler().postDelayed(pollTask, POLL_INTERVAL);
    }

    private void showAccount() {
        // Stops any QR polling, since the account is now known.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(pollTask);
        findViewById(R.id.account_qr_layout).setVisibility(View.GONE);
        findViewById(R.id.account_info_layout).setVisibility(View.VISIBLE);
        String phone = AccountManager.getInstance().getAccountPhone();
        ((TextView) findViewById(R.id.account_phone)).setText(
                TextUtils.isEmpty(phone) ? getString(R.string.has_login) : phone);
        // Shows VIP when the launching intent's extra says so, or when VIP data exists and isNoVip
        // is false; missing data without the extra shows no VIP.
        boolean vip = getIntent().getBooleanExtra("no_vip_channel_vip", false)
                || (AccountManager.getInstance().getUserVipData() != null
                && !AccountManager.getInstance().getUserVipData().isNoVip());
        ((TextView) findViewById(R.id.account_vip_state)).setText(
                vip ? R.string.account_vip : R.string.account_no_vip);
        findViewById(R.id.account_logout).requestFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogin(LoginEvent event) {
        // Only a QR login swaps the layout; other logins leave the screen as it is.
        if (event.isQrLogin()) {
            showAccount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVipData(UserVipInfoEvent event) {
        if (AccountManager.getInstance().isLoggedIn()) {
            showAccount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogout(LogoutEvent event) {
        // Closes the screen on any logout, including one started by its own button.
        finish();
    }
}
