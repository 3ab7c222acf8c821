/*
 * Request for a payment URL with a commodity id and real price, offering two signs that differ
 * only in their leading id.
 */
package tv.fun.orange.mediavip.pay.api.request;

import tv.fun.orange.common.utils.Md5Util;

public class ReqVipPayUrl extends ReqVipBase {
    private String commodityId;
    private String realPrice;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    /**
     * Signs tv id, order code, commodity id and ctime plus a fixed suffix; realPrice is never part
     * of the text.
     */
    @Override
    public String makeSign() {
        return Md5Util.md5String(getTvId() + getOrderCode()+getCommodityId()+getCtime()+ "SIGN_KEY_PLACEHOLDER");
    }

    /**
     * Same sequence as makeSign but leads with the account id instead of the tv id, and reads the
     * commodityId field directly.
     */
    public String makeAccountSign() {
        return Md5Util.md5String(getAccountId() + getOrderCode()+commodityId+getCtime()+ "SIGN_KEY_PLACEHOLDER");
    }
}
