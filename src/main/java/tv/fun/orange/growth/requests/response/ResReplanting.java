package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * Response of replanting; only the return code is read.
 */
public class ResReplanting extends ResBase {
}
