/*
 * Turns activity entries into actions. Two filters pick the first floating entry of a given float
 * type, and handleClick maps an entry's action type to an app launch, a screen or a web view,
 * reporting whether it started something. Two preference helpers keep a per-day popup count in the
 * "floation_activies_record" file: a caller reads today's count, shows a popup, then saves the new
 * total with the time. All work uses the application context from GlobalApplication, so no method
 * takes a Context.
 */
package tv.fun.orange.ui.businessActivies;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.widget.EntryManager;

public class ActivityUtils {

    // 查找第一个有icon的固定浮窗活动
    public static ActivityDataWrapper filterFixedActivity(List<ActivityDataWrapper> floationActiviesLst) {
        ActivityDataWrapper wrapper = null;
        if (floationActiviesLst == null || floationActiviesLst.size() == 0) return wrapper;
        // 渠道为dangbei时还需匹配盒子型号
        if ("cqyx_orange".equals("dangbei")) {
            for (int i = 0; i < floationActiviesLst.size(); i++) {
                String sdkCode = getSdkCode();
                wrapper = floationActiviesLst.get(i);
                if (sdkCode.equals(wrapper.getModel()) && TextUtils.equals("fixed", wrapper.getFloatType())
                        && !TextUtils.isEmpty(wrapper.getIcon())) {
                    break;
                }
                wrapper = null;
            }
        } else {
            for (int i = 0; i < floationActiviesLst.size(); i++) {
                wrapper = floationActiviesLst.get(i);
                if (TextUtils.equals("fixed", wrapper.getFloatType()) && !TextUtils.isEmpty(wrapper.getIcon())) {
                    break;
                }
                wrapper = null;
            }
        }

        if (wrapper != null) {
            String actionType = wrapper.getActionType();
            String pkgName = wrapper.getPackageName();
            Log.d(TAG, "filterFixActivies: actionType " + actionType + " pkgName is " + pkgName);
        }
        return wrapper;
    }

    // 查找第一个有icon的定时浮窗活动
    public static ActivityDataWrapper filterTimingActivity(List<ActivityDataWrapper> floationActiviesLst) {
        ActivityDataWrapper wrapper = null;
        if (floationActiviesLst == null || floationActiviesLst.size() == 0) return wrapper;
        // 渠道为dangbei时还需匹配盒子型号
        if ("cqyx_orange".equals("dangbei")) {
            for (int i = 0; i < floationActiviesLst.size(); i++) {
                String sdkCode = getSdkCode();
                wrapper = floationActiviesLst.get(i);
                if (sdkCode.equals(wrapper.getModel()) && TextUtils.equals("timing", wrapper.getFloatType())
                        && !TextUtils.isEmpty(wrapper.getIcon())) {
                    break;
                }
                wrapper = null;
            }
        } else {
            for (int i = 0; i < floationActiviesLst.size(); i++) {
                wrapper = floationActiviesLst.get(i);
                if (TextUtils.equals("timing", wrapper.getFloatType()) && !TextUtils.isEmpty(wrapper.getIcon())) {
                    break;
                }
                wrapper = null;
            }
        }

        if (wrapper != null) {
            String actionType = wrapper.getActionType();
            String pkgName = wrapper.getPackageName();
            Log.d(TAG, "filterTimingActivies: actionType " + actionType + " pkgName is " + pkgName);
        }
        return wrapper;
    }

    /**
     * Maps the running API level to the code the model field uses: level 19 gives "1", level 22
     * gives "2", and every other level gives "0".
     */
    public static String getSdkCode() {
        String sdkCode = "0";
        switch (Build.VERSION.SDK_INT) {
            case 19:
                sdkCode = "1";
                break;
            case 22:
                sdkCode = "2";
                break;
            default:
                break;
        }
        return sdkCode;
    }

    private static final String TAG = "ActiviesUtil";

    /**
     * Returns true only when something was started. That means startApp's own result for the
     * app-launch group; true for graphic qrType 3 once startActivity doesn't throw; and true for
     * h5, vipPackage, growth, signIn and auction. A null entry, an unknown action, graphic qrType
     * 1 or 2, orangeVip and growthBanner all return false, although orangeVip and growthBanner
     * still open their screens.
     */
    public static boolean handleClick(ActivityDataWrapper wrapper) {
        boolean startedOp = false;
        if (wrapper == null) {
            return startedOp;
        }
        String actionType = wrapper.getActionType();
        // These actions describe their target entirely through the launch fields, so one
        // AppLauncher.startApp call covers all of them. That call also passes apkUrl and a true
        // flag.
        if (TextUtils.equals(actionType, ActivityDataWrapper.ACTION_ORANGE)
                || TextUtils.equals(actionType, ActivityDataWrapper.ACTION_OTHERAPP)
                || TextUtils.equals(actionType, ActivityDataWrapper.ACTION_LAUNCHER)
                || TextUtils.equals(actionType, ActivityDataWrapper.ACTION_TAG)
                || TextUtils.equals(actionType, ActivityDataWrapper.ACTION_SPECIFIEDAREA)
                || TextUtils.equals(actionType, ActivityDataWrapper.ACTION_TOPIC)
                || TextUtils.equals(actionType, ActivityDataWrapper.ACTION_SPECIFIEDVIDEO)
                || TextUtils.equals(actionType, ActivityDataWrapper.ACTION_ANCHORPAGE)
                || TextUtils.equals(actionType, ActivityDataWrapper.ACTION_REDRAIN_ACTIVITY)
                || TextUtils.equals(actionType, ActivityDataWrapper.ACTION_LOTTERY_ACTIVITY)
                || TextUtils.equals(actionType, ActivityDataWrapper.ACTION_DETAIL_PAGE)
                ) {
            String pkg_name = wrapper.getPackageName();
            // Entries configured with tv.fun.orange are redirected to the running app's package
            // name, so the launch targets this app even when its package name differs.
            if("tv.fun.orange".equals(pkg_name)){
                pkg_name = GlobalApplication.getApplication().getPackageName();
            }
            String app_start_uri = wrapper.getAppStartUri();
            String app_start_class = wrapper.getAppStartClass();
            String app_start_action = wrapper.getAppStartAction();
            String app_start_params = wrapper.getAppStartParams();
            Log.d(TAG, "doOnClick: pkgName " + pkg_name
                    + " startUri " + app_start_uri
                    + " startClass " + app_start_class
                    + " startAction" +
                    app_start_action + " startParams");
            startedOp = AppLauncher.startApp(GlobalApplication.getApplication(), pkg_name, app_start_uri, app_start_class, app_start_action, app_start_params, true, wrapper.getApkUrl());
        } else if (TextUtils.equals(actionType, ActivityDataWrapper.ACTION_GRAPHIC)) {
            int qrType = wrapper.getQrType();
            // Types 1 and 2 only log here; FloatingWindow performs the flip for type 2 itself.
            if (qrType == 1) {
                // nothing to do
                Log.d(TAG, "doOnClick: just show qrType 1");
            } else if (qrType == 2) {
                // 旋转
                Log.d(TAG, "doOnClick: just rotation img 2");
            } else if (qrType == 3) {
                // 展示大图
                Intent intent = new Intent(GlobalApplication.getApplication(), FullImageActivity.class);
                // The application context is not an Activity, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK. If startActivity throws anyway, the catch logs it
                // and the result stays false.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(FullImageActivity.IMAGE_URL, wrapper.getQrUrl());
                try {
                    GlobalApplication.getApplication().startActivity(intent);
                    startedOp = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "doOnClick: qrType == 3 exception " + e.getMessage());
                }
            }
        } else if(TextUtils.equals(actionType,ActivityDataWrapper.ACTION_H5)) {
            EntryManager.getInstance().openWebView(GlobalApplication.getApplication(), wrapper.getP1());
            startedOp = true;
        } else if(TextUtils.equals(actionType,ActivityDataWrapper.ACTION_VIPPACKAGE)) {
            EntryManager.getInstance().openVipPackage(GlobalApplication.getApplication());
            startedOp = true;

        } else if(TextUtils.equals(actionType,ActivityDataWrapper.ACTION_GROWTH)) {
            EntryManager.getInstance().openGrowth(GlobalApplication.getApplication());
            startedOp = true;
        } else if(TextUtils.equals(actionType,ActivityDataWrapper.ACTION_SIGNIN)){
            EntryManager.getInstance().openSign(GlobalApplication.getApplication());
            startedOp = true;
        } else if(TextUtils.equals(actionType,ActivityDataWrapper.ACTION_AUCTION_ACTIVITY)){
            EntryManager.getInstance().openAuction(wrapper.getP1(),GlobalApplication.getApplication());
            startedOp = true;
        }else if(TextUtils.equals(actionType,ActivityDataWrapper.ORANGE_VIP)){
            PayEntry.launchVipBuy(GlobalApplication.getApplication());
        } else if (TextUtils.equals(actionType, ActivityDataWrapper.GROWTH_BANNER_ACTION_TYPE_PLANT)){
            EntryManager.getInstance().openPlanting(GlobalApplication.getApplication());
            startedOp = false;
            GrowthUtils.showGrowthReport("20");
        }
        return startedOp;

    }

    /**
     * Returns the stored count only when the stored time falls on the same calendar day as
     * cur_time, in the device's default time zone. Otherwise, or when nothing was saved (stored
     * time 0), it returns 0 without clearing the stored values. For example, a count of 3 saved at
     * 23:50 reads as 3 at 23:59 that day and as 0 at 00:05 the next day.
     */
    public static int getTodayPopCount(long cur_time) {
        int pop_count = 0;
        SharedPreferences share_pref = GlobalApplication.getApplication().getSharedPreferences("floation_activies_record", Context.MODE_PRIVATE);
        long pop_time = share_pref.getLong("floation_pop_time", 0);
        int pop_time_count = share_pref.getInt("floation_pop_count", 0);
        if (pop_time != 0) {     // 过了一天之后 浮窗清0
            Calendar curCal = Calendar.getInstance();
            curCal.setTimeInMillis(cur_time);
            int cur_year = curCal.get(Calendar.YEAR);
            int cur_month = curCal.get(Calendar.MONTH);
            int cur_dayOfMonth = curCal.get(Calendar.DAY_OF_MONTH);
            // The same Calendar is reused for the stored time, so the current date fields must be
            // read out before this reset.
            curCal.setTimeInMillis(pop_time);
            int rec_year = curCal.get(Calendar.YEAR);
            int rec_month = curCal.get(Calendar.MONTH);
            int rec_dayOfMonth = curCal.get(Calendar.DAY_OF_MONTH);
            if (cur_year == rec_year && cur_month == rec_month && cur_dayOfMonth == rec_dayOfMonth) {
                pop_count = pop_time_count;
            }
        }
        return pop_count;
    }

    /**
     * Overwrites both keys. totalCount should be the day's total including this popup, because
     * getTodayPopCount returns it unchanged. commit writes synchronously on the calling thread,
     * and the finally block runs it even if a put throws.
     */
    public static void savePopRecord(long pop_time, int totalCount) {
        SharedPreferences share_pref = GlobalApplication.getApplication().getSharedPreferences("floation_activies_record", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share_pref.edit();
        try {
            editor.putLong("floation_pop_time", pop_time);
            editor.putInt("floation_pop_count", totalCount);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            editor.commit();
        }
    }
}
