/*
 * Keeps DownloadLoader tasks keyed by URL so one can be cancelled by its URL, and deletes leftover
 * temp files.
 */
package tv.fun.orange.growth.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TempFileCleaner {

    private List<String> pendingUrls = new ArrayList<>();
    private Map<String, DownloadLoader> tasks = new HashMap<>();
    private OnDownloadListener listener;

    public TempFileCleaner(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty URL is ignored, as is one with no task. Otherwise the task is removed from
     * the map before it is cancelled.
     */
    public void cancelTask(String url) {
        if (url == null || url.length() == 0) {
            return;
        }

        if (tasks.containsKey(url)) {
            DownloadLoader task = tasks.remove(url);
            if (task != null) {
                task.cancel();
            }
        }
    }

    /**
     * Deletes the temporary file left at path by an unfinished download.
     */
    public void clean(String path) {
        // The boolean result is dropped, so a failed delete goes unreported to the caller.
        DownloadFiles.deleteFile(path);
    }
}
