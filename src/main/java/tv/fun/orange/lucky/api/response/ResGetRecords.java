/*
 * Typed response whose payload is the PrizeRecords returned by getRecords.
 */
package tv.fun.orange.lucky.api.response;

import tv.fun.orange.lucky.model.PrizeRecords;

public class ResGetRecords extends BaseResponse<PrizeRecords> {

}
