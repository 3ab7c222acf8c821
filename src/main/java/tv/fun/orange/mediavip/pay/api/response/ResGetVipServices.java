/*
 * Response whose data field holds a list of VipServiceData entries next to the ResBase fields, and
 * stays null until setData runs.
 */
package tv.fun.orange.mediavip.pay.api.response;

import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.mediavip.pay.api.bean.VipServiceData;

public class ResGetVipServices extends ResBase {

    private List<VipServiceData> data;

    public List<VipServiceData> getData() {
        return data;
    }

    public void setData(List<VipServiceData> data) {
        this.data = data;
    }

}
