/*
 * Handles clicks on home-page items. Each click resets the shared ReportData singleton and fills
 * it with the page flag, position and title of the clicked item. The item's action template then
 * selects the next step: the about screen, the settings screen, a favorites tab or the
 * followed-anchor screen. Any other action passes the media to MediaClickHelper after a network
 * check. The activity is held weakly and is cast to HomeActivity; its current fragment decides how
 * the position is reported.
 */
package tv.fun.orange.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.favorite.FavoriteActivity;
import tv.fun.orange.ui.follow.FollowAnchorActivity;
import tv.fun.orange.ui.setting.FeedbackActivity;
import tv.fun.orange.ui.setting.SettingActivity;
import tv.fun.orange.waterfall.item.PairItem;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class ItemClickListener implements BaseViewHolder.OnItemClickListener {
    private long lastClickTime = 0;
    /**
     * The reference is weak, so the listener does not keep the activity alive. Clicks that arrive
     * after the activity is collected are ignored.
     */
    private WeakReference<Activity> activityRef;

    public ItemClickListener(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        Log.d("ItemOnClickListener", "onItemClick view:" + view + ", position:" + position);
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        Activity activity = activityRef.get();
        HomeActivity homeActivity = (HomeActivity) activity;

        if (homeActivity != null) {
            Fragment fragment = homeActivity.getCurrentFragment();
            if (fragment != null) {
                //获取position
                ReportData.getInstance().reset();
                ReportManager.getInstance().flush();
                if (fragment instanceof BaseWaterfallFragment) {
                    WaterfallSectionAdapter adapter = ((BaseWaterfallFragment) fragment).getAdapter();
                    if (adapter == null) {
                        return;
                    }
                    ReportData.getInstance().setPageFlag("1");
                    // A showing holder reports the raw position. A PairItem reports its index and
                    // the position joined by an underscore, so index 2 at position 7 gives "2_7".
                    // Any other holder reports its position within its section.
                    if (((WaterfallItemViewHolder) holder).isShowing()) {
                        ReportData.getInstance().setPosition(String.valueOf(position));
                    } else if (holder instanceof PairItem) {
                        ReportData.getInstance().setPosition(((WaterfallItemViewHolder) holder).getIndex() + "_" + position);
                    } else {
                        ReportData.getInstance().setPosition(adapter.getPositionWithInSection(position) + "");
                    }
                } else {
                    ReportData.getInstance().setPageFlag("1");
                    ReportData.getInstance().setPosition(String.valueOf(position));
                }
                // A holder that is not a WaterfallItemViewHolder, or whose data is not a
                // MediaExtend, gets its report fields set and nothing more.
                if (holder instanceof WaterfallItemViewHolder) {
                    ReportData.getInstance().setTitle(((WaterfallItemViewHolder) holder).getLabel());
                    Object data = ((WaterfallItemViewHolder) holder).getData2();
                    if (data instanceof MediaExtend) {
                        MediaExtend mediaExtend = (MediaExtend) data;
                        ReportData.getInstance().setYouku(mediaExtend.isYouku() || mediaExtend.isYouKuActionTemplate());
                        // mtype starts empty, so it is always read from the URL query, and the
                        // result may be null.
                        String mtype = "";
                        if (TextUtils.isEmpty(mtype)) {
                            mtype = extractMtype(((MediaExtend) data).getUrl());
                        }
                        mediaExtend.setMtype(mtype);
                        // The local screens below open without a network check and report the
                        // click before returning. Only the media path at the end needs the
                        // network.
                        String action = mediaExtend.getAction_template();
                        if ("myabout".equalsIgnoreCase(action)) {
                            Intent intent = new Intent(activity, FeedbackActivity.class);
                            activity.startActivity(intent);
                            ReportData.getInstance().setName(GlobalApplication.getApplication().getResources().
                                    getString(R.string.my_about));
                            ReportUtil.reportClick(ReportData.getInstance());
                            return;
                        } else if ("mysetting".equalsIgnoreCase(action)) {
                            Intent intent = new Intent(activity, SettingActivity.class);
                            activity.startActivity(intent);
                            ReportData.getInstance().setName(GlobalApplication.getApplication().
                                    getResources().getString(R.string.my_setting));
                            ReportUtil.reportClick(ReportData.getInstance());
                            return;
                        } else if ("more_video".equalsIgnoreCase(action) || "more_special".equalsIgnoreCase(action) || "more_history".equalsIgnoreCase(action)) {
                            startFavoriteTab(activity, action);
                            ReportData.getInstance().setName(mediaExtend.getName());
                            ReportData.getInstance().setFromType("6");
                            ReportUtil.reportClick(ReportData.getInstance());
                            return;
                        }else if("more_anchor".equalsIgnoreCase(action)){
                            // more_anchor reports through reportClickInfo with type "73" and a
                            // string resource instead of through ReportData.
                            ReportUtil.reportClickInfo(null,null,
                                    "73", GlobalApplication.getApplication().getString(R.string.favority_anchor),null, null);
                            showFollowAnchor();
                            return;
                        }
                        // When offline, the click only shows a toast.
                        if (!DeviceUtil2.isNetworkAvailable()) {
                            OrangeApplication.instance().showNetInvalidToast();
                            return;
                        }
                        MediaClickHelper.doMediaClick(activity, mediaExtend);
                    }
                }
            }
        }
    }

    /**
     * Takes the text after the first '?', splits it on '&' and returns the value of the first
     * parameter that starts with "mtype". For example, "x?a=1&mtype=2" gives "2". Returns null
     * when there is no URL, no '?' or no match. A matching parameter without '=' throws inside the
     * try, which is caught, and the method returns null.
     */
    private String extractMtype(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("mtype")) {
            return null;
        }
        try {
            String[] loca = url.split("\\?");
            if (loca.length <= 1) {
                return null;
            }
            String s = loca[1];
            loca = s.split("&");
            String target = null;
            for (String s1 : loca) {
                if (s1.startsWith("mtype")) {
                    target = s1.split("=")[1];
                    break;
                }
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void startFavoriteTab(Context context, String type) {
        // more_video opens tab 1. more_special and more_history keep tab 0.
        int index = 0;
        if ("more_video".equalsIgnoreCase(type)) {
            index = 1;
        } else if ("more_history".equalsIgnoreCase(type)) {
        }

        Intent intent = new Intent(context, FavoriteActivity.class);
        intent.putExtra("tab_index", index);
        context.startActivity(intent);
    }

    private void showFollowAnchor() {
        // The activity is started from the application context, and starting an activity outside
        // an activity context needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(GlobalApplication.getApplication(), FollowAnchorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        GlobalApplication.getApplication().startActivity(intent);
    }
}
