/*
 * Stateless helpers for the lottery screens, with one exception: the click debounce shares a
 * static timestamp. The file also builds button state drawables, finds the drawn prize's position
 * and wheel angle in the prize list, and classifies the current network. BaseReport uses that
 * network classification.
 */
package tv.fun.orange.lucky.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

import tv.fun.orange.lucky.api.response.DrawResult;
import tv.fun.orange.lucky.model.LotteryInfo;
import tv.fun.orange.lucky.model.Prize;

public class LotteryUtils {

    /**
     * This timestamp is shared by every caller, so the 500 ms throttle applies across all buttons,
     * not per button.
     */
    private static long lastClickTime = 0;

    /**
     * Only accepted clicks update lastClickTime, so a click is rejected when it falls within 500
     * ms of the last accepted one. For example, if a click is accepted at 1000 ms, one at 1300 ms
     * is fast and one at 1600 ms is accepted.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = SystemClock.elapsedRealtime();
        if((curClickTime - lastClickTime) < 500) {
            Log.d("", "");
            flag = true;
        } else {
            lastClickTime = curClickTime;
        }
        return flag;
    }

    /**
     * StateListDrawable uses the first added state set that matches, so pressed wins over focused
     * on an enabled button. The empty set, added last, matches every remaining case, so a
     * disabled, unfocused button shows the normal drawable.
     */
    public static StateListDrawable createButtonSelector(Drawable nomelDrawable, Drawable focusDrawable, Drawable pressDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed}, pressDrawable);
        drawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused}, focusDrawable);
        drawable.addState(new int[] {android.R.attr.state_focused}, focusDrawable);
        drawable.addState(new int[] {android.R.attr.state_pressed}, pressDrawable);
        drawable.addState(new int[] {android.R.attr.state_enabled}, nomelDrawable);
        drawable.addState(new int[] {}, nomelDrawable);
        return drawable;
    }

    /**
     * Returns the position of the first prize whose id equals the draw result's id. It returns -1
     * when the info or list is null or no prize matches. drawResult must be non-null once a
     * non-null prize is reached.
     */
    public static int findPrizeIndex(LotteryInfo lotteryInfo, DrawResult drawResult) {
        int index = -1;
        if(lotteryInfo != null) {
            List<Prize> prizes = lotteryInfo.getPrizes();
            if(prizes != null) {
                for(int i = 0; i < prizes.size(); i++) {
                    Prize prize = prizes.get(i);
                    if(prize != null && prize.getId() == drawResult.getId()) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    public static float getPrizeAngle(LotteryInfo lotteryInfo, DrawResult drawResult) {
        float angle = 0.0f;
        if(lotteryInfo != null) {
            List<Prize> prizes = lotteryInfo.getPrizes();
            if(prizes != null) {
                int count = prizes.size();
                if(count > 0) {
                    // 360 / count is integer division before the result becomes a float, so 7
                    // prizes give a section of 51.0, not 51.43.
                    float section = 360 / count;
                    Log.i("11111", "section:" + section);
                    for(int i = 0; i < count; i++) {
                        Prize prize = prizes.get(i);
                        if(prize != null && prize.getId() == drawResult.getId()) {
                            // With 6 prizes, a match at index 2 gives 60 × 2 = 120. With no match
                            // the angle stays 0, the same value as index 0.
                            angle = section * i;
                            break;
                        }
                    }
                }
            }
        }
        Log.i("11111", "angle:" + angle);
        return angle;
    }

    // --- 网络基础信息参见，ConnectivityManager的常量
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                return mConnectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Returns true if any network reports itself connected, whether or not it is the active one.
     * context must be non-null here, because it is used without a check.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null)
                for (NetworkInfo anInfo : info)
                    if (anInfo.isConnected())
                        return true;
        }
        return false;
    }


    // -1=unknown,1=wifi,2=ethernet,3=mobile
    public static int getNetworkType(Context context) {
        int result = -1; // 未知

        if (isNetworkConnected(context)) {
            NetworkInfo info = getActiveNetworkInfo(context);
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = 1;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    result = 3; // 移动数据网络
                } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    result = 2;
                }
            }
        }
        return result;
    }
}
