package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * Response of an ad status poll; the return code alone tells whether the ad was watched.
 */
public class ResAdPollingStatus extends ResBase {
}
