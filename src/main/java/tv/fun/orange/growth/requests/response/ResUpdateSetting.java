package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * Response of updating the planting settings; only the return code is read.
 */
public class ResUpdateSetting extends ResBase {
}
