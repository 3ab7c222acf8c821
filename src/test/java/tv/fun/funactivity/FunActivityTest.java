package tv.fun.funactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;

import stubs.server.StubServer;
import tv.fun.funactivity.bean.ProductActivityBean;
import tv.fun.funactivity.utils.ActivityDBHelper;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.AccountStore;
import tv.fun.orange.ui.action.LoadWebView;
import tv.fun.orange.ui.home.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class FunActivityTest {
    private ActivityController<HomeActivity> home;

    @After
    public void endHome() {
        tv.fun.orange.ui.home.HomeActivityTest.end(home);
    }


    @Before
    public void setUp() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/growth"));
        // Robolectric makes a new Application per test while GlobalApplication keeps the first.
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // the SDK is one object for the process: forget a load of an earlier test
        ReflectionHelpers.setField(FunActivity.getInstance(), "loadedActivity", false);
        ReflectionHelpers.setField(FunActivity.getInstance(), "dialog", null);
        FunActivity.getInstance().setOnActivityClickListener(null);
        // a home screen ended by an earlier test dropped the SDK's handler (HomeActivity.onDestroy)
        ReflectionHelpers.callInstanceMethod(FunActivity.getInstance(), "initHandler");
        tv.fun.orange.ui.home.HomeActivityTest.clearLeftovers();
    }

    private static boolean requested(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return true;
        }
        return false;
    }

    /**
     * Home screen + login: the home page's check fetches the server activity, stores it, and the
     * home screen's receiver fetches its image for the dialog (the dialog: see
     * storedActivityShowsItsDialogOnHomeAndEnterHandsItOn).
     */
    @Test
    public void afterLoginTheHomeScreenFetchesTheServerActivityAndItsImage() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // what the login helper does when a login succeeds
        AccountStore.saveAccount("a1", "t1");
        OrangeApplication.instance().refreshAfterLogin();
        StubServer.clearRequests();
        // what the recommend page does once its floating advert is done
        FunActivity.getInstance().checkActivityInfo();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !requested("img.example/gift.png")) {
            // the SDK broadcasts 100 ms after storing the activity
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(requested("/api/app/activity/info"));
        assertTrue(requested("img.example/gift.png"));
        assertEquals("Gift", ActivityDBHelper.INSTANCE.getOneActivity().getName());
    }

    /** An activity is chosen only inside its dates and until its shows are used up. */
    @Test
    public void storedActivityIsChosenOnlyInItsDatesAndUntilItsShowsAreUsedUp() {
        // the highest priority of the ones that may show is chosen
        ProductActivityBean bean = ProductActivityBean.parse(JSONObject.parseObject(
                "{\"id\":5,\"name\":\"Tea\",\"priority\":2,\"startTime\":0,\"endTime\":4102444800,\"displayTimes\":2}"));
        ActivityDBHelper.INSTANCE.saveData(Collections.singletonList(bean));
        assertEquals("Tea", ActivityDBHelper.INSTANCE.getOneActivity().getName());

        bean.setAlreadyDisplayTimes(2);
        ActivityDBHelper.INSTANCE.saveData(bean);
        assertNotChosen(5);

        ProductActivityBean ended = ProductActivityBean.parse(JSONObject.parseObject(
                "{\"id\":6,\"name\":\"Old\",\"priority\":0,\"startTime\":0,\"endTime\":1000,\"displayTimes\":2}"));
        ActivityDBHelper.INSTANCE.saveData(Collections.singletonList(ended));
        assertNotChosen(6);
    }

    /**
     * Robolectric's legacy BitmapFactory.decodeFile never fills outMimeType (only its decodeStream
     * does), which the downloader needs to pick its decoder; Android's decodeFile is decodeStream
     * on the file, as here.
     */
    @Implements(BitmapFactory.class)
    public static class FileAsStreamBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
            try (InputStream in = new FileInputStream(pathName)) {
                return BitmapFactory.decodeStream(in, null, opts);
            } catch (IOException e) {
                return null;
            }
        }
    }

    /**
     * The stored activity's broadcast shows its dialog on the home screen with the downloaded
     * picture; Enter opens what the activity names and closes it, and the show is counted.
     */
    @Test
    @Config(shadows = FileAsStreamBitmapFactory.class)
    public void storedActivityShowsItsDialogOnHomeAndEnterHandsItOn() throws Exception {
        this.home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = this.home.get();
        FunActivity.setIsHomeFloatAdShowing(false);
        ActivityDBHelper.INSTANCE.saveData(Collections.singletonList(ProductActivityBean.parse(JSONObject.parseObject(
                "{\"id\":7,\"name\":\"Card\",\"activityImg\":\"http://img.example/dialog.png\",\"priority\":9,"
                        + "\"startTime\":0,\"endTime\":4102444800,\"displayTimes\":1,\"duration\":30,"
                        + "\"actionType\":\"h5\",\"actionParams\":\"{\\\"p1\\\":\\\"http://h5.example/card\\\"}\"}"))));
        // what the SDK's handler sends once the activity is stored
        home.sendBroadcast(new Intent(FunActivity.BROADCAST_ACTIVITY_INFO));
        DialogFragment dialog = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (dialog == null || !dialog.isResumed())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("desc dialog");
        }
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        View view = dialog.getView();
        assertTrue(((ImageView) view.findViewById(R.id.activity_img)).getDrawable() instanceof AnimationDrawable);
        assertEquals(View.GONE, view.findViewById(R.id.txt_loading).getVisibility());
        // the one allowed show is used up
        assertNotChosen(7);

        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        // the home screen's listener opens the page the activity names
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadWebView.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://h5.example/card", opened.getStringExtra("webviewUrl"));
        assertFalse(dialog.isAdded());
    }

    /** On channel 2208 Glide fetches the stored activity's picture as a file and its dialog shows. */
    @Test
    @Config(shadows = FileAsStreamBitmapFactory.class)
    public void onChannel2208TheDialogShowsWithThePictureGlideFetched() throws Exception {
        this.home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = this.home.get();
        FunActivity.setIsHomeFloatAdShowing(false);
        String channel = FunActivity.getInstance().getAppChannel();
        FunActivity.getInstance().setAppChannel("2208");
        try {
            ActivityDBHelper.INSTANCE.saveData(Collections.singletonList(ProductActivityBean.parse(JSONObject.parseObject(
                    "{\"id\":8,\"name\":\"Pad\",\"activityImg\":\"http://img.example/dialog.png\",\"priority\":9,"
                            + "\"startTime\":0,\"endTime\":4102444800,\"displayTimes\":1,\"duration\":30}"))));
            home.sendBroadcast(new Intent(FunActivity.BROADCAST_ACTIVITY_INFO));
            DialogFragment dialog = null;
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && (dialog == null || !dialog.isResumed())) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("desc dialog");
            }
            assertNotNull(dialog);
            assertTrue(dialog.getDialog().isShowing());
        } finally {
            FunActivity.getInstance().setAppChannel(channel);
            ReflectionHelpers.setStaticField(FunActivity.class, "hasShowedActivity", false);
        }
    }

    private static void assertNotChosen(long id) {
        ProductActivityBean chosen = ActivityDBHelper.INSTANCE.getOneActivity();
        assertTrue(chosen == null || chosen.getActivityId() != id);
    }
}
