package tv.fun.orange.growth.requests.request;

/**
 * Common parameters of every growth request: the account, app version, channel and device mac.
 */
public class ReqGrowthBase extends ReqBase {

    public String getAccountId() {
        return getS_account_id();
    }

    public String getVersion() {
        return getS_version();
    }

    public String getChannelId() {
        return getS_channelId();
    }

    public String getMac() {
        return getS_mac();
    }
}
