/*
 * Rule request: the common BaseRequest fields plus the ID of the activity whose rules are fetched.
 */
package tv.fun.orange.lucky.api.request;

public class RuleReq extends BaseRequest {
    private String lotteryId; // 活动ID

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }
}
