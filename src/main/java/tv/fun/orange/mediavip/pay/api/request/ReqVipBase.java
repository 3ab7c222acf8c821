/*
 * Base of the VIP pay requests: subclasses supply makeSign, and callers store its result through
 * setSign after filling the other fields, since nothing here computes the sign on its own.
 */
package tv.fun.orange.mediavip.pay.api.request;

import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.requests.bean.ReqBase;

/**
 * Fields every VIP pay request sends: device, account, order, channel, time and the MD5 sign that
 * each request makes from them.
 */
public abstract class ReqVipBase extends ReqBase {
    private String tvId;
    private String accountId;
    private String token;
    private String orderCode;
    /**
     * channel and ctime are set once when the request object is created and have no setters, so
     * ctime is the creation time in milliseconds, not the send time, and a request reused later
     * keeps its old ctime.
     */
    private String channel = DeviceInfo.getChannel();
    private long ctime = System.currentTimeMillis();
    private String sign;

    public abstract String makeSign();

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getChannel() {
        return channel;
    }

    public long getCtime() {
        return ctime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
