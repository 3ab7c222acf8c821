/*
 * Process-wide front end to a single DownloadScheduler. download builds a DownloadRequest,
 * optionally with an MD5 check and the multi-thread flag, attaches the callback and starts it.
 * cancel and cancelAndDelete stop a request by url, either keeping or deleting its files.
 */
package tv.fun.orange.downloader;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import tv.fun.orange.common.utils.Md5Util;

public class FileDownloader {

	private DownloadScheduler scheduler;

	private FileDownloader() {
		scheduler = new DownloadScheduler();
	}

	public static FileDownloader getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The holder class is initialized on the first getInstance call, so the single scheduler is
	 * created lazily and only once.
	 */
	private static class SingletonHolder {
		static FileDownloader instance = new FileDownloader();
	}

	public final void startRequest(DownloadRequest req) {
		// The scheduler's boolean result is discarded, so callers cannot tell a rejected request
		// from an accepted one.
		scheduler.startRequest(req);
	}

	public final void download(final String url, String fileName, String fileDir, final String fileMd5, DownloadCallback callback) {
		download(url, fileName, fileDir, fileMd5, false, callback);
	}

	public final void download(final String url, String fileName, String fileDir, final String fileMd5, boolean multithread, DownloadCallback callback) {
		Log.d("FileDownloader", "download url:" + url + ", fileName:" + fileName + ", fileDir:" + fileDir);

		DownloadRequest req;
		if (TextUtils.isEmpty(fileMd5)) {
			req = new DownloadRequest(url, fileName, fileDir);
		} else {
			req = new DownloadRequest(url, fileName, fileDir) {
				@Override
				public boolean fileExists(String filePath) {

					// The file counts as present only if its MD5 matches, ignoring case. If
					// hashing throws, fileMd5Tmp stays null, the comparison is false, and the file
					// is treated as missing.
					if(super.fileExists(filePath)) {
						String fileMd5Tmp = null;
						try {
							fileMd5Tmp = Md5Util.md5File(new File(filePath));
						} catch (IOException e) {
							e.printStackTrace();
						}
						Log.d("FileDownloader", "download checkFile file md5:" + fileMd5Tmp + ", target md5:" + fileMd5);
						if(fileMd5.equalsIgnoreCase(fileMd5Tmp)) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			};
		}
		if(multithread) {
			req.setMultiThreadSupported(true);
		}
		req.setCallback(callback);
		startRequest(req);
	}

	public void cancel(final String url) {
		scheduler.cancelRequest(url, false);
	}

	public void cancelAndDelete(final String url) {
		scheduler.cancelRequest(url, true);
	}
}
