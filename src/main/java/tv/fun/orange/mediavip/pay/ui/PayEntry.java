/*
 * Static entry points that open the VIP purchase screen or the media package purchase screen,
 * passing media details through Intent extras. The main path runs entryVipBuy into
 * entryVipBuyWithCheck into launchMediaBuy. The launchers share one process-wide flag, payLocked:
 * while it is true, each shows a long toast from the application's resources and starts nothing.
 * Where the context is not an Activity, each adds the new-task flag before starting.
 */
package tv.fun.orange.mediavip.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.pay.ui.activities.PackageBuyActivity;
import tv.fun.orange.mediavip.pay.ui.activities.VipBuyActivity;
import tv.fun.orange.mediavip.pay.ui.dialog.BuyAtPhoneDialog;

public class PayEntry {

    /**
     * Public mutable state read by all four launchers at call time; three of them also copy it
     * into the "ispaylocked" extra.
     */
    public static boolean payLocked = false;

    /**
     * Maps the flag to one of two fixed tags: true gives "media_youku", false gives "mplay".
     */
    public static String getMplayType(boolean ismediayouku){
        String mplayType;
        if(ismediayouku){
            mplayType = "media_youku";
        }else{
            mplayType = "mplay";
        }
        return mplayType;
    }

    /**
     * Shorthand for entryVipBuyWithCheck with checkType 0.
     */
    public static void entryVipBuy(Context context, String mtype, String mediaid, String mplayType, String paytype){
        entryVipBuyWithCheck(context, mtype, mediaid, mplayType, paytype, 0);
    }

    /**
     * Normalises paytype, then always routes to the package purchase screen, not VipBuyActivity.
     * It passes mediaid before mtype because launchMediaBuy takes them in that order; both are
     * Strings, so swapping them would compile and silently mix up the extras.
     */
    public static void entryVipBuyWithCheck(Context context, String mtype, String mediaid, String mplayType, String paytype, int checkType) {
        Log.d("==PayEntry==", "==entryVipBuy==mtype:"+mtype+"==mediaId:"+mediaid+"==vipType:"+paytype);
        String vipType;
        // TextUtils.isEmpty is true for both null and "", so either becomes "free"; any other
        // value passes through unchanged.
        if (TextUtils.isEmpty(paytype)) {
            vipType = "free";
        } else {
            vipType = paytype;
        }

        //媒体包购买页
        launchMediaBuy(context, mediaid, mtype, mplayType, vipType, checkType);
    }

    /**
     * Opens the VIP purchase screen with only the lock flag as an extra, so no media context
     * reaches it.
     */
    public static void launchVipBuy(Context context) {
        Intent intent = new Intent(context, VipBuyActivity.class);
        intent.putExtra("ispaylocked", payLocked);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as a Service or the application.
        if (! (context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The toast uses the application context, so it can show whatever kind of context the
        // caller passed.
        if(payLocked){
            Toast.makeText(GlobalApplication.getApplication(), GlobalApplication.getApplication().getResources().getString(R.string.pay_entry_is_locked),Toast.LENGTH_LONG).show();
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Carries the same media extras as launchMediaBuy plus "ispaylocked", but targets
     * VipBuyActivity and takes mtype before mediaid.
     */
    public static void launchVipBuyForMedia(Context context,String mtype, String mediaid, String mplayType,String vipType, int checkType) {
        Intent intent = new Intent(context, VipBuyActivity.class);
        intent.putExtra("mediatype", mtype);
        intent.putExtra("mediaid", mediaid);
        intent.putExtra("mplaytype", mplayType);
        intent.putExtra("paytype", vipType);
        intent.putExtra("checkType", checkType);
        intent.putExtra("ispaylocked", payLocked);
        if (! (context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(payLocked){
            Toast.makeText(GlobalApplication.getApplication(), GlobalApplication.getApplication().getResources().getString(R.string.pay_entry_is_locked),Toast.LENGTH_LONG).show();
        }else{
            context.startActivity(intent);
        }
    }

    public static int checkType=0;
    /**
     * The checkType parameter, not the static field of the same name, is what goes into the extra.
     * Unlike the VipBuyActivity launchers, this intent carries no "ispaylocked" extra.
     */
    public static void launchMediaBuy(Context context, String mediaid, String mtype,String mplayType, String vipType, int checkType) {
        Intent intent = new Intent(context, PackageBuyActivity.class);
        intent.putExtra("mediatype", mtype);
        intent.putExtra("mediaid", mediaid);
        intent.putExtra("mplaytype", mplayType);
        intent.putExtra("paytype", vipType);
        intent.putExtra("checkType", checkType);

        if (! (context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Same lock gate as the other launchers: with payLocked true the built intent is dropped.
        if(payLocked){
            Toast.makeText(GlobalApplication.getApplication(), GlobalApplication.getApplication().getResources().getString(R.string.pay_entry_is_locked),Toast.LENGTH_LONG).show();
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Builds the dialog and shows it at once; type must be one of the
     * BuyAtPhoneDialog.PhoneDialogType values.
     */
    public static void showBuyAtPhoneDialog(Context context,  @BuyAtPhoneDialog.PhoneDialogType int type, String title, String subTitle, String hint,
                                            String qrCodeUrl, String loginIcon, String loginIconUrl) {
        new BuyAtPhoneDialog(context, type, title, subTitle, hint, qrCodeUrl, loginIcon, loginIconUrl).show();
    }

    /**
     * 从桔子积分启动会员购买界面
     */
    public static void launchVipBuyFromOrangePoint(Context context) {
        // Tags the launch with source "orangePoint" and fills the media and pay-type extras with
        // empty strings and checkType with 0, so the screen gets defined values rather than
        // missing extras.
        Intent intent = new Intent(context, VipBuyActivity.class);
        intent.putExtra("source", "orangePoint");
        intent.putExtra("mediatype", "");
        intent.putExtra("mediaid", "");
        intent.putExtra("ispaylocked", payLocked);
        intent.putExtra("paytype", "");
        intent.putExtra("checkType", 0);
        if (! (context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(payLocked){
            Toast.makeText(GlobalApplication.getApplication(),
                    GlobalApplication.getApplication().getResources().getString(R.string.pay_entry_is_locked),
                    Toast.LENGTH_LONG).show();
        }else{
            context.startActivity(intent);
        }
    }
}
