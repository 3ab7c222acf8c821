/*
 * Keeps playback history in the SQLite table orange_history, one row per user id, media id and
 * action template. The two save methods run on the common task executor inside the lock field, so
 * each save's check-then-update-or-insert finishes before the other starts, and each then posts a
 * HistoryChangeEvent. Reads run on the caller's thread, and the JSON ones convert rows through
 * queryHistory. Short-video inserts are followed by trimVplayHistory, which caps vplay entries at
 * the fifty newest.
 */
package tv.fun.orange.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.common.data.UserStore;
import tv.fun.orange.event.HistoryChangeEvent;

public class HistoryDao {
    private static HistoryDao instance = null;
    /**
     * Both save tasks hold this monitor. The synchronized methods lock on the instance instead,
     * not on this object.
     */
    private Object lock = new Object();

    /**
     * Filled by getUserId and not read from UserStore again once it holds a non-empty value.
     */
    private String userId;

    public static HistoryDao getInstance() {
        if (instance == null) {
            instance = new HistoryDao();
        }
        return instance;
    }

    /**
     * Returns {"data":[...]} with at most limit live history rows of the current user, newest
     * operation_time first; limit 10 binds offset 0 and count 10.
     */
    public String getHistoryJson(int limit){
        String sql;
        String[] selectionArgs;
        JSONArray records;

        sql = "select * from orange_history where user_id=? and is_del=0 order by operation_time desc limit ?,?";
        selectionArgs = new String[]{getUserId(),"0",String.valueOf(limit)};

        records = queryHistory(sql,selectionArgs);
        JSONObject json = new JSONObject();
        json.put("data",records);
        return json.toString();
    }

    /**
     * Returns a JSON string with only episode_id, watch_time and clarity, taken from the first
     * live row for this media id and template, or null when none exists. The values keep the
     * string form that queryHistory gives them.
     */
    public String getHistoryEntry(String id, String actionTemplate){
        String sql;
        String[] selectionArgs;
        JSONArray records;

        sql = "select * from orange_history where user_id=? and media_id=? and action_template=? and is_del=0";
        selectionArgs = new String[]{getUserId(),id,actionTemplate};

        records = queryHistory(sql,selectionArgs);
        if(records != null && records.size() == 0){
            return null;
        }

        JSONObject record = records.getJSONObject(0);
        JSONObject jo = new JSONObject();
        try {
            jo.put("episode_id",record.get("episode_id"));
            jo.put("watch_time",record.get("watch_time"));
            jo.put("clarity",record.get("clarity"));
        }catch (Exception e ){
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Returns the integer in column 12 of the first row for this media id, or 0 when no row
     * matches or the query fails. It does not filter on template or is_del, so a soft-deleted row
     * or a row under another template can supply the value.
     */
    public int getWatchTime(String id){
        SQLiteDatabase db;
        int res = 0;

        db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        String userId = getUserId();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM orange_history WHERE user_id=? and media_id=? ", new String[]{userId, id});
            if (cursor != null && cursor.moveToNext()) {
                res =  cursor.getInt(12);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return res;
    }

    /**
     * Converts each row to a JSON object from column 4 onward, reading every value as a string.
     * Errors are printed and the rows read so far are returned, never null.
     */
    private JSONArray queryHistory(String sql,String[] selectionArgs){
        JSONArray records = new JSONArray();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            cursor = db.rawQuery(sql, selectionArgs);
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject record = new JSONObject();
                for (int i = 4; i < names.length ; i++) { // the first four columns are not exported
                    record.put(names[i], cursor.getString(i));
                }
                records.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    /**
     * Records progress on one episode. requestIndex must be a valid index into the episode list,
     * since the episode is looked up before the try block.
     */
    public void saveEpisodeHistory(final EpisodesPageInfo epi, final String clarity, final int requestIndex, final int watchTime,
                                   final boolean isBestvInfo) {
        final long now = System.currentTimeMillis();

        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                    String userId = getUserId();
                    // Guest rows start as synced (1), while a logged-in user's new row starts at
                    // 0.
                    int sync_flag = TextUtils.isEmpty(userId) ? 1 : 0;
                    Cursor cursor = null;
                    EpisodesPageInfo.EpisodeData.Episode episode = epi.getData().getItem().get(requestIndex);
                    try {
                        // The template is mplay_bestv when isBestvInfo is set and mplay otherwise,
                        // and the same choice is used for the update and the insert. The existence
                        // check ignores is_del.
                        cursor = db.rawQuery("SELECT * FROM orange_history WHERE user_id=? and media_id=? and action_template=?", new String[]{userId, epi.getData().getMedia_id(), isBestvInfo ? FavoriteDao.TEMPLATE_MPLAY_BESTV : FavoriteDao.TEMPLATE_MPLAY});
                        // An existing row has only its episode, position, clarity and time
                        // changed, while ucs_status and is_del stay as they were. The early return
                        // still runs the finally block, which closes the cursor.
                        if (cursor != null && cursor.moveToNext()) {
                            db.execSQL("UPDATE orange_history SET episode_id=?, watch_time=?, clarity=?, operation_time=? WHERE user_id=? and media_id=? and action_template=?", new Object[]{episode.getEpisode_id(), Integer.valueOf(watchTime), clarity, Long.valueOf(now / 1000), userId, epi.getData().getMedia_id(), isBestvInfo ? FavoriteDao.TEMPLATE_MPLAY_BESTV : FavoriteDao.TEMPLATE_MPLAY});
                            EventBus.getDefault().post(new HistoryChangeEvent());
                            return;
                        }
                        // No trimming follows an episode insert; only vplay history is capped.
                        String insetSQL = "insert or replace into orange_history(media_id, episode_id, action_template," +
                                "operation_time, name, watch_time, clarity, still, user_id, ucs_status, is_del)values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                        Object[] bindParams = new Object[]{epi.getData().getMedia_id(), episode.getEpisode_id(), isBestvInfo ? FavoriteDao.TEMPLATE_MPLAY_BESTV : FavoriteDao.TEMPLATE_MPLAY,
                                Long.valueOf(now / 1000), epi.getData().getName(), Integer.valueOf(watchTime), clarity, epi.getData().getStill(), userId, Integer.valueOf(sync_flag),Integer.valueOf(0)};
                        db.execSQL(insetSQL, bindParams);
                        EventBus.getDefault().post(new HistoryChangeEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * Records progress on a short video under the vplay template, following the same
     * update-or-insert path as saveEpisodeHistory.
     */
    public void saveSvideoHistory(final SvideoInfo.SvideoData svideo, final int watchTime, final int playDuration, final String clarity) {
        final long now = System.currentTimeMillis();

        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                    String userId = getUserId();
                    int sync_flag = TextUtils.isEmpty(userId) ? 1 : 0;  // 1 if local, 0 if remote
                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery("SELECT * FROM orange_history WHERE user_id=? and media_id=? and action_template=?",
                                new String[]{userId, svideo.getMedia_id(), FavoriteDao.TEMPLATE_VPLAY});
                        // The update path changes only watch_time, clarity, operation_time and
                        // is_vertical, so the anchor fields and play_duration keep the values from
                        // the first insert.
                        if (cursor != null && cursor.moveToNext()) {
                            // update exist record
                            db.execSQL("UPDATE orange_history SET " +
                                            "watch_time=?, clarity=?, operation_time=?, is_vertical=?" +
                                            " WHERE user_id=? and media_id=? and action_template=?",
                                    new Object[]{Integer.valueOf(watchTime), clarity, Long.valueOf(now / 1000), svideo.getIs_vertical(), userId, svideo.getMedia_id(), FavoriteDao.TEMPLATE_VPLAY});
                            EventBus.getDefault().post(new HistoryChangeEvent());
                            return;
                        }

                        // insert a new record
                        String insetSQL = "insert or replace into orange_history(media_id, action_template, anchor_id," +
                                "anchor_icon, anchor_name, operation_time, name," +
                                " aword, watch_time, play_duration, clarity, still," +
                                " poster, is_vertical, user_id, ucs_status, is_del)" +
                                "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                        // poster is stored as an empty string.
                        Object[] bindParams = new Object[]{svideo.getMedia_id(), FavoriteDao.TEMPLATE_VPLAY, Integer.valueOf(svideo.getAnchor_id()), svideo.getAnchor_icon(), svideo.getAnchor_name(),
                                Long.valueOf(now / 1000), svideo.getName(), svideo.getAword(), Integer.valueOf(watchTime), Integer.valueOf(playDuration), clarity,
                                svideo.getStill(), "", svideo.getIs_vertical(), userId, Integer.valueOf(sync_flag), Integer.valueOf(0)};
                        db.execSQL(insetSQL, bindParams);
                        // Trimming runs only after an insert, because an update adds no row. If it
                        // throws, the catch below also skips the change event.
                        trimVplayHistory();
                        EventBus.getDefault().post(new HistoryChangeEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * Once the vplay row count exceeds 50, deletes every vplay entry beyond the newest 50 by
     * operation_time. With 53 vplay rows, the inner query skips 50 and returns the 3 oldest media
     * ids, and every row with those ids is deleted. The count and the outer delete cover all
     * users, and the outer delete matches by media_id alone.
     */
    private synchronized void trimVplayHistory() {
        // Max track avail number, remove oldest entry if exceeds.
        int MAX = 50;

        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        // The threshold is the literal 50 written in the SQL, while MAX supplies only the offset,
        // so changing the cap means changing both.
        String sql = "delete from orange_history where (select count(media_id) from orange_history where action_template='vplay') > 50 and media_id in (select media_id from orange_history where action_template='vplay'order by operation_time desc limit (select count(media_id) from orange_history where action_template='vplay') offset " + MAX + ")";
        db.execSQL(sql);
    }

    /**
     * Removes the row outright whether or not a user is logged in, and runs synchronously.
     * HistoryChangeEvent is posted only when the delete does not throw.
     */
    public synchronized void deleteHistory(String id, String actionTemplate) {
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        String userId = getUserId();
        try {
            db.execSQL("delete from orange_history where user_id=? and media_id=? and action_template=?", new Object[]{userId, id, actionTemplate});
            EventBus.getDefault().post(new HistoryChangeEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every history row of the current user, live or not, on the caller's thread.
     */
    public void clearHistory() {
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        String userId = getUserId();
        try {
            db.execSQL("delete from orange_history where user_id=?", new Object[]{userId});
            EventBus.getDefault().post(new HistoryChangeEvent());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reads the placeholder from UserStore only while the cached value is empty. The save methods
     * treat an empty result as a guest and mark rows synced.
     */
    private String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = UserStore.getInstance().getPlaceholder();
        }
        return userId;
    }
}
