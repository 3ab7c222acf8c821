/*
 * Response wrapping one VipPayQrCodeData in its data field next to the ResBase fields, and null
 * until set.
 */
package tv.fun.orange.mediavip.pay.api.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.mediavip.pay.api.bean.VipPayQrCodeData;

public class ResVipPayUrl extends ResBase {
    private VipPayQrCodeData data;

    public VipPayQrCodeData getData() {
        return data;
    }

    public void setData(VipPayQrCodeData data) {
        this.data = data;
    }
}
