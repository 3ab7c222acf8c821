/*
 * Progress callbacks for loading a native library: init, download start and finish, loaded, or an
 * error code.
 */
package com.yunos.tv.player.listener;

public interface ISoLoadListener {
    void onInit();

    void onDownloadStart();

    void onDownloadFinish(boolean succeed);

    void onLoaded();

    void onError(int errCode);
}
