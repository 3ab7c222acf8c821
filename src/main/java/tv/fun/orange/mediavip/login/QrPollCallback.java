/*
 * Callback for the QR login poll that, on success, works out whether the media the user was trying
 * to open can now be played. setQuery records the media context and resets the results.
 * handleResult then applies one check, and the getters expose the outcome to subclasses and to
 * LoginManager.
 */
package tv.fun.orange.mediavip.login;

import android.text.TextUtils;
import android.util.Log;

import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.MediaAuthBean;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.bean.PhoneLoginData;

public class QrPollCallback implements BaseRequest.RequestCallback<PhoneLoginData> {
    private String mediaId;
    private String mtype;
    private String mplayType;
    private String vipType;
    private boolean canWatch;
    private boolean freeChannel;
    /**
     * Zero or less sends the check to per-media authentication, and 1 or more to the pay-level
     * check; only exactly 1 also marks the channel free.
     */
    private int freeLevel;

    @Override
    public void onRequestResut(boolean success, PhoneLoginData data) {
        handleResult(success, data);
    }

    public void setQuery(String mediaId, String mtype, String mplayType, String vipType, int freeLevel) {
        this.mediaId = mediaId;
        this.mtype = mtype;
        this.mplayType = mplayType;
        this.vipType = vipType;
        this.freeLevel = freeLevel;
        canWatch = false;
        freeChannel = false;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMtype() {
        return mtype;
    }

    public String getMplayType() {
        return mplayType;
    }

    public String getVipType() {
        return vipType;
    }

    public boolean isCanWatch() {
        return canWatch;
    }

    public boolean isFreeChannel() {
        return freeChannel;
    }

    /**
     * Both checks return their results directly, so this call waits for them. For example,
     * freeLevel 1 with a pay level containing mtype gives canWatch and freeChannel true, while
     * freeLevel 2 gives only canWatch. Youku media, or an empty media id with freeLevel 0, change
     * nothing.
     */
    public void handleResult(boolean success, PhoneLoginData data) {
        if (success) {
            if ("media_youku".equals(mplayType)) {
                Log.d("QrPollCallback", "onRequestResut is youku media");
            } else if (!TextUtils.isEmpty(mediaId) && freeLevel <= 0) {
                Log.d("QrPollCallback", "onRequestResut mMediaId:" + mediaId);
                MediaAuthBean authBean = AccountManager.getInstance().authenticateMedia(0, mediaId, "mplay");
                if (authBean != null) {
                    // Only the string "1" counts as watchable; a null bean leaves canWatch false.
                    canWatch = "1".equals(authBean.getData().getCanWatch());
                }
            } else if (freeLevel > 0) {
                Log.d("QrPollCallback", "onRequestResut CheckFreeChannel mMtype:" + mtype);
                PayLevelBean payLevelBean = LoginManager.getInstance().requestUserPayLevelInfoSync();
                if (payLevelBean != null && payLevelBean.containsType(mtype)) {
                    canWatch = true;
                    if (freeLevel == 1) {
                        freeChannel = true;
                    }
                }
            }
        }
    }

}
