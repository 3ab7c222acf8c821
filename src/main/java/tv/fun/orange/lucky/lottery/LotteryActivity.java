/*
 * Runs one lottery game screen. It reads a lottery id from the launching intent and asks
 * LotteryPresenter for the lottery info. By the info's type it then swaps a turntable, nine-grid
 * or gold-egg fragment into the container, or an end or error fragment when the id is empty or a
 * request fails. The presenter answers through the LotteryContract.View callbacks below. A draw
 * result is handed to the current game fragment, and its onAnimationFinish opens the result
 * dialog. The fields lotteryInfo, drawResult, lotteryFragment and drawing carry state between
 * these callbacks, and the dialog button callbacks route prize claims, repeat draws and reports.
 */
package tv.fun.orange.lucky.lottery;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideHelper;
import tv.fun.orange.common.requests.HttpRequester;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.lucky.activity.BaseActivity;
import tv.fun.orange.lucky.api.request.AcceptPrizeReq;
import tv.fun.orange.lucky.api.request.DrawResultReq;
import tv.fun.orange.lucky.api.request.LotteryInfoReq;
import tv.fun.orange.lucky.api.request.RequestHelper;
import tv.fun.orange.lucky.api.request.RuleReq;
import tv.fun.orange.lucky.api.request.WinnersReq;
import tv.fun.orange.lucky.api.response.DrawResult;
import tv.fun.orange.lucky.api.response.ResAcceptPrize;
import tv.fun.orange.lucky.api.response.RuleInfo;
import tv.fun.orange.lucky.dialog.BarcodeDialog;
import tv.fun.orange.lucky.dialog.BasePrizeDialog;
import tv.fun.orange.lucky.dialog.BonusDialog;
import tv.fun.orange.lucky.dialog.DrawResultDialog;
import tv.fun.orange.lucky.dialog.LuckDialog;
import tv.fun.orange.lucky.dialog.NoBonusDialog;
import tv.fun.orange.lucky.dialog.RedPacketFragment;
import tv.fun.orange.lucky.dialog.RuleDialog;
import tv.fun.orange.lucky.fragment.ActivityEndFragment;
import tv.fun.orange.lucky.fragment.BaseLotteryFragment;
import tv.fun.orange.lucky.fragment.ErrorFragment;
import tv.fun.orange.lucky.fragment.GoldEggFragment;
import tv.fun.orange.lucky.fragment.NineGridFragment;
import tv.fun.orange.lucky.fragment.TurnTableFragment;
import tv.fun.orange.lucky.model.ActionPrize;
import tv.fun.orange.lucky.model.AwardUser;
import tv.fun.orange.lucky.model.LotteryInfo;
import tv.fun.orange.lucky.record.RecordActivity;
import tv.fun.orange.lucky.report.ReportManager;
import tv.fun.orange.lucky.utils.LotteryUtils;
import tv.fun.orange.lucky.utils.NavigationUtils;
import tv.fun.orange.lucky.winners.GoldEggLuckListLayout;
import tv.fun.orange.lucky.winners.LuckListLayout;

public class LotteryActivity extends BaseActivity implements View.OnClickListener, BasePrizeDialog.IBonusListener,
        BasePrizeDialog.IDialogListener, BaseLotteryFragment.OnFragmentInteractionListener, LotteryContract.View {
    private static final String TAG = LotteryActivity.class.getSimpleName();

    /**
     * Intent extra read by handleIntent for both first launch and onNewIntent.
     */
    public static final String KEY_LOTTERY_ID = "lotteryId";

    public static final String BG_MUSIC = "bg_music";
    public static final String ANIMATION_MUSIC = "animation_music";
    public static final String WIN_MUSIC = "win_music";
    public static final String FAIL_MUSIC = "fail_music";

    /**
     * Values of LotteryInfo.getType, compared case-insensitively, that pick the game fragment in
     * showLottery and the winner list layout in onGetWinnersSuccess.
     */
    public static final String TURN_TABLE_TYPE = "turntable";
    public static final String SQUARE_TYPE = "square";
    public static final String GOLDEN_EGG_TYPE = "goldenEgg";

    TextView titleView;
    ImageView backgroundView;
    ImageView recordView;
    ProgressBar progressBar;
    LuckListLayout luckListLayout;
    GoldEggLuckListLayout goldEggLuckListLayout;


    /**
     * Taken from the latest intent and sent with every request and report; when empty, loadLottery
     * shows the end screen instead of requesting.
     */
    private String lotteryId;
    private LotteryPresenter presenter;

    /**
     * Game fragment now in the container; stays null until a supported type loads, and while null
     * a draw result is stored but never animated.
     */
    private BaseLotteryFragment lotteryFragment;
    /**
     * Latest info from onGetLotteryInfoSuccess; null before the first success, which is why most
     * handlers check it before reading or reporting.
     */
    private LotteryInfo lotteryInfo;
    /**
     * Last non-null draw result; onDrawingNoBonus reads its remaining points first, and
     * onDrawAgainBtnClick reports its id.
     */
    private DrawResult drawResult;

    /**
     * True from handing a result to the game fragment until onAnimationFinish; while set,
     * dispatchKeyEvent swallows every key, including back.
     */
    private boolean drawing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Log.i(TAG, "onCreate, remove fragments");
            // drop the saved fragment state so no fragments are restored
            savedInstanceState.putParcelable("android:support:fragments", null);
            savedInstanceState.putParcelable("android:fragments", null);
        }
        // Runs after the saved fragment keys are cleared, so the base class restores no stale
        // game; the game is rebuilt from freshly requested info.
        super.onCreate(savedInstanceState);

        // Must be created before handleIntent, because loadLottery sends its request through the
        // presenter.
        presenter = new LotteryPresenter(this);
        handleIntent(getIntent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backgroundView = (ImageView) findViewById(R.id.iv_bg);
        recordView = (ImageView) findViewById(R.id.iv_record);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        luckListLayout = (LuckListLayout) findViewById(R.id.luck_user_layout);
        goldEggLuckListLayout = (GoldEggLuckListLayout) findViewById(R.id.egg_luck_user_layout);
        recordView.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * With a null intent the previous lotteryId is kept and loaded again.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            lotteryId = intent.getStringExtra(KEY_LOTTERY_ID);
        }

        loadLottery();
    }

    /**
     * The outcome of the request arrives later through onGetLotteryInfoSuccess, onActivityEnd or
     * onRequestFailed.
     */
    private void loadLottery() {
        if (TextUtils.isEmpty(lotteryId)) {
            showActivityEnd();
        } else {
            Log.d(TAG, "lotteryId: " + lotteryId);
            requestLotteryInfo(lotteryId);
        }

    }


    private void requestLotteryInfo(String lotteryId) {
        LotteryInfoReq req = new LotteryInfoReq();
        req.setLotteryId(lotteryId);
        RequestHelper.fillCommonFields(this, req);
        presenter.getLotteryInfo(req);
    }

    /**
     * Skips all work when the activity is already gone, because the info arrives asynchronously.
     * An unsupported type only shows a toast and leaves lotteryFragment as it was, but the draw is
     * still reported.
     */
    private void showLottery(@NonNull LotteryInfo info) {
        if (!NavigationUtils.isActivityDead(this)) {
            GlideHelper.with(this).load(info.getBgImg()).into(backgroundView);
            if (TURN_TABLE_TYPE.equalsIgnoreCase(info.getType())) {
                showTurnTable(info);
            } else if (SQUARE_TYPE.equalsIgnoreCase(info.getType())) {
                showNineGrid(info);
            } else if (GOLDEN_EGG_TYPE.equalsIgnoreCase(info.getType())) {
                showGoldEgg(info);
            } else {
                GlobalApplication.getInstance().showToastRes(R.string.nonsupport_type);
            }

            ReportManager.reportDraw(this, info.getType(), lotteryId);
        }
    }

    /**
     * The fragment in the container is replaced with one built from the given info, so a reload
     * does not stack a second game.
     */
    private void showTurnTable(@NonNull LotteryInfo info) {
        TurnTableFragment fragment = TurnTableFragment.newInstance(info);
        NavigationUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.container);

        lotteryFragment = fragment;
    }

    /**
     * Same replace rule as showTurnTable, for NineGridFragment.
     */
    private void showNineGrid(@NonNull LotteryInfo info) {
        NineGridFragment fragment = NineGridFragment.newInstance(info);
        NavigationUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.container);

        lotteryFragment = fragment;
    }

    /**
     * Same replace rule as showTurnTable. The regular winner list is set to GONE because gold-egg
     * games use goldEggLuckListLayout instead.
     */
    private void showGoldEgg(@NonNull LotteryInfo info) {
        luckListLayout.setVisibility(View.GONE);
        GoldEggFragment fragment = GoldEggFragment.newInstance(info);
        NavigationUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.container);

        lotteryFragment = fragment;
    }

    /**
     * Replaces the container content only when it is not already an ActivityEndFragment, so
     * repeated end signals do not rebuild the screen; winner lists are hidden in every case.
     */
    private void showActivityEnd() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (null == fragment || !(fragment instanceof ActivityEndFragment)) {
            ActivityEndFragment errorFragment = ActivityEndFragment.newInstance();
            NavigationUtils.replaceFragment(getSupportFragmentManager(), errorFragment, R.id.container);
        }

        hideLists();
    }

    /**
     * If an ErrorFragment is already shown it is kept as is, so a second call with a different
     * message does not update the text.
     */
    private void showError(String msg) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (null == fragment || !(fragment instanceof ErrorFragment)) {
            ErrorFragment errorFragment = ErrorFragment.newInstance(msg);
            NavigationUtils.replaceFragment(getSupportFragmentManager(), errorFragment, R.id.container);
        }
        hideLists();
    }

    private void hideLists() {

        luckListLayout.setVisibility(View.INVISIBLE);
        goldEggLuckListLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * MENU asks the presenter for the rules, which open in onGetRuleSuccess. MENU returns true
     * even when isFastClick throttles it; all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: " + keyCode);
        boolean ret =  true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (LotteryUtils.isFastClick()) {
                    break;
                }

                RuleReq req = new RuleReq();
                req.setLotteryId(lotteryId);
                RequestHelper.fillCommonFields(this, req);
                presenter.getRule(req);

                if (null != lotteryInfo) {
                    ReportManager.reportWin(this, lotteryInfo.getType(), lotteryId);
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    /**
     * Blocks input during the draw animation so no second draw or navigation can start before
     * onAnimationFinish.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (drawing) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (LotteryUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        switch (id) {

            case R.id.iv_record:
                Intent intent = new Intent(this, RecordActivity.class);
                // RecordActivity receives the id under its own extra key, not KEY_LOTTERY_ID.
                intent.putExtra("LOTTERY_ID_EXTRA", lotteryId);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * Points-based lotteries first ask for confirmation in BonusDialog, whose confirm button leads
     * to startDraw; every other method draws at once.
     */
    @Override
    public void onDrawStartClick() {
        if (null == lotteryInfo) {
            GlobalApplication.getInstance().showToastRes(R.string.net_error);
        } else if ("bonusPoints".equals(lotteryInfo.getDrawMethod())) {
            // Bonus
            showBonusDialog();
        } else {
            startDraw();
        }
    }

    /**
     * Local check before sending a draw request. Points lotteries always pass, since a shortage
     * comes back through onDrawingNoBonus. "raffleTicket" needs remainTickets above zero, and
     * every other method needs remainDrawNum above zero; for example, remainDrawNum 0 gives false
     * and the no-draw-times toast.
     */
    private boolean canDraw() {
        boolean canDraw = true;
        if (null == lotteryInfo) {
            canDraw = false;
        } else if ("bonusPoints".equalsIgnoreCase(lotteryInfo.getDrawMethod())) {
            // always allowed for bonus points
        } else if ("raffleTicket".equalsIgnoreCase(lotteryInfo.getDrawMethod())) {
            if (lotteryInfo.getRemainTickets() <= 0) {
                canDraw = false;
            }
        } else { // Lottery
            if (lotteryInfo.getRemainDrawNum() <= 0) {
                canDraw = false;
            }
        }

        return canDraw;
    }

    /**
     * On success the presenter calls onDrawingSuccess, or one of the refusal callbacks
     * onDrawingNoTimes, onDrawingNoBonus or onDrawingNoTickets.
     */
    private void startDraw() {
        if (!canDraw()) {
            GlobalApplication.getInstance().showToastRes(R.string.no_draw_times);
        } else {
            DrawResultReq req  = new DrawResultReq();
            req.setLotteryId(lotteryId);
            RequestHelper.fillCommonFields(this, req);
            presenter.getDrawingResult(req);

            if (null != lotteryInfo) {
                ReportManager.reportShare(this, lotteryInfo.getType(), lotteryId);
            }
        }
    }

    /**
     * Goes straight to startDraw, skipping onDrawStartClick, so confirming does not open
     * BonusDialog again.
     */
    @Override
    public void onBonusConfirmBtnClick() {
        startDraw();
        if (null != lotteryInfo) {
            ReportManager.reportExchange(this, lotteryInfo.getType(), lotteryId);
        }
    }

    @Override
    public void onBonusCancelBtnClick() {
        if (null != lotteryInfo) {
            ReportManager.reportBonus(this, lotteryInfo.getType(), lotteryId);
        }
    }

    @Override
    public void onNoBonusConfirmBtnClick() {
        if (null != lotteryInfo) {
            ReportManager.reportReceive(this, lotteryInfo.getType(), lotteryId);
        }
    }

    @Override
    public void onEarnMoreBtnClick() {

    }

    /**
     * Only reached from onDrawStartClick after lotteryInfo was checked for null.
     */
    private void showBonusDialog() {
        BonusDialog.newInstance(lotteryInfo.getCostPoint())
                .show(getSupportFragmentManager(), "BonusDialog");
    }

    private void showNoBonusDialog(int remainBonus) {
        NoBonusDialog.newInstance(remainBonus)
                .show(getSupportFragmentManager(), "NoBonusDialog");
    }

    private void showLuckDialog(@NonNull DrawResult result) {
        LuckDialog.newInstance(result)
                .show(getSupportFragmentManager(), "LuckDialog");
    }

    private void showDrawResultDialog(@NonNull DrawResult result) {
        DrawResultDialog.newInstance(result)
                .show(getSupportFragmentManager(), "DrawResultDialog");
    }

    private void showBarcodeDialog(@NonNull DrawResult result) {
        BarcodeDialog.newInstance(result)
                .show(getSupportFragmentManager(), "BarcodeDialog");
    }

    /**
     * The red-packet view gets an empty first argument and the prize URL from the result.
     */
    private void showRedPacket(@NonNull DrawResult result) {
        RedPacketFragment.newInstance("", result.getPrizeUrl())
                .show(getSupportFragmentManager(), "RedPacketFragment");
    }


    /**
     * progressBar is null-checked because a presenter callback may arrive before initViews has
     * bound the views.
     */
    @Override
    public void showLoading() {
        if (null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (null != progressBar) {
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the info before anything else, because showLottery and the draw handlers read
     * lotteryInfo. The title text appears only when a title is set and there is no background
     * image; for example, title "Spring" with an empty bgImg shows it. Winners are requested only
     * when showWinnerList is exactly 1.
     */
    @Override
    public void onGetLotteryInfoSuccess(@NonNull LotteryInfo info) {
        lotteryInfo = info;

        showLottery(info);

        if (!TextUtils.isEmpty(info.getTitle()) && TextUtils.isEmpty(info.getBgImg())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(info.getTitle());
        }

        if (!TextUtils.isEmpty(info.getBgMusic())) {
            presenter.downloadBgMusic(info.getBgMusic());
        }

        if (1 == lotteryInfo.getShowWinnerList()) {
            WinnersReq req = new WinnersReq();
            req.setLotteryId(lotteryId);
            RequestHelper.fillCommonFields(this, req);
            presenter.getWinners(req);
        }
    }

    /**
     * Code "901" shows the not-started message in an ErrorFragment; any other code shows the
     * server message as a toast and then the end screen.
     */
    @Override
    public void onActivityEnd(String retCode, String retMsg) {
        if ("901".equals(retCode)) {
            showError(getResources().getString(R.string.activity_not_start));
        } else {
            GlobalApplication.getInstance().showToast(retMsg);
            showActivityEnd();
        }
    }

    /**
     * Any failed request replaces the game with an ErrorFragment carrying an empty message, after
     * toasting the server message.
     */
    @Override
    public void onRequestFailed(String retCode, String retMsg) {
        GlobalApplication.getInstance().showToast(retMsg);
        showError("");
    }

    /**
     * A null result is handled like a failed request with code "-1", which also removes the game
     * fragment.
     */
    @Override
    public void onDrawingSuccess(DrawResult result) {
        if (null == result) {
            onRequestFailed("-1", getString(R.string.empty_result));
        } else {
            Log.d(TAG, "onDrawingSuccess:" + result.getId());

            drawResult = result;

            if (null != lotteryFragment) {
                drawing = true;
                lotteryFragment.onDrawResult(result);
            }
        }
    }

    /**
     * Clears drawing first so keys work again even when no dialog follows. No dialog opens while
     * the activity is paused (isPaused comes from BaseActivity). Types "nothing", "product" and
     * "redPacket" get DrawResultDialog, and every other type gets LuckDialog, whose accept button
     * leads to onAcceptBtnClick.
     */
    @Override
    public void onAnimationFinish(DrawResult result) {
        drawing = false;

        if (!isPaused) {
            if (null != result) {
                if ("nothing".equalsIgnoreCase(result.getType())
                        || "product".equalsIgnoreCase(result.getType())
                        || "redPacket".equalsIgnoreCase(result.getType())) {
                    showDrawResultDialog(result);
                } else {
                    showLuckDialog(result);
                }
            } else {
                GlobalApplication.getInstance().showToastRes(R.string.net_error);
            }
        }
    }

    @Override
    public void onStyleImageLoadFailed() {
        showError("");
    }

    /**
     * A barcode dialog appears only when the result has a share URL; before showing it, the draw
     * method and the cycle and fixed counts from lotteryInfo are copied onto the result.
     */
    @Override
    public void onDrawingNoTimes(DrawResult result) {
        if (null != result && !TextUtils.isEmpty(result.getShareUrl())) {
            if (null != lotteryInfo) {
                result.setDrawMethod(lotteryInfo.getDrawMethod());
                result.setCyclesNum(lotteryInfo.getCyclesNum());
                result.setFixedNum(lotteryInfo.getFixedNum());
            }

            showBarcodeDialog(result);
        } else {
            GlobalApplication.getInstance().showToastRes(R.string.no_draw_times);
        }
    }

    /**
     * Prefers the remaining points from the last draw result and falls back to the loaded info
     * when no draw has succeeded yet.
     */
    @Override
    public void onDrawingNoBonus(DrawResult result) {
        if (null != drawResult) {
            showNoBonusDialog(drawResult.getRemainPoints());
        } else {
            showNoBonusDialog(lotteryInfo.getRemainPoints());
        }
    }

    @Override
    public void onDrawingNoTickets(DrawResult result) {
        GlobalApplication.getInstance().showToastRes(R.string.no_tickets);
    }

    /**
     * Checks the winner-list flag again because the info may have been reloaded since the request;
     * gold-egg games get their own list layout.
     */
    @Override
    public void onGetWinnersSuccess(List<AwardUser> data) {
        if (null != lotteryInfo && 1 == lotteryInfo.getShowWinnerList()) {
            if (GOLDEN_EGG_TYPE.equalsIgnoreCase(lotteryInfo.getType())) {
                showGoldEggWinners(data);
            } else {
                showLuckWinners(data);
            }
        }
    }

    /**
     * The background image loads asynchronously and is applied only if the layout still exists;
     * the list is made non-focusable so D-pad focus stays on the game.
     */
    private void showGoldEggWinners(List<AwardUser> data) {
        if (null != data) {
            luckListLayout.setVisibility(View.INVISIBLE);
            goldEggLuckListLayout.setVisibility(View.VISIBLE);

            GlideHelper.with(this)
                    .asDrawable().load(lotteryInfo.getWinnerListImg())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (null != goldEggLuckListLayout) {
                                goldEggLuckListLayout.setListBackground(resource);
                            }
                        }
                    });

            goldEggLuckListLayout.setFocusable(false);
            goldEggLuckListLayout.updateList(data);
        }
    }

    /**
     * Mirror of showGoldEggWinners for all non-gold-egg types.
     */
    private void showLuckWinners(List<AwardUser> data) {
        if (null != data) {
            goldEggLuckListLayout.setVisibility(View.INVISIBLE);
            luckListLayout.setVisibility(View.VISIBLE);

            GlideHelper.with(this)
                    .asDrawable().load(lotteryInfo.getWinnerListImg())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (null != luckListLayout) {
                                luckListLayout.setListBackground(resource);
                            }
                        }
                    });

            luckListLayout.setFocusable(false);
            luckListLayout.updateList(data);
        }
    }


    /**
     * A null rule is replaced with an empty RuleInfo, so MENU always opens a dialog.
     */
    @Override
    public void onGetRuleSuccess(RuleInfo ruleInfo) {
        if (null == ruleInfo) {
            ruleInfo = new RuleInfo();
        }

        showRuleDialog(ruleInfo);
    }

    private void showRuleDialog(@NonNull RuleInfo ruleInfo) {
        RuleDialog.newInstance(ruleInfo.getTitle(), ruleInfo.getContent())
                .show(getSupportFragmentManager(), "RuleDialog");
    }

    @Override
    public void onDownloadBgMusicSuccess() {

    }

    @Override
    public void onAcceptPrizeSuccess(ActionPrize data) {
        GlobalApplication.getInstance().showToastRes(R.string.prize_accept_success);

        if (null != data) {
            NavigationUtils.startThirdActivity(this, data);
        }
    }

    @Override
    public void onAcceptPrizeFailed(String retCode, String retMsg) {
        GlobalApplication.getInstance().showToast(retMsg);
    }

    /**
     * The presenter reports back through onAcceptPrizeSuccess, which may launch a third-party
     * screen from the returned ActionPrize, or through onAcceptPrizeFailed.
     */
    private void acceptPrize(int winId) {
        AcceptPrizeReq req = new AcceptPrizeReq();
        req.setWinId(String.valueOf(winId));
        RequestHelper.fillCommonFields(this, req);
        presenter.acceptPrize(req);
    }

    /**
     * Requests the prize URL directly with HttpRequester, without going through the presenter. The
     * loading bar stays visible until success or failure, and an empty failure message falls back
     * to the generic prize-accept-failed text.
     */
    private void acceptVipPrize(String url) {
        showLoading();
        HttpRequester.request(url, new BaseResListener() {
            @Override
            protected void onPostResult(Object objRes) {
                // The response is cast to ResAcceptPrize, the class passed to
                // HttpRequester.request.
                isSuccess((ResAcceptPrize)objRes);
            }

            protected void isSuccess(@NonNull ResAcceptPrize response) {
                hideLoading();
                GlobalApplication.getInstance().showToastRes(R.string.prize_accept_success);
            }

            @Override
            protected void onFailHook(int retCode, String msg) {
                String tip = msg;
                if (TextUtils.isEmpty(tip)) {
                    tip = getString(R.string.prize_accept_failed);
                }

                hideLoading();
                GlobalApplication.getInstance().showToast(tip);
            }
        }, ResAcceptPrize.class);
    }

    /**
     * Chooses the claim path by prize type. "vip" calls its prize URL, "thirdparty" opens that URL
     * in a web view, and "redPacket" shows the packet view. "activity", "bonusPoints" and
     * "raffleTicket" are claimed through the presenter by win id, and "product" needs no action
     * here.
     */
    @Override
    public void onAcceptBtnClick(DrawResult result) {
        Log.d(TAG, "onAcceptBtnClick");

        if (null != result) {
            if (null != lotteryInfo) {
                ReportManager.reportPrizeShare(this, lotteryInfo.getType(),
                        lotteryId, String.valueOf(result.getId()));
            }

            if ("product".equalsIgnoreCase(result.getType())) {
                // nothing to do for products
            } else if ("vip".equalsIgnoreCase(result.getType())) {
                // accept vip
                acceptVipPrize(result.getPrizeUrl());
            } else if ("thirdparty".equalsIgnoreCase(result.getType())) {
                // go to h5
                NavigationUtils.openWebView(this, result.getPrizeUrl());
            } else if ("redPacket".equalsIgnoreCase(result.getType())) {
                showRedPacket(result);
            } else if ("activity".equalsIgnoreCase(result.getType())
                    || "bonusPoints".equalsIgnoreCase(result.getType())
                    || "raffleTicket".equalsIgnoreCase(result.getType())) {
                acceptPrize(result.getWinId());
            } else  {
                Log.e(TAG, "non support type!!!!");
            }
        }
    }

    /**
     * A repeat draw runs only when a game fragment is shown and the type is not a golden egg; for
     * example, a turntable repeats through onDrawStartClick, while a gold-egg game only reports.
     */
    @Override
    public void onDrawAgainBtnClick() {
        Log.d(TAG, "onDrawAgainBtnClick");

        if (null != lotteryInfo && null != drawResult) {
            ReportManager.reportPrize(this, lotteryInfo.getType(),
                    lotteryId, String.valueOf(drawResult.getId()));
        }

        if (null != lotteryFragment
                && (null == lotteryInfo || !GOLDEN_EGG_TYPE.equalsIgnoreCase(lotteryInfo.getType()))) {
            onDrawStartClick();
        }
    }

    /**
     * Unsubscribes the presenter and drops the fragment and presenter references when the screen
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        lotteryFragment = null;
        if (null != presenter) {
            presenter.unSubscribe();
            presenter = null;
        }
    }
}
