/*
 * Persists queued report strings in a single SQLite table, one row per message, and exposes them
 * through the IMsgQueue calls. addQueue appends a row, getQueueList and getQueueByteSize read
 * every row, isQueueEmpty checks whether any rows exist, and removeQueueData clears the table. One
 * database handle is opened in the constructor and reused by every call. When that handle is null,
 * each call does nothing or returns an empty result.
 */
package bi.com.tcl.bi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bi.com.tcl.bi.net.IMsgQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportQueueDb extends SQLiteOpenHelper implements IMsgQueue {
    public static final String DBName = "bi.db";
    private SQLiteDatabase mDb;
    private String tableName;
    private Context mContext;

    public ReportQueueDb(Context context, int version, String tableName) {
        // The database file is named after the table, so the table events lives in events.db.
        // Passing a higher version triggers onUpgrade.
        super(context, tableName + ".db", null, version);
        Logger.logInfo("init db");
        mContext = context;
        this.tableName = tableName;
        mDb = getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.logInfo("create db tableName: " + tableName);
        // id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert; the payload and insert
        // time are stored as text.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(id INTEGER PRIMARY KEY,singleData TEXT, buildTime TEXT)");
    }

    /**
     * This empty override replaces SQLiteOpenHelper's default, which throws when opened at a lower
     * version, so the existing table is kept as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override// 版本升级方法，用户传入的dbVersion大于oldVersion时自动触发
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.logInfo("upgrade db tableName : " + tableName);
        // 表不存在时创建
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(id INTEGER PRIMARY KEY,singleData TEXT, buildTime TEXT)");
    }

    @Override
    public void addQueue(String singleData) {
        if (mDb != null) {
            ContentValues cv = new ContentValues();
            cv.put("singleData", singleData);
            // Insert time is stored as epoch milliseconds in text form; no read method here
            // filters or orders by it.
            cv.put("buildTime", String.valueOf(System.currentTimeMillis()));
            mDb.insert(tableName, null, cv);
        }
    }

    @Override
    public void removeQueueData() {
        if (mDb != null) {
            // Null selection arguments delete every row, so all queued messages are dropped at
            // once.
            mDb.delete(tableName, null, null);
        }
    }

    @Override
    public boolean isQueueEmpty() {
        if (mDb != null) {
            Cursor cursor = mDb.query(tableName, new String[]{"id", "singleData", "buildTime"}, null, null, null,
                    null, null);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null)
                    cursor.close();
                return true;
            }
            cursor.close();
            return false;
        }
        return true;
    }

    @Override
    public int getQueueByteSize() {
        List<String> datas = new ArrayList<String>();
        if (mDb != null) {
            Cursor cursor = mDb.query(tableName, new String[]{"id", "singleData", "buildTime"}, null, null, null,
                    null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex("singleData");
                    if (columnIndex != -1) {
                        String singleData = cursor.getString(columnIndex);
                        datas.add(singleData);
                    }
                }
            }
            if (cursor != null)
                cursor.close();
        }
        if (datas.size() == 0) {
            return 0;
        } else {
            // Measures the list's toString form in the default charset, brackets and ", "
            // separators included: rows ab and c give "[ab, c]", which is 7 bytes. The empty case
            // returns 0 up front, where toString would give "[]" and 2 bytes.
            return datas.toString().getBytes().length;
        }
    }

    @Override
    public CopyOnWriteArrayList<String> getQueueList() {
        // A new list is built on each call, so later changes to the table are not reflected in it.
        CopyOnWriteArrayList<String> datas = new CopyOnWriteArrayList<String>();
        if (mDb != null) {
            // The query has no ORDER BY, so row order is whatever SQLite returns and insertion
            // order is not guaranteed.
            Cursor cursor = mDb.query(tableName, new String[]{"id", "singleData", "buildTime"}, null, null, null,
                    null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex("singleData");
                    if (columnIndex != -1) {
                        String singleData = cursor.getString(columnIndex);
                        datas.add(singleData);
                    }
                }
            }
            if (cursor != null)
                cursor.close();
        }
        return datas;
    }

}
