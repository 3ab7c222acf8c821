package tv.fun.orange.mediavip.utils;

import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.Md5Util;

/**
 * URLs of the VIP server that are signed the same way as the user info request: account id,
 * channel and a millisecond time go into an MD5 sign.
 */
public class VipUrls {
    private static final String HOST = "https://vip-api.example/app/orange";

    public static String buildLevelUrl() {
        return HOST + "/v6/user/level?" + buildSignedParams();
    }

    public static String buildPrivilegeUrl(int anchorId, String sid, String channel) {
        return HOST + "/v6/media/privilege?" + buildSignedParams()
                + "&anchorId=" + anchorId + "&objId=" + sid + "&mtype=" + channel;
    }

    private static String buildSignedParams() {
        String id = DeviceInfo.getStoredDeviceId();
        String channelId = DeviceUtil2.getChannel();
        long ctime = System.currentTimeMillis();
        StringBuilder buff = new StringBuilder();
        buff.append("accountId=").append(id);
        buff.append("&channel=").append(channelId);
        buff.append("&token=").append(DeviceInfo.getStoredDeviceToken());
        buff.append("&ctime=").append(ctime);
        buff.append("&sign=").append(Md5Util.md5String(id + channelId + ctime + "YOUR_SIGN_SALT"));
        return buff.toString();
    }
}
