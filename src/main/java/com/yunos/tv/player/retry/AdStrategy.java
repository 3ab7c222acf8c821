/*
 * Decides whether a pre-roll ad should play, and watches the ad countdown so a stalled ad gets
 * skipped. shouldPreAd starts from the playback info's ad flag. It turns the ad off for an empty
 * file id, or when the same file in the same context has recorded an error since the previous
 * call. onAdRemainTime, onVideoStart, onVideoStop and onPause arm or cancel a delayed
 * MESSAGE_AD_BLOCK on the video view's handler. If that message reaches handleMessage, the ad is
 * skipped and a skip event is reported. A stall of at least 5 s is also reported once the
 * countdown moves again.
 */
package com.yunos.tv.player.retry;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.ut.UtManager;

public class AdStrategy {
    private static final String TAG = "AdStrategy";
    /**
     * Last remaining time reported for the ad; Integer.MAX_VALUE means none yet, so the first real
     * report always counts as progress.
     */
    private int remainTime = Integer.MAX_VALUE;
    /**
     * Wall-clock ms when the current stall watch was armed; 0 means no watch is running.
     */
    private long blockStartTime = 0L;
    /**
     * Error passed to setError; it is cleared when state 3 arrives and on every shouldPreAd call.
     */
    private IMediaError lastError;

    private String lastFileId;
    private int lastContextHash;

    OTTVideoView videoView;

    public AdStrategy(OTTVideoView videoView){
        this.videoView = videoView;
    }

    public void setError(IMediaError error) {
        lastError = error;
    }

    public void onPlayerStateChanged(IBaseVideo videoView, int state) {
        switch (state){
            case 3:
                // Dropping the error here means a later shouldPreAd for the same file will not
                // suppress the ad for an error that came before state 3.
                lastError = null;
                break;
            default:
                break;
        }
    }

    public boolean shouldPreAd(Context context, PlaybackInfo info) {
        // Every later check can only set needAd to false, so the result is true only when
        // info.isNeedAd() is true, the file id is non-empty and the repeat-after-error check does
        // not match.
        boolean needAd = info.isNeedAd();
        int hash = context.hashCode();
        String fileId = info.getFiledId();
        if(TextUtils.isEmpty(fileId)) {
            SLog.d(TAG, "isNeedPreAd fileId empty");
            needAd = false;
        }
        if(!info.isNeedAd()) {
            if(!OTTPlayer.isThirdParty) {
                SLog.d(TAG, "isNeedPreAd app set needAd false");
                needAd = false;
            } else {
                if (videoView.isCarouselPlay()) {
                    if (!CloudPlayerConfig.getInstance().isCarouselVideoWithAd(false) && OTTPlayer.isThirdParty) {
                        SLog.i(TAG, " carouse play do not need ad");
                        needAd = false;
                    }
                }
            }
        }
        // Same non-empty file, same context hash and an error since the last call means a replay
        // after failure, so the ad is skipped; a different file or a new Context plays the ad
        // again.
        if( !TextUtils.isEmpty(fileId) && fileId.equals(lastFileId)
                && hash == lastContextHash && lastError != null ) {
            SLog.d(TAG, "isNeedPreAd has play error");
            needAd = false;

        }

        // Saved on every call and the error cleared, so one recorded error suppresses the ad for a
        // single following call only.
        lastContextHash = hash;
        lastFileId = fileId;
        lastError = null;
        SLog.i(TAG, " need Ad: " + needAd + " need ad from config: "
                + CloudPlayerConfig.getInstance().isCarouselVideoWithAd(false));
        return needAd;
    }

    private static final int MESSAGE_AD_BLOCK = 10004;
    private Handler getHandler() {
        return videoView.getHandler();
    }

    public void onAdRemainTime(int time) {
        // A smaller value means the countdown advanced: e.g. 30 then 30 arms a 15 s watch; then 29
        // arrives 6000 ms later, the watch is cancelled and a block event with 6000 is sent since
        // it is at least 5000.
        if(time < remainTime) {
            getHandler().removeMessages(MESSAGE_AD_BLOCK);
            if (blockStartTime > 0) {
                long blockTime = System.currentTimeMillis() - blockStartTime;
                if(OTTPlayer.isDebug()) {
                    SLog.d(TAG, "blockTime=" + blockTime);
                }

                if (blockTime >= 5000) {
                    UtManager.getInstance().sendAdBlockEvent(blockTime);
                }
            }

            blockStartTime = 0L;
        } else {
            // An equal or larger value arms the watch only when none is pending, so repeated
            // stalled reports keep the first start time.
            if (!getHandler().hasMessages(MESSAGE_AD_BLOCK)) {
                if(OTTPlayer.isDebug()) {
                    SLog.d(TAG, "onAdRemainTime send MESSAGE_AD_BLOCK");
                }
                getHandler().removeMessages(MESSAGE_AD_BLOCK);
                getHandler().sendEmptyMessageDelayed(MESSAGE_AD_BLOCK, 15000L);
                blockStartTime = System.currentTimeMillis();
            } else {
                if (OTTPlayer.isDebug()) {
                    SLog.d(TAG, "already has MESSAGE_AD_BLOCK");
                }
            }
        }
        // Stored on both paths so the next report is compared with this one.
        remainTime = time;
    }

    public void onVideoStart(boolean startBlockCheck, int showingAdType) {
        // Reset so the first countdown report of the new video counts as progress; with
        // startBlockCheck the 15 s watch starts before any report arrives.
        this.remainTime = Integer.MAX_VALUE;
        if(startBlockCheck) {
            if(OTTPlayer.isDebug()) {
                SLog.d(TAG, "onVideoStart send MESSAGE_AD_BLOCK");
            }
            getHandler().removeMessages(MESSAGE_AD_BLOCK);
            getHandler().sendEmptyMessageDelayed(MESSAGE_AD_BLOCK, 15000L);
            blockStartTime = System.currentTimeMillis();
        } else {
            if(OTTPlayer.isDebug()) {
                SLog.d(TAG, "onVideoStart remove MESSAGE_AD_BLOCK");
            }
            getHandler().removeMessages(MESSAGE_AD_BLOCK);
            blockStartTime = 0L;
        }
    }

    public void onVideoStop(boolean remove, int showingAdType) {
        if(OTTPlayer.isDebug()) {
            SLog.d(TAG, "onVideoStop remove MESSAGE_AD_BLOCK");
        }
        getHandler().removeMessages(MESSAGE_AD_BLOCK);
        blockStartTime = 0L;
        // Unlike onPause, stop also resets remainTime, so the next video starts its comparison
        // fresh.
        remainTime = Integer.MAX_VALUE;
    }

    public void onPause() {
        if(OTTPlayer.isDebug()) {
            SLog.d(TAG, "pause remove MESSAGE_AD_BLOCK");
        }
        // remainTime is kept, so after resuming a report equal to the last one re-arms the watch.
        getHandler().removeMessages(MESSAGE_AD_BLOCK);
        blockStartTime = 0L;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_AD_BLOCK:
                onAdBlocked();
                break;
        }
    }

    /**
     * Runs when 15 s pass after arming with no smaller remaining time reported; the skip event is
     * sent even if videoView is null.
     */
    private void onAdBlocked() {
        SLog.d(TAG, "MESSAGE_AD_BLOCK onAdBlocked");
        if(videoView != null) {
            videoView.skipAd();
        }

        UtManager.getInstance().sendAdBlockSkipEvent();
    }

}
