/*
 * Each public report method turns a lottery type name into a numeric code and passes it, together
 * with a fixed click-type code, to reportEvent. reportEvent builds ContentValues from the
 * arguments, the current user id from UserStore, and the version and mode of a freshly built
 * ReportLottery. It logs the values and hands them to sendEvent, which forwards them to
 * StatisticService under FUNC_NAME with an empty service name.
 */
package tv.fun.orange.lucky.report;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.obrilor.statistic.StatisticService;

import tv.fun.orange.common.data.UserStore;

/**
 * 抽奖事件上报管理类
 */

public class ReportManager {

    /**
     * 功能调用入口名称
     */
    public static final String FUNC_NAME = "luckymachine";
    /**
     * 第三方接入的应用类型
     */
    public static final int REPORT_TYPE = 13;
    /**
     * 某业务下的具体的子类型
     */
    public static final String SERVICE_NAME = "";
    /**
     * 事件类型
     */
    public static final String CLICK_TYPE = "click_type";
    /**
     * 用户id
     */
    public static final String USER_ID = "user_id";
    /**
     * 抽奖id
     */
    public static final String L_ID = "l_id";
    /**
     * 抽奖类型
     */
    public static final String L_TYPE = "l_type";
    /**
     * 奖品id
     */
    public static final String P_ID = "p_id";
    /**
     * 应用版本号
     */
    public static final String APP_VER = "app_ver";
    /**
     * 应用模式
     */
    public static final String APP_MODE="appmode";


    /**
     * Matching ignores case, so "Turntable" gives "1" and "GOLDENEGG" gives "3". Null or any other
     * name gives "unknown", because equalsIgnoreCase called on a literal returns false for null.
     */
    public static String toTypeCode(String type){
        String typeCode = "unknown";
        if ("turntable".equalsIgnoreCase(type)) {
            typeCode = "1";
        } else if ("square".equalsIgnoreCase(type)) {
            typeCode = "2";
        } else if ("goldenEgg".equalsIgnoreCase(type)) {
            typeCode = "3";
        }
        return typeCode;
    }

    public static void reportDraw(Context context, String lotteryType, String lotteryId) {
        reportWithType(context, "1", lotteryId, toTypeCode(lotteryType));
    }

    public static void reportShare(Context context, String lotteryType, String lotteryId) {
        reportWithType(context, "2", lotteryId, toTypeCode(lotteryType));
    }

    public static void reportPrize(Context context, String lotteryType, String lotteryId, String prizeId) {
        // reportPrize, reportPrizeShare and reportPrizeWin send the literal "p_id" as the
        // click_type value, together with the prize id. For the same arguments, all three produce
        // identical reports.
        reportEvent(context, P_ID, lotteryId, toTypeCode(lotteryType), prizeId);
    }

    public static void reportPrizeShare(Context context, String lotteryType, String lotteryId, String prizeId) {
        reportEvent(context, P_ID, lotteryId, toTypeCode(lotteryType), prizeId);
    }

    public static void reportPrizeWin(Context context, String lotteryType, String lotteryId, String prizeId) {
        reportEvent(context, P_ID, lotteryId, toTypeCode(lotteryType), prizeId);
    }

    public static void reportWin(Context context, String lotteryType, String lotteryId) {
        reportWithType(context, "7", lotteryId, toTypeCode(lotteryType));
    }

    public static void reportExchange(Context context, String lotteryType, String lotteryId) {
        reportWithType(context, "10", lotteryId, toTypeCode(lotteryType));
    }

    /**
     * Passes a null prize id, so reports sent through this method carry no p_id key.
     */
    private static void reportWithType(Context context, String type, String lotteryId, String lotteryType) {
        reportEvent(context, type, lotteryId, lotteryType, null);
    }

    public static void reportBonus(Context context, String lotteryType, String lotteryId) {
        reportWithType(context, "11", lotteryId, toTypeCode(lotteryType));
    }

    public static void reportReceive(Context context, String lotteryType, String lotteryId) {
        reportWithType(context, "12", lotteryId, toTypeCode(lotteryType));
    }

    public static void reportEvent(Context context, String clickType, String lotteryId, String lotteryType, String prizeId) {
        // Building this object runs the BaseReport initializers, which read the current version
        // and mode used below.
        ReportLottery reportLottery = new ReportLottery();

        ContentValues values = new ContentValues();
        values.put(ReportManager.CLICK_TYPE, clickType);
        String userId = UserStore.getInstance().getUserId();
        values.put(ReportManager.USER_ID, userId);
        values.put(ReportManager.L_ID, lotteryId);
        values.put(ReportManager.L_TYPE, lotteryType);
        values.put(ReportManager.APP_VER, reportLottery.getApp_ver());
        values.put(ReportManager.APP_MODE, reportLottery.getAppmode());
        // The p_id key is added only when a prize id is given. A null prize id leaves the key out
        // entirely instead of storing a null value.
        if (prizeId != null) {
            values.put(ReportManager.P_ID, prizeId);
        }
        Log.d("ReportManager", "click_type=" + clickType + " user_id=" + userId + ""
                + lotteryId + " l_type=" + lotteryType + ""
                + reportLottery.getApp_ver() + " app_mode=" + reportLottery.getAppmode());
        sendEvent(context, values);
    }

    private static void sendEvent(Context context, ContentValues values) {
        // A null context drops the report without any notice. Exceptions from StatisticService are
        // caught and printed, so reporting never throws back into the lottery UI.
        if (context != null) {
            try {
                StatisticService.report(context, ReportManager.SERVICE_NAME, ReportManager.FUNC_NAME, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
