/*
 * Loads a carousel channel's playlist through TopDAO and turns the response into two forms: a
 * CarouselChannelInfo for the OnCarouselListener, and a list of YouKu or TaoTv playback entries
 * for the OTTVideoView. playChannel drives the whole path. It resets the timing state, loads the
 * channel asynchronously, reports the channel info, and builds the playlist. It then switches the
 * view's source type to match the first entry and starts playback at the server's current video
 * and offset. recordElapsed, playChannel's callback and its reset share lastTimestamp and
 * costTimes as a per-play timing log. fetchChannelData is a static path that reports channel info
 * without touching any manager's state or playing anything.
 */
package com.yunos.tv.player.carousel;

import android.os.SystemClock;

import com.yunos.tv.common.common.Logger;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.data.TaoTvPlaybackInfo;
import com.yunos.tv.player.entity.CarouselChannelInfo;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.error.MediaErrorFactory;
import com.yunos.tv.player.listener.OnCarouselListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.TopDAO;
import com.yunos.tv.player.top.YouKuPlaybackInfo;
import com.yunos.tv.player.top.response.CarouselPlaylistGetResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads a carousel channel's playlist and plays it on an {@link OTTVideoView}.
 */
public class CarouselVideoManager {

    private static final String TAG = "CarouselVideoManager";

    private List<PlaybackInfo> playList = new ArrayList<PlaybackInfo>();
    /**
     * Optional template entry: when set, its definition is copied into every entry built
     * afterwards; when null, new entries get definition 2.
     */
    private PlaybackInfo playbackInfo;
    private OTTVideoView videoView = null;
    private CarouselChannelInfo channelInfo = null;
    private OnCarouselListener carouselListener = null;
    /**
     * Maps a step name to the milliseconds since the previous checkpoint; a repeated name
     * overwrites the older value, and playChannel clears the map on each call.
     */
    private HashMap<String, String> costTimes = new HashMap<String, String>();
    /**
     * Uptime of the last checkpoint; uptimeMillis does not advance during deep sleep, so suspended
     * time is not counted in any step.
     */
    private long lastTimestamp = SystemClock.uptimeMillis();

    public CarouselVideoManager(OTTVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Rebuilds playList from the response and returns the playList position of the video the server
     * marks as current; entries whose type is neither "1" nor "3" are skipped, and a skipped current
     * video maps to the playable entry before it.
     */
    private int buildPlayList(CarouselPlaylistGetResponse.CarouselChannelRbo result) {
        // Stays 0 when no entry matches the current video, so playback then starts at the first
        // playable entry.
        int results = 0;
        int index = 0;
        playList.clear();
        List<CarouselPlaylistGetResponse.Videolist> videoList = result.getVideoList();
        for (CarouselPlaylistGetResponse.Videolist video : videoList) {
            // The type is compared as text, so the getter's value is first converted with
            // String.valueOf; only "1" (YouKu) and "3" (TaoTv) produce entries.
            if ("1".equals(String.valueOf(video.getVideoExtType()))) {
                playList.add(createYouKuInfo(video.getVideoId(), String.valueOf(video.getProgramId())));
            } else if ("3".equals(String.valueOf(video.getVideoExtType()))) {
                playList.add(createTaoTvInfo(video.getVideoId(), String.valueOf(video.getProgramId())));
            }
            SLog.i(TAG, " id: " + video.getId() + " name: " + video.getName());
            SLog.i(TAG, " current video id: " + result.getCurrentVideo().getVideo().getId() + " current video name: "
                    + result.getCurrentVideo().getVideo().getName());
            // Worked example: types [1, 2, 3] with the current video being the type-2 item gives
            // size 1 at that point, so index 0 (the YouKu entry before it); current on the type-3
            // item gives size 2, so index 1. The max guards a skipped first item, where size is 0.
            // Every video id and the current video must be non-null here, since both are
            // dereferenced.
            if (video.getId().equals(result.getCurrentVideo().getVideo().getId())) {
                results = Math.max(playList.size() - 1, 0);
            }
            index++;
        }
        return results;
    }

    public void setOnCarouselListener(OnCarouselListener mOnCarouselListener) {
        carouselListener = mOnCarouselListener;
    }

    /**
     * Elapsed time is measured from the previous checkpoint, so each call records one step's
     * duration and then restarts the clock; the returned map is the manager's own costTimes field,
     * not a copy.
     */
    public HashMap<String, String> recordElapsed(String desc) {
        long cost = SystemClock.uptimeMillis() - lastTimestamp;
        SLog.i(TAG, desc + " cost time: " + cost);
        costTimes.put(desc, String.valueOf(cost));
        lastTimestamp = SystemClock.uptimeMillis();
        return costTimes;
    }

    /**
     * Static, so it shares no playList, channelInfo or timing state with any instance; the
     * listener receives the parsed info, or null when the response failed, had no model, or
     * channelId is not positive.
     */
    public static void fetchChannelData(long channelId, final OnCarouselListener carouselListener) {
       if (channelId > 0) {
           TopDAO.loadChannel(channelId,new ChannelLoadCallback() {
             @Override
             public void onLoaded(CarouselPlaylistGetResponse.Result result) {
                 CarouselChannelInfo channelInfo = parseChannelInfo(result);
                 SLog.i(TAG, " getCarouseChannelData mOnCarouselListener: " + carouselListener);
                 if (null != carouselListener) {
                     carouselListener.onCarouseChannelInfo(channelInfo);
                 }
            }
         });
       } else {
           SLog.i(TAG, "getCarouseChannelData channelId < 0, mOnCarouselListener: " + carouselListener);
           if (null != carouselListener) {
               carouselListener.onCarouseChannelInfo(null);
           }
       }
    }

    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public void playChannel(long channelId) {
        // The clock is reset before the request so that the first checkpoint, "load_channel_data",
        // measures the load itself.
        lastTimestamp = SystemClock.uptimeMillis();
        costTimes.clear();
        if (channelId > 0) {
            TopDAO.loadChannel(channelId, new ChannelLoadCallback() {

                @Override
                public void onLoaded(CarouselPlaylistGetResponse.Result result) {
                    CarouselVideoManager.this.recordElapsed("load_channel_data");
                    CarouselChannelInfo channelInfo = parseChannelInfo(result);
                    // Stored for getChannelInfo; it is null whenever the response failed or had no
                    // model.
                    CarouselVideoManager.this.channelInfo = channelInfo;
                    SLog.i(TAG, " mOnCarouselListener: " + carouselListener);
                    // The listener is told before success is checked, so on a failed load it
                    // receives null just ahead of the error reaching the view.
                    if (null != carouselListener) {
                        carouselListener.onCarouseChannelInfo(channelInfo);
                    }
                    recordElapsed("parse_channel_data");
                    if (result.getSuccess()) {
                        // The returned index is the playList position of the server's current
                        // video, counting only the entries of types "1" and "3".
                        int current = buildPlayList(result.getModel());
                        SLog.i(TAG, " current video: " + current);
                        // Empty when the server list is empty or none of its entries has type "1"
                        // or "3"; this is reported as a data error carrying the server's message.
                        if (playList.isEmpty()) {
                            IMediaError mediaError = MediaErrorFactory.create(MediaType.FROM_YOUKU,
                                    ErrorType.DATA_ERROR, -1, result.getMsgInfo());
                            if (null != videoView) {
                                videoView.onError(mediaError);
                            }
                            return;
                        }
                        // The view type is picked from the first entry alone; a playlist mixing
                        // YouKu and TaoTv entries keeps the type of the first.
                        PlaybackInfo info = playList.get(0);
                        // adjustVideoView may release the view, so it must run before setPlayList
                        // and playItemIndex.
                        adjustVideoView(info);
                        if (OTTPlayer.isDebug()) {
                            SLog.i(TAG, " channel id: " + result.getModel().getId());
                            for (int i = 0; i < playList.size(); i++) {
                                SLog.i(TAG, " current video name: " + playList.get(i).getVideoName());
                            }
                        }
                        // The list is set first so that the index passed to playItemIndex refers
                        // to these entries.
                        videoView.setPlayList(playList, "lunbo_sdk");
                        recordElapsed("start_play_channel_video");
                        // The current video's point is scaled by 1000 and truncated to int; a
                        // point of 12.5 starts the item at position 12500.
                        videoView.playItemIndex(current, (int) (result.getModel().getCurrentVideo().getPoint() * 1000));
                    } else {
                        IMediaError mediaError = MediaErrorFactory.create(MediaType.FROM_YOUKU, ErrorType.DATA_ERROR, -1,
                                result.getMsgInfo());
                        if (null != videoView) {
                            videoView.onError(mediaError);
                        }
                    }
                }
            });
        } else {
            SLog.i(TAG, "channelId < 0, mOnCarouselListener: " + carouselListener);
            // A failed Result is built only to carry the message text into the error, matching the
            // shape of a server failure.
            CarouselPlaylistGetResponse.Result result = new CarouselPlaylistGetResponse.Result();
            result.setSuccess(false);
            result.setMsgInfo("非法频道ID");
            result.setMsgCode("-1");
            IMediaError mediaError = MediaErrorFactory.create(MediaType.FROM_YOUKU, ErrorType.DATA_ERROR, -1, result.getMsgInfo());
            if (null != videoView) {
                videoView.onError(mediaError);
            }
            // Cleared so that getChannelInfo cannot return a previously played channel after an
            // invalid id.
            channelInfo = null;
            if (null != carouselListener) {
                carouselListener.onCarouseChannelInfo(channelInfo);
            }
        }
    }

    /**
     * Field-by-field copy of the server's current-video object into the same CarouselChannelVideo
     * type used for list entries, so the listener sees one shape for both.
     */
    private static CarouselChannelInfo.CarouselChannelVideo convertPlaylistVideo(
            CarouselPlaylistGetResponse.CarouselPlaylistVideoRbo carouselPlaylistVideoRbo) {
        CarouselChannelInfo.CarouselChannelVideo carouselChannelVideo = new CarouselChannelInfo.CarouselChannelVideo();
        carouselChannelVideo.mDuration = carouselPlaylistVideoRbo.getDuration();
        carouselChannelVideo.mId = carouselPlaylistVideoRbo.getId();
        carouselChannelVideo.mName = carouselPlaylistVideoRbo.getName();
        carouselChannelVideo.mPic = carouselPlaylistVideoRbo.getPic();
        carouselChannelVideo.mPlayListId = carouselPlaylistVideoRbo.getPlayListId();
        carouselChannelVideo.mProgramId = carouselPlaylistVideoRbo.getProgramId();
        carouselChannelVideo.mSort = carouselPlaylistVideoRbo.getSort();
        carouselChannelVideo.mVideoExtType = carouselPlaylistVideoRbo.getVideoExtType();
        carouselChannelVideo.mVideoId = carouselPlaylistVideoRbo.getVideoId();
        return carouselChannelVideo;
    }

    /**
     * Same copy as convertPlaylistVideo, applied to each playlist entry.
     */
    private static CarouselChannelInfo.CarouselChannelVideo convertVideolist(CarouselPlaylistGetResponse.Videolist videoList) {
        CarouselChannelInfo.CarouselChannelVideo carouselChannelVideo = new CarouselChannelInfo.CarouselChannelVideo();
        carouselChannelVideo.mDuration = videoList.getDuration();
        carouselChannelVideo.mId = videoList.getId();
        carouselChannelVideo.mName = videoList.getName();
        carouselChannelVideo.mPic = videoList.getPic();
        carouselChannelVideo.mPlayListId = videoList.getPlayListId();
        carouselChannelVideo.mSort = videoList.getSort();
        carouselChannelVideo.mVideoExtType = videoList.getVideoExtType();
        carouselChannelVideo.mVideoId = videoList.getVideoId();
        carouselChannelVideo.mProgramId = videoList.getProgramId();
        return carouselChannelVideo;
    }

    /**
     * Returns null unless the response succeeded with a model. Otherwise it copies the header
     * fields, the current video with its point, and every list entry in server order, including
     * types that buildPlayList skips.
     */
    private static CarouselChannelInfo parseChannelInfo(CarouselPlaylistGetResponse.Result result) {
        CarouselChannelInfo channelInfo = new CarouselChannelInfo();
        if (result.getSuccess() && null != result.getModel()) {
            CarouselChannelInfo.CarouselCurrentPlayVideo currentPlayVideo = new CarouselChannelInfo.CarouselCurrentPlayVideo();
            new CarouselChannelInfo.CarouselChannelVideo();
            channelInfo.mBcp = result.getModel().getBcp();
            channelInfo.mDescription = result.getModel().getDescription();
            channelInfo.mId = result.getModel().getId();
            channelInfo.mName = result.getModel().getName();
            channelInfo.mSerialNumber = result.getModel().getSerialNumber();
            channelInfo.mPic = result.getModel().getPic();
            CarouselPlaylistGetResponse.CarouselCurrentPlayRbo currentPlayRbo = result.getModel().getCurrentVideo();
            CarouselChannelInfo.CarouselChannelVideo currentChannelVideo = convertPlaylistVideo(currentPlayRbo
                    .getVideo());
            currentPlayVideo.mPoint = currentPlayRbo.getPoint();
            currentPlayVideo.mVideo = currentChannelVideo;
            channelInfo.mCurrentVideo = currentPlayVideo;

            List<CarouselChannelInfo.CarouselChannelVideo> videoList = new ArrayList<CarouselChannelInfo.CarouselChannelVideo>();
            for (int i = 0; i < result.getModel().getVideoList().size(); i++) {
                CarouselChannelInfo.CarouselChannelVideo channelVideo2 = convertVideolist(
                        result.getModel().getVideoList().get(i));
                videoList.add(channelVideo2);
            }
            channelInfo.mVideoList = videoList;
        } else {
            channelInfo = null;
        }
        return channelInfo;
    }

    /**
     * The view is switched only when its current source disagrees with the entry's class; if the
     * view plays neither source, nothing changes. The code pairs TaoTv entries with source code 1
     * and YouKu entries with 7.
     */
    private void adjustVideoView(PlaybackInfo info) {
        if (videoView.isPlayYouku() && info instanceof TaoTvPlaybackInfo) {
            // switch fromType
            Logger.log("CarouselVideoManager", " change videoView type from YouKu to HuaShu");
            // Releasing before changing the source stops the current playback so that the new type
            // starts from a fresh state.
            videoView.release();
            videoView.setVideoFrom(1);
        }

        if (videoView.isPlayTaotv() && info instanceof YouKuPlaybackInfo) {
            // switch fromType
            Logger.log(TAG, " change videoView type from HuaShu to YouKu");
            videoView.release();
            videoView.setVideoFrom(7);
        }
    }

    /**
     * Builds a TaoTv entry with the same keys as createYouKuInfo, minus the retry count; if
     * construction throws, null is returned and buildPlayList adds that null to playList.
     */
    private TaoTvPlaybackInfo createTaoTvInfo(String vid, String programId) {

        try {
            TaoTvPlaybackInfo info = new TaoTvPlaybackInfo();
            info.putValue("video_type", 1);
            info.putValue("filed_id", vid);
            info.putValue("need_ad", false);
            // buildPlayList passes String.valueOf results, which are never null, so the Integer 0
            // fallback is not reached from that caller.
            info.putValue("program_id", programId != null ? programId : Integer.valueOf(0));
            info.putValue("definition", null != playbackInfo ? playbackInfo.getDefinition()
                    : 2);
            return info;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }

    /**
     * Builds a YouKu entry with no ads, the given video and program ids, a retry count taken from
     * CloudPlayerConfig (3 is passed to that lookup), and the template's definition or 2; if
     * construction throws, null is returned.
     */
    private YouKuPlaybackInfo createYouKuInfo(String vid, String programId) {
        try {
            YouKuPlaybackInfo info = new YouKuPlaybackInfo();
            info.putValue("video_type", 1);
            info.putValue("filed_id", vid);
            info.putValue("need_ad", false);
            info.putValue("program_id", programId != null ? programId : Integer.valueOf(0));
            info.putValue("ups_retry_count", CloudPlayerConfig.getInstance().getUpsRetryCount(3));
            info.putValue("definition",
                    null != playbackInfo ? playbackInfo.getDefinition() : 2);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the info from the last playChannel call; it is null before any load completes, after
     * an invalid id, or after a failed response.
     */
    public CarouselChannelInfo getChannelInfo(){
       return channelInfo;
    }
}
