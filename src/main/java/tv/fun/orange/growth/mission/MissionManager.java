/*
 * Tracks one user's growth-mission state. A main-page load fills the user info, the mission list,
 * a sorted list of play missions, the exchange goods and two images, and later callbacks patch
 * these in place. Play progress is a minute counter kept in PreferenceStore. A main-looper Handler
 * advances it between startPlay/startPlayTimer and stopPlay, and sends a mission-done request once
 * the counter reaches the current play mission's threshold. Each server call gets a callback that
 * updates the shared fields and posts an EventBus event with the outcome, and checkDateReset
 * clears the daily counters when the stored month and day differ from today.
 */
package tv.fun.orange.growth.mission;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.growth.bean.MissionResult;
import tv.fun.orange.growth.bean.MissionSignInResult;
import tv.fun.orange.growth.event.EventGetGrowthMainPage;
import tv.fun.orange.growth.event.EventMissionDone;
import tv.fun.orange.growth.event.EventSetNickName;
import tv.fun.orange.growth.requests.GrowthRequests;
import tv.fun.orange.growth.requests.response.ResGetSignInfo;
import tv.fun.orange.growth.requests.response.ResGrowthMainPage;
import tv.fun.orange.growth.requests.response.ResMissionDone;
import tv.fun.orange.growth.requests.response.ResSetNickName;
import tv.fun.orange.growth.requests.response.ResSignIn;
import tv.fun.orange.growth.utils.GrowthUtils;

/**
 * Mission Manager
 */

public class MissionManager {
    /**
     * PreferenceStore key for the play-minute counter; KEY_MISSION_DATE holds the "month_day"
     * string written by the last daily reset.
     */
    public static final String KEY_PLAY_MISSION_TIME = "key_play_mission_time";
    public static final String KEY_MISSION_DATE = "key_mission_date";

    //勿改动
    public static final String MISSION_SIGN_IN = "sign_in";//签到
    public static final String MISSION_UNDO = "undo";
    public static final String MISSION_VIDEO_PLAY = "media_play";
    public static final String MISSION_VIDEO_FAVORITE = "media_favorite";
    public static final String MISSION_THUMBS_UP = "thumbs_up";
    public static final String MISSION_SUBSCRIBE_ANCHOR = "subscribe_anchor";
    public static final String MISSION_SET_NICK_NAME = "set_nick_name";

    /**
     * Null until a main-page load or setUserInfo supplies it; getUserLevel and getAccountId fall
     * back, and updateUserInfo skips, while it is null.
     */
    private UserInfo userInfo;//用户信息
    private SignInfo signInfo;
    /**
     * Every mission from the last non-empty update, in server order; setMissionFinished patches
     * flags here by id.
     */
    private List<MissionInfo> missionList;//所有任务列表
    /**
     * Subset of missionList with the play handle type, sorted ascending by getAdditional, so the
     * first unfinished entry is the next threshold to reach.
     */
    private List<MissionInfo> playMissions;//播放任务列表
    private List<ExchangeInfo> exchangeList;//橙点兑换商品
    private String activityImg;
    private String growthImg;

    /**
     * Built on the main looper in the constructor, so both timer chains run on the main thread.
     */
    private Handler handler;

    public MissionManager() {
        missionList = new ArrayList<>();
        playMissions = new ArrayList<>();
        exchangeList = new ArrayList<>();
        activityImg = "";
        growthImg = "";
        handler = new PlayTimerHandler();
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        Log.d("OrangeMission", "startPlay");
        // Only an unfinished current play mission starts the mission chain; removing a pending
        // 1000 message first keeps a repeated startPlay from running two one-minute chains at
        // once.
        MissionInfo mission = getCurrentPlayMission();
        if (mission != null && mission.getIsFinished() != 1) {
            if (handler != null) {
                handler.removeMessages(1000);
                handler.sendEmptyMessageDelayed(1000, 60 * 1000);
            }
        } else {
            Log.d("OrangeMission", "current play mission is null or finished");
        }
    }

    /**
     * Starts the plain counting chain, which adds one minute per tick without checking any
     * mission; the pending message is cleared first so only one such chain runs.
     */
    public void startPlayTimer() {
        if (handler != null) {
            handler.removeMessages(1001);
            handler.sendEmptyMessageDelayed(1001, 60 * 1000);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        Log.d("OrangeMission", "stopPlay");
        // Both chains stop only here, because each handled message posts its own successor a
        // minute later.
        if (handler != null) {
            handler.removeMessages(1000);
            handler.removeMessages(1001);
        }
    }

    /**
     * Message 1000 drives mission progress and message 1001 only counts minutes; each reposts
     * itself with a one-minute delay until stopPlay removes it.
     */
    public class PlayTimerHandler extends Handler {

        public PlayTimerHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1000 == msg.what) {
                MissionInfo curPlayMission = getCurrentPlayMission();
                if (curPlayMission != null && curPlayMission.getIsFinished() != 1) {
                    // The counter grows only while the threshold is positive. For example,
                    // threshold 30 with a stored 29 becomes 30, which meets the threshold and
                    // sends the done request. With a threshold of 0 or below, the counter is left
                    // as is and the request goes out on each tick.
                    int count = getPlayTime();
                    int additional = curPlayMission.getAdditional();
                    if (additional > 0) {
                        count++;
                        setPlayTime(count);
                    }
                    Log.d("OrangeMission", "additional=" + additional + " playTime=" + count);
                    if (count >= additional) {
                        requestMissionDone(curPlayMission);
                    }
                    // Reposted even after a request, so later ticks keep counting; once the
                    // callback marks the mission finished, getCurrentPlayMission moves on to the
                    // next threshold.
                    sendEmptyMessageDelayed(1000, 60 * 1000);
                } else {
                    // When every play mission is finished, getCurrentPlayMission returns the last
                    // one, so this branch also covers that case and just keeps counting.
                    Log.d("OrangeMission", "curPlayMission is null or done");
                    int count = getPlayTime();
                    count++;
                    setPlayTime(count);
                    sendEmptyMessageDelayed(1000, 60 * 1000);
                }
            } else if (1001 == msg.what) {
                int count = getPlayTime();
                count++;
                setPlayTime(count);
                sendEmptyMessageDelayed(1001, 60 * 1000);
            }
        }
    }

    /**
     * 完成收藏任务，没有收藏任务时完成点赞任务
     */
    public void doFavoriteMission() {
        // The thumbs-up mission is used only when no favorite-type mission exists; an existing but
        // finished favorite mission does not fall back.
        MissionInfo favoriteMission = getMissionByType(MissionManager.MISSION_VIDEO_FAVORITE);
        if (favoriteMission == null) {
            favoriteMission = getMissionByType(MissionManager.MISSION_THUMBS_UP);
        }
        if (favoriteMission != null && favoriteMission.getIsFinished() == 0) {
            requestMissionDone(favoriteMission);
        }
    }

    /**
     * 订阅U主任务
     */
    public void doSubscribeMission() {
        MissionInfo anchorSubMission = getMissionByType(MissionManager.MISSION_SUBSCRIBE_ANCHOR);
        if (anchorSubMission != null && anchorSubMission.getIsFinished() == 0) {
            requestMissionDone(anchorSubMission);
        }
    }

    /**
     * 设置昵称任务
     */
    public void doSetNickNameMission() {
        // The request is sent only while the flag is exactly 0; the local flag changes later, in
        // the callback.
        MissionInfo nickNameMission = getMissionByType(MissionManager.MISSION_SET_NICK_NAME);
        if (nickNameMission != null && nickNameMission.getIsFinished() == 0) {
            requestMissionDone(nickNameMission);
        }
    }

    /**
     * Picking fruit gives points: the main page is loaded again so the user info shows them.
     */
    public void onFruitPicked() {
        requestGrowthMainPage();
    }

    public void requestGrowthMainPage() {
        GrowthRequests.getGrowthMainPage(new GrowthMainPageCallback());
    }

    public void requestSignIn() {
        GrowthRequests.requestSignIn(new SignInCallback());
    }

    public void requestSignInfo() {
        GrowthRequests.getSignInfo(new GetSignInfoCallback());
    }

    public void setNickName(String nickName) {
        // The callback keeps the name so it can be written into userInfo and carried by the event
        // on either outcome.
        GrowthRequests.requestSetNickName(nickName, new SetNickNameCallback(nickName));
    }

    public void updateMissions(List<MissionInfo> missions) {
        // A null or empty list is ignored, so the previous missions stay in place.
        if (missions != null && missions.size() > 0) {
            missionList.clear();
            playMissions.clear();
            for (MissionInfo mission : missions) {
                missionList.add(mission);
                if (MISSION_VIDEO_PLAY.equalsIgnoreCase(mission.getHandleType())) {
                    playMissions.add(mission);
                }
            }
            // Ascending threshold order, e.g. 60, 10, 30 becomes 10, 30, 60, which
            // getCurrentPlayMission and getLastPlayMission depend on.
            Collections.sort(playMissions, new Comparator<MissionInfo>() {
                @Override
                public int compare(MissionInfo lhs, MissionInfo rhs) {
                    return compareByAdditional(lhs, rhs);
                }

                public int compareByAdditional(MissionInfo lhs, MissionInfo rhs) {
                    if (lhs == null || rhs == null)
                        return 0;
                    return lhs.getAdditional() - rhs.getAdditional();
                }
            });
            // The daily reset runs before the counter is raised below; in the other order, a day
            // change would zero the value just restored.
            checkDateReset();
            // Raises the counter to the threshold of the last finished play mission when it lags
            // behind. For example, with thresholds 10, 30 and 60, the first two finished and a
            // stored 5, the counter becomes 30, so later ticks count toward 60.
            MissionInfo lastPlayMission = getLastPlayMission();
            if (lastPlayMission != null && getPlayTime() < lastPlayMission.getAdditional()) {//防止时间没累加上
                setPlayTime(lastPlayMission.getAdditional());
            }
        }
    }

    public void setPlayTime(int playTime) {
        // Negative values are clamped to 0 before storing.
        playTime = Math.max(0, playTime);
        PreferenceStore.getInstance().putInt(KEY_PLAY_MISSION_TIME, playTime);
    }

    public int getPlayTime() {
        return PreferenceStore.getInstance().getInt(KEY_PLAY_MISSION_TIME, 0);
    }

    public List<MissionInfo> getDisplayMissions() {
        // The current play mission comes first, followed by each mission whose isPlayMission is
        // false in list order, so at most one play mission is shown.
        List<MissionInfo> missions = new ArrayList<>();
        MissionInfo curPlayMission = getCurrentPlayMission();
        if (curPlayMission != null) {
            missions.add(curPlayMission);
        }
        for (MissionInfo mission : missionList) {
            if (!mission.isPlayMission()) {
                missions.add(mission);
            }
        }
        return missions;
    }

    public MissionInfo getMissionByType(String missionType) {
        // The play type is answered with the current play mission rather than a list match. Other
        // types return the first mission whose handle type matches ignoring case, or null.
        if (!MISSION_VIDEO_PLAY.equalsIgnoreCase(missionType)) {
            //获取播放任务以外的其他任务
            for (MissionInfo mission : missionList) {
                if (mission.getHandleType().equalsIgnoreCase(missionType)) {
                    return mission;
                }
            }
            return null;
        } else {
            //获取播放任务
            return getCurrentPlayMission();
        }
    }

    public MissionInfo getCurrentPlayMission() {
        // Returns the first play mission with flag 0, or null if none has it. When every play
        // mission is finished, it returns the last one, the highest threshold. An empty list takes
        // the first branch and yields null.
        if (!isAllPlayMissionsFinished()) {
            for (MissionInfo mission : playMissions) {
                if (mission.getIsFinished() == 0) {
                    return mission;
                }
            }
            return null;
        } else {
            return playMissions.get(playMissions.size() - 1);
        }
    }

    public MissionInfo getLastPlayMission() {
        MissionInfo lastPlayMission = null;
        if (!isAllPlayMissionsFinished()) {
            // count ends as the index of the last finished mission in the leading run of finished
            // ones. For example, flags 1, 1, 0 give index 1, while an unfinished first entry
            // leaves -1 and a null result.
            int count = -1;
            for (MissionInfo mission : playMissions) {
                if (mission.getIsFinished() != 0) {
                    count++;
                } else {
                    break;
                }
            }
            if (count >= 0) {
                lastPlayMission = playMissions.get(count);
            }
        } else {
            lastPlayMission = playMissions.get(playMissions.size() - 1);
        }
        return lastPlayMission;
    }

    public boolean isAllPlayMissionsFinished() {
        // Starts false for an empty list, so having no play missions counts as not finished;
        // otherwise every flag must equal 1.
        boolean isFinished = playMissions.size() > 0;
        for (MissionInfo mission : playMissions) {
            isFinished = isFinished && (mission.getIsFinished() == 1);
        }
        return isFinished;
    }

    public void checkDateReset() {
        // Stored as "month_day"; the "0_0" default parses to zeros, which skip the reset.
        String date = PreferenceStore.getInstance().getString(KEY_MISSION_DATE, "0_0");
        int saveMonth = 0;
        int saveDay = 0;
        if (!TextUtils.isEmpty(date) && date.contains("_")) {
            String[] dates = date.split("_");
            if (dates.length >= 2) {
                saveMonth = Integer.parseInt(dates[0]);
                saveDay = Integer.parseInt(dates[1]);
            }
        }
        int[] nowDate = GrowthUtils.getCurrentMonthDay();
        Log.d("OrangeMission", "saveMonth=" + saveMonth + " saveDay=" + saveDay + " curMonth=" + nowDate[0] + " curDay=" + nowDate[1]);
        // Zero parts, or today's month and day, leave everything as is, and the date is written
        // only on the reset path. For example, a stored "3_14" on March 15 clears the counters and
        // stores "3_15".
        if (saveMonth == 0 || saveDay == 0 || saveMonth == nowDate[0] && saveDay == nowDate[1]) {
            //没有存储过或 当前日期与存储日期相同
        } else {
            //日期不同，将各种每日数据置为0
            setPlayTime(0);

            // Along with the play counter, this resets the app start time, copies
            // PlaybackState.retryCount into modeIndex, and zeroes the key_day_vv and
            // key_day_usetime values.
            OrangeApplication.instance().resetAppStartTime();
            PlaybackState.modeIndex = PlaybackState.retryCount.get();
            PreferenceStore.getInstance().putInt("key_day_vv", 0);
            PreferenceStore.getInstance().putLong("key_day_usetime", 0L);
            date = String.format(Locale.getDefault(), "%d_%d", nowDate[0], nowDate[1]);
            PreferenceStore.getInstance().putString(KEY_MISSION_DATE, date);
        }
    }

    /**
     * Only the first mission with a matching id changes; an unknown id changes nothing.
     */
    private void setMissionFinished(int id, int isFinished) {
        for (MissionInfo mission : missionList) {
            if (mission.getId() == id) {
                mission.setIsFinished(isFinished);
                break;
            }
        }
    }

    public class GrowthMainPageCallback extends BaseResListener {

        @Override
        protected void onPreResult(Object response) {
            // The raw response is cast to the page type, so a different response type here would
            // throw.
            onSuccess((ResGrowthMainPage) response);
        }

        protected void onSuccess(ResGrowthMainPage response) {
            // Every part of the page is applied before success is posted, so subscribers read the
            // new state; missing data takes the same failure path as a request error.
            if (response.getData() != null) {
                ResGrowthMainPage.GrowthData data = response.getData();
                setUserInfo(data.getUserInfo());
                updateMissions(data.getTasks());
                setExchangeList(data.getCommoditys());
                setActivityImg(data.getActivityImg());
                setGrowthImg(data.getGrowthImg());
                EventBus.getDefault().post(new EventGetGrowthMainPage(true, ""));
            } else {
                onErrorHook(-1, getStringRes(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            // An empty server message is replaced by the local load-failure text, so the event
            // always carries text.
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getStringRes(R.string.growth_load_data_fail);
            }
            EventBus.getDefault().post(new EventGetGrowthMainPage(false, errMsg));
        }
    }

    public class SignInCallback extends BaseResListener {

        @Override
        protected void onPreResult(Object response) {
            onSignInSuccess((ResSignIn) response);
        }

        protected void onSignInSuccess(ResSignIn response) {
            if (response.getData() != null) {
                // Records a points entry labelled with the continue-sign text formatted with the
                // sign-day count.
                GrowthUtils.saveOrangePointRecord(String.format(getStringRes(R.string.growth_record_continue_sign), response.getData().getSignDays()), response.getData().getAddPoints());
                // The level is read before and after the update, and the difference is floored at
                // 0. It stays 0 when no level was known before: 3 to 5 gives 2, while 0 to 5 gives
                // 0.
                int oldLevel = getUserLevel();
                updateSignInfo(response.getData());
                int newLevel = getUserLevel();
                int diff = 0;
                if (oldLevel > 0) {
                    diff = Math.max(0, newLevel - oldLevel);
                }
                // Sign-in has no entry in missionList, so a fresh MissionInfo carrying only the
                // sign-in handle type identifies the event.
                MissionInfo signMission = new MissionInfo();
                signMission.setHandleType(MISSION_SIGN_IN);
                EventBus.getDefault().post(new EventMissionDone(true, signMission, diff, response.getData(), ""));
            } else {
                onErrorHook(-1, getStringRes(R.string.growth_sign_in_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getStringRes(R.string.growth_sign_in_fail);
            }
            MissionInfo signMission = new MissionInfo();
            signMission.setHandleType(MISSION_SIGN_IN);
            EventBus.getDefault().post(new EventMissionDone(false, signMission, 0, null, errMsg));
        }
    }

    public class GetSignInfoCallback extends BaseResListener {

        @Override
        protected void onPreResult(Object response) {
            onSuccess((ResGetSignInfo) response);
        }

        protected void onSuccess(ResGetSignInfo response) {
            // Null data keeps the previous sign info.
            if (response.getData() != null) {
                setSignInfo(response.getData());
            }
        }
    }

    private void requestMissionDone(MissionInfo mission) {
        // The mission goes into the callback so the result can be recorded against it and its id
        // marked finished.
        GrowthRequests.requestMissionDone(mission.getId(), new MissionDoneCallback(mission));
    }

    public class MissionDoneCallback extends BaseResListener {

        private MissionInfo mission;

        public MissionDoneCallback(MissionInfo mission) {
            this.mission = mission;
        }

        @Override
        protected void onPreResult(Object response) {
            onSuccess((ResMissionDone) response);
        }

        protected void onSuccess(ResMissionDone response) {
            if (response.getData() != null) {
                GrowthUtils.saveOrangePointRecord(mission.getName(), mission.getPoints());
                int oldLevel = getUserLevel();
                MissionResult result = response.getData();
                updateUserInfo(result);
                // Marks the missionList entry with this id finished, so getCurrentPlayMission and
                // the do methods stop sending it.
                setMissionFinished(mission.getId(), 1);

                int newLevel = getUserLevel();
                int diff = 0;
                if (oldLevel > 0) {
                    diff = Math.max(0, newLevel - oldLevel);
                }
                // A clone of the mission is posted rather than the instance held in missionList.
                EventBus.getDefault().post(new EventMissionDone(true, mission.clone(), diff, response.getData(), ""));
            } else {
                // Without data, the main page is reloaded to resync local flags before the failure
                // event is posted.
                requestGrowthMainPage();
                onErrorHook(-1, getStringRes(R.string.growth_mission_done_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getStringRes(R.string.growth_mission_done_fail);
            }
            Log.d("OrangeMission", "errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventMissionDone(false, mission.clone(), 0, null, errMsg));
        }
    }

    public class SetNickNameCallback extends BaseResListener {

        private String nickName;

        public SetNickNameCallback(String nickName) {
            this.nickName = nickName;
        }

        @Override
        protected void onPreResult(Object response) {
            onSetNickNameSuccess((ResSetNickName) response);
        }

        protected void onSetNickNameSuccess(ResSetNickName response) {
            if (userInfo != null) {
                userInfo.setNickName(nickName);
            }
            // The mission is read before doSetNickNameMission, which sends a request only while
            // the flag is still 0. Setting the flag afterwards makes this order necessary, and the
            // local flag changes without waiting for the mission-done result.
            MissionInfo mission = getMissionByType(MissionManager.MISSION_SET_NICK_NAME);
            doSetNickNameMission();
            if (mission != null && mission.getIsFinished() == 0) {
                setMissionFinished(mission.getId(), 1);
            }
            EventBus.getDefault().post(new EventSetNickName(true, nickName, ""));
        }

        @Override
        public void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getStringRes(R.string.growth_setting_nick_name_fail);
            }
            EventBus.getDefault().post(new EventSetNickName(false, nickName, errMsg));
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void updateUserInfo(MissionResult data) {
        // Skipped when no user info is loaded yet, so a result that arrives before the main page
        // changes nothing.
        if (data != null && userInfo != null) {
            userInfo.setTitle(data.getTitle());
            userInfo.setNickName(data.getNickName());
            userInfo.setLevel(data.getLevel());
            userInfo.setExp(data.getExp());
            userInfo.setPoints(data.getPoints());
            userInfo.setTopRate(data.getTopRate());
            userInfo.setRanking(data.getRanking());
            userInfo.setExpToUpgrade(data.getExpToUpgrade());
            userInfo.setLevelDifferExp(data.getLevelDifferExp());
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getUserLevel() {
        if (userInfo != null)
            return userInfo.getLevel();
        else
            return 0;
    }

    public String getAccountId() {
        if (userInfo != null)
            return userInfo.getAccountId();
        else
            return "";
    }

    public void setExchangeList(List<ExchangeInfo> exchangeList) {
        // Copies into the manager's own list; null or empty input just clears it.
        this.exchangeList.clear();
        if (exchangeList != null && exchangeList.size() > 0) {
            this.exchangeList.addAll(exchangeList);
        }
    }

    /**
     * Returns the internal list itself, so a later setExchangeList changes what callers hold.
     */
    public List<ExchangeInfo> getExchangeList() {
        return exchangeList;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public void setGrowthImg(String growthImg) {
        this.growthImg = growthImg;
    }

    public String getGrowthImg() {
        return growthImg;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public void updateSignInfo(MissionSignInResult data) {
        if (data != null) {
            // Created on the first sign-in when no sign info was fetched beforehand.
            if (signInfo == null) {
                signInfo = new SignInfo();
            }
            signInfo.setIsSigned(SignInfo.SIGN_IN_YES);
            signInfo.setSignDays(data.getSignDays());
            signInfo.setTodayExp(data.getAddExp());
            signInfo.setTodayPoints(data.getAddPoints());
            signInfo.setTomorrowExp(data.getTomorrowExp());
            signInfo.setTomorrowPoints(data.getTomorrowPoints());

            // MissionSignInResult is passed as a MissionResult, so the level and points update
            // here too, which the sign-in level difference relies on.
            updateUserInfo(data);
        }
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    private String getStringRes(int resid) {
        return GlobalApplication.getApplication().getString(resid);
    }

    public void onTimeTick() {
        Log.d("OrangeMission", "mission onTimeTick");

        long currentTimeMillis = FunDateTimer.getCurrentTimeMillis();
        // Uses the shared GrowthUtils calendar; only a tick that falls in the 00:00 minute runs
        // the reset check.
        GrowthUtils.getCalendar().setTimeInMillis(currentTimeMillis);
        // 零点时检查是否需要重置每日数据
        if (GrowthUtils.getCalendar().get(Calendar.HOUR_OF_DAY) == 0
                && GrowthUtils.getCalendar().get(Calendar.MINUTE) == 0) {
            checkDateReset();
        }
    }
}
