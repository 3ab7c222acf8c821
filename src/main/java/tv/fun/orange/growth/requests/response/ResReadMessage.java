package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * Response of marking a message read; only the return code is read.
 */
public class ResReadMessage extends ResBase {
}
