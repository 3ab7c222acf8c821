package tv.fun.orange.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.favoritedb.LongFavoriteDao;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.favoritedb.PlayHistoryDao;
import tv.fun.orange.favoritedb.UserMode;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;

/**
 * The one place the screens store and read what the user keeps: favorites, follows (records,
 * attentions), likes and the play history. It hands each call to the table that holds it:
 * <ul>
 * <li>items keyed by id and action template (anchors, short videos, mplay items) go to
 * FavoriteDao (orange_favorite); following an anchor or liking a video is kept there too;</li>
 * <li>long videos keyed by id and source (long-video source such as "17172") go to
 * PlayFavoriteDao;</li>
 * <li>topics (specials) go to LongFavoriteDao;</li>
 * <li>short-video history goes to HistoryDao, long-video and topic history to PlayHistoryDao.</li>
 * </ul>
 * A favorite key that is not one of the action templates below is taken for a long-video source.
 */
public class HandleDbManager {
    private static final String[] TEMPLATES = {"anchor", "vplay", "vtopic", "mplay", "mplay_bestv", "mplay_mi",
            "mplay_youku", "vplay_youku"};
    private static volatile HandleDbManager instance;

    public static HandleDbManager getInstance() {
        if (instance == null) {
            synchronized (HandleDbManager.class) {
                if (instance == null) {
                    instance = new HandleDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Result of a load that runs in the background; call runs on the background thread.
     */
    public interface CallBack {
        void call(Object object);
    }

    private static boolean isTemplate(String key) {
        for (String template : TEMPLATES) {
            if (template.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- favorites by id and template (or long-video source) ----

    public boolean isFavorite(String id, String key) {
        if (isTemplate(key)) {
            return FavoriteDao.getInstance().isFavorite(id, key);
        }
        return PlayFavoriteDao.getInstance().isFavorited(id, key);
    }

    public boolean isFavItem(String id, String template) {
        return isFavorite(id, template);
    }

    public boolean hasRecord(String id, String template) {
        return isFavorite(id, template);
    }

    public boolean isRecorded(String id, String template) {
        return isFavorite(id, template);
    }

    public boolean isAttention(String id, String template) {
        return isFavorite(id, template);
    }

    public boolean hasZan(String id, String template) {
        return isFavorite(id, template);
    }

    /** A media favorite with its name and picture. */
    public void addFavorite(String id, String template, String name, String still) {
        FavoriteDao.getInstance().addFavorite(id, template, name, "", "", still);
    }

    /**
     * An anchor (or other item shown by its icon); from tells where it was followed and goes to the
     * favorite report.
     */
    public void addFavorite(String id, String template, String name, String icon, String from) {
        FavoriteDao.getInstance().addFavorite(id, template, name, icon, name, "");
        ReportUtil.reportFavorite(ReportData.CLICK_WAY_FAVORITE, from, "", id);
    }

    /** A short video with the anchor that made it. */
    public void addFavorite(String id, String template, String name, String anchorIcon, String anchorName,
                            int anchorId, String still) {
        FavoriteDao.getInstance().insertFavorite(id, template, name, anchorIcon, anchorName, anchorId, still);
    }

    /**
     * A long video, kept with its source; a series that has not ended is subscribed for updates.
     */
    public void addFavorite(int floorBlockId, String mediaId, String name, String mtype, String still, String poster,
                            String source, String upinfo, boolean isEnd) {
        PlayFavoriteDao.getInstance().addFavorite(floorBlockId, UserMode.USER_COMMON, mediaId, name, mtype, still,
                poster, source, toInt(upinfo), !isEnd);
    }

    public void addMediaFavorite(String id, String template, String name, String still) {
        addFavorite(id, template, name, still);
    }

    public void addMediaFavorite(int floorBlockId, String mediaId, String name, String mtype, String still,
                                 String poster, String source, String upinfo, boolean isEnd) {
        addFavorite(floorBlockId, mediaId, name, mtype, still, poster, source, upinfo, isEnd);
    }

    public void addAnchorFavorite(String id, String template, String name, String icon, String from) {
        addFavorite(id, template, name, icon, from);
    }

    public void insertFavItem(String id, String template, String name, String icon, String from) {
        addFavorite(id, template, name, icon, from);
    }

    public void addAnchorRecord(String id, String template, String name, String icon, String from) {
        addFavorite(id, template, name, icon, from);
    }

    public void addRecord(String id, String template, String name, String icon, String from) {
        addFavorite(id, template, name, icon, from);
    }

    public void addRecord(String id, String template, String name, String still) {
        addFavorite(id, template, name, still);
    }

    public void addRecord(String id, String template, String name, String anchorIcon, String anchorName,
                          int anchorId, String still) {
        addFavorite(id, template, name, anchorIcon, anchorName, anchorId, still);
    }

    public void addMediaRecord(String id, String template, String name, String still) {
        addFavorite(id, template, name, still);
    }

    public void addAttention(String id, String template, String name, String still) {
        addFavorite(id, template, name, still);
    }

    public void addAnchorAttention(String id, String template, String name, String anchorIcon, String anchorName,
                                   int anchorId, String still) {
        addFavorite(id, template, name, anchorIcon, anchorName, anchorId, still);
    }

    public void addVideoFavorite(String id, String template, String name, String anchorIcon, String anchorName,
                                 int anchorId, String still) {
        addFavorite(id, template, name, anchorIcon, anchorName, anchorId, still);
    }

    public void addVideoRecord(String id, String template, String name, String anchorIcon, String anchorName,
                               int anchorId, String still) {
        addFavorite(id, template, name, anchorIcon, anchorName, anchorId, still);
    }

    public void addZan(String id, String template, String name, String anchorIcon, String anchorName,
                       int anchorId, String still) {
        addFavorite(id, template, name, anchorIcon, anchorName, anchorId, still);
    }

    public void removeFavorite(String id, String key) {
        if (isTemplate(key)) {
            FavoriteDao.getInstance().deleteFavorite(id, key);
        } else {
            PlayFavoriteDao.getInstance().removeFavorite(id, key);
        }
    }

    public void deleteFavorite(String id, String template) {
        removeFavorite(id, template);
    }

    public void deleteFavItem(String id, String template) {
        removeFavorite(id, template);
    }

    public void removeRecord(String id, String template) {
        removeFavorite(id, template);
    }

    public void deleteRecord(String id, String template) {
        removeFavorite(id, template);
    }

    public void removeAttention(String id, String template) {
        removeFavorite(id, template);
    }

    public void removeZan(String id, String template) {
        removeFavorite(id, template);
    }

    public void clearFavorites(String template) {
        FavoriteDao.getInstance().deleteAllByTemplate(template);
    }

    /**
     * Loads up to count favorites of the template in the background and hands the JSON
     * ({"data":[...]}) to the callback. "vplay_vtopic" loads every video and topic kind: short
     * videos, topics, the mplay kinds and the long videos favorited on their detail page, newest
     * first, each media id once.
     */
    public void loadFavorites(final CallBack callBack, final String template, final int count) {
        loadFavorites(callBack, template, count, UserMode.USER_COMMON);
    }

    /** As loadFavorites, with the long videos of "vplay_vtopic" those kept in userMode. */
    public void loadFavorites(final CallBack callBack, final String template, final int count,
                              @UserMode final int userMode) {
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                String json;
                if ("vplay_vtopic".equals(template)) {
                    JSONObject favorites = JSON.parseObject(FavoriteDao.getInstance().getFavoritesJsonPage("vplay",
                            "vtopic", "mplay", "mplay_bestv", "mplay_mi", count));
                    JSONArray items = favorites.getJSONArray("data");
                    items.addAll(JSON.parseObject(FavoriteDao.getInstance().getFavoritesJsonLimit("mplay_youku",
                            count)).getJSONArray("data"));
                    items.addAll(JSON.parseObject(FavoriteDao.getInstance().getFavoritesJsonLimit("vplay_youku",
                            count)).getJSONArray("data"));
                    items.addAll(JSON.parseObject(PlayFavoriteDao.getInstance().getFavoritesJsonByType(
                            "[0," + count + "]", userMode)).getJSONArray("items"));
                    // both stores keep operation_time in seconds
                    Collections.sort(items, new Comparator<Object>() {
                        @Override
                        public int compare(Object a, Object b) {
                            return Long.compare(((JSONObject) b).getLongValue("operation_time"),
                                    ((JSONObject) a).getLongValue("operation_time"));
                        }
                    });
                    // a film favourited in the player (mplay) and on its detail page is listed once,
                    // by its newest entry
                    Set<String> mediaIds = new HashSet<>();
                    for (Iterator<Object> iterator = items.iterator(); iterator.hasNext(); ) {
                        String mediaId = ((JSONObject) iterator.next()).getString("media_id");
                        if (mediaId != null && !mediaIds.add(mediaId)) {
                            iterator.remove();
                        }
                    }
                    while (items.size() > count) {
                        items.remove(items.size() - 1);
                    }
                    json = favorites.toJSONString();
                } else {
                    json = FavoriteDao.getInstance().getFavoritesJsonLimit(template, count);
                }
                if (callBack != null) {
                    callBack.call(json);
                }
            }
        });
    }

    // ---- long videos by id and source ----

    public boolean isMediaFavorite(String id, String source) {
        return PlayFavoriteDao.getInstance().isFavorited(id, source);
    }

    public void deleteMediaFavorite(String id, String source) {
        PlayFavoriteDao.getInstance().removeFavorite(id, source);
    }

    public void deleteCollectedBySource(String id, String source) {
        PlayFavoriteDao.getInstance().removeFavorite(id, source);
    }

    public void clearCollected() {
        PlayFavoriteDao.getInstance().deleteAllFavorites();
    }

    // ---- topics (specials) ----

    public boolean isTopicFavorite(String topicId) {
        return LongFavoriteDao.getInstance().hasFavoriteForTopic(topicId);
    }

    public boolean isSpecialFavorited(String topicId) {
        return isTopicFavorite(topicId);
    }

    public boolean isSpecialSaved(String topicId) {
        return isTopicFavorite(topicId);
    }

    public void addTopicFavorite(String topicId, String template, String name, String still) {
        LongFavoriteDao.getInstance().addFavorite(topicId, UserMode.USER_COMMON, template, name, still, "", "0", "", 0);
    }

    public void addTopicFavorite(String topicId, String template, String name, String mtype, String still,
                                 String poster) {
        LongFavoriteDao.getInstance().addFavorite(topicId, UserMode.USER_COMMON, template, name, still, poster,
                "children".equals(mtype) ? "1" : "0", "", 0);
    }

    public void saveSpecialInfo(String topicId, String template, String name, String mtype, String still,
                                String poster) {
        addTopicFavorite(topicId, template, name, mtype, still, poster);
    }

    public void deleteTopicFavorite(String topicId) {
        LongFavoriteDao.getInstance().deleteFavorite(topicId);
    }

    public void removeSpecialInfo(String topicId) {
        deleteTopicFavorite(topicId);
    }

    /** Removes a topic favorite; the callback, when given, is told once it is done. */
    public void deleteCollected(String topicId, CallBack callBack) {
        deleteTopicFavorite(topicId);
        if (callBack != null) {
            callBack.call(topicId);
        }
    }

    // ---- history ----

    /** Where a short video or mplay item was left ({"episode_id", position, clarity}); null if never played. */
    public String queryRecord(String mediaId, String template) {
        return HistoryDao.getInstance().getHistoryEntry(mediaId, template);
    }

    public String getPlayHistory(String mediaId, String template) {
        return queryRecord(mediaId, template);
    }

    /** Where a long video was left (episode, position, clarity, source); null if never played. */
    public String queryHistory(String mediaId, String source) {
        return PlayHistoryDao.getInstance().getHistoryItem(mediaId, source);
    }

    public String getLongVideoHistory(String mediaId, String source) {
        return queryHistory(mediaId, source);
    }

    public String getPlayHistoryJson(String mediaId, String source) {
        return queryHistory(mediaId, source);
    }

    public String getMediaPlayRecord(String mediaId, String source) {
        return queryHistory(mediaId, source);
    }

    public boolean isHistoryExists(String mediaId, String source) {
        return !TextUtils.isEmpty(queryHistory(mediaId, source));
    }

    /** The latest long-video history as {"data":[item]}. */
    public String getYoukuHistory() {
        return PlayHistoryDao.getInstance().getLatestHistory();
    }

    /** Loads the latest limit short-video history items in the background ({"data":[...]}). */
    public void loadHistory(final CallBack callBack, final int limit) {
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                String json = HistoryDao.getInstance().getHistoryJson(limit);
                if (callBack != null) {
                    callBack.call(json);
                }
            }
        });
    }

    public void deleteHistory(String mediaId, String template) {
        HistoryDao.getInstance().deleteHistory(mediaId, template);
    }

    public void deleteSourceHistory(String mediaId, String source) {
        PlayHistoryDao.getInstance().markDeleted(mediaId, source);
    }

    /** Forgets the play history of a topic, which is kept without a source. */
    public void deleteHistoryById(String topicId) {
        PlayHistoryDao.getInstance().markDeleted(topicId, "");
    }

    public void clearHistory() {
        HistoryDao.getInstance().clearHistory();
    }

    public void clearSourceHistory() {
        PlayHistoryDao.getInstance().markAllDeleted();
    }

    /** Where a topic was left: {"carousel_id", "episode_id", "play_time_in_seconds"}. */
    public String getSpecialHistory(String topicId, String template) {
        return PlayHistoryDao.getInstance().getHistoryDetail(topicId, template);
    }

    public String getSpecialCarouselRecord(String topicId, String template) {
        return getSpecialHistory(topicId, template);
    }

    /**
     * Keeps where a topic was left: which of its items (carouselId), which episode and position.
     */
    public void saveSpecialHistory(String topicId, String name, String template, String carouselId,
                                   String carouselName, String episodeId, int playPosition, int duration,
                                   String mtype, String still) {
        PlayHistoryDao.getInstance().saveMediaHistory(UserMode.USER_COMMON, topicId, name, template, carouselId,
                carouselName, episodeId, playPosition, duration, mtype, still);
    }

    public void saveSpecialPlayRecord(String topicId, String name, String template, String itemMediaId,
                                      String itemName, String episodeId, int playPosition, int duration,
                                      String mtype, String still) {
        saveSpecialHistory(topicId, name, template, itemMediaId, itemName, episodeId, playPosition, duration,
                mtype, still);
    }

    /** The anchor's new videos have been seen: its update mark is cleared. */
    public void recordAnchorId(String anchorId) {
        FavoriteDao.getInstance().markAnchorRead(toInt(anchorId));
    }
}
