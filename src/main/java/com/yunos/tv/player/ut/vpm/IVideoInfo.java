/*
 * Per-video holder of three parts: media info, play statistics and impairment statistics. The init
 * methods install the media and play statistics objects. The update methods write key/value pairs
 * into those two, with play statistics taking double values. Impairment info is replaced whole
 * through updateImpairmentInfo.
 */
package com.yunos.tv.player.ut.vpm;

public interface IVideoInfo {
    IMediaInfo getMediaInfo();

    void initMediaInfo(IMediaInfo info);

    void updateMediaInfo(String key, Object value);

    void initVideoPlayStatisticsInfo(IVideoPlayStatisticsInfo info);

    void updateVideoPlayStatisticsInfo(String key, double value);

    boolean hasVideoPlayStatisticsInfo(String key);

    IImpairmentStatisticsInfo getImpairmentStatisticsInfo();

    IVideoPlayStatisticsInfo getVideoPlayStatisticsInfo();

    void updateImpairmentInfo(IImpairmentStatisticsInfo stInfo);
}
