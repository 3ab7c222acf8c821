/*
 * Shows a rotating banner of activity images inside a waterfall row. updateData and
 * updateBannerData copy the banner list from GlobalDataManager, taking the media-page list when
 * the host is exactly CommonPlayActivity, and refreshBanner draws the entry at currentIndex into
 * the BannerViewSwitcher. AutoSwitchHandler advances currentIndex every 10 seconds and calls
 * refreshBanner, which rearms the timer, so rotation keeps itself going while there are two or
 * more banners. setAutoSwitchEnabled stops or restarts that loop, pause recycles the switcher's
 * images, and onClick hands the current banner to ActivityUtils and reports the click.
 */
package tv.fun.orange.waterfall.item;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.BannerViewSwitcher;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.businessActivies.ActivityUtils;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.ui.home.GlobalDataManager;

public class ActionBannerItem extends WaterfallItemViewHolder {
    private BannerViewSwitcher bannerSwitcher;
    private TvRelativeLayout container;
    private Context itemContext;
    private View lightView;
    private final String actionTag = "ActionBannerItem";
    /**
     * Index into bannerList of the banner on screen; it stays -1 until the first non-empty list is
     * loaded, and every reader checks that it is in range before use.
     */
    private int currentIndex = -1;
    /**
     * Owned copy of the banners; updateBannerData replaces its contents in place, never the list
     * object, and only with a non-empty list.
     */
    private List<ActivityDataWrapper> bannerList = new ArrayList<>();
    private AutoSwitchHandler handler;

    public ActionBannerItem(Context context, View rootView, int viewType) {
        super(rootView, viewType);
        itemContext = context;
        bannerSwitcher = (BannerViewSwitcher) rootView.findViewById(R.id.banner_view_switcher);
        container = (TvRelativeLayout) rootView.findViewById(R.id.container);
        // Two identical full-size, centered ImageViews are added so the switcher has a pair of
        // children for its in and out animations to move between.
        ImageView imageView = new ImageView(itemContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        bannerSwitcher.addView(imageView, params);
        ImageView imageView2 = new ImageView(itemContext);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.CENTER;
        bannerSwitcher.addView(imageView2, params2);
        lightView = rootView.findViewById(R.id.light);
        // The handler is assigned only here, so after construction it is never null.
        handler = new AutoSwitchHandler();
        // WaterfallItemFactory creates this item with viewType 7005, so instances made there
        // always take this branch.
        if (viewType == 7005) {
            container.setScaleType(3);
        }
    }

    @Override
    public void initViews() {
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_70px);
    }

    @Override
    public boolean updateData(Object data) {
        // 初始化数据
        boolean needBind = super.updateData(data);
        Log.d(actionTag, "needBind=" + needBind);
        // When the base class reports nothing to bind, the current banners, index and timer are
        // left untouched.
        if (!needBind)
            return false;
        updateBannerData();
        return true;
    }

    @Override
    public void resume() {
        super.resume();
        // Redraws the current banner without animation; with two or more banners this also
        // restarts the 10-second switch timer.
        refreshBanner(false);
    }

    public void updateBannerData() {
        Log.d(actionTag, "updateBannerData");
        List<ActivityDataWrapper> newBannerList = new ArrayList<>();
        // 是否是媒体页的banner
        if (activity != null && activity.getClass().equals(CommonPlayActivity.class)) {
            for (ActivityDataWrapper bannerData : GlobalDataManager.getInstance().getMPlayBigBanners()) {
                Log.d(actionTag, "媒体 BannerData");
                newBannerList.add(bannerData);
            }

            Log.d(actionTag, "====媒体banner====");
        } else {
            // Here the returned list is used directly, while the branch above copies into a fresh
            // list; either way it is only read below.
            newBannerList = GlobalDataManager.getInstance().getActivityBanners();
            Log.d(actionTag, "====myBanner====");
        }

        // 更新数据
        if (newBannerList != null && newBannerList.size() > 0) {
            bannerList.clear();
            bannerList.addAll(newBannerList);
            currentIndex = 0;
            refreshBanner(false);
        }
    }

    @Override
    public void pause() {
        Log.d(actionTag, "recycleImage");
        super.pause();
        if (null != bannerSwitcher) {
            bannerSwitcher.recycleImage();
        }
    }

    @Override
    public void setSize(int w, int h) {
        Log.d(actionTag, "setSize");
        super.setSize(w, h);
        if (null != bannerSwitcher) {
            ViewGroup.LayoutParams lp = bannerSwitcher.getLayoutParams();
            // The switcher and the light view get the same size so the overlay covers the banner
            // exactly; this relies on both views already having layout params.
            lp.width = w;
            lp.height = h;
            bannerSwitcher.setLayoutParams(lp);
        }
        if (null != lightView) {
            ViewGroup.LayoutParams lp = lightView.getLayoutParams();
            lp.width = w;
            lp.height = h;
            lightView.setLayoutParams(lp);
        }
    }

    private void refreshBanner(boolean needAnim) {
        // An out-of-range index, including the initial -1 or any index into an empty list, makes
        // this a no-op that arms no timer.
        if (bannerSwitcher == null || currentIndex < 0 || currentIndex >= bannerList.size())
            return;
        ActivityDataWrapper activityData = bannerList.get(currentIndex);
        if (activityData != null) {
            // Animations are set only for automatic switches; the initial draw, resume and
            // setAutoSwitchEnabled pass false.
            if (needAnim) {
                bannerSwitcher.setInAnimation(itemContext, R.anim.banner_anim_in);
                bannerSwitcher.setOutAnimation(itemContext, R.anim.banner_anim_out);
            }
            bannerSwitcher.setImageUrl(activityData.getIcon());
            // reset timer
            if (null != handler && bannerList.size() > 1){
                handler.restartTimer();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks before any banner is loaded do nothing beyond the base handling.
        if (bannerList.size() == 0 || currentIndex < 0 || currentIndex >= bannerList.size())
            return;
        ActivityUtils.handleClick(bannerList.get(currentIndex));
        ReportData reportData = new ReportData();
        reportData.setBlockName("运营活动");
        // The page id follows the same host check as updateBannerData, so the click is reported
        // against the page whose banner list was shown.
        if (activity != null && activity.getClass().equals(CommonPlayActivity.class))
            reportData.setPageId("108");
        else
            reportData.setPageId("50");
        ReportUtil.reportClick(reportData);
    }

    public void setAutoSwitchEnabled(boolean isShowNextImage) {
        Log.d(actionTag, "isShowNextImage=" + isShowNextImage);
        if (null != handler) {
            // Enabling redraws the current banner rather than advancing, and refreshBanner rearms
            // the timer. Disabling drops every pending message on this handler.
            if (isShowNextImage)
                refreshBanner(false);
            else
                handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);

    }
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that ran the item's constructor, and it reads and writes the outer item's fields directly.
     */
    public class AutoSwitchHandler extends Handler {
        private final int switchMessageWhat = 20001;
        private final long switchDelayMillis = 10000;

        @Override
        public void handleMessage(Message msg) {
            // The range check drops a switch that arrives once the index is no longer valid. The
            // index wraps around: with 3 banners, index 2 becomes (2+1) % 3 = 0, and
            // refreshBanner(true) then schedules the next switch.
            if (msg.what == switchMessageWhat
                    && currentIndex >= 0 && currentIndex < bannerList.size()){
                currentIndex++;
                currentIndex %= bannerList.size();
                refreshBanner(true);
            }
        }

        public void restartTimer(){
            // Clearing every message first keeps at most one switch pending, however often
            // restartTimer is called.
            removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(switchMessageWhat, switchDelayMillis);
        }
    }
}
