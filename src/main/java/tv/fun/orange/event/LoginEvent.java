package tv.fun.orange.event;

import com.obrilor.sdk.api.GameAccount;

public class LoginEvent {

    private boolean mLoginSuccess; // true - 登录成功
    private String mUserId;
    private String mToken;
    private GameAccount mFunAccount;

    /**
     * Values are fixed at construction; there are no setters, so one event describes one login
     * attempt.
     */
    public LoginEvent(boolean loginSuccess, String userId, String token) {
        this.mLoginSuccess = loginSuccess;
        this.mUserId = userId;
        this.mToken = token;
    }

    /**
     * A login through the account SDK; the account is null when the login failed.
     */
    public LoginEvent(boolean loginSuccess, GameAccount funAccount) {
        this.mLoginSuccess = loginSuccess;
        this.mFunAccount = funAccount;
    }

    // 是否登录成功
    public boolean loginSuccess() {
        return mLoginSuccess;
    }

    // 获取登录的用户id
    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }

    public GameAccount getFunAccount() {
        return mFunAccount;
    }
}
