/*
 * Keeps activity records in a local SQLite table and picks which one may be shown. Public methods
 * open the writable database, pass the handle to private helpers that run SQL on it, and close it
 * again; the saving and reading methods are synchronized, so calls on one instance run one at a
 * time. Saving merges rows by activityid, keeping the stored display counters on update, then
 * deletes rows whose timestamp is older than the batch's first item. Reading first deletes rows
 * past their endtime, then walks rows by falling priority and returns the first that passes the
 * date, count and interval checks.
 */
package tv.fun.funactivity.utils;

import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_ACTIONTYPE;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_ACTION_PARAMS;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_ALREADY_DISPLAYTIMES;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_DISPLAYINTERVAL;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_DISPLAYTIMES;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_DISPLAYTIMES_DAY;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_DURATION;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_ENDTIME;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_ID_INDB;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_IMG;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_LAST_DISPLAYTIME;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_NAME;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_PRIORITY;
import static tv.fun.funactivity.utils.ActivityDBHelper.LABEL_STARTTIME;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

import tv.fun.funactivity.bean.ProductActivityBean;

class DatabaseHelperInner extends SQLiteOpenHelper {

    /**
     * The file name and version go to SQLiteOpenHelper; raising mVersion makes an existing older
     * file run onUpgrade on its next open, while a new file runs onCreate instead.
     */
    private static final String mDBName = "learning_records.db";
    private static final int mVersion = 6;
    public static final String TAG = "FunActivity";

    Context context;
    /**
     * cardrecord is created here and in checkTables, but no method in this class reads or writes
     * it.
     */
    private String SQL_CREATE_TABLE_CARDRECORD = "CREATE TABLE IF NOT EXISTS cardrecord (id integer primary key autoincrement," + "accountid text, cardid text, date text, packageid text, time integer, topicid text);";

    /**
     * Column names are the lowercase forms of ActivityDBHelper's LABEL_ constants, and the readers
     * rely on that when they look up columns by LABEL_x.toLowerCase(). The id column is the row
     * key, while activityid holds the activity's own id.
     */
    private String SQL_CREATE_TABLE_PRODUCTACTIVITY = "CREATE TABLE IF NOT EXISTS productactivitybean (" + "id integer primary key autoincrement," + "name text, " + "activityimg text," + "alreadydisplaytimes integer," + "displayinterval integer, " + "displaytimes integer, " + "duration integer, " + "endtime integer, " + "lastdisplaytime integer, " + "activityid integer, " + "priority integer, " + "starttime integer, " + "actionparams text, " + "actiontype text, " + "timestamp integer," + "displaytimesday text" + ");";

    /**
     * Each statement adds one column that the current insert and update need; onUpgrade runs them
     * for files made at version 4 or 5.
     */
    private String SQL_ALERT_TABLE_VERSION_4TO51 = "ALTER TABLE productactivitybean ADD actionparams text;";
    private String SQL_ALERT_TABLE_VERSION_4TO52 = "ALTER TABLE productactivitybean ADD actiontype text;";
    private String SQL_ALERT_TABLE_VERSION_4TO53 = "ALTER TABLE productactivitybean ADD displaytimesday text";

    public DatabaseHelperInner(Context context) {
        super(context, mDBName, null, mVersion);
        this.context = context;
        Log.v(TAG, "DatabaseHelperInner");
    }


    /**
     * Runs only for a new database file, which gets the full current schema, so no upgrade step
     * follows it.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.v(TAG, "onCreate");
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_CARDRECORD);
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_PRODUCTACTIVITY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        Log.v(TAG, "onUpgrade");
        // Steps run in order from version 4, so 4 to 6 runs both branches.
        if (oldVersion == 4 && newVersion >= 5) {
            sqLiteDatabase.execSQL(SQL_ALERT_TABLE_VERSION_4TO51);
            sqLiteDatabase.execSQL(SQL_ALERT_TABLE_VERSION_4TO52);
            Log.v(TAG, "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
        }
        // A version 5 file only lacks displaytimesday; an oldVersion below 4 matches neither
        // branch and gains no column.
        if ((oldVersion == 4 || oldVersion == 5) && newVersion >= 6) {
            sqLiteDatabase.execSQL(SQL_ALERT_TABLE_VERSION_4TO53);
            Log.v(TAG, "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
        }
    }

    /**
     * Covers files whose table is missing even though the version matches, since onCreate runs
     * only for a new file. The handle is closed at the end, and later calls reopen through
     * getWritableDatabase.
     */
    public void checkTables() {

        Log.v(TAG, "checkTables");
        // Opening here also runs onCreate or onUpgrade first when the file is new or older.
        SQLiteDatabase mDB = getWritableDatabase();
        final String CARDRECORD_TABLE_NAME = "cardrecord";
        final String PRODUCTACTIVITY_TABLE_NAME = "productactivitybean";

        if (!tabbleIsExist(mDB, CARDRECORD_TABLE_NAME)) {
            Log.v(TAG, "table " + CARDRECORD_TABLE_NAME + " not exist, create");
            mDB.execSQL(SQL_CREATE_TABLE_CARDRECORD);
        }
        if (!tabbleIsExist(mDB, PRODUCTACTIVITY_TABLE_NAME)) {
            Log.v(TAG, "table " + PRODUCTACTIVITY_TABLE_NAME + " not exist, create");
            mDB.execSQL(SQL_CREATE_TABLE_PRODUCTACTIVITY);
        }
        mDB.close();
        return;
    }


    /**
     * Existence is inferred from whether the select runs: a missing table makes rawQuery throw,
     * which is caught and yields false. A null name also yields false, and the cursor is closed
     * without being read.
     */
    private boolean tabbleIsExist(SQLiteDatabase mDB, String tabName) {

        boolean result = false;

        if (tabName == null) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDB;
            String sql = "select  * from '" + tabName.trim() + "' ";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                result = true;
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rows are matched on activityid. For a match, the stored alreadyDisplayTimes and
     * lastDisplayTime are copied into the incoming bean before the update, so a refresh does not
     * reset how often or when an activity was shown. Unmatched beans are inserted with their own
     * counters. Any exception is printed and not rethrown.
     */
    public synchronized void saveActivityData(List<ProductActivityBean> list) {
        if (null == list) {
            return;
        }

        try {

            final SQLiteDatabase sqlLitedb = getWritableDatabase();

            for (ProductActivityBean bean : list) {

                ProductActivityBean bListInDB = findRecord(sqlLitedb, bean.getActivityId());
                if (bListInDB != null) {

                    bean.setAlreadyDisplayTimes(bListInDB.getAlreadyDisplayTimes());
                    bean.setLastDisplayTime(bListInDB.getLastDisplayTime());

                    updateRecord(sqlLitedb, bean);
                }
                else
                    insertRecord(sqlLitedb, bean);
            }

            //删除过期活动
            final long time = list.get(0).getTimeStamp();

            // Rows whose timestamp is below the first item's are dropped: with a first timestamp
            // of 500, a row stored at 400 is deleted and rows just written with 500 stay. An empty
            // list throws at get(0) before this call, the catch takes over, and nothing is
            // deleted.
            clearDisabledActivities(sqlLitedb, time);

            sqlLitedb.close();
            Log.d(TAG, "==saveActivityData 保存互动列表到数据库成功==");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Uses the current time in seconds as the cutoff, so every row with an earlier timestamp goes
     * and rows stamped now or later stay.
     */
    public synchronized void clearProductActivityDB() {

        try {

            final SQLiteDatabase sqlLitedb = getWritableDatabase();
            clearDisabledActivities(sqlLitedb, System.currentTimeMillis() / 1000L);

            sqlLitedb.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike saveActivityData, an update here writes the bean's own alreadyDisplayTimes and
     * lastDisplayTime, so whatever counters the bean carries replace the stored ones. No old rows
     * are deleted.
     */
    public synchronized void saveData(ProductActivityBean bean) {
        if(null == bean)
            return;

        try {
            SQLiteDatabase sqlLiteDb = getWritableDatabase();

            ProductActivityBean bListInDB = findRecord(sqlLiteDb, bean.getActivityId());
            if(bListInDB != null)
                updateRecord(sqlLiteDb, bean);
            else
                insertRecord(sqlLiteDb, bean);

            sqlLiteDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the handle from its caller and leaves it open; a failed delete is printed and ignored.
     */
    private void clearDisabledActivities(SQLiteDatabase sqlLitedb, long timestamp) {

        try {

            String sql = "DELETE FROM productactivitybean WHERE timestamp<?";

            sqlLitedb.execSQL(sql, new Object[]{timestamp});

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every column except id and activityid is overwritten on the rows matched by activityid. The
     * argument order must follow the placeholders, with activityid last for the WHERE clause. No
     * row changes if that id is absent.
     */
    private void updateRecord(final SQLiteDatabase sqlLitedb, final ProductActivityBean newRecord) {

        try {
            String sql = "UPDATE productactivitybean SET " + "activityimg=? "
                    + ",alreadydisplaytimes=?" + ",displayinterval=?, "
                    + "displaytimes=?, " + "duration=?, " + "endtime=?, "
                    + "lastdisplaytime=?, " + "name=?, " + "priority=?, "
                    + "starttime=?," + "actionparams=?, " + "actiontype=?,"
                    + "timestamp=?, " +"displaytimesday=? " + "WHERE activityid=?";

            sqlLitedb.execSQL(
                    sql,
                    new Object[]{newRecord.getActivityImg(),
                            newRecord.getAlreadyDisplayTimes(),
                            newRecord.getDisplayInterval(),
                            newRecord.getDisplayTimes(),
                            newRecord.getDuration(), newRecord.getEndTime(),
                            newRecord.getLastDisplayTime(),
                            newRecord.getName(), newRecord.getPriority(),
                            newRecord.getStartTime(),newRecord.getActionParams(),
                            newRecord.getActionType(),newRecord.getTimeStamp(),
                            newRecord.getDisplayTimesDay(),newRecord.getActivityId()});
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The fifteen column names and fifteen values must stay in the same order; id is left out so
     * SQLite assigns it.
     */
    private void insertRecord(SQLiteDatabase sqlLiteDb, ProductActivityBean newRecord) {

        try {
            String sql = "INSERT INTO productactivitybean(" + "activityid, "
                    + "activityimg, " + "alreadydisplaytimes, "
                    + "displayinterval, " + "displaytimes, " + "duration, "
                    + "endtime, " + "lastdisplaytime, " + "name, "
                    + "priority, " + "starttime,actionparams, " + "actiontype," + "timestamp, "
                    + "displaytimesday " + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            sqlLiteDb.execSQL(
                    sql,
                    new Object[]{newRecord.getActivityId(),
                            newRecord.getActivityImg(),
                            newRecord.getAlreadyDisplayTimes(),
                            newRecord.getDisplayInterval(),
                            newRecord.getDisplayTimes(),
                            newRecord.getDuration(), newRecord.getEndTime(),
                            newRecord.getLastDisplayTime(),
                            newRecord.getName(), newRecord.getPriority(),
                            newRecord.getStartTime(),newRecord.getActionParams(),
                            newRecord.getActionType(),newRecord.getTimeStamp(),
                            newRecord.getDisplayTimesDay()
                    });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when no row has that id or the query throws; if several rows share an id, only
     * the first is read.
     */
    private ProductActivityBean findRecord(SQLiteDatabase sqlLiteDb, long activityId) {

        ProductActivityBean record = null;
        try {
            String sql = "SELECT * FROM productactivitybean WHERE activityid=?";
            Cursor cursor = sqlLiteDb.rawQuery(sql, new String[]{activityId + ""});
            if (cursor != null && cursor.moveToFirst()) {
                record = readProductActivityBean(cursor);
            }
            cursor.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return record;
    }

    /**
     * Returns null when no row qualifies or an error is caught. Rows with endtime before now are
     * deleted first, so they never reach the loop.
     */
    public synchronized ProductActivityBean getOneActivity() {
        ProductActivityBean ret = null;
        try {

            SQLiteDatabase sqlLitedb = getWritableDatabase();
            cleanOverdueInfo(sqlLitedb);

            // Rows are read by falling priority and reading stops at the first match, so the
            // highest priority one is returned.
            String sql = "SELECT * FROM productactivitybean ORDER BY priority DESC";
            Cursor cursor = sqlLitedb.rawQuery(sql, null);

            // Seconds, the same unit compared against starttime, endtime and lastdisplaytime and
            // used by clearProductActivityDB.
            long utcTime= System.currentTimeMillis() / 1000L;
            ret = null;
            // Worked case at now 1000: a row with start 900, end 2000, displaytimes 3,
            // alreadydisplaytimes 2, lastdisplaytime 950 and interval 100 passes the first two
            // tests, but 1000 - 950 = 50 is below 100. It is skipped and the next lower priority
            // row is tried; rows that fail are only logged.
            while (ret == null && cursor.moveToNext()) {
                long activityId = cursor.getLong(cursor.getColumnIndex(LABEL_ID_INDB.toLowerCase()));
                long displayInterval = cursor.getLong(cursor.getColumnIndex(LABEL_DISPLAYINTERVAL.toLowerCase()));
                long lastDisplayTime = cursor.getLong(cursor.getColumnIndex(LABEL_LAST_DISPLAYTIME.toLowerCase()));
                long displayTimes = cursor.getLong(cursor.getColumnIndex(LABEL_DISPLAYTIMES.toLowerCase()));
                long alreadyDisplayTimes = cursor.getLong(cursor.getColumnIndex(LABEL_ALREADY_DISPLAYTIMES.toLowerCase()));
                long startTime = cursor.getLong(cursor.getColumnIndex(LABEL_STARTTIME.toLowerCase()));
                long endTime = cursor.getLong(cursor.getColumnIndex(LABEL_ENDTIME.toLowerCase()));
                String displayTimesDay = cursor.getString(cursor.getColumnIndex(LABEL_DISPLAYTIMES_DAY.toLowerCase()));

                // 是否为当前活动
                // 1、为开通日期内
                // 2、没有达到最大显示数
                // 3、距上次显示已达到显示间隔
                if(utcTime < startTime || utcTime > endTime) {
                    Log.v(TAG, "activity:" + activityId + " not in indate.");
                }
                else if(alreadyDisplayTimes >= displayTimes) {
                    Log.v(TAG, "activity:" + activityId + " show max times.");
                }
                else if(utcTime - lastDisplayTime < displayInterval) {
                    Log.v(TAG, "activity:" + activityId + " display interval not enough.");
                }
                else {
                    ret = readProductActivityBean(cursor);
                }
            }
            cursor.close();
            sqlLitedb.close();

            if(ret == null) {
                Log.v(TAG, "getOneActivity failed,no activity info meet the conditions!!");
            }
            else
                Log.v(TAG, "getOneActivity success!!name:"+ret.getName());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Copies fourteen columns into a new bean; id and timestamp are not read, so the bean's
     * timestamp is left unset. Returns null if a column lookup throws.
     */
    private ProductActivityBean readProductActivityBean(Cursor cursor) {
        ProductActivityBean bean = null;
        try {
            String activityImg = cursor.getString(cursor.getColumnIndex(LABEL_IMG.toLowerCase()));
            long displayInterval = cursor.getLong(cursor.getColumnIndex(LABEL_DISPLAYINTERVAL.toLowerCase()));
            long displayTimes = cursor.getLong(cursor.getColumnIndex(LABEL_DISPLAYTIMES.toLowerCase()));
            String displayTimesDay = cursor.getString(cursor.getColumnIndex(LABEL_DISPLAYTIMES_DAY.toLowerCase()));

            long duration = cursor.getLong(cursor.getColumnIndex(LABEL_DURATION.toLowerCase()));
            long endTime = cursor.getLong(cursor.getColumnIndex(LABEL_ENDTIME.toLowerCase()));
            long activityId = cursor.getLong(cursor.getColumnIndex(LABEL_ID_INDB.toLowerCase()));
            String name = cursor.getString(cursor.getColumnIndex(LABEL_NAME.toLowerCase()));

            long priority = cursor.getLong(cursor.getColumnIndex(LABEL_PRIORITY.toLowerCase()));
            long startTime = cursor.getLong(cursor.getColumnIndex(LABEL_STARTTIME.toLowerCase()));
            String actionParams = cursor.getString(cursor.getColumnIndex(LABEL_ACTION_PARAMS.toLowerCase()));
            String actionType = cursor.getString(cursor.getColumnIndex(LABEL_ACTIONTYPE.toLowerCase()));
            long alreadyDisplayTimes = cursor.getLong(cursor.getColumnIndex(LABEL_ALREADY_DISPLAYTIMES.toLowerCase()));
            long lastDisplayTime = cursor.getLong(cursor.getColumnIndex(LABEL_LAST_DISPLAYTIME.toLowerCase()));

            bean = new ProductActivityBean();

            bean.setActivityImg(activityImg);
            bean.setDisplayInterval(displayInterval);
            bean.setDisplayTimes(displayTimes);
            bean.setDisplayTimesDay(displayTimesDay);
            bean.setDuration(duration);
            bean.setEndTime(endTime);
            bean.setActivityId(activityId);
            bean.setName(name);
            bean.setPriority(priority);
            bean.setStartTime(startTime);
            bean.setActionParams(actionParams);
            bean.setActionType(actionType);
            bean.setAlreadyDisplayTimes(alreadyDisplayTimes);
            bean.setLastDisplayTime(lastDisplayTime);

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return bean;
    }

    /**
     * Deletes every row whose endtime is before the current time in seconds, using the handle the
     * caller passes in.
     */
    private void cleanOverdueInfo(SQLiteDatabase sqlLitedb) {
        try {
            String sql = "DELETE FROM productactivitybean WHERE endtime<?";
            String time = (System.currentTimeMillis() / 1000L) + "";
            sqlLitedb.execSQL(sql, new Object[]{time});
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }



}
