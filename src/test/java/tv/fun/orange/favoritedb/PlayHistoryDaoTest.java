/*
 * Writes long-video play history the way the player does, through
 * PlayHistoryDao.recordPlayHistory3, reads it back through HandleDbManager and PlayHistoryDao, and
 * then checks topic favorites and the callback the player registers. Both EventBus change events
 * go into one queue, and record waits on it after each write so later reads see the stored row.
 * The episode list is parsed by fastjson from fixed two-episode text, so episode indexes 0 and 1
 * stand for e1 and e2.
 */
package tv.fun.orange.favoritedb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.event.HistoryChangeEvent;

/** The long-video play history the player writes and the topic favorites, read back as the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryDaoTest {
    /**
     * Shared by history and favorite events; with a capacity of 10, events left unpolled beyond
     * that make add throw.
     */
    private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(10);

    @Subscribe
    public void onHistoryChange(HistoryChangeEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onFavoriteChange(FavoriteChangeEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** The episode list as the detail page parses it: a finished two-episode movie from source 17172. */
    private static EpisodesPageInfo episodes(String mediaId) {
        // Only media_id changes between calls; the source value in this text is the key that later
        // lookups pass.
        return JSON.parseObject("{\"retCode\":\"200\",\"data\":{\"media_id\":\"" + mediaId + "\",\"name\":\"A film\","
                + "\"mtype\":\"movie\",\"still\":\"still.png\",\"source\":\"17172\",\"order\":\"asc\",\"is_end\":true,"
                + "\"item\":[{\"episode_id\":\"e1\",\"index\":\"1\",\"name\":\"one\"},"
                + "{\"episode_id\":\"e2\",\"index\":\"2\",\"name\":\"two\"}]}}", EpisodesPageInfo.class);
    }

    /** Records as the player does and waits for the change it announces. */
    private void record(EpisodesPageInfo info, String clarity, int episode, int playTime) throws Exception {
        // episode indexes the item list: 1 gives e2 and 0 gives e1, as the checks below show.
        PlayHistoryDao.getInstance().recordPlayHistory3(0, info, clarity, episode, playTime, 3600, 0);
        // The poll also makes sure the write has finished before the caller reads.
        assertTrue(events.poll(10, TimeUnit.SECONDS) instanceof HistoryChangeEvent);
    }

    @Test
    public void playersRecordIsReadBackToResumeAndDecidesWhetherTheMovieWasSeen() throws Exception {
        String id = "movie-" + System.nanoTime();
        EpisodesPageInfo info = episodes(id);
        HandleDbManager db = HandleDbManager.getInstance();
        // No record exists for the new id before the first write.
        assertNull(db.getMediaPlayRecord(id, "17172"));

        record(info, "hd", 1, 700);
        // The record is JSON text holding episode_id, play_time_in_seconds and episode_clarity.
        JSONObject place = new JSONObject(db.getMediaPlayRecord(id, "17172"));
        assertEquals("e2", place.getString("episode_id"));
        assertEquals(700, place.getInt("play_time_in_seconds"));
        assertEquals("hd", place.getString("episode_clarity"));
        // Kept under its source only.
        assertNull(db.getMediaPlayRecord(id, "obrilor"));
        // Ten minutes or more of a movie count as seen.
        assertTrue(PlayHistoryDao.getInstance().getFinishedMovieIds().contains(id));

        // Played again from the first episode: the same record now tells the new place.
        record(info, "sd", 0, 100);
        place = new JSONObject(db.getMediaPlayRecord(id, "17172"));
        assertEquals("e1", place.getString("episode_id"));
        assertEquals(100, place.getInt("play_time_in_seconds"));
        // At 100 seconds, under ten minutes, the movie drops out of the seen set, so the set
        // follows the latest record only.
        assertFalse(PlayHistoryDao.getInstance().getFinishedMovieIds().contains(id));

        // The last episode of a finished movie played to its end (-1) counts as seen.
        record(info, "sd", 1, -1);
        // Here the record is the last item, e2, with play time -1, so it counts as seen although
        // no time of ten minutes was stored.
        assertTrue(PlayHistoryDao.getInstance().getFinishedMovieIds().contains(id));
    }

    @Test
    public void topicFavoriteTellsThePlayerAndIsForgottenOnRemoval() throws Exception {
        final BlockingQueue<FavoriteConfig.FavoriteType> told = new ArrayBlockingQueue<>(4);
        PlayFavoriteDao.FavoriteChangeCallback player = new PlayFavoriteDao.FavoriteChangeCallback() {
            @Override
            public void notifyFavoriteChange(FavoriteConfig.FavoriteType type) {
                told.add(type);
            }
        };
        // As the player registers itself.
        LongFavoriteDao.getInstance().addCallback(player);
        // The finally block removes the callback even when an assertion fails, so later tests get
        // no calls on it.
        try {
            HandleDbManager db = HandleDbManager.getInstance();
            String topic = "topic-" + System.nanoTime();
            assertFalse(db.isTopicFavorite(topic));

            db.addTopicFavorite(topic, "vtopic", "A topic", "children", "still.png", "poster.png");
            // Adding a topic favorite tells the callback FAVORITE.
            assertEquals(FavoriteConfig.FavoriteType.FAVORITE, told.poll(10, TimeUnit.SECONDS));
            assertTrue(db.isTopicFavorite(topic));

            db.deleteTopicFavorite(topic);
            // Removal also reports FAVORITE, and in addition posts an EventBus event into events.
            assertEquals(FavoriteConfig.FavoriteType.FAVORITE, told.poll(10, TimeUnit.SECONDS));
            // Only the arrival of an event is checked, not its type.
            assertNotNull(events.poll(10, TimeUnit.SECONDS));
            assertFalse(db.isTopicFavorite(topic));
        } finally {
            LongFavoriteDao.getInstance().removeCallback(player);
        }
    }
}
