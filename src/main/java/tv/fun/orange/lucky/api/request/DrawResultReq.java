/*
 * Draw request: the common BaseRequest fields plus the ID of the lottery activity to draw in.
 */
package tv.fun.orange.lucky.api.request;

public class DrawResultReq extends BaseRequest {
    private String lotteryId; // 活动ID

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }
}
