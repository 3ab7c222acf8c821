/*
 * Robolectric tests that open the album retrieve list the way the app does and check its filters,
 * paging, focus movement and layout on a 1920x1080 landscape screen. Each test runs against
 * folders served by StubServer, which setUp points at the default browse data and some tests
 * repoint before a click. openAlbum clicks an "albumsearch" MediaExtend from a plain Activity,
 * builds RetrieveListActivity from the intent that click starts, and waits for the list to reach
 * the expected count. waitForCount is the shared wait: it moves the main looper in small steps
 * until the adapter's count matches. Requests the stub recorded are read back as URLs to check
 * what the screen asked for.
 */
package tv.fun.orange.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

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
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.TestWaits;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;

@RunWith(RobolectricTestRunner.class)
public class RetrieveListActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts on the default browse data; tests that need
        // other data call serve again afterwards, and the later call decides what the next request
        // gets.
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls for at most 10 seconds of wall time. Each round moves the main looper 100 ms of
     * simulated time and then sleeps 20 ms of real time, so posted work and stub responses from
     * other threads can both land. It returns the count it last saw, or -1 with no adapter, so the
     * caller's assertEquals reports the actual count. For example, if 2 is wanted and the adapter
     * first shows 0, then 2, the loop stops on the round that sees 2 and returns 2.
     */
    private static int waitForCount(RecyclerView list, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && (list.getAdapter() == null || list.getAdapter().getItemCount() != count)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static RecyclerView openAlbum(String url, int count) throws Exception {
        // Passes a null mtype, so the clicked album carries no channel type.
        return openAlbum(url, null, count);
    }

    /** An album click's list (count items, of channel mtype if not null), as the app opens it, once it has settled. */
    private static RecyclerView openAlbum(String url, String mtype, int count) throws Exception {
        // A bare Activity stands in as the clicker only so its shadow records the activity that
        // the click starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend album = new MediaExtend();
        album.setAction_template("albumsearch");
        album.setUrl(url);
        album.setMtype(mtype);
        MediaClickHelper.doMediaClick(caller, album);
        // Only the intent is taken from the caller; the screen itself is built from it below so
        // the test drives its lifecycle.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        RetrieveListActivity activity = Robolectric.buildActivity(RetrieveListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.inner_recyclerview);
        assertEquals(count, waitForCount(list, count));
        // The extra 500 ms lets layout and first focus settle after the data has arrived; callers
        // read child views straight away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return list;
    }

    @Test
    public void albumSearchClickShowsTheListAndAFilterChoiceReloadsIt() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend album = new MediaExtend();
        album.setAction_template("albumsearch");
        album.setUrl("http://content.example/retrieve/album");
        album.setName("Films");
        album.setMtype("1");
        MediaClickHelper.doMediaClick(caller, album);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The click must route to RetrieveListActivity itself, not only start some screen.
        assertEquals(RetrieveListActivity.class.getName(), intent.getComponent().getClassName());

        RetrieveListActivity activity = Robolectric.buildActivity(RetrieveListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.inner_recyclerview);
        assertEquals(2, waitForCount(list, 2));
        RecyclerView filters = activity.findViewById(R.id.sift_recyclerview);
        // the filter's config loads beside the list and may come after it
        assertTrue(TestWaits.waitFor(() -> filters.getVisibility() == View.VISIBLE));
        // The default data gives a single filter row.
        assertEquals(1, filters.getAdapter().getItemCount());

        // choosing "Asia" in the first filter row (what the filter floor's click hands on)
        StubServer.clearRequests();
        // Arguments are the filter row (0) and the item in it (1); the view is not needed, so null
        // is passed.
        activity.onItemClick(null, 0, 1);
        assertEquals(1, waitForCount(list, 1));
        StringBuilder urls = new StringBuilder();
        for (String[] r : StubServer.requests()) urls.append(r[1]).append('\n');
        // The reload must carry the album's mtype "1" along with the chosen filter's parameter on
        // the mretrieve path.
        assertTrue(urls.toString(), urls.toString().contains("/orange/mretrieve?mtype=1&area=5"));

        // choosing the same item again does not reload
        StubServer.clearRequests();
        activity.onItemClick(null, 0, 1);
        // Idling the looper and then sleeping in real time gives any reload a chance to reach the
        // stub before the loop checks that none did.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        for (String[] r : StubServer.requests()) {
            assertTrue(r[1], !r[1].contains("/orange/mretrieve?"));
        }
    }

    @Test
    public void aFilterChoiceWithNoResultsSaysSo() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend album = new MediaExtend();
        album.setAction_template("albumsearch");
        album.setUrl("http://content.example/retrieve/album");
        album.setMtype("1");
        MediaClickHelper.doMediaClick(caller, album);
        RetrieveListActivity activity = Robolectric.buildActivity(RetrieveListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.inner_recyclerview);
        assertEquals(2, waitForCount(list, 2));
        RecyclerView filters = activity.findViewById(R.id.sift_recyclerview);
        assertTrue(TestWaits.waitFor(() -> filters.getVisibility() == View.VISIBLE));

        // "Asia" in the first filter row, which the server answers with no films
        StubServer.serve(new File("src/test/resources/stubdata/browse/emptyfilter"));
        activity.onItemClick(null, 0, 1);
        View tips = activity.findViewById(R.id.noresult_tips);
        assertTrue("the no-result tip is not shown", TestWaits.waitFor(() -> tips.getVisibility() == View.VISIBLE));
        // After an empty result the list itself must no longer be visible, not just show the tip
        // beside it.
        assertTrue("the earlier films still show", list.getVisibility() != View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void movingDownPastTheLastRowLoadsTheNextPage() throws Exception {
        RecyclerView list = openAlbum("http://content.example/retrieve/pages", 2);

        // 130 items make two pages of 120: D-pad down from the last row asks for page 2
        StubServer.clearRequests();
        // The last child on screen is the bottom row; a downward focus search from it is the move
        // that has to ask for the next page.
        View last = list.getChildAt(list.getChildCount() - 1);
        last.requestFocus();
        list.focusSearch(last, View.FOCUS_DOWN);
        // The adapter's count grows from 2 to 4 once the second page is added.
        assertEquals(4, waitForCount(list, 4));
        String asked = urls(StubServer.requests());
        // Page 2 must be requested on the same retrieve path with pg=2.
        assertTrue(asked, asked.contains("/retrieve/pages?") && asked.contains("&pg=2"));

        // all pages shown: moving down again asks for nothing
        StubServer.clearRequests();
        // The new last child is the bottom row after both pages, so a further DOWN has nothing
        // left to fetch.
        View end = list.getChildAt(list.getChildCount() - 1);
        end.requestFocus();
        list.focusSearch(end, View.FOCUS_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Nothing at all may go to the pages path, not even a repeat request for page 1 or 2.
        assertTrue(!urls(StubServer.requests()).contains("/retrieve/pages"));
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void focusMovesOverHorizontalItems() throws Exception {
        RecyclerView list = openAlbum("http://content.example/retrieve/wide", 8);

        // "horizontal" data shows as 5003 posters; the focus shows the focused one's aword
        assertEquals(5003, list.getAdapter().getItemViewType(0));
        // Focusing the first card and then the second checks that the aword is hidden again on the
        // card that loses focus, not only shown on the one that gains it.
        View first = list.getChildAt(0), second = list.getChildAt(1);
        first.requestFocus();
        second.requestFocus();
        assertEquals(View.INVISIBLE, first.findViewById(R.id.aword).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.aword).getVisibility());
        // the page's two rows of four fit, each card showing its title
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, list.getChildCount());
        for (int i = 0; i < 8; i++) {
            View card = list.getChildAt(i);
            // Each card must end within the list's height and have a title laid out with a
            // non-zero height.
            assertTrue(i + ": " + card, card.getBottom() <= list.getHeight() && card.findViewById(R.id.title).getHeight() > 0);
        }
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void downToTheSecondRowComesToRestAndDownAgainTurnsThePage() throws Exception {
        RecyclerView list = openAlbum("http://content.example/retrieve/wide20", 20);
        Activity activity = (Activity) list.getContext();
        // Focus starts on position 0; with four cards to a row, one DOWN should land on position
        // 4.
        list.getChildAt(0).requestFocus();

        // DOWN to the second row: the list comes to rest with both rows on screen
        TestViews.press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(4, list.getChildAdapterPosition(list.getFocusedChild()));
        // Idle is checked right after the key and again after a simulated second, so a scroll that
        // starts late or never stops also fails.
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        // Positions 0 to 7 are the two rows of the first page; every one must lie fully inside the
        // list.
        for (int i = 0; i < 8; i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            assertTrue(i + ": " + card.getTop(), card.getTop() >= 0 && card.getBottom() <= list.getHeight());
        }

        // DOWN from the second row goes to the next page's first row, at the list's top, and
        // once the list is at rest the page's posters load
        TestViews.press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        View next = list.getFocusedChild();
        // Position 8 is the first card of the third row, i.e. the first row of the second page.
        assertEquals(8, list.getChildAdapterPosition(next));
        // The focused card's top must lie between 0 and the list's top padding, meaning the new
        // page is aligned at the list's top.
        assertTrue("" + next.getTop(), next.getTop() <= list.getPaddingTop() && next.getTop() >= 0);
        for (int i = 8; i < 16; i++) {
            // A poster counts as loaded only once its view holds
            // GlideImageLoader.IMAGE_LOAD_SUCCESS under the tag_image_state tag.
            View poster = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.poster);
            assertTrue(i + " poster", TestWaits.waitFor(20, () -> Integer.valueOf(GlideImageLoader.IMAGE_LOAD_SUCCESS)
                    .equals(poster.getTag(R.id.tag_image_state))));
        }
    }

    /** A key press, then a frame, in which the filter panel's container takes its scroll. */
    private static void pressAndDraw(Activity activity, int keyCode, int direction) {
        TestViews.press(activity, keyCode, direction);
        View root = activity.getWindow().getDecorView();
        // Draws the whole decor view into a bitmap of its own size, so a full draw pass runs after
        // the key press.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void theFilterPanelHidesOnDownAndComesBackOnUpToTheFirstRow() throws Exception {
        // The sift data supplies two filter rows, which the wait below checks before any key is
        // pressed.
        StubServer.serve(new File("src/test/resources/stubdata/browse/sift"));
        RecyclerView list = openAlbum("http://content.example/retrieve/tall", "1", 30);
        Activity activity = (Activity) list.getContext();
        RecyclerView filters = activity.findViewById(R.id.sift_recyclerview);
        assertTrue(TestWaits.waitFor(() -> filters.getAdapter().getItemCount() == 2 && filters.getVisibility() == View.VISIBLE));
        list.getChildAt(0).requestFocus();
        int[] at = new int[2];

        // DOWN through the vertical cards' first page: the panel hides, and the list fills the
        // screen from its top
        for (int i = 0; i < 3 && filters.getVisibility() == View.VISIBLE; i++) {
            pressAndDraw(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        }
        assertEquals(View.INVISIBLE, filters.getVisibility());
        list.getLocationOnScreen(at);
        // With the panel hidden, the list's top must sit at screen y 0.
        assertEquals(0, at[1]);
        assertTrue(list.getHeight() >= activity.getWindow().getDecorView().getHeight()); // it reaches the screen's bottom

        // UP to the first row: the list is back at its top and the panel shows above it
        for (int i = 0; i < 3 && list.getChildAdapterPosition(list.getFocusedChild()) >= 6; i++) {
            pressAndDraw(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        }
        assertTrue(list.getChildAdapterPosition(list.getFocusedChild()) < 6);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // The list must be scrolled fully back, not just have the first row in view.
        assertTrue(!list.canScrollVertically(-1));
        int[] panel = new int[2];
        filters.getLocationOnScreen(panel);
        list.getLocationOnScreen(at);
        // The list must start exactly where the panel ends, and the panel must sit below the top
        // of the screen.
        assertEquals(panel[1] + filters.getHeight(), at[1]);
        assertTrue(panel[1] > 0);
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void aFilterChoiceOfSixCardsComesToRestOnTheSecondRowAfterDown() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/browse/sift6"));
        RecyclerView list = openAlbum("http://content.example/retrieve/wide12", "1", 12);
        RetrieveListActivity activity = (RetrieveListActivity) list.getContext();
        RecyclerView filters = activity.findViewById(R.id.sift_recyclerview);
        assertTrue(TestWaits.waitFor(() -> filters.getAdapter().getItemCount() == 2 && filters.getVisibility() == View.VISIBLE));
        // Picks item 1 of filter row 0; the sift6 data answers that choice with six cards, one
        // full row of four and a second row of two.
        activity.onItemClick(null, 0, 1);
        assertEquals(6, waitForCount(list, 6));
        // Let the new six-card list lay out before focus is set on its first card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.getChildAt(0).requestFocus();
        TestViews.failOnEndlessSettling(list);

        // DOWN to the second row: the list comes to rest there
        TestViews.press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(4, list.getChildAdapterPosition(list.getFocusedChild()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        // Focus is read again after a second so that it has not jumped off the second row while
        // the list settled.
        assertEquals(4, list.getChildAdapterPosition(list.getFocusedChild()));
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void upFromTheFirstRowReachesTheSearchEntryWhichOpensSearch() throws Exception {
        RecyclerView list = openAlbum("http://content.example/retrieve/wide", 8);
        Activity activity = (Activity) list.getContext();
        list.getChildAt(0).requestFocus();

        // From the first row, UP has to leave the list and reach the search entry above it.
        TestViews.press(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        View entry = activity.findViewById(R.id.search_entry);
        assertTrue(entry.isFocused());
        // A non-zero size shows the entry is actually laid out, not just focusable.
        assertTrue(entry.getWidth() > 0 && entry.getHeight() > 0);
        // The centre key is sent with direction 0, so it only clicks the focused entry.
        TestViews.press(activity, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        assertEquals(tv.fun.orange.ui.search.NewSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Joins the second element of each recorded request, one per line; tests match paths against
     * the result and use it as the failure message.
     */
    private static String urls(java.util.List<String[]> requests) {
        StringBuilder out = new StringBuilder();
        for (String[] r : requests) out.append(r[1]).append('\n');
        return out.toString();
    }
}
