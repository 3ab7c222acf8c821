/*
 * Fetches VIP info for the stored device account, using a plain query string with an MD5 signature
 * and a reply parsed without decryption.
 */
package tv.fun.orange.mediavip.login;

import android.util.Log;

import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.mediavip.bean.UserVipData;

public class UserVipRequest extends BaseRequest<UserVipData> {

    public UserVipRequest(Class<UserVipData> classType) throws Exception {
        super(classType);
    }

    @Override
    public void init() {
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getUrl() {
        StringBuilder buff = new StringBuilder();
        String id = DeviceInfo.getStoredDeviceId();
        String channelId = DeviceUtil2.getChannel();
        buff.append("accountId=").append(id);
        buff.append("&channel=").append(channelId);
        buff.append("&token=").append(DeviceInfo.getStoredDeviceToken());
        // A fresh millisecond timestamp is taken on each call and sent as ctime, and it is folded
        // into the signature, so each URL differs.
        long ctime = System.currentTimeMillis();
        buff.append("&ctime=").append(ctime);

        // The MD5 covers the id, channel and ctime followed by a fixed salt, and the token is sent
        // but not signed. For example, id A, channel 7 and ctime 1000 hash the string A71000
        // followed by the salt.
        String signString = Md5Util.md5String(id + channelId + ctime + "YOUR_SIGN_SALT");
        buff.append("&sign=").append(signString);

        String result = buff.toString();

        Log.d("UserVip", "generateRequestParams accountId:" + id + ", channel:" + channelId + ", ctime:" + ctime);

        String url = "https://vip-api.example/app/orange/v6/user/info?" + result;

        return url;
    }

    @Override
    public String getParams() {
        return null;
    }
}
