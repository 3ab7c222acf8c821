package com.yunos.tv.player.entity;

public class CarouselChannelInfo {
        public static class CarouselChannelVideo {
        }
        public static class CarouselCurrentPlayVideo {
        }
    public Object mBcp;
    public Object mDescription;
    public Object mId;
    public Object mName;
    public Object mSerialNumber;
    public Object mPic;
    public Object mCurrentVideo;
    public Object mVideoList;
}
