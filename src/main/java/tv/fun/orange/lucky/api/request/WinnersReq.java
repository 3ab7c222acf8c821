/*
 * Winners request: the common BaseRequest fields plus the ID of the activity whose winner list is
 * fetched.
 */
package tv.fun.orange.lucky.api.request;

public class WinnersReq extends BaseRequest {
    private String lotteryId; // 活动ID

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }
}
