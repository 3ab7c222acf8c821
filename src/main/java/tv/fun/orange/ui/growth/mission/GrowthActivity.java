/*
 * Builds three horizontal lists (missions, commodities and the points record), each with an
 * ItemsAdapter and its row binder, then fills them from the MissionManager cache and asks for a
 * fresh main page. showData is the one refresh path: it runs at start, on each successful main
 * page event and on each finished mission, rebuilding every list and moving focus. Mission clicks
 * go to onMissionClick and commodity clicks to exchange, which checks the limit and the points
 * locally before calling the server.
 */
package tv.fun.orange.ui.growth.mission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.HttpRequester;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.db.PointsDao;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.bean.PointInfo;
import tv.fun.orange.growth.event.EventGetGrowthMainPage;
import tv.fun.orange.growth.event.EventMissionDone;
import tv.fun.orange.growth.mission.ExchangeInfo;
import tv.fun.orange.growth.mission.MissionInfo;
import tv.fun.orange.growth.mission.MissionManager;
import tv.fun.orange.growth.mission.UserInfo;
import tv.fun.orange.growth.requests.response.ResUsePoints;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.ui.growth.dialog.DialogLauncher;
import tv.fun.orange.ui.growth.list.binder.ExchangeAdapter;
import tv.fun.orange.ui.growth.list.binder.MissionAdapter;
import tv.fun.orange.ui.growth.list.binder.PointsAdapter;
import tv.fun.orange.ui.growth.list.model.ExchangeModel;
import tv.fun.orange.ui.growth.list.model.MissionItem;
import tv.fun.orange.ui.growth.list.model.PointItem;
import tv.fun.orange.ui.growth.recyclerview.FocusLinearLayoutManager;
import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;
import tv.fun.orange.ui.growth.recyclerview.ItemsAdapter;
import tv.fun.orange.utils.ApiUrls;

/**
 * The growth plan: the user's level and orange points, the missions (sign in, set a nickname,
 * play, favourite...), the commodities the points buy, and the points record. Tab 1 opens on the
 * missions, tab 2 on the commodities.
 */
public class GrowthActivity extends FragmentActivity {
    /**
     * Intent extra holding TAB_MISSION or TAB_EXCHANGE; start sets it.
     */
    public static final String KEY_TAB = "key_tab";
    public static final int TAB_MISSION = 1;
    public static final int TAB_EXCHANGE = 2;

    private TextView userInfoText;
    private GrowthRecyclerView missionList;
    private GrowthRecyclerView exchangeList;
    private GrowthRecyclerView pointsList;
    private ItemsAdapter missionAdapter;
    private ItemsAdapter exchangeAdapter;
    private ItemsAdapter pointsAdapter;
    /**
     * Tab read from the intent; it only decides which list gets focus in showData.
     */
    private int tab;

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, GrowthActivity.class);
        intent.putExtra(KEY_TAB, tab);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth);
        // A missing extra opens on the missions tab.
        tab = getIntent().getIntExtra(KEY_TAB, TAB_MISSION);
        userInfoText = (TextView) findViewById(R.id.growth_user_info);
        missionList = (GrowthRecyclerView) findViewById(R.id.growth_mission_list);
        exchangeList = (GrowthRecyclerView) findViewById(R.id.growth_exchange_list);
        pointsList = (GrowthRecyclerView) findViewById(R.id.growth_points_list);

        missionAdapter = new ItemsAdapter();
        MissionAdapter missionBinder = new MissionAdapter(this);
        missionBinder.setOnItemClickListener(new GrowthRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The clicked position is looked up in the adapter; a null item is ignored.
                MissionItem item = (MissionItem) missionAdapter.getItem(position);
                if (item != null) {
                    onMissionClick(item.getMissionInfo());
                }
            }
        });
        missionAdapter.register(MissionItem.class, missionBinder);
        setupList(missionList, missionAdapter);

        exchangeAdapter = new ItemsAdapter();
        ExchangeAdapter exchangeBinder = new ExchangeAdapter(this);
        exchangeBinder.setOnItemClickListener(new GrowthRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                ExchangeModel item = (ExchangeModel) exchangeAdapter.getItem(position);
                if (item != null) {
                    exchange(item.getExchangeInfo());
                }
            }
        });
        exchangeAdapter.register(ExchangeModel.class, exchangeBinder);
        setupList(exchangeList, exchangeAdapter);

        pointsAdapter = new ItemsAdapter();
        // Points rows have no click handler.
        pointsAdapter.register(PointItem.class, new PointsAdapter());
        setupList(pointsList, pointsAdapter);

        // Registered before the main page request below, so its result event reaches
        // onGrowthMainPage.
        EventBus.getDefault().register(this);
        // Shows the cached data at once; the request that follows refreshes it through the event
        // handlers.
        showData();
        GrowthManager.getInstance().getMissionManager().requestGrowthMainPage();
    }

    private void setupList(GrowthRecyclerView list, ItemsAdapter adapter) {
        list.setLayoutManager(new FocusLinearLayoutManager(this, FocusLinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    private void showData() {
        MissionManager missionManager = GrowthManager.getInstance().getMissionManager();
        UserInfo userInfo = missionManager.getUserInfo();
        // Without user info the header keeps its previous text.
        if (userInfo != null) {
            userInfoText.setText(getString(R.string.growth_user_info_format, GrowthManager.getInstance().getDisplayName(),
                    userInfo.getLevel(), userInfo.getTitle(), GrowthManager.getInstance().getPoints()));
        }

        // Each list is rebuilt from scratch on every call, wrapping each info in a new row model.
        List<MissionItem> missions = new ArrayList<>();
        for (MissionInfo info : missionManager.getDisplayMissions()) {
            MissionItem item = new MissionItem();
            item.setMissionInfo(info);
            missions.add(item);
        }
        missionAdapter.setList(missions);

        List<ExchangeModel> exchanges = new ArrayList<>();
        for (ExchangeInfo info : missionManager.getExchangeList()) {
            ExchangeModel item = new ExchangeModel();
            item.setExchangeInfo(info);
            exchanges.add(item);
        }
        exchangeAdapter.setList(exchanges);

        // Points records come from the local PointsDao for this device; the adapter update is
        // posted as a main task, and on failure the list keeps what it showed.
        PointsDao.getInstance().queryPoints(tv.fun.orange.common.device.DeviceInfo.getDeviceIdOrStored(), new OnComCallback<List<PointInfo>>() {
            @Override
            public void onSuccess(List<PointInfo> data) {
                // Final so the posted Runnable can use it; a null result gives an empty list.
                final List<PointItem> points = new ArrayList<>();
                if (data != null) {
                    for (PointInfo info : data) {
                        PointItem item = new PointItem();
                        item.setPointInfo(info);
                        points.add(item);
                    }
                }
                GlobalApplication.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        pointsAdapter.setList(points);
                    }
                });
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });

        // Focus goes to the commodities only when tab 2 was asked for and there is at least one;
        // otherwise, including an empty exchange list, it goes to the missions. Every refresh
        // requests focus again.
        if (tab == TAB_EXCHANGE && exchanges.size() > 0) {
            exchangeList.requestFocus();
        } else {
            missionList.requestFocus();
        }
    }

    private void onMissionClick(MissionInfo info) {
        // Finished missions (isFinished 1) do nothing, and neither do handle types other than the
        // three below.
        if (info == null || info.getIsFinished() == 1) {
            return;
        }
        if (MissionManager.MISSION_SIGN_IN.equalsIgnoreCase(info.getHandleType())) {
            GrowthManager.getInstance().getMissionManager().requestSignIn();
        } else if (MissionManager.MISSION_SET_NICK_NAME.equalsIgnoreCase(info.getHandleType())) {
            startActivity(new Intent(this, SetNickNameActivity.class));
        } else if (MissionManager.MISSION_UNDO.equalsIgnoreCase(info.getHandleType())) {
            GlobalApplication.getInstance().showToastRes(R.string.growth_mission_future_toast);
        }
    }

    /**
     * Buys the commodity with orange points; what was bought shows in the exchange record dialog.
     */
    private void exchange(final ExchangeInfo info) {
        if (info == null) {
            return;
        }
        // A use limit of 0 or less means the commodity can no longer be bought; nothing is sent.
        if (info.getUseLimit() <= 0) {
            GlobalApplication.getInstance().showToastRes(R.string.growth_exchange_used_up);
            return;
        }
        // Checked locally before any request: with 50 points and a price of 80 the toast shows and
        // no request is made.
        if (GrowthManager.getInstance().getPoints() < info.getPoints()) {
            GlobalApplication.getInstance().showToastRes(R.string.growth_exchange_no_points);
            return;
        }
        HttpRequester.request(ApiUrls.usePointsUrl(info.getId()), new BaseResListener<Void, ResUsePoints>() {
            @Override
            protected void onPostResult(ResUsePoints res) {
                // The record is saved with negative points, then the local balance drops by the
                // price (for example 120 - 80 = 40) before the server refresh.
                GrowthUtils.saveOrangePointRecord(info.getName(), -info.getPoints());
                GrowthManager.getInstance().setPoints(GrowthManager.getInstance().getPoints() - info.getPoints());
                // The dialog is shown only when data came back and while the activity is not
                // finishing.
                if (res.getData() != null && !isFinishing()) {
                    DialogLauncher.showExchangeRecordDialog(getSupportFragmentManager(), res.getData());
                }
                // Refetches the main page so the use limits and points redraw through
                // onGrowthMainPage.
                GrowthManager.getInstance().getMissionManager().requestGrowthMainPage();
            }

            @Override
            protected void onFailHook(int errCode, String errMsg) {
                GlobalApplication.getInstance().showToast(TextUtils.isEmpty(errMsg)
                        ? getString(R.string.growth_exchange_fail) : errMsg);
            }
        }, ResUsePoints.class);
    }

    /**
     * MAIN thread mode lets showData touch views directly; a failed fetch only toasts the event's
     * message and leaves the lists as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrowthMainPage(EventGetGrowthMainPage event) {
        if (event.isSuccess()) {
            showData();
        } else {
            GlobalApplication.getInstance().showToast(event.getErrMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMissionDone(EventMissionDone event) {
        // A finished mission redraws everything from the mission manager's current data.
        showData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered so the bus stops delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
