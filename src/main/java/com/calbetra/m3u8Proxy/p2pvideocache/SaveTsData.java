package com.calbetra.m3u8Proxy.p2pvideocache;

import com.calbetra.m3u8Proxy.TsMemoryFile;

/**
 * Saves the segments of the video being played into the p2p cache.
 */
public interface SaveTsData {
    boolean isInit();

    void saveM3U8ToLocal();

    boolean saveTs(TsMemoryFile tsFile);

    void deleteM3U8File();

    void clear();
}
