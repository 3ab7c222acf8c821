/*
 * Typed response whose payload is the RuleInfo title and content.
 */
package tv.fun.orange.lucky.api.response;

public class ResGetRule  extends BaseResponse<RuleInfo> {
}
