/*
 * Event telling listeners which login path finished (device MAC, QR/phone, or Youku), optionally
 * with the media that was being opened and whether it may now be played. Its values are fixed at
 * construction. The shorter constructors chain into the six-argument one, leaving unspecified
 * media fields null and both watch flags false.
 */
package tv.fun.orange.mediavip.event;

public class LoginEvent {
    public static final int LOGIN_TYPE_MAC = 1;
    public static final int LOGIN_TYPE_QR = 2;
    public static final int LOGIN_TYPE_YOUKU = 3;

    private int mLoginType;
    private String mMediaId;
    private String mMtype;
    private String mMplayType;
    private boolean mCanWatch;
    private boolean mCanWatchHighClarity;

    /**
     * Used for plain login notices, so the media id, mtype and play type all end up null.
     */
    public LoginEvent(int loginType) {
        this(loginType, null, null);
    }

    public LoginEvent(int loginType, String mediaId, String mplayType) {
        this(loginType, mediaId, null, mplayType, false, false);
    }

    public LoginEvent(int loginType, String mediaId, String mtype, String mplayType, boolean canWatch,  boolean canWatchHighClarity) {
        mLoginType = loginType;
        mMediaId = mediaId;
        mMtype = mtype;
        mMplayType = mplayType;
        mCanWatch = canWatch;
        mCanWatchHighClarity = canWatchHighClarity;
    }

    public boolean isQrLogin(){
        return mLoginType == LOGIN_TYPE_QR;
    }

    /**
     * True for both device (MAC) and QR logins and false for Youku, so a QR event also satisfies
     * isQrLogin().
     */
    public boolean isFunLogin(){
        return mLoginType == LOGIN_TYPE_MAC || mLoginType == LOGIN_TYPE_QR;
    }

    public boolean isYoukuLogin(){
        return mLoginType == LOGIN_TYPE_YOUKU;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public String getMtype() {
        return mMtype;
    }

    public String getMplayType() {
        return mMplayType;
    }

    /**
     * Compares against the same play-type literal LoginManager uses to route Youku media; a null
     * play type yields false.
     */
    public boolean isYoukMedia(){
        return "media_youku".equals(mMplayType);
    }

    public boolean isCanWatch(){
        return mCanWatch;
    }

    public boolean isCanWatchHighClarity() {
        return mCanWatchHighClarity;
    }

    @Override
    public String toString() {
        return "LoginEvent{" +
                "mLoginType=" + mLoginType +
                ", mMediaId='" + mMediaId + '\'' +
                ", mMtype='" + mMtype + '\'' +
                ", mCanWatch=" + mCanWatch +
                ", mCanWatchHighClarity=" + mCanWatchHighClarity +
                '}';
    }
}
