/*
 * Keeps a playback history in the fun_vedio_history table through the shared OrangeDbHelper
 * database, with one row per media_id. saveHistory first resolves which media the bean stands for.
 * On a background task, it then updates the position and time of an existing row, or inserts a new
 * row and trims the table back when it grows past 100 rows. Paged reads take a JSON array string
 * of offset and count and return {"items":[...]}, with every row tagged with action_template
 * "hvplay". saveHistory and deleteByMediaId notify weakly held listeners from the callbacks list;
 * clearHistory removes every row without notifying anyone.
 */
package tv.fun.orange.favoritedb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;

/**
 * 播放历史数据库操作DAO
 */
public class VideoHistoryDao {
    /**
     * Lazily created by getInstance and shared by every caller afterwards.
     */
    private static VideoHistoryDao instance = null;
    /**
     * Listeners are held weakly; entries whose referent is gone are skipped when notifying.
     */
    private List<WeakReference<PlayHistoryDao.HistoryChangeCallback>> callbacks = new ArrayList<WeakReference<PlayHistoryDao.HistoryChangeCallback>>();

    public static VideoHistoryDao getInstance() {
        if(instance == null) {
            instance = new VideoHistoryDao();
        }
        return instance;
    }

    /**
     * Returns one page of history, newest first; "[0,20]" yields the 20 most recent rows. The
     * result is null only if building the JSON object fails.
     */
    public String getHistory(String args) {
        JSONObject jo = new JSONObject();
        String resultJson = null;
        JSONArray array = null;
        String[] stringArgs = toStringArgs(args);
        String sql = FAMILY_SQL;
        array = queryHistory(sql, new String[]{stringArgs[0], stringArgs[1]});
        try {
            jo.put("items", array);
            resultJson = jo.toString();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Same paging as getHistory, but userType is bound as text to the user_type placeholder, which
     * comes before the LIMIT placeholders.
     */
    public String getHistoryByUserType(String args, int userType) {
        JSONObject jo = new JSONObject();
        String resultJson = null;
        JSONArray array = null;
        String[] stringArgs = toStringArgs(args);
        String sql = FAMILY_SQL_BY_USER_TYPE;
        stringArgs = new String[]{userType+"", stringArgs[0], stringArgs[1]};
        array = queryHistory(sql, stringArgs);
        try {
            jo.put("items", array);
            resultJson = jo.toString();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Copies every column except index 0 as a string keyed by its name, then adds action_template
     * "hvplay". On an exception the rows gathered so far are returned.
     */
    private JSONArray queryHistory(String sql, String[] args) {
        JSONArray array = new JSONArray();
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            String[] columns = cursor.getColumnNames();
            while(cursor.moveToNext()) {
                JSONObject jo = new JSONObject();
                for(int i = 1; i < columns.length; i++) {
                    jo.put(columns[i], cursor.getString(i));
                }
                jo.put("action_template", "hvplay");
                array.put(jo);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return array;
    }

    /**
     * Null or blank JSON yields {"0","0"}, which reads as LIMIT 0,0 and returns no rows; callers
     * index the first two elements, so the array must hold at least two.
     */
    private String[] toStringArgs(String json) {
        String[] stringArgs = null;
        Object[] objects = parseJsonArray(json);
        if(objects == null) {
            stringArgs = new String[]{"0", "0"};
        } else {
            stringArgs = new String[objects.length];
            for(int i = 0; i < objects.length; i++) {
                stringArgs[i] = objects[i] == null ? null : objects[i].toString();
            }
        }
        return stringArgs;
    }

    /**
     * Returns null for null or whitespace-only input, otherwise the parsed fastjson elements.
     */
    private Object[] parseJsonArray(String json) {
        Object[] objects = null;
        if(json != null) {
            json = json.trim();
        }
        if(json != null && json.length() != 0) {
            List list = JSON.parseArray(json, Object.class);
            objects = new Object[list.size()];
            list.toArray(objects);
        }
        return objects;
    }

    /**
     * Values that depend on the bean are fixed before the task is queued. The monitor guards only
     * this setup, because the query and write run later on the common task executor. Each
     * currently-playing related field is used when non-null; otherwise the bean's own field is
     * used, so a related episode is recorded under its own media_id.
     */
    public synchronized void saveHistory(final SvideoInfo.SvideoData bean, final int playTime, final int duration) {
        final long operationTime = System.currentTimeMillis();
        final SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        final String mediaId = bean.getCurrentPlayRelateId() == null ? bean.getMedia_id() : bean.getCurrentPlayRelateId();
        final String name = bean.getCurrentPlayRelateName() == null ? bean.getName() : bean.getCurrentPlayRelateName();
        final String still = bean.getCurrentPlayRelateStill() == null ? bean.getStill() : bean.getCurrentPlayRelateStill();
        final String mtype = bean.getCurrentPlayRelateMtype() == null ? bean.getMtype() : bean.getCurrentPlayRelateMtype();
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                String userId = PlayHistoryDao.getInstance().getUserId();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(SELET_HISTORY, new String[]{String.valueOf(mediaId)});
                    // An existing row keeps its name, mtype and still and only has its position,
                    // duration and operation_time (in seconds) replaced.
                    if (cursor != null && cursor.moveToNext()) {
                        db.execSQL(UPDATE_HISTORY, new Object[]{playTime, duration, operationTime / 1000, mediaId});
                        if (callbacks != null) {
                            Iterator<WeakReference<PlayHistoryDao.HistoryChangeCallback>> it = callbacks.iterator();
                            while (it.hasNext()) {
                                WeakReference<PlayHistoryDao.HistoryChangeCallback> ref = it.next();
                                PlayHistoryDao.HistoryChangeCallback callback = ref.get();
                                if (callback != null) {
                                    callback.notifyHistoryChange();
                                }
                            }
                        }
                    } else {
                        // Only the insert branch can grow the table, so trimming happens only
                        // here.
                        db.execSQL(ON_DUPLICATE_VEDIO, new Object[]{mediaId, name, mtype, playTime, duration, operationTime / 1000, still, userId});
                        trimHistory();
                        if (callbacks != null) {
                            Iterator<WeakReference<PlayHistoryDao.HistoryChangeCallback>> it = callbacks.iterator();
                            while (it.hasNext()) {
                                WeakReference<PlayHistoryDao.HistoryChangeCallback> ref = it.next();
                                PlayHistoryDao.HistoryChangeCallback callback = ref.get();
                                if (callback != null) {
                                    callback.notifyHistoryChange();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * When the table holds more than 100 rows, walks them oldest first and deletes maxCount/2+1 =
     * 51 of them by media_id. For example, 101 rows leave 50, and 150 rows leave 99. At 100 rows
     * or fewer, nothing is deleted.
     */
    private synchronized void trimHistory() {
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        Cursor cursor = null, cursorMediaId = null;
        try {
            cursor = db.rawQuery(SELECT_COUNT_VEDIO, null);
            if(cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                int maxCount = 100;
                if(count > maxCount) {
                    cursorMediaId = db.rawQuery(SELET_ALL, null);
                    int deletePos = 0;
                    while(cursorMediaId != null && cursorMediaId.moveToNext() && deletePos < (maxCount/2+1)) {
                        // 删除首条数据
                        String mediaId = cursorMediaId.getString(1);
                        db.execSQL(DELET_HISTORY, new Object[]{mediaId});
                        deletePos++;
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            if(cursorMediaId != null) {
                cursorMediaId.close();
            }
        }
    }

    /**
     * Deletes the history row for the media the bean currently stands for, using the same
     * related-id preference as saveHistory.
     */
    public synchronized void deleteHistory(SvideoInfo.SvideoData bean) {
        String mediaId = bean.getCurrentPlayRelateId() == null ? bean.getMedia_id() : bean.getCurrentPlayRelateId();
        deleteByMediaId(mediaId);
    }

    /**
     * Runs synchronously on the calling thread. A count(*) query returns one row even for zero
     * matches, so the delete runs whenever the query succeeds; deleting an absent id changes
     * nothing. Listeners are notified in either case.
     */
    public synchronized void deleteByMediaId(String mediaId) {
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(SELECT_COUNT_VEDIO_BY_ID, new String[]{mediaId});
            if(cursor != null && cursor.moveToNext()) {
                db.execSQL(DELET_HISTORY, new Object[]{mediaId});
            }
            if(callbacks != null) {
                Iterator<WeakReference<PlayHistoryDao.HistoryChangeCallback>> it = callbacks.iterator();
                while (it.hasNext()) {
                    WeakReference<PlayHistoryDao.HistoryChangeCallback> ref = it.next();
                    PlayHistoryDao.HistoryChangeCallback callback = ref.get();
                    if (callback != null) {
                        callback.notifyHistoryChange();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes every row outright, unlike the soft delete used for favorites, and notifies no
     * listeners.
     */
    public synchronized void clearHistory() {
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            db.execSQL(DELETE_HISTORY_ALL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Database 操作语句
    private static final String SELET_HISTORY = "SELECT * FROM fun_vedio_history WHERE media_id=?";
    /**
     * Oldest first, so trimHistory deletes the least recently touched rows.
     */
    private static final String SELET_ALL = "select * from fun_vedio_history order by operation_time asc";
    private static final String UPDATE_HISTORY = "UPDATE fun_vedio_history SET play_time_in_seconds=?, play_duration=?, operation_time = ? WHERE media_id = ?";
    private static final String DELET_HISTORY = "delete from fun_vedio_history where media_id=?";
    private static final String DELETE_HISTORY_ALL = "delete from fun_vedio_history";
    /**
     * Eight placeholders bound positionally by saveHistory, with operation_time in seconds.
     */
    private static final String ON_DUPLICATE_VEDIO = "insert or replace into fun_vedio_history(media_id, name, mtype, play_time_in_seconds, play_duration, operation_time, still, user_id)" +
            "values(?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String SELECT_COUNT_VEDIO = "select count(*) from fun_vedio_history";
    private static final String SELECT_COUNT_VEDIO_BY_ID = "select count(*) from fun_vedio_history where media_id=?";
    /**
     * Placeholders are offset then count, in SQLite's LIMIT offset,count form.
     */
    private static final String FAMILY_SQL = "select * from fun_vedio_history where is_del=0 order by operation_time desc limit ?,?";
    /**
     * Placeholders are user_type, then offset and count.
     */
    private static final String FAMILY_SQL_BY_USER_TYPE = "select * from fun_vedio_history where is_del=0 and user_type=? order by operation_time desc limit ?,?";
}
