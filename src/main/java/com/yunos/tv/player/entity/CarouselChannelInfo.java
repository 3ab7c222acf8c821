/*
 * An untyped holder for a channel, its video entries and a current video with a point; every field
 * is a public Object that starts null, so readers must cast it and check it.
 */
package com.yunos.tv.player.entity;

public class CarouselChannelInfo {
    public static class CarouselChannelVideo {
        public Object mDuration;

        public Object mId;

        public Object mName;

        public Object mPic;

        public Object mPlayListId;

        public Object mProgramId;

        public Object mSort;

        public Object mVideoExtType;

        public Object mVideoId;
    }

    public static class CarouselCurrentPlayVideo {
        public Object mPoint;

        public Object mVideo;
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
