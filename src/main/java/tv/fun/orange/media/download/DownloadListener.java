package tv.fun.orange.media.download;

import java.io.File;

/**
 * Told when a Downloader download starts and when it ends.
 */
public interface DownloadListener {
    void onStart();

    /**
     * @param success whether the file is there and, with a checkcode, matches it
     * @param existed whether the file was already there and nothing was downloaded
     */
    void onFinish(boolean success, boolean existed, String url, String checkcode, File file);
}
