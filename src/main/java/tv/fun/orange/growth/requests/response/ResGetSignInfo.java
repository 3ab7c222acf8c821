package tv.fun.orange.growth.requests.response;


import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.mission.SignInfo;

/**
 * Response carrying today's sign-in state; data is null when absent.
 */
public class ResGetSignInfo extends ResBase {
    private SignInfo data;

    public SignInfo getData() {
        return data;
    }

    public void setData(SignInfo data) {
        this.data = data;
    }
}
