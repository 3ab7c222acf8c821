/*
 * Builds the VIP purchase screen, where packages are offered, each holding commodities that show a
 * payment QR code when selected. onCreate binds views and calls loadData. loadData fetches point
 * commodities when mSource is "orangePoint" and VIP commodities otherwise. When bindPayViews runs,
 * it rebuilds the package and commodity lists from mVipCommodityData. After that, package focus
 * and commodity selection drive what is shown, and reloadOnResume refreshes the lists in place.
 * State is shared with the base activity: mVipCommodityData, mVipPackage, mCommodity and the QR
 * and poster views.
 */
package tv.fun.orange.mediavip.pay.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.List;

import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.api.VipPayApi;
import tv.fun.orange.mediavip.pay.api.bean.CommodityData;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;
import tv.fun.orange.mediavip.pay.api.response.ResVipCommodities;
import tv.fun.orange.mediavip.pay.widget.VipCommodityLayout;
import tv.fun.orange.mediavip.pay.widget.VipPackageLayout;

public class VipBuyActivity extends VipBaseActivity implements View.OnFocusChangeListener, VipCommodityLayout.OnCommoditySelectedListener {

    VipPackageLayout packageLayout;
    VipCommodityLayout commodityLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy);

        mPayLocked = "vip";

        mQrcodeImage = findViewById(R.id.qrcode);
        mQrcodeView = findViewById(R.id.qrcode_title_container);
        mPosterImage = findViewById(R.id.vip_right_desc);

        commodityLayout = findViewById(R.id.vip_commoditys);
        commodityLayout.setOnCommoditySelectedListener(this);
        packageLayout = findViewById(R.id.vip_packages);

        loadData();

    }

    @Override
    protected void loadData() {
        // The equals call is made on the constant, so a null mSource falls through to the VIP
        // commodity query.
        Log.e("VipBaseActivity", "==loadData==" + mSource);
        if ("orangePoint".equals(mSource)) {
            showServiceDescription();
        } else {
            doLoadData(new LoadCommoditiesCallback(this));
        }
    }

    /**
     * When logged out, both id and token go out empty, whereas doLoadData still sends the device
     * id. The first argument is always empty here, while doLoadData passes an order code.
     */
    protected void showServiceDescription() {
        String accountId = "";
        String accountToken = "";
        if (AccountManager.getInstance().isLoggedIn()) {
            accountId = DeviceInfo.getDeviceIdOrStored();
            accountToken = DeviceInfo.getStoredDeviceToken();
        }
        VipPayApi.getPointCommodities("",
                accountId, accountToken, new LoadCommoditiesCallback(this));
    }

    /**
     * Queries again but only refreshes the layouts that already exist instead of rebuilding them.
     * A failure is ignored, so the current views stay as they are.
     */
    @Override
    protected void reloadOnResume() {
        doLoadData(new CommoditiesCallback(new OnComCallback<List<CommodityData>>() {
            @Override
            public void onSuccess(List<CommodityData> data) {
                updateViews(data);
            }

            @Override
            public void onFail(int errorCode, String errMsg) {

            }

            public void updateViews(List<CommodityData> commoditys) {
                if (commodityLayout != null) {
                    commodityLayout.updateCommodities(commoditys, mCommodity);
                }
                // mVipCommodityData can still be null here if the first load has not finished.
                if (packageLayout != null && mVipCommodityData != null) {
                    packageLayout.updatePackages(mVipCommodityData.getPackages());
                }
            }
        }));
    }

    /**
     * The order number comes from earlier data on a reload and is empty on the first load. The
     * account id defaults to getDeviceId and switches to the stored id and token once logged in.
     */
    private void doLoadData(BaseResListener<List<CommodityData>, ResVipCommodities> listener) {
        String orderNo = mVipCommodityData != null ? mVipCommodityData.getOrderCode() : "";
        String accountId = DeviceInfo.getDeviceId();
        String accountToken = "";
        if (AccountManager.getInstance().isLoggedIn()) {
            accountId = DeviceInfo.getStoredDeviceId();
            accountToken = DeviceInfo.getStoredDeviceToken();
        }
        VipPayApi.queryVipCommodities(orderNo,
                accountId, accountToken, listener);
    }

    /**
     * Hook for a subclass that brings buy content of its own; the VIP screen has none.
     */
    protected void initBuyContent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void bindPayViews() {
        findViewById(R.id.vip_container).setVisibility(View.VISIBLE);
        // Assumes mVipCommodityData is already set by the load callback; a null value or null
        // package list throws here.
        List<VipCommodityData.VipPackageData> packages = mVipCommodityData.getPackages();
        // Both layouts are cleared first so that binding again does not stack duplicate package or
        // commodity views.
        packageLayout.removeAllViews();
        commodityLayout.removeAllCommoditys();

        int packageSize = packages.size();

        // With exactly one package, its commodities are shown directly, the package strip is
        // hidden and its ad image fills the poster. With zero or several packages, the strip stays
        // visible and commodities arrive through focus changes.
        if (packageSize == 1) {
            mVipPackage = packages.get(0);
            if (mVipPackage != null) {
                // A failure while adding commodities is printed and swallowed, so the rest of the
                // binding, including polling, still runs.
                try {
                    commodityLayout.addCommoditys(mVipPackage.getCommodities());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                packageLayout.setVisibility(View.GONE);
                // 右侧长图
                GlideImageLoader.loadWithPlaceholder(this, mPosterImage, mVipPackage.getAdImg(), 0);
            }
        } else {
            packageLayout.setVisibility(View.VISIBLE);
        }

        View firstView = null;
        // Every package view gets this activity as its focus listener. The first view is kept for
        // the initial focus.
        for (int i = 0; i < packageSize; i++) {
            VipCommodityData.VipPackageData vipPackage = packages.get(i);
            View view = packageLayout.addPackage(vipPackage);

            view.setOnFocusChangeListener(this);

            if (i == 0) {
                firstView = view;
            }
        }

        // Focus is requested only when there are several packages. Gaining focus fires
        // onFocusChange for that view. For example, with 3 packages the first view takes focus,
        // mVipPackage becomes package 0, and its commodities are added.
        if (packageSize > 1) {
            if (firstView != null) {
                firstView.requestFocus();
            } else {
                packageLayout.requestFocus();
            }
        }

        commodityLayout.setSelection(mVipCommodityData);

        startPolling();

    }

    /**
     * Only gaining focus acts; losing focus leaves the current package and commodities in place.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mVipPackage = packageLayout.setFocusedView(v, mPosterImage);
            if (mVipPackage != null) {
                commodityLayout.addCommoditys(mVipPackage.getCommodities());
            }

        }
    }

    /**
     * The commodity may be null, and the log records only whether it is. It is passed to
     * loadQrcode unchanged.
     */
    @Override
    public void onCommoditySelected(View view, int selectedIndex, CommodityData commodity) {
        Log.d("VipBaseActivity", "onCommoditySelected sectionIndex=" + selectedIndex + " commodity=" + (commodity != null));

        loadQrcode(commodity);
    }

}
