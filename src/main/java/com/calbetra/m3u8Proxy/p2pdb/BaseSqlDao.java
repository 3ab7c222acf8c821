/*
 * Gives each table of the p2p cache database its queries, its insert-or-replace writes and its
 * deletes. A subclass passes its table name in and turns each cursor row into an object. Every
 * subclass shares one database helper, created at the first call.
 */
package com.calbetra.m3u8Proxy.p2pdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.calbetra.m3u8Proxy.ProxyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The queries and writes a table of the p2p cache database needs; a subclass turns a row into
 * its object.
 */
public abstract class BaseSqlDao<T> {
    /**
     * Shared by every subclass, so all tables go through one helper and one database.
     */
    private static DBHelper sHelper;
    private final String mTableName;

    protected BaseSqlDao(String tableName) {
        mTableName = tableName;
    }

    /**
     * Synchronized so two threads making their first call at the same moment cannot build two
     * helpers.
     */
    private static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            sHelper = new DBHelper(ProxyConfig.sContext);
        }
        return sHelper.getWritableDatabase();
    }

    public abstract T cursorRowToObject(Cursor cursor);

    public List<T> queryForList(String[] columns, String selection, String[] selectionArgs, String groupBy,
                                String having, String orderBy) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // The cursor is closed in the finally block even when cursorRowToObject throws, so a
            // bad row never leaves it open.
            cursor = getDatabase().query(mTableName, columns, selection, selectionArgs, groupBy, having, orderBy);
            while (cursor.moveToNext()) {
                list.add(cursorRowToObject(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The first row that matches, or null.
     */
    public T queryForObject(String[] columns, String selection, String[] selectionArgs, String groupBy,
                            String having, String orderBy) {
        Cursor cursor = null;
        try {
            // The limit "1" asks for at most one row, so the rest of the matches are never read.
            cursor = getDatabase().query(mTableName, columns, selection, selectionArgs, groupBy, having, orderBy, "1");
            return cursor.moveToFirst() ? cursorRowToObject(cursor) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long getDataCount() {
        return DatabaseUtils.queryNumEntries(getDatabase(), mTableName);
    }

    /**
     * Inserts the row, or replaces the row with the same primary key; the row id, -1 on failure.
     */
    public long replace(ContentValues values) {
        return getDatabase().replace(mTableName, null, values);
    }

    /**
     * Inserts or replaces the rows in one transaction; the number written.
     */
    public long replace(ContentValues[] values) {
        SQLiteDatabase db = getDatabase();
        long count = 0;
        // A replace that throws skips setTransactionSuccessful, and endTransaction then rolls back
        // every row of the batch. A replace that only returns -1 is left out of the count, while
        // the other rows still commit. With three values, one of them null, the count is 2.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (value != null && db.replace(mTableName, null, value) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public long delete(String whereClause) {
        return delete(whereClause, null);
    }

    public long delete(String whereClause, String[] whereArgs) {
        return getDatabase().delete(mTableName, whereClause, whereArgs);
    }

    public void clear() {
        // A null where clause deletes every row of the table.
        getDatabase().delete(mTableName, null, null);
    }
}
