/*
 * Keeps an SQLite database at schema version 2 with two tables that share the same seventeen TEXT
 * columns keyed by videoId: the cache table named by P2PCacheDao.TABLE_NAME and a table named
 * p2pPush. onCreate builds both tables. onUpgrade runs a per-table step for each table inside one
 * transaction, then reissues the same CREATE TABLE IF NOT EXISTS statements so that any table
 * missing from the old file is added with the current columns. onDowngrade replaces the
 * framework's default handling and drops p2pPush in a single case.
 */
package com.calbetra.m3u8Proxy.p2pdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    
	public static final String TAG = "DBHelper";
	public static final String DATABASE_NAME = "shuttle_cache.db";
	/**
	 * Opening a file stored with a lower version runs onUpgrade, and opening one with a higher
	 * version runs onDowngrade, so any schema change has to raise this value.
	 */
	public static final int VERSION = 2;

	private List<String> arrayTemp = new ArrayList<String>();

	public DBHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASE_NAME, factory, VERSION);
	}

	public DBHelper(Context context) {
		// A null factory makes SQLite use its default cursor.
		this(context, null);
	}

	/**
	 * 模版Dao创建数据库表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both statements use IF NOT EXISTS, so running this again on a file that already has a
		// table leaves that table and its rows untouched.
		createCache(db);
		createPushCache(db);
	}

    private void createCache(SQLiteDatabase db) {
        // Every column is TEXT, so counts, sizes and dates are stored and ordered as strings. The
        // videoId primary key means two rows with the same id conflict.
        String sql = "CREATE TABLE IF NOT EXISTS '" + P2PCacheDao.TABLE_NAME + "' ("
                + "'videoId' TEXT PRIMARY KEY, "
                + "'vvCount' TEXT, "
                + "'cdnSize' TEXT, "
                + "'p2pSize' TEXT, "
                + "'tsCount' TEXT, "
                + "'quality' TEXT, "
                + "'m3u8Url' TEXT, "
                + "'isPublish' TEXT, "				//发布   0:未发布	1:已发布
                + "'isDownFinish' TEXT, "			//预加载是否已下完	0:未下载完成		1:已下载完成
                + "'isExist' TEXT, "
                + "'isPrepush' TEXT, "				//是会否是预加载的		0:无预加载		    1:有预加载
                + "'dataInfo' TEXT, "
                + "'sceneInfo' TEXT, "
                + "'h265' TEXT, "
                + "'reserve1' TEXT, "
                + "'reserve2' TEXT, "
                + "'date' TEXT "
                + ");";
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "sql=" + sql);
        }
        db.execSQL(sql);
    }

    private void createPushCache(SQLiteDatabase db) {
        // The column list is the same as in createCache. It also has to match the column arrays
        // that onUpgrade passes to updateTable.
        String sql = "CREATE TABLE IF NOT EXISTS 'p2pPush' ("
                + "'videoId' TEXT PRIMARY KEY, "
                + "'vvCount' TEXT, "
                + "'cdnSize' TEXT, "
                + "'p2pSize' TEXT, "
                + "'tsCount' TEXT, "
                + "'quality' TEXT, "
                + "'m3u8Url' TEXT, "
                + "'isPublish' TEXT, "				//发布   0:未发布	1:已发布
                + "'isDownFinish' TEXT, "			//预加载是否已下完	0:未下载完成		1:已下载完成
                + "'isExist' TEXT, "
                + "'isPrepush' TEXT, "				//是会否是预加载的		0:无预加载		    1:有预加载
                + "'dataInfo' TEXT, "
                + "'sceneInfo' TEXT, "
                + "'h265' TEXT, "
                + "'reserve1' TEXT, "
                + "'reserve2' TEXT, "
                + "'date' TEXT "
                + ");";
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "sql=" + sql);
        }
        db.execSQL(sql);
    }

	/**
	 * 模版Dao更新数据库表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (ShuttleLog.isPrintD()) {
			PLg.i(TAG, "onUpgrade oldVersion:" + oldVersion + ", newVersion:" + newVersion);
		}

		try {
			// Grouping both table steps in one transaction means they commit together or not at
			// all.
			db.beginTransaction();//手动设置开始事务
            updateTable(db, P2PCacheDao.TABLE_NAME, new String[]{
                    "videoId",
                    "vvCount",
                    "cdnSize",
                    "p2pSize",
                    "tsCount",
                    "quality",
                    "m3u8Url",
                    "isPublish",
                    "isDownFinish",
                    "isExist",
                    "isPrepush",
                    "dataInfo",
                    "sceneInfo",
                    "h265",
                    "reserve1",
                    "reserve2",
                    "date"
            });
            updateTable(db, "p2pPush", new String[]{
                    "videoId",
                    "vvCount",
                    "cdnSize",
                    "p2pSize",
                    "tsCount",
                    "quality",
                    "m3u8Url",
                    "isPublish",
                    "isDownFinish",
                    "isExist",
                    "isPrepush",
                    "dataInfo",
                    "sceneInfo",
                    "h265",
                    "reserve1",
                    "reserve2",
                    "date"
            });
            // This line runs only when both updateTable calls return without throwing. If it is
            // skipped, endTransaction rolls back every change made inside the transaction.
            db.setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			if (ShuttleLog.isPrintE()) {
				PLg.e(TAG, "error onUpgrade", e);
			}
		} finally {
			// endTransaction sits in finally so that the transaction opened above is closed on
			// both the success path and the failure path.
			db.endTransaction();//处理完成
		}
        arrayTemp.clear();
		exeSQLs(db, arrayTemp);
		// These run after the transaction whether it committed or not. They create a table only if
		// it is missing from the file and leave existing tables as they are.
		createCache(db);
        createPushCache(db);
	}

    /**
     * Each statement has its own try, so a failing statement is logged and skipped while the rest
     * still run. The transaction is still marked successful afterwards.
     */
    private void exeSQLs(SQLiteDatabase db, List<String> arrSQL) {
        try {
            db.beginTransaction();
            for (String sql : arrSQL) {
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                    if (ShuttleLog.isPrintW()) {
                        PLg.w(TAG, "execSQL failed: sql = " + sql);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "exeSQLs", e);
            }
        } finally {
            db.endTransaction();
        }
    }

    private void updateTable(SQLiteDatabase db, String table_name, String[] need_update_columns) {
    }

    public static void recoveryData(Context context) {
	}

    private static boolean isRecoveryData() {
        return false;
    }

    private static void setRecoveryData(boolean pro) {
    }

    /**
     * Overriding this method replaces SQLiteOpenHelper's default, which throws on a downgrade, so
     * opening a file that carries a higher version still goes ahead.
     */
    @Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if (ShuttleLog.isPrintD()){
                PLg.i(TAG, "onDowngrade oldVersion:" + oldVersion + ", newVersion:" + newVersion);
            }
            // Only an oldVersion of 1 drops p2pPush. For any other version both tables are kept.
            if (oldVersion == 1) {
                db.execSQL("drop table p2pPush");
            }
        } catch (Throwable throwable) {
            // Throwable is caught so that a failed drop, such as a missing table, is printed
            // instead of stopping the database from opening.
            throwable.printStackTrace();
        }
	}

}
