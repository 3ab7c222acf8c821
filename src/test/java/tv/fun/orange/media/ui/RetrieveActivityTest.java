/*
 * Robolectric tests of RetrieveActivity, the channel screen, run on the browse stub folder.
 * openChannel turns a "channel" media click into the started Intent and builds the activity from
 * it. waitForList polls the inner list until it holds an expected item count. The tests press keys
 * through TestViews and check focus and tab styling, list replacement on a tab change or a new
 * Intent, history rows of watched lessons, and that scrolling down stops with no row cut under the
 * tab strip.
 */
package tv.fun.orange.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.TestWaits;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.favoritedb.PlayHistoryDao;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.waterfall.item.HistoryItem;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RetrieveActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls for up to ten seconds of real time, idling the looper 100 ms per step. It looks the
     * list up again each time because a new page can build new views. On timeout it returns the
     * last list found, which may be null or hold another count, so callers assert the count.
     */
    private static RecyclerView waitForList(Activity activity, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        RecyclerView list = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = activity.findViewById(R.id.inner_recyclerview);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count) {
                break;
            }
            Thread.sleep(20);
        }
        return list;
    }

    /** Opens the channel of the address as a click on its entry does, on the tab defaultIndex names. */
    private static RetrieveActivity openChannel(String url, String defaultIndex) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend channel = new MediaExtend();
        channel.setAction_template("channel");
        channel.setUrl(url);
        channel.setDefault_index(defaultIndex);
        MediaClickHelper.doMediaClick(caller, channel);
        // The caller's shadow holds the Intent the click started, and the activity is built from
        // it.
        return Robolectric.buildActivity(RetrieveActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void channelClickOpensRetrieveOnTheDefaultTab() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend channel = new MediaExtend();
        channel.setAction_template("channel");
        channel.setUrl("http://content.example/retrieve/tabs");
        // t2 names the tab to open on; its list holds three items.
        channel.setDefault_index("t2");
        MediaClickHelper.doMediaClick(caller, channel);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(RetrieveActivity.class.getName(), intent.getComponent().getClassName());

        RetrieveActivity activity = Robolectric.buildActivity(RetrieveActivity.class, intent).setup().get();
        RecyclerView list = waitForList(activity, 3);
        // The list's toString goes into the message to show what was on screen.
        assertNotNull("the page was not shown: " + list, list.getAdapter());
        assertEquals(3, list.getAdapter().getItemCount());
        TestViews.assertShowsItems(list);

        // with focus in the list the tab titles stand apart, the open tab's marked, the cards off the edge
        TestViews.press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertTrue(list.hasFocus());
        // A left edge above 0 means the first card is kept off the screen edge.
        assertTrue(list.getChildAt(0).getLeft() > 0);
        TextView all = tabTitle(activity, 0);
        TextView films = tabTitle(activity, 1);
        // The first title's text ends before the second title's text begins, so the titles do not
        // touch.
        assertTrue(textEnd(all) < textStart(films));
        // The open tab's title has a different color from the other tab's.
        assertNotEquals(all.getCurrentTextColor(), films.getCurrentTextColor());
    }

    private static TextView tabTitle(Activity activity, int index) {
        return ((TvTabIndicator) activity.findViewById(R.id.indicator)).getTabLayout(index).findViewById(R.id.tab_title);
    }

    /**
     * The text's left edge on screen: the view's x position plus its left padding.
     */
    private static int textStart(TextView title) {
        int[] at = new int[2];
        title.getLocationOnScreen(at);
        return at[0] + title.getPaddingLeft();
    }

    private static int textEnd(TextView title) {
        // Adds the painted width of the title text to its start.
        return textStart(title) + (int) title.getPaint().measureText(title.getText().toString());
    }

    @Test
    public void choosingAnotherTabLoadsItsList() throws Exception {
        RetrieveActivity activity = openChannel("http://content.example/retrieve/tabs", "t2");
        assertEquals(3, waitForList(activity, 3).getAdapter().getItemCount());

        // what the tab indicator hands on when focus moves to the first tab: its list replaces the page
        activity.onItemSelected(null, 1, 0);
        assertEquals(2, waitForList(activity, 2).getAdapter().getItemCount());
    }

    /** Another channel opened on the screen (new tabs, views built anew): its list replaces the page. */
    @Test
    public void anotherChannelOpenedOnTheScreenShowsItsList() throws Exception {
        RetrieveActivity activity = openChannel("http://content.example/retrieve/tabs", "t2");
        assertEquals(3, waitForList(activity, 3).getAdapter().getItemCount());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend channel = new MediaExtend();
        channel.setAction_template("channel");
        channel.setUrl("http://content.example/retrieve/stilltabs");
        MediaClickHelper.doMediaClick(caller, channel);
        // onNewIntent is called directly on the open screen with the second channel's Intent; its
        // ten stills must replace the first list.
        activity.onNewIntent(shadowOf(caller).getNextStartedActivity());
        assertEquals(10, waitForList(activity, 10).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void anEducationChannelShowsTheWatchedLessonsAndOkPlaysOne() throws Exception {
        // two lessons as the player records them
        for (String id : new String[]{"A", "B"}) {
            // A minimal episodes page for each lesson: education type with one episode, as the
            // player holds it.
            EpisodesPageInfo lesson = JSON.parseObject("{\"retCode\":\"200\",\"data\":{\"media_id\":\"edu" + id
                    + "\",\"name\":\"Lesson " + id + "\",\"mtype\":\"education\",\"still\":\"http://img.example/cup.png\","
                    + "\"order\":\"asc\",\"item\":[{\"episode_id\":\"e" + id + "\",\"index\":\"1\",\"name\":\"one\"}]}}", EpisodesPageInfo.class);
            PlayHistoryDao.getInstance().recordPlayHistory3(0, lesson, "hd", 0, 60, 600, 0);
        }
        // Recording is asynchronous, so the channel opens only once both lessons are in the
        // history.
        assertTrue(TestWaits.waitFor(() -> PlayHistoryDao.getInstance().getEducationHistory().contains("Lesson B")));

        RetrieveActivity activity = openChannel("http://content.example/retrieve/edutabs", null);
        RecyclerView list = waitForList(activity, 3);
        Map<String, View> lessons = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Only history rows are counted; the list holds other items too.
            if (list.getChildViewHolder(item) instanceof HistoryItem) {
                lessons.put(((TextView) item.findViewById(R.id.title)).getText().toString(), item);
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("Lesson A", "Lesson B")), lessons.keySet());
        for (View item : lessons.values()) {
            View still = item.findViewById(R.id.poster);
            // Each poster must reach the loader's success state, so a still that fails to load
            // fails the test.
            assertTrue(TestWaits.waitFor(20, () -> Integer.valueOf(GlideImageLoader.IMAGE_LOAD_SUCCESS)
                    .equals(still.getTag(R.id.tag_image_state))));
        }

        // DOWN from the tab to the row; OK on the lesson there plays it
        TestViews.press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        View focused = list.getFocusedChild();
        assertTrue(lessons.containsValue(focused));
        String title = ((TextView) focused.findViewById(R.id.title)).getText().toString();
        // OK is sent with direction 0, so the press moves no focus.
        TestViews.press(activity, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonPlayActivity.class.getName(), play.getComponent().getClassName());
        // The played id follows from the title: "Lesson A" is played as "eduA".
        assertEquals(title.replace("Lesson ", "edu"), play.getStringExtra("intent_id"));
    }

    /** A watched variety show whose issue is given as six figures (202304) shows that issue. */
    @Test
    public void aWatchedVarietyShowWithASixFigureIssueShowsIt() throws Exception {
        RetrieveActivity activity = openChannel("http://content.example/retrieve/tabs", "t2");
        // Type 5008 gives a HistoryItem built against the loaded list.
        HistoryItem item = (HistoryItem) WaterfallItemFactory.INSTANCE.getItem(activity, 5008, waitForList(activity, 3));
        item.updateData(JSON.parseObject("{\"name\":\"Show\",\"mtype\":\"variety\",\"action_template\":\"hmedia\","
                + "\"episode_index\":\"202304\",\"play_time_in_seconds\":60,\"play_duration\":600}", MediaExtend.class));
        // The label keeps the six figures 202304 whole in the issue text.
        assertEquals("观看至第202304期", ((TextView) item.itemView.findViewById(R.id.label)).getText().toString());
    }

    /**
     * A tab of 10 stills (three rows of four, two to a page), DOWN three times from the tab to the
     * last row: the list comes to rest, and no row shows cut under the tab strip. So too on each tab
     * of a library with a filter tab (edurconds) between two lists, where the filter button shows:
     * opened on that tab, each lists its own cards, the filter tab those of its own address.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void downToTheLastRowComesToRestWithNoRowCutUnderTheStrip() throws Exception {
        // Each entry gives the channel folder, the tab to open on (null for the default) and the
        // title expected at position 8.
        String[][] tabs = {{"stilltabs", null, "Still 9"}, {"filtertabs", "t1", "Still 9"},
                {"filtertabs", "t2", "Pick 9"}, {"filtertabs", "t3", "Clip 9"}};
        for (String[] tab : tabs) {
            RetrieveActivity activity = openChannel("http://content.example/retrieve/" + tab[0], tab[1]);
            RecyclerView list = waitForList(activity, 10);
            assertEquals(10, list.getAdapter().getItemCount());
            // One second of looper time lets the list settle before keys are sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestViews.press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
            TestViews.press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
            // Recorded after two DOWNs; the record is checked again once the last row is reached.
            int[] settles = TestViews.failOnEndlessSettling(list);

            TestViews.press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
            // Ten items in rows of four give rows 0-3, 4-7 and 8-9, so the third DOWN from the tab
            // lands on position 8.
            assertEquals(8, list.getChildAdapterPosition(list.getFocusedChild()));
            assertEquals(tab[2], ((TextView) list.getFocusedChild().findViewById(R.id.title)).getText().toString());
            TestViews.assertStaysAtRest(list, settles);
            // No card in the list may be cut under the tab indicator.
            TestViews.assertNoCardCutUnder(activity.findViewById(R.id.indicator), list);
        }
    }
}
