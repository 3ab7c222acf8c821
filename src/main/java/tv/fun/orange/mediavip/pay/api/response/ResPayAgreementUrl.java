/*
 * Response whose data field holds a list of PayAgreementData entries next to the ResBase fields,
 * and stays null until setData runs.
 */
package tv.fun.orange.mediavip.pay.api.response;

import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.mediavip.pay.api.bean.PayAgreementData;

public class ResPayAgreementUrl extends ResBase {

    private List<PayAgreementData> data;

    public List<PayAgreementData> getData() {
        return data;
    }

    public void setData(List<PayAgreementData> data) {
        this.data = data;
    }
}
