/*
 * Events a download reports: init, start with block count and size, progress, success, state
 * changes and exceptions.
 */
package tv.fun.orange.downloader;

public interface DownloadCallback {
	
	void onDownloadInit();

	void onDownloadStart(int blockCount, int totalSize);
	
	void onDownloadProgress(int downloadedSize, int speed);
	
	void onDownloadSuccess(DownloadRequest request);
	
	void onDownloadStateChange(int oldState, int state);

	void onDownloadException(DownloadException e);
}
