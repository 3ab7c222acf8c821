package com.zalmefen.ad.model;

/**
 * 表示当前播放类型的枚举值
 */
public enum PlayType {
    /**
     * Source of the video currently being played.
     */
    LOCAL_USER_FILE,//用户选择的本地文件
    LOCAL_DOWNLOAD,//已下载的视频
    ONLINE,//在线视频
    LIVE//直播
}
