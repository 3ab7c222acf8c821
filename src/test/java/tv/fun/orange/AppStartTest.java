package tv.fun.orange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.fun.orange.TestWaits.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubs.server.StubServer;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.widget.TvTabScroller;

/**
 * Starts the program as the README does: the real Application and the launcher screen, on the
 * data that the server stand-in serves (system property stub.data), and leaves a screenshot of
 * the started screen (system property start.screenshot, default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStartTest {

    @Test
    public void startShowsTheHomeTabsFromTheServer() throws Exception {
        StubServer.serve(new File(System.getProperty("stub.data", "src/test/resources/stubdata")));
        HomeTabDataObject page;
        try (InputStream in = new URL(ApiUrls.homepageUrl()).openStream()) {
            page = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"), HomeTabDataObject.class);
        }
        // the served page's tabs that home shows (on by default or fixed), and the tab manager's
        int expected = 1 + (int) page.getData().getItems().stream()
                .filter(tab -> tab.getIs_default() == 1 || tab.getIs_off() == 1).count();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TvTabScroller tabs = activity.findViewById(R.id.home_tab_scroller);
        waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == expected && tabs.getChildCount() > 0);

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File(System.getProperty("start.screenshot", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue("the tab bar is not filled", tabs.getAdapter() != null);
        assertEquals(expected, tabs.getAdapter().getItemCount());
    }
}
