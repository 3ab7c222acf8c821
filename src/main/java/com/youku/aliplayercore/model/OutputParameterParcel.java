/*
 * Carries playback output values: average bitrate and frame rate, codec and decoder types, stream
 * URL, current bitrate, display aspect width and height, response headers and ad timestamps. Each
 * value sits behind a plain getter and setter that does no checks.
 */
package com.youku.aliplayercore.model;

/**
 * avgFps, sourceCodecType and decoderType start at -1, while the other numbers start at 0 and the
 * strings at null, so a fresh object reports -1 for those three until they are set.
 */
public class OutputParameterParcel {

    /**
     * 平均码率
     */
    private long avgBitrateKbps;

    /**
     * 平均帧率
     */
    private double avgFps = -1;

    /**
     * 源编码类型
     */
    private int sourceCodecType = -1;

    /**
     * 解码器类型
     */
    private int decoderType = -1;

    /**
     * 播放流URL
     */
    private String videoUrl;

    /**
     * 播放实时码率
     * */
    private long videoCurBitrate;

    /**
     * 显示宽高比的宽和高
     * */
    private int darWidth;
    /**
     * Height half of the display aspect pair; each half has its own setter, and nothing here keeps
     * the two in step.
     */
    private int darHeight;

    /**
     * URL返回的头信息
     * */
    private String mUrlResponseHeader;

    /**
     * 广告时间戳
     * */
    private String adTimeStamps;

    public long getAvgBitrateKbps() {
        return avgBitrateKbps;
    }

    public void setAvgBitrateKbps(long avgBitrateKbps) {
        this.avgBitrateKbps = avgBitrateKbps;
    }

    public double getAvgFps() {
        return avgFps;
    }

    public void setAvgFps(double avgFps) {
        this.avgFps = avgFps;
    }

    public int getSourceCodecType() {
        return sourceCodecType;
    }

    public void setSourceCodecType(int sourceCodecType) {
        this.sourceCodecType = sourceCodecType;
    }

    public int getDecoderType() {
        return decoderType;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String mVideoUrl) {
        this.videoUrl = mVideoUrl;
    }

    public Long getVideoCurBitrate() {
        // The long field is autoboxed into a Long here, so the result is never null; it stays 0
        // until a setter runs.
        return videoCurBitrate;
    }

    public void setVideoCurBitrate(long videoCurBitrate) {
        this.videoCurBitrate = videoCurBitrate;
    }

    public int getDarWidth() {
        return darWidth;
    }

    public void setDarWidth(int darWidth) {
        this.darWidth = darWidth;
    }

    public int getDarHeight() {
        return darHeight;
    }

    public void setDarHeight(int darHeight) {
        this.darHeight = darHeight;
    }

    public String getUrlResponseHeader() {
        return mUrlResponseHeader;
    }

    public void setUrlResponseHeader(String urlResponseHeader) {
        this.mUrlResponseHeader = urlResponseHeader;
    }

    public String getAdTimeStamps() {
        return adTimeStamps;
    }

    public void setAdTimeStamps(String adTimeStamps) {
        this.adTimeStamps = adTimeStamps;
    }
}
