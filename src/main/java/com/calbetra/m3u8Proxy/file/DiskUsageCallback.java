package com.calbetra.m3u8Proxy.file;

import java.util.ArrayList;

/**
 * Told which cached files a disk-usage policy deleted for the video, and whether the video's
 * download must stop for lack of room.
 */
public interface DiskUsageCallback {
    void notify(ArrayList<String> deleteList, String vid, boolean isStopDownload);
}
