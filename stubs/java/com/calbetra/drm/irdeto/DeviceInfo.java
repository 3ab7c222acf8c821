// Stand-in for the Irdeto DRM client SDK's DeviceInfo (the SDK is not here): the device
// description handed to the DRM client at start, as JSON.
package com.calbetra.drm.irdeto;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

public class DeviceInfo {
    private static DeviceInfo sInstance;

    public static synchronized DeviceInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("os", "Android " + Build.VERSION.RELEASE);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
