/*
 * Runs a QR-code payment screen: it fetches the payment gateways for an order, builds or downloads
 * one QR code per gateway, and shows them under a tab strip. loadData2 starts the chain; the
 * gateway response fills gatewayItems and orderCode, then either requestPayOrder or, when
 * PlatformUtils.useOrderCodeFlow() is true, requestPayOrderAndDisplay followed by fetchOrderCode
 * creates the order for a tab. Network callbacks switch to the UI thread through runOnUiThread
 * before touching views, and per-gateway results are cached in maps keyed by gateway name so
 * returning to a tab skips the network. Once an order is shown, a background HandlerThread polls
 * the order status every five seconds and reports success or failure to the registered callbacks.
 */
package tv.fun.orange.mediabuy.internal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.fun.orange.R;
import tv.fun.orange.common.account.AccountManager;
import tv.fun.orange.common.utils.PlatformUtils;
import tv.fun.orange.common.utils.QrCodeUtils;
import tv.fun.orange.mediabuy.PayOrderData;
import tv.fun.orange.mediabuy.callback.PayOrderCallback;
import tv.fun.orange.mediabuy.callback.PayResultCallback;
import tv.fun.orange.mediabuy.util.AssetUtils;
import tv.fun.orange.mediabuy.util.BitmapUtils;
import tv.fun.orange.mediabuy.util.HttpUtils;
import tv.fun.orange.mediabuy.util.PayStatistics;
import tv.fun.orange.mediabuy.util.SignUtils;
import tv.fun.orange.mediabuy.internal.InnerInstanceHolder;
import tv.fun.orange.mediabuy.internal.MediaBuyConfig;
import tv.fun.orange.mediabuy.internal.api.PayApiClient;
import tv.fun.orange.mediabuy.internal.ResponseCallback;
import tv.fun.orange.mediabuy.internal.bean.request.Common2Request;
import tv.fun.orange.mediabuy.internal.bean.request.PayGateRequest;
import tv.fun.orange.mediabuy.internal.bean.request.PayOrderRequest;
import tv.fun.orange.mediabuy.internal.bean.response.Common1Response;
import tv.fun.orange.mediabuy.internal.bean.response.PayGatewayResponse;
import tv.fun.orange.mediabuy.internal.bean.response.PayGatewayResponse.GatewayEntry;
import tv.fun.orange.mediabuy.internal.bean.response.PayOrderResponse;
import tv.fun.orange.mediabuy.internal.ui.widget.LoadingDialog;
import tv.fun.orange.mediabuy.internal.ui.widget.TabAdapter;
import tv.fun.orange.mediabuy.internal.ui.widget.TabItem;
import tv.fun.orange.mediabuy.internal.ui.widget.TvTabIndicator;
import tv.fun.orange.report.EventReporter;
import tv.fun.orange.report.ReportPages;
import tv.fun.orange.utils.AppUtils;
import tv.fun.orange.utils.NetImageUtils;

public class PayQrCodeFragment extends Fragment implements TvTabIndicator.ItemSelectedListener {
    /**
     * Status query template with six %s slots filled in the order account, token, order code,
     * channel, time and sign.
     */
    private static final String orderStatusUrl = MediaBuyConfig.baseUrl + "/app/orange/pay/order_status?" +
            "account_id=%s&token=%s&order_code=%s&channel=%s&ctime=%s&sign=%s";
    private View rootView;
    private TextView reloadButton;
    private View reloadLayout;
    private TvTabIndicator tabIndicator;
    private TabAdapter tabAdapter;
    private LinearLayout menuTipLayout;
    private RelativeLayout priceLayout;
    private TextView realMoneyView;
    private TextView tipSuffixView;
    private TextView actionDescView;
    private ImageView qrCodeView;
    private ImageView logoView;
    private AtomicBoolean busyFlag = new AtomicBoolean(false);
    private PayOrderData orderData;
    /**
     * Gateways from the last successful gateway response; tab positions index into this list.
     */
    private List<PayGatewayResponse.GatewayEntry> gatewayItems;
    /**
     * Order being paid; set by the gateway response and, in the order-code flow, replaced by
     * fetchOrderCode or restored from the cached QR data when a tab is reshown.
     */
    private String orderCode;
    /**
     * Downloaded gateway icons keyed by icon URL, drawn into logoView rather than used as QR
     * codes.
     */
    private HashMap<String, Bitmap> gatewayQrBitmaps = new HashMap<String, Bitmap>();
    /**
     * Order QR data per gateway name; a present entry means that gateway's order already exists,
     * so onItemSelected skips the request.
     */
    private HashMap<String, PayOrderResponse.PayQrCode> payQrCodes = new HashMap<String, PayOrderResponse.PayQrCode>();
    /**
     * Finished QR bitmaps per gateway name, filled in onPostExecute and reused by showQrCode.
     */
    private HashMap<String, Bitmap> qrBitmaps = new HashMap<String, Bitmap>();
    private LoadingDialog loadingDialog;
    /**
     * Pixel sizes read from dimension resources, passed to QrCodeUtils.encode as the QR edge
     * length and the logo size.
     */
    private int qrSize;
    private int logoSize;

    private boolean pollingEnabled = false;
    private HandlerThread pollThread;
    private Handler pollHandler;
    /**
     * Only ever incremented, so the 360-poll budget is shared across every startPolling call for
     * this fragment.
     */
    private int pollCount;
    /**
     * Runs on the poll thread: asks for the order status once, reports a final result, and
     * otherwise re-posts itself.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPollingEnabled()) {
                pollCount ++;
                String accid = AccountManager.getInstance().getAccountId();
                String token = AccountManager.getInstance().getToken();
                long ctime = System.currentTimeMillis();
                // The sign input joins account, channel, time, order code and a constant suffix in
                // that order; the same values travel as URL parameters.
                String sign = SignUtils.sign(accid + orderData.getChannel() + ctime + orderCode + "<SIGN_SECRET>");
                String reqUrl = String.format(orderStatusUrl, accid, token, orderCode, orderData.getChannel(), ctime, sign);
                String result = HttpUtils.get(reqUrl);
                Log.i("PayQrCodeFragment", "result = " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resJson = JSON.parseObject(result);
                        Log.i("PayQrCodeFragment", "resJson = " + resJson);
                        if (resJson != null) {
                            // getInteger yields an Integer, so a missing retCode unboxes to a
                            // NullPointerException, which the catch below swallows before the next
                            // poll is scheduled.
                            int retCode = resJson.getInteger("retCode");
                            Log.i("PayQrCodeFragment", "retCode = " + retCode);
                            if (retCode == 200) {
                                // The data field is read as text and parsed a second time, so it
                                // may arrive as an embedded JSON string.
                                String str_data = resJson.getString("data");
                                Log.i("PayQrCodeFragment", "dataStr = " + str_data);
                                if (!TextUtils.isEmpty(str_data)) {
                                    JSONObject dataJsonObj = JSON.parseObject(str_data);
                                    Log.i("PayQrCodeFragment", "dataJson = " + dataJsonObj);
                                    if (dataJsonObj != null) {
                                        String status = dataJsonObj.getString("status");
                                        Log.i("PayQrCodeFragment", "status = " + status);
                                        // Only "success" and "failed" end polling; any other
                                        // status, an empty reply, a non-200 code or a parse error
                                        // falls through to the re-post below.
                                        if ("success".equalsIgnoreCase(status)) {//支付成功
                                            PayResultCallback payResultCallback = InnerInstanceHolder.INSTANCE.getPayResultCallback();
                                            if (payResultCallback != null) {
                                                payResultCallback.onSuccess(dataJsonObj.getString("validEndTime"));
                                            }
                                            stopPolling();
                                            ReportPages.getInstance().reportPage(ReportPages.PAGE_PAY_FINISH);
                                            EventReporter.report(ReportPages.PAGE_PAY_SUCCESS);
                                            return;
                                        } else if ("failed".equalsIgnoreCase(status)) {//支付失败
                                            PayResultCallback payResultCallback = InnerInstanceHolder.INSTANCE.getPayResultCallback();
                                            if (payResultCallback != null) {
                                                payResultCallback.onFailure(0, "");
                                            }
                                            stopPolling();
                                            ReportPages.getInstance().reportPage(ReportPages.PAGE_PAY_FINISH);
                                            EventReporter.report(ReportPages.PAGE_PAY_FAILURE);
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
                // Re-posts only while the handler still exists and fewer than 30 * 60 / 5 = 360
                // polls have run; at 5 seconds each that is about 30 minutes in total.
                if (pollHandler != null && pollCount < (30 * 60 / 5)) {
                    pollHandler.postDelayed(pollRunnable, 5 * 1000);
                }
            }
        }
    };
    private AgreementDialog agreementDialog;
    private String agreementText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_qrcode, container, false);
        priceLayout = (RelativeLayout) rootView.findViewById(R.id.pay_price_layout);
        realMoneyView = (TextView) rootView.findViewById(R.id.real_money);
        menuTipLayout = (LinearLayout) rootView.findViewById(R.id.pay_menu_tip);
        tipSuffixView = (TextView) rootView.findViewById(R.id.pay_tip_suffix);
        // The span ranges assume the string has at least 12 characters: 0 to 3 gets one color and
        // 3 to 12 another, and a shorter string makes setSpan throw.
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.orange_choose_text));
        builder.setSpan(new ForegroundColorSpan(0x66EEEEEE), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0x66EB6100), 3, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipSuffixView.setText(builder);
        TextView tipTel = (TextView) rootView.findViewById(R.id.pay_tip_tel);
        tipTel.setText(R.string.help_tel);
        tabIndicator = (TvTabIndicator) rootView.findViewById(R.id.indicator);
        tabIndicator.setOnItemSelectedListener(this);
        actionDescView = (TextView) rootView.findViewById(R.id.action_decript);
        qrCodeView = (ImageView) rootView.findViewById(R.id.pay_qrcode);
        logoView = (ImageView) rootView.findViewById(R.id.pay_image);
        // The "order_data" argument must be present; every request below reads from orderData.
        orderData = (PayOrderData) getArguments().getSerializable("order_data");
        PayStatistics.report(getActivity(), orderData.getAccountName());

        // Sizes are read before loadData2 so they are set by the time any QR bitmap is encoded.
        qrSize = (int) getResources().getDimension(R.dimen.dimen_500px);
        logoSize = (int) getResources().getDimension(R.dimen.dimen_43px);
        loadData2();
        return rootView;
    }

    /**
     * GONE removes the payment views from layout entirely while the reload view is shown; each
     * view is null-checked.
     */
    private void hideViews() {
        if (tabIndicator != null) tabIndicator.setVisibility(View.GONE);
        if (actionDescView != null) actionDescView.setVisibility(View.GONE);
        if (logoView != null) logoView.setVisibility(View.GONE);
        if (qrCodeView != null) qrCodeView.setVisibility(View.GONE);
        if (priceLayout != null) priceLayout.setVisibility(View.GONE);
        if (menuTipLayout != null) menuTipLayout.setVisibility(View.GONE);
    }

    private void showViews() {
        if (tabIndicator != null) tabIndicator.setVisibility(View.VISIBLE);
        if (actionDescView != null) actionDescView.setVisibility(View.VISIBLE);
        if (logoView != null) logoView.setVisibility(View.VISIBLE);
        if (qrCodeView != null) qrCodeView.setVisibility(View.VISIBLE);
        if (priceLayout != null) priceLayout.setVisibility(View.VISIBLE);
        if (menuTipLayout != null) menuTipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading dialog and requests the gateway list for the order's account, amount,
     * commodity and channel; this is also what the reload button calls.
     */
    private void loadData2(){
        showLoading(true);
        PayGateRequest payGateRequest = new PayGateRequest(orderData.getAccountName(),
                new BigDecimal(orderData.getPayMoney()), orderData.getCommodityId(), orderData.getChannel());
        PayApiClient.getInstance().request(payGateRequest, new ResponseCallback<PayGatewayResponse>() {
            @Override
            public void onSuccess(PayGatewayResponse response) {
                orderCode = response.getOrderCode();
                List<GatewayEntry> entryList = response.getData();
                // The entries are copied into a new list, and every icon is downloaded
                // synchronously inside the callback before any order request starts.
                gatewayItems = new ArrayList<GatewayEntry>(entryList);
                if (gatewayItems != null) {
                    for (int i = 0; i < gatewayItems.size(); i++) {//预先下载所有支付图标
                        GatewayEntry tmpEntry = gatewayItems.get(i);
                        Bitmap bitmap = HttpUtils.downloadBitmap(tmpEntry.iconUrl);
                        gatewayQrBitmaps.put(tmpEntry.iconUrl, bitmap);
                    }
                }
                // Both flows begin with position 0, the first gateway, which becomes the initially
                // shown tab.
                if (PlatformUtils.useOrderCodeFlow()) {
                    requestPayOrderAndDisplay(0);
                } else {
                    requestPayOrder(0);
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                Log.i("PayQrCodeFragment", "loadData(), onFailure(), errCode=" + errCode + ", msg=" + msg);
                // The activity is checked before posting, and again inside the runnable, since the
                // fragment may detach between the two.
                final Activity activity = getActivity();
                if (activity == null) {
                    Log.i("PayQrCodeFragment", "loadData(), onFailure(), getActivity() is null.");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            Log.i("PayQrCodeFragment", "loadData(), onFailure(), runOnUiThread(), getActivity() is null.");
                            return;
                        }
                        Toast.makeText(activity, R.string.toast_load_failed, Toast.LENGTH_SHORT).show();
                        showErrorView();
                        showLoading(false);
                    }
                });
                // Failure is reported to the PayOrderCallback and to statistics with code 10 even
                // though the UI part ran only if an activity was present.
                notifyPayOrderFailure(errCode, msg);
                PayStatistics.report(activity, orderData.getAccountName(), 10, errCode);
            }
        });
    }

    /**
     * Creates the order for one gateway; out-of-range positions or a missing gateway list only log
     * and return.
     */
    private void requestPayOrder(final int position) {
        if (gatewayItems == null || position < 0 || position >= gatewayItems.size()) {
            Log.i("PayQrCodeFragment", "getPayOrder(), params invalid.");
            return;
        }
        final GatewayEntry entry = gatewayItems.get(position);
        PayOrderRequest payOrderRequest = new PayOrderRequest(orderData.getAccountName(), orderCode,
                orderData.getPayMoney(), entry.gatewayName, orderData.getCommodityName(), orderData.getCommodityId(), orderData.getChannel());
        ResponseCallback<PayOrderResponse> callback = new ResponseCallback<PayOrderResponse>() {
            @Override
            public void onSuccess(PayOrderResponse response) {
                final PayOrderResponse.PayQrCode data = response.getPayQrCode();
                // Cached before the activity check, so a detached fragment still keeps the result
                // for a later tab switch.
                payQrCodes.put(entry.gatewayName, data);
                final Activity activity = getActivity();
                if (activity == null) {
                    Log.i("PayQrCodeFragment", "getPayOrder(), onSuccess(), getActivity() is null.");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the tabs and this gateway's QR code on the UI thread; polling
                        // starts right away since orderCode already came from the gateway
                        // response.
                        showPayMethods(gatewayItems, position);
                    }
                });
                notifyOrderCode("");
                startPolling();
                // Statistics use type 1 for gateway "51" and 2 for every other gateway.
                PayStatistics.report(activity, orderData.getAccountName(), "51".equalsIgnoreCase(entry.gatewayName) ? 1 : 2);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                Log.i("PayQrCodeFragment", "getPayOrder(), onFailure(), errCode=" + errCode + ", msg=" + msg);
                final Activity activity = getActivity();
                if (activity == null) {
                    Log.i("PayQrCodeFragment", "getPayOrder(), onFailure(), getActivity() is null.");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorView();
                    }
                });
                notifyPayOrderFailure(errCode, msg);
                PayStatistics.report(activity, orderData.getAccountName(), "51".equalsIgnoreCase(entry.gatewayName) ? 1 : 2, errCode);
            }
        };
        PayApiClient.getInstance().request(payOrderRequest, callback);
    }

    /**
     * Order-code flow: the order request is followed by fetchOrderCode, and the tabs appear only
     * after both succeed.
     */
    private void requestPayOrderAndDisplay(final int position) {
        if (gatewayItems == null || position < 0 || position >= gatewayItems.size()) {
            Log.i("PayQrCodeFragment", "getPayOrder(), params invalid.");
            return;
        }
        final GatewayEntry entry = gatewayItems.get(position);
        PayOrderRequest payOrderRequest = new PayOrderRequest(orderData.getAccountName(), orderCode,
                orderData.getPayMoney(), entry.gatewayName, orderData.getCommodityName(), orderData.getCommodityId(), orderData.getChannel());
        ResponseCallback<PayOrderResponse> callback = new ResponseCallback<PayOrderResponse>() {
            @Override
            public void onSuccess(PayOrderResponse response) {
                final PayOrderResponse.PayQrCode data = response.getPayQrCode();
                payQrCodes.put(entry.gatewayName, data);
                // The expireTime value of the order QR data is passed on as fetchOrderCode's
                // prepayId argument.
                fetchOrderCode(data.expireTime, position);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                Log.i("PayQrCodeFragment", "getPayOrder(), onFailure(), errCode=" + errCode + ", msg=" + msg);
                final Activity activity = getActivity();
                if (activity == null) {
                    Log.i("PayQrCodeFragment", "getPayOrder(), onFailure(), getActivity() is null.");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorView();
                    }
                });
            }
        };
        PayApiClient.getInstance().request(payOrderRequest, callback);
    }

    /**
     * Exchanges the value from the order response for an order code, which becomes the code polled
     * for status.
     */
    private void fetchOrderCode(String prepayId, final int position) {
        Common2Request common2Request = new Common2Request(prepayId, orderData.getCommodityId(), orderData.getPayMoney());
        ResponseCallback<Common1Response> callback = new ResponseCallback<Common1Response>() {
            @Override
            public void onSuccess(Common1Response response) {
                // The new code replaces orderCode and is also written into the cached QR data's
                // imageUrl, where showQrCode reads it back when this gateway's tab is reshown.
                orderCode = response.getData();
                // position must still be valid for gatewayItems; it is the same index passed to
                // requestPayOrderAndDisplay.
                GatewayEntry entry = gatewayItems.get(position);
                PayOrderResponse.PayQrCode payQrCode = payQrCodes.get(entry.gatewayName);
                payQrCode.imageUrl = orderCode;
                final Activity activity = getActivity();
                if (activity == null) {
                    Log.i("PayQrCodeFragment", "getPayOrder(), onSuccess(), getActivity() is null.");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPayMethods(gatewayItems, position);
                    }
                });
                notifyOrderCode("");
                startPolling();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                Log.i("PayQrCodeFragment", "getPayOrder(), onFailure(), errCode=" + errCode + ", msg=" + msg);
                final Activity activity = getActivity();
                if (activity == null) {
                    Log.i("PayQrCodeFragment", "getPayOrder(), onFailure(), getActivity() is null.");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorView();
                    }
                });
            }
        };
        PayApiClient.getInstance().request(common2Request, callback);
    }


    /**
     * Swaps the payment views for the reload view, dismissing any loading dialog first.
     */
    private void showErrorView() {
        showLoading(false);
        hideViews();

        // The ViewStub is inflated only once because inflate replaces the stub in the hierarchy,
        // so a second lookup of R.id.stub would find nothing; later calls just make the kept
        // layout visible again.
        if (reloadLayout == null) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.stub);
            reloadLayout = stub.inflate();
            reloadButton = (TextView) reloadLayout.findViewById(R.id.reload);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reload restarts from the gateway list; icons are stored again under the same
                    // URLs, overwriting earlier entries.
                    loadData2();
                }
            });
        } else {
            reloadLayout.setVisibility(View.VISIBLE);
        }

        // Focus moves off the tabs onto the reload button so a remote-control user lands on it.
        tabIndicator.releaseFocus();
        reloadButton.requestFocus();
    }

    /**
     * Reverse of showErrorView; it also dismisses the loading dialog that onItemSelected or
     * loadData2 opened.
     */
    private void hideErrorView() {
        if (reloadLayout != null) {
            reloadLayout.setVisibility(View.GONE);
        }
        showLoading(false);
        showViews();
    }

    /**
     * Builds tab items from the gateway descriptions, with an extra icon where remark is "1", then
     * shows the QR code for position.
     */
    private void showPayMethods(List<PayGatewayResponse.GatewayEntry> entries, int position) {
        hideErrorView();
        List<TabItem> items = new ArrayList<TabItem>();
        for (int i = 0; i < entries.size(); i++) {
            TabItem item = new TabItem();
            item.setTitle(entries.get(i).description);
            if ("1".equals(entries.get(i).remark)) {
                item.setIcon(getResources().getDrawable(R.drawable.privilege));
            }
            items.add(item);
        }
        // The adapter, focus and layout listener are set up only on the first call; later calls
        // only switch the displayed QR code, so the tab titles stay as first built.
        if (tabAdapter == null) {
            tabAdapter = new TabAdapter();
            tabAdapter.setItems(items);
            tabIndicator.setAdapter(tabAdapter);

            tabIndicator.post(new Runnable() {
                @Override
                public void run() {
                    tabIndicator.focusSelectedTab();
                }
            });
            // The listener is never removed, so it reruns on every layout pass and always
            // positions the description under tab 0.
            tabIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateActionDesc(0);
                }
            });
        }

        showQrCode(entries.get(position), position);
    }

    /**
     * Keeps at most one loading dialog: any current one is dismissed first, and a new one is
     * created only when show is true.
     */
    protected void showLoading(boolean show) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (show) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        }
    }

    /**
     * Agreement text and dialog are created once and reused; if the asset read gives null, nothing
     * is shown and the next call tries again.
     */
    public void showAgreement() {
        if (agreementText == null) {
            agreementText = AssetUtils.readAsset(getActivity(), "payagreement.txt");
        }
        if (agreementText != null) {
            if (agreementDialog == null) {
                agreementDialog = new AgreementDialog(getActivity(), agreementText);
            }
            agreementDialog.show();
        }
    }

    @Override
    public void onItemSelected(View view, int oldPosition, final int newPosition) {
        // INVISIBLE rather than GONE keeps the price and tip views' space so the layout doesn't
        // jump while the new code loads.
        qrCodeView.setImageDrawable(null);
        logoView.setImageDrawable(null);
        priceLayout.setVisibility(View.INVISIBLE);
        menuTipLayout.setVisibility(View.INVISIBLE);

        GatewayEntry entry = gatewayItems.get(newPosition);
        PayOrderResponse.PayQrCode payQrCode = payQrCodes.get(entry.gatewayName);

        ReportPages.getInstance().reportPage(ReportPages.PAGE_PAY_SELECT);
        ReportPages.getInstance().setChannel(entry.gatewayName);
        // A cached order means the QR code can be shown at once; otherwise the order for this
        // gateway is requested with the loading dialog up.
        if (payQrCode != null) {
            showPayQrCode(entry, newPosition);
        } else {
            showLoading(true);
            if (PlatformUtils.useOrderCodeFlow()) {
                requestPayOrderAndDisplay(newPosition);
            } else {
                requestPayOrder(newPosition);
            }
        }
    }

    /**
     * Positions the minimum-amount text centered under the chosen tab title, only for gateways
     * whose remark is "1".
     */
    private void updateActionDesc(int position) {
        //remark字段为1的时候才显示
        if (!"1".equals(gatewayItems.get(position).remark)) {
            actionDescView.setVisibility(View.GONE);
        } else {
            actionDescView.setVisibility(View.VISIBLE);
            TextView titleView = (TextView) tabIndicator.getTabLayout(position).findViewById(R.id.tab_title);
            int[] xy = new int[2];
            titleView.getLocationOnScreen(xy);
            // Integer halves are taken before subtracting: a title at x 200 that is 120 wide and a
            // 80-wide description give 200 + 60 - 40 = 220.
            float x = xy[0] + titleView.getWidth() / 2 - actionDescView.getWidth() / 2;
            actionDescView.setX(x);
            actionDescView.setText(gatewayItems.get(position).minAmount);
        }
    }

    private void showPayQrCode(PayGatewayResponse.GatewayEntry entry, int newPosition) {
        hideErrorView();
        showQrCode(entry, newPosition);
    }

    /**
     * Shows the gateway icon if one was downloaded, then the QR bitmap from cache or, on a miss,
     * builds it in an AsyncTask.
     */
    private void showQrCode(final PayGatewayResponse.GatewayEntry entry, final int position) {
        Bitmap tmpBitmap = gatewayQrBitmaps.get(entry.iconUrl);
        if (tmpBitmap != null) {
            logoView.setImageBitmap(tmpBitmap);
        }
        tmpBitmap = qrBitmaps.get(entry.gatewayName);
        if (tmpBitmap != null) {
            // On a cache hit in the order-code flow, orderCode is restored from imageUrl and
            // polling restarts, so the status query follows the order now on screen.
            if (PlatformUtils.useOrderCodeFlow()) {
                orderCode = payQrCodes.get(entry.gatewayName).imageUrl;
                startPolling();
            }
            qrCodeView.setImageBitmap(tmpBitmap);
            priceLayout.setVisibility(View.VISIBLE);
            realMoneyView.setText(orderData.getPayMoney() + " ");
            menuTipLayout.setVisibility(View.VISIBLE);
            EventReporter.report(ReportPages.PAGE_PAY_SUCCESS);
        } else {
            Bitmap logoBitmap = null;
            // Gateway "50" gets the qrcode_ali_logo drawable and "51" the qrcode_weixin_logo
            // drawable; any other gateway passes a null logo to the task.
            if ("50".equalsIgnoreCase(entry.gatewayName)) {
                logoBitmap = BitmapUtils.fromDrawable(getResources().getDrawable(R.drawable.qrcode_ali_logo));
            } else if ("51".equalsIgnoreCase(entry.gatewayName)) {
                logoBitmap = BitmapUtils.fromDrawable(getResources().getDrawable(R.drawable.qrcode_weixin_logo));
            }
            new AsyncTask<Bitmap, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Bitmap... params) {
                    Bitmap tmpBitmap = null;
                    final PayOrderResponse.PayQrCode payQrCode = payQrCodes.get(entry.gatewayName);
                    // Without cached order data there is nothing to draw, so the task returns null
                    // and onPostExecute leaves the QR view empty.
                    if (payQrCode == null) {
                        tmpBitmap = null;
                    } else {
                        // The order-code flow downloads a ready QR image for "50" or "51" only;
                        // the other flow encodes qrContent locally with the logo in the middle at
                        // qrSize by qrSize.
                        if (PlatformUtils.useOrderCodeFlow()) {
                            String channel = null;
                            if ("50".equals(entry.gatewayName)) {//alipay
                                channel = "ALI";
                            } else if ("51".equals(entry.gatewayName)) {
                                channel = "WX";
                            }
                            if (channel == null) {
                                tmpBitmap = null;
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("rechargeOrderId", payQrCode.expireTime);
                                values.put("channel", channel);
                                String url = AppUtils.buildUrl("http://10.43.124.135:8080/TV-BOMS-APP/api/getSingleDemandPayQrcode.do?",
                                        values);
                                tmpBitmap = NetImageUtils.downloadBitmap(url);
                            }
                        } else {
                            tmpBitmap = params == null || params.length <= 0 ? null :
                                    QrCodeUtils.encode(payQrCode.qrContent, params[0], qrSize, qrSize, logoSize);
                        }
                    }
                    return tmpBitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // A null result leaves the view cleared; a non-null one is shown only while
                    // attached and is cached for later tab switches.
                    if (bitmap != null) {
                        Activity activity = getActivity();
                        if (activity == null) {
                            Log.i("PayQrCodeFragment", "displayImage(), doInBackground(), getActivity() is null.");
                            return;
                        }
                        qrCodeView.setImageBitmap(bitmap);
                        priceLayout.setVisibility(View.VISIBLE);
                        realMoneyView.setText(orderData.getPayMoney() + " ");
                        menuTipLayout.setVisibility(View.VISIBLE);
                        qrBitmaps.put(entry.gatewayName, bitmap);
                        // The first gateway also records the select page and channel, mirroring
                        // what onItemSelected records when a tab is selected.
                        if (position == 0) {
                            EventReporter.report(ReportPages.PAGE_PAY_SUCCESS);
                            ReportPages.getInstance().reportPage(ReportPages.PAGE_PAY_SELECT);
                            ReportPages.getInstance().setChannel(entry.gatewayName);
                            EventReporter.report(ReportPages.PAGE_PAY_SUCCESS);
                        } else {
                            EventReporter.report(ReportPages.PAGE_PAY_SUCCESS);
                        }
                    }
                }
            }.execute(logoBitmap);
        }
    }

    /**
     * Synchronized with stopPolling so thread and handler creation can't interleave with teardown;
     * polling starts only when a PayResultCallback is registered.
     */
    private synchronized void startPolling() {
        PayResultCallback callback = InnerInstanceHolder.INSTANCE.getPayResultCallback();
        if (callback != null) {
            setPollingEnabled(true);
            // The thread and handler are created lazily and rebuilt after stopPolling has nulled
            // them.
            if (pollThread == null) {
                pollThread = new HandlerThread("pay_polling_thread");
                pollThread.start();
            }
            if (pollHandler == null) {
                pollHandler = new Handler(pollThread.getLooper());
            }
            // Removing pending runs first keeps at most one poll chain queued when startPolling is
            // called again, as on every tab reshow.
            pollHandler.removeCallbacks(pollRunnable);
            if (pollCount < 30 * 60 / 5) {
                // The first query waits five seconds, and nothing is posted once the 360-poll
                // budget is used up.
                pollHandler.postDelayed(pollRunnable, 5 * 1000);
            }
        }
    }

    @SuppressLint("NewApi")
    public synchronized void stopPolling() {
        setPollingEnabled(false);
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }
        if (pollThread != null) {
            pollThread.getLooper().quit();
            pollThread = null;
        }
    }

    public void setPollingEnabled(boolean enabled) {
        pollingEnabled = enabled;
    }

    public boolean isPollingEnabled() {
        return pollingEnabled;
    }

    /**
     * Confirming exits the activity, reports a cancel with code 0 and stops polling; no listener
     * is set for the second button.
     */
    public void showExitDialog() {
        final ExitDialog exitDialog = new ExitDialog(getActivity());
        exitDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                if (getActivity() != null) {
                    getActivity().finish();
                }
                notifyPayOrderCancel(0);
                stopPolling();
            }
        }, null);
        exitDialog.show();
    }

    /**
     * Each notifier looks up the current PayOrderCallback on every call and does nothing if none
     * is registered; every call shown here passes an empty string.
     */
    private void notifyOrderCode(String result) {
        PayOrderCallback payOrderCallback = InnerInstanceHolder.INSTANCE.getPayOrderCallback();
        if (payOrderCallback != null) {
            payOrderCallback.onOrderCode(result);
        }
    }

    /**
     * Reached from the gateway and non-order-code order failures; the order-code flow's failures
     * don't call it.
     */
    public void notifyPayOrderFailure(int errCode, String errStr) {
        PayOrderCallback payOrderCallback = InnerInstanceHolder.INSTANCE.getPayOrderCallback();
        if (payOrderCallback != null) {
            payOrderCallback.onError(errCode, errStr);
        }
    }

    public void notifyPayOrderCancel(int errCode) {
        PayOrderCallback payOrderCallback = InnerInstanceHolder.INSTANCE.getPayOrderCallback();
        if (payOrderCallback != null) {
            payOrderCallback.onCancel(errCode);
        }
    }
}
