/*
 * Keeps the current user's favorites in the SQLite table orange_favorite, one row per user id,
 * item id and action template. Reads run on the caller's thread and go through queryFavorites,
 * which turns rows into JSON objects that the listing methods wrap under a "data" key. Adding and
 * deleting run on the application's common task executor and, after writing, post a
 * FavoriteChangeEvent and notify SyncNotifier. The is_del and ucs_status columns carry sync state:
 * getUnsyncedFavorites collects rows with ucs_status 0, and cleanupFavorites drops soft-deleted
 * rows and marks the rest synced.
 */
package tv.fun.orange.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.bean.AnchorUpdateObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.common.data.UserStore;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.event.FavoriteChangeEvent;

public class FavoriteDao {
    /**
     * Created by getInstance on its first call and then shared by every later caller.
     */
    private static FavoriteDao instance = null;
    /**
     * These values are stored in the action_template column, and queryFavorites uses several of
     * them to choose which id key to add to each exported record.
     */
    public static final String TEMPLATE_ANCHOR = "anchor";
    public static final String TEMPLATE_ANCHOR_ALL = "favorite_anchor_all";
    public static final String TEMPLATE_VTOPIC = "vtopic";
    public static final String TEMPLATE_VPLAY = "vplay";
    public static final String TEMPLATE_MPLAY = "mplay";
    public static final String TEMPLATE_MPLAY_BESTV = "mplay_bestv";
    public static final String TEMPLATE_MPLAY_MI = "mplay_mi";
    public static final String TEMPLATE_VPLAY_VTOPIC = "vplay_vtopic";

    /**
     * Filled by getUserId; once it holds a non-empty value, UserStore is not read again for the
     * life of this instance.
     */
    private String userId;

    public static FavoriteDao getInstance() {
        if (instance == null) {
            instance = new FavoriteDao();
        }
        return instance;
    }

    /**
     * Returns {"data":[...]} with the current user's live (is_del=0) favorites for one template,
     * newest operation_time first. On a query error the array is empty or partial, because
     * queryFavorites swallows the exception.
     */
    public String getFavoritesJson(String actionTemplate) {
        String sql;
        String[] selectionArgs;
        JSONArray records;

        sql = "select * from orange_favorite where user_id=? and is_del=0 and action_template=? order by operation_time desc";
        selectionArgs = new String[]{getUserId(), actionTemplate};

        records = queryFavorites(sql, selectionArgs);
        JSONObject json = new JSONObject();
        json.put("data", records);
        return json.toString();
    }

    /**
     * A row matches when its template equals any of the five arguments, so repeating a template in
     * several slots still matches it only once. Results are the current user's live rows, newest
     * first.
     */
    public String getFavoritesJsonByTemplates(String template1,String template2,String template3,String template4,String template5) {
        String sql;
        String[] selectionArgs;
        JSONArray records;

        sql = "select * from orange_favorite where user_id=? and is_del=0 and " +
                "(action_template=? or action_template=? or action_template=? or action_template=? or action_template=?) order by operation_time desc";

        selectionArgs = new String[]{getUserId(), template1, template2, template3, template4, template5};
        records = queryFavorites(sql, selectionArgs);
        JSONObject json = new JSONObject();
        json.put("data", records);
        return json.toString();
    }

    /**
     * Uses the same filter as getFavoritesJsonByTemplates, but the offset is bound to 0, so only
     * the first page comes back. With pageSize 20, that is the 20 most recently operated rows.
     */
    public String getFavoritesJsonPage(String template1,String template2,String template3,String template4,String template5,int pageSize){
        String sql;
        String[] selectionArgs;
        JSONArray records;

        sql = "select * from orange_favorite where user_id=? and is_del=0 and " +
                "(action_template=? or action_template=? or action_template=? or action_template=? or action_template=?) order by operation_time desc limit ?,?";

        selectionArgs = new String[]{getUserId(), template1,template2,template3,template4,template5,"0",String.valueOf(pageSize)};
        records = queryFavorites(sql, selectionArgs);
        JSONObject json = new JSONObject();
        json.put("data", records);
        return json.toString();
    }

    /**
     * Single-template form of the paged query with the offset fixed at 0, so count 10 yields at
     * most the 10 newest live favorites of that template.
     */
    public String getFavoritesJsonLimit(String actionTemplate, int count) {
        String sql;
        String[] selectionArgs;
        JSONArray records;

        sql = "select * from orange_favorite where user_id=? and is_del=0 and action_template=? order by operation_time desc limit ?,?";
        selectionArgs = new String[]{getUserId(), actionTemplate, "0",String.valueOf(count)};

        records = queryFavorites(sql, selectionArgs);
        JSONObject json = new JSONObject();
        json.put("data", records);
        return json.toString();
    }

    /**
     * Runs the same query as getFavoritesJson and returns the same shape.
     */
    public String getAllFavoritesJson(String actionTemplate) {
        String sql;
        String[] selectionArgs;
        JSONArray records;

        sql = "select * from orange_favorite where user_id=? and is_del=0 and action_template=? order by operation_time desc";
        selectionArgs = new String[]{getUserId(), actionTemplate};

        records = queryFavorites(sql, selectionArgs);
        JSONObject json = new JSONObject();
        json.put("data", records);
        return json.toString();
    }

    /**
     * Every value is read as a string. An exception at any point is printed and the rows gathered
     * so far are returned, so callers never receive null.
     */
    private JSONArray queryFavorites(String sql, String[] selectionArgs) {
        JSONArray records = new JSONArray();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            cursor = db.rawQuery(sql, selectionArgs);
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject record = new JSONObject();
                for (int i = 5; i < names.length; i++) { // columns before index 5 are not exported
                    record.put(names[i], cursor.getString(i));
                }
                // The code treats column 5 as the row's template and column 4 as its item id, and
                // copies the id under a key that depends on the template. For example, a vtopic
                // row with id 42 gains topic_id "42" and an mplay row gains media_id. Templates
                // not listed here, such as vplay_vtopic or favorite_anchor_all, get no extra key.
                String at = cursor.getString(5);
                String mid = cursor.getString(4);
                if(TEMPLATE_VTOPIC.equals(at)){
                    record.put("topic_id",mid);
                }else if(TEMPLATE_ANCHOR.equals(at)){
                    record.put("anchor_id",mid);
                }else if(TEMPLATE_VPLAY.equals(at)){
                    record.put("media_id",mid);
                }else if(TEMPLATE_MPLAY.equals(at)){
                    record.put("media_id",mid);
                }else if(TEMPLATE_MPLAY_BESTV.equals(at)){
                    record.put("media_id",mid);
                }else if(TEMPLATE_MPLAY_MI.equals(at)){
                    record.put("media_id",mid);
                }else if("mplay_youku".equals(at) || "vplay_youku".equals(at)){
                    record.put("media_id",mid);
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
     * Like the listing queries, this filters on is_del. A favorite that was soft-deleted but not
     * yet cleaned up no longer counts as present.
     */
    public boolean isFavorite(String id, String templateName) {
        boolean res = false;

        // Runs synchronously on the caller's thread, unlike the add and delete methods, which go
        // through the task executor.
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        String userId = getUserId();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM orange_favorite WHERE user_id=? and id=? and action_template=? and is_del=0", new String[]{userId, id, templateName});
            // One matching live row is enough. The method returns false both when none exists and
            // when the query throws.
            if (cursor != null && cursor.moveToNext()) {
                res = true;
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

    public void deleteFavorite(final String id, final String templateName) {
        Log.i("FavoriteDao", "deleteWithColumnDel id:" + id + ", action_template:" + templateName);

        // The write happens later on the common task executor, so a read made right after this
        // call may still see the favorite.
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                String sql;
                SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                String userId = getUserId();
                // An empty user id is treated as guest mode and the row is removed outright; guest
                // rows are inserted with ucs_status 1, so they are never reported as unsynced. For
                // a logged-in user the row is only flagged is_del=1 and ucs_status=0, so
                // getUnsyncedFavorites reports the deletion until cleanupFavorites purges it.
                if (TextUtils.isEmpty(userId)) {
                    // guest mode, delete directly
                    sql = "delete from orange_favorite where user_id=? and id=? and action_template=?";
                    db.execSQL(sql, new Object[]{userId, id, templateName});
                } else {
                    // login mode
                    sql = "UPDATE orange_favorite SET is_del=1, ucs_status=0 where user_id=? and id=? and action_template=?";
                    db.execSQL(sql, new String[]{userId, id, templateName});
                }

                // The event and the sync notice are sent in both modes, after the write, from the
                // executor thread.
                EventBus.getDefault().post(new FavoriteChangeEvent(templateName));
                SyncNotifier.getInstance().notifyChanged();
            }
        });

    }

    /**
     * On the task executor, removes (guest) or soft-deletes and marks unsynced (logged in) every
     * favorite of the current user with this template.
     */
    public void deleteAllByTemplate(final String templateName) {
        Log.i("FavoriteDao", "deleteAllMovie");

        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                String sql;
                SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                String userId = getUserId();
                if (TextUtils.isEmpty(userId)) {
                    // guest mode, delete directly
                    sql = "delete from orange_favorite where user_id=? and action_template=?";
                    db.execSQL(sql, new String[]{userId, templateName});
                } else {
                    // login mode
                    sql = "UPDATE orange_favorite SET is_del=1, ucs_status=0 where user_id=? and action_template=?";
                    db.execSQL(sql, new String[]{userId, templateName});
                }

                EventBus.getDefault().post(new FavoriteChangeEvent(templateName));
                SyncNotifier.getInstance().notifyChanged();
            }
        });
    }

    /**
     * Same two-mode delete as deleteAllByTemplate, applied to rows matching any of the three
     * templates.
     */
    public void deleteByTemplates(final String template1,final String template2,final String template3) {
        Log.i("FavoriteDao", "deleteAllMovie");

        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                String sql;
                SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                String userId = getUserId();
                if (TextUtils.isEmpty(userId)) {
                    // guest mode, delete directly
                    sql = "delete from orange_favorite where user_id=? and (action_template=? or action_template=? or action_template=?)";
                    db.execSQL(sql, new String[]{userId, template1, template2, template3});
                } else {
                    // login mode
                    sql = "UPDATE orange_favorite SET is_del=1, ucs_status=0 where user_id=? and (action_template=? or action_template=? or action_template=?)";
                    db.execSQL(sql, new String[]{userId, template1, template2, template3});
                }

                // The change event carries only template1, even though rows of all three templates
                // may have changed.
                EventBus.getDefault().post(new FavoriteChangeEvent(template1));
                SyncNotifier.getInstance().notifyChanged();
            }
        });
    }

    /**
     * Shortcut for insertFavorite with anchorId 0.
     */
    public void addFavorite(String id, String templateName, String name, String anchorIcon, String anchorName, String still){
        insertFavorite(id, templateName,name,anchorIcon,anchorName,0,still);
    }

    /**
     * Adds the favorite on the task executor unless a live copy already exists for this user, id
     * and template.
     */
    public void insertFavorite(final String id, final String templateName, final String name, final String anchorIcon, final String anchorName, final int anchorId, final String still) {
        Log.i("FavoriteDao", "insert id:" + id + ",name:" + name + ", template:" + templateName);
        // The time is taken at call time, not when the task runs, and is stored in seconds: 90500
        // ms becomes 90.
        final long now = System.currentTimeMillis();

        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                String sql;
                SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                String userId = getUserId();
                // Guest rows start as synced so getUnsyncedFavorites never picks them up, while a
                // logged-in user's new row starts at 0 and is reported as pending.
                int sync_flag = TextUtils.isEmpty(userId) ? 1 : 0;  // 1 if local, 0 if remote
                Cursor cursor = null;
                try{
                    // This existence check only counts live rows, so a soft-deleted row does not
                    // block re-adding the same favorite.
                    cursor = db.rawQuery("SELECT * FROM orange_favorite WHERE user_id=? and id=? and action_template=? and is_del=0", new String[]{userId, id, templateName});
                    // A row is written and announced only when no live row exists, so a repeated
                    // add does nothing. INSERT OR REPLACE replaces any row that conflicts under
                    // the table's constraints instead of failing.
                    if (cursor != null && !cursor.moveToNext()) {
                        sql = "INSERT OR REPLACE INTO orange_favorite(user_id, ucs_status, is_del, id, action_template, anchor_icon, anchor_name, anchor_id, operation_time, name, still)VALUES(?,?,?,?,?,?,?,?,?,?,?)";
                        Object[] bindArgs = new Object[]{userId, Integer.valueOf(sync_flag), Integer.valueOf(0), id, templateName, anchorIcon, anchorName, Integer.valueOf(anchorId), Long.valueOf(now / 1000), name, still};
                        db.execSQL(sql, bindArgs);
                        EventBus.getDefault().post(new FavoriteChangeEvent(templateName));
                        SyncNotifier.getInstance().notifyChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(cursor != null){
                        cursor.close();
                    }
                }

            }
        });
    }

    /**
     * Sets anchor_has_update=1 on the anchor favorites whose ids are listed. It runs
     * synchronously, is not limited to the current user and posts no event.
     */
    public void markAnchorsUpdated(List<AnchorUpdateObject.Data> anchorUpdated){
        StringBuilder sb = new StringBuilder();
        sb.append("(");

        int count = anchorUpdated.size();
        // anchor_has_update value, one id per placeholder, then the template
        Object[] bindArgs = new Object[count + 2];
        bindArgs[0] = Integer.valueOf(1);
        // Adds one placeholder per id: for ids 7 and 9 the list becomes "(?,?)" and bindArgs
        // becomes [1, "7", "9", "anchor"], matching the statement's placeholder order.
        for(int i = 0; i < count; i++){
            sb.append("?");
            bindArgs[i + 1] = String.valueOf(anchorUpdated.get(i).getAnchor_id());
            if(i != count -1){
                sb.append(",");
            }
        }
        sb.append(")");
        bindArgs[count + 1] = TEMPLATE_ANCHOR;

        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try{
            String sql = "UPDATE orange_favorite SET anchor_has_update=? where id in " + sb.toString() + " and action_template=?";
            db.execSQL(sql, bindArgs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears one anchor favorite's update flag and stamps operation_time with the current time in
     * seconds, which moves it to the top of time-ordered listings. It applies to rows of every
     * user with that id.
     */
    public void markAnchorRead(int id) {
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try{
            String sql = "UPDATE orange_favorite SET anchor_has_update=0, operation_time=? where id=? and action_template=?";
            db.execSQL(sql, new Object[]{System.currentTimeMillis() / 1000L, id, TEMPLATE_ANCHOR});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty user id, but an empty array when no rows match. No is_del filter
     * is applied, so ucs_status 0 rows include a logged-in user's new favorites and soft deletions
     * alike; each object carries is_del, which is 1 for a deletion.
     */
    public JSONArray getUnsyncedFavorites(String userId) {
        if(TextUtils.isEmpty(userId)) return null;

        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        JSONArray records = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM orange_favorite WHERE user_id=? and ucs_status=0", new String[]{userId});
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject obj = new JSONObject();
                // Columns 1, 3 and 4 are exported under the names user_id, is_del and object_id;
                // the loop below keeps the names of column 5 onward.
                obj.put("user_id", cursor.getString(1));
                obj.put("is_del", cursor.getString(3));
                obj.put("object_id", cursor.getString(4));
                for (int i = 5; i < names.length; i++) { // the remaining columns keep their own names
                    obj.put(names[i], cursor.getString(i));
                }
                records.add(obj);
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
     * Applies to every user's rows. Each statement has its own try block, so live rows are still
     * marked synced if the purge fails. Afterwards getUnsyncedFavorites finds nothing until the
     * next logged-in add or delete.
     */
    public void cleanupFavorites() {
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            db.execSQL("delete from orange_favorite where is_del=?", new Object[]{1});
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("UPDATE orange_favorite SET ucs_status=? where is_del=0", new Object[]{1});
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Stamps every row of every user with the same second, leaving them tied on operation_time, so
     * time no longer sets their relative order in the listings.
     */
    public void updateAllOperationTime() {
        long now = FunDateTimer.getCurrentTimeMillis();
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            // Like the other writers, this stores the value in seconds.
            db.execSQL("UPDATE orange_favorite SET operation_time=?", new Object[]{now / 1000});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on id alone, so a row with that id under any template or user gets the new time.
     */
    public void updateOperationTimeById(String id) {
        long now = FunDateTimer.getCurrentTimeMillis();
        SQLiteDatabase db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
        try {
            db.execSQL("UPDATE orange_favorite SET operation_time=? where id=?", new Object[]{now / 1000, id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the placeholder from UserStore only while the cached value is empty. The result may
     * still be empty, which the write methods treat as guest mode.
     */
    private String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = UserStore.getInstance().getPlaceholder();
        }
        return userId;
    }
}
