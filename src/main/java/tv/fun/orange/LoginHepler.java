/*
 * Runs the startup, automatic and manual logins against an external account SDK and spreads the
 * resulting account through the app. loginInit gets the SDK helper on a background task and hands
 * initialization to postTask; a successful init callback sets funInitialized and calls loginAuto.
 * loginAuto does a user login when the SDK has a default account with a name, and a visitor login
 * otherwise. On success it saves the account id and token, refreshes dependent managers and posts
 * a LoginEvent on EventBus. The loginHandled flag lets only the first auto-login success do that
 * work, while loginManual repeats it on every success. All of this state sits in plain fields
 * shared between tasks and SDK callbacks.
 */
package tv.fun.orange;

import android.text.TextUtils;
import android.util.Log;

import com.obrilor.sdk.api.FunSdkHelper;
import com.obrilor.sdk.api.GameAccount;
import com.obrilor.sdk.api.UserAccount;
import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.api.callback.IFunLoginCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.account.RecordManager;
import tv.fun.orange.common.data.AccountStore;
import tv.fun.orange.stats.StatReporter;
import tv.fun.orange.event.LoginEvent;
import tv.fun.orange.ui.buy.BuyManager;

/**
 * 登录login帮助类
 *
 */
public enum LoginHepler {

    /**
     * The single enum constant gives the whole app one shared login state.
     */
    INSTANCE;

    private FunSdkHelper funSdk = null;
    private boolean funInitialized = false;
    private boolean funLoggedIn = false;
    private GameAccount funAccount;
    /**
     * Set on the first handled auto-login success and never cleared in this class, so later
     * auto-login successes skip the save, refresh and event steps.
     */
    private AtomicBoolean loginHandled = new AtomicBoolean(false);

    public boolean isFunLoginSuccess() {
        return funLoggedIn;
    }

    /**
     * Writes the init flag, not the logged-in flag, so it decides whether loginInit initializes
     * again and whether loginAuto and loginManual proceed.
     */
    public void setFunLoginState(boolean state) {
        funInitialized = state;
    }

    public GameAccount getFunAccount() {
        return funAccount;
    }

    public void setFunAccount(GameAccount account) {
        funAccount = account;
    }

    public void loginInit() {
        OrangeApplication.instance().executeTask(new Runnable() {
            @Override
            public void run() {
                // The helper is created lazily on the first call, and debug mode is switched off
                // only at that point.
                if (null == funSdk) {
                    funSdk = FunSdkHelper.getInstance();
                    funSdk.testDebug(false);
                }

                // Initializes if needed and otherwise goes straight to auto-login; if the user is
                // already logged in the task does nothing.
                if (!funInitialized) {
                    OrangeApplication.instance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            funSdk.funInit(OrangeApplication.getInstance(), initCallback);
                        }
                    });
                } else if (!funLoggedIn) {
                    loginAuto();
                }
            }
        });
    }

    private IFunInitCallback initCallback = new IFunInitCallback() {
        @Override
        public void onInitSuccess(String userLoginGuid) {
            Log.d("LoginHepler", "Fun Sdk init success!");
            funInitialized = true;
            loginAuto();
        }

        @Override
        public void onInitFailed(int errCode, String msg) {
            Log.d("LoginHepler", "Fun Sdk init failed!");
            // No retry happens here; because the flag stays false, the next loginInit call tries
            // initialization again.
            funInitialized = false;
        }
    };

    public void loginAuto() {
        // Does nothing until the SDK has reported a successful init.
        if (funInitialized) {
            final UserAccount account = funSdk.funGetDefAccount();
            // A stored default account with a non-empty name gets a user login (second argument
            // true); anything else falls back to the visitor login below.
            if (account != null && !TextUtils.isEmpty(account.getAccountName())) {
                funSdk.funUserLogin(new IFunLoginCallback() {
                    @Override
                    public void onLoginSuccess(GameAccount account) {
                        // The logged-in flag is set even when the loginHandled check below skips
                        // the rest.
                        funLoggedIn = true;
                        if (!loginHandled.get()) {
                            Log.d("LoginHepler", "account != null loginAuto:onLoginSuccess");
                            loginHandled.set(true);
                            funAccount = account;
                            // Id and token come from the SDK's default account, not from the
                            // account object passed to the callback.
                            UserAccount mAccount = funSdk.funGetDefAccount();
                            String accountId = funSdk.getLoginAccountId(mAccount);
                            String token = funSdk.getLoginToken(mAccount);
                            String accountName = mAccount.getAccountName();

                            AccountStore.saveAccount(accountId, token);
                            RecordManager.getInstance().refresh();
                            BuyManager.getInstance().refresh();
                            OrangeApplication.instance().refreshAfterLogin();
                            EventBus.getDefault().post(new LoginEvent(true, account));
                        }
                    }

                    @Override
                    public void onLoginFailed(int errCode, String msg) {
                        Log.d("LoginHepler", "loginAuto:onLoginFailed errCode:" + errCode + ", msg:" + msg);
                        funLoggedIn = false;
                    }

                    @Override
                    public void onLoginCancel(int errCode) {
                        Log.d("LoginHepler", "loginAuto:onLoginCancel cancelCode:" + errCode);
                    }
                }, true);
            } else {
                // Unlike the user path, this success handler sets neither funLoggedIn nor
                // funAccount and skips the record refresh; failure and cancel are ignored.
                funSdk.funVistorLogin(new IFunLoginCallback() {
                    @Override
                    public void onLoginSuccess(GameAccount account) {
                        if (!loginHandled.get()) {
                            loginHandled.set(true);
                            Log.d("LoginHepler", "loginAuto:onLoginSuccess");
                            UserAccount mAccount = funSdk.funGetDefAccount();

                            String accountId = funSdk.getLoginAccountId(mAccount);
                            String token = funSdk.getLoginToken(mAccount);
                            String accountName = mAccount.getAccountName();
                            AccountStore.saveAccount(accountId, token);
                            BuyManager.getInstance().refresh();
                            OrangeApplication.instance().refreshAfterLogin();
                            EventBus.getDefault().post(new LoginEvent(true, account));
                        }
                    }

                    @Override
                    public void onLoginFailed(int errCode, String msg) {

                    }

                    @Override
                    public void onLoginCancel(int errCode) {

                    }
                });
            }
        }

    }

    /**
     * Starts a user-driven login (second argument false) once the SDK is initialized. It has no
     * loginHandled check, so every success saves, reports and notifies again.
     */
    public void loginManual() {
        //主动登录
        if (funInitialized) {
            funSdk.funUserLogin(new IFunLoginCallback() {
                @Override
                public void onLoginSuccess(GameAccount account) {
                    Log.d("LoginHepler", "loginManual:onLoginSuccess");
                    funLoggedIn = true;
                    funAccount = account;
                    StatReporter.reportLogin(account.getGameLoginId());
                    UserAccount mAccount = funSdk.funGetDefAccount();
                    String accountId = funSdk.getLoginAccountId(mAccount);
                    String token = funSdk.getLoginToken(mAccount);
                    String accountName = mAccount.getAccountName();
                    AccountStore.saveAccount(accountId, token);
                    // Here the event is posted before the managers refresh, the reverse of the
                    // auto-login order.
                    EventBus.getDefault().post(new LoginEvent(true, account));
                    RecordManager.getInstance().refresh();
                    BuyManager.getInstance().refresh();
                }

                @Override
                public void onLoginFailed(int errCode, String msg) {
                    Log.d("LoginHepler", "loginManual:onLoginFailed errCode:" + errCode + ", msg:" + msg);
                    funLoggedIn = false;
                    // A failed manual login clears the cached account and tells subscribers
                    // through a LoginEvent with false and a null account.
                    funAccount = null;
                    EventBus.getDefault().post(new LoginEvent(false, null));
                }

                @Override
                public void onLoginCancel(int cancelCode) {
                    Log.d("LoginHepler", "loginManual:onLoginCancel cancelCode:" + cancelCode);
                }
            }, false);
        }

    }


}
