/*
 * Drives a payment screen that lists the gateways offered for one order as tabs and shows a QR
 * code for the selected gateway. Creating the view calls loadData, which fetches the gateway list
 * and its images; getPayOrder(0) then places an order for the first gateway. Each order result is
 * stored per gateway id, the UI is refreshed on the main thread, and status polling starts on a
 * background HandlerThread. Selecting another tab reuses a stored order or requests a new one, and
 * displayImage renders each QR bitmap off the main thread and caches it. Order outcomes reach the
 * global order callback only when it belongs to the same order code.
 */
package com.obrilor.sdk.internal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.account.R;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.api.callback.IFunPayResultCallback;
import com.obrilor.sdk.internal.IRequestCallback;
import com.obrilor.sdk.internal.InnerInstanceHolder;
import tv.fun.orange.mediabuy.internal.bean.request.Common2Request;
import com.obrilor.sdk.internal.bean.request.PayOrderRequest;
import com.obrilor.sdk.internal.bean.response.PayGatewayResponse;
import com.obrilor.sdk.internal.bean.response.PayGatewayResponse.PayGateway;
import com.obrilor.sdk.internal.bean.response.PayOrderResponse;
import com.obrilor.sdk.internal.bean.response.PayOrderResponse.PayQrCode;
import com.obrilor.sdk.internal.task.ISdkInterfaceImpl;
import com.obrilor.sdk.internal.ui.widget.PayTabAdapter;
import com.obrilor.sdk.internal.ui.widget.PayTabData;
import com.obrilor.sdk.internal.ui.widget.LoadingDialog;
import com.obrilor.sdk.internal.ui.widget.TvTabIndicator;
import tv.fun.funactivity.utils.DeviceUtil;
import com.obrilor.sdk.utils.HttpClient;
import com.obrilor.sdk.utils.ImageUtil;
import com.obrilor.sdk.utils.ReportHelper;
import tv.fun.orange.common.utils.QrCodeUtil;
import com.obrilor.sdk.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the tab listener so that selection changes in mTabIndicator go straight to
 * onItemSelected; the state below is reached from the main thread, the polling thread and
 * AsyncTask workers.
 */
public class PayQrCodeFragment extends Fragment implements TvTabIndicator.OnItemSelectedListener {

    private AtomicBoolean cancel = new AtomicBoolean(false);

    /**
     * Keeps the order descriptor used for every request, report and callback match; it must be
     * non-null before onCreateView runs, since that method reads the account name at once.
     */
    public PayQrCodeFragment(PayOrderData data) {
        this.mData = data;
    }

    private static final String TAG = PayQrCodeFragment.class.getSimpleName();

    /**
     * Value of PayGateway.recommend that marks a gateway as recommended: such tabs get the
     * privilege drawable and show pay_desc above them.
     */
    private static final String ACTION_TAG = "1";

    /**
     * Gateway images downloaded in loadData, keyed by the gateway_img URL rather than the gateway
     * id; a null download is stored as a null entry, which displayImage skips.
     */
    private HashMap<String, Bitmap> mDcriptBtm = new HashMap<String , Bitmap>();

    /**
     * Order results keyed by the gatewayId from the response; a present entry lets onItemSelected
     * skip a new order request for that tab.
     */
    private HashMap<String, PayQrCode> mPayOrderResponse = new HashMap<String, PayQrCode>();

    /**
     * Rendered QR bitmaps keyed by gateway_id, filled by the background task in displayImage so a
     * revisited tab reuses its code instead of drawing it again.
     */
    private HashMap<String, Bitmap> mQrCodeBtm = new HashMap<String, Bitmap>();

    private TvTabIndicator mTabIndicator;

    private PayTabAdapter mTabAdapter;

    private TextView mDecript;

    private RelativeLayout mPayLayout;

    private LinearLayout mMenuTipView;

    private TextView mReloadBtn, mCheckNetBtn;

    private View mStubRoot;

    private View mRootView;

    private TextView mMenuTip, mRealPrice;

    private ImageView mQrCodeView;

    /**
     * Holds the QR bitmap being shown; displayImage resets it to null before each lookup.
     */
    private Bitmap mBitmap;

    private List<PayGateway> mPayGatewayList;

    private PayAgreementDialog mPayAgreementDialog;

    private PayOrderData mData;

    private LoadingDialog mLoadingDialog;

    private String mText;

    private ImageView mDcriptView;

    /**
     * Status endpoint polled with the body built by buildPayPollingParams.
     */
    private static final String URL_PAY_POLLING = "https://pay-api.example/app/v1/sdk/pay/status";

    private Handler mWorkHandler;

    private HandlerThread mWorkThread;

    /**
     * Checked at the top of each poll; stopPolling clears it so a poll already queued does
     * nothing.
     */
    private boolean polling = false;

    /**
     * Multiplier for the poll cap: the limit is TIMES * 360, so with 1 the cap is 360 polls, about
     * 30 minutes at the 5000 ms delay.
     */
    private static final int TIMES = 1;

    /**
     * Counts polls made; startPolling does not reset it, so the cap covers all polling started by
     * this fragment combined.
     */
    private int pollingNum;

    // Queries the pay status every 5 seconds, at most 360 times.
    private Runnable mPollingRunnable = new Runnable() {

        @Override
        public void run() {

            // Runs on the polling HandlerThread; each pass is one blocking POST, and only a
            // decoded status of success or failed ends the loop early.
            if (getPolling()) {
                pollingNum++;
                String data = buildPayPollingParams(mData.getAppOrderCode());
                // The body carries the order code encoded through ISdkInterfaceImpl; an empty
                // result falls through to rescheduling.
                String result = HttpClient.sendPost(URL_PAY_POLLING, data);
                Log.i(TAG, "result = " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = JSON.parseObject(result);
                        Log.i(TAG, "resJson = " + json);
                        if (null != json) {
                            // getInteger returns a boxed value, so a missing retCode throws on
                            // unboxing; the catch below absorbs it and the poll is scheduled
                            // again.
                            int retCode = json.getInteger("retCode");
                            Log.i(TAG, "retCode = " + retCode);
                            if (retCode == 200) {
                                String data1 = json.getString("data");
                                // The data field is itself an encoded string that must be decoded
                                // before it parses as the JSON holding the status.
                                String dataStr = ISdkInterfaceImpl.getInstance().decode(
                                        data1);
                                Log.i(TAG, "dataStr = " + dataStr);
                                if (!TextUtils.isEmpty(dataStr)) {
                                    JSONObject dataJson = JSON.parseObject(dataStr);
                                    Log.i(TAG, "dataJson = " + dataJson);
                                    if (null != dataJson) {
                                        String status = dataJson.getString("status");
                                        Log.i(TAG, "status = " + status);
                                        // Status match ignores case; on success the result
                                        // callback gets a null argument, then stopPolling tears
                                        // down the thread and the early return skips rescheduling.
                                        if ("success".equalsIgnoreCase(status)) {
                                            IFunPayResultCallback callback = InnerInstanceHolder.INSTANCE
                                                    .getPayResultCallback();
                                            if(callback != null) {
                                                callback.onPaySuccess(null);
                                            }
                                            stopPolling();
                                            return;
                                        } else if("failed".equalsIgnoreCase(status)) {
                                            IFunPayResultCallback callback = InnerInstanceHolder.INSTANCE
                                                    .getPayResultCallback();
                                            if (callback != null) {
                                                callback.onPayFailed(0, "");
                                            }
                                            stopPolling();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reschedules itself 5000 ms later until the cap; once pollingNum reaches 360 the
                // runnable stops posting, but the thread stays alive until stopPolling.
                if (pollingNum < TIMES * 360) {
                    mWorkHandler.postDelayed(this, 5000);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching; the container adds the returned view itself.
        mRootView = inflater.inflate(R.layout.pay_qrcode, container, false);
        mPayLayout = (RelativeLayout) mRootView.findViewById(R.id.pay_price_layout);
        mRealPrice = (TextView) mRootView.findViewById(R.id.real_money);
        mMenuTipView = (LinearLayout) mRootView.findViewById(R.id.pay_menu_tip);
        mMenuTip = (TextView) mRootView.findViewById(R.id.pay_tip_suffix);
        // Colors two ranges of choose_text, characters 0 to 3 and 3 to 11, so the string resource
        // must be at least 11 characters long or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources()
                .getString(R.string.choose_text));
        builder.setSpan(new ForegroundColorSpan(0x66EEEEEE), 0, 3,
                SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0x66EB6100), 3, 11,
                SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        mMenuTip.setText(builder);
        TextView payTvTel = (TextView) mRootView.findViewById(R.id.pay_tip_tel);
        String deviceBrand = null;
        if (null != deviceBrand && deviceBrand.contains("cvte")) {
            payTvTel.setText("");
        } else if (Utils.isFunTVPlatform(getActivity())) {
            deviceBrand = DeviceUtil.getDeviceBrand(getActivity());
            if (null != deviceBrand && deviceBrand.contains("obrilor")) {
                payTvTel.setText(R.string.help_tel_fun);
            }
        }
        mTabIndicator = (TvTabIndicator) mRootView.findViewById(R.id.indicator);
        mTabIndicator.setOnItemSelectedListener(this);
        mDecript = (TextView) mRootView.findViewById(R.id.action_decript);
        mQrCodeView = (ImageView) mRootView.findViewById(R.id.pay_qrcode);
        mDcriptView = (ImageView) mRootView.findViewById(R.id.pay_image);
        // Entry is reported before any network work starts; loadData then shows the loading dialog
        // and begins the request chain.
        ReportHelper.reportPayEnter(getActivity(), mData.getAccountName());
        loadData();
        return mRootView;
    }

    /**
     * Hides all content views while the error view is up; the null checks let it run whether or
     * not onCreateView has bound the fields.
     */
    private void hideView() {
        if (null != mTabIndicator) {
            mTabIndicator.setVisibility(View.GONE);
        }
        if (null != mDecript) {
            mDecript.setVisibility(View.GONE);
        }
        if (null != mDcriptView) {
            mDcriptView.setVisibility(View.GONE);
        }
        if (null != mQrCodeView) {
            mQrCodeView.setVisibility(View.GONE);
        }
        if (null != mPayLayout) {
            mPayLayout.setVisibility(View.GONE);
        }
        if (null != mMenuTipView) {
            mMenuTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Reverse of hideView, reached through hideEmptyView once data is ready to draw.
     */
    private void showView() {
        if (null != mTabIndicator) {
            mTabIndicator.setVisibility(View.VISIBLE);
        }
        if (null != mDecript) {
            mDecript.setVisibility(View.VISIBLE);
        }
        if (null != mDcriptView) {
            mDcriptView.setVisibility(View.VISIBLE);
        }
        if (null != mQrCodeView) {
            mQrCodeView.setVisibility(View.VISIBLE);
        }
        if (null != mPayLayout) {
            mPayLayout.setVisibility(View.VISIBLE);
        }
        if (null != mMenuTipView) {
            mMenuTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the whole chain and also serves as the reload action: it shows the loading dialog,
     * asks for the gateways valid for this account, commodity and amount, and on success orders
     * for the first gateway.
     */
    private void loadData() {
        showLoading(true);
        Common2Request request = new Common2Request(mData.getAccountName(), mData.getCommodityId(), mData.getPayMoney());
        ISdkInterfaceImpl.getInstance().getPayGateway(
                request, new IRequestCallback<PayGatewayResponse>() {

                    @Override
                    public void onSuccess(final PayGatewayResponse response) {
                        List<PayGateway> list = response.getData();
                        mPayGatewayList = new ArrayList<PayGateway>(list);
                        if (null != mPayGatewayList) {
                            int size = mPayGatewayList.size();
                            for (int i = 0; i < size; i++) {
                                PayGateway payGateway = mPayGatewayList.get(i);
                                // Downloads each gateway image in turn inside the callback, so the
                                // order request for index 0 waits until all images are fetched;
                                // entries sharing a URL overwrite one another.
                                Bitmap btm = HttpClient.getImageInputStream(payGateway.gateway_img);
                                mDcriptBtm.put(payGateway.gateway_img, btm);
                            }
                        }
                        // Index 0 preloads the first tab, which refreshUI and showActionDecript
                        // treat as the selected one at start.
                        getPayOrder(0);
                    }

                    @Override
                    public void onFailure(final int errCode, final String msg) {
                        Log.i(TAG, "loadData(), onFailure(), errCode=" + errCode + ", msg=" + msg);

                        // If the fragment is detached the handler returns here, so neither
                        // onPayOrderFailed nor the failure report is sent.
                        final Activity activity = getActivity();
                        if(activity == null) {
                            Log.i(TAG, "loadData(), onFailure(), getActivity() is null.");
                            return;
                        }
                        // Views and toasts must be touched on the main thread; the activity is
                        // fetched again inside because the fragment may detach before the runnable
                        // runs.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FragmentActivity activity = getActivity();
                                if (activity == null) {
                                    Log.i(TAG, "loadData(), onFailure(), runOnUiThread(), getActivity() is null.");
                                    return;
                                }
                                Toast.makeText(
                                        activity,
                                        R.string.toast_load_failed,
                                        Toast.LENGTH_SHORT).show();
                                showEmptyView();
                                showLoading(false);
                            }
                        });

                        // Reported to the order callback on the calling thread right after
                        // posting, not after the UI update has run.
                        onPayOrderFailed(errCode, msg);

                        // Category 10 marks a gateway-list failure, unlike the 1 or 2 used for
                        // order failures in getPayOrder.
                        ReportHelper.reportGetQrCodeFailed(activity, mData.getAccountName(), 10, errCode);
                    }
                });
    }

    /**
     * Places an order for the gateway at index using this fragment's order data; an out-of-range
     * index or a missing list only logs.
     */
    private void getPayOrder(final int index) {
        if (null != mPayGatewayList && index >= 0 && index < mPayGatewayList.size()) {
            final PayGateway payGateway = mPayGatewayList.get(index);
            PayOrderRequest request = new PayOrderRequest(mData.getAccountName(),
                    mData.getAppOrderCode(), mData.getOrderType(),
                    new BigDecimal(mData.getPayMoney()), payGateway.gateway_id,
                    mData.getCommodityName(), mData.getCommodityId(),
                    mData.getCommodityCount(), mData.getServerId(), mData.getServerName());
            IRequestCallback callback = new IRequestCallback<PayOrderResponse>() {

                @Override
                public void onSuccess(PayOrderResponse response) {
                    PayQrCode qrCode = response.getPayQrCode();
                    // Keyed by the id the server returns, while later lookups use
                    // payGateway.gateway_id, so the two must agree for the cache to hit; the entry
                    // is stored even if the fragment has since detached.
                    mPayOrderResponse.put(qrCode.gatewayId, qrCode);
                    final Activity activity = getActivity();
                    if(activity == null) {
                        Log.i(TAG, "getPayOrder(), onSuccess(), getActivity() is null.");
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread; index tells refreshUI which gateway's QR
                            // code to show.
                            refreshUI(mPayGatewayList, index);
                        }
                    });

                    // Success is reported with an empty extra, and polling starts after every
                    // successful order, including one placed for a later tab.
                    onPayOrderSuccess("");

                    startPolling();

                    // Report category is 1 for gateway id 51 and 2 for any other gateway.
                    ReportHelper.reportGetQrCodeSuccess(activity, mData.getAccountName(), ("51".equalsIgnoreCase(payGateway.gateway_id))? 1 : 2);
                }

                @Override
                public void onFailure(int errCode, String msg) {
                    Log.i(TAG, "getPayOrder(), onFailure(), errCode=" + errCode + ", msg=" + msg);
                    final Activity activity = getActivity();
                    if (activity == null) {
                        Log.i(TAG, "getPayOrder(), onFailure(), getActivity() is null.");
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the content views are hidden and the reload button takes
                            // focus.
                            showEmptyView();
                        }
                    });

                    onPayOrderFailed(errCode, msg);

                    ReportHelper.reportGetQrCodeFailed(activity, mData.getAccountName(), ("51".equalsIgnoreCase(payGateway.gateway_id))? 1 : 2, errCode);
                }

            };
            ISdkInterfaceImpl.getInstance().getPayOrder(request, callback);
        }else {
            Log.i(PayQrCodeFragment.class.getSimpleName(), "getPayOrder(), params invalid.");
        }
    }

    /**
     * Swaps the content for the error view; the ViewStub is inflated only on first use, after
     * which the kept root is simply shown again.
     */
    private void showEmptyView() {
        hideView();
        if (null == mStubRoot) {
            ViewStub stub = (ViewStub) mRootView.findViewById(R.id.stub);
            mStubRoot = stub.inflate();
            mCheckNetBtn = (TextView) mStubRoot.findViewById(R.id.checknet);
            mReloadBtn = (TextView) mStubRoot.findViewById(R.id.reload);
            mCheckNetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mReloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reload restarts from the gateway list, not from the failed order.
                    loadData();
                }
            });
        } else {
            mStubRoot.setVisibility(View.VISIBLE);
        }
        // Focus moves from the tabs to reload, so key navigation lands on the reload button.
        mTabIndicator.releaseFocus();
        mReloadBtn.requestFocus();
    }

    /**
     * Clears the error view and loading dialog and restores the content; runs before any order
     * data is drawn.
     */
    private void hideEmptyView() {
        if (null != mStubRoot) {
            mStubRoot.setVisibility(View.GONE);
        }
        showLoading(false);
        showView();
    }

    /**
     * Builds tab data from the list; the adapter, initial focus and layout listener are installed
     * on the first call only, and every call then shows the gateway at index.
     */
    private void refreshUI(List<PayGateway> payWay, int index) {
        hideEmptyView();
        List<PayTabData> list = new ArrayList<PayTabData>();
        int size = payWay.size();
        for (int i = 0; i < size; i++) {
            PayTabData data = new PayTabData();
            data.setTitle(payWay.get(i).gateway_name);
            // Recommended gateways get the privilege drawable beside their title.
            if (ACTION_TAG.equals(payWay.get(i).recommend)) {
                data.setDrawable(getResources().getDrawable(R.drawable.privilege));
            }
            list.add(data);
        }

        if (null == mTabAdapter) {
            mTabAdapter = new PayTabAdapter();
            mTabAdapter.setData(list);
            mTabIndicator.setAdapter(mTabAdapter);
            // Focus is requested in a post so that it runs after the adapter's tabs have been laid
            // out.
            mTabIndicator.post(new Runnable() {

                @Override
                public void run() {
                    mTabIndicator.requestTabFocus();
                }
            });

            // The listener stays registered, so on every layout pass the description is re-centred
            // over the first tab once widths are known.
            mTabIndicator.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            showActionDecript(0);
                        }
                    });
        }
        displayImage(payWay.get(index));
    }

    /**
     * Always dismisses and drops any current dialog first, so at most one loading dialog exists;
     * true then opens a fresh one.
     */
    protected void showLoading(boolean isLoading) {
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (isLoading) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.show();
        }
    }

    /**
     * Reads payagreement.txt from raw resources once and reuses both the text and the dialog; if
     * reading returns null, nothing is shown and the next call tries again.
     */
    public void showAgreement() {

        if (mText == null) {
            mText = Utils.getFromRaw(getActivity(), "payagreement.txt");
        }

        if (mText != null) {
            if (mPayAgreementDialog == null) {
                mPayAgreementDialog = new PayAgreementDialog(getActivity(), mText);
            }
            mPayAgreementDialog.show();
        }
    }

    /**
     * Clears both images and hides the price and tip until the chosen gateway's code is ready; the
     * gateway is looked up by offect, not position. A stored order is shown at once; otherwise a
     * new order is placed with the loading dialog up.
     */
    @Override
    public void onItemSelected(View tab, int position, int offect) {
        mDcriptView.setImageDrawable(null);
        mQrCodeView.setImageDrawable(null);
        mPayLayout.setVisibility(View.INVISIBLE);
        mMenuTipView.setVisibility(View.INVISIBLE);
        PayGateway payGateway = mPayGatewayList.get(offect);
        PayQrCode payOrder = mPayOrderResponse.get(payGateway.gateway_id);
        if (null != payOrder) {
            updateData(payGateway);
        } else {
            showLoading(true);
            getPayOrder(offect);
        }
    }

    /**
     * Centres the pay_desc text above the tab title: with the title at screen x 100, tab width 120
     * and text width 200, integer math gives 100 + 60 - 100 = 60. Gateways that are not
     * recommended hide the text instead.
     */
    private void showActionDecript(int position) {

        if (!ACTION_TAG.equals(mPayGatewayList.get(position).recommend)) {
            mDecript.setVisibility(View.GONE);
        } else {
            mDecript.setVisibility(View.VISIBLE);
            TextView title = (TextView) mTabIndicator.getTabLayout(position).findViewById(R.id.tab_title);
            int[] location = new int[2];
            title.getLocationOnScreen(location);
            int tabWidth = title.getWidth();
            int width = mDecript.getWidth();
            int x = location[0];
            float need = x + tabWidth / 2 - width / 2;
            mDecript.setX(need);
            mDecript.setText(mPayGatewayList.get(position).pay_desc);
        }
    }

    /**
     * Used when an order already exists: clears any error state and shows that gateway's images.
     */
    private void updateData(PayGateway payGateway) {
        hideEmptyView();
        displayImage(payGateway);
    }

    /**
     * Shows the gateway image if it was downloaded, then the QR code: taken from mQrCodeBtm when
     * present, otherwise rendered in an AsyncTask from the stored payUrl and cached.
     */
    private void displayImage(final PayGateway payGateway) {

        Bitmap btm = mDcriptBtm.get(payGateway.gateway_img);
        if(btm != null) {
            mDcriptView.setImageBitmap(btm);
        }
        mBitmap = null;
        PayOrderResponse.PayQrCode qrCode = mPayOrderResponse.get(payGateway.gateway_id);
        if (null != qrCode) {
            mBitmap = mQrCodeBtm.get(payGateway.gateway_id);
        }
        if (null != mBitmap) {
            mQrCodeView.setImageBitmap(mBitmap);
            mPayLayout.setVisibility(View.VISIBLE);
            // The price label is the pay amount followed by a space.
            mRealPrice.setText(mData.getPayMoney() + " ");
            mMenuTipView.setVisibility(View.VISIBLE);
        } else {
            final AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    // The code is 500px square with a 43px margin, both read from dimension
                    // resources.
                    int imageWidth = (int) getResources().getDimension(R.dimen.dimen_500px);
                    int imageHeight = (int) getResources().getDimension(R.dimen.dimen_500px);
                    int qrnrCodeMarginSize = (int) getResources().getDimension(R.dimen.dimen_43px);
                    Bitmap logoBitmap = null;
                    // Gateway 50 gets the qrcode_ali_logo overlay and 51 gets qrcode_weixin_logo;
                    // any other id gets a plain code with a null logo.
                    if("50".equalsIgnoreCase(payGateway.gateway_id))
                        logoBitmap = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.qrcode_ali_logo));
                    else if ("51".equalsIgnoreCase(payGateway.gateway_id)){
                        logoBitmap = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.qrcode_weixin_logo));
                    }
                    PayQrCode pqc = mPayOrderResponse.get(payGateway.gateway_id);
                    // Without a stored order mBitmap stays null, so no UI update is posted and
                    // nothing is cached.
                    if(pqc != null)
                        mBitmap = QrCodeUtil.createQrCodeBitmap(pqc.payUrl, logoBitmap, imageWidth, imageHeight, qrnrCodeMarginSize);
                    if (null != mBitmap) {
                        final Activity activity = getActivity();
                        if(activity == null) {
                            Log.i(TAG, "displayImage(), doInBackground(), getActivity() is null.");
                            return null;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mQrCodeView.setImageBitmap(mBitmap);
                                mPayLayout.setVisibility(View.VISIBLE);
                                mRealPrice.setText(mData.getPayMoney() + " ");
                                mMenuTipView.setVisibility(View.VISIBLE);
                            }
                        });
                        // Cached after the UI update is posted, keyed by the gateway id, so the
                        // next visit takes the fast path above.
                        mQrCodeBtm.put(payGateway.gateway_id, mBitmap);
                    }
                    return null;
                }

            };
            asyncTask.execute();
        }
    }

    /**
     * Polling runs only when a result callback is registered, because the runnable reports its
     * outcome nowhere else; the thread and handler are created lazily and reused, and the first
     * poll comes 5000 ms later.
     */
    private synchronized void startPolling() {
        if (InnerInstanceHolder.INSTANCE.getPayResultCallback() != null) {
            setPolling(true);
            if (mWorkThread == null) {
                mWorkThread = new HandlerThread("pay_polling_thread");
                mWorkThread.start();
            }
            if (mWorkHandler == null) {
                mWorkHandler = new Handler(mWorkThread.getLooper());
            }
            if (pollingNum < TIMES * 360) {
                mWorkHandler.postDelayed(mPollingRunnable, 5000);
            }
        }
    }

    /**
     * Clears the flag, drops every pending message and ends the thread; nulling the fields lets
     * startPolling build a new thread later. It is synchronized with startPolling so the two do
     * not interleave.
     */
    @SuppressLint("NewApi")
    public synchronized void stopPolling() {
        setPolling(false);
        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacksAndMessages(null);
            mWorkHandler = null;
        }
        if (mWorkThread != null) {
            mWorkThread.getLooper().quitSafely();
            mWorkThread.quitSafely();
            mWorkThread = null;
        }
    }

    public void setPolling(boolean polling) {
        this.polling = polling;
    }

    public boolean getPolling() {
        return polling;
    }

    /**
     * Builds the POST body: an inner JSON of package name and order code is encoded through
     * ISdkInterfaceImpl and sent as sign next to the plain package name. Needs an attached
     * activity, as it reads the package name from getActivity().
     */
    public String buildPayPollingParams(String orderSn) {
        // sign
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("appPkgName", getActivity().getPackageName());
        object.put("appOrderCode", orderSn);

        String encode = ISdkInterfaceImpl.getInstance().encode(JSON.toJSONString(object));
        // data
        com.alibaba.fastjson.JSONObject object1 = new com.alibaba.fastjson.JSONObject();
        object1.put("appPkgName", getActivity().getPackageName());
        object1.put("sign", encode);
        return JSON.toJSONString(object1);
    }

    /**
     * Confirming finishes the host activity, reports a cancel with code 0 and stops polling; the
     * second listener argument is null.
     */
    public void showExitDialog () {
        final ComfirmDialog dialog = new ComfirmDialog(getActivity());
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentActivity activity = getActivity();
                if(activity != null) {
                    activity.finish();
                }

                onPayOrderCancel(0);

                stopPolling();
            }
        }, null);
        dialog.show();
    }

    /**
     * Forwards only when the globally registered order data has the same appOrderCode as this
     * fragment, so a screen for another order stays silent; TextUtils.equals treats two nulls as
     * equal.
     */
    private void onPayOrderSuccess(String extra) {
        IFunPayOrderCallback callback = InnerInstanceHolder.INSTANCE.getPayOrderCallback();
        PayOrderData orderData = InnerInstanceHolder.INSTANCE.getPayOrderData();
        if(callback != null && orderData != null && TextUtils.equals(orderData.getAppOrderCode(), mData.getAppOrderCode())) {
            callback.onPayOrderSuccess(extra);
        }
    }

    /**
     * Same order-code match as onPayOrderSuccess, passing the error code and message through
     * unchanged.
     */
    public void onPayOrderFailed(int errCode, String errMsg) {
        IFunPayOrderCallback callback = InnerInstanceHolder.INSTANCE.getPayOrderCallback();
        PayOrderData orderData = InnerInstanceHolder.INSTANCE.getPayOrderData();
        if (callback != null && orderData != null && TextUtils.equals(orderData.getAppOrderCode(), mData.getAppOrderCode())) {
            callback.onPayOrderFailed(errCode, errMsg);
        }
    }

    /**
     * Same order-code match, used by the exit dialog with code 0.
     */
    public void onPayOrderCancel(int errCode) {
        IFunPayOrderCallback callback = InnerInstanceHolder.INSTANCE.getPayOrderCallback();
        PayOrderData orderData = InnerInstanceHolder.INSTANCE.getPayOrderData();
        if (callback != null && orderData != null && TextUtils.equals(orderData.getAppOrderCode(), mData.getAppOrderCode())) {
            callback.onPayOrderCancel(errCode);
        }
    }
}
