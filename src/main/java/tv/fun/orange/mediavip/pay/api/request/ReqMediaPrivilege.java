/*
 * Request for a media privilege check that adds account, anchor and object ids, a type and an
 * encode flag to the ReqVipBase fields, and signs itself over a fixed subset of them.
 */
package tv.fun.orange.mediavip.pay.api.request;

import tv.fun.orange.common.utils.Md5Util;

public class ReqMediaPrivilege extends ReqVipBase {

    private String account_id;
    private String anchor_id;
    private String obj_id;
    private String type;
    /**
     * Holds "1" unless setIsencode replaces it.
     */
    private String isencode = "1";

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsencode() {
        return isencode;
    }

    public void setIsencode(String isencode) {
        this.isencode = isencode;
    }

    /**
     * Concatenates account id, channel, ctime, anchor id and object id in that order, then a fixed
     * suffix, and passes the text to Md5Util.md5String. The type and isencode fields stay out of
     * the text, so changing them leaves the sign unchanged. A null id enters as the text "null".
     */
    @Override
    public String makeSign() {
        return Md5Util.md5String(getAccount_id()+getChannel()+getCtime()+getAnchor_id()+getObj_id()+"SIGN_KEY_PLACEHOLDER");
    }

}
