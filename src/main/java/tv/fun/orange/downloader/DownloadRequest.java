/*
 * Describes one download: its URL and target location, the derived final, temporary (.tmp) and
 * blocks (.blocks) paths, what the server supports, the block layout, the current state and the
 * tasks working on it. State changes go through setState, which tells the callback only when the
 * value really changes. cancel stops the init task and every pending block task and can delete all
 * files the download made.
 */
package tv.fun.orange.downloader;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

import tv.fun.orange.common.utils.FileUtil;

public class DownloadRequest {

	/**
	 * Download states; a new request starts at 0 (INIT), the default value of an int field.
	 */
	public static final int DOWNLOAD_STATE_INIT = 0x00;
	public static final int DOWNLOAD_STATE_STARTED = 0x01;
	public static final int DOWNLOAD_STATE_PAUSED = 0x02;
	public static final int DOWNLOAD_STATE_CANCELED = 0x03;
	public static final int DOWNLOAD_STATE_FINISHED = 0x04;
	public static final int DOWNLOAD_STATE_EXCEPTION = 0x05;
	
	private String url;
	
	private String fileDir;

	private String fileName;
	
	private String filePath;

	private String tmpFilePath;

	private File blocksFile;

	private boolean resumeSupported;

	private boolean multiThreadSupported;

	private DownloadInfo2 downloadInfo;

	private int state;
	
	private List<DownloadTask2> pendingTasks;
	
	private DownloadInitTask task;

	private DownloadException exception;

	private DownloadCallback callback;
	
	/**
	 * The fields are assigned before the checks, and a null or empty name or directory throws; the
	 * URL is checked only later, by isValid.
	 */
	public DownloadRequest(String url, String fileName, String fileDir) {
		this.url = url;
		this.fileName = fileName;
		this.fileDir = fileDir;
		if (TextUtils.isEmpty(fileName)) {
			throw new IllegalArgumentException("DownloadRequest fileName is null!");
		}
		if (TextUtils.isEmpty(fileDir)) {
			throw new IllegalArgumentException("DownloadRequest fileDir is null!");
		}
	}

	public boolean isValid() {
		if (TextUtils.isEmpty(url)) {
			Log.e("DownloadRequest", "url is empty!");
			return false;
		}
		if (TextUtils.isEmpty(fileDir)) {
			Log.e("DownloadRequest", "fileDir is empty!");
			return false;
		}
		if (TextUtils.isEmpty(fileName)) {
			Log.e("DownloadRequest", "fileName is empty!");
			return false;
		}
		return true;
	}
	
	public String getUrl() {
		return url;
	}
	
	/**
	 * Built once and cached: directory "/d" and name "a.apk" give "/d/a.apk", with "/d/a.apk.tmp"
	 * as the temporary path and "/d/a.apk.blocks" as the blocks path.
	 */
	public String getFilePath() {
		if (filePath == null) {
			filePath = fileDir + File.separator + fileName;
		}
		return filePath;
	}
	
	public String getTmpFilePath() {
		if(tmpFilePath == null){
			tmpFilePath = fileDir + File.separator + fileName + ".tmp";
		}
		return tmpFilePath;
	}
	
	public String getBlocksFilePath() {
		return getFilePath() + ".blocks";
	}

	public File getBlocksFile() {
		if (blocksFile == null) {
			blocksFile = new File(getBlocksFilePath());
		}
		return blocksFile;
	}

	public void setDownloadInfo(DownloadInfo2 downloadInfo) {
		this.downloadInfo = downloadInfo;
	}
	
	public DownloadInfo2 getDownloadInfo() {
		return downloadInfo;
	}
	
	/**
	 * synchronized, so saves on this request write the current layout one at a time.
	 */
	public synchronized void saveBlocks() {
		FileUtil.writeStringToFile(JSON.toJSONString(downloadInfo), getBlocksFile());
	}

	public void setResumeSupported(boolean resumeSupported) {
		this.resumeSupported = resumeSupported;
	}
	
	public boolean isResumeSupported() {
		return resumeSupported;
	}
	
	public void setMultiThreadSupported(boolean multiThreadSupported) {
		this.multiThreadSupported = multiThreadSupported;
	}
	
	public boolean isMultiThreadSupported() {
		return multiThreadSupported;
	}
	
	public synchronized boolean isStarted() {
		return (state == DOWNLOAD_STATE_STARTED);
	}
	
	public synchronized boolean isPaused() {
		return (state == DOWNLOAD_STATE_PAUSED);
	}
	
	public synchronized boolean isCanceled() {
		return (state == DOWNLOAD_STATE_CANCELED);
	}
	
	public synchronized boolean isFinished() {
		return (state == DOWNLOAD_STATE_FINISHED);
	}
	
	/**
	 * The callback runs while this request's lock is held; setting the state it already has
	 * triggers no callback.
	 */
	public synchronized void setState(int state) {
		if (this.state != state) {
			int oldState = this.state;
			this.state = state;
			if (callback != null) {
				callback.onDownloadStateChange(oldState, this.state);
			}
		}
	}

	/**
	 * The init task and each pending task are canceled and dropped before the state becomes
	 * CANCELED, so a repeated call finds none left. Files are deleted only when delFile is true,
	 * and delete errors are printed.
	 */
	public synchronized void cancel(boolean delFile) {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (pendingTasks != null) {
			for (DownloadTask2 task : pendingTasks) {
				task.cancel();
			}
			pendingTasks.clear();
			pendingTasks = null;
		}
		setState(DownloadRequest.DOWNLOAD_STATE_CANCELED);
		if (delFile) {
			try {
				File file = new File(getFilePath());
				if (file.exists()) {
					file.delete();
				}
				file = new File(getTmpFilePath());
				if (file.exists()) {
					file.delete();
				}
				getBlocksFile().delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setPendingTasks(List<DownloadTask2> pendingTasks) {
		this.pendingTasks = pendingTasks;
	}

	public List<DownloadTask2> getPendingTasks() {
		return pendingTasks;
	}

	public synchronized void setTask(DownloadInitTask task) {
		this.task = task;
	}

	public synchronized DownloadInitTask getTask() {
		return task;
	}

	/**
	 * 判断下载的源文件是否存在
	 */
	public boolean fileExists(String path) {
		// A missing file and a file of zero bytes both count as absent.
		File file = new File(path);
		return file.exists() && file.length() > 0;
	}

	public void setException(DownloadException exception) {
		this.exception = exception;
	}

	public DownloadException getException() {
		return exception;
	}
	
	public void setCallback(DownloadCallback callback){
		this.callback = callback;
	}
	
	public DownloadCallback getCallback(){
		return this.callback;
	}
}
