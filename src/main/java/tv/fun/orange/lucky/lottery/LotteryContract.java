/*
 * Sets the two-way link between the lottery screen and its presenter: each Presenter method starts
 * a request or a download, and its outcome comes back through View methods. A draw request ends in
 * one success callback or one of three refusals (no times, no bonus, no tickets), and unSubscribe
 * is called when the view is destroyed.
 */
package tv.fun.orange.lucky.lottery;

import java.util.List;

import tv.fun.orange.lucky.api.request.AcceptPrizeReq;
import tv.fun.orange.lucky.api.request.DrawResultReq;
import tv.fun.orange.lucky.api.request.LotteryInfoReq;
import tv.fun.orange.lucky.api.request.RuleReq;
import tv.fun.orange.lucky.api.request.WinnersReq;
import tv.fun.orange.lucky.api.response.DrawResult;
import tv.fun.orange.lucky.api.response.RuleInfo;
import tv.fun.orange.lucky.model.ActionPrize;
import tv.fun.orange.lucky.model.AwardUser;
import tv.fun.orange.lucky.model.LotteryInfo;

public class LotteryContract {
    /**
     * Implemented by LotteryActivity, which takes every request outcome only through these
     * callbacks.
     */
    interface View {
        void showLoading();

        void hideLoading();

        void onGetLotteryInfoSuccess(LotteryInfo lotteryInfo);

        void onActivityEnd(String retCode, String retMsg);

        void onRequestFailed(String retCode, String retMsg);

        void onDrawingSuccess(DrawResult result);

        void onDrawingNoTimes(DrawResult result);

        void onDrawingNoBonus(DrawResult result);

        void onDrawingNoTickets(DrawResult result);

        void onGetWinnersSuccess(List<AwardUser> data);

        void onGetRuleSuccess(RuleInfo ruleInfo);

        void onDownloadBgMusicSuccess();

        void onAcceptPrizeSuccess(ActionPrize data);

        void onAcceptPrizeFailed(String retCode, String retMsg);
    }

    /**
     * Implemented by LotteryPresenter; each request carries the lottery id or win id together with
     * the common fields filled in by RequestHelper.
     */
    interface Presenter {

        void getLotteryInfo(LotteryInfoReq req);

        void getDrawingResult(DrawResultReq req);

        void getWinners(WinnersReq req);

        void getRule(RuleReq req);

        void downloadBgMusic(String url);

        void acceptPrize(AcceptPrizeReq req);

        void unSubscribe();
    }
}
