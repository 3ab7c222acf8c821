/*
 * Keeps a local SQLite database with a card record table and an activity table, and picks one
 * activity to show. saveActivityData upserts a batch by activity id, keeping each stored row's
 * display count and last display time. It then deletes rows whose timestamp is older than the
 * batch's. getOneActivity first deletes rows past their end time, then returns the
 * highest-priority row that is inside its time window, under its display limit and past its
 * display interval. The public methods open the writable database and close it on their normal
 * path, and errors are printed and swallowed, so callers get null or no change rather than an
 * exception.
 */
package tv.fun.flashcards.funactivity.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;

import tv.fun.flashcards.funactivity.bean.ProductActivityBean;

class DatabaseHelperInner extends SQLiteOpenHelper {
    public static final String TAG = "FunActivity";

    private static final String mDBName = "learning_records.db";
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade the next time the database is
     * opened on a device that holds an older version.
     */
    private static final int mVersion = 5;

    Context context;
    /**
     * Both create statements use IF NOT EXISTS, so onCreate and checkTables can run them against a
     * database that already has the table without an error.
     */
    private String SQL_CREATE_TABLE_CARDRECORD = "CREATE TABLE IF NOT EXISTS cardrecord (id integer primary key autoincrement,accountid text, "
            + "cardid text, date text, packageid text, time integer, topicid text);";

    private String SQL_CREATE_TABLE_PRODUCTACTIVITY = "CREATE TABLE IF NOT EXISTS productactivitybean (id integer primary key autoincrement,name text, "
            + "activityimg text,alreadydisplaytimes integer, displayinterval integer, displaytimes integer, duration integer, endtime integer, lastdisplaytime integer, "
            + "activityid integer, priority integer, starttime integer, actionparams text, actiontype text, timestamp integer);";

    // 这里版本迁移，添加actionstype和actionParams字段，需要修改数据库表
    private String SQL_ALERT_TABLE_VERSION_4TO51 = "ALTER TABLE productactivitybean ADD actionparams text;";
    /**
     * Together with the previous statement this adds the two action columns; both must run,
     * because updateRecord and insertRecord write actionparams and actiontype.
     */
    private String SQL_ALERT_TABLE_VERSION_4TO52 = "ALTER TABLE productactivitybean ADD actiontype text;";


    /**
     * Nothing is opened here; SQLiteOpenHelper creates or upgrades the file lazily on the first
     * getWritableDatabase call.
     */
    public DatabaseHelperInner(@Nullable Context context) {
        super(context, mDBName, null, mVersion);
        this.context = context;
        Log.v(TAG, "DatabaseHelperInner");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "onCreate");
        db.execSQL(SQL_CREATE_TABLE_CARDRECORD);
        db.execSQL(SQL_CREATE_TABLE_PRODUCTACTIVITY);
    }

    /**
     * Only an upgrade from exactly version 4 to the current version runs the two ALTER statements;
     * any other version pair leaves the schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(TAG, "onUpgrade");
        if (oldVersion == 4 && newVersion == mVersion) {
            db.execSQL(SQL_ALERT_TABLE_VERSION_4TO51);
            db.execSQL(SQL_ALERT_TABLE_VERSION_4TO52);
            Log.v(TAG, "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
        }

    }

    /**
     * Re-creates either table when it is missing, using the same create statements as onCreate,
     * and closes the database afterwards.
     */
    public void checkTables() {
        Log.v(TAG, "checkTables");
        SQLiteDatabase db = getWritableDatabase();

        if (!tabbleIsExist(db, "cardrecord")) {
            Log.v(TAG, "table cardrecord not exist, create");
            db.execSQL(SQL_CREATE_TABLE_CARDRECORD);
        }

        if (!tabbleIsExist(db, "productactivitybean")) {
            Log.v(TAG, "table productactivitybean not exist, create");
            db.execSQL(SQL_CREATE_TABLE_PRODUCTACTIVITY);
        }

        db.close();
    }


    /**
     * Returns true only if a select on the table succeeds; a missing table makes rawQuery throw,
     * the exception is caught, and result stays false.
     */
    private boolean tabbleIsExist(SQLiteDatabase db, String tableName) {
        boolean result = false;

        if (tableName == null) {
            return false;
        }
        try {
            String sql = "select  * from '" + tableName.trim() + "' ";
            Cursor cursor = db.rawQuery(sql, null);
            result = true;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * For each bean, an existing row with the same activity id is updated and a new id is
     * inserted. The stored count and last display time replace the bean's values so display
     * history survives a refresh.
     */
    public synchronized void saveActivityData(List<ProductActivityBean> activityList) {
        try {
            if (activityList != null) {
                SQLiteDatabase db = getWritableDatabase();
                for (ProductActivityBean activity : activityList) {
                    ProductActivityBean current = findRecord(db, activity.getActivityId());
                    if (current != null) {
                        // 保留已展示次数和上次展示时间
                        activity.setAlreadyDisplayTimes(current.getAlreadyDisplayTimes());
                        activity.setLastDisplayTime(current.getLastDisplayTime());
                        updateRecord(db, activity);
                    } else {
                        insertRecord(db, activity);
                    }
                }
                // The first bean's timestamp is the cutoff: any row with an older timestamp is
                // deleted. For example, with a batch timestamp of 1000, rows just written carry
                // 1000 and stay, while a row last saved with 900 is removed.
                clearDisabledActivities(db, activityList.get(0).getTimeStamp());
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public synchronized void clearProductActivityDB() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The timestamp is in seconds, so this deletes every row whose timestamp is earlier
            // than the current second.
            long timestamp = System.currentTimeMillis() / 1000;
            clearDisabledActivities(db, timestamp);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike saveActivityData, the bean's own display count and last display time are written as
     * given, so this path can store updated display history.
     */
    public synchronized void saveData(ProductActivityBean activity) {
        if (activity != null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                ProductActivityBean current = findRecord(db, activity.getActivityId());
                if (current != null) {
                    updateRecord(db, activity);
                } else {
                    insertRecord(db, activity);
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Removes rows whose timestamp is strictly less than the given value; a row equal to it stays.
     */
    private void clearDisabledActivities(SQLiteDatabase db, long timestamp) {
        try {
            String sql = "DELETE FROM productactivitybean WHERE timestamp<?";
            db.execSQL(sql, new Object[]{timestamp});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter array order must match the placeholders: thirteen SET values, then the
     * activity id for the WHERE clause.
     */
    private void updateRecord(SQLiteDatabase db, ProductActivityBean activity) {
        try {
            String sql = "UPDATE productactivitybean SET activityimg=? "
                    + ",alreadydisplaytimes=?, displayinterval=?, displaytimes=?, duration=?, endtime=?, lastdisplaytime=?, name=?, priority=?, starttime=?"
                    + ",actionparams=?, actiontype=?"
                    + ",timestamp=? WHERE activityid=?";
            db.execSQL(sql, new Object[]{
                    activity.getActivityImg(),
                    activity.getAlreadyDisplayTimes(),
                    activity.getDisplayInterval(),
                    activity.getDisplayTimes(),
                    activity.getDuration(),
                    activity.getEndTime(),
                    activity.getLastDisplayTime(),
                    activity.getName(),
                    activity.getPriority(),
                    activity.getStartTime(),
                    activity.getActionParams(),
                    activity.getActionType(),
                    activity.getTimeStamp(),
                    activity.getActivityId()
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fourteen values follow the column list in order, starting with the activity id.
     */
    private void insertRecord(SQLiteDatabase db, ProductActivityBean activity) {
        try {
            String sql = "INSERT INTO productactivitybean(activityid, activityimg, alreadydisplaytimes, displayinterval, displaytimes, duration, endtime, " +
                    "lastdisplaytime, name, priority, starttime,actionparams, actiontype,timestamp ) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            db.execSQL(sql, new Object[]{
                    activity.getActivityId(),
                    activity.getActivityImg(),
                    activity.getAlreadyDisplayTimes(),
                    activity.getDisplayInterval(),
                    activity.getDisplayTimes(),
                    activity.getDuration(),
                    activity.getEndTime(),
                    activity.getLastDisplayTime(),
                    activity.getName(),
                    activity.getPriority(),
                    activity.getStartTime(),
                    activity.getActionParams(),
                    activity.getActionType(),
                    activity.getTimeStamp()
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is bound as a string argument, and only the first matching row is read; null is
     * returned when no row matches or the query fails.
     */
    private ProductActivityBean findRecord(SQLiteDatabase db, long activityId) {
        ProductActivityBean activity = null;
        try {
            String sql = "SELECT * FROM productactivitybean WHERE activityid=?";
            Cursor cursor = db.rawQuery(sql, new String[]{"" + activityId});

            if (cursor != null && cursor.moveToFirst()) {
                activity = readProductActivityBean(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * Picks the activity to show now. Expired rows are deleted first, then rows are scanned from
     * highest to lowest priority and the scan stops at the first row that passes all checks, the
     * highest priority among them. Returns null when nothing qualifies.
     */
    public synchronized ProductActivityBean getOneActivity() {
        // now is in seconds, so startTime, endTime and lastDisplayTime are compared as seconds.
        // Example: now 1000, window 900 to 2000, limit 3 with 1 shown, interval 60. A last display
        // at 950 gives 50 and the row is skipped; a last display at 900 gives 100 and the row is
        // chosen.
        ProductActivityBean targetActivity = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Removing rows whose end time has passed before the scan keeps expired rows out of
            // the result and out of the table.
            cleanOverdueInfo(db);
            Cursor cursor = db.rawQuery("SELECT * FROM productactivitybean ORDER BY priority DESC", null);
            long now = System.currentTimeMillis() / 1000;
            // The loop ends as soon as a row is chosen, and the descending priority order makes
            // that the highest-priority eligible row.
            while (targetActivity == null && cursor.moveToNext()) {
                // Column names are lower-cased so the camel-case keys match the lower-case names
                // in the create statement.
                long activityId = cursor.getLong(cursor.getColumnIndex("activityid".toLowerCase()));
                // 先判断过期否 已展示次数
                long displayInterval = cursor.getLong(cursor.getColumnIndex("displayInterval".toLowerCase()));
                long lastDisplayTime = cursor.getLong(cursor.getColumnIndex("lastDisplayTime".toLowerCase()));
                long displayTimes = cursor.getLong(cursor.getColumnIndex("displayTimes".toLowerCase()));
                long alreadyDisplayTimes = cursor.getLong(cursor.getColumnIndex("alreadyDisplayTimes".toLowerCase()));
                long startTime = cursor.getLong(cursor.getColumnIndex("startTime".toLowerCase()));
                long endTime = cursor.getLong(cursor.getColumnIndex("endTime".toLowerCase()));
                // The window is inclusive: a row is eligible at exactly startTime or exactly
                // endTime.
                if (now < startTime || now > endTime) {
                    Log.v(TAG, "activity:" + activityId + " not in indate.");
                    continue;
                }
                // A display count that has reached the limit excludes the row; with a limit of 0
                // every row is excluded here.
                if (alreadyDisplayTimes >= displayTimes) {
                    Log.v(TAG, "activity:" + activityId + " show max times.");
                    continue;
                }
                // 判断间隔是否满足,满足则记录此条目
                if (now - lastDisplayTime >= displayInterval) {
                    targetActivity = readProductActivityBean(cursor);
                } else {
                    Log.v(TAG, "activity:" + activityId + " display interval not enough.");
                }
            }
            cursor.close();
            db.close();
            if (targetActivity == null) {
                Log.v(TAG, "getOneActivity failed,no activity info meet the conditions!!");
            } else {
                Log.v(TAG, "getOneActivity success!!name:" + targetActivity.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return targetActivity;
    }

    /**
     * Builds a bean from the cursor's current row; on a read failure it returns null, or a bean
     * whose later fields were not set if the failure comes after it is created.
     */
    private ProductActivityBean readProductActivityBean(Cursor cursor) {
        ProductActivityBean activity = null;
        try {
            String activityImg = cursor.getString(cursor.getColumnIndex("activityImg".toLowerCase()));
            long displayInterval = cursor.getLong(cursor.getColumnIndex("displayInterval".toLowerCase()));
            long displayTimes = cursor.getLong(cursor.getColumnIndex("displayTimes".toLowerCase()));
            long duration = cursor.getLong(cursor.getColumnIndex("duration".toLowerCase()));
            long endTime = cursor.getLong(cursor.getColumnIndex("endTime".toLowerCase()));
            long activityId = cursor.getLong(cursor.getColumnIndex("activityid".toLowerCase()));
            String name = cursor.getString(cursor.getColumnIndex("name".toLowerCase()));
            long priority = cursor.getLong(cursor.getColumnIndex("priority".toLowerCase()));
            long startTime = cursor.getLong(cursor.getColumnIndex("startTime".toLowerCase()));
            String actionParams = cursor.getString(cursor.getColumnIndex("actionParams".toLowerCase()));
            String actionType = cursor.getString(cursor.getColumnIndex("actionType".toLowerCase()));
            long alreadyDisplayTimes = cursor.getLong(cursor.getColumnIndex("alreadyDisplayTimes".toLowerCase()));
            long lastDisplayTime = cursor.getLong(cursor.getColumnIndex("lastDisplayTime".toLowerCase()));
            activity = new ProductActivityBean();
            activity.setActivityImg(activityImg);
            activity.setDisplayInterval(displayInterval);
            activity.setDisplayTimes(displayTimes);
            activity.setDuration(duration);
            activity.setEndTime(endTime);
            activity.setActivityId(activityId);
            activity.setName(name);
            activity.setPriority(priority);
            activity.setStartTime(startTime);
            activity.setActionParams(actionParams);
            activity.setActionType(actionType);
            activity.setAlreadyDisplayTimes(alreadyDisplayTimes);
            activity.setLastDisplayTime(lastDisplayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * Deletes rows whose end time is earlier than the current time in seconds; a row ending
     * exactly now is kept.
     */
    private void cleanOverdueInfo(SQLiteDatabase db) {
        try {
            String sql = "DELETE FROM productactivitybean WHERE endtime<?";
            db.execSQL(sql, new Object[]{"" + System.currentTimeMillis() / 1000});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
