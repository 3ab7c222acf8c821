/*
 * Robolectric tests for SpecialActivity, the topic screen: which fragment it shows for a topic,
 * the topic's list, focus moves, a topic taken off the server, and the play screens. topicClick
 * makes every test's intent the same way, by clicking an "mtopic" MediaExtend through the
 * application and taking the activity it starts. Stub data comes from StubServer folders; setUp
 * serves the default browse data and tests repoint it before they open a topic. openTopic and
 * listCount serve the play-screen tests: the first opens topic 70 from a topics subfolder and
 * waits for a fragment, the second reads the video count from whichever list view that fragment
 * uses.
 */
package tv.fun.orange.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestViews.press;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.ui.special.SpecialPlayerListView;
import tv.fun.orange.ui.vlongsearch.TVListAdapter;

@RunWith(RobolectricTestRunner.class)
public class SpecialActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void topicClickShowsTheTopicsMediaList() throws Exception {
        Intent intent = topicClick("77");
        assertEquals(SpecialActivity.class.getName(), intent.getComponent().getClassName());
        // The topic id has to end up in the intent_url extra as the id of the media/topic request.
        assertTrue(intent.getStringExtra("intent_url"), intent.getStringExtra("intent_url").contains("/media/topic?id=77"));

        SpecialActivity activity = Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
        RecyclerView list = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls like waitForCount in the other test class, but also for the list view itself,
        // which is looked up again each round because it is absent until the topic's fragment is
        // added.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = activity.findViewById(R.id.special_listview);
            if (list != null && list.getAdapter() != null) break;
            Thread.sleep(20);
        }
        assertNotNull("the topic page was not shown", list);
        assertNotNull("the topic list was not filled", list.getAdapter());
        assertEquals(2, list.getAdapter().getItemCount());
        // A topic with this data must get the plain list fragment, not a player one.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof SpecialNormalFragment);

        // the selected item's details show; UP to the favourite button leaves none selected and hides them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView title = activity.findViewById(R.id.special_item_title);
        assertTrue("the selected item's title is not shown", title.isShown());
        assertEquals("Topic Film A", title.getText().toString());
        press(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        // UP from the list must land on the favourite button.
        assertTrue(activity.findViewById(R.id.special_favorite).isFocused());
        assertFalse("the details show with no item selected", title.isShown());
    }

    /** The topic's films stand side by side: RIGHT moves focus from the first film to the second. */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void rightMovesAlongTheTopicsFilms() throws Exception {
        Intent intent = topicClick("77");
        SpecialActivity activity = Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
        // Waits until the first film holds focus before pressing, since focus there is set only
        // after the list loads.
        assertTrue("the first film is not focused", waitFor(100, () -> {
            RecyclerView list = activity.findViewById(R.id.special_listview);
            return list != null && list.getChildCount() > 0 && list.getChildAt(0).isFocused();
        }));
        RecyclerView list = activity.findViewById(R.id.special_listview);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        View focused = list.getFocusedChild();
        assertNotNull("focus left the list", focused);
        // RIGHT must keep focus in the list and move it to adapter position 1.
        assertEquals(1, list.getChildAdapterPosition(focused));
    }

    @Test
    public void aTopicTakenOffTheServerSaysSo() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/browse/soldtopic"));
        HandleDbManager db = HandleDbManager.getInstance();
        // A history entry for topic 78 is saved first, so the test can check what the screen does
        // to it when the topic is gone.
        db.saveSpecialHistory("78", "Topic 78", "mtopic", "1", "Item", "2", 30, 60, "movie", "");
        // "{}" is what getSpecialHistory gives back when nothing is stored for the id, so a
        // different value shows the save landed.
        assertTrue("history not saved", waitFor(100, () -> !"{}".equals(db.getSpecialHistory("78", "mtopic"))));
        Intent intent = topicClick("78");
        SpecialActivity activity = Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
        waitFor(100, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("很抱歉，该专题下架了，去看一下其他影片吧", ShadowToast.getTextOfLatestToast());
        // No fragment is added for a topic the server no longer has.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue("the topic stays in the history", waitFor(100, () -> "{}".equals(db.getSpecialHistory("78", "mtopic"))));
    }

    /** Another topic opened on the page while it shows none (its topic was taken off): that topic's list shows. */
    @Test
    public void anotherTopicOpenedAfterOneTakenOffShowsItsList() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/browse/soldtopic"));
        // The controller is kept so a second intent can be handed to this same activity below.
        ActivityController<SpecialActivity> controller = Robolectric.buildActivity(SpecialActivity.class, topicClick("78")).setup();
        SpecialActivity activity = controller.get();
        waitFor(100, () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());

        // Back to the default data, and the old requests cleared, so the check below sees only the
        // second topic's requests.
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        StubServer.clearRequests();
        controller.newIntent(topicClick("77"));
        assertTrue("the new topic's list is not shown", waitFor(100, () -> {
            RecyclerView list = activity.findViewById(R.id.special_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        }));
        StringBuilder asked = new StringBuilder();
        for (String[] r : StubServer.requests()) asked.append(r[1]).append('\n');
        assertTrue(asked.toString(), asked.toString().contains("/media/topic?id=77"));
    }

    /** A click on topic id (an mtopic item, as the pages click it): the screen it starts. */
    private static Intent topicClick(String id) {
        MediaExtend topic = new MediaExtend();
        topic.setAction_template("mtopic");
        topic.setTopic_id(id);
        // The click goes through the application context, so the started intent is read from the
        // application's shadow.
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), topic);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static SpecialActivity openTopic(String folder) throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/browse/topics/" + folder));
        Intent intent = topicClick("70");
        SpecialActivity activity = Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
        // The wait result is not asserted; the extra second lets the chosen fragment load and lay
        // out its list.
        waitFor(100, () -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return activity;
    }

    private static int listCount(SpecialActivity activity) {
        View list = activity.findViewById(R.id.special_play_list);
        // Which view holds the play list depends on the fragment: a RecyclerView or a
        // SpecialPlayerListView. With no adapter set yet, the count comes back as -1.
        if (list instanceof RecyclerView) {
            return ((RecyclerView) list).getAdapter() == null ? -1 : ((RecyclerView) list).getAdapter().getItemCount();
        }
        TVListAdapter adapter = ((SpecialPlayerListView) list).getAdapter();
        return adapter == null ? -1 : adapter.getCount();
    }

    /** A topic that plays picks its screen by auto_play / type and lists its videos there. */
    @Test
    public void playingTopicsShowTheirPlayerScreenWithTheirVideos() throws Exception {
        SpecialActivity auto = openTopic("auto");
        assertTrue(auto.getSupportFragmentManager().getFragments().get(0) instanceof SpecialAutoPlayFragment);
        assertEquals(2, listCount(auto));
        // its rows are parted by a line under each (the last drawn: under the last row)
        RecyclerView rows = auto.findViewById(R.id.special_play_list);
        // The list's first item decoration draws a line under each row.
        RecyclerView.ItemDecoration divider = rows.getItemDecorationAt(0);
        divider.onDraw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)), rows, null);
        // The private divider field is read by reflection; after onDraw its bounds are those of
        // the last line drawn, which must start at the last child's bottom and be one pixel high.
        Rect line = ((Drawable) ReflectionHelpers.getField(divider, "divider")).getBounds();
        assertEquals(rows.getChildAt(rows.getChildCount() - 1).getBottom(), line.top);
        assertEquals(1, line.height());

        SpecialActivity tv = openTopic("tv");
        assertTrue(tv.getSupportFragmentManager().getFragments().get(0) instanceof SpecialTvPlayerFragment);
        assertEquals(2, listCount(tv));

        SpecialActivity vertical = openTopic("vertical");
        assertTrue(vertical.getSupportFragmentManager().getFragments().get(0) instanceof SpecialPlayerFragment);
        assertEquals(2, listCount(vertical));
    }

    /** On a playing topic, "watch the full feature" opens the detail page of the video's feature. */
    @Test
    public void watchTheFeatureOpensTheDetailPageOfThePlayingVideosFeature() throws Exception {
        SpecialActivity auto = openTopic("auto");
        View feature = auto.findViewById(R.id.watch_relative_video_text);
        Intent[] opened = new Intent[1];
        // The link is clicked again on every round, and the round ends only once a
        // CommonPlayActivity intent comes out; started activities of other screens are dropped.
        waitFor(100, () -> {
            feature.performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(CommonPlayActivity.class.getName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        assertNotNull("no detail page opened", opened[0]);
        // The detail page must be opened for the feature's id from the stub data, "900", not for
        // the playing clip.
        assertEquals("900", opened[0].getStringExtra("intent_id"));
    }
}
