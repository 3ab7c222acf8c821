/*
 * Tests the long video search screen against a stub server. The screen shows hot words while the
 * keyword is empty, shows search results once a letter is typed, and shows the hot words again
 * after the delete key. setUp serves the longsearch stub folder and clears the request log.
 * requests() counts logged requests whose URL part contains a string, so each test can check which
 * queries the screen sent. key() clicks a letter on the screen's letter grid.
 */
package tv.fun.orange.ui.vlongsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.funsupport.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.media.ui.SpecialActivity;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LongVideoSearchActivityTest {

    @Before
    public void setUp() {
        // Serves stub answers from this folder.
        StubServer.serve(new File("src/test/resources/stubdata/browse/longsearch"));
        // Empties the request log so the counts in each test start from zero.
        StubServer.clearRequests();
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /** Nothing in the app starts this screen: it is opened by its manifest entry (voice search). */
    private static LongVideoSearchActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongVideoSearchActivity.class);
        intent.putExtra("user_type", 0);
        return Robolectric.buildActivity(LongVideoSearchActivity.class, intent).setup().get();
    }

    /**
     * Counts the logged requests whose second element contains part; the tests use it to count
     * requests to a given path or query.
     */
    private static int requests(String part) {
        int n = 0;
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(part)) n++;
        }
        return n;
    }

    /**
     * The grid's children are taken in A to Z order. For 'F', 'F' - 'A' = 5, the sixth child.
     */
    private static void key(LongVideoSearchActivity activity, char letter) {
        ViewGroup letters = activity.findViewById(R.id.letter);
        letters.getChildAt(letter - 'A').performClick();
    }

    @Test
    public void typingSearchesShowsResultsOpensOneAndClearingGoesBackToHotWords() throws Exception {
        LongVideoSearchActivity activity = open();
        // Opening with an empty keyword sends exactly one hot search request for movies.
        assertTrue("no hot words asked", waitFor(100, () -> requests("/media/hotsearch?mtype=movie") == 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hot_search_txt_hint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycleview).getVisibility());

        // the hot words are listed, and the one chosen opens its detail page
        TVListView hot = activity.findViewById(R.id.hot_search_list);
        // The stub lists two hot words.
        assertTrue("no hot words shown", waitFor(100, () -> hot.getListChildCount() == 2));
        TextView firstName = hot.getListChildAt(0).findViewById(R.id.hot_search_name);
        assertEquals("Hot One", firstName.getText().toString());
        // DPAD_CENTER on the list opens the detail page of the first word, id 41.
        hot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonPlayActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("41", detail.getStringExtra("intent_id"));

        key(activity, 'F');
        RecyclerView results = activity.findViewById(R.id.recycleview);
        assertTrue("no results shown", waitFor(100, () -> results.getAdapter().getItemCount() == 2));
        // One letter sends one search request with q=F.
        assertEquals(1, requests("/media/search?q=F&"));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hot_search_list).getVisibility());
        String hint = ((TextView) activity.findViewById(R.id.search_txt_hint)).getText().toString();
        // The hint names both the keyword and the number of results (2).
        assertTrue(hint, hint.contains("F") && hint.contains("2"));

        // the topic found opens its topic page
        activity.onItemClick(null, 1);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), topic.getComponent().getClassName());
        assertTrue(topic.getStringExtra("intent_url"), topic.getStringExtra("intent_url").contains("/media/topic?id=77"));

        // the delete key takes the keyword back to empty: the hot words again
        StubServer.clearRequests();
        activity.findViewById(R.id.delete_icon).performClick();
        assertTrue("no hot words asked again", waitFor(100, () -> requests("/media/hotsearch") == 1));
        assertEquals("", ((TextView) activity.findViewById(R.id.search_edit)).getText().toString());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hot_search_txt_hint).getVisibility());
        // An empty keyword sends no search request.
        assertEquals(0, requests("/media/search"));
    }

    /** The hot word the D-pad is on is framed: the list's focus frame stands round it. */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void theFocusedHotWordIsFramed() throws Exception {
        // Runs at the larger size set on this test.
        LongVideoSearchActivity activity = open();
        TVListView hot = activity.findViewById(R.id.hot_search_list);
        assertTrue("no hot words shown", waitFor(100, () -> hot.getListChildCount() == 2));
        // Puts the D-pad focus on the hot word list.
        assertTrue(hot.requestFocus());
        // Advances the main looper one second so work scheduled after the focus change has run
        // before the frame is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View frame = hot.getFocusImage();
        assertTrue("no focus frame", frame.isShown() && frame.getBackground() != null);
        int[] f = new int[2];
        int[] w = new int[2];
        frame.getLocationOnScreen(f);
        hot.getListChildAt(0).getLocationOnScreen(w);
        // Strict containment: the frame's left and top are before the word's, and its right and
        // bottom are beyond the word's.
        assertTrue("the frame is not round the first word", f[0] < w[0] && f[1] < w[1]
                && f[0] + frame.getWidth() > w[0] + hot.getListChildAt(0).getWidth()
                && f[1] + frame.getHeight() > w[1] + hot.getListChildAt(0).getHeight());
    }

    @Test
    public void searchWithoutAnswerShowsNoData() throws Exception {
        LongVideoSearchActivity activity = open();
        // Waits for the opening hot search request so it is done before the stub is switched.
        waitFor(100, () -> requests("/media/hotsearch") == 1);
        // Points the stub at a folder with no files, so the search gets no answer.
        StubServer.serve(new File("src/test/resources/stubdata/browse/nosuchfolder"));
        key(activity, 'Q');
        // The no-data hint may not be in the layout until it is needed, which is why the check
        // tests for null first.
        assertTrue(waitFor(100, () -> activity.findViewById(R.id.nodata_hint) != null
                && activity.findViewById(R.id.nodata_hint).isShown()));
        assertEquals(activity.getString(R.string.nodata_hint),
                ((TextView) activity.findViewById(R.id.nodata_hint)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.recycleview).getVisibility());
    }
}
