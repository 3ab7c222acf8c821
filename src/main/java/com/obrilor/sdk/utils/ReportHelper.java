/*
 * Builds analytics payloads for the login, register, password-reset and payment flows and passes
 * each to report() under one of two event names. Each helper fills a fresh ContentValues with a
 * click type. Depending on the step, it also adds an operation type, user id, status and error
 * code. report() goes no further than a null check on the context and the platform check in Utils,
 * which is computed once and then cached.
 */
package com.obrilor.sdk.utils;

import android.content.ContentValues;
import android.content.Context;

public class ReportHelper {
    /**
     * Event name used by every login, register and password-reset helper below.
     */
    public static final String FUNC_NAME_LOGIN = "setting_login";
    /**
     * Event name used by the payment-entry, QR-code and payment-completion helpers.
     */
    public static final String FUNC_NAME_PAY = "setting_payment";

    /**
     * Key for the click type. Values 13-15 travel with the login event and 16-18 with the pay
     * event, and both sets reuse 1 to 3. A click type of 1 therefore means reset under
     * setting_login but payment entry under setting_payment.
     */
    public static final String CLICK_TYPE = "click_type";

    public final static int CLICK_TYPE_RESET = 1;
    public final static int CLICK_TYPE_REGISTER = 2;
    public final static int CLICK_TYPE_LOGIN = 3;
    public final static int CLICK_TYPE_PAY_ENTER = 1;
    public final static int CLICK_TYPE_PAY_SCAN = 2;
    public final static int CLICK_TYPE_PAY_FEEDBACK = 3;

    /**
     * Key for the caller-supplied operation type. The numbers in 21-23 and 25-26 overlap, so the
     * same 1 or 2 must be read together with the event name it is sent under.
     */
    public static final String OPERA_TYPE = "opera_type";
    public final static int OPERA_TYPE_HISTORY = 1;
    public final static int OPERA_TYPE_VISITOR = 2;
    public final static int OPERA_TYPE_PHONE = 3;

    public final static int OPERA_TYPE_WEIXIN = 1;
    public final static int OPERA_TYPE_ZHIFUBAO = 2;
    public final static int OPERA_TYPE_ALL = 10;


    public final static int REPORT_TYPE = 9;
    /**
     * Keys for user id and outcome, with their status values. Attempt payloads carry no status key
     * at all, so a missing status marks an attempt rather than an outcome.
     */
    public final static String USER_ID = "user_id";
    public final static String STATUS = "status";
    public final static int STATUS_SUCCESS = 1;
    public final static int STATUS_FAIED = 2;
    public final static String OK = "ok";
    public final static String ERR = "err";

    /**
     * The platform check runs only for a non-null context, so a null context returns at once.
     */
    public static void report(Context context, String event, ContentValues values) {
        if (context != null) {
            boolean port = Utils.isFunTVPlatform(context);
            if (port) {
                // nothing is sent here
            }

        }
    }

    /**
     * Login attempt: click type, operation type and user id, with no status.
     */
    public static void reportLogin(Context context, String user_id, int optype) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_LOGIN);
        values.put(OPERA_TYPE, optype);
        values.put(USER_ID, user_id);

        report(context, FUNC_NAME_LOGIN, values);
    }

    /**
     * Same fields as the attempt, plus status 1 for success.
     */
    public static void reportLoginSuccess(Context context, String user_id, int optype) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_LOGIN);
        values.put(OPERA_TYPE, optype);
        values.put(USER_ID, user_id);
        values.put(STATUS, STATUS_SUCCESS);

        report(context, FUNC_NAME_LOGIN, values);
    }

    /**
     * Same fields as the attempt, plus status 2 and the caller's error code under the key "err".
     */
    public static void reportLoginFailed(Context context, String user_id, int optype, int err) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_LOGIN);
        values.put(OPERA_TYPE, optype);
        values.put(USER_ID, user_id);
        values.put(STATUS, STATUS_FAIED);
        values.put(ERR, err);

        report(context, FUNC_NAME_LOGIN, values);
    }

    /**
     * Register click: only the click type, with no user id or status.
     */
    public static void reportRigister(Context context) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_REGISTER);

        report(context, FUNC_NAME_LOGIN, values);
    }

    public static void reportRegisterSuccess(Context context, String user_id) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_REGISTER);
        values.put(USER_ID, user_id);
        values.put(STATUS, STATUS_SUCCESS);

        report(context, FUNC_NAME_LOGIN, values);
    }

    public static void reportRegisterFailed(Context context, String user_id, int err) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_REGISTER);
        values.put(USER_ID, user_id);
        values.put(STATUS, STATUS_FAIED);
        values.put(ERR, err);

        report(context, FUNC_NAME_LOGIN, values);
    }

    /**
     * Password-reset click: carries only the click type.
     */
    public static void reportResetPwd(Context context) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_RESET);

        report(context, FUNC_NAME_LOGIN, values);
    }

    public static void reportResetPwdSuccess(Context context, String user_id) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_RESET);
        values.put(USER_ID, user_id);
        values.put(STATUS, STATUS_SUCCESS);

        report(context, FUNC_NAME_LOGIN, values);
    }

    public static void reportResetPwdFailed(Context context, String user_id, int err) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_RESET);
        values.put(USER_ID, user_id);
        values.put(STATUS, STATUS_FAIED);
        values.put(ERR, err);

        report(context, FUNC_NAME_LOGIN, values);
    }

    /**
     * Entering payment: click type 1 and the user id, with no operation type.
     */
    public static void reportPayEnter(Context context, String user_id) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_PAY_ENTER);
        values.put(USER_ID, user_id);

        report(context, FUNC_NAME_PAY, values);
    }

    /**
     * QR code fetched: click type 2, with the operation type passed by the caller and status 1.
     */
    public static void reportGetQrCodeSuccess(Context context, String user_id, int optype) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_PAY_SCAN);
        values.put(OPERA_TYPE, optype);
        values.put(USER_ID, user_id);
        values.put(STATUS, STATUS_SUCCESS);

        report(context, FUNC_NAME_PAY, values);
    }

    public static void reportGetQrCodeFailed(Context context, String user_id, int optype, int err) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_PAY_SCAN);
        values.put(OPERA_TYPE, optype);
        values.put(USER_ID, user_id);
        values.put(STATUS, STATUS_FAIED);
        values.put(ERR, err);

        report(context, FUNC_NAME_PAY, values);
    }

    /**
     * Payment result: click type 3 with the caller's operation type.
     */
    public static void reportPayCompleteSuccess(Context context, String user_id, int optype) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_PAY_FEEDBACK);
        values.put(OPERA_TYPE, optype);
        values.put(USER_ID, user_id);
        values.put(STATUS, STATUS_SUCCESS);

        report(context, FUNC_NAME_PAY, values);
    }

    public static void reportPayCompleteFailed(Context context, String user_id, int optype) {
        ContentValues values = new ContentValues();
        values.put(CLICK_TYPE, CLICK_TYPE_PAY_FEEDBACK);
        values.put(OPERA_TYPE, optype);
        values.put(USER_ID, user_id);
        values.put(STATUS, STATUS_FAIED);

        report(context, FUNC_NAME_PAY, values);
    }

}
