/*
 * Typed response whose payload is the ActionPrize returned after accepting a prize.
 */
package tv.fun.orange.lucky.api.response;

import tv.fun.orange.lucky.model.ActionPrize;

public class ResAcceptPrize extends BaseResponse<ActionPrize> {

}
