package tv.fun.orange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import bi.com.tcl.bi.SdkConfigTest;
import stubs.server.StubServer;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.report.crash.ReportStorage;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.widget.TvTabScroller;

/**
 * Starts the program as the README does: the real Application and the launcher screen, on the
 * data that the server stand-in serves (system property stub.data), and leaves a screenshot of
 * the started screen (system property start.screenshot; the pom makes it start.png in the build
 * folder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStartTest {

    @Test
    public void startShowsTheHomeTabsFromTheServer() throws Exception {
        StubServer.serve(new File(System.getProperty("stub.data", "src/test/resources/stubdata")));
        HomeTabDataObject page = null;
        try (InputStream in = new URL(ApiUrls.homepageUrl()).openStream()) {
            page = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"), HomeTabDataObject.class);
        } catch (FileNotFoundException noHomePage) {
        }
        if (page == null || !"200".equals(page.getRetCode()) || page.getData() == null
                || page.getData().getItems() == null || page.getData().getItems().isEmpty()) {
            // a home page that lists no tabs, or none: the app's built-in tabs
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("cache/json/home_all_tab_v3_json.json")) {
                page = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"), HomeTabDataObject.class);
            }
        }
        // the page's tabs that home shows (on by default or fixed), and the tab manager's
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

    /**
     * The Application's start: the BI SDK is up and sends the app-start report, and the crash logs an
     * earlier run left in files/crash are sent: an empty one is dropped, and one whose upload fails
     * (404) is left zipped, and that zip, holding the log, is what the next start sends.
     */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void startReportsItselfAndUploadsTheCrashLogAnEarlierRunLeft() throws Exception {
        // nothing served: the upload fails
        StubServer.serve(new File("src/test/resources/stubdata/nosuchfolder"));
        SdkConfigTest.freshSdk();
        // the app's data folder, which Robolectric makes for the Application it starts below
        File dir = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("tv.fun.orange-dataDir").toFile(),
                "files/crash");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "crash-1.log").toPath(), "exception:java.lang.IllegalStateException\r\n".getBytes("UTF-8"));
        File empty = new File(dir, "crash-2.log");
        assertTrue(empty.createNewFile());
        StubServer.clearRequests();

        assertEquals(dir, new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash"));
        assertNotNull(SdkConfigTest.awaitReport("3JSZNBTSY0"));
        assertTrue(waitFor(() -> upload() != null && !empty.exists()));
        File[] left = dir.listFiles();
        assertEquals(1, left.length);
        try (ZipFile zip = new ZipFile(left[0])) {
            assertEquals("exception:java.lang.IllegalStateException\r\n",
                    new String(zip.getInputStream(zip.getEntry("crash-1.log")).readAllBytes(), "UTF-8"));
        }
        String zipped = new String(Files.readAllBytes(left[0].toPath()), "UTF-8");

        // the next start, with the server up
        StubServer.serve(new File("src/test/resources/stubdata/core"));
        StubServer.clearRequests();
        ReportStorage.uploadCrashLogs(RuntimeEnvironment.getApplication());
        assertTrue(upload(), upload().contains(zipped));
        assertEquals(0, dir.listFiles().length);
    }

    private static String upload() {
        String upload = null;
        for (String[] r : StubServer.requests()) {
            if ("POST".equals(r[0]) && "http://service-log.vendor.example/app/index.php?type=crash".equals(r[1])) {
                upload = r[2];
            }
        }
        return upload;
    }
}
