/*
 * Exercises HandleDbManager, PlayHistoryManager and PlayHistoryDao against the app database,
 * checking both the stored rows and the EventBus events that announce changes. Before each test
 * the instance clears the long-history table and registers on the default EventBus, pushing each
 * FavoriteChangeEvent's template, or "history" for a HistoryChangeEvent, into a bounded queue.
 * Tests poll that queue with a 10-second limit, because the writes finish on other threads. Ids
 * carry System.nanoTime so rows left by earlier tests never match.
 */
package tv.fun.orange.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.event.HistoryChangeEvent;
import tv.fun.orange.favoritedb.PlayHistoryDao;

/** Favorites and play history stored through the app's database managers. */
@RunWith(RobolectricTestRunner.class)
public class HandleDbManagerTest {
    /**
     * Holds up to 10 change markers; add throws IllegalStateException if more arrive before the
     * tests poll them.
     */
    private final BlockingQueue<String> changed = new ArrayBlockingQueue<>(10);

    @Subscribe
    public void onFavoriteChange(FavoriteChangeEvent event) {
        // The template names the favorite list that changed, so tests can check it as a string.
        changed.add(event.getTemplate());
    }

    @Subscribe
    public void onHistoryChange(HistoryChangeEvent event) {
        changed.add("history");
    }

    @Before
    public void register() {
        // The database helper is a process singleton that outlives a test: rows an earlier test
        // saved in the same second (operation_time is in seconds) would tie with ours as latest.
        OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase()
                .delete("orange_history_long", null, null);
        // Paired with unregister in @After; without that, this instance would keep receiving
        // events from later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void favoriteIsStoredAnnouncedAndDeleted() throws Exception {
        HandleDbManager db = HandleDbManager.getInstance();
        String id = "fav-" + System.nanoTime();
        // A fresh id must not be a favorite yet.
        assertFalse(db.isFavorite(id, FavoriteDao.TEMPLATE_VPLAY));

        db.addFavorite(id, FavoriteDao.TEMPLATE_VPLAY, "A film", "http://core.example/orange/still.png");
        // Waiting for the event before reading back makes sure the write is done.
        assertEquals(FavoriteDao.TEMPLATE_VPLAY, changed.poll(10, TimeUnit.SECONDS));
        assertTrue(db.isFavorite(id, FavoriteDao.TEMPLATE_VPLAY));
        assertTrue(FavoriteDao.getInstance().getFavoritesJson(FavoriteDao.TEMPLATE_VPLAY).contains(id));
        // Stored under its template only.
        assertFalse(db.isFavorite(id, FavoriteDao.TEMPLATE_ANCHOR));

        db.deleteFavorite(id, FavoriteDao.TEMPLATE_VPLAY);
        assertEquals(FavoriteDao.TEMPLATE_VPLAY, changed.poll(10, TimeUnit.SECONDS));
        assertFalse(db.isFavorite(id, FavoriteDao.TEMPLATE_VPLAY));
    }

    @Test
    public void youkuFavoritesShowInTheCombinedVideoList() throws Exception {
        HandleDbManager db = HandleDbManager.getInstance();
        String film = "yk-m-" + System.nanoTime();
        String clip = "yk-v-" + System.nanoTime();
        // Each add is followed by its own poll, so the two events are taken in order and the
        // second write starts only after the first has been announced.
        db.addFavorite(film, "mplay_youku", "A youku film", "http://core.example/orange/still.png");
        assertEquals("mplay_youku", changed.poll(10, TimeUnit.SECONDS));
        db.addFavorite(clip, "vplay_youku", "A youku clip", "http://core.example/orange/still.png");
        assertEquals("vplay_youku", changed.poll(10, TimeUnit.SECONDS));

        final BlockingQueue<Object> loaded = new ArrayBlockingQueue<>(1);
        db.loadFavorites(new HandleDbManager.CallBack() {
            @Override
            public void call(Object object) {
                loaded.add(object);
            }
        }, "vplay_vtopic", 100);
        // The callback's object is cast to String; the test expects JSON text.
        String json = (String) loaded.poll(10, TimeUnit.SECONDS);
        assertTrue(json, json.contains("\"media_id\":\"" + film + "\""));
        assertTrue(json, json.contains("\"media_id\":\"" + clip + "\""));
    }

    @Test
    public void playHistoryGivesThePlayedItemsOfAList() throws Exception {
        PlayHistoryManager history = PlayHistoryManager.getInstance();
        String list = "list-" + System.nanoTime();
        // m1 is saved twice with different dates and must still come back only once.
        history.saveRecord("topic", list, "m1", "20260101");
        history.saveRecord("topic", list, "m3", null);
        history.saveRecord("topic", list, "m1", "20260102");
        // m2 is saved for another list, so it must not appear for this one.
        history.saveRecord("topic", "other-" + list, "m2", null);

        MediaExtend m1 = new MediaExtend();
        m1.setMedia_id("m1");
        MediaExtend m2 = new MediaExtend();
        m2.setMedia_id("m2");
        MediaExtend m3 = new MediaExtend();
        m3.setMedia_id("m3");
        long end = System.currentTimeMillis() + 10000;
        java.util.List<String> played = null;
        // Polls for up to 10 seconds because the saves finish later; stops as soon as two ids come
        // back.
        while (System.currentTimeMillis() < end) {
            played = history.queryPlayedIds("topic", list, Arrays.asList(m1, m2, m3));
            if (played.size() >= 2) break;
            Thread.sleep(20);
        }
        // Exactly m1 then m3: no m2 and no second m1.
        assertEquals(Arrays.asList("m1", "m3"), played);
    }

    @Test
    public void longVideoFavoriteIsKeptPerSourceAndRevivedAfterRemoval() throws Exception {
        HandleDbManager db = HandleDbManager.getInstance();
        String id = "long-" + System.nanoTime();
        // The favorite is keyed by id and the source argument; a lookup with another source finds
        // nothing, and the announced template is "mplay".
        db.addFavorite(0, id, "A series", "tv", "still", "poster", "youku", "12", false);
        assertEquals("mplay", changed.poll(10, TimeUnit.SECONDS));
        assertTrue(db.isFavorite(id, "youku"));
        assertFalse(db.isFavorite(id, "bestv"));

        db.deleteMediaFavorite(id, "youku");
        assertEquals("mplay", changed.poll(10, TimeUnit.SECONDS));
        // After removal it is isMediaFavorite that must turn false.
        assertFalse(db.isMediaFavorite(id, "youku"));

        // Added again, the soft-deleted row comes back.
        db.addFavorite(0, id, "A series", "tv", "still", "poster", "youku", "12", false);
        assertEquals("mplay", changed.poll(10, TimeUnit.SECONDS));
        assertTrue(db.isMediaFavorite(id, "youku"));
    }

    @Test
    public void longVideoHistoryShowsTheLatestPlayUntilCleared() throws Exception {
        PlayHistoryDao history = PlayHistoryDao.getInstance();
        String id = "hist-" + System.nanoTime();
        // Saved under template "mplay" at 120 of 3600 seconds.
        history.saveMediaHistory(0, id, "A film", "mplay", "", "hd", "e1", 120, 3600, "movie", "still");
        long end = System.currentTimeMillis() + 10000;
        // Polled until the new id appears, since the save finishes on another thread; after 10
        // seconds the loop gives up and the assertion below reports the failure.
        while (!history.getLatestHistory().contains(id) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(history.getLatestHistory().contains(id));
        assertTrue(history.hasHistory());

        history.markAllDeleted();
        // markAllDeleted announces a HistoryChangeEvent, after which hasHistory must be false and
        // the id gone from the latest history.
        assertEquals("history", changed.poll(10, TimeUnit.SECONDS));
        assertFalse(history.hasHistory());
        assertFalse(history.getLatestHistory().contains(id));
    }
}
