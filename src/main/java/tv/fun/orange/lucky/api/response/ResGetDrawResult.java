/*
 * Typed response whose payload is the DrawResult of one draw call.
 */
package tv.fun.orange.lucky.api.response;

public class ResGetDrawResult extends BaseResponse<DrawResult> {

}
