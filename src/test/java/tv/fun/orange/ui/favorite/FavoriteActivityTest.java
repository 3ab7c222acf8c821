/*
 * Covers FavoriteActivity with favorites written through HandleDbManager, partly through two
 * stores: one keyed by an id and a template string, the other by a media id and "obrilor". The
 * tests reach the page from a MediaExtend click, from a detail page, or by an intent with a
 * tab_index extra. Database writes land in the background, so each test polls for them before
 * opening a screen, then polls the RecyclerView until the cards are laid out. Touch mode is turned
 * off so that views take focus as on a TV. Each test deletes what it added, mostly in a finally
 * block, because the store outlives a single test.
 */
package tv.fun.orange.ui.favorite;

import static org.junit.Assert.assertEquals;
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

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.TestWaits;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.ui.retrieve.RetrieveListAdapter;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Before
    public void setUp() {
        // Requests made by the pages in this class are answered from the browse stub folder unless
        // a test serves another folder.
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * The collect entry opens the page in the children's mode (user_type 1): its favorites tab lists
     * the favorites of both kinds, and of the films favorited on their detail page the children's
     * film alone.
     */
    @Test
    public void collectEntryListsTheFavoritesOfBothKinds() throws Exception {
        // Four favorites: two in the template-keyed store and two in the "obrilor" store, one
        // typed "children" and one "movie".
        HandleDbManager db = HandleDbManager.getInstance();
        db.addFavorite("8801", "mplay", "Fav Film", "");
        db.addFavorite("8802", "vplay", "Fav Clip", "");
        db.addFavorite(0, "m880", "Kids Film", "children", "", "", "obrilor", "0", true);
        db.addFavorite(0, "m881", "Grown Film", "movie", "", "", "obrilor", "0", true);
        // The adds complete in the background, so this polls for up to ten seconds until all four
        // lookups report true.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !(db.isFavorite("8801", "mplay") && db.isFavorite("8802", "vplay")
                && db.isMediaFavorite("m880", "obrilor") && db.isMediaFavorite("m881", "obrilor"))) {
            Thread.sleep(20);
        }

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend entry = new MediaExtend();
        entry.setAction_template("collect");
        // A MediaExtend whose template is "collect" is routed by MediaClickHelper, and the intent
        // it starts is read back from the caller's shadow.
        MediaClickHelper.doMediaClick(caller, entry);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), intent.getComponent().getClassName());
        // a TV is never in touch mode: the page's tabs take focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Built from the recorded intent, so the page receives exactly the extras that the collect
        // entry gave it.
        ActivityController<FavoriteActivity> page = Robolectric.buildActivity(FavoriteActivity.class, intent).setup();
        FavoriteActivity activity = page.get();
        // the page opens on its first tab (history): focus moves to the favorites tab
        ((TvTabIndicator) activity.findViewById(R.id.favorite_tabs)).getTabLayout(1).requestFocus();

        RecyclerView list = activity.findViewById(R.id.favorite_list);
        end = System.currentTimeMillis() + 10000;
        // Three children is the number of cards expected: 8801, 8802 and m880.
        while (System.currentTimeMillis() < end && list.getChildCount() < 3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // If the polling timed out without an adapter, this message is what the failure shows.
        assertNotNull("the favorites were not shown", list.getAdapter());
        RetrieveListAdapter adapter = (RetrieveListAdapter) list.getAdapter();
        List<String> ids = new ArrayList<>();
        // Reads every adapter item rather than only the laid-out children; a null from getMediaAt
        // is skipped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MediaExtend m = adapter.getMediaAt(i);
            if (m != null) ids.add(m.getMedia_id());
        }
        assertTrue(ids.toString(), ids.contains("8801") && ids.contains("8802"));
        // This is where the children's-mode filtering is seen: m880, typed "children", is listed,
        // while m881, typed "movie", is not.
        assertTrue(ids.toString(), ids.contains("m880") && !ids.contains("m881"));
        // The page is ended before the two "obrilor" entries are removed.
        page.pause().stop().destroy();
        db.deleteMediaFavorite("m880", "obrilor");
        db.deleteMediaFavorite("m881", "obrilor");
    }

    /**
     * A film favourited in the player (the player menu's call, PlayerMenuLayout.setFav, whose
     * favourite no screen places for a film) still reads "Favorite" on its detail page, which keeps
     * its own store; favourited there too, it is listed once on the favourites tab, as the Mine
     * page's more tile opens it (tab 1).
     */
    @Test
    public void aFilmFavoritedInThePlayerAndOnItsDetailPageIsListedOnce() throws Exception {
        // The detail page's requests are answered from the detail stub folder.
        StubServer.serve(new File("src/test/resources/stubdata/detail"));
        TestWaits.wakeEventBus();
        HandleDbManager db = HandleDbManager.getInstance();
        // The film is placed in the template-keyed store before its detail page is opened.
        db.addFavorite("m100", "mplay", "River Town", "");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend film = new MediaExtend();
        film.setAction_template("mplay");
        film.setMedia_id("m100");
        MediaClickHelper.doMediaClick(caller, film);
        // The detail page is built from the intent that MediaClickHelper started for the "mplay"
        // film m100.
        ActivityController<CommonPlayActivity> detail = Robolectric.buildActivity(CommonPlayActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        // Null until built, so the finally block can tell which screens still need ending.
        ActivityController<FavoriteActivity> page = null;
        try {
            TextView title = detail.get().findViewById(R.id.common_detail_title);
            // Polls until the stub response has filled in the detail title.
            assertTrue(TestWaits.waitFor(() -> "River Town".contentEquals(title.getText())));
            TextView collect = detail.get().findViewById(R.id.common_tv_collect);
            // The label shows the not-yet-favorited text even though m100 is already in the
            // template-keyed store.
            assertEquals(caller.getString(R.string.player_menu_fav_set), collect.getText().toString());
            detail.get().findViewById(R.id.common_detail_fav_button).performClick();
            assertTrue(TestWaits.waitFor(() -> caller.getString(R.string.has_favorited).contentEquals(collect.getText())));
            // Nulled after ending it, so the finally block does not end the detail page a second
            // time.
            detail.pause().stop().destroy();
            detail = null;
            // both stores write in the background
            assertTrue(TestWaits.waitFor(() -> db.isFavorite("m100", "mplay") && db.isMediaFavorite("m100", "obrilor")));

            // tab_index 1 opens the page on the favorites tab.
            page = Robolectric.buildActivity(FavoriteActivity.class, new Intent(caller, FavoriteActivity.class)
                    .putExtra("tab_index", 1)).setup();
            RecyclerView grid = page.get().findViewById(R.id.favorite_list);
            assertTrue(TestWaits.waitFor(100, () -> grid.getChildCount() > 0));
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<View> cards = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the given string. One match
            // means that the two stores' entries for m100 produce a single card.
            grid.findViewsWithText(cards, "River Town", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, cards.size());
        } finally {
            if (detail != null) detail.pause().stop().destroy();
            if (page != null) page.pause().stop().destroy();
            // Both stores are cleared whether or not the assertions passed.
            db.removeFavorite("m100", "mplay");
            db.deleteMediaFavorite("m100", "obrilor");
        }
    }

    /**
     * A film favourited on its detail page, opened from the favorites tab's own card and
     * un-favourited there, first between two others, then alone: on BACK the page stays on the
     * favorites tab, which no longer lists it, focused on the card that took its place (or the last
     * card), or, with nothing left, on the tab over the no-data view.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void aFilmUnfavoritedOnItsDetailPageLeavesTheFavoritesTabOnBack() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/detail"));
        // Called before any detail page is opened in this test, as in the previous one.
        TestWaits.wakeEventBus();
        HandleDbManager db = HandleDbManager.getInstance();
        // a TV is never in touch mode: the page's cards take focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<FavoriteActivity> page = null;
        ActivityController<CommonPlayActivity> detail = null;
        try {
            // River Town favourited between two films (times a second apart, listed newest first), then alone
            for (String[] films : new String[][]{{"m101", "m100", "m102"}, {"m100"}}) {
                for (int i = 0; i < films.length; i++) {
                    String id = films[i];
                    // m100 is titled "River Town"; the others are titled "Film " plus their id,
                    // for example "Film m101".
                    db.addFavorite(0, id, "m100".equals(id) ? "River Town" : "Film " + id, "movie", "", "", "obrilor", "0", true);
                    assertTrue(TestWaits.waitFor(() -> db.isMediaFavorite(id, "obrilor")));
                    // Sets operation_time to the loop index. In round one that gives m101=0,
                    // m100=1 and m102=2, so newest-first order is m102, River Town, m101.
                    OrangeDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                            "UPDATE orange_favorite_long_v SET operation_time=? WHERE media_id=?", new Object[]{i, id});
                }
                page = Robolectric.buildActivity(FavoriteActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class).putExtra("tab_index", 1))
                        .setup().windowFocusChanged(true);
                FavoriteActivity favorites = page.get();
                RecyclerView grid = favorites.findViewById(R.id.favorite_list);
                // Waits until the grid holds focus and exactly one card per film is laid out.
                assertTrue(TestWaits.waitFor(100, () -> grid.hasFocus() && grid.getChildCount() == films.length));
                card(grid, "River Town").requestFocus();
                // A DOWN followed by an UP of DPAD_CENTER opens the focused card; the started
                // intent is read right after.
                favorites.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
                favorites.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
                Intent opened = shadowOf(favorites).getNextStartedActivity();
                assertEquals(CommonPlayActivity.class.getName(), opened.getComponent().getClassName());
                // The page is only paused and stopped, as when the detail screen covers it, so it
                // can be restarted after BACK.
                page.pause().stop();
                detail = Robolectric.buildActivity(CommonPlayActivity.class, opened).setup();
                TextView collect = detail.get().findViewById(R.id.common_tv_collect);
                String favorited = favorites.getString(R.string.has_favorited);
                // Opened from the favorites card, the detail page starts out in the favorited
                // state.
                assertTrue(TestWaits.waitFor(() -> favorited.contentEquals(collect.getText())));
                detail.get().findViewById(R.id.common_detail_fav_button).performClick();
                String unfavorited = favorites.getString(R.string.player_menu_fav_set);
                assertTrue(TestWaits.waitFor(() -> unfavorited.contentEquals(collect.getText())));
                // BACK
                detail.get().finish();
                detail.pause().stop().destroy();
                detail = null;
                // Brings the same page instance back to the front, with the grid and tabs captured
                // before it was stopped.
                page.restart().start().resume();
                // Done once the grid is hidden (round two) or no longer lays out a River Town card
                // (round one).
                assertTrue(TestWaits.waitFor(100, () -> !grid.isShown() || card(grid, "River Town") == null));
                // One more second of looper time lets the focus settle after the list changes.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                TvTabIndicator tabs = favorites.findViewById(R.id.favorite_tabs);
                assertEquals(1, tabs.getSeletedTabIndex());
                // With River Town gone in round two, nothing is left, so the no-data view shows
                // and the favorites tab holds focus.
                if (films.length == 1) {
                    assertTrue(favorites.findViewById(R.id.no_data_title).isShown() && tabs.getTabLayout(1).isFocused());
                } else {
                    // on Film m101, which took its place
                    assertTrue(grid.hasFocus());
                    // The remaining order is m102, m101, so m101 has moved into River Town's old
                    // position, 1.
                    assertEquals(1, grid.getChildAdapterPosition(grid.getFocusedChild()));
                }
                page.pause().stop().destroy();
                page = null;
                // The other two films are removed at the end of each round, so round two starts
                // with only m100 added.
                for (String id : new String[]{"m101", "m102"}) {
                    db.deleteMediaFavorite(id, "obrilor");
                    assertTrue(TestWaits.waitFor(() -> !db.isMediaFavorite(id, "obrilor")));
                }
            }
        } finally {
            if (detail != null) detail.pause().stop().destroy();
            if (page != null) page.pause().stop().destroy();
            // Deletes all three ids even if a round stopped early.
            for (String id : new String[]{"m100", "m101", "m102"}) {
                db.deleteMediaFavorite(id, "obrilor");
            }
        }
    }

    /** The grid's card titled title, or null. */
    private static View card(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView titleView = grid.getChildAt(i).findViewById(R.id.title);
            if (title.contentEquals(titleView.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** A tab with nothing to list (previews: no store here) opens with the focus on that tab. */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void anEmptyTabOpensWithTheFocusOnItsTab() throws Exception {
        // Out of touch mode, the tab strip can hold focus when the list is empty.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // tab_index 3 opens the page on a tab for which this test stores nothing.
        ActivityController<FavoriteActivity> page = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class).putExtra("tab_index", 3))
                .setup().windowFocusChanged(true);
        FavoriteActivity favorites = page.get();
        TvTabIndicator tabs = favorites.findViewById(R.id.favorite_tabs);
        // Polls until the no-data view exists and is shown, and tab 3 has focus.
        assertTrue(TestWaits.waitFor(() -> favorites.findViewById(R.id.no_data_title) != null
                && favorites.findViewById(R.id.no_data_title).isShown() && tabs.getTabLayout(3).isFocused()));
        page.pause().stop().destroy();
    }

    /**
     * With 9 favourites (three rows of four, two to a page), DOWN twice to the last row: the list
     * comes to rest, and no row shows cut under the tab strip.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void downToTheLastRowComesToRestWithNoRowCutUnderTheStrip() throws Exception {
        HandleDbManager db = HandleDbManager.getInstance();
        try {
            // Ids "8900" to "8908", all in the template-keyed store.
            for (int i = 0; i < 9; i++) {
                db.addFavorite("890" + i, "mplay", "Film " + i, "http://img.example/cup.png");
            }
            // Polls only for the last id, "8908".
            assertTrue(TestWaits.waitFor(() -> db.isFavorite("8908", "mplay")));
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class).putExtra("tab_index", 1)).setup().get();
            RecyclerView list = activity.findViewById(R.id.favorite_list);
            // Accepts nine to twelve items, and requires at least one laid-out child before focus
            // is placed.
            assertTrue(TestWaits.waitFor(100, () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 9
                    && list.getAdapter().getItemCount() <= 12 && list.getChildCount() > 0));
            // Lets the first layout and any initial scroll finish before the first card takes
            // focus.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            list.getChildAt(0).requestFocus();
            TestViews.press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
            // The result of failOnEndlessSettling, taken after the first DOWN, is handed to
            // assertStaysAtRest after the second.
            int[] settles = TestViews.failOnEndlessSettling(list);

            TestViews.press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
            // With four cards to a row, two DOWN presses from position 0 go to 4 and then to 8,
            // the ninth film and the first card of the last row.
            assertEquals(8, list.getChildAdapterPosition(list.getFocusedChild()));
            TestViews.assertStaysAtRest(list, settles);
            // Checks the last row against the tab strip's bounds.
            TestViews.assertNoCardCutUnder(activity.findViewById(R.id.favorite_tabs), list);
        } finally {
            for (int i = 0; i < 9; i++) {
                // Removes all nine entries even when an assertion fails.
                db.deleteFavorite("890" + i, "mplay");
            }
        }
    }
}
