/*
 * Sends lottery requests through the LuckyApi singleton and turns each asynchronous reply into a
 * call on the view. Every request method passes an anonymous BaseResListener. Its onPostResult
 * casts the untyped result to the response class that request expects, and its onFailHook maps
 * error codes to view callbacks. Most requests show the loading indicator before calling the API,
 * and every listener hides it again on both the success and the failure paths. The view given to
 * the constructor is the only state.
 */
package tv.fun.orange.lucky.lottery;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.lucky.api.LuckyApi;
import tv.fun.orange.lucky.api.request.AcceptPrizeReq;
import tv.fun.orange.lucky.api.request.DrawResultReq;
import tv.fun.orange.lucky.api.request.LotteryInfoReq;
import tv.fun.orange.lucky.api.request.RuleReq;
import tv.fun.orange.lucky.api.request.WinnersReq;
import tv.fun.orange.lucky.api.response.DrawResult;
import tv.fun.orange.lucky.api.response.ResAcceptPrize;
import tv.fun.orange.lucky.api.response.ResGetDrawResult;
import tv.fun.orange.lucky.api.response.ResGetLotteryInfo;
import tv.fun.orange.lucky.api.response.ResGetRule;
import tv.fun.orange.lucky.api.response.ResGetWinners;
import tv.fun.orange.lucky.model.LotteryInfo;

/**
 * Listens to user actions from the UI, retrieves the data and updates the
 * UI as required.
 */
public class LotteryPresenter implements LotteryContract.Presenter {

    private static final String TAG = LotteryPresenter.class.getSimpleName();

    /**
     * Every listener below reaches the view through this final field, so all replies go to the
     * view supplied at construction.
     */
    @NonNull
    private final LotteryContract.View view;

    public LotteryPresenter(@NonNull LotteryContract.View view) {
        this.view = view;
    }

    @Override
    public void getLotteryInfo(LotteryInfoReq lotteryInfoReq) {
        // Loading is shown first, and each path through the listener below, success or failure,
        // hides it again.
        view.showLoading();
        LuckyApi.getInstance().getLotteryInfo(lotteryInfoReq, new BaseResListener() {
            @Override
            protected void onPostResult(Object result) {
                handleLotteryInfo((ResGetLotteryInfo) result);
            }

            protected void handleLotteryInfo(ResGetLotteryInfo result) {
                view.hideLoading();
                LotteryInfo data = result.getData();
                // A reply that succeeded but carried no data is reported to the view as a failure
                // with code "-1", not passed on.
                if (data == null) {
                    view.onRequestFailed("-1", "返回结果为空");
                } else if (("turntable".equalsIgnoreCase(data.getType()) || "square".equalsIgnoreCase(data.getType())) && TextUtils.isEmpty(data.getStyleImg())) {
                    view.onRequestFailed("-1", "奖品配置错误");
                } else {
                    view.onGetLotteryInfoSuccess(data);
                }
            }

            @Override
            protected void onFailHook(int errorCode, String errorMsg) {
                view.hideLoading();
                // Codes 901 and 902 mark the activity as not started or already ended. They go to
                // onActivityEnd instead of onRequestFailed, with the code turned to text, so 902
                // becomes "902".
                if (901 == errorCode) {
                    view.onActivityEnd("" + errorCode, "抽奖活动未开始");
                } else if (902 == errorCode) {
                    view.onActivityEnd("" + errorCode, "抽奖活动已结束");
                } else {
                    // A null or empty server message is replaced with a generic request-failed
                    // text, so the view never receives a blank error.
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "数据请求失败";
                    }
                    view.onRequestFailed("" + errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void getDrawingResult(DrawResultReq drawResultReq) {
        view.showLoading();
        LuckyApi.getInstance().drawLottery(drawResultReq, new BaseResListener() {
            @Override
            protected void onPostResult(Object result) {
                handleDrawResult((ResGetDrawResult) result);
            }

            // hideLoading is called here only on success; the null-data case relies on onFailHook
            // to hide it.
            protected void handleDrawResult(ResGetDrawResult result) {
                if (result.getData() != null) {
                    view.hideLoading();
                    view.onDrawingSuccess(result.getData());
                } else {
                    // Passing -1 through onFailHook matches none of the special codes, so it ends
                    // in onRequestFailed("-1", ...) with the given message.
                    this.onFailHook(-1, "返回结果为空");
                }
            }

            @Override
            protected void onFailHook(int errorCode, String errorMsg) {
                view.hideLoading();
                // The code is compared as text, so 903 becomes "903" and selects the no-draws-left
                // callback.
                String code = errorCode + "";
                if (code.equals("903")) { //没有抽奖次数
                    DrawResult drawResult = null;
                    // result is not a parameter here; it is the field inherited from
                    // BaseResListener. When it is set, its data, which may itself be null, is
                    // handed to the view; otherwise the view gets null.
                    if (result != null) drawResult = ((ResGetDrawResult) result).getData();
                    view.onDrawingNoTimes(drawResult);
                } else if (code.equals("913")) { //红包抽奖无剩余奖品
                    DrawResult drawResult = null;
                    if (result != null) drawResult = ((ResGetDrawResult) result).getData();
                    view.onDrawingNoBonus(drawResult);
                } else if (code.equals("914")) { //抽奖券抽奖无剩余抽奖券
                    DrawResult drawResult = null;
                    if (result != null) drawResult = ((ResGetDrawResult) result).getData();
                    view.onDrawingNoTickets(drawResult);
                } else {
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "数据请求失败";
                    }
                    view.onRequestFailed("" + errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void getWinners(WinnersReq winnersReq) {
        // Unlike the other requests, no loading indicator is shown before this call, though both
        // paths below still hide it.
        LuckyApi.getInstance().getWinners(winnersReq, new BaseResListener() {
            @Override
            protected void onPostResult(Object result) {
                handleWinners((ResGetWinners) result);
            }

            protected void handleWinners(ResGetWinners result) {
                view.hideLoading();
                // The winners data is forwarded as it is, without the null check that lottery info
                // gets.
                view.onGetWinnersSuccess(result.getData());
            }

            @Override
            protected void onFailHook(int errorCode, String errorMsg) {
                view.hideLoading();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "数据请求失败";
                }
                view.onRequestFailed("" + errorCode, errorMsg);
            }
        });
    }

    @Override
    public void getRule(RuleReq ruleReq) {
        view.showLoading();
        LuckyApi.getInstance().getRule(ruleReq, new BaseResListener() {
            @Override
            protected void onPostResult(Object result) {
                handleRule((ResGetRule) result);
            }

            protected void handleRule(ResGetRule result) {
                view.hideLoading();
                view.onGetRuleSuccess(result.getData());
            }

            @Override
            protected void onFailHook(int errorCode, String errorMsg) {
                view.hideLoading();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "数据请求失败";
                }
                view.onRequestFailed("" + errorCode, errorMsg);
            }
        });
    }


    @Override
    public void downloadBgMusic(String bgMusicUrl) {
    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void acceptPrize(AcceptPrizeReq acceptPrizeReq) {
        view.showLoading();
        LuckyApi.getInstance().acceptPrize(acceptPrizeReq, new BaseResListener() {
            @Override
            protected void onPostResult(Object result) {
                handlePrize((ResAcceptPrize) result);
            }

            protected void handlePrize(ResAcceptPrize result) {
                view.hideLoading();
                view.onAcceptPrizeSuccess(result.getData());
            }

            @Override
            protected void onFailHook(int errorCode, String errorMsg) {
                view.hideLoading();
                if (TextUtils.isEmpty(errorMsg)) {
                    // Prize failures fall back to a string resource read through the application,
                    // not the fixed text used elsewhere. They also go to onAcceptPrizeFailed
                    // instead of onRequestFailed.
                    errorMsg = GlobalApplication.getApplication().getResources().getString(R.string.prize_accept_failed);
                }
                view.onAcceptPrizeFailed("" + errorCode, errorMsg);
            }
        });
    }
}
