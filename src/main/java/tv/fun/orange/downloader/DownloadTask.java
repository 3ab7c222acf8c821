/*
 * Base for download work that can be canceled: run calls doDownload unless the task is already
 * canceled, and passes any DownloadException to onException.
 */
package tv.fun.orange.downloader;

public abstract class DownloadTask implements Runnable {

	private boolean canceled;

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		// An interrupt on the current thread also counts as canceled.
		return (canceled || Thread.currentThread().isInterrupted());
	}

	public abstract void doDownload() throws DownloadException;

	public abstract void onException(DownloadException e);

	@Override
	public void run() {
		if (!isCanceled()) {
			try {
				doDownload();
			} catch (DownloadException e) {
				onException(e);
			}
		}
	}
}
