/*
 * Adds seven String fields to ReqBase; each starts as null, and each getter returns whatever its
 * setter last stored, with no checks or defaults.
 */
package tv.fun.orange.lucky.api.request;

import tv.fun.orange.common.requests.bean.ReqBase;

/**
 * Fields every lottery request carries; RequestHelper.fillCommonFields sets them.
 */
public class BaseRequest extends ReqBase {
    /**
     * A subclass inherits all seven fields, so a single lottery request only needs to declare its
     * own extra parameters.
     */
    private String plat_type;
    private String channel;
    private String version;
    private String mac;
    private String account_id;
    private String token;
    private String sid;

    /**
     * The accessor names keep the underscores of the fields, so renaming a field means renaming
     * its getter and setter with it.
     */
    public String getPlat_type() {
        return plat_type;
    }

    public void setPlat_type(String plat_type) {
        this.plat_type = plat_type;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
