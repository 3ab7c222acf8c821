package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.ExchangeRecord;

/**
 * Response of exchanging orange points for a commodity: what the user got.
 */
public class ResUsePoints extends ResBase {
    private ExchangeRecord data;

    public ExchangeRecord getData() {
        return data;
    }

    public void setData(ExchangeRecord data) {
        this.data = data;
    }
}
