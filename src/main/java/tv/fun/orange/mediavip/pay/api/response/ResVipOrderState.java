/*
 * Response wrapping one VipPayResult order state in its data field next to the ResBase fields, and
 * null until set.
 */
package tv.fun.orange.mediavip.pay.api.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.mediavip.pay.api.bean.VipPayResult;

public class ResVipOrderState extends ResBase {
    private VipPayResult data;

    public VipPayResult getData() {
        return data;
    }

    public void setData(VipPayResult data) {
        this.data = data;
    }
}
