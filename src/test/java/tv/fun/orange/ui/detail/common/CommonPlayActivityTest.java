/*
 * Robolectric tests of the common play detail page and the Bestv detail page, driven through media
 * clicks and answered from the stub server's detail data. The helpers work together: start keeps
 * each activity's controller so close can tear it down, waitFor polls while idling the main
 * looper, showSurface makes the video surface appear so the player can prepare, and asked searches
 * the recorded requests. Several tests rely on a fixed order. They wait for the episode layout,
 * then call showSurface, and only then wait for the recommendations, which load after the player
 * is prepared.
 */
package tv.fun.orange.ui.detail.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.funsupport.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import com.milavia.player.play.funshionplayer.VideoViewPlayer;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.widget.EntryManager;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.player.uicontroller.episode.EpisodeItemDisplayType;
import tv.fun.orange.ui.bestvPage.BestvDetailPageActivity;
import tv.fun.orange.ui.bestvPage.BestvRecommendAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CommonPlayActivityTest {

    @Before
    public void serve() {
        // Clearing the recorded requests makes asked() see only the requests made during the
        // current test.
        StubServer.serve(new File("src/test/resources/stubdata/detail"));
        StubServer.clearRequests();
    }

    /**
     * Holds the controllers of every activity started through start(), in start order; close()
     * tears them all down, and one test removes index 0 to stop its page early.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : started) {
            // Each activity is driven through pause, stop and destroy, so the player releases
            // before the next test starts.
            c.pause().stop().destroy();
        }
        // Runs whatever the teardown posted to the main looper before the sandbox is reset.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() drives the activity through create, start, resume and visible. The intent may be
     * null, as it is for the bare caller activity.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /**
     * Polls for up to 10 seconds. Between checks it idles the main looper and sleeps 20 ms, so
     * background loading can post results that the next idle delivers. It does not fail on
     * timeout; callers assert afterwards. The final idle runs work posted after the last check,
     * including when the condition already held on the first check.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent clickIntent(String template, String mediaId) {
        // Using the Application as the click context puts the started intent on the application's
        // shadow, not on any activity.
        Application app = RuntimeEnvironment.getApplication();
        MediaExtend media = new MediaExtend();
        media.setAction_template(template);
        media.setMedia_id(mediaId);
        MediaClickHelper.doMediaClick(app, media);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails at once if the template opened nothing, instead of failing later with a null
        // intent.
        assertNotNull("the click opened no screen", intent);
        return intent;
    }

    @Test
    public void mplayClickShowsDetailEpisodesAndRecommendations() throws Exception {
        Intent intent = clickIntent("mplay", "m100");
        assertEquals(CommonPlayActivity.class.getName(), intent.getComponent().getClassName());
        CommonPlayActivity activity = start(CommonPlayActivity.class, intent);
        TextView title = activity.findViewById(R.id.common_detail_title);
        View episodes = activity.findViewById(R.id.common_episode_layout);
        // Both the title and the episode layout come from the detail answer, so the test waits for
        // both before reading the info line.
        waitFor(() -> "River Town".contentEquals(title.getText()) && episodes.getVisibility() == View.VISIBLE);
        assertEquals("River Town", title.getText().toString());
        // year | country | category | episode count of a finished series ("s" is the separator)
        assertEquals("2020snowheresdramas\u51683\u96c6",
                ((TextView) activity.findViewById(R.id.common_detail_country_info)).getText().toString());
        assertEquals(View.VISIBLE, episodes.getVisibility());
        // The recommendations are requested only after the player has prepared, which needs the
        // surface to appear.
        showSurface(activity);
        // once the player is prepared the page loads and shows its recommendations
        View relate = activity.findViewById(R.id.relate_list_view);
        waitFor(() -> relate.getVisibility() == View.VISIBLE);
        // The relate request must actually have been made, not just a list shown from some other
        // source.
        assertTrue("recommendations were not asked for", asked("/media/relate/v2"));
        assertEquals(View.VISIBLE, relate.getVisibility());
    }

    @Test
    public void longDetailHotClickShowsThatTitlesDetail() throws Exception {
        // a floor item of a long-video page
        Activity caller = start(Activity.class, null);
        // The caller is started through start() so that close() also tears it down.
        MediaExtend media = new MediaExtend();
        media.setAction_template("long_detail_hot");
        media.setMedia_id("m100");
        MediaClickHelper.doMediaClick(caller, media);
        CommonPlayActivity activity = start(CommonPlayActivity.class, shadowOf(caller).getNextStartedActivity());
        TextView title = activity.findViewById(R.id.common_detail_title);
        waitFor(() -> "River Town".contentEquals(title.getText()));
        // The substring check confirms that the detail request carried this click's media id.
        assertTrue("the title's detail was not asked for", asked("/media/detail/v2?id=m100"));
        assertEquals("River Town", title.getText().toString());
    }

    @Test
    public void choosingARecommendationOpensItsDetailPage() throws Exception {
        CommonPlayActivity activity = start(CommonPlayActivity.class, clickIntent("mplay", "m100"));
        View episodes = activity.findViewById(R.id.common_episode_layout);
        waitFor(() -> episodes.getVisibility() == View.VISIBLE);
        showSurface(activity);
        View relate = activity.findViewById(R.id.relate_list_view);
        // Waits until a view anywhere in the recommendation list shows "Hill Town", however deep
        // it is nested.
        waitFor(() -> findText(relate, "Hill Town") != null);
        View item = findText(relate, "Hill Town");
        assertNotNull("the recommendation is not shown", item);
        // Climbs from the matching TextView to the nearest ancestor that has a click listener. The
        // loop ends with null when the parent is no longer a View, for example at the root.
        while (item != null && !item.hasOnClickListeners()) {
            item = item.getParent() instanceof View ? (View) item.getParent() : null;
        }
        assertNotNull("the recommendation cannot be chosen", item);
        // Drains any intent already started, so the next read returns only what this click starts.
        shadowOf(activity).getNextStartedActivity();
        item.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the recommendation opened nothing", next);
        assertEquals(CommonPlayActivity.class.getName(), next.getComponent().getClassName());
        // m200 is the media id the served recommendation data gives for "Hill Town".
        assertEquals("m200", next.getStringExtra(CommonPlayActivity.INTENT_MEDIA_ID));
    }

    /**
     * Turns a view's position on screen and its size into a rectangle. For example, a view at (10,
     * 20) that is 100x50 gives Rect(10, 20, 110, 70).
     */
    static android.graphics.Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the given string.
     * contentEquals compares the characters of any CharSequence, including styled text.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theWindowGoesFullScreenAndMenuShowsTheController() throws Exception {
        CommonPlayActivity activity = start(CommonPlayActivity.class, clickIntent("mplay", "m100"));
        View relate = activity.findViewById(R.id.relate_list_view);
        View episodes = activity.findViewById(R.id.common_episode_layout);
        waitFor(() -> episodes.getVisibility() == View.VISIBLE);
        showSurface(activity);
        waitFor(() -> relate.getVisibility() == View.VISIBLE);
        PlayerFrameLayout player = activity.findViewById(R.id.common_orange_player);
        View window = activity.findViewById(R.id.play_bg_item);
        // Before the click, the player's rectangle must be exactly the rectangle of its small
        // window on the page.
        assertEquals("the player is not in its window", onScreen(window), onScreen(player));
        window.performClick();
        // Lets the posted layout change to full screen run before the size is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the window did not go full screen", player.isFullScreen());
        View screen = activity.getWindow().getDecorView();
        assertEquals("full screen does not cover the screen", onScreen(screen), onScreen(player));
        // The MENU key is sent straight to the player rather than through the window's key
        // dispatch.
        player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.getControllerView().getVisibility());
        // back: the picture is in the page's window again
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After back, the player again occupies the window's rectangle, the same check as before
        // the click.
        assertEquals(onScreen(window), onScreen(player));
    }

    @Test
    public void aPlaysReportCarriesItsMediaId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears services started by earlier tests, so only reports from this page are read below.
        shadowOf(app).clearStartedServices();
        CommonPlayActivity activity = start(CommonPlayActivity.class, clickIntent("mplay", "m100"));
        View episodes = activity.findViewById(R.id.common_episode_layout);
        waitFor(() -> episodes.getVisibility() == View.VISIBLE);
        showSurface(activity);
        PlayerFrameLayout player = activity.findViewById(R.id.common_orange_player);
        // Playback must have started before leaving the page, so the report is made during a real
        // play.
        waitFor(player::isPlaying);
        // leaving the page stops the play; the play is reported once, when the stream has
        // buffered (with the load times) or at the stop
        started.remove(0).pause().stop().destroy();
        Intent sent = null;
        // Drains every started service and keeps the last one whose "func" extra is orange_play or
        // orange_universal. String.valueOf turns a missing extra into "null", which does not
        // match, so no exception is thrown.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (String.valueOf(i.getStringExtra("func")).matches("orange_(play|universal)")) {
                sent = i;
            }
        }
        assertNotNull("the play was not reported", sent);
        // The report's ContentValues must carry m100 as its content_id.
        assertEquals("m100", ((android.content.ContentValues) sent.getParcelableExtra("values")).getAsString("content_id"));
    }

    @Test
    public void choosingAnEpisodeInTheListPlaysIt() throws Exception {
        CommonPlayActivity activity = start(CommonPlayActivity.class, clickIntent("mplay", "m100"));
        View episodes = activity.findViewById(R.id.common_episode_layout);
        // Waits until the third row has a view holder, because the click below needs position 2 to
        // be laid out.
        waitFor(() -> {
            RecyclerView l = episodes.findViewById(R.id.episode_data_recyclerview);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() > 0
                    && l.findViewHolderForAdapterPosition(2) != null;
        });
        RecyclerView list = episodes.findViewById(R.id.episode_data_recyclerview);
        // three episodes, padded with hidden slots to one whole screen
        assertEquals(EpisodeItemDisplayType.COMMON.getEpisodeOneScreenNum(), list.getAdapter().getItemCount());
        // Position 2 is the third episode, whose id in the served data is e3.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        PlayerFrameLayout player = activity.findViewById(R.id.common_orange_player);
        // Both conditions must hold together: choosing an episode switches the player to full
        // screen and to that episode.
        waitFor(() -> player.isFullScreen() && "e3".equals(player.getCurrentEpisodeId()));
        assertTrue("the player did not go full screen", player.isFullScreen());
        assertEquals("the chosen episode was not played", "e3", player.getCurrentEpisodeId());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void theEpisodeListShowsUnderTheWindowAndDownFromTheButtonsFocusesAnEpisode() throws Exception {
        CommonPlayActivity activity = start(CommonPlayActivity.class, clickIntent("mplay", "m100"));
        View episodes = activity.findViewById(R.id.common_episode_layout);
        waitFor(() -> {
            RecyclerView l = episodes.findViewById(R.id.episode_data_recyclerview);
            return l != null && l.getChildCount() > 0;
        });
        RecyclerView list = episodes.findViewById(R.id.episode_data_recyclerview);
        TestViews.assertShowsItems(list);
        android.graphics.Rect at = onScreen(list);
        // The list's top must not be above the bottom of the player window, and its bottom must
        // not go past the screen height.
        assertTrue("the list is not under the player window", at.top >= onScreen(activity.findViewById(R.id.play_bg_item)).bottom);
        assertTrue("the list is below the screen", at.bottom <= activity.getWindow().getDecorView().getHeight());
        // The TextView showing "3" must have a real laid-out height, not zero.
        assertTrue("episode 3 is not shown", findText(list, "3").getHeight() > 0);
        // Focus starts on the full-screen button, so DOWN has a known starting point.
        activity.findViewById(R.id.common_detail_full_screen_button).requestFocus();
        TestViews.press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        View focused = activity.getWindow().getDecorView().findFocus();
        // The focused view's parent must be the list itself, meaning an episode row has focus and
        // not some other view.
        assertTrue("DOWN from the buttons did not focus an episode", focused != null && focused.getParent() == list);
    }

    @Test
    public void anEpisodeIdInTheIntentIsPlayedInsteadOfTheFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opens the common play page for m100 with episode e2 already chosen; the started intent
        // lands on the application's shadow.
        EntryManager.getInstance().openCommonPlay("m100", "e2", app, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        CommonPlayActivity activity = start(CommonPlayActivity.class, intent);
        // (the play addresses may come from the cache of an earlier page: the player's episode
        // tells which one it plays)
        waitFor(() -> {
            PlayerFrameLayout p = activity.findViewById(R.id.common_orange_player);
            return p != null && "e2".equals(p.getCurrentEpisodeId());
        });
        PlayerFrameLayout player = activity.findViewById(R.id.common_orange_player);
        assertEquals("episode e2 was not played", "e2", player.getCurrentEpisodeId());
        // The first episode's address must never have been requested, so e2 was played directly
        // rather than after e1.
        assertTrue("the first episode was played", !asked("/media/play/v2?id=e1"));
    }

    @Test
    public void aStreamAddressThatCannotBeFetchedStopsThePlayerAndTheWindowTriesAgain() throws Exception {
        // a title of its own (m400, episodes n1-n3) whose play addresses the server does not know
        StubServer.serve(new File("src/test/resources/stubdata/detail/noplay"));
        // Only the noplay stub data knows m400, so its play-address requests find no answer.
        CommonPlayActivity activity = start(CommonPlayActivity.class, clickIntent("mplay", "m400"));
        View episodes = activity.findViewById(R.id.common_episode_layout);
        waitFor(() -> episodes.getVisibility() == View.VISIBLE);
        PlayerFrameLayout player = activity.findViewById(R.id.common_orange_player);
        // The failed address fetch must put the player into the PLAYER_ERROR stop scene.
        waitFor(() -> player.getStopScene() == AbsPlayerFrameLayout.StopScene.PLAYER_ERROR);
        assertEquals(AbsPlayerFrameLayout.StopScene.PLAYER_ERROR, player.getStopScene());
        // The failing request was for the first episode, n1.
        assertTrue(asked("/media/play/v2?id=n1"));
        // the server knows the address again: a press on the window plays the title full screen
        StubServer.serve(new File("src/test/resources/stubdata/detail"));
        // Clearing the requests here means the asked() check below can only pass on a new request
        // made by the retry.
        StubServer.clearRequests();
        // A click on the window is the retry: it requests the address again and goes full screen.
        activity.findViewById(R.id.play_bg_item).performClick();
        // The surface appears again so the player can prepare the newly fetched stream.
        showSurface(activity);
        waitFor(() -> player.isPlaying());
        assertTrue("the window did not ask again", asked("/media/play/v2?id=n1"));
        assertTrue(player.isFullScreen());
        assertTrue("the title does not play after the retry", player.isPlaying());
    }

    @Test
    public void aStreamAddressAnswerThatCannotBeReadStopsThePlayerWithAnError() throws Exception {
        // a title of its own (m410, episodes k1-k3) whose play address answer is no JSON
        StubServer.serve(new File("src/test/resources/stubdata/detail/badplay"));
        // Only the badplay stub data knows m410; its play-address answer cannot be parsed.
        CommonPlayActivity activity = start(CommonPlayActivity.class, clickIntent("mplay", "m410"));
        View episodes = activity.findViewById(R.id.common_episode_layout);
        waitFor(() -> episodes.getVisibility() == View.VISIBLE);
        PlayerFrameLayout player = activity.findViewById(R.id.common_orange_player);
        waitFor(() -> player.getStopScene() == AbsPlayerFrameLayout.StopScene.PLAYER_ERROR);
        assertTrue(asked("/media/play/v2?id=k1"));
        // A stream address answer that cannot be read ends in the same PLAYER_ERROR scene as one
        // that cannot be fetched.
        assertEquals(AbsPlayerFrameLayout.StopScene.PLAYER_ERROR, player.getStopScene());
    }

    @Test
    public void aStreamTheDecoderCannotOpenStopsThePlayerWithAnError() throws Exception {
        // the decoder (player thread) fails to open the served stream: the window shows the error
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://media.example/e1-dvd.mp4"),
                new java.io.IOException("unreachable"));
        // The exception is registered before the activity starts, so preparing e1's dvd stream
        // fails as soon as it is attempted.
        CommonPlayActivity activity = start(CommonPlayActivity.class, clickIntent("mplay", "m100"));
        View episodes = activity.findViewById(R.id.common_episode_layout);
        waitFor(() -> episodes.getVisibility() == View.VISIBLE);
        showSurface(activity);
        PlayerFrameLayout player = activity.findViewById(R.id.common_orange_player);
        waitFor(() -> player.getStopScene() == AbsPlayerFrameLayout.StopScene.PLAYER_ERROR);
        assertEquals(AbsPlayerFrameLayout.StopScene.PLAYER_ERROR, player.getStopScene());
    }

    /**
     * The device's surface appears and the (stand-in) decoder prepares the stream; only the
     * stream of the served default clarity ("dvd") is known to the decoder.
     */
    static void showSurface(Activity activity) {
        // Gives the dvd stream of e1 a duration of 60000 ms and a preparation delay of 0 in the
        // shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/e1-dvd.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The video view is found by searching the whole window, since it sits somewhere inside
        // the player layout.
        VideoViewPlayer video = findVideo(activity.getWindow().getDecorView());
        assertNotNull("no video view in the player", video);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks does not
        // disturb the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
    }

    /**
     * A depth-first search that returns the first VideoViewPlayer found under the view, or null if
     * there is none.
     */
    static VideoViewPlayer findVideo(View v) {
        if (v instanceof VideoViewPlayer) return (VideoViewPlayer) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoViewPlayer found = findVideo(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Each recorded request is a string array, and element 1 is searched for the path as a
     * substring. This means "/media/play/v2?id=n1" would also match a request for id=n10.
     */
    static boolean asked(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return true;
        }
        return false;
    }

    @Test
    public void bestvClickOpensDetailWithTheBestvDescriptionEpisodeAndRecommendViews() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend media = new MediaExtend();
        media.setAction_template("mplay_bestv");
        media.setMedia_id("m100");
        MediaClickHelper.doMediaClick(caller, media);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The mplay_bestv template opens the Bestv detail page, not CommonPlayActivity.
        assertEquals(BestvDetailPageActivity.class.getName(), intent.getComponent().getClassName());
        BestvDetailPageActivity activity = start(BestvDetailPageActivity.class, intent);
        TextView title = activity.findViewById(R.id.common_detail_title);
        View update = activity.findViewById(R.id.common_detail_update_info);
        // The title and the update line both arrive with the detail answer; the description is
        // clicked only after both are shown.
        waitFor(() -> "River Town".contentEquals(title.getText()) && update.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.common_detail_description_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The description dialog is looked up by its fragment tag after the looper has run the
        // fragment transaction.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("bestvDesDialog");
        assertNotNull("the Bestv description dialog is not shown", dialog);
        View view = dialog.getView();
        assertEquals("River Town", ((TextView) view.findViewById(R.id.tv_bestv_dialog_title)).getText().toString());
        assertEquals("A small made-up series about a river town.",
                ((TextView) view.findViewById(R.id.tv_bestv_dialog_description)).getText().toString());

        // the update line opens the Bestv episode dialog; a pick plays that episode full screen
        PlayerFrameLayout player = activity.findViewById(R.id.common_orange_player);
        // Waits until the player holds e1, so the later switch to e3 is a real change.
        waitFor(() -> "e1".equals(player.getCurrentEpisodeId()));
        update.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment episodes = activity.getSupportFragmentManager().findFragmentByTag("bestvEpisodeDialog");
        assertNotNull("the Bestv episode dialog is not shown", episodes);
        // The episode dialog's total line and its grid both count the three served episodes.
        assertEquals("3 episodes", ((TextView) episodes.getView().findViewById(R.id.tv_episode_total_num)).getText().toString());
        RecyclerView grid = episodes.getView().findViewById(R.id.recycler_episode);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The click goes to the episode-number view inside the third item, not to the item's root
        // view.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_episode_num).performClick();
        waitFor(() -> player.isFullScreen() && "e3".equals(player.getCurrentEpisodeId()));
        assertEquals("the chosen episode was not played", "e3", player.getCurrentEpisodeId());
        assertTrue(player.isFullScreen());

        // once the player is prepared, the recommendations show in the Bestv list; a pick opens its Bestv page
        showSurface(activity);
        RecyclerView relate = activity.findViewById(R.id.relate_list_view);
        // The list counts only once its adapter has become the Bestv recommendation adapter and
        // two rows are laid out.
        waitFor(() -> relate.getAdapter() instanceof BestvRecommendAdapter && relate.getChildCount() == 2);
        // Position 1 is the second recommendation, "Lake Town", whose media id in the served data
        // is m201.
        View item = relate.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Lake Town", ((TextView) item.findViewById(R.id.tv_bestv_recommend_title)).getText().toString());
        item.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BestvDetailPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m201", next.getStringExtra(CommonPlayActivity.INTENT_MEDIA_ID));
    }
}
