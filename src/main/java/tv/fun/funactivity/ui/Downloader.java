/*
 * Turns an image URL into a local file, then decodes it into a Drawable that is handed to
 * DownloadCallback.onSuccess. For one app channel, the file is kept in the app cache dir under a
 * name built from the MD5 of the URL. It is fetched with HttpClient on a new thread when missing,
 * and the URL and path are stored in ShareStoreHelper so a later, different URL deletes it.
 * Otherwise Glide downloads the file into a reused SimpleTarget. Both paths end in getDrawable,
 * whose AsyncTask reads the MIME type and decodes PNGs with PngAndroid and other types with
 * Drawable.createFromResourceStream.
 */
package tv.fun.funactivity.ui;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import tv.fun.funactivity.FunActivity;
import tv.fun.funactivity.apng.PngAndroid;
import tv.fun.funactivity.memory.FileLoader;
import tv.fun.funactivity.utils.HttpClient;
import tv.fun.funactivity.utils.MD5Util;
import tv.fun.funactivity.utils.ShareStoreHelper;

public class Downloader {
    /**
     * Created on the first Glide download and reused by later calls.
     */
    private SimpleTarget<File> target;
	/**
	 * The last decoded image, written on the AsyncTask's background thread.
	 */
	Drawable drawable;

	/**
	 * doInBackground calls this without a null check, so it must be set before any download
	 * finishes.
	 */
	private DownloadCallback callback;
	private FileLoader mFileLoader = null;
	/**
	 * The single decode task; a new one is created only when it is null or FINISHED.
	 */
	private AsyncTask<String, Void, Void> task = null;

	public void setDownloadCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	private boolean isLenovo() {
		// Compares the app channel string with a fixed value to choose the download path.
		return TextUtils.equals(FunActivity.getInstance().getAppChannel(), "2213");
	}
	public void downloadAndShow(String url) {
		Log.d("FunActivity", "downloadAndShow url:" + url);
		if (url != null) {
			if(isLenovo()) {
				forLenovo(url);
			} else {
                if (target == null) {
                    target = new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            Log.d("FunActivity", "onResourceReady..");
                            Downloader.this.getDrawable(resource);
                        }
                    };
                }
                // Glide saves the download in its disk cache and passes the resulting File to
                // onResourceReady.
                Glide.with(FunActivity.getInstance().getContext()).download(url).into(target);
			}
		}
	}

	private void forLenovo(final String url) {
		Log.d("FunActivity", "forLenovo..url:" + url);
		String basePath = FunActivity.getInstance().getContext().getCacheDir().getPath();
		// The same URL always maps to the same file, <cacheDir>/activity_lenovo_<md5 of url>, so a
		// later call can reuse it without downloading.
		final String filepath = basePath + "/activity_lenovo_" + MD5Util.md5Hisense(url);
		// 检查是否需要删除旧文件
		doWithOldFile(url);

		final File file = new File(filepath);
		// A cached file is decoded at once with no network request.
		if (file.exists()) {
			getDrawable(file);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Decoding and storing the URL and path happen only when getImageFile returns
					// false.
					boolean b = HttpClient.getImageFile(url, file);
					if (!b) {
						getDrawable(file);
						ShareStoreHelper.INSTANCE.setStringValues("activity_img_url", url);
						ShareStoreHelper.INSTANCE.setStringValues("activity_img_name", filepath);
					}
				}
			}).start();
		}
	}

	/**
	 * Deletes the stored file only when the stored URL differs from url, ignoring case, and the
	 * file exists. If no URL was stored, equalsIgnoreCase(null) is false, so an existing stored
	 * file is deleted; for the same URL the file is kept for reuse.
	 */
	private void doWithOldFile(String url) {
		String old_url = ShareStoreHelper.INSTANCE.getStringValues("activity_img_url");
		String old_img_name = ShareStoreHelper.INSTANCE.getStringValues("activity_img_name");
		File fImg = null;
		if (old_img_name != null)
			fImg = new File(old_img_name);
		if (!url.equalsIgnoreCase(old_url) && fImg != null && fImg.exists()) {
			fImg.delete();
		}
	}

	public void getDrawable(File file) {
		// Only one task runs at a time per Downloader; a file given while it still runs is ignored.
		if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
			Log.d("FunActivity", "new ShowTask");
			task = new GetDrawableTask();
			task.execute(file.getAbsolutePath());
		} else {
			Log.d("FunActivity", "ShowTask already running,return");
		}
	}

	public interface DownloadCallback {
		void onSuccess(Drawable drawable);
		void onFailed(int error, String msg);
	}

	class GetDrawableTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			Log.d("FunActivity", "ShowTask, doInBackground");
			// The absolute path passed to execute by getDrawable.
			String filePath = params[0];
			if (filePath == null) {
				Log.d("FunActivity", "filePath is null return");
				return null;
			}
			File file = new File(filePath);
			if (!file.exists()) {
				Log.d("FunActivity", "error,file is not exist:" + filePath);
				return null;
			}

			// 判断文件是png/gif/jpeg
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decoding reads just the image header: it returns no bitmap but fills
			// outWidth, outHeight and outMimeType.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int w = options.outWidth;
			int h = options.outHeight;

			// 获取图片类型
			String mime = options.outMimeType;
			Log.d("FunActivity", "image type:" + mime + "w:" + w + " h:" + h);
			try {
				FileInputStream inputStream = new FileInputStream(file);

				// If the header could not be decoded, mime is null, so this throws. The generic
				// catch handles it, and the callback is not called.
				if (mime.contains("png")) {
					drawable = PngAndroid.readDrawable(FunActivity.getInstance().getContext(), inputStream);

					// onSuccess is called on the background thread, not the main thread.
					callback.onSuccess(drawable);
				} else {
					drawable = Drawable.createFromResourceStream(FunActivity.getInstance().getContext().getResources(),
							null, inputStream, "a");

					callback.onSuccess(drawable);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always null; the drawable reaches callers only through the callback.
			return null;
		}

	}
}
