/*
 * Callbacks a DownloadLoader reports through. It calls onStart, onUpdate, onSuccess, onFailed and
 * onPause from its handler messages, and calls onPause directly from updateState too.
 */
package tv.fun.orange.growth.download;

public interface OnDownloadListener {

    void onToDownload(DownloadLoader task);

    void onStart(DownloadLoader task);

    void onIsDownloading(DownloadLoader task);

    void onFileExisted(DownloadLoader task);

    /**
     * progress runs from 0 to 100 and stays 0 while the total size is unknown.
     */
    void onUpdate(DownloadLoader task, float progress);

    void onSuccess(DownloadLoader task);

    void onFailed(DownloadLoader task, String message);

    void onPause(DownloadLoader task);
}
