/*
 * Drives AnchorPlayerActivity under Robolectric on a 1920×1080 landscape screen, fed by a stub
 * server with canned anchor responses. Each test opens the screen the way the app does: an anchor
 * MediaExtend goes to MediaClickHelper, and the activity is built from the intent that started.
 * The tests then check the requests made, the views shown, playback, full-screen toggling and the
 * follow list kept by HandleDbManager. Follow state for anchor 7 lives in the process's database,
 * so the first test clears it before following and every test clears it again afterwards.
 */
package tv.fun.orange.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.ui.home.HomeActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AnchorPlayerActivityTest {

    @Before
    public void setUp() {
        // Serving the anchor folder and clearing the log before each test means requested(...)
        // only sees calls made by the current test; the sold-out test swaps in a subfolder after
        // this.
        StubServer.serve(new File("src/test/resources/stubdata/browse/anchor"));
        StubServer.clearRequests();
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /** The follow a test made stays in the process's database: a later home screen's Mine page would show it. */
    @After
    public void unfollow() throws Exception {
        // Checking isFavorite after the delete, instead of trusting the call to have finished on
        // return, keeps the next test from starting while the row still reads as followed.
        HandleDbManager.getInstance().deleteFavorite("7", "anchor");
        waitFor(0, () -> !HandleDbManager.getInstance().isFavorite("7", "anchor"));
    }

    private static AnchorPlayerActivity clickAnchor(int id) {
        return startByClick(id).get();
    }

    /**
     * Goes through the app's own click routing. The intent MediaClickHelper started is taken from
     * the shadow application and must name AnchorPlayerActivity, and setup() then runs the
     * activity through create, start and resume with it. Returning the controller lets a caller
     * end the activity itself.
     */
    private static ActivityController<AnchorPlayerActivity> startByClick(int id) {
        MediaExtend anchor = new MediaExtend();
        anchor.setAction_template("anchor");
        anchor.setAnchor_id(id);
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), anchor);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnchorPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AnchorPlayerActivity.class, intent).setup();
    }

    /**
     * True when the second field of any request the stub server logged contains the fragment
     * anywhere in it.
     */
    private static boolean requested(String part) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(part)) return true;
        }
        return false;
    }

    @Test
    public void anchorClickShowsItsNewVideosPlaysTheFirstAndFollows() throws Exception {
        // Clearing a leftover follow first means the follow check below can only pass because the
        // button stored it.
        HandleDbManager.getInstance().deleteFavorite("7", "anchor");
        assertTrue(waitFor(100, () -> !HandleDbManager.getInstance().isFavorite("7", "anchor")));
        AnchorPlayerActivity activity = clickAnchor(7);
        TextView name = activity.findViewById(R.id.anchor_name);
        assertTrue("no anchor shown", waitFor(100, () -> "Anchor One".contentEquals(name.getText())));
        // order=3 is the request for the new-videos list the page opens with; order=1 further down
        // is the one the focus on all videos must send.
        assertTrue(requested("/orange/anchorvideo?id=7&order=3"));
        RecyclerView list = activity.findViewById(R.id.base_recycler);
        assertTrue(waitFor(100, () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2));

        // with no background from the server, a video's resting "More" reads on the page's own
        TextView more = list.findViewById(R.id.more_txt);
        // Samples the page background at its top-left pixel; the cast expects the decor view's
        // background to be a bitmap when the server sends none.
        int page = ((BitmapDrawable) activity.getWindow().getDecorView().getBackground()).getBitmap().getPixel(0, 0);
        // The resting colour comes from the current state of the background of the More text's
        // parent, and it may be translucent, which is why it is composited over the page pixel
        // below.
        int rest = ((GradientDrawable) ((View) more.getParent()).getBackground().getCurrent()).getColor().getDefaultColor();
        // This is the WCAG contrast ratio with the text's luminance in the numerator, so it
        // assumes the words are the lighter colour, and 4.5 is the WCAG AA level for normal text.
        // For example, white words (luminance 1.0) on black (0.0) give 1.05 / 0.05 = 21.
        double contrast = (Color.luminance(more.getCurrentTextColor()) + 0.05)
                / (Color.luminance(ColorUtils.compositeColors(rest, page)) + 0.05);
        assertTrue("the resting buttons' words read at " + contrast + ":1", contrast >= 4.5);

        // the first new video plays in the window
        View player = activity.findViewById(R.id.player_layout);
        assertTrue("the first video does not play", waitFor(100, () -> player.getVisibility() == View.VISIBLE));

        // following the anchor stores it with the follow list's template
        activity.findViewById(R.id.focus_anchor_btn).performClick();
        assertTrue(waitFor(100, () -> HandleDbManager.getInstance().isFavorite("7", "anchor")));

        // focus on "all videos" turns the list into the grid of the most watched
        RecyclerView.Adapter<?> newVideos = list.getAdapter();
        activity.findViewById(R.id.anchor_all_video_btn).requestFocus();
        assertTrue("all videos not asked for", waitFor(100, () -> requested("/orange/anchorvideo?id=7&order=1")));
        assertTrue(waitFor(100, () -> list.getAdapter() != newVideos && list.getAdapter().getItemCount() >= 2));
    }

    /** ENTER on the playing window fills the screen; BACK gives the window back at its size and place. */
    @Test
    public void backFromFullScreenShowsTheWindowAtItsSizeAndPlace() throws Exception {
        // Leaving touch mode makes views take key focus as on a TV, which the D-pad presses below
        // rely on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Registers a 60000 ms clip with no preparation delay at this address, so that
        // ShadowMediaPlayer can prepare it and isPlaying can become true.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/clip-a.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<AnchorPlayerActivity> started = startByClick(7);
        try {
            AnchorPlayerActivity activity = started.get();
            PlayerFrameLayout player = activity.findViewById(R.id.player_layout);
            assertTrue(waitFor(100, () -> player.getVisibility() == View.VISIBLE));
            TestViews.showSurfaces(player);
            assertTrue("the first video does not play", waitFor(100, player::isPlaying));
            Rect window = new Rect();
            player.getGlobalVisibleRect(window);
            // The configuration is 1920×1080 dp at mdpi, so pixels equal dp, and the window is
            // half the screen each way: 960 by 540.
            assertEquals(960, window.width());
            assertEquals(540, window.height());

            TestViews.press(activity, KeyEvent.KEYCODE_DPAD_CENTER, View.FOCUS_DOWN);
            assertTrue("ENTER does not go full screen", player.isFullScreen());
            Rect full = new Rect();
            player.getGlobalVisibleRect(full);
            assertEquals(new Rect(0, 0, 1920, 1080), full);

            TestViews.press(activity, KeyEvent.KEYCODE_BACK, View.FOCUS_DOWN);
            assertFalse(player.isFullScreen());
            Rect back = new Rect();
            player.getGlobalVisibleRect(back);
            // The rect measured before going full screen is the reference, so both the size and
            // the position must come back unchanged.
            assertEquals(window, back);
        } finally {
            // Ending the controller in finally ends the activity even when an assertion above
            // fails.
            HomeActivityTest.end(started);
        }
    }

    @Test
    public void anAnchorTheServerNoLongerHasIsDroppedFromTheFollowList() throws Exception {
        // The soldout folder answers for anchor 8. Anchor 8 is followed in the database first, so
        // opening its page must remove that follow.
        StubServer.serve(new File("src/test/resources/stubdata/browse/anchor/soldout"));
        HandleDbManager.getInstance().addFavorite("8", "anchor", "Gone", "", "3");
        assertTrue(waitFor(100, () -> HandleDbManager.getInstance().isFavorite("8", "anchor")));

        clickAnchor(8);
        assertTrue("a sold-out anchor stays followed",
                waitFor(100, () -> !HandleDbManager.getInstance().isFavorite("8", "anchor")));
    }
}
