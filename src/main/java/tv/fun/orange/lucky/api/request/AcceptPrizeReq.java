/*
 * Request body for accepting a prize: the common BaseRequest fields plus the winning record's ID.
 */
package tv.fun.orange.lucky.api.request;

public class AcceptPrizeReq extends BaseRequest {
    private String winId; // 中奖ID

    public String getWinId() {
        return winId;
    }

    public void setWinId(String winId) {
        this.winId = winId;
    }
}
