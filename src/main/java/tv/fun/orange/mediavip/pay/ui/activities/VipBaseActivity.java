/*
 * Base activity for VIP purchase screens: it reads launch extras, listens on EventBus for account
 * events, loads the commodity data through the callback classes, and renders the background,
 * service line and account. When a commodity is chosen, a pay URL is requested after a 500 ms
 * delay and encoded into a QR code. A PollingTask on the main handler then checks the order state
 * at the server's interval until it succeeds, shows the success dialog and posts PayEndEvent.
 * Subclasses supply loadData, bindPayViews and reloadOnResume, and must assign mQrcodeView and
 * mQrcodeImage before the QR and back-key code runs. Login and logout stop the timers and polling,
 * then reload.
 */
package tv.fun.orange.mediavip.pay.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.event.UserVipInfoEvent;
import tv.fun.orange.mediavip.pay.api.VipPayApi;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipPayQrCodeData;
import tv.fun.orange.mediavip.pay.api.bean.VipPayResult;
import tv.fun.orange.mediavip.pay.api.response.ResVipCommodities;
import tv.fun.orange.mediavip.pay.api.response.ResVipOrderState;
import tv.fun.orange.mediavip.pay.api.response.ResVipPayUrl;
import tv.fun.orange.mediavip.pay.ui.dialog.ExitDialog;
import tv.fun.orange.mediavip.pay.ui.dialog.PayExitDialog;

/**
 * 会员共用的activity
 */
public abstract class VipBaseActivity extends Activity {

    /**
     * Intent extra keys read in onCreate; KEY_PAY_LOCKED is not read in this class, so mPayLocked
     * stays null unless a subclass assigns it.
     */
    public static final String TAG = "VipBaseActivity";
    public static final String KEY_MEDIA_TYPE = "mediatype";
    public static final String KEY_MPLAY_TYPE = "mplaytype";
    public static final String KEY_MEDIA_ID = "mediaid";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_PAY_TYPE = "paytype";
    public static final String KEY_COMMODITY_IDS = "commodityIds";
    public static final String KEY_PAY_LOCKED = "ispaylocked";
    public static final String KEY_CHECK_TYPE = "checkType";

    public static final String TYPE_MOVIE = "movie";
    public static final String TYPE_VIP = "vip";

    String mMediaType;
    String mPayType;
    String mMplayType;
    String mMediaId;
    String mSource;
    protected String mPayLocked;
    String mCommodityIds;
    int mCheckType;

    /**
     * Server commodity response; refreshContent, both pay-URL requests and the order poll return
     * early while it is null, and it supplies the order code and polling interval.
     */
    VipCommodityData mVipCommodityData;
    VipPayQrCodeData mQrCodeData;
    /**
     * Current package and commodity selection; CommoditiesCallback looks them up again by name and
     * id in a fresh response and swaps in the new objects.
     */
    VipCommodityData.VipPackageData mVipPackage;
    CommodityData mCommodity;

    //初始
    private final int STATE_LOADING = 0;
    //加载成功
    private final int STATE_LOADED = 1;
    //加载失败
    private final int STATE_FAILED = 2;
    //下架
    private final int STATE_SOLDOUT = 3;
    //免费
    private final int STATE_FREE = 4;

    /**
     * Set when the load fails with code 435; like sold-out and free, it turns the error view's
     * button into a close button instead of a reload.
     */
    private final int STATE_NOCOMMODITY = 5;


    /**
     * Written by LoadCommoditiesCallback and read by showErrorView to pick the message and what
     * the button does.
     */
    int mLoadState = STATE_LOADING;

    /**
     * Not assigned in this class; the QR methods and onBackPressed dereference these, so a
     * subclass must set them first. The image's tag holds the CommodityData of the QR code on
     * screen, or null when no valid code is shown.
     */
    View mQrcodeView;

    ImageView mQrcodeImage;
    ImageView mPosterImage;
    View mSubView;
    TextView mNoDataTitle;
    TextView mReloadButton;
    /**
     * mQrcodeTask is the pending delayed pay-URL request; mPollingTask is the order-state poller,
     * null until startPolling and again after stopPolling.
     */
    QrCodeLoadTask mQrcodeTask;
    PollingTask mPollingTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        mMediaType = mIntent.getStringExtra(KEY_MEDIA_TYPE);
        mMplayType = mIntent.getStringExtra(KEY_MPLAY_TYPE);
        mMediaId = mIntent.getStringExtra(KEY_MEDIA_ID);
        mSource = mIntent.getStringExtra(KEY_SOURCE);
        mPayType = mIntent.getStringExtra(KEY_PAY_TYPE);
        // Defaults to 0 when absent; only used by submitPayment for the "free" pay type.
        mCheckType = mIntent.getIntExtra(KEY_CHECK_TYPE, 0);

        Log.d(TAG, "==Extra Intent mMediaType:" + mMediaType + ",mMplayType:" + mMplayType +
                ",mPayType:" + mPayType + ",mMediaId:" + mMediaId + ",mSource:" + mSource);

        // A missing source becomes "", so the value passed to PayExitDialog is never null.
        if (TextUtils.isEmpty(mSource)) {
            mSource = "";
        }
        mCommodityIds = mIntent.getStringExtra(KEY_COMMODITY_IDS);

        // Guards against a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts only a poller that exists and was stopped, as onPause does; a null poller means
        // nothing was being polled, so nothing reloads.
        if (AccountManager.getInstance().isLoggedIn()) {
            if (mPollingTask != null && !mPollingTask.isRunning()) {
                reloadOnResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops order-state requests while hidden; the cleared running flag is what onResume
        // checks to decide on reloadOnResume.
        if (AccountManager.getInstance().isLoggedIn()) {
            if (mPollingTask != null && mPollingTask.isRunning()) {
                mPollingTask.stop();
            }
        }
    }

    protected abstract void reloadOnResume();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops account timers and polling and drops a pending QR request, so no network call or
        // UI update runs on the destroyed activity.
        clearUserState();
        stopPolling();
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(mQrcodeTask);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // A tag is present only after a QR code was shown successfully; then ExitDialog for that
        // commodity is shown instead of leaving at once.
        CommodityData data = (CommodityData) mQrcodeImage.getTag();
        if (data == null) {
            super.onBackPressed();
        } else {
            final Dialog dialog = new ExitDialog(this, data);
            dialog.setOwnerActivity(this);
            dialog.show();
        }
    }

    //按菜单键跳转协议页
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isMenu = false;
        // A MENU key-down opens the protocol page and is consumed; the matching key-up and all
        // other keys go through normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                Intent intent = new Intent(this, PayProtocolActivity.class);
                boolean notMatch = !(this instanceof Activity);
                if (notMatch) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                isMenu = true;
            }
        }
        return isMenu ? true : super.dispatchKeyEvent(event);
    }

    /**
     * Does nothing until commodity data is loaded; the background is loaded without cache, then
     * the service line and account, and finally the subclass binds its pay views.
     */
    final void refreshContent() {
        if (mVipCommodityData != null) {
            GlideImageLoader.loadNoCache(
                    this, (ImageView) findViewById(R.id.background), mVipCommodityData.getBgImg());

            showServiceDescription();
            updateAccountInfo();
            bindPayViews();
        }
    }

    @SuppressLint("NewApi")
    final void loadQrcode(CommodityData commodity) {
        if (commodity == null) return;
        String commodityId = commodity.getCommodityId();
        Log.d(TAG, "loadQrcode commodityId=" + commodityId);
        if (!TextUtils.isEmpty(commodityId)) {
            mCommodity = commodity;
            if (mQrcodeTask != null) {
                GlobalApplication.getInstance().getMainHandler().removeCallbacks(mQrcodeTask);
                mQrcodeTask = null;
            }
            mQrcodeTask = new QrCodeLoadTask(commodity);
            GlobalApplication.getInstance().getMainHandler().postDelayed(mQrcodeTask, 500);
        }
    }

    protected abstract void bindPayViews();

    private void showServiceDescription() {
        if (mVipCommodityData == null) return;
        Resources resources = getResources();
        // Builds the prefix string followed by the suffix string formatted with the server's
        // service phone number.
        SpannableStringBuilder sb = new SpannableStringBuilder(resources.getString(R.string.service_description_prefix));

        int start = sb.length();
        sb.setSpan(
                new ForegroundColorSpan(0x80F7CB82), start, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        sb.append(resources.getString(R.string.service_description_suffix, mVipCommodityData.getServicePhone()));
        TextView tv = (TextView) findViewById(R.id.service_description);
        tv.setText(sb);
    }

    /**
     * An empty price hides the unit and price views and shows the QR error title; otherwise the
     * title, price and unit are shown.
     */
    private void updateQrcodePrice(String price, String title) {
        View unitView = mQrcodeView.findViewById(R.id.qrcode_unit);
        TextView titleTv = (TextView) mQrcodeView.findViewById(R.id.qrcode_title);
        TextView priceTv = (TextView) mQrcodeView.findViewById(R.id.qrcode_price);

        if (TextUtils.isEmpty(price)) {
            unitView.setVisibility(View.GONE);
            priceTv.setVisibility(View.GONE);
            titleTv.setText(R.string.qrcode_error);
        } else {
            titleTv.setText(title);
            priceTv.setText(price);

            unitView.setVisibility(View.VISIBLE);
            priceTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both account views are hidden first and only the logged-in layout is shown again, so the
     * account_login view stays hidden whatever the state. Names longer than 7 characters keep the
     * first 3 and last 4, e.g. "abcdefghij" (10) becomes "abc****ghij"; shorter names are shown
     * whole, and a missing name shows the logged-in text.
     */
    final void updateAccountInfo() {
        View noAccountView = findViewById(R.id.account_login);
        LinearLayout accountLoginLayout = (LinearLayout) findViewById(R.id.account_login_layout);
        TextView accountTv = (TextView) findViewById(R.id.account);

        noAccountView.setVisibility(View.GONE);
        accountLoginLayout.setVisibility(View.GONE);

        AccountManager am = AccountManager.getInstance();
        if (am.isLoggedIn()) {
            String account = "";
            UserVipData userVipData = AccountManager.getInstance().getUserVipData();
            if (userVipData != null && userVipData.isDataValid(null)) {
                account = userVipData.getData().getAccountName();
            }
            if (TextUtils.isEmpty(account)) {
                accountTv.setText(R.string.has_login);
            } else {
                String newStr = account;
                int length = account.length();
                if (length > 7) {
                    newStr = new StringBuilder(account.substring(0, 3)).append("****")
                            .append(account.substring(length - 4)).toString();
                }
                accountTv.setText(newStr);
            }
            accountLoginLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * A null bitmap means encoding failed: an error image is shown and the tag cleared so back
     * exits directly. Otherwise an empty server price falls back to the commodity's real price.
     */
    final void setQrcodeInfo(Bitmap bitmap, CommodityData commodity, String price) {
        Log.d(TAG,"setQrcodeInfo bitmap="+(bitmap!=null)
                +" commodity="+(commodity!=null)+" price="+price);
        if (bitmap != null) {
            mQrcodeImage.setImageBitmap(bitmap);
            mQrcodeImage.setTag(commodity);

            if (TextUtils.isEmpty(price)) {
                price = commodity.getRealPrice();
            }
            updateQrcodePrice(price, commodity.getPayDesc());
        } else {
            mQrcodeImage.setImageResource(R.drawable.qrcode_error);
            mQrcodeImage.setTag(null);

            updateQrcodePrice(null, null);
        }
    }

    @SuppressLint("NewApi")
    final void submitPayment(String orderCode) {
        if ("free".equals(mPayType)) {
            AccountManager.getInstance().startAuthTimer(orderCode, mMediaId, mMediaType, mMplayType, mPayType, mCheckType);
        } else {
            AccountManager.getInstance().startAuthTimer(orderCode, mMediaId, mMediaType, mMplayType, mPayType, 0);
        }
    }

    /**
     * Stops every AccountManager timer, including the one started by submitPayment.
     */
    final void clearUserState() {
        AccountManager.getInstance().stopTimers();
    }

    final void stopPolling() {
        if (mPollingTask != null) {
            mPollingTask.stop();
            mPollingTask = null;
        }
    }

    /**
     * When logged out it only stops the timers and no poller starts. Otherwise any old poller is
     * stopped and a new one starts; the interval is read in seconds, e.g. 3 becomes 3000 ms, and 0
     * or less falls back to 5000 ms in setInterval. mVipCommodityData must be loaded here, as it
     * is dereferenced.
     */
    final void startPolling() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            clearUserState();
        } else {
            stopPolling();
            if (mPollingTask == null) {
                mPollingTask = new PollingTask();
            }
            long period = mVipCommodityData.getInterval() * 1000L;
            mPollingTask.setInterval(period).start();
        }
    }

    /**
     * Shown from the order poll once the order state is success; the dialog gets an empty string,
     * the source and mPayLocked.
     */
    public void showPaySuccessDialog(VipPayResult result) {
        Log.d(TAG, "showPaySuccDialog");
        final Dialog dialog = new PayExitDialog(this, result, "", mSource, mPayLocked);
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    abstract protected void loadData();

    /**
     * 显示错误提示信息
     */
    final void showErrorView() {
        // The stub is inflated once and the button wired then; later calls only make it visible
        // again. The click reads mLoadState at click time: sold-out, free and no-commodity close
        // the activity, any other state hides the view and calls loadData again.
        if (mSubView == null) {
            ViewStub stub = (ViewStub) this.findViewById(R.id.vip_sub);
            mSubView = stub.inflate();
            mNoDataTitle = (TextView) this.findViewById(R.id.vip_no_data_title);
            mReloadButton = (TextView) mSubView.findViewById(R.id.vip_reload);
            mReloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "reload data");
                    if (mLoadState == STATE_SOLDOUT ||
                            mLoadState == STATE_FREE ||
                            mLoadState == STATE_NOCOMMODITY) {
                        finish();
                    } else {
                        if (mSubView != null) {
                            mSubView.setVisibility(View.GONE);
                        }
                        loadData();
                    }
                }
            });
        } else {
            mSubView.setVisibility(View.VISIBLE);
        }

        // Sold-out, free and no-commodity show a return button; the default case covers
        // STATE_FAILED and shows the timeout message with a reload button.
        switch (mLoadState) {
            case STATE_SOLDOUT:
                mNoDataTitle.setText(R.string.sold_out);
                mReloadButton.setText(R.string.return_back);
                mReloadButton.requestFocus();
                break;
            case STATE_FREE:
                mNoDataTitle.setText(R.string.free_watch);
                mReloadButton.setText(R.string.return_back);
                mReloadButton.requestFocus();
                break;
            case STATE_NOCOMMODITY:
                mNoDataTitle.setText(R.string.no_commodity_info);
                mReloadButton.setText(R.string.return_back);
                mReloadButton.requestFocus();
                break;
            default:
                mNoDataTitle.setText(R.string.connecttimeout);
                mReloadButton.requestFocus();
                mReloadButton.setText(R.string.reloaddata);
                break;
        }
    }


    /**
     * Hides the main container before the subclass reloads, so old content is not shown while the
     * new data loads.
     */
    final void loadAfterLogin() {
        View contentView = findViewById(R.id.vip_container);
        contentView.setVisibility(View.GONE);
        loadData();
        Log.i(TAG, "Login successful load data");
    }


    /**
     * Stops timers and polling first; with no data or no chosen commodity it reloads fully,
     * otherwise the subclass refreshes the current selection.
     */
    private void reloadAfterAccountChange() {
        clearUserState();
        stopPolling();
        if (mVipCommodityData == null || mCommodity == null) {
            loadAfterLogin();
        } else {
            reloadOnResume();
        }
    }

    /**
     * 用户vip信息事件，用于更新页面数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVipData(UserVipInfoEvent userVipInfoEvent) {
        Log.i(TAG, "userVipInfoEvent");
        if (userVipInfoEvent != null) {
            updateAccountInfo();
        }
    }

    /**
     * 登录事件 用于提示用户
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogin(LoginEvent event) {
        Log.i(TAG, "LoginEvent isYoukuMedia:" + event.isYoukMedia());
        // && binds tighter than ||: the toast and reload happen when the media flag is false and
        // it was a QR login, or when the event's other login flag is set. If the login is for this
        // media id and it can be watched, the activity closes; otherwise it reloads for the new
        // account.
        if (!event.isYoukMedia() && event.isQrLogin() || event.isYoukuLogin()) {
            Toast.makeText(this, R.string.login_successful, Toast.LENGTH_LONG).show();
            Log.d(TAG, "onAccountLogin mMediaId:" + mMediaId + "getMediaId:" + event.getMediaId() + " ,canWatch:" + event.isCanWatch());
            if (TextUtils.equals(mMediaId, event.getMediaId()) && event.isCanWatch()) {
                finish();
            }else {
                reloadAfterAccountChange();
            }
        }
    }

    /**
     * 退出登录 用于刷新二维码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogout(LogoutEvent event) {
        // Any logout stops timers and polling and reloads, so a new QR code is issued for the
        // logged-out state.
        reloadAfterAccountChange();
    }

    /**
     * A null data or commodity leaves the current QR code as it is. The pay URL is encoded into a
     * square bitmap of the dimension's pixel size; on completion the auth timer is started with
     * the order code only when logged out, and the code is then shown with the server price.
     */
    private void handleQrCodeData(final CommodityData commodity, VipPayQrCodeData data) {
        Log.d(TAG,"handleQrCodeData commodity="+(commodity!=null)+" data="+(data!=null));
        if (data == null || commodity == null) return;
        mQrCodeData = data;
        final int size = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_470px);
        String payUrl = data.getPay_url();
        final String orderCode = data.getOrder_code();
        final String price = data.getPrice();
        BarcodeEncoder.encode(payUrl, null,
                size, size, 0, new BarcodeEncoder.OnEncodeListener() {
                    @Override
                    public void onEncodeComplete(Bitmap bitmap) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            submitPayment(orderCode);
                        }
                        setQrcodeInfo(bitmap, commodity, price);

                    }
                });
    }

    /**
     * The device id is always sent; the stored account id and token are sent only when logged in,
     * else empty. A response without data counts as failure and no QR code is shown.
     */
    protected void loadVipPayUrl(final CommodityData commodity) {
        Log.d(TAG,"loadVipPayUrl commodity="+(commodity!=null)+" payInfo="+(mVipCommodityData!=null));
        if (commodity == null || mVipCommodityData == null) return;

        String devId = DeviceInfo.getDeviceId();
        String curAccountId = "";
        String accountToken = "";

        AccountManager am = AccountManager.getInstance();
        if (am.isLoggedIn()) {
            curAccountId = DeviceInfo.getStoredDeviceId();
            accountToken = DeviceInfo.getStoredDeviceToken();
        }

        VipPayApi.getVipPayUrl(devId, curAccountId, mVipCommodityData.getOrderCode(),
                commodity.getCommodityId(), commodity.getRealPrice(), accountToken,
                new BaseResListener<Void, ResVipPayUrl>() {

                    @Override
                    protected boolean isSuccess(ResVipPayUrl entry) {
                        return super.isSuccess(entry) && entry.getData() != null;
                    }

                    @Override
                    protected void onPostResult(ResVipPayUrl entry) {
                        // 展现二维码
                        handleQrCodeData(commodity, entry.getData());
                    }
                });
    }

    /**
     * Unlike loadVipPayUrl, the device id is sent only when logged in, along with the stored
     * token; both are empty otherwise.
     */
    protected void loadPointPayUrl(final CommodityData commodity) {
        Log.d(TAG,"loadPointPayUrl commodity="+(commodity!=null)+" payInfo="+(mVipCommodityData!=null));
        if (commodity == null || mVipCommodityData == null) return;

        String devId = "";
        String accountToken = "";
        AccountManager am = AccountManager.getInstance();
        if (am.isLoggedIn()) {
            devId = DeviceInfo.getDeviceIdOrStored();
            accountToken = DeviceInfo.getStoredDeviceToken();
        }

        VipPayApi.getPointPayUrl(mVipCommodityData.getOrderCode(), devId, accountToken,
                commodity.getCommodityId(), commodity.getRealPrice(),
                new BaseResListener<Void, ResVipPayUrl>() {
                    @Override
                    protected boolean isSuccess(ResVipPayUrl entry) {
                        return super.isSuccess(entry) && entry.getData() != null;
                    }

                    @Override
                    protected void onPostResult(ResVipPayUrl entry) {
                        // 展现二维码
                        handleQrCodeData(commodity, entry.getData());
                    }
                });
    }

    /**
     * Polls only when logged in. Only a status equal to "success", ignoring case, counts as
     * success; any other status or missing data counts as failure, so the poller just runs again.
     * On success polling stops before the dialog, so it is shown once, and PayEndEvent(true) is
     * posted.
     */
    protected void pollPayOrderState() {
        if (mVipCommodityData == null) return;

        AccountManager am = AccountManager.getInstance();
        if (am.isLoggedIn()) {
            String accountId = DeviceInfo.getStoredDeviceId();
            VipPayApi.getVipOrderState(accountId, mVipCommodityData.getOrderCode(),
                    new BaseResListener<Void, ResVipOrderState>() {
                        @Override
                        protected boolean isSuccess(ResVipOrderState entry) {
                            return super.isSuccess(entry) && entry.getData() != null
                                    && "success".equalsIgnoreCase(entry.getData().getStatus());
                        }

                        @Override
                        protected void onPostResult(ResVipOrderState entry) {
                            // 关闭定时器，弹出支付成功对话框
                            Log.d(TAG, "==pollingPayOrderState==onMainThreadForSuccess");
                            stopPolling();
                            showPaySuccessDialog(entry.getData());

                            PayEndEvent event = new PayEndEvent(true);
                            EventBus.getDefault().post(event);
                        }
                    }
            );
        }
    }

    /**
     * Self-rescheduling runnable on the main handler; each run polls and then posts itself again
     * after the interval, so the first poll comes one interval after start, not at once.
     */
    private final class PollingTask implements Runnable {

        private long interval;
        private boolean running = true;

        public PollingTask() {
        }

        @Override
        public void run() {
            // The flag is checked before polling so that a stop between posts ends the chain even
            // if a run was already queued.
            if (running) {
                pollPayOrderState();
                GlobalApplication.getInstance().getMainHandler().postDelayed(this, interval);
            }
        }

        /**
         * Returns this so startPolling can chain start(); a zero or negative interval would make
         * the poller repost itself with no delay, so 5000 ms is used.
         */
        public PollingTask setInterval(long interval) {
            this.interval = interval;
            if (this.interval <= 0) {
                this.interval = 5000;
            }
            return this;
        }

        public void start() {
            running = true;
            // Removes a pending post first so a second start does not create two parallel chains.
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(this);
            GlobalApplication.getInstance().getMainHandler().postDelayed(this, interval);
        }

        public void stop() {
            running = false;
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(this);
        }

        public boolean isRunning() {
            return running;
        }
    }

    /**
     * Holds the commodity chosen when the delay started, so the request is for that one even if
     * mCommodity changes later.
     */
    private final class QrCodeLoadTask implements Runnable {

        private final CommodityData commodity;

        public QrCodeLoadTask(CommodityData commodity) {
            this.commodity = commodity;
        }

        @Override
        @SuppressLint("NewApi")
        public void run() {
            // The "orangePoint" source uses the point pay URL; every other source, including the
            // "" default, uses the VIP pay URL.
            if ("orangePoint".equals(mSource)) {
                loadPointPayUrl(commodity);
            } else {
                loadVipPayUrl(commodity);
            }
        }
    }

    /**
     * Callback for a full load: creating it shows the loading bar and resets the state to loading,
     * so build it just before the request.
     */
    public class LoadCommoditiesCallback extends BaseResListener<List<CommodityData>, ResVipCommodities> {

        public LoadCommoditiesCallback(Context context) {
            LoadingBar.getInstance().show(context);
            mLoadState = STATE_LOADING;
        }

        @Override
        protected boolean isSuccess(ResVipCommodities entry) {
            // Success needs at least one package; an empty package list counts as failure.
            return super.isSuccess(entry) && entry.getData() != null
                    && entry.getData().getPackages() != null
                    && entry.getData().getPackages().size() > 0;
        }

        @Override
        protected void onPostResult(ResVipCommodities entry) {
            onCommoditiesLoaded(entry);
        }

        protected void onCommoditiesLoaded(ResVipCommodities entry) {
            //只有正常数据才是正常状态
            mLoadState = STATE_LOADED;
            // Stores the whole response before refreshContent, which returns early without it.
            mVipCommodityData = entry.getData();
            LoadingBar.getInstance().hide();
            refreshContent();
        }

        @Override
        protected void onFailHook(int type, String error) {
            // Maps the failure code to a state: 406 sold out, 405 or 445 free, 435 no commodity,
            // anything else failed; the error view is then built from that state.
            mLoadState = STATE_FAILED;
            //需要对下架返回的错误码进行处理
            if (type == 406) {
                //下架
                mLoadState = STATE_SOLDOUT;
            } else if (type == 405 ||
                    type == 445) {
                //免费
                mLoadState = STATE_FREE;
            } else if (type == 435) {
                //no such packageName commdity
                mLoadState = STATE_NOCOMMODITY;
            }

            LoadingBar.getInstance().hide();
            showErrorView();
        }
    }

    /**
     * Callback for refreshing the current selection; results are reported through the given
     * OnComCallback instead of the error view.
     */
    public class CommoditiesCallback extends BaseResListener<List<CommodityData>, ResVipCommodities> {

        public CommoditiesCallback(OnComCallback<List<CommodityData>> onComCallback) {
            super(onComCallback);
        }

        @Override
        protected boolean isSuccess(ResVipCommodities entry) {
            return super.isSuccess(entry) && entry.getData() != null
                    && entry.getData().getPackages() != null
                    && entry.getData().getPackages().size() > 0;
        }

        @Override
        protected void onPostResult(ResVipCommodities entry) {
            onCommoditiesLoaded(entry);
        }

        protected void onCommoditiesLoaded(ResVipCommodities entry) {
            boolean succ = false;
            // Without a current package and commodity the response is ignored, mVipCommodityData
            // is kept and the fail path runs.
            if (mVipPackage != null && mCommodity != null) {
                mVipCommodityData = entry.getData();
                // Only the first package whose name matches, ignoring case, and that has
                // commodities is searched; inside it the commodity with the same id, ignoring
                // case, replaces the held objects and the package's commodities are reported.
                SEARCH:
                for (VipCommodityData.VipPackageData pkg : entry.getData().getPackages()) {
                    if (!TextUtils.isEmpty(pkg.getPackageName())
                            && pkg.getPackageName().equalsIgnoreCase(mVipPackage.getPackageName())
                            && pkg.getCommodities() != null && pkg.getCommodities().size() > 0) {
                        for (CommodityData commodity : pkg.getCommodities()) {
                            if (!TextUtils.isEmpty(commodity.getCommodityId())
                                    && commodity.getCommodityId().equalsIgnoreCase(mCommodity.getCommodityId())) {
                                mVipPackage = pkg;
                                mCommodity = commodity;
                                succ = true;
                                refreshCurrentCommodity();
                                notifySuccess(pkg.getCommodities());
                                break SEARCH;
                            }
                        }
                        // 只查找第一个匹配的套餐
                        break SEARCH;
                    }
                }
            }
            // When nothing matched, failure is reported but the old selection is still refreshed,
            // so its QR code and polling resume.
            if (!succ) {
                notifyFail(-1, "");
                refreshCurrentCommodity();
            }
        }

        /**
         * Refreshes account info, requests a new QR code and restarts polling; does nothing when
         * no commodity is selected.
         */
        private void refreshCurrentCommodity() {
            if (mCommodity != null) {
                updateAccountInfo();
                loadQrcode(mCommodity);
                startPolling();
            }
        }

        @Override
        protected void onFailHook(int type, String error) {
            // A failed request also refreshes the old selection, so the QR code and polling resume
            // either way.
            refreshCurrentCommodity();
        }
    }

}
