/*
 * Opens the planting page, waits for its tree, then drives one dialog at a time through clicks,
 * checking the requests sent and what the page and the planting manager hold afterwards. Failing
 * replies come from swapping the stub folder in the middle of a test. setUp serves the growth
 * data, wakes the EventBus and makes sure GrowthManager is registered on the current default bus.
 * The planting manager is shared between tests, so tests set the energies or feeds they rely on
 * before acting.
 */
package tv.fun.orange.ui.growth.planting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;
import static tv.fun.orange.TestWaits.wakeEventBus;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.ui.growth.mission.SetNickNameActivity;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.mission.MissionManager;
import tv.fun.orange.growth.planting.PlantingManager;
import tv.fun.orange.ui.home.HomeActivityTest;

/**
 * The planting screen's dialogs: the energy ball's, the dog's and the growth toast.
 */
@RunWith(RobolectricTestRunner.class)
public class PlantingDialogsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/growth"));
        wakeEventBus();
        // an earlier test may have put in a new default EventBus (VipBuyTest does); GrowthManager
        // registers only while not yet set up, so it would hear no mission's done event
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(GrowthManager.getInstance())) {
            org.greenrobot.eventbus.EventBus.getDefault().register(GrowthManager.getInstance());
        }
    }

    /** The page a test opened; it is left after the test (see PlantingActivityTest.leave). */
    private ActivityController<PlantingActivity> planting;

    @After
    public void leave() {
        HomeActivityTest.end(planting);
    }

    /**
     * Launches the page the way the app does and also waits until the planting manager holds a
     * tree, since every dialog here reads it.
     */
    private PlantingActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlantingActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        planting = Robolectric.buildActivity(PlantingActivity.class, intent).setup();
        PlantingActivity activity = planting.get();
        waitFor(() -> manager().getTree() != null);
        return activity;
    }

    /**
     * Opens the dog dialog from its button and returns the fragment's view once the fragment has
     * been added.
     */
    private static View openDogDialog(PlantingActivity activity) throws Exception {
        final FragmentManager fm = activity.getSupportFragmentManager();
        activity.findViewById(R.id.plant_btn_dog).performClick();
        waitFor(() -> fm.findFragmentByTag("DogTrainingDialog") != null);
        return fm.findFragmentByTag("DogTrainingDialog").getView();
    }

    /**
     * The shared planting manager; its state outlives each test, so tests set what they depend on
     * themselves.
     */
    private static PlantingManager manager() {
        return GrowthManager.getInstance().getPlantingManager();
    }

    private static String request(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return r[1];
        }
        return null;
    }

    @Test
    public void theEnergyBallOffersTheAdThatDoublesTheCollectedEnergy() throws Exception {
        // Set before start so the page lays out exactly one energy ball for 12 energies.
        manager().getEnergy().setEnergies(12);
        final PlantingActivity activity = start();
        final FragmentManager fm = activity.getSupportFragmentManager();
        final ViewGroup container = activity.findViewById(R.id.plant_energy_container);
        assertEquals(1, container.getChildCount());

        StubServer.clearRequests();
        container.getChildAt(0).performClick();
        waitFor(() -> fm.findFragmentByTag("CollectEnergyDialog") != null);
        // Opening the collect dialog asks for the ad address straight away.
        assertNotNull(request("/api/growth/adUrl"));
        final View dialog = fm.findFragmentByTag("CollectEnergyDialog").getView();
        dialog.findViewById(R.id.collect_double_btn).performClick();
        final ImageView qr = dialog.findViewById(R.id.double_energy_qrcode_img);
        waitFor(() -> qr.getDrawable() != null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.double_energy_scan_code_layout).getVisibility());
        // the QR code stands in the place of the choice
        assertFalse(dialog.findViewById(R.id.collect_single_btn).isShown());

        // the ad's status is asked every 10 s; once it was watched the energy is collected twice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After those 10 s the status check has run, and the double collect follows once the reply
        // says the ad was watched.
        waitFor(() -> request("/api/plant/collectEnergy") != null && container.getChildCount() == 0);
        // 24 is the 12 stored energies doubled by the watched ad.
        assertTrue(String.valueOf(request("/api/plant/collectEnergy")), request("/api/plant/collectEnergy").contains("addEnergy=24"));
        assertNull(fm.findFragmentByTag("CollectEnergyDialog"));
        // A successful collect empties the store and removes the ball from the container.
        assertEquals(0, manager().getEnergy().getEnergies());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void theDogIsFedOnTheSecondPressAfterItsCostIsShown() throws Exception {
        final PlantingActivity activity = start();
        View dialog = openDogDialog(activity);
        final TextView message = dialog.findViewById(R.id.dog_text_view);
        final TextView restTimes = dialog.findViewById(R.id.feed_rest_times);
        // The feeds left come from the stub's pet info, three here.
        assertEquals(activity.getString(R.string.dog_rest_time, 3), restTimes.getText().toString());

        StubServer.clearRequests();
        // The first press only asks for the cost: feedInfo is sent, feed is not, and the message
        // shows the price.
        dialog.findViewById(R.id.button_feed).performClick();
        waitFor(() -> message.getText().toString().contains("5"));
        assertNotNull(request("/api/plant/dog/feedInfo"));
        // The '?' after feed keeps the feedInfo path from matching this one.
        assertNull(request("/api/plant/dog/feed?"));

        // The second press confirms and feeds, which lowers the feeds left by one.
        dialog.findViewById(R.id.button_feed).performClick();
        final String twoLeft = activity.getString(R.string.dog_rest_time, 2);
        waitFor(() -> twoLeft.equals(restTimes.getText().toString()));
        assertNotNull(request("/api/plant/dog/feed?"));
        assertEquals(twoLeft, restTimes.getText().toString());
        // The pet's experience after the feed, as the stub replies set it.
        assertEquals(40, manager().getTree().getPetInfo().getExp());
    }

    @Test
    public void aDogPlayBooksThePlayCost() throws Exception {
        final PlantingActivity activity = start();
        View dialog = openDogDialog(activity);
        final TextView message = dialog.findViewById(R.id.dog_text_view);
        dialog.findViewById(R.id.button_play).performClick();
        // As with feeding, the first press only shows the play cost, 7 here.
        waitFor(() -> message.getText().toString().contains("7"));

        // The booking is checked in the local points table, so the test opens the app's database
        // directly.
        final SQLiteDatabase db = OrangeDbHelper.getInstance(activity).getWritableDatabase();
        try {
            dialog.findViewById(R.id.button_play).performClick();
            // A row with points -7 is the play cost booked as spent.
            waitFor(() -> request("/api/plant/dog/play?") != null && DatabaseUtils.queryNumEntries(db, "orange_points", "points=-7") > 0);
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "orange_points", "points=-7"));
        } finally {
            // Deleting the test's rows keeps later tests from counting them.
            db.execSQL("DELETE FROM orange_points WHERE points=-7");
        }
    }

    @Test
    public void aLevelGainedByTheNicknameMissionShowsTheGrowthToastOnThePlantingScreenForFiveSeconds() throws Exception {
        // OrangeApplication registers the current-screen listener on the first Application only
        ReflectionHelpers.setField(GrowthManager.getInstance(), "lifecycleListener", null);
        GrowthManager.getInstance().registerLifecycleListener(RuntimeEnvironment.getApplication());
        Application app = RuntimeEnvironment.getApplication();
        PlantingActivity.start(app);
        planting = Robolectric.buildActivity(PlantingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        final PlantingActivity activity = planting.get();
        waitFor(() -> manager().getTree() != null);
        // the user is on level 2 and has not set a nickname yet
        StubServer.serve(new File("src/test/resources/stubdata/growth/levelup"));
        final MissionManager missions = GrowthManager.getInstance().getMissionManager();
        // Reloads the main page from the levelup folder, so the mission list holds the unfinished
        // nickname mission.
        missions.requestGrowthMainPage();
        waitFor(() -> missions.getMissionByType(MissionManager.MISSION_SET_NICK_NAME) != null
                && missions.getMissionByType(MissionManager.MISSION_SET_NICK_NAME).getIsFinished() == 0);

        activity.findViewById(R.id.plant_btn_setting).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SettingDialog") != null);
        activity.getSupportFragmentManager().findFragmentByTag("SettingDialog").getView()
                .findViewById(R.id.plant_setting_nickname_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Pausing the planting page copies the app leaving it for the nickname screen, so resuming
        // it later makes it the current screen again.
        planting.pause();
        ActivityController<SetNickNameActivity> nick = Robolectric.buildActivity(SetNickNameActivity.class, intent).setup();
        ((TextView) nick.get().findViewById(R.id.nick_name_input)).setText("Mo");
        StubServer.clearRequests();
        nick.get().findViewById(R.id.nick_name_confirm).performClick();
        // the nickname is saved and the mission done on the server before the screen goes back
        long end = System.currentTimeMillis() + 10000;
        while (request("/api/growth/taskDone") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Resuming planting before pausing the nickname screen makes the planting page the current
        // one when the level-up is handled.
        planting.resume();
        nick.pause();
        final FragmentManager fm = activity.getSupportFragmentManager();
        waitFor(() -> fm.findFragmentByTag("growthToastDialog") != null);
        assertTrue(nick.get().isFinishing());
        View toast = fm.findFragmentByTag("growthToastDialog").getView();
        assertEquals("Lv.3 Bloom", ((TextView) toast.findViewById(R.id.tip_one)).getText().toString());
        assertEquals(View.VISIBLE, toast.findViewById(R.id.tip_upgrade_level_layout).getVisibility());

        // Five seconds of main-looper time run the toast's close timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(fm.findFragmentByTag("growthToastDialog"));
    }

    @Test
    public void withoutAnAdTheDoubleCollectClosesAndAFailedSingleCollectKeepsTheEnergy() throws Exception {
        // Twelve energies again give exactly one ball to click.
        manager().getEnergy().setEnergies(12);
        final PlantingActivity activity = start();
        final FragmentManager fm = activity.getSupportFragmentManager();
        final ViewGroup container = activity.findViewById(R.id.plant_energy_container);
        // no ad to be had, and the server refuses the collect
        StubServer.serve(new File("src/test/resources/stubdata/growth/planterror"));
        container.getChildAt(0).performClick();
        waitFor(() -> fm.findFragmentByTag("CollectEnergyDialog") != null);
        fm.findFragmentByTag("CollectEnergyDialog").getView().findViewById(R.id.collect_double_btn).performClick();
        // Without ad data the double choice closes the dialog and shows the empty-ad toast in
        // place of a QR code.
        waitFor(() -> fm.findFragmentByTag("CollectEnergyDialog") == null);
        assertEquals(activity.getString(R.string.growth_toast_empty_ad_data), ShadowToast.getTextOfLatestToast());
        assertNull(fm.findFragmentByTag("CollectEnergyDialog"));

        container.getChildAt(0).performClick();
        waitFor(() -> fm.findFragmentByTag("CollectEnergyDialog") != null);
        StubServer.clearRequests();
        // The single collect sends the stored 12 unchanged; the error reply leaves both the
        // energies and the ball in place.
        fm.findFragmentByTag("CollectEnergyDialog").getView().findViewById(R.id.collect_single_btn).performClick();
        waitFor(() -> "tree asleep".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("tree asleep", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(request("/api/plant/collectEnergy")), request("/api/plant/collectEnergy").contains("addEnergy=12"));
        assertEquals(12, manager().getEnergy().getEnergies());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void theDogRefusesFoodWhenNoFeedsAreLeftAndAFailedFeedCanBeConfirmedAgain() throws Exception {
        final PlantingActivity activity = start();
        final FragmentManager fm = activity.getSupportFragmentManager();
        // With no feeds left the dialog must refuse by itself, without asking the server.
        manager().getTree().getPetInfo().setLeftFeed(0);
        activity.findViewById(R.id.plant_btn_dog).performClick();
        waitFor(() -> fm.findFragmentByTag("DogTrainingDialog") != null);
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("DogTrainingDialog");
        StubServer.clearRequests();
        dialog.getView().findViewById(R.id.button_feed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fixed text the dog shows when no feeds are left.
        assertEquals("今天我已经吃不下了~\n明天再来吧", ((TextView) dialog.getView().findViewById(R.id.dog_text_view)).getText().toString());
        assertNull(request("/api/plant/dog/feedInfo"));
        // Closed so that the next click opens a fresh dialog, which reads the restored feed count.
        dialog.dismissAllowingStateLoss();

        manager().getTree().getPetInfo().setLeftFeed(3);
        activity.findViewById(R.id.plant_btn_dog).performClick();
        // Waits for the view as well, because the new fragment can be found by tag before its view
        // exists.
        waitFor(() -> fm.findFragmentByTag("DogTrainingDialog") != null && fm.findFragmentByTag("DogTrainingDialog").getView() != null);
        final View root = fm.findFragmentByTag("DogTrainingDialog").getView();
        final TextView message = root.findViewById(R.id.dog_text_view);
        root.findViewById(R.id.button_feed).performClick();
        waitFor(() -> message.getText().toString().contains("5"));
        // From here on the feed request fails with the stub's error message.
        StubServer.serve(new File("src/test/resources/stubdata/growth/planterror"));
        root.findViewById(R.id.button_feed).performClick();
        waitFor(() -> "dog asleep".equals(message.getText().toString()));
        assertEquals("dog asleep", message.getText().toString());
        // the cost stays agreed: the next press confirms again without asking it
        StubServer.clearRequests();
        root.findViewById(R.id.button_feed).performClick();
        waitFor(() -> request("/api/plant/dog/feed?") != null);
        assertNotNull(request("/api/plant/dog/feed?"));
        // No feedInfo request shows that the cost was not asked for again.
        assertNull(request("/api/plant/dog/feedInfo"));
    }
}
