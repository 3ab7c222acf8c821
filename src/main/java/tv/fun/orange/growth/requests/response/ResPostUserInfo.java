package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * Response of posting the user's info; only the return code is read.
 */
public class ResPostUserInfo extends ResBase {
}
