/*
 * Typed response whose payload is the LotteryInfo describing one lottery activity.
 */
package tv.fun.orange.lucky.api.response;

import tv.fun.orange.lucky.model.LotteryInfo;

public class ResGetLotteryInfo extends BaseResponse<LotteryInfo> {

}
