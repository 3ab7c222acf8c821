/*
 * One rule StreamFilter applies to streams of a single codec: a stream is kept under it only when
 * the rule is enabled and the stream width fits maxWidth, and for H265 the m5v and HLS flags trim
 * or drop it.
 */
package com.youku.ups.filter;

import com.youku.ups.common.CodecType;

public class FormatAbility {
    /**
     * 编码类型
     */
    public CodecType codecType;

    /**
     * 是否启用该编码格式
     */
    public boolean enabled;

    /**
     * 是否支持播放m5v
     * 该设置只为Hevc有效
     */
    public boolean m5vEnabled;

    public boolean hlsEnabled;

    /**
     * 分辨率的最大值
     */
    public int maxWidth;

    /**
     * 分辨率最小值
     */
    public int minWidth;

    /**
     * 此条规则的优先级
     */
    public int priority;


    public FormatAbility() {
        this.codecType = CodecType.UNDEFINED;
        this.enabled = false;

        this.m5vEnabled = true;
        this.hlsEnabled = true;

        // -1 表示不限制
        this.maxWidth = -1;

        this.minWidth = -1;

        this.priority = 0;
    }
}
