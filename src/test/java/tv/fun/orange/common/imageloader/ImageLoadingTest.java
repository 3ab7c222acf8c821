/*
 * Loads pictures from the StubServer's core folder into ImageViews through GlideImageLoader and
 * ImageLoaderWrapper, and reads the outcome from the view's R.id.tag_image_state tag, which the
 * loaders set to their start, success or fail constants. Each test builds a plain Activity holding
 * an 80x60 ImageView, starts a load, then polls the tag while advancing the main looper. Other
 * cases cover URL size parameters, backup-host routing once tryCount reaches five, and the paused
 * loader. Tests that change the loaders' global state undo it in a finally block, so later tests
 * are not left paused or routed to the backup host.
 */
package tv.fun.orange.common.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.com.funnet.aws.BackUpHostUrl;
import tv.fun.com.funnet.aws.HostConfig;
import tv.fun.orange.common.R;

/** Pictures from the server stand-in loaded into views by Glide and by the UIL wrapper. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    /**
     * Prefix the tests append file names to; with the core folder served, still.png is expected to
     * load and missing.png to fail.
     */
    private static final String BASE = "http://core.example/orange/";
    private Activity activity;

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/core"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each call replaces the activity's content, so a view from an earlier call is detached; the
     * idle lays out the new tree so the view has its 80x60 size before a load starts.
     */
    private ImageView addImageView() {
        ImageView view = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(80, 60));
        activity.setContentView(root, new ViewGroup.LayoutParams(400, 300));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Polls with 20 ms of looper time per round, for up to 10 s, then returns the tag as it
     * stands, so a timeout surfaces as an assertEquals mismatch showing the actual state.
     */
    private static Object awaitState(ImageView view, int state) throws Exception {
        waitFor(20, () -> Integer.valueOf(state).equals(view.getTag(R.id.tag_image_state)));
        return view.getTag(R.id.tag_image_state);
    }

    @Test
    public void glideLoadsThePictureIntoTheView() throws Exception {
        ImageView view = addImageView();
        GlideImageLoader.loadPlainImage(activity, view, BASE + "still.png");
        assertEquals(GlideImageLoader.IMAGE_LOAD_SUCCESS, awaitState(view, GlideImageLoader.IMAGE_LOAD_SUCCESS));
        assertNotNull(view.getDrawable());
        assertEquals(ImageView.ScaleType.FIT_XY, view.getScaleType());
    }

    @Test
    public void wrapperLoadsThePictureAndMarksFailures() throws Exception {
        ImageView view = addImageView();
        ImageLoaderWrapper.displayImage(BASE + "still.png", view, 0);
        assertEquals(ImageLoaderWrapper.IMAGE_LOAD_SUCCESS, awaitState(view, ImageLoaderWrapper.IMAGE_LOAD_SUCCESS));
        assertNotNull(view.getDrawable());
        // A successful wrapper load leaves no tagged URL, while a failed one keeps its URL on the
        // view, as the second half checks.
        assertNull(ImageLoaderWrapper.getTaggedUrl(view));

        ImageView missing = addImageView();
        ImageLoaderWrapper.displayImage(BASE + "missing.png", missing, 0);
        assertEquals(ImageLoaderWrapper.IMAGE_LOAD_FAIL, awaitState(missing, ImageLoaderWrapper.IMAGE_LOAD_FAIL));
        assertEquals(BASE + "missing.png", ImageLoaderWrapper.getTaggedUrl(missing));
    }

    @Test
    public void sizeParamsReplaceOldOnesAndNeedAPositiveSize() {
        // Any w and h are removed wherever they stand and the new ones appended after the rest of
        // the query, so ?w=1&x=2&h=5 with 10 and 20 becomes ?x=2&w=10&h=20; with no query a ? is
        // added, and a zero width leaves the URL unchanged.
        assertEquals("http://h/p?x=2&w=10&h=20", ImageLoaderWrapper.appendSizeParams("http://h/p?w=1&x=2&h=5", 10, 20));
        assertEquals("http://h/p?w=10&h=20", ImageLoaderWrapper.appendSizeParams("http://h/p", 10, 20));
        assertEquals("http://h/p?w=1", ImageLoaderWrapper.appendSizeParams("http://h/p?w=1", 0, 20));
    }

    /** Once five pictures came from a backup host the direct fetch is skipped: a backup host serves the next. */
    @Test
    public void afterFiveBackupLoadsABackupHostServesThePicture() throws Exception {
        // Setting tryCount directly counts as five earlier backup loads; the finally block zeroes
        // it and clears the image backup config so later loads go direct again.
        BackUpHostUrl.tryCount.set(5);
        try {
            ImageView view = addImageView();
            // the image host's backup is asked for the same path, which the stand-in serves from the folder
            GlideImageLoader.loadPlainImage(activity, view, "http://images.tvportal.example/core.example/orange/still.png");
            assertEquals(GlideImageLoader.IMAGE_LOAD_SUCCESS, awaitState(view, GlideImageLoader.IMAGE_LOAD_SUCCESS));
        } finally {
            BackUpHostUrl.tryCount.set(0);
            HostConfig.getInstance().setConfig(null, BackUpHostUrl.IMAGE_BACK_UP);
        }
    }

    @Test
    public void requestsWhilePausedWaitAndOnlyTheLatestForAViewLoads() throws Exception {
        ImageView view = addImageView();
        StubServer.clearRequests();
        // Deferred as while a list scrolls, and held as while a D-pad key repeats (RecyclerViewExt).
        GlideImageLoader.pauseLoading();
        GlideImageLoader.setPaused(true);
        try {
            GlideImageLoader.loadPlainImage(activity, view, BASE + "never.png");
            GlideImageLoader.loadPlainImage(activity, view, BASE + "still.png");
            // Five rounds give 500 ms of looper time and about 300 ms of real time in which a
            // paused load could slip through; the tag must still read IMAGE_LOAD_START after them.
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(60);
            }
            assertEquals(GlideImageLoader.IMAGE_LOAD_START, view.getTag(R.id.tag_image_state));
        } finally {
            // resetLoader lifts both the pause and the hold; only the view's later request,
            // still.png, should load, and the request log shows that never.png was not fetched.
            GlideImageLoader.resetLoader();
        }
        assertEquals(GlideImageLoader.IMAGE_LOAD_SUCCESS, awaitState(view, GlideImageLoader.IMAGE_LOAD_SUCCESS));
        for (String[] request : StubServer.requests()) {
            assertTrue(request[1], !request[1].contains("never.png"));
        }
    }

    @Test
    public void aResourcePictureAskedForWhileLoadingWaitsIsShownWhenItResumes() throws Exception {
        ImageView view = addImageView();
        GlideImageLoader.pauseLoading();
        try {
            // Asked for while paused; the waitFor after resetLoader shows that the resource load
            // is kept and shown on resume rather than dropped.
            GlideImageLoader.loadResource(view, R.drawable.placeholder, GlideImageLoader.IMAGE_CORNERS_TYPE_NORMAL);
        } finally {
            GlideImageLoader.resetLoader();
        }
        assertTrue(waitFor(20, () -> view.getDrawable() != null));
    }
}
