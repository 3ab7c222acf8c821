/*
 * Stores and reads playback history in the SQLite table orange_history_long and returns it to
 * callers as JSON text. Reads run rawQuery and turn each row into a JSONObject through
 * queryHistory or queryHistoryWithArgs, which copy columns by position from index 5 and add an
 * action_template chosen from column 9. Writes go through recordPlayHistory2, which builds a
 * PlayRecord and passes it to saveHistory, or through saveMediaHistory; each updates a matching
 * row or inserts a new one. Deletion only sets is_del, which the list, item and count queries
 * filter on. After a change, weakly held HistoryChangeCallback listeners are called or a
 * HistoryChangeEvent is posted on EventBus.
 */
package tv.fun.orange.favoritedb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.event.HistoryChangeEvent;

/**
 * One shared instance is reached through getInstance; the synchronized write methods lock on it,
 * so concurrent saveHistory calls run one at a time.
 */
public class PlayHistoryDao {
    private static PlayHistoryDao instance = null;
    /**
     * Listeners are held through WeakReference so a registered page can still be collected; when
     * notifying, entries whose referent is gone are skipped but stay in the list.
     */
    private List<WeakReference<HistoryChangeCallback>> historyCallbacks = new ArrayList<>();

    /**
     * notifyHistoryChange fires after each successful save, and notifyEduHistoryChange fires as
     * well when the saved entry counts as education.
     */
    public interface HistoryChangeCallback {

        public void notifyHistoryChange(); //历史记录页

        public void notifyEduHistoryChange(); //教科也历史记录页
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PlayHistoryDao getInstance() {
        if (instance == null) {
            instance = new PlayHistoryDao();
        }
        return instance;
    }

    /**
     * Returns all non-deleted education entries, matched either by mtype or by the is_edu flag,
     * newest operation_time first, wrapped as {"data": [...]}; with no matches the array is empty.
     */
    public String getEducationHistory () {
        String sql = "select * from orange_history_long where is_del=0 and (mtype='education' or is_edu='1') order by operation_time desc";
        JSONArray jsonArr = queryHistory(sql, null);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("data",jsonArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
    /**
     * Returns one page of non-deleted entries, newest first, as {"items": [...]}, or null if
     * building the object throws. The page argument is a JSON array bound to LIMIT offset,count,
     * so "[20,10]" yields rows 21 to 30; a null or blank page becomes LIMIT 0,0 and so an empty
     * list.
     */
    public String getHistoryPage (String page) {
        String pageJson;
        String sql = "select * from orange_history_long where is_del=0 order by operation_time desc limit ?,?";
        String[] pageInfo = parsePageArgs(page);
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArr = queryHistory(sql, new String[]{pageInfo[0], pageInfo[1]});
        try {
            jsonObj.put("items", jsonArr);
            pageJson = jsonObj.toString();
        } catch (Exception e) {
            pageJson = null;
            e.printStackTrace();
        }
        return pageJson;
    }

    /**
     * Child mode restricts the page to rows whose mtype is children; any other mode value falls
     * through to the unfiltered getHistoryPage.
     */
    public String getHistoryPageByUserMode(String page, @UserMode int userMode) {
        if (userMode == UserMode.USER_CHILD) {
            String pageJson;
            String sql = "select * from orange_history_long where is_del=0 and mtype = ? order by operation_time desc limit ?,?";
            String[] pageInfo = parsePageArgs(page);
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = queryHistory(sql, new String[]{"children", pageInfo[0], pageInfo[1]});
            try {
                jsonObj.put("items", jsonArr);
                pageJson = jsonObj.toString();
            } catch (Exception e) {
                pageJson = null;
                e.printStackTrace();
            }
            return pageJson;
        } else {
            return getHistoryPage(page);
        }
    }

    /**
     * Converts the JSON page array into strings for SQL binding, so "[0, 20]" becomes {"0", "20"}.
     * Null or blank input yields {"0", "0"}, and null elements stay null.
     */
    private String[] parsePageArgs(String json) {
        Object[] array = parseJsonArray(json);
        if (array == null) {
            array = new Object[]{"0", "0"};
        }
        String[] stringArray = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            stringArray[i] = array[i] == null ? null : array[i].toString();
        }
        return stringArray;
    }

    /**
     * Input is trimmed first, and blank text returns null rather than an empty array; fastjson
     * parses elements as generic objects, so numbers and quoted strings are both accepted.
     */
    private Object[] parseJsonArray(String json) {
        if (json == null) return null;
        json = json.trim();
        if (json.length() == 0) {
            return null;
        } else {
            List<Object> list = JSON.parseArray(json, Object.class);
            return list.toArray(new Object[list.size()]);
        }
    }

    /**
     * Returns resume data for one media_id and source: episode id, index, position, clarity,
     * source and duration from the first matching row, or null when no non-deleted row exists.
     * Reading through queryHistoryWithArgs also queues a write that blanks the corner column of
     * that entry.
     */
    public String getHistoryItem(String mediaId, String source) {
        String sql = "SELECT * FROM orange_history_long WHERE media_id=? AND is_del=0 AND source=?";
        JSONArray array = queryHistoryWithArgs(sql, new String[]{mediaId, source}, mediaId, source);
        JSONObject object = new JSONObject();
        if (array != null && array.length() == 0) {
            return null;
        }
        JSONObject jsonObject = array.optJSONObject(0);
        try {
            // get throws for a missing key; the catch then returns the keys copied before it.
            object.put("episode_id", jsonObject.get("episode_id"));
            object.put("episode_index", jsonObject.get("episode_index"));
            object.put("play_time_in_seconds", jsonObject.get("play_time_in_seconds"));
            object.put("episode_clarity", jsonObject.get("episode_clarity"));
            object.put("source", jsonObject.get("source"));
            object.put("play_duration", jsonObject.get("play_duration"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Returns the first non-deleted row for the media_id and template as a small JSON object keyed
     * by the real column names; with no match, or on error, the result is the empty object "{}".
     */
    public String getHistoryDetail(String mediaId, String template) {
        String sql = "SELECT * FROM orange_history_long WHERE media_id=? and template=? and is_del=0";
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        Cursor cursor = null;
        JSONObject jsonObject = new JSONObject();
        try {
            cursor = db.rawQuery(sql, new String[]{mediaId,template});
            if (cursor.moveToFirst()) {
                // copies three fixed columns by position
                String[] columns = cursor.getColumnNames();
                jsonObject.put(columns[7], cursor.getString(7));
                jsonObject.put(columns[14], cursor.getString(14));
                // Column 12 is read as an integer so it serializes as a JSON number, unlike the
                // two string columns.
                jsonObject.put(columns[12], cursor.getInt(12));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Newest non-deleted entry outside the mtopic and mtopic_youku templates, as {"data": [...]}
     * holding zero or one element.
     */
    public String getLatestHistory() {
        String sql = "select * from orange_history_long where is_del=0 and template!= 'mtopic' and template != 'mtopic_youku' order by operation_time desc limit 1";
        JSONArray jsonArr = queryHistory(sql, null);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("data", jsonArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Runs a query over orange_history_long and converts each row to a JSONObject. The SQL must
     * select all columns, because values are read by fixed index: 5 onward as strings, 6 as the
     * topic id, 9 as the template and 26 as an integer. On error, the rows built so far are
     * returned.
     */
    public JSONArray queryHistory(String sql, String[] param) {
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        Cursor cursor = null;
        JSONArray jsonArr = new JSONArray();
        try {
            cursor = db.rawQuery(sql, param);
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject jsonObj = new JSONObject();
                // Columns 0 to 4 are never exported; the two loops together copy index 5 through
                // the last column as strings.
                for (int i = 5; i < 9; i++) {
                    jsonObj.put(columns[i], cursor.getString(i));
                }
                for (int i = 9; i < columns.length; i++) {
                    jsonObj.put(columns[i], cursor.getString(i));
                }
                // Replaces the string copy of column 26 with its integer value so it serializes as
                // a number.
                jsonObj.put(columns[26], cursor.getInt(26));
                // Column 9 selects action_template, ignoring case: empty becomes hmedia, carousel
                // becomes hcarousel, and each topic kind gains an h prefix plus topic_id from
                // column 6. mtopic_youku keeps its name and also gets topic_id, and any other
                // value passes through unchanged.
                if (TextUtils.isEmpty(cursor.getString(9)))
                    jsonObj.put("action_template", "hmedia");
                else if ("carousel".equalsIgnoreCase(cursor.getString(9)))
                    jsonObj.put("action_template", "hcarousel");
                else if ("topicgroup".equalsIgnoreCase(cursor.getString(9))) {
                    jsonObj.put("action_template", "htopicgroup");
                    jsonObj.put("topic_id", cursor.getString(6));
                } else if ("rtopicgroup".equalsIgnoreCase(cursor.getString(9))) {
                    jsonObj.put("action_template", "hrtopicgroup");
                    jsonObj.put("topic_id", cursor.getString(6));
                } else if ("channeltopicgroup".equalsIgnoreCase(cursor.getString(9))) {
                    jsonObj.put("action_template", "hchanneltopicgroup");
                    jsonObj.put("topic_id", cursor.getString(6));
                } else if ("newshall".equalsIgnoreCase(cursor.getString(9))) {
                    jsonObj.put("action_template", "hnewshall");
                    jsonObj.put("topic_id", cursor.getString(6));
                } else if ("vtopic".equalsIgnoreCase(cursor.getString(9))) {
                    jsonObj.put("action_template", "hvtopic");
                    jsonObj.put("topic_id", cursor.getString(6));
                } else if ("mtopic".equalsIgnoreCase(cursor.getString(9))) {
                    jsonObj.put("action_template", "hmtopic");
                    jsonObj.put("topic_id", cursor.getString(6));
                } else if ("mextopic".equalsIgnoreCase(cursor.getString(9))) {
                    jsonObj.put("action_template", "hmextopic");
                    jsonObj.put("topic_id", cursor.getString(6));
                } else if ("mtopic_youku".equalsIgnoreCase(cursor.getString(9))) {
                    jsonObj.put("action_template", "mtopic_youku");
                    jsonObj.put("topic_id", cursor.getString(6));
                } else jsonObj.put("action_template", cursor.getString(9));
                jsonArr.put(jsonObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonArr;
    }

    /**
     * Like queryHistory, but copies every column from index 5 as strings, keeps any non-empty,
     * non-carousel template unchanged with a topic_id, and for each returned row schedules an
     * UPDATE that blanks corner. The mediaId and source arguments feed only that update and the
     * log, not the query itself.
     */
    public JSONArray queryHistoryWithArgs(String sql, String[] param, final String mediaId, final String source) {
        final SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        Cursor cursor = null;
        JSONArray jsonArr = new JSONArray();

        try {
            cursor = db.rawQuery(sql, param);
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject jsonObj = new JSONObject();
                for (int i = 5; i < columns.length; i++) {
                    jsonObj.put(columns[i], cursor.getString(i));
                }
                if (TextUtils.isEmpty(cursor.getString(9)))
                    jsonObj.put("action_template", "hmedia");
                else if ("carousel".equalsIgnoreCase(cursor.getString(9)))
                    jsonObj.put("action_template", "hcarousel");
                else {
                    jsonObj.put("action_template", cursor.getString(9));
                    jsonObj.put("topic_id", cursor.getString(6));
                }
                jsonArr.put(jsonObj);
				Log.i("PlayerHistoryDao","queryWithArgByMediaid id:"+mediaId);
                // The JSON for this row is already built, so the result still carries the corner
                // value that was read before this reset.
                GlobalApplication.getInstance().executeCommonTask(new Runnable() {
					@Override
					public void run() {
						db.execSQL("UPDATE orange_history_long SET corner=? WHERE media_id = ? AND is_del=0 AND source=?",
								new Object[]{"", mediaId,source});
					}
				});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonArr;
    }

    /**
     * Builds a PlayRecord from the episode page data and saves it inside a task given to
     * executeCommonTask, so the lock on this method covers only the queuing. The timestamp is
     * taken at call time, not when the task runs.
     */
    public synchronized void recordPlayHistory2(int floorBlockId, EpisodesPageInfo episodeInfo, String source, int episodesIndex, int playTime, int duration, int playEnd, int userMode) {
        final long timeMills = System.currentTimeMillis();
        Log.d("PlayerHistoryDao", "==recordPlayHistory==" + ((episodeInfo == null || episodeInfo.getData() == null) ? "episodeInfo is null" : episodeInfo.getData().toString()));
        final EpisodesPageInfo info = episodeInfo;
        final int floorBId = floorBlockId;
        final String sourcePage = source;
        final int episodeIndex = episodesIndex;
        final int playTimeInSeconds = playTime;
        final int durationInSeconds = duration;
        final int history_user_mode = userMode;
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // episodeTotal excludes the preLength leading items; for example, 12 items
                    // with preLength 2 give 10.
                    int episodeTotal = info.getData().getItem().size() - info.getData().getPreLength();
                    // order is the 1-based episode number: in asc lists index 0 is episode 1,
                    // while other lists run backwards, so with 10 items index 0 is episode 10 and
                    // index 9 is episode 1.
                    int order = "asc".equals(info.getData().getOrder()) ? episodeIndex + 1 : info.getData().getItem().size() - episodeIndex;
                    int playEnd = 0;
                    int isEnd = 0;
                    if (info.getData().isIs_end()) {
                        isEnd = 1;
                        // play_end becomes 1 only for a finished series whose last episode is
                        // played with playTime -1; with 10 asc episodes and no preLength, that is
                        // index 9 at -1.
                        if (order == episodeTotal && playTimeInSeconds == -1) {
                            playEnd = 1;
                        }
                    }
                    // Counts as single when flagged single-set or when the list has at most one
                    // item.
                    boolean isSingle = info.getData().getIs_singleset() || info.getData().getItem().size() <= 1;
                    // is_edu is set only for edu-flagged media whose mtype is not education;
                    // education mtype rows are already matched by mtype in getEducationHistory.
                    boolean isEdu = info.getData().isIs_edu() && !"education".equals(info.getData().getMtype());
                    Log.d("PlayerHistoryDao", "play_end:" + playEnd + ":is_end:" + info.getData().isIs_end());
                    // episodeIndex indexes the raw item list, including preLength items; an index
                    // out of range throws, is caught below, and nothing is saved or posted.
                    EpisodesPageInfo.EpisodeData.Episode episode = info.getData().getItem().get(episodeIndex);
                    PlayRecord.MediaInfo forHistoryMediaInfo = new PlayRecord.MediaInfo(
                            info.getData().getMedia_id(),
                            info.getData().getName(),
                            info.getData().getMtype(),
                            info.getData().getStill(),
                            episodeTotal,
                            playEnd,
                            isEnd,
                            isEdu ? 1 : 0,
                            isSingle ? 1 : 0,
                            info.getData().getLongVideoSource(),
                            info.getData().getAction_template()
                    );
                    PlayRecord.EpisodeInfo forHistoryEpisodeInfo = new PlayRecord.EpisodeInfo(
                            episode.getEpisode_id(),
                            episode.getIndex(),
                            episode.getName(),
                            sourcePage
                    );
                    PlayRecord record = new PlayRecord(forHistoryMediaInfo, forHistoryEpisodeInfo, playTimeInSeconds, durationInSeconds);

                    // The save runs before the HistoryChangeEvent post, so EventBus subscribers
                    // read the updated table; errors inside saveHistory are logged there and the
                    // event is still posted.
                    saveHistory(record, floorBId, timeMills, history_user_mode);
                    Log.e("PlayerHistoryDao", "recordPlayHistory() playPosition=" + playTimeInSeconds);
                    EventBus.getDefault().post(new HistoryChangeEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same as recordPlayHistory2, with the user mode fixed to USER_COMMON.
     */
    public synchronized void recordPlayHistory3(int floorBlockId, EpisodesPageInfo episodeInfo, String source, int episodesIndex, int playTime, int duration, int playEnd) {
        recordPlayHistory2(floorBlockId, episodeInfo, source, episodesIndex, playTime, duration, playEnd, UserMode.USER_COMMON);
    }


    /**
     * Updates the existing row for the media_id and source, or inserts one, then notifies live
     * callbacks. The lookup ignores is_del, so replaying a deleted entry revives it with is_del 0
     * instead of adding a duplicate. Both paths reset corner to empty and ucs_status to 0, and
     * store operation_time in seconds, so 1700000000123 ms becomes 1700000000. A database error is
     * logged and skips the callbacks.
     */
    public synchronized void saveHistory(PlayRecord record, int floorBlockId, long timeMills, int userMode) {
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        Cursor cursor = null;
        String userId = getUserId();
        try {
            cursor = db.rawQuery("SELECT * FROM orange_history_long WHERE media_id=? and source=?", new String[]{record.episodeInfo.episodeId, record.episodeInfo.source});

            if (cursor != null && cursor.moveToNext() == false) {
                String sql = "insert or replace into orange_history_long(user_id, is_del, ucs_status, user_type," +
                        "last_episode_index, corner, media_id, name, mtype, operation_time, play_time_in_seconds, play_end, is_end, is_edu, episode_id, episode_index, episode_clarity, " +
                        "still, source, is_single, play_duration, floor_block_id,template)" +
                        "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";
                // Values bind by position to the 23 columns listed; user_type receives userMode
                // and user_id the device id from getUserId.
                db.execSQL(sql, new Object[]{userId, 0, 0, userMode,
                        record.episodeInfo.episodeIndex, "", record.episodeInfo.episodeId, record.episodeInfo.name,
                        record.episodeInfo.mtype, timeMills / 1000, record.playPosition, record.episodeInfo.playEnd, record.episodeInfo.isEnd, record.episodeInfo.isEdu,
                        record.mediaInfo.mediaId, record.mediaInfo.episodeTotal, record.mediaInfo.longVideoSource, record.episodeInfo.still,
                        record.episodeInfo.source, record.episodeInfo.isSingle, record.duration, floorBlockId,record.episodeInfo.template});
            } else {
                // The update leaves user_id, user_type, name and carousel_id as stored.
                String sql = "UPDATE orange_history_long SET template=?, last_episode_index=?, corner=?," +
                        " mtype=?, episode_id=?, episode_index=?, episode_clarity=?, play_time_in_seconds=?," +
                        " is_single=?, play_duration=?, play_end=?, is_end=?, is_edu=?, still=?," +
                        " operation_time=?, ucs_status=?, floor_block_id=?," +
                        "  is_del=0 where media_id=? and source=?";
                db.execSQL(sql, new Object[]{record.episodeInfo.template,record.episodeInfo.episodeIndex, "",
                        record.episodeInfo.mtype, record.mediaInfo.mediaId, record.mediaInfo.episodeTotal, record.mediaInfo.longVideoSource, record.playPosition,
                        record.episodeInfo.isSingle, record.duration, record.episodeInfo.playEnd, record.episodeInfo.isEnd, record.episodeInfo.isEdu, record.episodeInfo.still,
                        timeMills / 1000, 0, floorBlockId,
                        record.episodeInfo.episodeId, record.episodeInfo.source});
            }
            // Cleared weak references are skipped; the education callback follows the general one
            // when mtype is education or isEdu is 1.
            if (historyCallbacks != null) {
                for (WeakReference<HistoryChangeCallback> callback : historyCallbacks) {
                    HistoryChangeCallback cb = callback.get();
                    if (cb != null) {
                        cb.notifyHistoryChange();
                        if ("education".equals(record.episodeInfo.mtype) || record.episodeInfo.isEdu == 1) {
                            cb.notifyEduHistoryChange();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Soft-deletes every row in the table with no user filter, and posts HistoryChangeEvent even
     * when the update failed.
     */
    public synchronized void markAllDeleted() {
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            db.execSQL("UPDATE orange_history_long SET is_del=1, ucs_status=0");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        EventBus.getDefault().post(new HistoryChangeEvent());
    }

    /**
     * Soft-deletes one media_id and source entry; only SQLiteException is caught, and after that
     * the event is posted either way.
     */
    public void markDeleted(String mediaId,String source) {
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            db.execSQL("UPDATE orange_history_long SET is_del=1, ucs_status=0 where media_id=? and source=?",new Object[]{mediaId,source});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new HistoryChangeEvent());
    }

    /**
     * Saves a media entry straight from its fields in a task given to executeCommonTask, with
     * operation_time fixed in seconds at call time. An existing row is any row with this media_id
     * and a non-empty template, whatever its source or is_del; if found, every row with that
     * media_id is updated and revived, otherwise a new row is inserted.
     */
    public void saveMediaHistory(final int userType, final String mediaId, final String name, final String template,
    		final String carouselId, final String episodeClarity, final String episodeId, final int playTimeInSeconds,
        final int playDuration, final String mtype, final String still) {
        final long operationTime = System.currentTimeMillis() / 1000L;
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                String userId = PlayHistoryDao.getInstance().getUserId();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery("SELECT * FROM orange_history_long WHERE media_id=? and template <> ''", new String[]{mediaId});

                    if (cursor != null && cursor.moveToNext()) {
                        // The update path leaves name, template and mtype as stored; only the
                        // insert path writes them.
                        String sql = "UPDATE orange_history_long SET user_type = ?,carousel_id=?, episode_clarity=?, episode_id=?,"
                                + " play_time_in_seconds=?, play_duration=?, still=?,"
                                + " operation_time=?, ucs_status=0, is_del=0 where media_id=?";
                        db.execSQL(sql, new Object[]{userType,
                                carouselId, episodeClarity, episodeId, playTimeInSeconds, playDuration, still,
                                operationTime, mediaId});
                    } else {
                        String sql = "insert or replace into orange_history_long(media_id, name, user_type,carousel_id,"
                                + " episode_clarity, template, mtype, still, episode_id,"
                                + " play_time_in_seconds, play_duration, operation_time, user_id, is_del, ucs_status)"
                                + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                        db.execSQL(sql, new Object[]{mediaId, name, userType,
                                carouselId, episodeClarity, template, mtype, still, episodeId,
                                playTimeInSeconds, playDuration, operationTime, userId,
                                0, 0});
                    }
                    // Here only an education mtype triggers notifyEduHistoryChange; the is_edu
                    // flag plays no part.
                    if (historyCallbacks != null) {
                        for (WeakReference<HistoryChangeCallback> callback : historyCallbacks) {
                            HistoryChangeCallback cb = callback.get();
                            if (cb != null) {
                                cb.notifyHistoryChange();
                                if ("education".equals(mtype)) {
                                    cb.notifyEduHistoryChange();
                                }
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });

    }

    /**
     * True when at least one non-deleted row exists; any error yields false.
     */
    public boolean hasHistory() {
        Cursor cursor = null;
        boolean bRet = false;
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            cursor = db.rawQuery("select count(*) from orange_history_long where is_del=0", null);
            if (cursor != null && cursor.moveToNext()) {
                int cnt = cursor.getInt(0);
                if (cnt > 0) {
                    bRet = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bRet;
    }

    /**
     * Returns the device id stored in user_id, or the empty string when it is null.
     */
    public String getUserId() {
        String id = DeviceUtil2.getDeviceId();
        return id == null ? "" : id;
    }

    //获取已观看过并且看完的电影
    public ArrayList<String> getFinishedMovieIds() {
        ArrayList<String> ids = new ArrayList<>();
        // A movie counts as finished when play_end is 1 or at least validLen seconds (600) have
        // been played. is_del is not checked, so deleted entries are included.
        String where = "mtype=? and (play_end=? or play_time_in_seconds>=?) ";
        String sql = "select media_id from orange_history_long where " + where;
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getReadableDatabase();
        final long validLen = 10 * 60;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{"movie", "1", String.valueOf(validLen)});
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ids;
    }
}
