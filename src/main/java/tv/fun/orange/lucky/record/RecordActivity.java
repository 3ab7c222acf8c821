/*
 * Shows the user's prize-win records for one lottery and lets them redeem prizes from the list.
 * The lottery id comes from the intent in onCreate and onNewIntent, and every onResume reloads the
 * records through LuckyApi. showRecords then either fills the RecordAdapter or puts an empty or
 * error fragment into the container. Clicking a row dispatches by prize type to a result dialog, a
 * web view, or one of two accept requests. A successful accept marks the record as status 1 and
 * redraws the row at focusedPosition, which the focus listener keeps current. The progress bar is
 * shown when a request starts and hidden in both its success and failure callbacks.
 */
package tv.fun.orange.lucky.record;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.HttpRequester;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.lucky.activity.BaseActivity;
import tv.fun.orange.lucky.api.LuckyApi;
import tv.fun.orange.lucky.api.request.AcceptPrizeReq;
import tv.fun.orange.lucky.api.request.RecordsReq;
import tv.fun.orange.lucky.api.request.RequestHelper;
import tv.fun.orange.lucky.api.response.ResAcceptPrize;
import tv.fun.orange.lucky.api.response.ResGetRecords;
import tv.fun.orange.lucky.dialog.DrawResultDialog;
import tv.fun.orange.lucky.fragment.EmptyFragment;
import tv.fun.orange.lucky.fragment.ErrorFragment;
import tv.fun.orange.lucky.model.LuckRecord;
import tv.fun.orange.lucky.report.ReportManager;
import tv.fun.orange.lucky.utils.NavigationUtils;
import tv.fun.orange.ui.growth.recyclerview.FocusLinearLayoutManager;
import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;

public class RecordActivity extends BaseActivity {

    private final static String logTag = RecordActivity.class.getSimpleName();

    /**
     * Intent extra key whose string value is the lottery id; read in both onCreate and
     * onNewIntent.
     */
    public final static String LOTTERY_ID_EXTRA = "LOTTERY_ID_EXTRA";

    private RecordAdapter adapter;

    private String lotteryId = "";
    /**
     * JSON snapshot of the list last given to the adapter; showRecords compares each new response
     * against it to skip redundant refreshes.
     */
    private String lastRecordsJson = "";

    /**
     * Adapter position of the row that most recently gained focus; used to restore focus after a
     * reload and as the row redrawn after a prize is accepted.
     */
    private int focusedPosition = 0;

    GrowthRecyclerView recyclerView;
    ProgressBar progressBar;
    ImageView backgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(logTag, "onCreate");

        Intent intent = getIntent();
        // The extra may be absent and leave null here; onResume, which runs after onCreate,
        // replaces null with "" before loading.
        lotteryId = intent.getStringExtra(LOTTERY_ID_EXTRA);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new id; the reload happens in the onResume that follows.
        lotteryId = intent.getStringExtra(LOTTERY_ID_EXTRA);
        if (lotteryId == null) {
            lotteryId = "";
        }
        Log.i(logTag, "onNewIntent  lotteryId:" + lotteryId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lotteryId == null) {
            lotteryId = "";
        }
        Log.i(logTag, "onResume  lotteryId:" + lotteryId);
        // Records are fetched on every resume, so statuses are refreshed after returning from a
        // web view or another activity opened from this screen.
        loadRecords(lotteryId);
    }


    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.iv_record_bg);
        recyclerView = (GrowthRecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // 1 = 垂直方向
        final FocusLinearLayoutManager layoutManager =
                new FocusLinearLayoutManager(
                        GlobalApplication.getApplication(),
                        1,
                        false);
        // The same offset is used for both ends, three times dimen_160px; for example, 480 px if
        // that dimension resolves to 160 px.
        final int offset = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_160px) * 3;
        recyclerView.setNeedRefreshNoScrap(true);
        recyclerView.setPageOffsets(offset, offset);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no list, so the item count is 0 until loadRecords delivers data.
        adapter = new RecordAdapter(this, null);
        adapter.setItemListener(new RecordAdapter.IItemListener() {
            @Override
            public void onItemClick(int position, LuckRecord data) {
                if (data != null) {
                    Log.d(logTag, "LuckRecord onItemClick: " + position);
                    // An expired record only gets a toast; it is neither reported nor redeemed.
                    if (data.getStatus() == 2) {//status=2过期状态
                        //展示已过期Toast提醒
                        GlobalApplication.getInstance().showToastRes(R.string.prize_expired);
                    } else {
                        // The win is reported before the prize-type dispatch, with a null lottery
                        // id sent as "".
                        ReportManager.reportPrizeWin(RecordActivity.this, data.getLotteryType(), lotteryId == null ? "" : lotteryId, String.valueOf(data.getId()));
                        handlePrizeClick(data);
                    }
                }
            }

            @Override
            public void onItemFocusChanged(int position, boolean hasFocus) {
                if (hasFocus) {
                    Log.d(logTag, "LuckRecord onItemFocusChanged: " + position + " hasFocus=" + hasFocus);
                    // Only focus gains update the position; losses are ignored, so it keeps the
                    // last focused row.
                    focusedPosition = position;

                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The 100 ms delay lets the layout pass after setRecords create the item views; if no view
     * exists at that position (for example, the list became shorter), focus falls back to the
     * RecyclerView itself.
     */
    private void focusItemAt(final RecyclerView.LayoutManager layoutManager, final int position) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View itemView = layoutManager.findViewByPosition(position);
                if (itemView != null)
                    itemView.requestFocus();
                else
                    recyclerView.requestFocus();
            }
        }, 100);
    }

    private void handlePrizeClick(LuckRecord data) {
        // Types are matched case-insensitively. "product" opens the dialog only while status is 0,
        // so a redeemed product does nothing. "redPacket" opens it regardless of status, and
        // unknown types are only logged.
        if ("product".equalsIgnoreCase(data.getPrizeType())) {
            if (data.getStatus() == 0) {
                showDrawResult(data);
            }
        } else if ("vip".equalsIgnoreCase(data.getPrizeType())) {
            acceptPrizeByUrl(data);
        } else if ("thirdparty".equalsIgnoreCase(data.getPrizeType())) {
            NavigationUtils.openWebView(this, data.getPrizeUrl());
        } else if ("bonusPoints".equalsIgnoreCase(data.getPrizeType()) ||
                "activity".equalsIgnoreCase(data.getPrizeType())) {
            acceptPrize(data);
        } else if ("redPacket".equalsIgnoreCase(data.getPrizeType())) {
            showDrawResult(data);
        } else {
            Log.e(logTag, "non support type!!!!");
        }
    }

    private void showDrawResult(@NonNull LuckRecord data) {
        DrawResultDialog.newInstance(data).show(getSupportFragmentManager(), "DrawResultDialog");
    }

    private void loadRecords(String lotteryId) {
        // The parameter shadows the field; null becomes "" so the request always carries an id
        // string.
        lotteryId = lotteryId == null ? "" : lotteryId;
        showProgress();
        RecordsReq req = new RecordsReq();
        req.setLotteryId(lotteryId);
        // Common request fields are added after the lottery id and before the request is sent.
        RequestHelper.fillCommonFields(this, req);
        LuckyApi.getInstance().getRecords(req, new BaseResListener() {
            @Override
            protected void onPostResult(Object result) {
                handleRecords((ResGetRecords) result);
            }

            protected void handleRecords(ResGetRecords result) {
                // A response without data is treated as a failure and routed through onFailHook,
                // which shows the error view.
                if (result.getData() != null) {
                    hideProgress();
                    showRecords(result.getData().getRecords());
                } else {
                    this.onFailHook(-1, getString(R.string.empty_response));
                }

            }

            @Override
            protected void onFailHook(int type, String msg) {
                // The error view hides the list; the progress bar is hidden on this path as well
                // as on success.
                showErrorView();
                hideProgress();
            }
        });
    }

    private void acceptPrizeByUrl(final LuckRecord data) {
        showProgress();
        // The prize URL itself is requested and the reply is parsed as ResAcceptPrize; its
        // contents are not inspected before success is shown.
        HttpRequester.request(data.getPrizeUrl(), new BaseResListener() {
            @Override
            protected void onPostResult(Object result) {
                handleAcceptResult((ResAcceptPrize) result);
            }

            protected void handleAcceptResult(ResAcceptPrize result) {
                hideProgress();
                GlobalApplication.getInstance().showToastRes(R.string.prize_accept_success);
                // Status is updated locally instead of reloading. The redrawn row is the one at
                // focusedPosition, so this relies on the clicked row being the last one focused.
                data.setStatus(1);
                if (adapter != null) {
                    adapter.notifyItemChanged(focusedPosition);
                }
            }

            @Override
            protected void onFailHook(int type, String msg) {
                hideProgress();
                // Shows the server's message when it is non-empty, otherwise the generic failure
                // string.
                String temp = TextUtils.isEmpty(msg) ? getString(R.string.prize_accept_failed) : msg;
                GlobalApplication.getInstance().showToast(temp);
            }
        }, ResAcceptPrize.class);
    }


    private void acceptPrize(final LuckRecord data) {
        showProgress();
        AcceptPrizeReq req = new AcceptPrizeReq();
        // The numeric win id is sent as a string.
        req.setWinId(String.valueOf(data.getWinId()));
        RequestHelper.fillCommonFields(this, req);
        LuckyApi.getInstance().acceptPrize(req, new BaseResListener() {
            @Override
            protected void onPostResult(Object result) {
                handleAcceptResult((ResAcceptPrize) result);
            }

            protected void handleAcceptResult(ResAcceptPrize result) {
                hideProgress();
                GlobalApplication.getInstance().showToastRes(R.string.prize_accept_success);
                // When the reply carries data, it is handed to NavigationUtils.startThirdActivity
                // before the row is marked redeemed.
                if (result.getData() != null) {
                    NavigationUtils.startThirdActivity(RecordActivity.this, result.getData());
                }
                data.setStatus(1);
                if (adapter != null) {
                    adapter.notifyItemChanged(focusedPosition);
                }
            }

            @Override
            protected void onFailHook(int type, String msg) {
                hideProgress();
                String temp = TextUtils.isEmpty(msg) ? getString(R.string.prize_accept_failed) : msg;
                GlobalApplication.getInstance().showToast(temp);
            }
        });
    }


    private void showRecords(List<LuckRecord> records) {
        if (records != null && records.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // A non-empty list removes an ErrorFragment left by a failed load; an EmptyFragment in
            // the container is not removed here.
            Object current = getSupportFragmentManager().findFragmentById(R.id.container);
            if (current instanceof ErrorFragment) {
                getSupportFragmentManager().beginTransaction().remove((ErrorFragment) current).commitAllowingStateLoss();
            }
            // The list is serialized with fastjson and compared case-insensitively to the previous
            // snapshot. Identical data, as on a plain onResume, skips setRecords and the focus
            // restore, so scroll position and focus are kept.
            String result = JSONObject.toJSONString(records);
            Log.d(logTag, "result:" + lastRecordsJson);
            // 数据未变化时不刷新列表
            if (!result.equalsIgnoreCase(lastRecordsJson)) {
                lastRecordsJson = result;
                adapter.setRecords(records);
                focusItemAt(recyclerView.getLayoutManager(), focusedPosition);
            }
        } else {
            // A null or empty list clears the adapter and the last snapshot, so identical data
            // returning later is shown again.
            lastRecordsJson = "";
            adapter.setRecords(records);
            showEmptyView();
        }
    }

    private void showEmptyView() {
        // An EmptyFragment is added only when the container holds no fragment, so an existing
        // error or empty fragment stays in place.
        Object current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current == null) {
            EmptyFragment emptyFragment = EmptyFragment.newInstance();
            NavigationUtils.replaceFragment(getSupportFragmentManager(), emptyFragment, R.id.container);
        }
    }

    private void showErrorView() {
        // Hides the list, and creates an ErrorFragment with an empty argument only when the
        // container holds no fragment.
        recyclerView.setVisibility(View.GONE);
        ErrorFragment fragment = (ErrorFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = ErrorFragment.newInstance("");
            NavigationUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.container);
        }
    }

}
