/*
 * Copies a batch of files, given as a serializable list of paths, into a folder on external
 * storage and reports progress and results as toasts. onHandleIntent runs on the IntentService
 * worker thread. It resolves and checks the destination under a fixed base folder, empties it,
 * copies each file and counts the successes. Toasts are posted through a Handler so they are shown
 * on the thread that created the service rather than on the worker thread.
 */
package tv.fun.logreporter.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.fun.logreporter.R;
import tv.fun.logreporter.utils.LogReporterUtils;

public class SaveLogService extends IntentService{
	private static String logTag = SaveLogService.class.getSimpleName();
	private Set<String> pendingPaths = new HashSet<String>();
	
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs the service; messages whose obj is null are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Object msgText = msg.obj;
			if(msgText != null){
				Toast.makeText(getApplicationContext(),msgText.toString(), Toast.LENGTH_LONG).show();
			}
		};
	};

	public SaveLogService() {
		super(logTag);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleIntent(Intent intent) {	
		// Optional subfolder under the base folder; when it is empty, the files go straight into
		// the base folder.
		String srcDirectory = intent.getStringExtra("directory");
		File externalStorageDir = LogReporterUtils.getExternalStorageDir(this);
		// With no external storage found, the user is asked to insert a USB drive and nothing is
		// copied.
		if(externalStorageDir == null) {
			showResource(R.string.bugreporter_save_log_retry_after_insert_usb);
			return;
		}
		
		List<String> pathList = null;
		try {
			// A value that is not a List fails the cast and leaves pathList null through the
			// catch, which is then reported as an invalid path.
			pathList = (List<String>) intent.getSerializableExtra("batchJob");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(pathList == null || pathList.size() == 0) {
			showResource(R.string.bugreporter_save_log_invalid_path);
			return;
		}

		File baseDirectory = new File(externalStorageDir, "tv_fun_bugreporter_log");
		File destDirectory = baseDirectory;
		if(!TextUtils.isEmpty(srcDirectory)) {
			destDirectory = new File(baseDirectory, srcDirectory);
			// Rejects names such as ../x whose canonical form lies outside the base folder.
			if(!isWithinDirectory(baseDirectory, destDirectory)) {
				showResource(R.string.bugreporter_save_log_invalid_path);
				return;
			}
		}
		
		if(!destDirectory.exists()) {
			destDirectory.mkdirs();
		}
		
		// Checked again because mkdirs can fail without throwing.
		if(!destDirectory.exists()) {
			showResource(R.string.bugreporter_save_log_invalid_path);
			return;
		}
		
		// Files left from an earlier export are deleted first, so the folder holds only this
		// batch; subfolders that are not empty stay, since File.delete fails on them.
		clearDirectory(destDirectory);
		
		int copySucessCount = 0;
		showResource(R.string.bugreporter_save_log_copying_log);
		for(String sourcePathString : pathList) {
			try {
				// Each copy keeps the last name component of its source, so two sources with the
				// same name target one destination file.
				File destFile = new File(destDirectory, new File(sourcePathString).getName());
				if(LogReporterUtils.copyFile(new File(sourcePathString), destFile)) {
					copySucessCount++;
				}else {
					continue;
				}
			} catch (Exception e) {
				// stop copying once the error can be explained to the user
				if(reportException(e)) {
					break;
				}
			}
		}

		// Zero copies gives the generic failure message; otherwise one toast carries the count,
		// e.g. 3 of 5 files copied formats the success string with 3.
		if(copySucessCount == 0){
			showResource(R.string.bugreporter_save_log_exception);
			return;
		}else{
			showToast(getString(R.string.bugreporter_save_log_suc,copySucessCount));
		}
	}
	
	
	
	/**
	 * Returns true only when the message maps to a known storage error, after showing it; any
	 * other failure lets the copy loop move on to the next file.
	 */
	private boolean reportException(Exception e) {
		boolean ret = false;
		String message = toUserMessage(e.getMessage());
		if(!TextUtils.isEmpty(message)) {
			showToast(message);
			ret = true;
		}
		return ret;
	}
	
	private boolean isWithinDirectory(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// Canonical paths resolve .. and symlinks; the separator suffix keeps a sibling such
			// as tv_fun_bugreporter_log2 from passing the prefix test.
			return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private void clearDirectory(File dir) {
		File[] children = dir.listFiles();
		for(File f : children) {
			f.delete();
		}
	}
	
	/**
	 * Maps the errno names ENOSPC (no space left) and EROFS (read-only file system) found in the
	 * message to fixed user-facing text; anything else, including null, gives an empty string,
	 * meaning no explanation.
	 */
	private String toUserMessage(String message) {
		if(message == null) {
			return "";
		}else if(message.indexOf("ENOSPC") != -1) {
			return "可用空间不足";
		}else if(message.indexOf("EROFS") != -1) {
			return "U盘只读";
		}else {
			return "";
		}
	}
	
	private void showToast(final String message) {
		handler.obtainMessage(0,message).sendToTarget();
	}
	
	private void showResource(int resId) {
		showToast(getString(resId));
	}
}
