package tv.fun.orange.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.ObjectKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.DataCacheKey;
import tv.fun.orange.common.imageloader.TvGlideModule;
import tv.fun.orange.task.LaunchAdTask;
import tv.fun.orange.task.LaunchTaskManager;

/** The boot advert: the home screen opens it (its own show call) when the launch task has the saved ad's image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class BootAdvertDialogTest {
    private static final String IMAGE = "http://img.example/boot/ad.png";
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/ads"));
        StubServer.clearRequests();
        app = RuntimeEnvironment.getApplication();
        GlobalApplication.getInstance().setApplication(app);
        // a home screen left by an earlier test must not open the dialog from the task's callback too
        LaunchTaskManager.getInstance().getAdTask().setCallback(null);
        // the delivery a former start saved, and its image in the image cache
        String deliver = new String(Files.readAllBytes(new File(
                "src/test/resources/stubdata/ads/ads.example/deliver/ftv_orange_open").toPath()), StandardCharsets.UTF_8);
        SharePreferenceUtil.getInstance(app).saveShareString("boot_advert_deliver", deliver);
        DiskLruCacheWrapper.create(TvGlideModule.getCacheDir(), 100 * 1024 * 1024L).put(
                new DataCacheKey(new ObjectKey(IMAGE), EmptySignature.obtain()), file -> {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        return Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        return false;
                    }
                });
    }

    @After
    public void tearDown() throws Exception {
        // the launch task is process-wide: later home screens must not find this image
        Field f = LaunchAdTask.class.getDeclaredField("advertBitmap");
        f.setAccessible(true);
        f.set(LaunchTaskManager.getInstance().getAdTask(), null);
    }

    private static boolean requested(String url) {
        for (String[] r : StubServer.requests()) {
            if (r[1].equals(url)) {
                return true;
            }
        }
        return false;
    }

    private static void await(String url) throws Exception {
        waitFor(0, () -> requested(url));
    }

    /** Shown with its image and seconds, it sends its view monitor, counts down, and DPAD_RIGHT skips it and sends the click monitor. */
    @Test
    public void bootAdShowsCountsDownAndSkips() throws Exception {
        // what the launch task does in the background at start
        LaunchTaskManager.getInstance().getAdTask().loadAdvertBitmap();
        assertNotNull(LaunchTaskManager.getInstance().getAdTask().getCachedBitmap());

        // HomeActivity.onCreate then opens it over itself
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BootAdvertDialog.getInstance(home).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof BootAdvertDialog);
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(tv.fun.orange.R.id.ad_img);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        TextView time = dialog.findViewById(tv.fun.orange.R.id.ad_time);
        assertEquals(app.getString(tv.fun.orange.R.string.app_boot_advert_time, 5), time.getText().toString());
        await("http://track.example/boot/view");
        assertTrue("no view monitor", requested("http://track.example/boot/view"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(tv.fun.orange.R.string.app_boot_advert_time, 4), time.getText().toString());

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertFalse(dialog.isShowing());
        await("http://track.example/boot/click");
        assertTrue("no click monitor", requested("http://track.example/boot/click"));
    }
}
