/*
 * Holds the fields shared by every report payload: app type, app version, network type, channel
 * source and app mode. The field initializers run at construction, so each new instance captures
 * the current version, channel and network state. Subclasses add their own fields, and toJson and
 * toMap carry them too, because Gson serializes the runtime class. toMap is built by turning the
 * object into JSON and parsing that JSON back into a map.
 */
package tv.fun.orange.lucky.report;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.lucky.utils.LotteryUtils;

public abstract class BaseReport implements Serializable {
    private String app_type = "13";
    private String app_ver = DeviceUtil2.getVersion();
    /**
     * Stores the int from getNetworkType as text, so wifi gives "1" and no connection gives "-1".
     * The value is read once per instance, and the application object must already exist when it
     * is read.
     */
    private String net_type = "" + LotteryUtils.getNetworkType(GlobalApplication.getApplication()); // -1=unknown,1=wifi,2=ethernet,3=mobile
    private String source = DeviceUtil2.getChannel();
    private String appmode = "Orange";

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getAppmode() {
        return appmode;
    }

    public void setAppmode(String appmode) {
        this.appmode = appmode;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getNet_type() {
        return net_type;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public HashMap<String, String> toMap() {
        HashMap<String, String> stringStringHashMap = null;
        try {
            Gson gson = new Gson();
            // Parsing into a raw HashMap means the String value type is not checked. Gson leaves
            // null fields out of its JSON by default, so fields that were never set do not appear
            // as keys.
            stringStringHashMap = gson.fromJson(toJson(), HashMap.class);
            if (stringStringHashMap == null) {
                stringStringHashMap = new HashMap<String, String>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any serialization or parse failure produces an empty map, so callers never receive
            // null.
            stringStringHashMap = new HashMap<String, String>();
        }
        return stringStringHashMap;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
