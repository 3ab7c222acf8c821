/*
 * Full-screen dialog with two ways to collect energy: a single collect reports onSingleClick and
 * closes, while a double collect shows a QR code for an advert. The double path appends the ad id
 * and a fixed type to the ad data's URL, encodes it off the caller's flow, and once the bitmap
 * arrives and the dialog is visible, starts status polling. A main-thread EventBus subscriber
 * waits for that type to report played, then calls onAdvertEnd and closes. onDestroyView
 * unregisters and stops polling when the double path was entered.
 */
package tv.fun.orange.ui.growth.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.BarcodeEncoder;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.event.EventAdStatus;
import tv.fun.orange.growth.requests.response.ResAdPullUrl;
import tv.fun.orange.growth.utils.GrowthUtils;

public class CollectEnergyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * state starts at singleType and switches to doubleType once the QR path begins; onDestroyView
     * uses it to decide on stopping the polling.
     */
    private final int singleType = 1;
    private final int doubleType = 2;
    private int state;

    private RelativeLayout doubleEnergyLayout, scanCodeLayout;
    private Button singleButton, doubleButton;
    private ImageView qrCodeImage;

    private OnCollectEnergyListener collectListener;
    private ResAdPullUrl.AdData adData;

    public CollectEnergyDialog() {
        state = singleType;
    }

    public void setOnCollectEnergyListener(OnCollectEnergyListener collectListener) {
        this.collectListener = collectListener;
    }

    public static CollectEnergyDialog newInstance(ResAdPullUrl.AdData adData){
        Bundle args = new Bundle();
        // Cancelable is set explicitly, so back-dismissal is allowed.
        args.putBoolean(KEY_CANCELABLE, true);
        args.putSerializable("ad_data", adData);
        CollectEnergyDialog dialog = new CollectEnergyDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // Full-screen flags, zero decor padding and MATCH_PARENT size let the dimmed background
        // cover the whole screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawableResource(R.color.black_70);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        View root = inflater.inflate(R.layout.dialog_collect_energy, container, false);
        initViews(root);
        // The check avoids a second registration when the view is recreated, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return root;
    }

    private void initViews(View root) {
        doubleEnergyLayout = (RelativeLayout) root.findViewById(R.id.double_energy_select_layout);
        singleButton = (Button) root.findViewById(R.id.collect_single_btn);
        doubleButton = (Button) root.findViewById(R.id.collect_double_btn);
        scanCodeLayout = (RelativeLayout) root.findViewById(R.id.double_energy_scan_code_layout);
        qrCodeImage = (ImageView) root.findViewById(R.id.double_energy_qrcode_img);

        singleButton.setOnClickListener(this);
        doubleButton.setOnClickListener(this);
        singleButton.requestFocus();
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle args = getArguments();
        if (args != null){
            // adData stays null when no arguments exist; showQrCode handles that case.
            adData = (ResAdPullUrl.AdData) args.getSerializable("ad_data");
        }
    }

    private void showQrCode() {
        // Without ad data the double path cannot build a URL, so a toast is shown and the dialog
        // closes.
        if (adData == null){
            GlobalApplication.getInstance().showToastRes(R.string.growth_toast_empty_ad_data);
            dismissAllowingStateLoss();
        }else {
            // state changes before the async encode, so leaving early still makes onDestroyView
            // call stopPolling.
            state = doubleType;
            doubleEnergyLayout.setVisibility(View.GONE);
            scanCodeLayout.setVisibility(View.VISIBLE);
            // The loading bar is hidden only in the encode callback.
            LoadingBar.getInstance().show(getActivity());
            int imageSize = ResourceCache.getCachedDimension(R.dimen.dimen_250px);
            int margin = ResourceCache.getCachedDimension(R.dimen.dimen_10px);
            String qrUrl = adData.getUrl();
            if (TextUtils.isEmpty(qrUrl)){
                qrUrl = "https://ads.example/rewardedad?";
            }
            // Separator rules: a URL "x" becomes "x?id=…", "x?a=1" becomes "x?a=1&id=…", and one
            // ending in "?" or "&" gets no extra character.
            if(!qrUrl.contains("?")){
                qrUrl += "?";
            } else if (!qrUrl.endsWith("?") && !qrUrl.endsWith("&")){
                qrUrl += "&";
            }
            // The same fixed type code is used for polling, stopPolling and matching status
            // events.
            qrUrl += String.format("id=%s&type=%s", adData.getAdId(), "1001");
            Log.d("CollectEnergyDialog", "qrcode url=" + qrUrl);
            BarcodeEncoder.encode(qrUrl, null, imageSize, imageSize, margin, new BarcodeEncoder.OnEncodeListener() {
                @Override
                public void onEncodeComplete(Bitmap bitmap) {
                    LoadingBar.getInstance().hide();
                    // If the dialog closed before encoding finished, the bitmap is not shown and
                    // polling never starts.
                    if (isVisible()){
                        qrCodeImage.setImageBitmap(bitmap);
                        GrowthManager.getInstance().getAdvertIncentiveManager().startPolling(CollectEnergyDialog.this.adData.getAdId(), "1001", 10000L);
                    }
                }
            });
            GrowthUtils.showGrowthReport("55");
        }
    }

    private void handleSingleCollect() {
        if (collectListener != null){
            collectListener.onSingleClick();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.collect_single_btn){
            handleSingleCollect();
        }else if (id == R.id.collect_double_btn){
            showQrCode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdStatusChange(EventAdStatus eventAdStatus){
        // Only an event with the matching type that reports played closes the dialog; all others
        // are ignored.
        if ("1001".equals(eventAdStatus.getAdType()) && eventAdStatus.isPlayed()){
            if (collectListener != null){
                collectListener.onAdvertEnd();
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so no events arrive after the view is gone.
        EventBus.getDefault().unregister(this);
        // Polling is stopped only when the double path was entered, since only that path can start
        // it.
        if (state == doubleType){
            GrowthManager.getInstance().getAdvertIncentiveManager().stopPolling("1001");
        }
        super.onDestroyView();
    }

    public static interface OnCollectEnergyListener{
        void onSingleClick();
        void onAdvertEnd();
    }
}
