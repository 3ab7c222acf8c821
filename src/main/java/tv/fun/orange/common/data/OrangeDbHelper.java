/*
 * Owns the SQLite file orange.db. On a fresh install it creates the user, favorite, history,
 * content-id, points and message tables, and on version changes it applies only the schema steps
 * an older file lacks. getInstance hands out one helper per process. Its constructor first deletes
 * any existing file whose version is newer than DB_VERSION, so the next open rebuilds it through
 * onCreate. Columns are added through helpers that inspect sqlite_master before altering a table.
 * Upgrading from below version 11 also schedules migratePointsAccountId, which stamps existing
 * points rows with the device id on the work handler.
 */
package tv.fun.orange.common.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.device.DeviceInfo;

public class OrangeDbHelper extends SQLiteOpenHelper {
    private final static String TAG = "FuntvSQLiteHelper";

    private final static String DB_NAME = "orange.db";
    /**
     * Raising this needs a matching oldVersion < N block in onUpgrade and the same change in
     * onCreate, because a fresh install runs only onCreate and never onUpgrade.
     */
    private final static int DB_VERSION = 11;

    /**
     * migratePointsAccountId builds its SQL from this, so it must equal the table name in both
     * orange_points CREATE statements.
     */
    public final static String POINTS_TABLE_NAME = "orange_points";

    /**
     * The constructor reads appContext rather than its own argument, so getInstance must assign
     * appContext before constructing.
     */
    private static OrangeDbHelper instance = null;
    private static Context appContext = null;

    /**
     * Overwrites appContext on every call, even after the instance exists, but only the first
     * call's context reaches SQLiteOpenHelper. Construction happens inside the class lock after a
     * second null check, so two threads making the first call together still produce one helper.
     */
    public static OrangeDbHelper getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            synchronized (OrangeDbHelper.class) {
                if (instance == null) {
                    instance = new OrangeDbHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * super only records the name and version; no file is opened until getWritableDatabase or
     * getReadableDatabase. Before that happens, a file left by a newer schema (for example version
     * 12) is deleted, so the next open goes through onCreate rather than the framework's downgrade
     * handling.
     */
    private OrangeDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        SQLiteDatabase db = openIfExists(appContext, DB_NAME);
        // Files at version 11 or lower are kept, and lower ones are brought up to date by
        // onUpgrade on the next open.
        if (db != null && db.getVersion() > DB_VERSION) {
            dropDatabase(appContext, DB_NAME);
        }
    }

    /**
     * Opens the file only when its name is listed in context.databaseList(), so no new file is
     * created here. Returns null for a null context, an absent file or any exception, and the
     * constructor treats null as nothing to drop.
     */
    private SQLiteDatabase openIfExists(Context context, String name) {
        SQLiteDatabase database = null;

        boolean exists = false;
        try {
            if (null != context) {
                String[] databaseList = context.databaseList();
                for (String temp : databaseList) {
                    if (!TextUtils.isEmpty(temp) && temp.equals(name)) {
                        exists = true;
                        break;
                    }
                }

                if (exists) {
                    database = context.openOrCreateDatabase(
                            name, Context.MODE_PRIVATE, null);

                    Log.i(TAG, "database/" + name + " exist");
                } else {
                    Log.w(TAG, "database/" + name + " not exist");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "database/" + name + " not exist");
        }

        return database;
    }

    /**
     * Returns whether Context.deleteDatabase removed the file. A null context or empty name
     * deletes nothing and yields false; the constructor ignores the result.
     */
    private boolean dropDatabase(Context context, String name) {
        boolean deleted = false;
        if (null != context && !TextUtils.isEmpty(name)) {
            deleted = context.deleteDatabase(name);
        }

        return deleted;
    }

    /**
     * Runs when the file has no schema version and builds every table at the version 11 layout in
     * one pass. All statements share one try, so an exception stops the remaining CREATEs and is
     * only printed, while the framework still records version 11. SQLite accepts the types
     * int(11), tinyint(4) and varchar(15) by type affinity and does not enforce their lengths.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String orangeUserSql = "CREATE TABLE IF NOT EXISTS orange_user ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `user_id` int(11) NOT NULL default '0',"
                    + " `token` int(11) NOT NULL default '0',"
                    + " `user_name` varchar default '',"
                    + "`open_id` varchar default ''"
                    + ")";
            db.execSQL(orangeUserSql);


            String favoriteTabSql = "CREATE TABLE IF NOT EXISTS orange_favorite ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `user_id` int(11) NOT NULL default '0',"
                    + " `ucs_status` tinyint(4) NOT NULL default '0',"
                    + " `is_del` int NOT NULL default '0',"
                    + " `id` varchar(15) NOT NULL default '',"
                    + " `action_template` varchar NOT NULL default '',"
                    + " `anchor_icon` varchar default '',"
                    + " `anchor_name` varchar default '',"
                    + " `operation_time` int(11) NOT NULL,"
                    + " `name` varchar default '',"
                    + " `aword` varchar default '',"
                    + " `still` varchar default '',"
                    + " `poster` varchar default '',"
                    + " `anchor_id` varchar default '',"
                    + "`user_type` tinyint(4) NOT NULL default '0',"
                    + " `anchor_has_update` int NOT NULL default '0'"
                    + ")";
            db.execSQL(favoriteTabSql);
            String historyTabSql = "CREATE TABLE IF NOT EXISTS orange_history ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `user_id` int(11) NOT NULL default '0',"
                    + " `ucs_status` tinyint(4) NOT NULL default '0',"
                    + " `is_del` int NOT NULL default '0',"
                    + " `media_id` varchar(15) NOT NULL default '',"
                    + " `action_template` varchar NOT NULL default '',"
                    + " `anchor_id` varchar default '',"
                    + " `anchor_icon` varchar default '',"
                    + " `anchor_name` varchar default '',"
                    + " `operation_time` int(11) NOT NULL,"
                    + " `name` varchar default '',"
                    + " `aword` varchar default '',"
                    + " `watch_time` int default '0',"
                    + " `play_duration` int default '0',"
                    + " `clarity` varchar default '',"
                    + " `still` varchar default '',"
                    + " `poster` varchar default '',"
                    + " `episode_id` varchar default '',"
                    + " `user_type` tinyint(4) NOT NULL default '0',"
                    + "`is_vertical` int default '0'"
                    + ")";
            db.execSQL(historyTabSql);
            String contentIdTabSql = "CREATE TABLE IF NOT EXISTS orange_content_id ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `operation_time` int(11) NOT NULL,"
                    + " `type` varchar default '',"
                    + " `media_id` varchar default '',"
                    + " `type_id` varchar default '',"
                    + " `update_time` int default '0'"
                    + ")";
            db.execSQL(contentIdTabSql);
            String orangePointsSql = "CREATE TABLE IF NOT EXISTS orange_points ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `idx` INTEGER NOT NULL,"
                    + " `name` varchar NOT NULL default '',"
                    + " `points` int default '0',"
                    + " `time` int(11) default '0',"
                    + " `account_id` varchar default ''"
                    + ")";
            db.execSQL(orangePointsSql);
            String msgTabSql = "CREATE TABLE IF NOT EXISTS orange_message ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `msg_id` int(11) NOT NULL default '0',"
                    + "`status` int(11) NOT NULL default '0',"
                    + "`action_param` varchar default '',"
                    + "`action_type` varchar default '',"
                    + "`message` varchar default '',"
                    + "`show_time` varchar default '',"
                    + "`end_time` varchar default ''"
                    + ")";
            db.execSQL(msgTabSql);

            // This statement and the two favorite_long statements below match those in the
            // oldVersion < 11 block word for word; a change to one must be made in both places.
            String historyTabSqlLong = "CREATE TABLE IF NOT EXISTS orange_history_long ("
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`user_id` varchar(15) NOT NULL default '0', "
                    + "`is_del` int NOT NULL default '0', "
                    + "`ucs_status` tinyint(4) NOT NULL default '0', "
                    + "`last_episode_index` tinyint(4) NOT NULL default '0', "
                    + "`corner` varchar(15) NOT NULL default '', "
                    + "`media_id` varchar(15) NOT NULL default '', "
                    + "`carousel_id` varchar NOT NULL default '', "
                    + "`name` varchar(128) NOT NULL default '', "
                    + "`template` varchar NOT NULL default '', "
                    + "`mtype` varchar(15) NOT NULL default '', "
                    + "`operation_time` int(11) NOT NULL default '0', "
                    + "`play_time_in_seconds` int(11) NOT NULL default '0', "
                    + "`play_end` int(11) NOT NULL default '0', "
                    + "`episode_id` int(11) NOT NULL default '0', "
                    + "`episode_index` int(11) NOT NULL default '0', "
                    + "`episode_clarity` varchar(15) NOT NULL default '', "
                    + "`max_watched` int NOT NULL default '0', "
                    + "`secondmax_watched` int NOT NULL default '0', "
                    + "`still` varchar NOT NULL default '', "
                    + "`source` varchar NOT NULL default '', "
                    + "`poster` varchar NOT NULL default '', "
                    + "`is_single` int default '0', "
                    + "`play_duration` int default '0', "
                    + "`is_end` int default '0', "
                    + "`is_edu` int default '0', "
                    + "`user_type` tinyint(4) NOT NULL default '0',"
                    + "`floor_block_id` int default '0'"
                    + ")";
            db.execSQL(historyTabSqlLong);

            String favoriteTabSqlLong_v = "CREATE TABLE IF NOT EXISTS orange_favorite_long_v ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `user_id` int(11) NOT NULL default '0',"
                    + " `ucs_status` tinyint(4) NOT NULL default '0',"
                    + " `is_del` int NOT NULL default '0',"
                    + " `media_id` varchar(15) NOT NULL,"
                    + " `operation_time` int(11) NOT NULL,"
                    + " `name` varchar(128) NOT NULL,"
                    + " `mtype` varchar(15) NOT NULL,"
                    + " `still` varchar NOT NULL default '',"
                    + " `source` varchar NOT NULL default '',"
                    + " `last_episode_index` int NOT NULL default '0',"
                    + " `update_index` varchar NOT NULL default '',"
                    + " `relate_id` varchar NOT NULL default '',"
                    + " `is_subscibe` int NOT NULL default '0',"
                    + " `poster` varchar NOT NULL default '',"
                    + " `user_type` tinyint(4) NOT NULL default '0',"
                    + "`floor_block_id` int default '0'"
                    + ")";
            db.execSQL(favoriteTabSqlLong_v);

            String favoriteTabSqlLong_s = "CREATE TABLE IF NOT EXISTS orange_favorite_long_s ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `topic_id` varchar(15) NOT NULL,"
                    + " `commodity_id` varchar(15) NOT NULL,"
                    + " `name` varchar NOT NULL,"
                    + " `still` varchar NOT NULL,"
                    + " `operation_time` int NOT NULL,"
                    + " `template` int NOT NULL,"
                    + " `user_id` int(11) NOT NULL default '0',"
                    + " `ucs_status` tinyint(4) NOT NULL default '0',"
                    + " `is_del` int NOT NULL default '0',"
                    + " `poster` varchar NOT NULL default '',"
                    + " `is_children` varchar NOT NULL default '0',"
                    + " `duration` varchar default '',"
                    + " `relate_id` varchar default '',"
                    + " `user_type` tinyint(4) NOT NULL default '0',"
                    + "`is_subscibe` int default '0'"
                    + ")";
            db.execSQL(favoriteTabSqlLong_s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps are independent ifs, not else-ifs, so every step above oldVersion runs in
     * ascending order. For example, oldVersion 8 runs the < 9, < 10 and < 11 blocks. newVersion is
     * only logged. Every CREATE uses IF NOT EXISTS and every column is checked before being added,
     * so a step whose table or column already exists changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        if (oldVersion < 2) {
            // The last argument is spliced into the DDL as the default value, so it carries its
            // own SQL quotes.
            addIntColumn(db, "orange_favorite", "anchor_id", "'0'");
        }
        // When orange_history is new here, it already has episode_id, is_vertical and user_type,
        // so the later < 5, < 7 and < 11 steps find those columns and skip the ALTER.
        if (oldVersion < 3) {
            String historyTable = "CREATE TABLE IF NOT EXISTS orange_history ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `user_id` int(11) NOT NULL default '0',"
                    + " `ucs_status` tinyint(4) NOT NULL default '0',"
                    + " `is_del` int NOT NULL default '0',"
                    + " `media_id` varchar(15) NOT NULL default '',"
                    + " `action_template` varchar NOT NULL default '',"
                    + " `anchor_id` varchar default '',"
                    + " `anchor_icon` varchar default '',"
                    + " `anchor_name` varchar default '',"
                    + " `operation_time` int(11) NOT NULL,"
                    + " `name` varchar default '',"
                    + " `aword` varchar default '',"
                    + " `watch_time` int default '0',"
                    + " `play_duration` int default '0',"
                    + " `clarity` varchar default '',"
                    + " `still` varchar default '',"
                    + " `poster` varchar default '',"
                    + " `episode_id` varchar default '',"
                    + " `user_type` tinyint(4) NOT NULL default '0',"
                    + "`is_vertical` int default '0'"
                    + ")";
            db.execSQL(historyTable);

            addIntColumn(db, "orange_favorite", "anchor_has_update", "'0'");
        }
        if (oldVersion < 4) {
            addVarcharColumn(db, "orange_user", "user_name", "''");
        }
        if (oldVersion < 5) {
            addVarcharColumn(db, "orange_history", "episode_id", "''");
        }
        // When created here, the table already has type_id and update_time, so the < 10 additions
        // for them do nothing.
        if (oldVersion < 6) {
            String contentIdTable = "CREATE TABLE IF NOT EXISTS orange_content_id ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `operation_time` int(11) NOT NULL,"
                    + " `type` varchar default '',"
                    + " `media_id` varchar default '',"
                    + " `type_id` varchar default '',"
                    + " `update_time` int default '0'"
                    + ")";
            db.execSQL(contentIdTable);
        }
        if (oldVersion < 7) {
            addIntColumn(db, "orange_history", "is_vertical", "'0'");
        }
        // This orange_points statement already includes account_id, so on a table created here the
        // < 11 addVarcharColumn call finds it and skips.
        if (oldVersion < 8) {
            String orangePointsSql = "CREATE TABLE IF NOT EXISTS orange_points ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `idx` INTEGER NOT NULL,"
                    + " `name` varchar NOT NULL default '',"
                    + " `points` int default '0',"
                    + " `time` int(11) default '0',"
                    + " `account_id` varchar default ''"
                    + ")";
            db.execSQL(orangePointsSql);
            String msgTabSql = "CREATE TABLE IF NOT EXISTS orange_message ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `msg_id` int(11) NOT NULL default '0',"
                    + "`status` int(11) NOT NULL default '0',"
                    + "`action_param` varchar default '',"
                    + "`action_type` varchar default '',"
                    + "`message` varchar default '',"
                    + "`show_time` varchar default '',"
                    + "`end_time` varchar default ''"
                    + ")";
            db.execSQL(msgTabSql);
        }
        if (oldVersion < 9) {
            addIntColumn(db, "orange_history", "update_time", "'0'");
        }
        if (oldVersion < 10) {
            addVarcharColumn(db, "orange_user", "open_id", "''");
            addVarcharColumn(db, "orange_content_id", "type_id", "''");
            addIntColumn(db, "orange_content_id", "update_time", "'0'");
        }
        if (oldVersion < 11) {
            String historyTable = "CREATE TABLE IF NOT EXISTS orange_history_long ("
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`user_id` varchar(15) NOT NULL default '0', "
                    + "`is_del` int NOT NULL default '0', "
                    + "`ucs_status` tinyint(4) NOT NULL default '0', "
                    + "`last_episode_index` tinyint(4) NOT NULL default '0', "
                    + "`corner` varchar(15) NOT NULL default '', "
                    + "`media_id` varchar(15) NOT NULL default '', "
                    + "`carousel_id` varchar NOT NULL default '', "
                    + "`name` varchar(128) NOT NULL default '', "
                    + "`template` varchar NOT NULL default '', "
                    + "`mtype` varchar(15) NOT NULL default '', "
                    + "`operation_time` int(11) NOT NULL default '0', "
                    + "`play_time_in_seconds` int(11) NOT NULL default '0', "
                    + "`play_end` int(11) NOT NULL default '0', "
                    + "`episode_id` int(11) NOT NULL default '0', "
                    + "`episode_index` int(11) NOT NULL default '0', "
                    + "`episode_clarity` varchar(15) NOT NULL default '', "
                    + "`max_watched` int NOT NULL default '0', "
                    + "`secondmax_watched` int NOT NULL default '0', "
                    + "`still` varchar NOT NULL default '', "
                    + "`source` varchar NOT NULL default '', "
                    + "`poster` varchar NOT NULL default '', "
                    + "`is_single` int default '0', "
                    + "`play_duration` int default '0', "
                    + "`is_end` int default '0', "
                    + "`is_edu` int default '0', "
                    + "`user_type` tinyint(4) NOT NULL default '0',"
                    + "`floor_block_id` int default '0'"
                    + ")";
            db.execSQL(historyTable);

            String favoriteTabSqlLong_v = "CREATE TABLE IF NOT EXISTS orange_favorite_long_v ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `user_id` int(11) NOT NULL default '0',"
                    + " `ucs_status` tinyint(4) NOT NULL default '0',"
                    + " `is_del` int NOT NULL default '0',"
                    + " `media_id` varchar(15) NOT NULL,"
                    + " `operation_time` int(11) NOT NULL,"
                    + " `name` varchar(128) NOT NULL,"
                    + " `mtype` varchar(15) NOT NULL,"
                    + " `still` varchar NOT NULL default '',"
                    + " `source` varchar NOT NULL default '',"
                    + " `last_episode_index` int NOT NULL default '0',"
                    + " `update_index` varchar NOT NULL default '',"
                    + " `relate_id` varchar NOT NULL default '',"
                    + " `is_subscibe` int NOT NULL default '0',"
                    + " `poster` varchar NOT NULL default '',"
                    + " `user_type` tinyint(4) NOT NULL default '0',"
                    + "`floor_block_id` int default '0'"
                    + ")";
            db.execSQL(favoriteTabSqlLong_v);

            String favoriteTabSqlLong_s = "CREATE TABLE IF NOT EXISTS orange_favorite_long_s ("
                    + " `_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " `topic_id` varchar(15) NOT NULL,"
                    + " `commodity_id` varchar(15) NOT NULL,"
                    + " `name` varchar NOT NULL,"
                    + " `still` varchar NOT NULL,"
                    + " `operation_time` int NOT NULL,"
                    + " `template` int NOT NULL,"
                    + " `user_id` int(11) NOT NULL default '0',"
                    + " `ucs_status` tinyint(4) NOT NULL default '0',"
                    + " `is_del` int NOT NULL default '0',"
                    + " `poster` varchar NOT NULL default '',"
                    + " `is_children` varchar NOT NULL default '0',"
                    + " `duration` varchar default '',"
                    + " `relate_id` varchar default '',"
                    + " `user_type` tinyint(4) NOT NULL default '0',"
                    + "`is_subscibe` int default '0'"
                    + ")";
            db.execSQL(favoriteTabSqlLong_s);

            addIntColumn(db, "orange_favorite", "user_type", "'0'");
            addIntColumn(db, "orange_history", "user_type", "'0'");
            addVarcharColumn(db, "orange_points", "account_id", "''");
            // Only schedules the work and returns at once; the rows are updated about two seconds
            // later, outside this upgrade call.
            migratePointsAccountId();
        }
    }

    /**
     * Searches sqlite_master for the table's row whose CREATE text contains columnName and alters
     * the table only when no row matches. The test is a plain LIKE '%name%' substring match, so
     * the name appearing anywhere in the statement, even inside a longer column name, counts as
     * present. SQLite appends each added column to the stored CREATE text, so a repeated call
     * finds it and does nothing. For example, if orange_favorite lacks user_type, no row matches,
     * and ALTER TABLE orange_favorite ADD user_type int default '0' runs. A SQLiteException is
     * printed and leaves the column absent.
     */
    private void addIntColumn(SQLiteDatabase db, String tableName,
                              String columnName, String def) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
                    new String[]{tableName, "%" + columnName + "%"});
            if (null != cursor && !cursor.moveToNext()) {
                db.execSQL("ALTER TABLE " + tableName + " ADD "
                        + columnName + " int default " + def);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Follows the same check-then-alter path as addIntColumn but declares the column varchar. def
     * is concatenated into the ALTER text, so it must be a quoted literal such as ''.
     */
    private void addVarcharColumn(SQLiteDatabase db, String tableName,
                                  String columnName, String def) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
                    new String[]{tableName, "%" + columnName + "%"});
            if (null != cursor && !cursor.moveToNext()) {
                db.execSQL("ALTER TABLE " + tableName + " ADD "
                        + columnName + " varchar default " + def);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs on the application's work handler 2000 ms after posting, so getWritableDatabase runs
     * after onUpgrade has returned rather than from inside it, where SQLiteOpenHelper rejects a
     * recursive open. Nothing happens when no device id is available.
     */
    private void migratePointsAccountId() {
        GlobalApplication.getInstance().getWorkHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String accountId = DeviceInfo.getDeviceIdOrStored();
                Log.d(TAG, "updateOrangePointsAtVersion11 accountId=" + accountId);
                boolean hasData = false;
                if (!TextUtils.isEmpty(accountId)) {
                    SQLiteDatabase db = getWritableDatabase();
                    Cursor cursor = null;
                    try {
                        // Only the first row is read, to learn whether orange_points holds any
                        // data.
                        cursor = db.rawQuery(String.format("select * from %s ", POINTS_TABLE_NAME), null);
                        if (cursor != null && cursor.moveToNext()) {
                            hasData = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (hasData) {
                        try {
                            // With no WHERE clause, every row, including one that already has an
                            // account id, receives the device id. Three rows saved before version
                            // 11 all end up with the same account_id value.
                            String sql = String.format("update %s set account_id=? ", POINTS_TABLE_NAME);
                            db.execSQL(sql, new Object[]{accountId});
                            Log.d(TAG, "update success sql="+sql);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "update e: " +e.getMessage());
                        }
                    }
                    Log.d(TAG, "update success hasData="+hasData);
                }
            }
        }, 2000);
    }
}
