package tv.fun.orange.mediavip.login;

import android.text.TextUtils;

import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.MediaAuthBean;
import tv.fun.orange.mediavip.bean.YoukuLoginData;

/**
 * Callback of the Youku login that remembers which media asked for it. On success checkCanWatch
 * asks the VIP server whether that media may now be watched; it blocks on the network.
 */
public class YoukuLoginCallback implements BaseRequest.RequestCallback<YoukuLoginData> {
    private String mediaId;
    private String mediaType;
    private String vipType;
    private String userId;
    private boolean canWatch;

    @Override
    public void onRequestResut(boolean success, YoukuLoginData data) {
        checkCanWatch(success, data);
    }

    public void setParams(String mediaId, String mediaType, String vipType) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.vipType = vipType;
        canWatch = false;
    }

    public String getUserId() {
        return userId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public boolean isCanWatch() {
        return canWatch;
    }

    public void checkCanWatch(boolean success, YoukuLoginData data) {
        if (success) {
            userId = data.getBizResp().getData().getUserId();
            if (!TextUtils.isEmpty(mediaId)) {
                MediaAuthBean authBean = AccountManager.getInstance()
                        .authenticateMediaWithVipType(0, mediaId, mediaType, vipType);
                canWatch = authBean != null && "1".equals(authBean.getData().getCanWatch());
            }
        }
    }
}
