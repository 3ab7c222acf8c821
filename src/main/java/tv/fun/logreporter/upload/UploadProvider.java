/*
 * Exposes one SQLite table of upload jobs through a ContentProvider: file path, target URL,
 * creation time and a success flag. Each insert drops any caller-given id, stamps the creation
 * time, sets success to false, and starts UploadService once the row is stored. Query, update and
 * delete ignore the URI and pass the selection straight to the table. The public contentUri is
 * rebuilt from the package name when the provider is created.
 */
package tv.fun.logreporter.upload;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import tv.fun.logreporter.service.UploadService;

public class UploadProvider extends ContentProvider {
	private static String logTag = UploadProvider.class.getSimpleName();

	public static final String COL_ID = "_id";
	public static final String COL_PATH = "path";
	public static final String COL_URL = "url";
	public static final String COL_CREATE_DATE = "createdate";
	public static final String COL_SUCCESS = "success";

	private final String tableName = "upload";
	private final String dbName = "upload";
	private final int dbVersion = 1;

	private Context context;
	private SQLiteOpenHelper dbHelper;
	/**
	 * This default holds only until onCreate replaces it with a URI built from the app's package
	 * name.
	 */
	public static Uri contentUri = Uri
			.parse("content://tv.fun.orange.logreporter.upload");

	@Override
	public boolean onCreate() {
		context = getContext();
		contentUri = Uri.parse("content://" + context.getPackageName()
				+ ".logreporter.upload");
		dbHelper = new UploadDatabaseHelper(context);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] args, String sort) {
		// The uri argument is not used. Every query reads the whole upload table with no grouping.
		Cursor cur = dbHelper.getReadableDatabase().query(tableName,
				projection, selection, args, null, null, sort);
		if (cur == null) {
			Log.e(logTag, "Query: get null cursor.");
		}

		return cur;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.obrilor.cursor/upload";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		putDefaultValues(values);

		// Because path is NOT NULL UNIQUE, a duplicate or missing path fails here and the call
		// returns null. A missing url does too. No service is started in that case.
		long rowId = db.insert(tableName, null, values);
		if (rowId == -1) {
			Log.d(logTag, "could not insert.");
		} else {
			// The service is started only after the row exists, so it can find the new job.
			startUploadService();
			result = ContentUris.withAppendedId(contentUri, rowId);
		}

		return result;
	}

	private void startUploadService() {
		Intent service = new Intent(context, UploadService.class);
		context.startService(service);
	}

	private void putDefaultValues(ContentValues values) {
		// This edits the caller's ContentValues in place. Removing the id lets AUTOINCREMENT
		// assign it.
		values.remove(COL_ID);
		values.put(COL_CREATE_DATE, System.currentTimeMillis());
		values.put(COL_SUCCESS, false);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count = db.delete(tableName, selection, selectionArgs);

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = db.update(tableName, values, selection, selectionArgs);
		return result;
	}

	private class UploadDatabaseHelper extends SQLiteOpenHelper {
		public UploadDatabaseHelper(Context context) {
			super(context, dbName, null, dbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// path is UNIQUE, so each file can be queued only once. success is declared BOOLEAN,
			// and false is stored as 0.
			String cmd = "CREATE TABLE " + tableName + "(" + COL_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_PATH
					+ " TEXT NOT NULL UNIQUE," + COL_URL + " TEXT NOT NULL,"
					+ COL_CREATE_DATE + " INTEGER," + COL_SUCCESS + " BOOLEAN"
					+ ");";
			try {
				db.execSQL(cmd);
			} catch (SQLException e) {
				Log.e(logTag, "create database failed:" + e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
