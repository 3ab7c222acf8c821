/*
 * Holds one carousel playlist response and keeps its current video's play point roughly in step
 * with elapsed uptime. At construction, it uses the main looper to schedule removal of its channel
 * id from the caller's shared cache map once the current video's remaining time has passed.
 * advancePosition later moves the stored point forward by the whole seconds elapsed, but only
 * while the result stays below the video's duration. Point and duration from the response are
 * treated as seconds, and all local timing is in uptime milliseconds.
 */
package com.yunos.tv.player.top;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.response.CarouselPlaylistGetResponse;

import java.util.Map;

/**
 *  数据缓存类，用于缓存carousel播放列表
 */
public class ChannelCacheData {
    /**
     * Uptime baseline in milliseconds. advancePosition measures elapsed time from it and moves it
     * forward by the amount it applies.
     */
    private long startTime = SystemClock.uptimeMillis();
    private CarouselPlaylistGetResponse.CarouselChannelRbo channel = null;
    /**
     * Bound to the main looper, so the removal runnable runs on the main thread whichever thread
     * created this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private CarouselPlaylistGetResponse.Result result = null;
    /**
     * The map is keyed by channel id and supplied by the caller. This object only ever removes
     * from it.
     */
    private Map<Long,ChannelCacheData> cacheMap = null;

    public ChannelCacheData(CarouselPlaylistGetResponse.Result result, Map<Long,ChannelCacheData> map) {
        startTime = SystemClock.uptimeMillis();
        this.result = result;
        // result is dereferenced without a check, so a null result throws NullPointerException
        // here.
        channel = this.result.getModel();
        cacheMap = map;
        if(channel!=null) {
            SLog.i("ChannalCacheData", " cache id: "+channel.getId());
        }
        if (channel != null && channel.getCurrentVideo() != null){
            CarouselPlaylistGetResponse.CarouselPlaylistVideoRbo c =  channel.getCurrentVideo().getVideo();
            if (c != null) {
                long curPosition = channel.getCurrentVideo().getPoint();
                long duration = c.getDuration();
                // Converts the remaining seconds to a delay in milliseconds. For example, duration
                // 300 and point 120 give (300 - 120) * 1000 = 180000 ms. When the point is at or
                // past the duration, d is not positive and no removal is scheduled.
                long d = (duration - curPosition)*1000;
                SLog.i("ChannalCacheData"," cur position: " + curPosition + " duration: " + duration + " delay time: " + d);
                if (d > 0) {
                    scheduleRemoval(d);
                }
            }
        }
    }

    /**
     * Returns true only when the point was actually moved. Without a current video, or without its
     * video entry, nothing changes.
     */
    public boolean advancePosition() {
        if(channel!=null && channel.getCurrentVideo()!=null) {
            //检测即将删除
            CarouselPlaylistGetResponse.CarouselPlaylistVideoRbo c =  channel.getCurrentVideo().getVideo();
            if (c != null) {
                // Whole seconds since creation or the last advance; the truncated remainder is
                // carried over to the next call.
                long interExpire = (SystemClock.uptimeMillis()-startTime) / 1000;
                long curPosition = channel.getCurrentVideo().getPoint();
                SLog.i("ChannalCacheData"," interval time: " + interExpire + " cur position: " + curPosition
                        + " video duration: " + c.getDuration());
                // The comparison is strict. With duration 300, point 290 and 10 elapsed seconds,
                // 300 is not greater than 300, so the method returns false and leaves both the
                // point and startTime untouched.
                if(c.getDuration() > curPosition+interExpire) {
                    //推移播单
                    channel.getCurrentVideo().setPoint(curPosition+interExpire);
                    SLog.i("ChannalCacheData"," cur position: " + channel.getCurrentVideo().getPoint());
                    // Moving the clock forward by the applied seconds keeps the next call from
                    // adding the same interval twice.
                    startTime += interExpire * 1000;
                    return true;
                }
            }
        }
        return false;
    }

    private void resetStartTime() {
        startTime = SystemClock.uptimeMillis();
    }

    public CarouselPlaylistGetResponse.Result getResult() {
        return result;
    }

    private void scheduleRemoval(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after the delay and removes whatever entry is stored under this channel's
                // id at that moment, even if a newer ChannelCacheData has since replaced it under
                // the same id.
                if(channel!=null) {
                    if(cacheMap!=null && cacheMap.containsKey(channel.getId())) {
                        cacheMap.remove(channel.getId());
                    }
                }
            }
        }, delay);
    }
}
