/*
 * Callback that only logs success and exceptions under a caller-given tag, printing the
 * exception's stack trace. Init, start, progress and state changes are ignored.
 */
package tv.fun.orange.downloader;

import android.util.Log;

public class SimpleDownloadCallBack implements DownloadCallback {

    /**
     * The only constructor always overwrites this default.
     */
    String tag = "SimpleDownloadCallBack";

    public SimpleDownloadCallBack(String tag) {
        this.tag = tag;
    }

    @Override
    public void onDownloadInit() {

    }

    @Override
    public void onDownloadStart(int totalSize, int downloadSize) {

    }

    @Override
    public void onDownloadProgress(int totalSize, int downloadSize) {

    }

    @Override
    public void onDownloadSuccess(DownloadRequest request) {
        Log.e(tag, "==onDownloadSuccess==");
    }

    @Override
    public void onDownloadException(DownloadException e) {
        e.printStackTrace();
        Log.e(tag, "==onDownloadException==");

    }

    @Override
    public void onDownloadStateChange(int oldState, int newState) {

    }
}
