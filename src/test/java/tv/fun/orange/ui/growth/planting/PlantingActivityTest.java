package tv.fun.orange.ui.growth.planting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.funsupport.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.resource.ResourceManager;
import tv.fun.orange.ui.growth.dialog.SelectTreeDialog;
import tv.fun.orange.ui.growth.dialog.SettingDialog;

@RunWith(RobolectricTestRunner.class)
public class PlantingActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/growth"));
        wakeEventBus();
    }

    /**
     * Robolectric drops the main looper's messages between tests, and with them a delivery that
     * EventBus had queued; its main poster then stays "active" and delivers nothing more. Wake it.
     */
    static void wakeEventBus() throws Exception {
        java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("mainThreadPoster");
        f.setAccessible(true);
        Object poster = f.get(org.greenrobot.eventbus.EventBus.getDefault());
        if (poster instanceof android.os.Handler) {
            ((android.os.Handler) poster).sendEmptyMessage(0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }


    static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !cond.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlantingActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        PlantingActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PlantingActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTreeFromTheServerAndWateringAsksForPoints() throws Exception {
        final PlantingActivity activity = start();
        final TextView info = activity.findViewById(R.id.plant_tree_info);
        waitFor(() -> info.getText().toString().contains("Lv.3"));
        assertTrue(info.getText().toString().contains("75%"));
        assertTrue(info.getText().toString().contains("420"));

        activity.findViewById(R.id.plant_btn_watering).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AddEnergyDialog") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AddEnergyDialog"));
    }

    private static String request(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return r[1];
        }
        return null;
    }

    @Test
    public void selectTreeListsTheServerTreesAndReplantsTheChosenOne() throws Exception {
        final PlantingActivity activity = start();
        waitFor(() -> ResourceManager.getInstance().getPlantingResources() != null);
        activity.findViewById(R.id.plant_btn_tree).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SelectTreeDialog") != null);
        SelectTreeDialog dialog = (SelectTreeDialog) activity.getSupportFragmentManager().findFragmentByTag("SelectTreeDialog");
        final RecyclerView list = dialog.getView().findViewById(R.id.plant_tree_list);
        waitFor(() -> list.getChildCount() > 0);
        // the two trees and the "more to come" placeholder
        assertEquals(3, list.getAdapter().getItemCount());

        StubServer.clearRequests();
        list.getChildAt(1).performClick();
        waitFor(() -> request("/api/plant/replant") != null);
        assertTrue(request("/api/plant/replant").contains("plantId=t2"));
    }

    @Test
    public void settingsSexChangeIsSavedToTheServer() throws Exception {
        final PlantingActivity activity = start();
        waitFor(() -> GrowthManager.getInstance().getPlantingManager().getTree() != null);
        int sex = GrowthManager.getInstance().getSex();
        activity.findViewById(R.id.plant_btn_setting).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SettingDialog") != null);
        SettingDialog dialog = (SettingDialog) activity.getSupportFragmentManager().findFragmentByTag("SettingDialog");
        View sexRow = dialog.getView().findViewById(R.id.plant_setting_sex_layout);
        StubServer.clearRequests();
        // the key listener of the sex row
        dialog.onKey(sexRow, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(sex % 2 + 1, GrowthManager.getInstance().getSex());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> request("/api/plant/updateSetting") != null);
        assertTrue(String.valueOf(request("/api/plant/updateSetting")),
                request("/api/plant/updateSetting").contains("sex=" + (sex % 2 + 1)));
    }

    @Test
    public void mainPageErrorsShowTheServerMessageOrTheDefault() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/growth/planterror"));
        start();
        waitFor(() -> "tree busy".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("tree busy", ShadowToast.getTextOfLatestToast());

        StubServer.serve(new File("src/test/resources/stubdata/growth/plantempty"));
        final String fallback = RuntimeEnvironment.getApplication().getString(R.string.growth_load_data_fail);
        start();
        waitFor(() -> fallback.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(fallback, ShadowToast.getTextOfLatestToast());
    }
}
