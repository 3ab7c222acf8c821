package tv.fun.funactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import stubs.server.StubServer;
import tv.fun.funactivity.bean.ProductActivityBean;
import tv.fun.funactivity.utils.ActivityDBHelper;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.common.data.AccountStore;
import tv.fun.orange.ui.home.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class FunActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/growth"));
        // the SDK is one object for the process: forget a load of an earlier test
        ReflectionHelpers.setField(FunActivity.getInstance(), "loadedActivity", false);
    }

    private static boolean requested(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return true;
        }
        return false;
    }

    /**
     * Home screen + login: the home page's check fetches the server activity, stores it, and the
     * home screen's receiver fetches its image for the dialog. (The dialog itself needs the image
     * decoded, which Robolectric's native graphics cannot do on this JVM without
     * --add-opens java.base/java.io.)
     */
    @Test
    public void afterLoginTheHomeScreenFetchesTheServerActivityAndItsImage() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup().get();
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
        // the lowest priority of the ones that may show is chosen
        ProductActivityBean bean = ProductActivityBean.parse(JSONObject.parseObject(
                "{\"id\":5,\"name\":\"Tea\",\"priority\":0,\"startTime\":0,\"endTime\":4102444800,\"displayTimes\":2}"));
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

    private static void assertNotChosen(long id) {
        ProductActivityBean chosen = ActivityDBHelper.INSTANCE.getOneActivity();
        assertTrue(chosen == null || chosen.getActivityId() != id);
    }
}
