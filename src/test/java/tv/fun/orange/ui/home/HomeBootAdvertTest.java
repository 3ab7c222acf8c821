package tv.fun.orange.ui.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;
import tv.fun.advert.api.AdvertApi;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.task.LaunchAdTask;
import tv.fun.orange.task.LaunchTaskManager;
import tv.fun.orange.ui.dialog.BootAdvertDialog;

/** The boot advert that the previous start fetched opens over the home screen and closes after its seconds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeBootAdvertTest {
    private Application app;
    private Field adTaskField;
    private Object processAdTask;
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalApplication.getInstance().setApplication(app);
        // An earlier test's boot advert downloads (AdvertApi, under data without their pictures)
        // failed and stay with Glide's application requests, which start them again on every
        // resume: this start's download of the same picture would join such a run and its 404.
        ((RequestTracker) ReflectionHelpers.getField(Glide.with(app), "requestTracker")).clearRequests();
        // A list fling in an earlier home test may have left Glide paused (HomeActivityTest.clearLeftovers).
        GlideImageLoader.resetLoader();
        // a plain dismiss keeps the dialog's static instance, bound to an earlier screen: start without it
        ReflectionHelpers.setStaticField(BootAdvertDialog.class, "instance", null);
        // the launch task runs once a process: this start gets one that has not run yet
        adTaskField = LaunchTaskManager.class.getDeclaredField("adTask");
        adTaskField.setAccessible(true);
        processAdTask = adTaskField.get(LaunchTaskManager.getInstance());
        adTaskField.set(LaunchTaskManager.getInstance(), new LaunchAdTask());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        adTaskField.set(LaunchTaskManager.getInstance(), processAdTask);
        Field dialog = BootAdvertDialog.class.getDeclaredField("instance");
        dialog.setAccessible(true);
        dialog.set(null, null);
        SharePreferenceUtil.getInstance(app).saveShareString("boot_advert_deliver", "");
    }

    @Test
    public void startShowsTheAdvertCachedByThePreviousStartUntilItsSecondsRunOut() throws Exception {
        // the previous start: the ad task fetched the delivery and its image went into the image cache
        StubServer.serve(new File("src/test/resources/stubdata/home/bootad"));
        AdvertApi.getCacheAdvertImgUrl(app, System.currentTimeMillis());
        // joins that download through Glide: a cache lookup (a second DiskLruCache on the same
        // folder) made while Glide writes the picture deletes the write and the file before it
        Executors.newSingleThreadExecutor().submit(() -> Glide.with(app).downloadOnly()
                .load("http://img.example/boot/ad.png").submit().get()).get(10, TimeUnit.SECONDS);
        assertNotNull(GlideImageLoader.getCachedFile("http://img.example/boot/ad.png"));

        StubServer.serve(new File("src/test/resources/stubdata/home"));
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        waitFor(home::isBootAdShowing);
        assertTrue(home.isBootAdShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof BootAdvertDialog && dialog.isShowing());

        // the delivery gives it 5 seconds (its countdown starts with the showing, give or take a tick)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(home.isBootAdShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());
        assertFalse(home.isBootAdShowing());
    }
}
