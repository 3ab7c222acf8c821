/*
 * Keeps the signed-in user in the orange_user table, opened through OrangeDbHelper, and caches the
 * user id, token and open id in memory after their first read. saveUser clears all three caches
 * before writing, so the next getter call reloads from the table. Every getter reads only the
 * first row of "select *" and picks fields by column position, so it depends on the table's column
 * order. A stored "0" counts as no value for the id, token and open id, and any exception is
 * printed and swallowed, so callers see null or "" rather than an error.
 */
package tv.fun.orange.common.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import tv.fun.orange.common.GlobalApplication;

public class UserStore {

    /**
     * Volatile for the double-checked locking in getInstance; the instance holds only the three
     * caches.
     */
    private volatile static UserStore instance = null;

    public static UserStore getInstance() {
        if(instance == null) {
            synchronized (UserStore.class) {
                if(instance == null) {
                    instance = new UserStore();
                }
            }
        }
        return instance;
    }

    private UserStore() {
    }

    /**
     * A null or empty cache means not loaded yet; "0" is never kept here, so such values trigger a
     * fresh query on every call.
     */
    private volatile String cachedUserId = null;
    private volatile String cachedToken = null;
    private volatile String cachedOpenId = null;

    public void saveUser(String userId, String token, String userName, String openid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // The caches are cleared before the write, so even if the write fails the next read goes
        // to the table instead of returning stale data.
        cachedUserId = null;
        cachedToken = null;
        cachedOpenId = null;

        try {
            db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            cursor = db.rawQuery("select * from orange_user", null);
            // An empty table gets a fresh row; otherwise the existing row is overwritten, keeping
            // the user in a single row.
            if(cursor == null || !cursor.moveToFirst()) {
                db.execSQL("INSERT OR REPLACE INTO orange_user(" +
                        "user_id, token, user_name,open_id" +
                        ")VALUES(?, ?, ?,?)", new Object[] { userId, token, userName,openid });

            } else {
                // There is no WHERE clause, so every row in orange_user receives the new values.
                db.execSQL("UPDATE orange_user SET user_id=?, token=?, user_name=?,open_id=?",
                        new Object[] { userId, token, userName,openid });

            }
        } catch (Exception e) {
            // Failures are only logged, so callers of saveUser cannot tell whether the user was
            // stored.
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }
    public String getPlaceholder(){
        return "";
    }
    public String getUserId() {
        String userId = "";
        // Once a non-empty id is cached, the table is not read again until saveUser clears it.
        if(!TextUtils.isEmpty(cachedUserId)) {
            return cachedUserId;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            cursor = db.rawQuery("select * from orange_user", null);
            if(cursor != null && cursor.moveToNext()) {
                // Column 1 is read as the user id, following the table's column order after
                // whatever sits at index 0.
                userId = cursor.getString(1);
                cachedUserId = userId;
                // 不允许把0作为用户ID
                if(TextUtils.equals("0", cachedUserId)) {
                    // For a stored "0" the method returns null and leaves the cache empty; for
                    // example, user_id "0" yields null on this call and a new query on the next.
                    cachedUserId = null;
                }

                return cachedUserId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        // Reached when the table is empty or the query throws, so the result is "" here, unlike
        // null from getToken and getOpenId.
        return userId;
    }

    public String getUserName() {
        String userName = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
            cursor = db.rawQuery("select * from orange_user", null);
            if(cursor != null && cursor.moveToNext()) {
                // Column 3 is the user name; it is never cached, so each call queries the table.
                String tmpUserName = cursor.getString(3);
                if(!TextUtils.isEmpty(tmpUserName)) {
                    userName = tmpUserName;
                }

                return userName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        // null covers an empty table, an empty stored name and a failed query alike.
        return userName;
    }

    public String getToken() {
        if(TextUtils.isEmpty(cachedToken)) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                cursor = db.rawQuery("select * from orange_user", null);
                if(cursor != null && cursor.moveToNext()) {
                    // Column 2 is the token; it is cached straight away and then cleared below if
                    // it is "0".
                    cachedToken = cursor.getString(2);
                    // 不允许把0作为token
                    if(TextUtils.equals("0", cachedToken)) {
                        cachedToken = null;
                    }

                    return cachedToken;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }

            // null when the table has no row or the query threw; nothing is cached, so the next
            // call queries again.
            return null;
        } else {
            return cachedToken;
        }
    }

    public String getOpenId() {
        if(TextUtils.isEmpty(cachedOpenId)) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase();
                cursor = db.rawQuery("select * from orange_user", null);
                if(cursor != null && cursor.moveToNext()) {
                    // Column 4 is the open id, written by saveUser as open_id.
                    cachedOpenId = cursor.getString(4);
                    // 不允许把0作为openid
                    if(TextUtils.equals("0", cachedOpenId)) {
                        cachedOpenId = null;
                    }

                    return cachedOpenId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }

            // As with getToken, null here means no row or a failed query, and the cache stays
            // empty.
            return null;
        } else {
            return cachedOpenId;
        }
    }
}
