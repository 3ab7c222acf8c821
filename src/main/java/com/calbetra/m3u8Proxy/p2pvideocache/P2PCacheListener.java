package com.calbetra.m3u8Proxy.p2pvideocache;

import java.util.ArrayList;
import java.util.List;

/**
 * Told what a background cache load saved and what its disk policy deleted.
 */
public interface P2PCacheListener {
    void onCache(String vid, String m3u8Url, List<String> tsList, boolean isAllDownloadFinish, int tsCount);

    void onEvent(ArrayList<String> deleteList, String vid_qua, boolean isStopDownload);
}
