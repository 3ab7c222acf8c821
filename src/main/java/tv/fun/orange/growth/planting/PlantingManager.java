/*
 * Keeps the client-side state of a planting game: the current tree with its pet, a lazily built
 * energy tracker, message records, a treasure-box target and a daily video-play counter stored in
 * PreferenceStore. Public request methods each hand GrowthRequests a new inner callback that
 * carries the arguments it needs later, such as the point cost or a friend id. Each callback's
 * onPreResult copies the response into the shared tree, writes point records through GrowthUtils,
 * and posts a success or failure event on the default EventBus for the UI. onTimeTick2 is driven
 * from outside: it checks for pests, reloads messages during a countdown and clears the play count
 * at midnight. updateTree should run before the callbacks that change the tree, because they skip
 * tree updates while it is null.
 */
package tv.fun.orange.growth.planting;

import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.bean.BoxInfo;
import tv.fun.orange.growth.bean.FeedResult;
import tv.fun.orange.growth.bean.FriendEventResult;
import tv.fun.orange.growth.bean.FriendTreeInfo;
import tv.fun.orange.growth.bean.MenuListItem;
import tv.fun.orange.growth.bean.PlantingPrize;
import tv.fun.orange.growth.bean.PlantingResource;
import tv.fun.orange.growth.bean.PlantingResult;
import tv.fun.orange.growth.event.EventCollectEnergy;
import tv.fun.orange.growth.event.EventDoFriendEvent;
import tv.fun.orange.growth.event.EventDogFeedDone;
import tv.fun.orange.growth.event.EventDogPlayDone;
import tv.fun.orange.growth.event.EventDogTrainDone;
import tv.fun.orange.growth.event.EventEnergyChange;
import tv.fun.orange.growth.event.EventGetManureInfo;
import tv.fun.orange.growth.event.EventGetMessages;
import tv.fun.orange.growth.event.EventGetPlantMainPage;
import tv.fun.orange.growth.event.EventGetWateringInfo;
import tv.fun.orange.growth.event.EventManureDone;
import tv.fun.orange.growth.event.EventOpenBox;
import tv.fun.orange.growth.event.EventPickFruit;
import tv.fun.orange.growth.event.EventPreFeedInfo;
import tv.fun.orange.growth.event.EventPrePlayInfo;
import tv.fun.orange.growth.event.EventPreTrainInfo;
import tv.fun.orange.growth.event.EventReplanting;
import tv.fun.orange.growth.event.EventWateringDone;
import tv.fun.orange.growth.requests.GrowthRequests;
import tv.fun.orange.growth.requests.response.ResConfirmFeedInfo;
import tv.fun.orange.growth.requests.response.ResDoFriendEvent;
import tv.fun.orange.growth.requests.response.ResGetFriendInfo;
import tv.fun.orange.growth.requests.response.ResGetMessages;
import tv.fun.orange.growth.requests.response.ResGetMyFriends;
import tv.fun.orange.growth.requests.response.ResGetNearbyFriends;
import tv.fun.orange.growth.requests.response.ResGetRank;
import tv.fun.orange.growth.requests.response.ResManureConfirm;
import tv.fun.orange.growth.requests.response.ResManureInfo;
import tv.fun.orange.growth.requests.response.ResPickFruit;
import tv.fun.orange.growth.requests.response.ResPlantCollectEnergy;
import tv.fun.orange.growth.requests.response.ResPlantMainPage;
import tv.fun.orange.growth.requests.response.ResPostUserInfo;
import tv.fun.orange.growth.requests.response.ResPreFeedInfo;
import tv.fun.orange.growth.requests.response.ResPreTrainInfo;
import tv.fun.orange.growth.requests.response.ResReplanting;
import tv.fun.orange.growth.requests.response.ResStealEnergy;
import tv.fun.orange.growth.requests.response.ResUpdateSetting;
import tv.fun.orange.growth.requests.response.ResWateringConfirm;
import tv.fun.orange.growth.requests.response.ResWateringInfo;
import tv.fun.orange.growth.resource.ResourceManager;
import tv.fun.orange.growth.resource.bean.ResItemTheme;
import tv.fun.orange.growth.utils.GrowthUtils;

public class PlantingManager {
    /**
     * Preference key for the last day the play count was reset, stored as "month_day" such as
     * "3_14"; resetDailyIfNeeded and the midnight branch of onTimeTick2 both compare against or
     * write this value.
     */
    public static final String KEY_PLANT_DATE = "key_plant_date";
    /**
     * Preference key holding how many qualifying plays were counted today; it is kept in
     * PreferenceStore rather than a field, so it survives a restart and is shared by every
     * PlantingManager instance.
     */
    public static final String KEY_PLAY_VV = "key_video_play_count";
    /**
     * Preference key remembering the id of the tree seen by the last isTreeChanged call.
     */
    private static final String KEY_LAST_TREE_ID = "key_last_tree_id";
    private boolean boxOpened;

    private CumulativeEnergy energy;
    /**
     * Last pest state seen, so onTimeTick2 posts an event only when a pest appears, not on every
     * tick while one is present.
     */
    private boolean pestPresent;

    private MsgRecords msgRecords;

    private TreeInfo tree;
    private BoxInfo boxInfo;
    /**
     * Time a qualifying play started, or 0 when no play is being timed; stopPlay counts a play
     * only when this is above zero.
     */
    private long playStartTime;

    /**
     * Number of onTimeTick2 calls between message reloads while the countdown runs.
     */
    private final int countdownStart = 3;
    /**
     * Ticks left before the next message reload; it is only decremented while watering is true.
     */
    private int countdown = 0;
    private boolean watering;
    /**
     * Shortest play, in milliseconds, that stopPlay counts toward the box: a 4999 ms play adds
     * nothing, a 5000 ms play adds one.
     */
    public final long playMinMillis = 5000;

    public PlantingManager() {
        // Both helpers are also called by the getters, so these fields are never seen as null from
        // outside even if creation were skipped here.
        ensureEnergy();
        ensureMsgRecords();
    }

    private void ensureEnergy() {
        if(energy == null) {
            Log.d("OrangePlanting", "initEnergy");
            energy = CumulativeEnergy.newEnergy();
            // Seeds the cached pest state from the new tracker, so a pest that already exists at
            // creation does not cause an event on the first tick.
            pestPresent = energy.hasPest();
        }
    }

    private void ensureMsgRecords() {
        if (msgRecords == null ) {
            msgRecords = MsgRecords.newRecords();
        }
    }

    /**
     * Looks up a localized string through the application context, so it works even when no
     * activity is at hand.
     */
    private String getString2(int resId) {
        return GlobalApplication.getApplication().getString(resId);
    }

    /**
     * Pet name for a level, taken from the shared ResourceManager; the feed and play callbacks use
     * it after a level-up.
     */
    private String getPetName(int level) {
        return ResourceManager.getInstance().getDogRemark(level);
    }

    /**
     * Per-tick work, in order: refresh the night state, advance the energy tracker, post a pest
     * event on a no-pest to pest change, count down the message reload, then reset the play count
     * if the tick falls in the 00:00 minute.
     */
    public void onTimeTick2() {
        Log.d("OrangePlanting", "planting onTimeTick");
        GrowthUtils.updateNightState();
        getEnergy().onTimeTick();
        boolean pest = getEnergy().hasPest();
        // Only a change is acted on; when the pest goes away the cache is just updated, and when
        // it appears EventEnergyChange is posted once.
        if (pest != pestPresent) {
            if (pest) {
                EventBus.getDefault().post(new EventEnergyChange(2, 0));
            }
            pestPresent = pest;
        }
        // While the countdown runs, every third tick reloads messages: start 3, then ticks give 2,
        // 1, 0, and at 0 loadMessages runs and the count returns to 3.
        if (watering) {
            countdown--;
            if (countdown == 0) {
                loadMessages();
                countdown = countdownStart;
            }
        }
        // The shared calendar from GrowthUtils is set to the current time so the hour and minute
        // read below belong to this tick.
        GrowthUtils.getCalendar().setTimeInMillis(FunDateTimer.getCurrentTimeMillis());

        // reset the daily play count at midnight
        if (GrowthUtils.getCalendar().get(Calendar.HOUR_OF_DAY) == 0 &&
                GrowthUtils.getCalendar().get(Calendar.MINUTE) == 0) {
            // A tick landing in the 00:00 minute zeroes the play count and stores today's
            // "month_day", so resetDailyIfNeeded will see the date as already current.
            final int[] monthDay = GrowthUtils.getCurrentMonthDay();
            setPlayedVideoCount(0);
            final String today = String.format(Locale.getDefault(), "%d_%d", monthDay[0], monthDay[1]);
            PreferenceStore.getInstance().putString(KEY_PLANT_DATE, today);
        }
    }

    /**
     * Access point for the energy tracker; it is created on demand, so callers never get null.
     */
    public CumulativeEnergy getEnergy() {
        ensureEnergy();
        return energy;
    }
    /**
     * Clears the pest in the tracker and in the cache together, so a later pest counts as a new
     * change and posts again.
     */
    public void killPest2() {
        getEnergy().killPest();
        pestPresent = false;
    }

    /**
     * Access point for message records; MessagesCallback fills them through this getter, so they
     * exist even before the first load.
     */
    public MsgRecords getMsgRecords() {
        ensureMsgRecords();
        return msgRecords;
    }

    public void collectEnergies2() {
        getEnergy().collectEnergies();
    }

    //region Request online
    public void loadPlantMainPage(boolean reloadQueue) {
        GrowthRequests.getPlantMainPage(new PlantMainPageCallback(reloadQueue));
    }

    public void loadManureInfo() {
        GrowthRequests.getManureInfo(new ManureInfoCallback());
    }

    /**
     * The cost given here is not sent with the request; ManureConfirmCallback keeps it and, on
     * success, writes it as a negative point record when it is above zero.
     */
    public void confirmManure(int cost) {
        GrowthRequests.manureConfirm(new ManureConfirmCallback(cost));
    }

    /**
     * Loads the remaining watering chances; the callback stores them on the tree before posting
     * EventGetWateringInfo.
     */
    public void loadWateringInfo() {
        GrowthRequests.getWateringInfo(new WateringInfoCallback());
    }
    public void confirmWatering(int cost) {
        GrowthRequests.wateringConfirm(new WateringConfirmCallback(cost));
    }

    /**
     * Each pet action follows a two-step pattern: a load call fetches chances and cost into the
     * pet info, then a confirm call with that cost performs the action.
     */
    public void loadDogFeedInfo() {
        GrowthRequests.getDogFeedInfo(new PreFeedInfoCallback());
    }
    public void confirmFeedDog(int cost) {
        GrowthRequests.confirmFeedDog(new FeedDogCallback(cost));
    }

    public void loadDogPlayInfo() {
        GrowthRequests.getDogPlayInfo(new PrePlayInfoCallback());
    }
    public void confirmPlayDog(int cost) {
        GrowthRequests.confirmPlayDog(new PlayDogCallback(cost));
    }

    public void loadDogTrainInfo() {
        GrowthRequests.getDogTrainInfo(new PreTrainInfoCallback());
    }
    public void confirmTrainDog(int cost) {
        GrowthRequests.confirmTrainDog(new TrainDogCallback(cost));
    }

    /**
     * Only the success or failure of replanting is posted; the tree is not updated here, so the
     * caller is expected to reload the main page to see the new plant.
     */
    public void replant(String newPlantId) {
        GrowthRequests.requestReplanting(newPlantId, new ReplantCallback());
    }

    /**
     * The requested amount is kept by the callback and reported back in EventCollectEnergy, since
     * the success event carries that number rather than a difference of tree energy.
     */
    public void collectPlantEnergy(int energy) {
        GrowthRequests.requestPlantCollectEnergy(energy, new CollectEnergyCallback(energy));
    }

    /**
     * The friend id travels with the callback so both the success and the failure event can name
     * whose energy was taken.
     */
    public void stealEnergy(String friendId) {
        GrowthRequests.requestStealEnergy(friendId, new StealEnergyCallback(friendId));
    }

    public void pickFruit() {
        GrowthRequests.pickFruit(new PickFruitCallback());
    }

    /**
     * Replaces both the system and friend message lists on success; startCountdown and onTimeTick2
     * call this too.
     */
    public void loadMessages() {
        GrowthRequests.getMessages(new MessagesCallback());
    }

    public void loadMyFriends(OnComCallback<List<MenuListItem>> listener) {
        GrowthRequests.getMyFriends(new MyFriendsCallback(listener));
    }

    /**
     * Reuses MyFriendsCallback, so the response is parsed as ResGetMyFriends and handed to the
     * listener the same way as the friend list.
     */
    public void loadMyEnemy(OnComCallback<List<MenuListItem>> listener) {
        GrowthRequests.getMyEnemy(new MyFriendsCallback(listener));
    }

    public void loadNearbyFriends(OnComCallback<List<MenuListItem>> listener) {
        GrowthRequests.getNearbyFriends(new NearbyFriendsCallback(listener));
    }

    public void loadFriendInfo(String friendId, OnComCallback<FriendTreeInfo> listener) {
        GrowthRequests.requestFriendInfo(friendId, new FriendInfoCallback(listener));
    }

    /**
     * The friend name is used only on the client, to build point-record text after the response
     * arrives.
     */
    public void doFriendEvent(String friendId, String friendName, int eventType) {
        GrowthRequests.requestDoFriendEvent(friendId, eventType, new FriendEventCallback(friendId, friendName, eventType));
    }

    public void updateSetting(String friendId, int loginType, int eyeLimit, int randomEventLimit) {
        GrowthRequests.requestUpdateSetting(friendId, loginType, eyeLimit, randomEventLimit, new UpdateSettingCallback());
    }

    public void loadRank(OnComCallback<ResGetRank.RankData> listener) {
        GrowthRequests.getRank(new RankCallback(listener));
    }

    public void postUserInfo() {
        GrowthRequests.postUserInfo(new PostUserInfoCallback());
    }
    //endregion

    //region UI


    public void updateTree(TreeInfo tree) {
        this.tree = tree;
        if (this.tree != null) {
            setBoxInfo(tree.getBoxInfo());
        }
        resetDailyIfNeeded();
    }

    /**
     * Setting null disables box progress: startPlay and stopPlay then do nothing and canOpenBox
     * returns false.
     */
    public void setBoxInfo(BoxInfo boxInfo) {
        this.boxInfo = boxInfo;
    }

    public int getPlayedVideoCount() {
        return PreferenceStore.getInstance().getInt(KEY_PLAY_VV, 0);
    }
    public void setPlayedVideoCount(int count) {
        PreferenceStore.getInstance().putInt(KEY_PLAY_VV, count);
    }

    /**
     * True once today's plays reach the box target, for example 3 plays with a target of 3; with
     * no box info it is always false.
     */
    public boolean canOpenBox() {
        return boxInfo != null && getPlayedVideoCount() >= boxInfo.getVv();
    }
    /**
     * Records the start only when a box exists, so plays with no box never count.
     */
    public void startPlay() {
        Log.d("OrangePlanting", "startPlay");
        if (boxInfo != null) {
            playStartTime = FunDateTimer.getCurrentTimeMillis();
        }
    }
    /**
     * Counts one play when a box exists and at least playMinMillis passed since startPlay, then
     * clears the start time so a second stop without a new start adds nothing.
     */
    public void stopPlay() {
        Log.d("OrangePlanting", "stopPlay startTime=" + playStartTime);
        if(boxInfo != null) {
            if (playStartTime > 0 &&
                    FunDateTimer.getCurrentTimeMillis() - playStartTime >= playMinMillis) {
                int curPlayVV = getPlayedVideoCount();
                // Example with a target of 3: a count of 2 becomes 3 and posts EventOpenBox(true)
                // once; a count of 3 becomes 4 with no event, so the open event fires only on
                // reaching the target exactly.
                if (curPlayVV < boxInfo.getVv()) {
                    ++curPlayVV;
                    setPlayedVideoCount(curPlayVV);
                    if (curPlayVV == boxInfo.getVv()) {
                        Log.d("OrangePlanting", "can open box!!!");
                        EventBus.getDefault().post(new EventOpenBox(true));
                    }
                } else if (curPlayVV >= boxInfo.getVv()) {
                    ++curPlayVV;
                    setPlayedVideoCount(curPlayVV);
                }
                Log.d("OrangePlanting", "curPlayVV=" + curPlayVV);
            }
            playStartTime = 0;
        }
    }

    /**
     * Whether treeId differs from the tree seen on the previous call (the first tree seen is no
     * change); treeId is remembered as the new current tree.
     */
    public boolean isTreeChanged(String treeId) {
        // An empty default means that on first use any non-empty id is stored and reported as no
        // change.
        String lastTreeId = PreferenceStore.getInstance().getString(KEY_LAST_TREE_ID, "");
        if (TextUtils.equals(lastTreeId, treeId)) {
            return false;
        }
        PreferenceStore.getInstance().putString(KEY_LAST_TREE_ID, treeId);
        // Examples: stored "" and id "a" stores "a" and returns false; stored "a" and id "b"
        // stores "b" and returns true; stored "a" and id "a" returns false without writing.
        return !TextUtils.isEmpty(lastTreeId);
    }

    public void setBoxOpened(boolean boxOpened) {
        this.boxOpened = boxOpened;
    }

    /**
     * A box was opened: the box list is loaded again so its status shows.
     */
    public void onBoxOpened() {
        setBoxOpened(true);
        ResourceManager.getInstance().loadPreloadBoxInfo();
    }

    /**
     * Zeroes the play count when the stored "month_day" differs from today, then stores today; it
     * runs on every updateTree so a day change missed by the midnight tick is still caught.
     */
    public void resetDailyIfNeeded() {
        // With nothing stored, the default "0_0" parses to month 0 and day 0 and is compared like
        // any stored date.
        final String plantDate = PreferenceStore.getInstance().getString(KEY_PLANT_DATE, "0_0");
        int saveMonth = 0;
        int saveDay = 0;
        // A value with no underscore leaves both parts at 0; a part that is not a number makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(plantDate) && plantDate.contains("_")) {
            String[] parts = plantDate.split("_");
            if (parts.length >= 2) {
                saveMonth = Integer.parseInt(parts[0]);
                saveDay = Integer.parseInt(parts[1]);
            }
        }
        final int[] monthDay = GrowthUtils.getCurrentMonthDay();
        Log.d("OrangePlanting", "saveMonth=" + saveMonth + " saveDay=" + saveDay + " curMonth=" + monthDay[0] + " curDay=" + monthDay[1]);
        // Example: stored "3_14" and today month 3 day 15 differ, so the count is zeroed and
        // "3_15" is written; a second call the same day finds "3_15" and leaves the count alone.
        if (saveMonth != monthDay[0] || saveDay != monthDay[1]) {
            setPlayedVideoCount(0);
            final String today = String.format(Locale.getDefault(), "%d_%d", monthDay[0], monthDay[1]);
            PreferenceStore.getInstance().putString(KEY_PLANT_DATE, today);
        }
    }

    /**
     * Copies a server result into the tree; manure picks whether the left chance goes to the
     * fertilize or the watering counter, and steal skips both that counter and the points update.
     */
    private void applyResult(PlantingResult result, boolean manure, boolean steal) {
        if (result != null) {
            // With no tree loaded, energy and level are dropped but, when steal is false, user
            // points are still updated.
            if (tree != null) {
                tree.setEnergyToUpgrade(result.getEnergyToUpgrade());
                tree.setLevel(result.getLevel());
                tree.setEnergy(result.getEnergy());
                tree.setLevelDifferEnergy(result.getLevelDifferEnergy());
                // Collected and stolen energy carry no left-chance value for either counter, so
                // steal also guards the counter write.
                if (!steal) {
                    if (manure) tree.setLeftFertilizeTimes(result.getLeftChance());
                    else tree.setLeftWateringTimes(result.getLeftChance());
                }
            }
            if (!steal) {
                GrowthManager.getInstance().setPoints(result.getPoints());
            }

        }
    }

    /**
     * Writes the pet's experience, level and points into the pet info; it does nothing if the tree
     * or its pet is missing, and callbacks read the pet before and after to compute gains.
     */
    private void applyFeedResult(FeedResult result) {
        if (result != null &&
                tree != null && tree.getPetInfo() != null) {
            PetInfo pet = tree.getPetInfo();
            pet.setExp(result.getExp());
            pet.setNextExp(result.getNextExp());
            pet.setLevel(result.getLevel());
            // The points from a feed result are stored as the training cost, whichever pet action
            // produced the result.
            pet.setTrainCostPoints(result.getPoints());
            tree.setPetInfo(pet);
        }
    }

    public TreeInfo getTree() {
        return tree;
    }

    /**
     * These getters return 0 when no tree is loaded, so callers can use them before the main page
     * has arrived.
     */
    public int getTreeEnergy() {
        return tree != null ? tree.getEnergy() : 0;
    }

    public int getLeftFertilizeTimes() {
        return tree != null ? tree.getLeftFertilizeTimes() : 0;
    }

    public int getLeftWateringTimes() {
        return tree != null ? tree.getLeftWateringTimes() : 0;
    }

    /**
     * True only when the tree's level equals the family's top level exactly.
     */
    public boolean isLevelReached(String family) {
        return tree != null && tree.getLevel() == getMaxLevel(family);
    }

    /**
     * Top level for a plant family: the planting resource's total level, or else the theme tree's
     * resource count, or 7 when the family is empty or unknown.
     */
    public int getMaxLevel(String family) {
        int maxLevel = 7;
        if (!TextUtils.isEmpty(family)) {
            PlantingResource res = ResourceManager.getInstance().getPlantingResource(family);
            if (res != null) {
                maxLevel = res.getTotalLevel();
            } else if (ResourceManager.getInstance().getResRecords() != null) {
                ResItemTheme res1 = ResourceManager.getInstance().getResRecords().getThemeTree(family);
                if (res1 != null) {
                    maxLevel = res1.getResNum();
                }
            }

        }
        return maxLevel;
    }

    /**
     * Loads messages at once and then every countdownStart ticks until stopCountdown.
     */
    public void startCountdown() {
        loadMessages();
        countdown = countdownStart;
        watering = true;
    }

    /**
     * Clears the flag and the count together so a later startCountdown begins a fresh cycle.
     */
    public void stopCountdown() {
        countdown = 0;
        watering = false;
    }
    //endregion

    //region Callbacks
    public class PlantMainPageCallback extends BaseResListener<Void, ResPlantMainPage> {
        private boolean reloadQueue;
        public PlantMainPageCallback(boolean reloadQueue) {
            this.reloadQueue = reloadQueue;
        }

        @Override
        protected void onPreResult(ResPlantMainPage res) {
            handlePlantMainPage(res);
        }

        protected void handlePlantMainPage(ResPlantMainPage res) {
            // A response without data goes to the same failure path as a request error, with the
            // load-failure text.
            if (res.getData() != null) {
                updateTree(res.getData());
                EventBus.getDefault().post(new EventGetPlantMainPage(reloadQueue, true, ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "plant main page errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventGetPlantMainPage(reloadQueue, false, errMsg));
        }

    }

    /**
     * Callback for manure info; on success it refreshes the tree's fertilize chances before the
     * event is posted.
     */
    public class ManureInfoCallback extends BaseResListener<Void, ResManureInfo> {

        @Override
        protected void onPreResult(ResManureInfo res) {
            handleManureInfo(res);
        }

        protected void handleManureInfo(ResManureInfo res) {
            if (res.getData() != null) {
                final ResManureInfo.ManureInfo info = res.getData();
                if (tree != null) tree.setLeftFertilizeTimes(info.getLeftChance());
                EventBus.getDefault().post(new EventGetManureInfo(true, res.getData(), ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "manure info errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventGetManureInfo(false, null, errMsg));
        }

    }

    /**
     * Callback for a manure confirmation; it records the spent points, applies the result and
     * reports energy gained and whether the level rose.
     */
    public class ManureConfirmCallback extends BaseResListener<Void, ResManureConfirm> {
        private int cost;
        public ManureConfirmCallback(int cost) {
            this.cost = cost;
        }

        @Override
        protected void onPreResult(ResManureConfirm res) {
            handleManureConfirm(res);
        }

        protected void handleManureConfirm(ResManureConfirm res) {
            if (res.getData() != null) {
                // A cost of 0 or less writes no point record, so free actions leave no history
                // entry.
                if (cost > 0) {
                    GrowthUtils.saveOrangePointRecord(GrowthUtils.getStringById(R.string.growth_record_manure_tree), -cost);
                }
                final int oldEnergy = tree != null ? tree.getEnergy() : 0;
                // Integer.MAX_VALUE is used as the old level when no tree exists, so newLevel >
                // oldLevel can never be true and no level-up is reported.
                final int oldLevel = tree != null ? tree.getLevel() : Integer.MAX_VALUE;
                applyResult(res.getData(), true, false);
                final int newEnergy = tree != null ? tree.getEnergy() : 0;
                final int newLevel = tree != null ? tree.getLevel() : Integer.MAX_VALUE;
                // The gain is the tree's energy after minus before: 120 before and 150 after
                // reports 30, and level 3 to 4 reports a level-up.
                EventBus.getDefault().post(new EventManureDone(true, newEnergy - oldEnergy, newLevel > oldLevel, ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_manure_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_manure_fail);
            }
            Log.d("OrangePlanting", "manure confirm errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventManureDone(false, 0, false, errMsg));
        }

    }

    /**
     * Callback for watering info; on success it stores the remaining watering chances on the tree
     * before posting.
     */
    public class WateringInfoCallback extends BaseResListener<Void, ResWateringInfo> {

        @Override
        protected void onPreResult(ResWateringInfo res) {
            handleWateringInfo(res);
        }

        protected void handleWateringInfo(ResWateringInfo res) {
            if (res.getData() != null) {
                final ResWateringInfo.WateringInfo info = res.getData();
                if (tree != null) tree.setLeftWateringTimes(info.getLeftChance());
                EventBus.getDefault().post(new EventGetWateringInfo(true, res.getData(), ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "watering info errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventGetWateringInfo(false, null, errMsg));
        }

    }

    /**
     * Callback for a watering confirmation; it applies the result with manure false, so the left
     * chance updates the watering counter.
     */
    public class WateringConfirmCallback extends BaseResListener<Void, ResWateringConfirm> {
        private int cost;
        public WateringConfirmCallback(int cost) {
            this.cost = cost;
        }

        @Override
        protected void onPreResult(ResWateringConfirm res) {
            handleWateringConfirm(res);
        }

        protected void handleWateringConfirm(ResWateringConfirm res) {
            if (res.getData() != null) {
                if (cost > 0) {
                    GrowthUtils.saveOrangePointRecord(GrowthUtils.getStringById(R.string.growth_record_watering_tree), -cost);
                }
                // The snapshot before applyResult is what makes the posted energy delta and
                // level-up flag possible.
                final int oldEnergy = tree != null ? tree.getEnergy() : 0;
                final int oldLevel = tree != null ? tree.getLevel() : Integer.MAX_VALUE;
                applyResult(res.getData(), false, false);
                final int newEnergy = tree != null ? tree.getEnergy() : 0;
                final int newLevel = tree != null ? tree.getLevel() : Integer.MAX_VALUE;
                EventBus.getDefault().post(new EventWateringDone(true, newEnergy - oldEnergy, newLevel > oldLevel, ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_watering_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_watering_fail);
            }
            Log.d("OrangePlanting", "watering confirm errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventWateringDone(false, 0, false, errMsg));
        }

    }

    /**
     * Callback for dog-feed info; it stores the remaining feeds and their cost on the pet when one
     * exists.
     */
    public class PreFeedInfoCallback extends BaseResListener<Void, ResPreFeedInfo> {

        @Override
        protected void onPreResult(ResPreFeedInfo res) {
            handlePreFeedInfo(res);
        }

        protected void handlePreFeedInfo(ResPreFeedInfo res) {
            if (res.getData() != null) {
                final ResPreFeedInfo.PreFeedData info = res.getData();
                if (tree != null && tree.getPetInfo() != null) {
                    tree.getPetInfo().setLeftFeed(info.getLeftChance());
                    tree.getPetInfo().setFeedCostPoints(info.getCostPoints());
                }
                EventBus.getDefault().post(new EventPreFeedInfo(true, res.getData(), ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "watering info errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventPreFeedInfo(false, null, errMsg));
        }

    }

    /**
     * Callback for feeding the dog; it records the cost, applies the feed result and reports
     * experience gained and whether the pet levelled up.
     */
    public class FeedDogCallback extends BaseResListener<Void, ResConfirmFeedInfo> {
        private int cost;
        public FeedDogCallback(int cost) {
            this.cost = cost;
        }

        @Override
        protected void onPreResult(ResConfirmFeedInfo res) {
            handleFeedDogConfirm(res);
        }

        protected void handleFeedDogConfirm(ResConfirmFeedInfo res) {
            if (res.getData() != null) {
                if (cost > 0) {
                    GrowthUtils.saveOrangePointRecord(GrowthUtils.getStringById(R.string.growth_dog_feed), -cost);
                }
                int oldExp = 0;
                // Integer.MAX_VALUE as the old level means a missing pet never reports a level-up,
                // and the experience delta falls to 0.
                int oldLevel = Integer.MAX_VALUE;
                if (tree != null && tree.getPetInfo() != null) {
                    oldExp = tree.getPetInfo().getExp();
                    oldLevel = tree.getPetInfo().getLevel();
                }
                applyFeedResult(res.getData());
                int newExp = 0;
                int newLevel = Integer.MAX_VALUE;
                if (tree != null && tree.getPetInfo() != null) {
                    newExp = tree.getPetInfo().getExp();
                    newLevel = tree.getPetInfo().getLevel();
                    // The remaining feed count is lowered on the client by one, for example 3 to
                    // 2, since the feed result carries no left count.
                    int leftFeed = tree.getPetInfo().getLeftFeed();
                    tree.getPetInfo().setLeftFeed(leftFeed - 1);
                    // A level-up changes the pet's name to the one ResourceManager gives for the
                    // new level.
                    if (newLevel > oldLevel) {
                        tree.getPetInfo().setPetName(getPetName(newLevel));
                    }
                }
                EventBus.getDefault().post(new EventDogFeedDone(true, newExp - oldExp, newLevel > oldLevel, ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_feed_dog_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_feed_dog_fail);
            }
            Log.d("OrangePlanting", "watering confirm errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventDogFeedDone(false, 0, false, errMsg));
        }

    }

    /**
     * Callback for dog-play info; it reads the same pre-feed response type and stores the play
     * chances and cost on the pet.
     */
    public class PrePlayInfoCallback extends BaseResListener<Void, ResPreFeedInfo> {

        @Override
        protected void onPreResult(ResPreFeedInfo res) {
            handlePrePlayInfo(res);
        }

        protected void handlePrePlayInfo(ResPreFeedInfo res) {
            if (res.getData() != null) {
                final ResPreFeedInfo.PreFeedData info = res.getData();
                if (tree != null && tree.getPetInfo() != null) {
                    tree.getPetInfo().setLeftPlay(info.getLeftChance());
                    tree.getPetInfo().setPlayCostPoints(info.getCostPoints());
                }
                EventBus.getDefault().post(new EventPrePlayInfo(true, res.getData(), ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "watering info errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventPrePlayInfo(false, null, errMsg));
        }

    }

    /**
     * Callback for playing with the dog; it follows the feed flow but lowers the play count
     * instead of the feed count.
     */
    public class PlayDogCallback extends BaseResListener<Void, ResConfirmFeedInfo> {
        private int cost;
        public PlayDogCallback(int cost) {
            this.cost = cost;
        }

        @Override
        protected void onPreResult(ResConfirmFeedInfo res) {
            handlePlayDogConfirm(res);
        }

        protected void handlePlayDogConfirm(ResConfirmFeedInfo res) {
            if (res.getData() != null) {
                if (cost > 0) {
                    GrowthUtils.saveOrangePointRecord(GrowthUtils.getStringById(R.string.growth_dog_feed), -cost);
                }
                int oldExp = 0;
                int oldLevel = Integer.MAX_VALUE;
                if (tree != null && tree.getPetInfo() != null) {
                    oldExp = tree.getPetInfo().getExp();
                    oldLevel = tree.getPetInfo().getLevel();
                }
                applyFeedResult(res.getData());
                int newExp = 0;
                int newLevel = Integer.MAX_VALUE;
                if (tree != null && tree.getPetInfo() != null) {
                    newExp = tree.getPetInfo().getExp();
                    newLevel = tree.getPetInfo().getLevel();
                    // The left play count drops by one on the client after each successful play,
                    // as with feeding.
                    int leftPlay = tree.getPetInfo().getLeftPlay();
                    tree.getPetInfo().setLeftPlay(leftPlay - 1);
                    if (newLevel > oldLevel) {
                        tree.getPetInfo().setPetName(getPetName(newLevel));
                    }
                }
                EventBus.getDefault().post(new EventDogPlayDone(true, newExp - oldExp, newLevel > oldLevel, ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_play_dog_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_feed_dog_fail);
            }
            Log.d("OrangePlanting", "watering confirm errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventDogPlayDone(false, 0, false, errMsg));
        }

    }

    /**
     * Callback for training info; it stores the remaining training chances and the training cost
     * on the pet.
     */
    public class PreTrainInfoCallback extends BaseResListener<Void, ResPreTrainInfo> {

        @Override
        protected void onPreResult(ResPreTrainInfo res) {
            handlePreTrainInfo(res);
        }

        protected void handlePreTrainInfo(ResPreTrainInfo res) {
            if (res.getData() != null) {
                final ResPreTrainInfo.PreTrainData info = res.getData();
                if (tree != null && tree.getPetInfo() != null) {
                    tree.getPetInfo().setLeftTrain(info.getLeftChance());
                    tree.getPetInfo().setTrainCostPoints(info.getCostPoints());
                }
                EventBus.getDefault().post(new EventPreTrainInfo(true, res.getData(), ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_load_data_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if(TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "watering info errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventPreTrainInfo(false, null, errMsg));
        }
    }

    /**
     * Callback for training the dog; it records the cost, applies the result, lowers the training
     * count by one and reports experience and level change.
     */
    public class TrainDogCallback extends BaseResListener<Void, ResConfirmFeedInfo> {
        private int cost;
        public TrainDogCallback(int cost) {
            this.cost = cost;
        }

        @Override
        protected void onPreResult(ResConfirmFeedInfo res) {
            handleTrainDogConfirm(res);
        }

        protected void handleTrainDogConfirm(ResConfirmFeedInfo res) {
            if (res.getData() != null) {
                if (cost > 0) {
                    GrowthUtils.saveOrangePointRecord(GrowthUtils.getStringById(R.string.growth_dog_feed), -cost);
                }
                int oldExp = 0;
                int oldLevel = Integer.MAX_VALUE;
                if (tree != null && tree.getPetInfo() != null) {
                    oldExp = tree.getPetInfo().getExp();
                    oldLevel = tree.getPetInfo().getLevel();
                }
                applyFeedResult(res.getData());
                int newExp = 0;
                int newLevel = Integer.MAX_VALUE;
                if (tree != null && tree.getPetInfo() != null) {
                    newExp = tree.getPetInfo().getExp();
                    newLevel = tree.getPetInfo().getLevel();
                    // Example: leftTrain of 2 becomes 1 after a successful train.
                    int leftTrain = tree.getPetInfo().getLeftTrain();
                    tree.getPetInfo().setLeftTrain(leftTrain - 1);
                }
                EventBus.getDefault().post(new EventDogTrainDone(true, newExp - oldExp, newLevel > oldLevel, ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_train_dog_fail));
            }
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_train_dog_fail);
            }
            Log.d("OrangePlanting", "watering confirm errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventDogTrainDone(false, 0, false, errMsg));
        }
    }

    /**
     * Callback for replanting; success is reported without reading the response body.
     */
    public class ReplantCallback extends BaseResListener<Void, ResReplanting> {

        @Override
        protected void onPreResult(ResReplanting res) {
            handleReplanting(res);
        }

        protected void handleReplanting(ResReplanting res) {
            EventBus.getDefault().post(new EventReplanting(true, ""));
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_load_data_fail);
            }
            Log.d("OrangePlanting", "replanting errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventReplanting(false, errMsg));
        }

    }

    /**
     * Callback for collecting the tree's own energy; applyResult runs with steal true, so the
     * chance counters and user points are left unchanged.
     */
    public class CollectEnergyCallback extends BaseResListener<Void, ResPlantCollectEnergy> {
        private int energy;
        public CollectEnergyCallback(int energy) {
            this.energy = energy;
        }

        @Override
        protected void onPreResult(ResPlantCollectEnergy res) {
            handleCollectEnergy(res);
        }

        protected void handleCollectEnergy(ResPlantCollectEnergy res) {
            if (res.getData() != null) {
                final int oldLevel = tree != null ? tree.getLevel() : Integer.MAX_VALUE;
                applyResult(res.getData(), false, true);
                final int newLevel = tree != null ? tree.getLevel() : Integer.MAX_VALUE;
                // The posted amount is the energy asked for in collectPlantEnergy, not a
                // difference read from the tree.
                EventBus.getDefault().post(new EventCollectEnergy(true, energy, newLevel > oldLevel, ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_collect_energy_fail));
            }

        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_collect_energy_fail);
            }
            Log.d("OrangePlanting", "collect energy errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventCollectEnergy(false, 0, false, errMsg));
        }

    }

    /**
     * Callback for taking a friend's energy; the result is posted as a friend event with type 7,
     * so listeners for friend events receive it.
     */
    public class StealEnergyCallback extends BaseResListener<Void, ResStealEnergy> {
        private String friendId;
        private int stolenEnergy;

        public StealEnergyCallback(String friendId) {
            this.friendId = friendId;
        }
        @Override
        protected void onPreResult(ResStealEnergy res) {
            handleStealEnergy(res);
        }

        protected void handleStealEnergy(ResStealEnergy res) {
            if (res.getData() != null) {
                // oldLevel is read but no level-up is part of the posted event.
                final int oldLevel = tree != null ? tree.getLevel() : Integer.MAX_VALUE;
                applyResult(res.getData(), false, true);
                if (res.getData() != null) {
                    stolenEnergy = res.getData().getStealEnergy();
                }
                // Success in the event comes from the response's return code being 200, so data
                // can be present while the event still reports failure.
                boolean success = 200 == res.getRetCode();
                FriendEventResult eventResult = new FriendEventResult();
                // The same amount is recorded with opposite signs: stealing 12 gives the friend
                // -12 and this user +12.
                eventResult.setFriendGainEnergy(-res.getData().getStealEnergy());
                eventResult.setSelfGainEnergy(res.getData().getStealEnergy());
                EventBus.getDefault().post(new EventDoFriendEvent(
                        success, friendId, 7, eventResult, res.getRetMsg()));
            } else {
                onErrorHook(-1, getString2(R.string.growth_steal_fail));
            }

        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_steal_fail);
            }
            Log.d("OrangePlanting", "collect energy errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventDoFriendEvent(
                    false, friendId, 7, null, errMsg));
        }

    }

    /**
     * Callback for picking fruit; on success it marks the tree as rewarded, tells the mission
     * manager, records point prizes and posts the result.
     */
    public class PickFruitCallback extends BaseResListener<Void, ResPickFruit> {

        @Override
        protected void onPreResult(ResPickFruit res) {
            handlePickFruit(res);
        }

        protected void handlePickFruit(ResPickFruit res) {
            if (res.getData() != null) {
                if (tree != null) {
                    // Sets the rewarded flag to 1 on the local tree so the UI sees the fruit as
                    // taken without reloading the main page.
                    tree.setIsRewarded(1);
                }
                GrowthManager.getInstance().getMissionManager().onFruitPicked();
                reportPrizes(res.getData().getPrizes());
                EventBus.getDefault().post(new EventPickFruit(true, res.getData(), ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_pick_fruit_fail));
            }

        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString2(R.string.growth_pick_fruit_fail);
            }
            Log.d("OrangePlanting", "pick fruit errCode=" + errCode + " errMsg=" + errMsg);
            EventBus.getDefault().post(new EventPickFruit(false, null, errMsg));
        }

        /**
         * Only prizes whose type is "points" are written to the point history, each with its own
         * value; other prize types are passed on in the event alone.
         */
        private void reportPrizes(List<PlantingPrize> prizes) {
            if (prizes != null) {
                for (PlantingPrize plantingPrize : prizes) {
                    //record prize
                    if ("points".equals(plantingPrize.getPrizeType())) {
                        GrowthUtils.saveOrangePointRecord(GrowthUtils.getStringById(R.string.growth_record_pick_fruit), plantingPrize.getPrizeValue());
                    }
                }
            }
        }
    }

    /**
     * Callback for messages; success replaces both message lists in the shared records before
     * EventGetMessages is posted.
     */
    public class MessagesCallback extends BaseResListener<Void, ResGetMessages> {

        @Override
        protected void onPreResult(ResGetMessages res) {
            handleMessages(res);
        }

        protected void handleMessages(ResGetMessages res) {
            if (res.getData() != null) {
                getMsgRecords().setSystemMessages(res.getData().getSystemMessages());
                getMsgRecords().setFriendMessages(res.getData().getFriendMessages());
                EventBus.getDefault().post(new EventGetMessages(true, ""));
            } else {
                onErrorHook(-1, getString2(R.string.growth_load_data_fail));
            }

        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            EventBus.getDefault().post(new EventGetMessages(false, errMsg));
        }
    }

    /**
     * Callback for friend lists, used by both loadMyFriends and loadMyEnemy; the listener is kept
     * by the base class.
     */
    public class MyFriendsCallback extends BaseResListener<List<MenuListItem>, ResGetMyFriends> {

        public MyFriendsCallback(OnComCallback<List<MenuListItem>> listener) {
            super(listener);
        }

        @Override
        protected void onPreResult(ResGetMyFriends res) {
            handleMyFriends(res);
        }

        /**
         * Missing data or a missing list is still reported through notifySuccess with null, so
         * listeners must treat null as an empty result rather than expect an error call.
         */
        protected void handleMyFriends(ResGetMyFriends res) {
            if (res.getData() != null && res.getData().getFriends() != null) {
                notifySuccess(res.getData().getFriends());
            } else {
                notifySuccess(null);
            }
        }

    }

    /**
     * Callback for nearby friends; like the friend list it passes null through notifySuccess when
     * no list came back.
     */
    public class NearbyFriendsCallback extends BaseResListener<List<MenuListItem>, ResGetNearbyFriends> {

        public NearbyFriendsCallback(OnComCallback<List<MenuListItem>> listener) {
            super(listener);
        }

        @Override
        protected void onPreResult(ResGetNearbyFriends res) {
            handleNearbyFriends(res);
        }

        protected void handleNearbyFriends(ResGetNearbyFriends res) {
            if (res.getData() != null && res.getData().getFriends() != null) {
                notifySuccess(res.getData().getFriends());
            } else {
                notifySuccess(null);
            }
        }

    }

    /**
     * Callback for one friend's tree; the response data is passed to the listener as is, including
     * null.
     */
    public class FriendInfoCallback extends BaseResListener<FriendTreeInfo, ResGetFriendInfo> {

        public FriendInfoCallback(OnComCallback<FriendTreeInfo> listener) {
            super(listener);
        }

        @Override
        protected void onPreResult(ResGetFriendInfo res) {
            handleFriendInfo(res);
        }

        protected void handleFriendInfo(ResGetFriendInfo res) {
            notifySuccess(res.getData());
        }

    }

    /**
     * Callback for an action on a friend's tree; it keeps the action type and friend details to
     * build point records and the posted event.
     */
    public class FriendEventCallback extends BaseResListener<Void, ResDoFriendEvent> {
        private int actionType;
        private String friendId;
        private String friendName;

        public FriendEventCallback(String friendId, String friendName, int actionType) {
            this.actionType = actionType;
            this.friendId = friendId;
            this.friendName = friendName;
        }

        @Override
        protected void onPreResult(ResDoFriendEvent res) {
            handleFriendEvent(res);
        }

        /**
         * Writes point history for a friend action; nothing is written unless the result shows a
         * cost or a gain above zero.
         */
        private void showEventRecord(FriendEventResult eventResult) {
            if (eventResult != null) {
                if (eventResult.getCostPoints() > 0 || eventResult.getSelfGainPoints() > 0) {
                    String record = "";
                    // Action type 5 records its cost as a negative entry and any gain as a second
                    // entry whose text joins the first text with the result's name.
                    if (actionType == 5) {
                        String randomEncourage = String.format(GrowthUtils.getStringById(R.string.growth_record_random_1), friendName);
                        if (eventResult.getCostPoints() > 0) {
                            GrowthUtils.saveOrangePointRecord(randomEncourage, -eventResult.getCostPoints());
                        }
                        if (eventResult.getSelfGainPoints() > 0) {
                            record = String.format(GrowthUtils.getStringById(R.string.growth_record_random_2), randomEncourage, eventResult.getName());
                            GrowthUtils.saveOrangePointRecord(record, eventResult.getSelfGainPoints());
                        }
                    } else {
                        // For other action types only a gain is recorded; types 1, 2, 3, 4 and 6
                        // each pick their own text, and any other type leaves the text empty so
                        // nothing is written.
                        if (eventResult.getSelfGainPoints() > 0) {
                            if (actionType == 1) {
                                record = String.format(GrowthUtils.getStringById(R.string.growth_record_watering), friendName);
                            } else if (actionType == 2) {
                                record = String.format(GrowthUtils.getStringById(R.string.growth_record_manure), friendName);
                            } else if (actionType == 3) {
                                record = String.format(GrowthUtils.getStringById(R.string.growth_record_like), friendName);
                            } else if (actionType == 4) {
                                record = String.format(GrowthUtils.getStringById(R.string.growth_record_follow), friendName);
                            } else if (actionType == 6) {
                                record = String.format(GrowthUtils.getStringById(R.string.growth_record_cancel_follow), friendName);
                            }
                            if (!TextUtils.isEmpty(record)) {
                                GrowthUtils.saveOrangePointRecord(record, eventResult.getSelfGainPoints());
                            }
                        }
                    }
                }
            }
        }

        /**
         * Records are written before the event is posted, so listeners see history that already
         * includes this action.
         */
        protected void handleFriendEvent(ResDoFriendEvent res) {
            showEventRecord(res.getData());
            EventBus.getDefault().post(new EventDoFriendEvent(true, friendId, actionType, res.getData(), ""));
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            EventBus.getDefault().post(new EventDoFriendEvent(false, friendId, actionType, null, errMsg));
        }
    }

    /**
     * Adds nothing of its own to BaseResListener; the settings response is handled only by the
     * base class.
     */
    public class UpdateSettingCallback extends BaseResListener<Void, ResUpdateSetting> {
    }

    /**
     * Callback for the rank list; the response data goes straight to the listener, including null.
     */
    public class RankCallback extends BaseResListener<ResGetRank.RankData, ResGetRank> {

        public RankCallback(OnComCallback<ResGetRank.RankData> listener) {
            super(listener);
        }

        @Override
        protected void onPreResult(ResGetRank res) {
            handleRank(res);
        }

        protected void handleRank(ResGetRank res) {
            notifySuccess(res.getData());
        }

    }

    /**
     * Adds nothing of its own to BaseResListener; the response to posting user info is handled
     * only by the base class.
     */
    public class PostUserInfoCallback extends BaseResListener<Void, ResPostUserInfo> {
    }

    //endregion
}
