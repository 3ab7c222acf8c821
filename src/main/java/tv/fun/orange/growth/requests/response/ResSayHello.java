package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * Response of sending a hello message; only the return code is read.
 */
public class ResSayHello extends ResBase {
}
