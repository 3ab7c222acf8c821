/*
 * Process-wide coordinator of login state: device (MAC) login, phone-token login, QR-code login,
 * the Youku token, VIP info and pay level. Each server call goes through a lazily created
 * BaseRequest subclass. Its callback updates the flags and cached beans held here, then announces
 * the change on the default EventBus. A successful phone, QR or H5 login fans out into a Youku
 * login, a VIP-info refresh and a pay-level refresh. If a VIP reply shows the phone user is no
 * longer logged in, logout() clears that state and refetches VIP and pay data; a successful
 * PayEndEvent also refreshes both.
 */
package tv.fun.orange.mediavip.login;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.com.funnet.FunNetClient;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.mediavip.bean.MacLoginData;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.bean.PhoneLoginData;
import tv.fun.orange.mediavip.bean.QrPageData;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.bean.YoukuLoginData;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.event.UserVipInfoEvent;
import tv.fun.orange.mediavip.utils.VipUrls;

public class LoginManager {
    private static LoginManager instance = null;
    
    private LoginManager() {
        try {
            // A constructor exception is only printed, and the affected request field is then left
            // null.
            macLoginRequest = new MacLoginRequest(MacLoginData.class);
            phoneLoginRequest = new PhoneLoginRequest(PhoneLoginData.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        macLoginCallback = new BaseRequest.RequestCallback<MacLoginData>() {

            @Override
            public void onRequestResut(boolean success, MacLoginData data) {
                onMacLoginResult(success, data);
            }

            void onMacLoginResult(boolean success, MacLoginData data) {
                Log.d("Login", "mac login result:" + success);

                // Failure resets macLoggedIn so the next autoLogin() tries the device login again;
                // no event is posted.
                if (success) {
                    macLoggedIn = true;
                    macLoginData = data;
                    macLoginRequest.saveMacLogin(data);
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGIN_TYPE_MAC));
                } else {
                    macLoggedIn = false;
                }
            }

        };

        phoneLoginCallback = new BaseRequest.RequestCallback<PhoneLoginData>() {

            @Override
            public void onRequestResut(boolean success, PhoneLoginData data) {
                onPhoneLoginResult(success, data);
            }

            void onPhoneLoginResult(boolean success, PhoneLoginData data) {
                Log.d("Login", "phone login result:" + success);

                // A failed token login changes no state and posts no event.
                if (success) {
                    phoneLoggedIn = true;
                    phoneLoginData = data;
                    phoneLoginRequest.savePhoneLogin(data);
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGIN_TYPE_QR));

                    // The Youku login only proceeds because phoneLoggedIn is now true:
                    // requestYoukuLogin checks isYoukuTokenMissing(), which requires a phone
                    // login.
                    requestDefaultYoukuLogin();
                    requestUserVipInfo();
                    requestUserPayLevelInfo();
                }
            }

        };

        qrPollCallback = new QrPollCallback() {

            @Override
            public void onRequestResut(boolean success, PhoneLoginData data) {
                handleResult(success, data);
            }

            @Override
            public void handleResult(boolean success, PhoneLoginData data) {
                Log.d("Login", "qrpoll phone login result:" + success);

                if (success) {
                    phoneLoggedIn = true;
                    phoneLoginData = data;
                    phoneLoginRequest.savePhoneLogin(data);
                    // The base handler must run before the event is built, because it computes
                    // canWatch and freeChannel from the media query stored by pollQrLogin.
                    super.handleResult(success, data);
                    // When playback is allowed, the event carries mtype and the watch flags, with
                    // freeChannel passed as the high-clarity flag. Otherwise only the media id and
                    // play type are sent, and both flags are false.
                    if (this.isCanWatch()) {
                        EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGIN_TYPE_QR, getMediaId(), getMtype(), getMplayType(), isCanWatch(), isFreeChannel()));
                    } else {
                        EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGIN_TYPE_QR, getMediaId(), getMplayType()));
                    }

                    String mplayType = getMplayType();
                    // Youku media trigger a Youku login tied to that media id and VIP type, and
                    // other media trigger the default one. Both only run while the Youku token is
                    // missing.
                    if ("media_youku".equals(mplayType)) {
                        requestYoukuLogin(getMediaId(), getVipType());
                    } else {
                        requestDefaultYoukuLogin();
                    }

                    requestUserVipInfo();
                    requestUserPayLevelInfo();
                }
            }

        };

        vipInfoCallback = new BaseRequest.RequestCallback<UserVipData>() {

            @Override
            public void onRequestResut(boolean success, UserVipData data) {
                onUserVipResult(success, data);
            }

            void onUserVipResult(boolean success, UserVipData data) {
                Log.d("Login", "get user vip info result:" + success);

                if (success) {
                    vipInfoLoaded = true;
                    userVipData = data;

                    // The server may report the phone session as gone. In that case logout() takes
                    // over and this reply posts no UserVipInfoEvent, because logout() issues a
                    // fresh VIP request.
                    if (isPhoneLoggedIn() && !data.getData().isLogin()) {
                        Log.d("Login", "user " + data.getData().getAccountName() + " has logout!");
                        logout();
                        return;
                    }
                }

                // Posted on failure too, so listeners are told even when userVipData was not
                // refreshed.
                EventBus.getDefault().post(new UserVipInfoEvent());
            }

        };

        payLevelCallback = new BaseRequest.RequestCallback<PayLevelBean>() {

            @Override
            public void onRequestResut(boolean success, PayLevelBean data) {
                onPayLevelResult(success, data);
            }

            void onPayLevelResult(boolean success, PayLevelBean data) {
                Log.d("Login", "get user pay level result:" + success);

                // A failed reply keeps the previous payLevelBean and leaves payLevelLoaded as it
                // was.
                if (success) {
                    payLevelLoaded = true;
                    payLevelBean = data;
                }
            }

        };

        youkuCallback = new YoukuLoginCallback() {

            @Override
            public void onRequestResut(boolean success, YoukuLoginData data) {
                checkCanWatch(success, data);
            }

            @Override
            public void checkCanWatch(boolean success, YoukuLoginData data) {
                Log.d("Login", "youk login result:" + success);

                if (success) {
                    // The token is stored before the base check runs, so isYoukuTokenMissing() is
                    // false from here on and further Youku logins are skipped.
                    youkuToken = data.getBizResp().getData().getAccessToken();
                    super.checkCanWatch(success, data);
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGIN_TYPE_YOUKU, getUserId(), null, getMediaType(), isCanWatch(), false));
                }
            }

        };

        // Registration subscribes onEventMainThread to PayEndEvent; the isRegistered check avoids
        // registering the same object twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Double-checked creation: the first caller builds the instance, which also registers it on
     * the EventBus.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    // public
    public boolean isPhoneLoggedIn() {
        return phoneLoggedIn;
    }

    public PhoneLoginData getPhoneLoginData() {
        return phoneLoginData;
    }

    public UserVipData getUserVipData() {
        return userVipData;
    }

    public PayLevelBean getPayLevelBean() {
        return payLevelBean;
    }

    public String getYoukuToken() {
        return youkuToken;
    }

    /**
     * Does nothing when offline. Each part is skipped once it has succeeded, so repeated calls
     * only retry what is still missing. The phone login uses the account id and token read from
     * AccountStore when that request object was constructed.
     */
    public void autoLogin() {
        Log.d("Login", "autoLogin");
        if (DeviceUtil2.isNetworkAvailable()) {
            if (!vipInfoLoaded) {
                requestUserVipInfo();
            }

            if (!payLevelLoaded) {
                requestUserPayLevelInfo();
            }

            if (!phoneLoggedIn) {
                if (!TextUtils.isEmpty(phoneLoginRequest.accountId) && !TextUtils.isEmpty(phoneLoginRequest.token)) {
                    phoneLoginRequest.request(phoneLoginCallback);
                } else {
                    Log.e("Login", "phone login, account id or token is null!");
                }
            }

            if (!macLoggedIn) {
                macLoginRequest.request(macLoginCallback);
            }
        }
    }

    /**
     * Cancels pending phone, VIP, pay-level and Youku requests and deletes the stored phone
     * account. It clears every cached bean and flag except the device login, then refetches VIP
     * and pay data for the logged-out user and posts LogoutEvent.
     */
    public void logout() {
        Log.d("Login", "logout");

        phoneLoginRequest.cancel();
        phoneLoginRequest.clearLogin();

        if (userVipRequest != null) {
            userVipRequest.cancel();
        }

        if (payLevelRequest != null) {
            payLevelRequest.cancel();
        }

        if (youkuRequest != null) {
            youkuRequest.cancel();
        }

        phoneLoggedIn = false;
        vipInfoLoaded = false;
        payLevelLoaded = false;
        phoneLoginData = null;
        userVipData = null;
        payLevelBean = null;
        youkuToken = null;

        requestUserVipInfo();
        requestUserPayLevelInfo();
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * The request is built once and reused. The channel and account id are overwritten on every
     * call, and the caller's callback receives the QR page data.
     */
    public void requestQrPage(String channel, String accountId, BaseRequest.RequestCallback<QrPageData> cb) {
        if (qrPageRequest == null) {
            try {
                qrPageRequest = new QrPageRequest(QrPageData.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        qrPageRequest.setParams(channel, accountId);
        qrPageRequest.request(cb);
    }

    /**
     * Stores the QR code and the media context before each request. setQuery also resets the
     * callback's canWatch and freeChannel results, even if BaseRequest.request then drops the call
     * because a poll is still running.
     */
    public void pollQrLogin(String rcode, String mediaId, String mtype, String mplayType, String vipType, int freeLevel) {
        Log.d("Login", "pollQrLogin mediaId:" + mediaId + ", mtype:" + mtype + ", mplayType:" + mplayType + ", vipType:" + vipType);

        if (qrPollRequest == null) {
            try {
                qrPollRequest = new QrPollRequest(PhoneLoginData.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        qrPollRequest.setRcode(rcode);
        qrPollCallback.setQuery(mediaId, mtype, mplayType, vipType, freeLevel);
        qrPollRequest.request(qrPollCallback);
    }

    /**
     * Builds a PhoneLoginData locally from the web login's id and token, with retCode "200", and
     * then follows the same path as a successful token login. An empty id or token is ignored.
     */
    public void onH5LoginSuccess(String accountId, String token){
        Log.d("Login", "onH5LoginSuccess accountId:" + accountId);

        if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(token)) {
            PhoneLoginData phoneLoginData = new PhoneLoginData();
            phoneLoginData.setRetCode("200");
            PhoneLoginData.LoginData loginData = new PhoneLoginData.LoginData();
            loginData.setAccountId(accountId);
            loginData.setToken(token);
            phoneLoginData.setData(loginData);

            phoneLoggedIn = true;
            this.phoneLoginData = phoneLoginData;
            phoneLoginRequest.savePhoneLogin(phoneLoginData);
            EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGIN_TYPE_QR));

            requestDefaultYoukuLogin();
            requestUserVipInfo();
            requestUserPayLevelInfo();
        }
    }

    public void requestUserVipInfo() {
        Log.d("Login", "requestUserVipInfo");
        if (userVipRequest == null) {
            try {
                userVipRequest = new UserVipRequest(UserVipData.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        userVipRequest.request(vipInfoCallback);
    }

    public void requestUserPayLevelInfo() {
        Log.d("Login", "requestUserPayLevelInfo");
        if (payLevelRequest == null) {
            try {
                payLevelRequest = new PayLevelRequest(PayLevelBean.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        payLevelRequest.request(payLevelCallback);
    }

    /**
     * Blocking fetch used by QrPollCallback: it reads the level URL directly through FunNetClient
     * with no decryption. On a parse error or invalid data it returns null and keeps the
     * previously cached bean.
     */
    public PayLevelBean requestUserPayLevelInfoSync() {
        Log.d("Login", "requestUserPayLevelInfoSync");
        PayLevelBean bean = null;
        String url = VipUrls.buildLevelUrl();
        String json = FunNetClient.getInstance().request(url, null);
        Log.d("Login", "requestUserPayLevelInfoSync decode json:" + json);
        try {
            bean = JSON.parseObject(json, PayLevelBean.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (bean != null && bean.isDataValid(null)) {
            payLevelLoaded = true;
            payLevelBean = bean;
        } else {
            bean = null;
        }
        return bean;
    }

    /**
     * False when no phone user is logged in, so no Youku login is attempted for anonymous users.
     */
    public boolean isYoukuTokenMissing() {
        return isPhoneLoggedIn() && TextUtils.isEmpty(youkuToken);
    }

    public void requestDefaultYoukuLogin() {
        requestYoukuLogin(null, null);
    }

    public void requestYoukuLogin(String mediaId, String vipType) {
        Log.d("Login", "youkuLogin mediaId:" + mediaId + ", vipType:" + vipType);

        if (isYoukuTokenMissing()) {
            if (youkuRequest == null) {
                try {
                    youkuRequest = new YoukuLoginRequest(YoukuLoginData.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A media id switches the callback to that media with the fixed Youku play type.
            // Otherwise all three parameters are cleared, so an earlier media query does not carry
            // into a default login.
            if (mediaId != null) {
                youkuCallback.setParams(mediaId, "media_youku", vipType);
            } else {
                youkuCallback.setParams(null, null, null);
            }
            youkuRequest.request(youkuCallback);
        }
    }

    /**
     * Only successful payments refresh VIP info and pay level.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        if (event.isSuccess()) {
            Log.d("Login", "pay success");
            requestUserVipInfo();
            requestUserPayLevelInfo();
        }
    }

    // private
    private boolean macLoggedIn = false;
    /**
     * These flags mark which fetches have succeeded. autoLogin() consults them, and logout()
     * resets all of them except macLoggedIn.
     */
    private boolean phoneLoggedIn = false;
    private boolean vipInfoLoaded = false;
    private boolean payLevelLoaded = false;

    private MacLoginRequest macLoginRequest;
    private PhoneLoginRequest phoneLoginRequest;
    private QrPageRequest qrPageRequest;
    private QrPollRequest qrPollRequest;
    private UserVipRequest userVipRequest;
    private PayLevelRequest payLevelRequest;
    private YoukuLoginRequest youkuRequest;

    private BaseRequest.RequestCallback<MacLoginData> macLoginCallback;
    private BaseRequest.RequestCallback<PhoneLoginData> phoneLoginCallback;
    private QrPollCallback qrPollCallback;
    private BaseRequest.RequestCallback<UserVipData> vipInfoCallback;
    private BaseRequest.RequestCallback<PayLevelBean> payLevelCallback;
    private YoukuLoginCallback youkuCallback;

    private MacLoginData macLoginData;
    private PhoneLoginData phoneLoginData;
    private UserVipData userVipData;
    private PayLevelBean payLevelBean;
    private String youkuToken;
    
}
