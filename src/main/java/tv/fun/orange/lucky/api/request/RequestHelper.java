/*
 * Stamps the device and user fields shared by every lottery request onto any BaseRequest subclass.
 * Call it on a request before passing that request to LuckyApi.
 */
package tv.fun.orange.lucky.api.request;

import android.content.Context;
import android.os.Build;

import tv.fun.orange.common.data.UserStore;
import tv.fun.orange.common.utils.DeviceUtil2;

public class RequestHelper {

    public static <T extends  BaseRequest> void fillCommonFields(Context context, T request) {
        // The model name with all spaces removed becomes sid, e.g. "Model X 2" gives "ModelX2".
        String sid = Build.MODEL.replaceAll(" ", "");
        request.setPlat_type("orange");
        request.setChannel(DeviceUtil2.getChannel());
        request.setVersion(DeviceUtil2.getVersion());
        request.setMac(DeviceUtil2.getDeviceId());
        request.setAccount_id(UserStore.getInstance().getUserId());
        request.setToken(UserStore.getInstance().getToken());
        request.setSid(sid);
    }
}
