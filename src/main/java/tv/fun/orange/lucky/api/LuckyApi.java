/*
 * Wraps the lottery HTTP endpoints behind one shared instance. Each method pairs a fixed endpoint
 * URL with a request object built by the caller, and hands both to HttpRequester.request along
 * with the listener and the matching response class. Nothing is returned; results reach the caller
 * only through the OnResponseListener. Requests are expected to carry the common fields set by
 * RequestHelper.fillCommonFields before they are passed in.
 */
package tv.fun.orange.lucky.api;

import tv.fun.orange.common.requests.HttpRequester;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.lucky.api.request.AcceptPrizeReq;
import tv.fun.orange.lucky.api.request.BaseRequest;
import tv.fun.orange.lucky.api.request.DrawResultReq;
import tv.fun.orange.lucky.api.request.LotteryInfoReq;
import tv.fun.orange.lucky.api.request.RuleReq;
import tv.fun.orange.lucky.api.request.WinnersReq;
import tv.fun.orange.lucky.api.response.ResAcceptPrize;
import tv.fun.orange.lucky.api.response.ResGetDrawResult;
import tv.fun.orange.lucky.api.response.ResGetLotteryInfo;
import tv.fun.orange.lucky.api.response.ResGetRecords;
import tv.fun.orange.lucky.api.response.ResGetRule;
import tv.fun.orange.lucky.api.response.ResGetWinners;

public class LuckyApi {
    private static final String TAG = LuckyApi.class.getSimpleName();

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, which happens
     * on the first getInstance call. JVM class initialization makes that happen exactly once
     * without explicit locking.
     */
    private static class InstanceHolder {
        final static LuckyApi INSTANCE = new LuckyApi();
    }

    public static LuckyApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LuckyApi() {
    }

    /**
     * In every method the response class given last matches the listener's type parameter, so the
     * two must always be changed together.
     */
    public void getLotteryInfo(LotteryInfoReq req, OnResponseListener<ResGetLotteryInfo> onResponseListener) {
        String url = "https://api.lottery.example/api/orange/lottery/info";
        HttpRequester.request(url, req, onResponseListener, ResGetLotteryInfo.class);
    }

    public void drawLottery(DrawResultReq req, OnResponseListener<ResGetDrawResult> onResponseListener){
        String url = "https://api.lottery.example/api/orange/lottery/draw";
        HttpRequester.request(url, req, onResponseListener, ResGetDrawResult.class);
    }

    public void getWinners(WinnersReq req, OnResponseListener<ResGetWinners> onResponseListener) {
        String url = "https://api.lottery.example/api/lottery/getWinList";
        HttpRequester.request(url, req, onResponseListener, ResGetWinners.class);
    }

    public void getRule(RuleReq req, OnResponseListener<ResGetRule> onResponseListener) {
        String url = "https://api.lottery.example/api/lottery/getRule";
        HttpRequester.request(url, req, onResponseListener, ResGetRule.class);
    }

    /**
     * Accepts any BaseRequest rather than a dedicated subclass; the reply is typed as
     * ResGetRecords.
     */
    public void getRecords(BaseRequest request, OnResponseListener<ResGetRecords> onResponseListener) {
        String url = "https://api.lottery.example/api/orange/lottery/getWinList";
        HttpRequester.request(url, request, onResponseListener, ResGetRecords.class);
    }

    public void acceptPrize(AcceptPrizeReq request, OnResponseListener<ResAcceptPrize> onResponseListener) {
        String url = "https://api.lottery.example/api/lottery/acceptPrize";
        HttpRequester.request(url, request, onResponseListener, ResAcceptPrize.class);
    }
}
