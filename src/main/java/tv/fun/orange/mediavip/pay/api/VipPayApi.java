/*
 * Builds the VIP pay requests and hands each one to HttpRequester.request, together with a path
 * under HOST, the caller's listener and the response class to parse into. Each request is filled
 * field by field and only then signed, because the sign is computed from the object's state at
 * that moment, so a field set after the sign call is not covered. The two commodity queries share
 * one signed ReqVipPayState and differ only in path. The two pay URL calls share an unsigned
 * ReqVipPayUrl and each picks its own sign.
 */
package tv.fun.orange.mediavip.pay.api;

import android.text.TextUtils;

import tv.fun.orange.common.requests.HttpRequester;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.mediavip.pay.api.request.ReqVipPayState;
import tv.fun.orange.mediavip.pay.api.request.ReqVipPayUrl;
import tv.fun.orange.mediavip.pay.api.response.ResVipCommodities;
import tv.fun.orange.mediavip.pay.api.response.ResVipOrderState;
import tv.fun.orange.mediavip.pay.api.response.ResVipPayUrl;

/**
 * Requests of the VIP buy screens: the commodities on sale, the pay URL shown as a QR code, and
 * the state of the order, which the server alone decides.
 */
public class VipPayApi {
    private static final String HOST = "https://vip-api.example/app/orange/v6";

    public static void queryVipCommodities(String orderCode, String accountId, String token,
                                           OnResponseListener<ResVipCommodities> listener) {
        HttpRequester.request(HOST + "/vip/commodities", commoditiesReq(orderCode, accountId, token),
                listener, ResVipCommodities.class);
    }

    public static void getPointCommodities(String orderCode, String accountId, String token,
                                           OnResponseListener<ResVipCommodities> listener) {
        HttpRequester.request(HOST + "/point/commodities", commoditiesReq(orderCode, accountId, token),
                listener, ResVipCommodities.class);
    }

    public static void getVipPayUrl(String tvId, String accountId, String orderCode, String commodityId,
                                    String realPrice, String token,
                                    OnResponseListener<ResVipPayUrl> listener) {
        // payUrlReq returns the request unsigned, so tvId can still be set here before the sign is
        // made.
        ReqVipPayUrl req = payUrlReq(accountId, orderCode, commodityId, realPrice, token);
        req.setTvId(tvId);
        // A null or empty accountId takes makeSign and any other value takes makeAccountSign; for
        // example "" leads to makeSign and "42" to makeAccountSign.
        req.setSign(TextUtils.isEmpty(accountId) ? req.makeSign() : req.makeAccountSign());
        HttpRequester.request(HOST + "/vip/pay_url", req, listener, ResVipPayUrl.class);
    }

    public static void getPointPayUrl(String orderCode, String accountId, String token,
                                      String commodityId, String realPrice,
                                      OnResponseListener<ResVipPayUrl> listener) {
        ReqVipPayUrl req = payUrlReq(accountId, orderCode, commodityId, realPrice, token);
        // Points pay always uses the account sign, whatever accountId holds, and sets no tvId.
        req.setSign(req.makeAccountSign());
        HttpRequester.request(HOST + "/point/pay_url", req, listener, ResVipPayUrl.class);
    }

    public static void getVipOrderState(String accountId, String orderCode,
                                        OnResponseListener<ResVipOrderState> listener) {
        ReqVipPayState req = new ReqVipPayState();
        req.setAccount_id(accountId);
        req.setOrder_code(orderCode);
        // The order state query sets no token, unlike the commodity queries, and signs only after
        // both fields are set.
        req.setSign(req.makeSign());
        HttpRequester.request(HOST + "/vip/order_state", req, listener, ResVipOrderState.class);
    }

    /**
     * Shared fill for both pay URL requests; it returns the request without a sign, so each caller
     * must set one before sending.
     */
    private static ReqVipPayUrl payUrlReq(String accountId, String orderCode, String commodityId,
                                          String realPrice, String token) {
        ReqVipPayUrl req = new ReqVipPayUrl();
        req.setAccountId(accountId);
        req.setOrderCode(orderCode);
        req.setCommodityId(commodityId);
        req.setRealPrice(realPrice);
        req.setToken(token);
        return req;
    }

    private static ReqVipPayState commoditiesReq(String orderCode, String accountId, String token) {
        ReqVipPayState req = new ReqVipPayState();
        req.setAccount_id(accountId);
        req.setOrder_code(orderCode);
        req.setToken(token);
        req.setSign(req.makeSign());
        return req;
    }
}
