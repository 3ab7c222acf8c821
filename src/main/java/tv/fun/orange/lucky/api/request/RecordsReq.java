/*
 * Records request carrying the common BaseRequest fields plus a lottery activity ID.
 */
package tv.fun.orange.lucky.api.request;

public class RecordsReq extends BaseRequest {
    private String lotteryId; // 活动ID

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }
}
