package tv.fun.orange.event;

public class LoginEvent {

    private boolean mLoginSuccess; // true - 登录成功
    private String mUserId;
    private String mToken;

    /**
     * Values are fixed at construction; there are no setters, so one event describes one login
     * attempt.
     */
    public LoginEvent(boolean loginSuccess, String userId, String token) {
        this.mLoginSuccess = loginSuccess;
        this.mUserId = userId;
        this.mToken = token;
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
}
