package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * Response of setting the nickname; only the return code is read.
 */
public class ResSetNickName extends ResBase {
}
