/*
 * Reads and writes favorite records in the orange_favorite_long_s SQLite table through the shared
 * OrangeDbHelper database, with each record keyed by topic_id and template. The read methods take
 * a JSON array string of offset and count, run a paged query over rows that are not soft-deleted,
 * and return {"items":[...]}. In that result, each row becomes a JSON object with a derived
 * action_template. Removal only sets is_del=1 and ucs_status=0, so rows stay in the table, and
 * addFavorite revives a matching row instead of inserting a second one. Writes notify the weakly
 * held callbacks added through addCallback, and deleteFavorite and clearFavorites also post a
 * FavoriteChangeEvent on the default EventBus.
 */
package tv.fun.orange.favoritedb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.event.FavoriteChangeEvent;

/**
 * 收藏精选视频数据库操作dao
 */
public class LongFavoriteDao {
    /**
     * Lazily created by getInstance and shared by every caller afterwards.
     */
    private static LongFavoriteDao instance = null;
    /**
     * Listeners are held through WeakReference, so a listener that is no longer strongly
     * referenced elsewhere is skipped at notify time rather than kept alive by this list.
     */
    private List<WeakReference<PlayFavoriteDao.FavoriteChangeCallback>> callbacks = new ArrayList<WeakReference<PlayFavoriteDao.FavoriteChangeCallback>>();

    public static LongFavoriteDao getInstance() {
        if(instance == null) {
            instance = new LongFavoriteDao();
        }
        return instance;
    }

    /**
     * Registers a listener at most once, comparing by identity against the live referents; cleared
     * references stay in the list and do not block a new add.
     */
    public void addCallback(PlayFavoriteDao.FavoriteChangeCallback callback) {
        boolean exist = false;
        PlayFavoriteDao.FavoriteChangeCallback existCallback;
        WeakReference<PlayFavoriteDao.FavoriteChangeCallback> cb;
        Iterator<WeakReference<PlayFavoriteDao.FavoriteChangeCallback>> it = callbacks.iterator();
        while(it.hasNext()) {
            cb = it.next();
            existCallback = cb.get();
            if(existCallback != null && existCallback == callback) {
                exist = true;
                break;
            }
        }
        if(!exist) {
            callbacks.add(new WeakReference<PlayFavoriteDao.FavoriteChangeCallback>(callback));
        }
    }

    /**
     * Removes the first entry whose referent is the same object, then stops iterating, so the
     * iterator is not advanced after the list changed.
     */
    public void removeCallback(PlayFavoriteDao.FavoriteChangeCallback callback) {
        new PlayFavoriteDao();
        PlayFavoriteDao.FavoriteChangeCallback existCallback;
        WeakReference<PlayFavoriteDao.FavoriteChangeCallback> cb;
        Iterator<WeakReference<PlayFavoriteDao.FavoriteChangeCallback>> it = callbacks.iterator();
        while(it.hasNext()) {
            cb = it.next();
            existCallback = cb.get();
            if(existCallback != null && existCallback == callback) {
                callbacks.remove(cb);
                break;
            }
        }
    }
    /**
     * Returns one page of favorites, newest operation_time first. For example, args "[20,10]"
     * becomes offset "20" and count "10" for LIMIT ?,?, giving rows 21 to 30. args must hold at
     * least two elements; null or blank args give LIMIT 0,0 and therefore an empty items array.
     */
    public String getFavorites(String args) {
        JSONObject jo = new JSONObject();
        JSONArray array = null;
        String[] stringArgs = toStringArgs(args);
        array = queryFavorites(FAMILY_SQL, new String[]{stringArgs[0], stringArgs[1]});
        try {
            jo.put("items", array);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * With userType 1, the page is limited to rows whose is_children column equals "1"; every
     * other userType value returns the same unfiltered page as getFavorites.
     */
    public String getFavoritesByUserType(String args, @UserMode int userType) {
        if (userType == 1) {
            JSONObject jo = new JSONObject();
            JSONArray array = null;
            String[] stringArgs = toStringArgs(args);
            // The "1" is bound to the is_children placeholder and must come first because it
            // precedes the LIMIT placeholders in FAMILY_SQL_BY_USER_TYPE.
            String[] newStringArgs = new String[]{"1", stringArgs[0], stringArgs[1]};
            array = queryFavorites(FAMILY_SQL_BY_USER_TYPE, newStringArgs);
            try {
                jo.put("items", array);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jo.toString();
        } else {
            return getFavorites(args);
        }
    }


    /**
     * Converts a JSON array string into SQL bind arguments by calling toString on each element,
     * keeping null elements as null. Null or blank input yields {"0","0"}.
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
     * Returns null for null or whitespace-only input, otherwise the parsed fastjson array
     * elements; malformed JSON is not caught here.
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
     * True when any non-deleted row with this topic_id has a template other than vplay.
     */
    public boolean hasFavoriteForTopic(String topic_id) {
        JSONArray array = queryFavorites(SELECT_SPECIAL_BY_TOPIC_ID, new String[]{topic_id});
        return array == null || array.length() != 0;
    }

    /**
     * Runs a query and turns each row into a JSON object of string values keyed by column name.
     * The column indexes are fixed positions in SELECT *, so the result depends on the table's
     * column order. Any exception is printed and the rows gathered so far are returned, so callers
     * get a possibly partial array rather than an error.
     */
    private JSONArray queryFavorites(String sql, String[] args) {
        JSONArray array = new JSONArray();
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            String[] columns = cursor.getColumnNames();
            while(cursor.moveToNext()) {
                JSONObject jo = new JSONObject();
                // Copies columns 1 through 6, skipping column 0; columns 7 to 9 are left out and
                // columns 10 to 12 are added below.
                for(int i = 1; i < 7; i++) {
                    jo.put(columns[i], cursor.getString(i));
                }
                jo.put(columns[10], cursor.getString(10));
                jo.put(columns[11], cursor.getString(11));
                jo.put(columns[12], cursor.getString(12));
                // Derives action_template from the stored template. The first six names match
                // case-insensitively and get an "f" prefix, so "VTopic" becomes "fvtopic". The two
                // shop names match only exactly. Any other value is copied unchanged.
                String modeStr = cursor.getString(cursor.getColumnIndex("template"));
                if("paypack".equalsIgnoreCase(modeStr)) {
                    jo.put("action_template", "fpaypack");
                } else if("vtopic".equalsIgnoreCase(modeStr)) {
                    jo.put("action_template", "fvtopic");
                }else if("mtopic".equalsIgnoreCase(modeStr)) {
                    jo.put("action_template", "fmtopic");
                }else if("mextopic".equalsIgnoreCase(modeStr)) {
                    jo.put("action_template", "fmextopic");
                } else if("waterfall".equalsIgnoreCase(modeStr)) {
                    jo.put("action_template", "fwaterfall");
                } else if("vplay".equalsIgnoreCase(modeStr)) {
                    jo.put("action_template", "fvplay");
                } else if("shop_video".equals(modeStr)) {
                    jo.put("action_template", "fshop_video");
                } else if("shop_c_video".equals(modeStr)) {
                    jo.put("action_template", "fshop_c_video");
                } else {
                    jo.put("action_template", modeStr);
                }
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
     * 取消专辑收藏
     */
    public void deleteFavorite(String topic_id) {
        // Soft-deletes every row for this topic_id except those with template vplay, then notifies
        // the live callbacks on the calling thread. The EventBus post sits outside the try, so it
        // happens even when the update or a callback throws.
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            db.execSQL(ON_DUPLICATE_SHADOW_DELETE, new String[]{topic_id});
            if(callbacks != null) {
                Iterator<WeakReference<PlayFavoriteDao.FavoriteChangeCallback>> it = callbacks.iterator();
                while(it.hasNext()) {
                    WeakReference<PlayFavoriteDao.FavoriteChangeCallback> ref = it.next();
                    PlayFavoriteDao.FavoriteChangeCallback callback = ref.get();
                    if(callback != null) {
                        callback.notifyFavoriteChange(FavoriteConfig.FavoriteType.FAVORITE);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new FavoriteChangeEvent(topic_id));
    }

    /**
     * 添加专辑收藏
     */
    public void addFavorite(final String topic_id, final int userType, final String mode, final String name,
                            final String still, final String poster, final String is_children,
                            final String duration, final int is_subscibe) {
        // The database handle and the timestamp are taken on the calling thread; the lookup and
        // the write run later on the common task executor, so the change is not visible when this
        // method returns.
        final SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        final long operationTime = System.currentTimeMillis();
        Log.e("LongSpecial", "SpecialFavoriteDao"+mode+"still is"+still+"poster is"+poster);
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                // The user id is read when the task runs, not when addFavorite is called.
                String userId = PlayHistoryDao.getInstance().getUserId();
                try {
                    // This lookup also matches soft-deleted rows, so re-adding a removed favorite
                    // takes the update path and sets is_del back to 0.
                    cursor = db.rawQuery(SELECT_SPECIAL_FAVORITE, new String[]{topic_id, mode});
                    if(cursor != null && !cursor.moveToNext()) {
                        // The bind values follow ON_DUPLICATE_SPECIAL's column list in order.
                        // commodity_id is stored empty, is_del and ucs_status start at 0, and
                        // operation_time is in seconds, e.g. 1700000000123 ms is stored as
                        // 1700000000.
                        db.execSQL(ON_DUPLICATE_SPECIAL, new Object[]{topic_id , userType , "" , mode , name , still , poster,operationTime / 1000, userId, 0 , 0 , is_children, duration, is_subscibe});
                    }else{
                        // The update refreshes only user_type, time, is_children, is_subscibe and
                        // still; name, poster and duration keep their earlier values.
                        db.execSQL(ON_DUPLICATE_SHADOW_UPDATE, new Object[]{userType, operationTime / 1000, is_children, is_subscibe, still, topic_id ,mode});
                    }
                    // Callbacks run on the executor thread, and unlike deleteFavorite no EventBus
                    // event is posted here.
                    if(callbacks != null) {
                        Iterator<WeakReference<PlayFavoriteDao.FavoriteChangeCallback>> it = callbacks.iterator();
                        while(it.hasNext()) {
                            WeakReference<PlayFavoriteDao.FavoriteChangeCallback> ref = it.next();
                            PlayFavoriteDao.FavoriteChangeCallback callback = ref.get();
                            if(callback != null) {
                                callback.notifyFavoriteChange(FavoriteConfig.FavoriteType.FAVORITE);
                            }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Soft-deletes every row and posts an event with a null topic id; registered callbacks are not
     * notified.
     */
    public void clearFavorites() {
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            db.execSQL(DELETE_SPECIAL_ALL);
        } catch(Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new FavoriteChangeEvent(null));
    }

    // 判断是否有收藏
    public boolean hasFavorites() {
        // True when at least one row has is_del=0. Only SQLiteException is caught here, so any
        // other runtime exception reaches the caller.
        boolean exist = false;
        Cursor cursor = null;
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            cursor = db.rawQuery(SELECT_SPECIAL_FAVORITE_ALL, null);
            if(cursor != null && cursor.moveToNext()) {
                exist = true;
            }
        } catch (SQLiteException sdlExp) {
            sdlExp.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;
    }
    /**
     * Matches regardless of is_del, which addFavorite relies on to choose between insert and
     * update.
     */
    private static final String SELECT_SPECIAL_FAVORITE = "SELECT * FROM orange_favorite_long_s WHERE topic_id=? and template=?";
    private static final String SELECT_SPECIAL_FAVORITE_ALL = "SELECT * FROM orange_favorite_long_s WHERE  is_del=0 ";
    private static final String DELETE_SPECIAL_ALL = "UPDATE orange_favorite_long_s SET is_del=1, ucs_status=0";
    /**
     * The first placeholder is the offset and the second is the row count, in SQLite's LIMIT
     * offset,count form.
     */
    private static final String FAMILY_SQL = "select * from orange_favorite_long_s where is_del=0 order by operation_time desc limit ?,?";
    private static final String FAMILY_SQL_BY_USER_TYPE = "select * from orange_favorite_long_s where is_del=0 and is_children = ? order by operation_time desc limit ?,?";
    private static final String SELECT_SPECIAL_BY_TOPIC_ID = "select * from orange_favorite_long_s where topic_id=? and template <> 'vplay' and is_del=0 order by operation_time desc";
    /**
     * Fourteen placeholders bound positionally by addFavorite; a conflicting row is replaced
     * whole, according to the table's unique constraints.
     */
    private static final String ON_DUPLICATE_SPECIAL = "insert or replace into orange_favorite_long_s(topic_id, user_type,commodity_id, template, name, still, poster, operation_time, user_id, is_del, ucs_status, is_children, duration, is_subscibe)" +
            "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Matches all templates of the topic except vplay, so a vplay favorite survives
     * deleteFavorite.
     */
    private static final String ON_DUPLICATE_SHADOW_DELETE = "UPDATE orange_favorite_long_s SET is_del=1, ucs_status=0 where topic_id=? and template <> 'vplay'";
    private static final String ON_DUPLICATE_SHADOW_UPDATE = "UPDATE orange_favorite_long_s SET is_del=0, ucs_status=0, user_type=?,operation_time=?, is_children=?, is_subscibe=? ,still = ? where topic_id=? and template=?";

}
