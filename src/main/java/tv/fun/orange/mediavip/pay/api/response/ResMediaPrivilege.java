/*
 * Response whose data field holds one MediaPrivilegeResult next to the ResBase fields, and stays
 * null until setData runs.
 */
package tv.fun.orange.mediavip.pay.api.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.mediavip.pay.api.bean.MediaPrivilegeResult;

public class ResMediaPrivilege extends ResBase {
    private MediaPrivilegeResult data;

    public MediaPrivilegeResult getData() {
        return data;
    }

    public void setData(MediaPrivilegeResult data) {
        this.data = data;
    }
}
