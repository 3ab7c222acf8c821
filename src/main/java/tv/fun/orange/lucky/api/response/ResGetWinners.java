/*
 * Typed response whose payload is a list of AwardUser winner entries.
 */
package tv.fun.orange.lucky.api.response;

import java.util.List;

import tv.fun.orange.lucky.model.AwardUser;

public class ResGetWinners extends BaseResponse<List<AwardUser>> {
}
