/*
 * Response wrapping one VipCommodityData listing in its data field next to the ResBase fields, and
 * null until set.
 */
package tv.fun.orange.mediavip.pay.api.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.mediavip.pay.api.bean.VipCommodityData;

public class ResVipCommodities extends ResBase {
    private VipCommodityData data;

    public VipCommodityData getData() {
        return data;
    }

    public void setData(VipCommodityData data) {
        this.data = data;
    }
}
