/*
 * Works through the queue of pending log uploads stored behind UploadProvider, one intent at a
 * time on the IntentService worker thread. A clean request deletes every queued file and row
 * instead. Otherwise each row is uploaded to its stored URL and, after a failure, to alternative
 * hosts returned for the file. A RateLimiter is checked before the batch and before each row, and
 * it is incremented after each successful upload. After a success or a fatal error, a row is
 * deleted together with its file; when the failure may be temporary, it stays for a later run.
 */
package tv.fun.logreporter.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import tv.fun.logreporter.upload.LogUploader;
import tv.fun.logreporter.upload.UploadProvider;
import tv.fun.logreporter.utils.DebugLog;
import tv.fun.logreporter.utils.LogReporterUtils;
import tv.fun.logreporter.utils.RateLimiter;

public class UploadService extends IntentService {
	private static int uploadLimit = 10;
	
	/**
	 * A row that keeps failing is dropped once its createdate is more than seven days old.
	 */
	private static final long MAX_AGE_MS = TimeUnit.DAYS.toMillis(7);
	private static final long RETRY_DELAY_MS = TimeUnit.HOURS.toMillis(3);

	private RateLimiter uploadLimiter;

	public UploadService() {
		super("UploadService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		uploadLimiter = new RateLimiter(this, uploadLimit);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A clean request replaces the upload pass entirely.
		if(cleanIfRequested(intent)) return;
		
		if(!uploadLimiter.isAllowedNow()) {
			Log.i("UploadService", "Reach upload limit!!");
			return ;
		}
		
		try {
			Log.d("UploadService", "to handle upload");
			uploadPending();
		} catch (Exception e) {
			
		}
	}
	
	private boolean cleanIfRequested(Intent intent) {
		// When true, every file path recorded in the provider is deleted from disk, then all rows
		// go in an unrestricted delete; the returned flag tells onHandleIntent to skip uploading.
		boolean clean = intent.getBooleanExtra("clean", false);
		if(!clean) return false;
		
		try {
			Cursor cursor = getContentResolver().query(UploadProvider.contentUri, new String[] {"path"}, null, null, null);
			if(cursor != null && cursor.getCount() != 0) {
				while(cursor.moveToNext()) {
					String path = cursor.getString(0);
					new File(path).delete();
				}
			}
			
			cursor.close();
			
			getContentResolver().delete(UploadProvider.contentUri, null, null);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return clean;
	}
	
	private boolean uploadPending() {
		ContentResolver cr = getContentResolver();
		Cursor cursor = null;
		try {
			// A null projection and null selection fetch every column of every row.
			cursor = cr.query(UploadProvider.contentUri, null, null /*special case to grab all rows*/, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (cursor == null) {
			Log.e("UploadService", "Failed to get task.");
			return false;
		}

		boolean didRetry = false;
		for(;cursor.moveToNext();) {
			// Checked per row because uploadFile increments the limiter on each success, so a long
			// queue stops partway and the remaining rows wait for a later intent.
			if(!uploadLimiter.isAllowedNow()) {
				Log.i("UploadService", "Reach upload limit, stop process!");
				break;
			}
			
			String rowId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
			String[] idHolder = { rowId };

			String path = cursor.getString(cursor.getColumnIndex("path"));
			File file = new File(path);

			String url = cursor.getString(cursor.getColumnIndex("url"));

			// upload to url
			Pair<Boolean, Boolean> ret = uploadFile(path, url);

			String host = null;
			JSONArray hosts = LogUploader.fetchUploadUrls(path);
			// Alternative hosts are tried in order only while no attempt has succeeded; ret keeps
			// the result of the last attempt, so the delete flag comes from that attempt alone.
			// Example: the stored URL throws IOException, then the first host succeeds and the
			// loop ends with success.
			for (int i = 0, size = LogReporterUtils.getJsonArrayLength(hosts); i < size && !ret.second; i++) {
				host = hosts.optString(i, null);
				if (TextUtils.isEmpty(host))
					continue;

                String newUrl = resolveUploadUrl(url, host);
                Log.e("UploadService", "feedback = " + path.contains("feedback"));
                Log.e("UploadService", "url = " + url);
                Log.e("UploadService", "host = " + host);
                Log.e("UploadService", "newUrl = " + newUrl);

				ret = uploadFile(path, newUrl);
			}

			boolean delete = ret.first;
			boolean success = ret.second;

			// If we failed to upload, try again later unless the request is invalid or too old
			if (!success) {
				DebugLog.logInfo("UploadService", "upload failed, fatal:" + delete + " path:" + path);
				if (!delete) {
					long uploadDate = cursor.getLong(cursor.getColumnIndex("createdate"));
					long now = System.currentTimeMillis();
					long ONE_YEAR_MILS = TimeUnit.DAYS.toMillis(365);
					// Example: a row created 8 days ago falls in the first range and is deleted. A
					// createdate 10 or more years back, while the clock reads more than 40 years
					// past the epoch, is reset to now, so the row gets a fresh seven-day window
					// instead of being dropped.
					if ((now - uploadDate) > MAX_AGE_MS && (now - uploadDate) < 10 * ONE_YEAR_MILS) {
						delete = true;
					} else if ((now - uploadDate) >= 10 * ONE_YEAR_MILS && now > 40 * ONE_YEAR_MILS) {
						ContentValues values = new ContentValues();
						values.put("createdate", now);
		                cr.update(UploadProvider.contentUri,
		                		values,
		                		"_id = ?",
		                		idHolder);
					}
				}

				if (delete) {
					Log.e("UploadService", "remove invalid request, path: " + path + " url:" + url);
				}
				didRetry = true;
				// Retriable failures leave both the row and its file for the next run.
				if (!delete) {
					continue;
				}
			} else {
				DebugLog.logInfo("UploadService", "upload succeeded!");
			}

			// Once the upload completes or the request is invalid
			// remove it from the database
			cr.delete(UploadProvider.contentUri,
	                  "_id = ?",
	                  idHolder);
			// Remove associated file stored on device
			if(!file.delete()) Log.e("UploadService", "failed to remove file!");
		}

		LogReporterUtils.closeCursorQuietly(cursor);
		return true;
	}
	
	/**
	 * A host with a path other than empty or / is used as the complete URL. Otherwise the stored
	 * url keeps its scheme, path and query and only its authority is replaced; e.g. a url on
	 * authority h1 with path /api/up plus a host on h2:8080 with no path gives the same url on
	 * h2:8080.
	 */
	private static String resolveUploadUrl(String url, String host) {
		String ret = host;
		Uri hostUri = Uri.parse(host);
		String path = hostUri.getPath();
		if(TextUtils.isEmpty(path) || path.equals("/")) {
			ret = Uri.parse(url).buildUpon().authority(hostUri.getAuthority()).toString();
		}
		return ret;
	}
	
	/**
	 * Returns (delete, success). Malformed URL, missing file and illegal argument set delete,
	 * since a retry cannot help; other IOExceptions leave both false, so the row is retried. The
	 * two IOException subclasses are caught before IOException so they are not treated as
	 * retriable.
	 */
	private Pair<Boolean, Boolean> uploadFile(String path, String url) {
		boolean delete = false, success = false;
		try {
			success = LogUploader.uploadFile(path, null, url);
			Log.e("UploadService", "Upload success, path = " + path);

			if (success) {
				// Only successes count toward the upload limit.
				uploadLimiter.increment();
			} else {
				Log.e("UploadService", "Upload failed, no exception.");
			}
		} catch (MalformedURLException e) {
			Log.e("UploadService", "Invalid url: " + e);
			delete = true;
		} catch (FileNotFoundException e) {
			Log.e("UploadService", "File not found: " + e);
			delete = true;
		} catch (IOException e) {
			Log.e("UploadService", "IOException while upload: " + e);
		} catch (IllegalArgumentException e) {
			Log.e("UploadService", "IllegalArgument: " + e);
			delete = true;
		}
		return Pair.create(delete, success);
	}
}
