package tv.fun.orange.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

import stubs.server.StubServer;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.background.HomeBackgroundLoader;

/** The common background that the server names is fetched at start and becomes the home screen's background. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeCommonBackgroundTest {
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/home/commonbg"));
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // process-wide: later screens must fall back to the packaged background again
        BackgroundHelper.clearCommonBgUrl();
        Field cached = BackgroundHelper.class.getDeclaredField("cachedBgRef");
        cached.setAccessible(true);
        cached.set(BackgroundHelper.getInstance(), null);
        Field last = HomeBackgroundLoader.class.getDeclaredField("lastBgImage");
        last.setAccessible(true);
        last.set(null, null);
    }

    private static Drawable background(HomeActivity home) {
        return home.getWindow().getDecorView().getBackground();
    }

    @Test
    public void startFetchesTheCommonBackgroundAndHomeShowsIt() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        // the start's page is loaded, so no load of it is left running after the test
        HomeActivityTest.waitFor(() -> HomeActivityTest.pageList(home) != null
                && ((android.funsupport.v7.widget.RecyclerView) HomeActivityTest.pageList(home)).getChildCount() > 0);
        HomeActivityTest.waitFor(() -> background(home) instanceof BitmapDrawable
                && ((BitmapDrawable) background(home)).getBitmap().getWidth() == 12);
        assertTrue(String.valueOf(background(home)), background(home) instanceof BitmapDrawable);
        BitmapDrawable bg = (BitmapDrawable) background(home);
        assertEquals(12, bg.getBitmap().getWidth());
        assertEquals(Color.rgb(200, 30, 30), bg.getBitmap().getPixel(0, 0));
        assertEquals("http://img.example/home/common.png", BackgroundHelper.getCommonBgUrl());
    }
}
