/*
 * Exercises the search screen opened by a movie_search media click. It covers hot words at start,
 * suggestions and results while typing, the fallback to hot words when there are no suggestions,
 * the VIP card, the "more" button and the offline screen. Every test starts from stubdata/browse,
 * and some switch to a subdirectory (vipsearch, moresearch, moresearch12, nosuggest) to change the
 * answers. Typing is simulated by setting the edit text to letters that are each followed by a
 * space. Lists are read through an adapter's private items field or through the laid-out result
 * rows, after waiting with TestWaits.waitFor.
 */
package tv.fun.orange.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.bean.MediaExtend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class NewSearchActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Each call builds its own caller, so getNextStartedActivity returns only this click's intent.
     */
    private NewSearchActivity openFromClick() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend entry = new MediaExtend();
        entry.setAction_template("movie_search");
        MediaClickHelper.doMediaClick(caller, entry);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(NewSearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewSearchActivity.class, intent).setup().get();
    }

    /**
     * Reads the adapter's private items field and casts each entry to MediaExtend. A null list
     * gives an empty result instead of failing, so waits can poll before data arrives. A renamed
     * field makes getDeclaredField throw.
     */
    private static List<String> names(Object adapter) throws Exception {
        Field f = adapter.getClass().getDeclaredField("items");
        f.setAccessible(true);
        List<String> out = new ArrayList<>();
        List<?> items = (List<?>) f.get(adapter);
        if (items != null) {
            for (Object o : items) out.add(((MediaExtend) o).getName());
        }
        return out;
    }

    /**
     * Waits until expected appears, then returns all names again, so the caller also gets the
     * heading entry at index 0.
     */
    private static List<String> waitForNames(Object adapter, String expected) throws Exception {
        waitFor(250, () -> names(adapter).contains(expected));
        return names(adapter);
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void openShowsHotWordsAndTypingSearchesAndClearingReturnsToHotWords() throws Exception {
        NewSearchActivity activity = openFromClick();
        RecyclerView guess = activity.findViewById(R.id.guess_you_like_list);
        RecyclerView results = activity.findViewById(R.id.search_result);

        List<String> hot = waitForNames(guess.getAdapter(), "Hot Two");
        // Index 0 holds a heading entry, not a hot word; the hot words follow it.
        assertEquals("大家都在搜", hot.get(0));
        assertTrue(hot.toString(), hot.contains("Hot One") && hot.contains("Hot Two"));
        // Results exist before any typing, because opening the screen already searches.
        assertTrue("no results for the first hot word", results.getAdapter().getItemCount() > 0);
        TestViews.assertShowsItems(results);
        // a long-video card shows its poster at its size, and its name, episodes and cast one under another
        View card = null;
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView n = results.getChildAt(i).findViewById(R.id.long_video_name);
            if (n != null && "Series B".contentEquals(n.getText())) card = results.getChildAt(i);
        }
        TextView name = card.findViewById(R.id.long_video_name);
        TextView episodes = card.findViewById(R.id.long_video_episode);
        TextView cast = card.findViewById(R.id.long_video_info);
        assertEquals("Series B|24 episodes|Starring: Ann Lee / Bo Chen",
                name.getText() + "|" + episodes.getText() + "|" + cast.getText());
        // Tops, bottoms and heights are read from the layout that setup() and the waits produced.
        assertTrue(name.getHeight() > 0 && name.getBottom() <= episodes.getTop() && episodes.getBottom() <= cast.getTop());
        View poster = card.findViewById(R.id.long_video_img);
        // At mdpi one dp is one pixel, so these sizes are the layout's dp values.
        assertEquals("220x300", poster.getWidth() + "x" + poster.getHeight());
        // a clip card shows its poster at its size, with its title under it
        View clip = null;
        for (int i = 0; i < results.getChildCount(); i++) {
            if (results.getChildAt(i).findViewById(R.id.poster) != null) clip = results.getChildAt(i);
        }
        View clipPoster = clip.findViewById(R.id.poster);
        assertEquals("320x180", clipPoster.getWidth() + "x" + clipPoster.getHeight());
        assertTrue(clip.findViewById(R.id.title).getTop() >= clipPoster.getBottom());

        // typing through the letter keys: each key appends "X "
        EditText edit = activity.findViewById(R.id.search_edit);
        // Ten letters, each followed by a space, must reach the server as the keyword FILMSTREAM.
        edit.setText("F I L M S T R E A M ");
        List<String> typed = waitForNames(guess.getAdapter(), "Suggest A");
        // With suggestions the heading changes, and the typed keyword comes right after it, ahead
        // of suggestions such as Suggest A.
        assertEquals("猜你想搜", typed.get(0));
        assertEquals("FILMSTREAM", typed.get(1));
        StringBuilder urls = new StringBuilder();
        // Every logged request is joined into the assertion message, so a failure shows what was
        // sent.
        for (String[] r : StubServer.requests()) urls.append(r[1]).append('\n');
        assertTrue(urls.toString(), urls.toString().contains("q=FILMSTREAM"));
        // the results are titled with the keyword
        waitFor(250, () -> results.getChildCount() > 0
                && ((TextView) results.getChildAt(0)).getText().toString().contains("FILMSTREAM"));
        // The results heading holds the keyword, so this row is the keyword result rather than the
        // earlier hot-word result.
        TestViews.assertShowsItems(results);
        assertTrue(((TextView) results.getChildAt(0)).getText().toString().contains("FILMSTREAM"));

        // an empty query goes back to the hot words
        activity.findViewById(R.id.empty_search).performClick();
        List<String> cleared = waitForNames(guess.getAdapter(), "Hot Two");
        // The clear key empties the edit box and brings back the hot-words heading.
        assertEquals("", edit.getText().toString());
        assertEquals("大家都在搜", cleared.get(0));
    }

    /**
     * Returns the first attached result row with a shown view of the given id and, when name is
     * non-null, a text equal to name, or null if there is none. The TextView cast runs only when
     * name is given, so non-text ids such as vip_card must be passed with null. Only attached
     * children are searched, which is why callers scroll first.
     */
    private static View card(RecyclerView results, int id, String name) {
        for (int i = 0; i < results.getChildCount(); i++) {
            View v = results.getChildAt(i).findViewById(id);
            if (v != null && v.isShown() && (name == null || name.contentEquals(((TextView) v).getText()))) {
                return results.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void theVipCardInACardThatShowedATitleShowsNoneOfTheTitle() throws Exception {
        NewSearchActivity activity = openFromClick();
        RecyclerView results = activity.findViewById(R.id.search_result);
        // Waits until the opening results show Series B before the stub is switched, so the later
        // answer comes from the new directory.
        waitFor(250, () -> card(results, R.id.long_video_name, "Series B") != null);
        // a paid title in the next results puts the VIP purchase card second, where Series B was
        StubServer.serve(new File("src/test/resources/stubdata/browse/vipsearch"));
        ((EditText) activity.findViewById(R.id.search_edit)).setText("S E R I E S ");
        // The VIP card's view also holds a long_video_name view, and that view must not be shown.
        waitFor(250, () -> card(results, R.id.vip_card, null) != null);
        View vip = card(results, R.id.vip_card, null);
        assertNotNull("no VIP card", vip);
        assertFalse("the VIP card shows a title", vip.findViewById(R.id.long_video_name).isShown());
    }

    /** 15 long videos: 12 show, and "more" shows the last 3 in its place and goes away. */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void moreShowsTheLastLongVideosAndTheButtonGoes() throws Exception {
        NewSearchActivity activity = openFromClick();
        RecyclerView results = activity.findViewById(R.id.search_result);
        waitFor(250, () -> card(results, R.id.long_video_name, "Series B") != null);
        StubServer.serve(new File("src/test/resources/stubdata/browse/moresearch"));
        ((EditText) activity.findViewById(R.id.search_edit)).setText("F I L M ");
        // More than 12 items means the new results have arrived, since 12 long videos show before
        // more is pressed.
        waitFor(250, () -> results.getAdapter().getItemCount() > 12);
        // Scrolling to the end makes the more button's row get laid out, so card() can find it.
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        waitFor(50, () -> card(results, R.id.more_button, null) != null);
        // Film 13 is the first of the three films held back behind the button.
        assertNull(card(results, R.id.long_video_name, "Film 13"));
        // After the click, 3 films come in and the button row leaves, so the count grows by 2.
        int count = results.getAdapter().getItemCount();
        card(results, R.id.more_button, null).findViewById(R.id.more_button).performClick();
        // Runs 500 ms of posted main-thread work, so the adapter update and the relayout happen
        // before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(count + 2, results.getAdapter().getItemCount());
        assertNull("the more button still shows", card(results, R.id.more_button, null));
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(card(results, R.id.long_video_name, "Film 15"));
        // the clips after the button moved up with it
        assertNotNull(card(results, R.id.title, "Clip A"));
        assertNotNull(card(results, R.id.title, "Clip B"));
    }

    @Test
    public void aFullLastBatchOfMoreTakesTheButtonAwayToo() throws Exception {
        NewSearchActivity activity = openFromClick();
        RecyclerView results = activity.findViewById(R.id.search_result);
        waitFor(250, () -> card(results, R.id.long_video_name, "Series B") != null);
        // The stub gives 24 long videos, so the batch behind the button is exactly 12, ending at
        // Film 24.
        StubServer.serve(new File("src/test/resources/stubdata/browse/moresearch12"));
        ((EditText) activity.findViewById(R.id.search_edit)).setText("F I L M ");
        waitFor(250, () -> results.getAdapter().getItemCount() > 12);
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        waitFor(50, () -> card(results, R.id.more_button, null) != null);
        int count = results.getAdapter().getItemCount();
        card(results, R.id.more_button, null).findViewById(R.id.more_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // twelve films in, the button out
        assertEquals(count + 11, results.getAdapter().getItemCount());
        assertNull("the more button still shows", card(results, R.id.more_button, null));
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(card(results, R.id.long_video_name, "Film 24"));
    }

    @Test
    public void aKeywordWithoutSuggestionsFallsBackToTheHotWords() throws Exception {
        // Served before the screen opens, so the first hot words also come from nosuggest.
        StubServer.serve(new File("src/test/resources/stubdata/browse/nosuggest"));
        NewSearchActivity activity = openFromClick();
        RecyclerView guess = activity.findViewById(R.id.guess_you_like_list);
        waitForNames(guess.getAdapter(), "Hot Two");

        StubServer.clearRequests();
        EditText edit = activity.findViewById(R.id.search_edit);
        // Two Z keys give a keyword for which nosuggest returns no suggestions.
        edit.setText("Z Z ");
        // The log was cleared after the first hot words loaded, so a hotsearch request here is the
        // fallback.
        waitFor(250, () -> requested("hotsearch"));
        assertTrue("no fall back to the hot words", requested("hotsearch"));
        List<String> shown = waitForNames(guess.getAdapter(), "Hot Two");
        assertEquals("大家都在搜", shown.get(0));
        assertTrue(shown.toString(), !shown.contains("猜你想搜"));
        // The result area stays visible during the fallback.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.search_result_content).getVisibility());
    }

    /**
     * True when the second element of any logged request contains part.
     */
    private static boolean requested(String part) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(part)) return true;
        }
        return false;
    }

    @Test
    public void withoutANetworkTheScreenSaysSoInsteadOfSearching() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Cleared after going offline, so the final check sees only requests made by this screen.
        StubServer.clearRequests();
        NewSearchActivity activity = openFromClick();
        // 500 ms of virtual main-looper time lets any posted loading run before the hint is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        TextView hint = activity.findViewById(R.id.nodata_hint);
        assertTrue("no no-data view", hint != null && hint.isShown());
        // The offline hint uses the connect-timeout string.
        assertEquals(activity.getString(R.string.app_connecttimeout), hint.getText().toString());
        assertTrue(!requested("hotsearch"));
    }

    @Test
    public void withoutANetworkPressingLetterClearAndDeleteKeysKeepsTheScreen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        NewSearchActivity activity = openFromClick();
        android.view.ViewGroup letters = activity.findViewById(R.id.letter);
        // Presses the first letter key, then delete, then clear, all while offline. The screen
        // must stay open and keep its hint.
        letters.getChildAt(0).performClick();
        activity.findViewById(R.id.delete_search).performClick();
        activity.findViewById(R.id.empty_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.nodata_hint).isShown());
    }
}
