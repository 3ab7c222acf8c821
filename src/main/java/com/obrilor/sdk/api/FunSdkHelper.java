/*
 * Serves as the single entry point of an Android account and payment SDK, reached through
 * getInstance. funInit must come first: it stores the context that the login, report and
 * view-launching methods use, points ISdkInterfaceImpl at it and runs setup to obtain the app key.
 * Login entry points store the caller's callback in InnerInstanceHolder and then either open
 * BaseActivity with op "login" or build a LoginRequest for funLogin, which calls the login service
 * and reports the attempt and its outcome. Payment goes through funPayOrder, which checks the
 * default account and opens BaseActivity with op "pay", and funOnPayOrderCompleted, which
 * broadcasts the result and reports it.
 */
package com.obrilor.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.api.callback.IFunLoginCallback;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.api.callback.IFunPayResultCallback;
import com.obrilor.sdk.internal.IRequestCallback;
import com.obrilor.sdk.internal.InnerInstanceHolder;
import com.obrilor.sdk.internal.SdkConfig;
import com.obrilor.sdk.internal.UserAccountHelper;
import com.obrilor.sdk.internal.task.ISdkInterfaceImpl;
import com.obrilor.sdk.internal.ui.BaseActivity;
import com.obrilor.sdk.internal.ui.LoginEntryDialog;
import com.obrilor.sdk.utils.ReportHelper;
import com.obrilor.sdk.utils.Utils;

import tv.fun.orange.mediabuy.internal.bean.request.Common2Request;
import tv.fun.orange.mediabuy.internal.bean.request.LoginRequest;
import tv.fun.orange.mediabuy.internal.bean.response.Common1Response;
import tv.fun.orange.mediabuy.internal.bean.response.Common2Response;

import java.util.List;

public class FunSdkHelper {
    /**
     * Created on the first getInstance call; every later call returns that same object.
     */
    private static FunSdkHelper sHelper;
    /**
     * Set only by funInit; methods that start activities, send broadcasts or report use it, so
     * funInit must have run before them.
     */
    private Context mAppContext;
    /**
     * When true, a login failure with any code other than -1006 does not open the login view.
     */
    private boolean mIsHall;

    private FunSdkHelper() {
    }

    /**
     * When true, funInit reads a host override from the sdk_config preferences before running
     * setup.
     */
    private boolean mDebug = false;

    public void testDebug(boolean debug) {
        mDebug = debug;
        Log.i("FunSdkHelper", "testDebug, mDebug = " + mDebug);
    }

    public boolean testIsDebug() {
        Log.i("FunSdkHelper", "testIsDebug, mDebug = " + mDebug);
        return mDebug;
    }

    /**
     * Broadcasts the outcome as ACTION_PAY_COMPLETED with the boolean extra result, for whatever
     * receiver listens for it.
     */
    private void closePayOrderView(boolean result) {
        Intent intent = new Intent("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        intent.putExtra("result", result);
        mAppContext.sendBroadcast(intent);
    }

    /**
     * A null request becomes a type 1 request with no credentials. Reports follow the request
     * type: type 1 sends the device MAC with code 2, type 3 the user name with code 3, type 2 the
     * user name with code 1; any other type sends no report.
     */
    private void funLogin(LoginRequest request, final IFunLoginCallback callback) {
        if (request == null) {
            request = new LoginRequest(1, null, null, null);
        }

        if (request.getType() == 1) {
            ReportHelper.reportLogin(mAppContext,
                    Utils.getMac(), 2);
        } else if (request.getType() == 3) {
            ReportHelper.reportLogin(mAppContext, request.getUserName(),
                    3);
        } else if (request.getType() == 2) {
            ReportHelper.reportLogin(mAppContext, request.getUserName(),
                    1);
        }

        // The anonymous callback needs an effectively final copy, because request may have been
        // reassigned above.
        final LoginRequest requestTmp = request;
        ISdkInterfaceImpl.getInstance().login(request, new IRequestCallback<Common2Response>() {

            @Override
            public void onSuccess(Common2Response loginResponse) {
                if (callback != null) {
                    // The account given to the caller is built from the response's fun user name
                    // and type and its game login id and password.
                    GameAccount account = new GameAccount(loginResponse.getFunUserName(),
                            loginResponse.getFunUserType(), loginResponse.getGameLoginId(),
                            loginResponse.getGameLoginPwd());
                    callback.onLoginSuccess(account);
                }
                // report login success
                if (requestTmp.getType() == 1) {
                    ReportHelper.reportLoginSuccess(mAppContext, Utils.getMac(),
                            2);
                } else if (requestTmp.getType() == 3) {
                    ReportHelper.reportLoginSuccess(mAppContext, requestTmp.getUserName(),
                            3);
                } else if (requestTmp.getType() == 2) {
                    ReportHelper.reportLoginSuccess(mAppContext, requestTmp.getUserName(),
                            1);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Only code -1006 reaches onLoginFailed; any other code opens the login view
                // instead, or in hall mode calls nothing on the callback.
                if (code == -1006) {
                    if (callback != null) {
                        callback.onLoginFailed(code, message);
                    }
                } else {
                    if (!mIsHall) {
                        showLoginView(null);
                    }
                }
                // report login failed
                if (requestTmp.getType() == 1) {
                    ReportHelper.reportLoginFailed(mAppContext,
                            Utils.getMac(), 2, code);
                } else if (requestTmp.getType() == 3) {
                    ReportHelper.reportLoginFailed(mAppContext,
                            requestTmp.getUserName(), 3, code);
                } else if (requestTmp.getType() == 2) {
                    ReportHelper.reportLoginFailed(mAppContext,
                            requestTmp.getUserName(), 1, code);
                }
            }
        });
    }

    public static FunSdkHelper getInstance() {
        if (sHelper == null) {
            sHelper = new FunSdkHelper();
        }
        return sHelper;
    }

    /**
     * Opens BaseActivity in a new task, adding the phone extra only for a non-empty account name;
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
     * Activity.
     */
    private void showLoginView(String account) {
        Intent loginIntent = new Intent(mAppContext, BaseActivity.class);
        loginIntent.putExtra("op", "login");
        if (!TextUtils.isEmpty(account)) {
            loginIntent.putExtra("phone", account);
        }
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(loginIntent);
    }

    /**
     * Puts data into the Intent as an extra, so PayOrderData has to be Serializable or Parcelable
     * for this putExtra call to compile.
     */
    private void showPayOrderView(PayOrderData data) {
        Intent intent = new Intent(mAppContext, BaseActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("op", "pay");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(intent);
    }

    // #region interface
    public List<UserAccount> funGetAllAccount() {
        return UserAccountHelper.INSTANCE.getAllAccounts(mAppContext);
    }

    public UserAccount funGetDebugAccount() {
        return UserAccountHelper.INSTANCE.getDefAccount(mAppContext);
    }

    public UserAccount funGetDefAccount() {
        return UserAccountHelper.INSTANCE.getDefAccount(mAppContext);
    }

    /**
     * On setup success the returned data becomes the app key and onInitSuccess receives null; on
     * failure the code and message reach onInitFailed unchanged.
     */
    public void funInit(Context context, final IFunInitCallback callback) {
        mAppContext = context;
        ISdkInterfaceImpl.getInstance().setContext(mAppContext);
        // In debug mode a non-empty stored host replaces SdkConfig.host before setup; a missing or
        // empty value keeps the current host.
        if (testIsDebug()) {
            String host = mAppContext.getSharedPreferences("sdk_config", Context.MODE_PRIVATE)
                    .getString("host", null);
            Log.i("sdkdev","============host: " + host);
            if (!TextUtils.isEmpty(host)) {
                SdkConfig.host = host;
            }
        }
        // The MAC account is requested, with a null callback, only when no MAC user token is
        // stored.
        if (TextUtils.isEmpty(UserAccountHelper.INSTANCE.getMacUserToken(context))) {
            // if no available token, we should get the visitor info first.
            ISdkInterfaceImpl.getInstance().getMacAccount(null);
        }
        ISdkInterfaceImpl.getInstance().setup(new IRequestCallback<Common1Response>() {
            @Override
            public void onSuccess(Common1Response initResponse) {
                String sessionKey = initResponse.getData();
                ISdkInterfaceImpl.getInstance().setAppKey(sessionKey);
                if (callback != null) {
                    callback.onInitSuccess(null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onInitFailed(code, message);
                }
            }
        });
    }

    public void funIsHall(boolean isHall) {
        mIsHall = isHall;
    }

    /**
     * With no default account the report is sent with a null account name after the pay view has
     * been told to close.
     */
    public void funOnPayOrderCompleted(boolean result) {
        closePayOrderView(result);

        UserAccount defAccount = funGetDefAccount();
        String accountName = defAccount == null ? null : defAccount.getAccountName();
        // Both outcomes are reported with code 10 and the default account's name as it stands when
        // this runs.
        if (result) {
            ReportHelper.reportPayCompleteSuccess(mAppContext, accountName,
                    10);
        } else {
            ReportHelper.reportPayCompleteFailed(mAppContext, accountName,
                    10);
        }
    }

    public void funPayOrder(PayOrderData data, IFunPayOrderCallback callback) {
        funPayOrder(data, callback, null);
    }

    /**
     * Fails with -1005 when data is null or its account name differs from the default account's,
     * and with -1008 when there is no default account; only a match opens the pay view and stores
     * data with both callbacks. A null callback makes every failure silent.
     */
    public void funPayOrder(PayOrderData data, IFunPayOrderCallback callback,
                            IFunPayResultCallback paysCallback) {
        if (data == null) {
            if (callback != null) {
                callback.onPayOrderFailed(-1005, null);
            }
        } else {
            UserAccount account = funGetDefAccount();
            if (account == null) {
                if (callback != null) {
                    callback.onPayOrderFailed(-1008, null);
                }
            } else if (TextUtils.equals(data.getAccountName(), account.getAccountName())) {
                showPayOrderView(data);
                InnerInstanceHolder.INSTANCE.setPayOrderDataAndCallback(data, callback, paysCallback);
            } else if (callback != null) {
                callback.onPayOrderFailed(-1005, null);
            }
        }
    }

    /**
     * The callback is stored in InnerInstanceHolder; the first button opens the login view without
     * it, while the second runs visitor login with it directly.
     */
    public void funShowLoginOptions(Context context, final IFunLoginCallback callback) {
        InnerInstanceHolder.INSTANCE.setFunLoginCallback(callback);

        LoginEntryDialog dialog = new LoginEntryDialog(context);

        dialog.setButton1(R.string.login_option_fun, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginView(null);
            }
        });

        dialog.setButton2(R.string.login_option_visitor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funVistorLogin(callback);
            }
        });

        dialog.show();
    }

    /**
     * With a null account this defers to the overload that uses the last phone account. Without
     * autoLogin the login view opens prefilled with the account name; with autoLogin a login
     * request must be buildable, only type 1 then logs in, and a type outside 1 to 4 opens an
     * empty login view.
     */
    public void funUserLogin(UserAccount account, final IFunLoginCallback callback,
                             boolean autoLogin) {
        InnerInstanceHolder.INSTANCE.setFunLoginCallback(callback);

        if (account == null) {
            funUserLogin(callback, autoLogin);
        } else if (!autoLogin) {
            // account is non-null in this branch, so its name is always passed.
            showLoginView(account != null ? account.getAccountName() : null);
        } else {
            // login automatically
            LoginRequest request = UserAccountHelper.INSTANCE.getLoginRequest(mAppContext,
                    account);
            if (request == null) {
                // no login request could be built for the account
                showLoginView(account != null ? account.getAccountName() : null);
            } else {
                switch (account.getType()) {
                    case 1:
                        funLogin(request, callback);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        break;
                    default:
                        showLoginView(null);
                        break;
                }
            }
        }
    }

    /**
     * Uses the last phone account; without autoLogin, without such an account or without a
     * buildable login request it opens the login view, prefilled with that account's name when one
     * exists.
     */
    public void funUserLogin(IFunLoginCallback callback, boolean autoLogin) {
        InnerInstanceHolder.INSTANCE.setFunLoginCallback(callback);

        UserAccount account = UserAccountHelper.INSTANCE.getLastPhoneAccount(mAppContext);
        if (!autoLogin || account == null) {
            // pop up the login view automatically
            showLoginView(account == null ? null : account.getAccountName());
        } else {
            // login automatically
            LoginRequest request = UserAccountHelper.INSTANCE.getLoginRequest(mAppContext, account);
            if (request != null) {
                funLogin(request, callback);
            } else {
                // no login request could be built for the account
                showLoginView(account == null ? null : account.getAccountName());
            }
        }
    }

    /**
     * A stored account of type 0 leads straight to a type 1 login with the device MAC. Otherwise a
     * registration with empty fields is sent first; its success and its failure code 439 both
     * continue with that same MAC login, and any other failure goes to onLoginFailed.
     */
    public void funVistorLogin(final IFunLoginCallback callback) {
        InnerInstanceHolder.INSTANCE.setFunLoginCallback(callback);

        List<UserAccount> accounts = funGetAllAccount();
        if (accounts != null && !accounts.isEmpty()) {
            for (UserAccount account : accounts) {
                if (account.getType() == 0) {
                    LoginRequest request = new LoginRequest(1,
                            Utils.getMac(), null, null);
                    funLogin(request, callback);
                    return;
                }
            }
        }
        // no visitor account in local device, fetch one
        ISdkInterfaceImpl.getInstance().register(
                new Common2Request(null, null, null), new IRequestCallback<Common2Response>() {
                    @Override
                    public void onSuccess(Common2Response response) {
                        LoginRequest request = new LoginRequest(1,
                                Utils.getMac(), null, null);
                        funLogin(request, callback);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (code == 439) {
                            // fall back to login with the device id
                            LoginRequest request = new LoginRequest(
                                    1,
                                    Utils.getMac(), null, null);
                            funLogin(request, callback);
                        } else {
                            if (callback != null) {
                                callback.onLoginFailed(code, message);
                            }
                        }
                    }
                });
    }

    /**
     * Replaces the context held by ISdkInterfaceImpl, including one set by funInit, before
     * returning Utils.getMac().
     */
    public String getDeviceId(Context context) {
        ISdkInterfaceImpl.getInstance().setContext(context);
        return Utils.getMac();
    }

    public String getLoginAccountId(UserAccount account) {
        return UserAccountHelper.INSTANCE.getAccountId(account);
    }

    public String getLoginToken(UserAccount account) {
        return UserAccountHelper.INSTANCE.getAccountToken(account);
    }

    public void setBackgroundResource(int resId, int leftTopRadius, int rightTopRadius,
                                      int rightBottomRadius, int leftBottomRadius) {
        // InnerInstanceHolder receives the radii in the order left-top, left-bottom, right-top,
        // right-bottom.
        InnerInstanceHolder.INSTANCE.setBackground(resId, leftTopRadius, leftBottomRadius,
                rightTopRadius, rightBottomRadius);
    }

    public void setChannelId(String channelId) {
        InnerInstanceHolder.INSTANCE.setChannelId(channelId);
    }
    // #endregion
}
