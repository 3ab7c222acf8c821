package com.youku.ups.request.data;

/**
 * 视频相关的请求参数.
 */
public class VideoInfo {
}
