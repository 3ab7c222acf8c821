/*
 * Schedules handing the next item's playback info to an OTTVideoView as a preload, driven by
 * player callbacks. When playback reaches state 3 with no ad playing, or after a seek or a
 * trailer-skip change, sendPreloadMsg works out a delay from the preload mode in preloadInfo and
 * posts one delayed message; any other state, or a stop, removes it. When the message fires, the
 * info gets fresh token data, is flagged as not a default preload, carries the ad preload time,
 * and goes to the view. With no preloadInfo set, nothing is scheduled.
 */
package com.yunos.tv.player.media;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.PlaybackInfo;

import java.lang.ref.WeakReference;

/**
 * Schedules the preloading of the next video for an OTTVideoView.
 *
 */

public class PreloadManager implements IVideoNotifyListerner {
	private static final String TAG = "PreloadManager";
	private OTTVideoView videoView;

	private PlaybackInfo preloadInfo;
	private int trailTime = -1; //片头时长
	private boolean skipTrailer = false; //是否跳过片头

	/**
	 * Absolute elapsedRealtime at which ad preloading should begin, or -1 for none; set when
	 * scheduling and copied into the info when the message fires.
	 */
	private long preloadAheadAdWhen = -1;
	private PreloadHandler handler = new PreloadHandler(this);

	public PreloadManager(OTTVideoView video) {
		this.videoView = video;
	}

	/**
	 * 设置预加载方式及对应接口的打包信息.
	 * @param preloadInfo preloadInfo
	 */
	public void setPreloadInfo(PlaybackInfo preloadInfo) {
		this.preloadInfo = preloadInfo;
	}

	private static final int MSG_PRELOAD_AHEAD = 589826;

	private void handlePreloadMessage(Message msg) {
		if (msg == null) {
			SLog.w(TAG, "msg=null.");
			return;
		}
		switch (msg.what) {
			case MSG_PRELOAD_AHEAD:
				SLog.d(TAG, "MSG_PRELOAD_AHEAD mVideo=" + videoView + ",mPreloadVideoInfo=" + preloadInfo);
				if (videoView != null && this.preloadInfo != null) {
					// 预加外部预加载，设置需要的tokenInfo
					this.preloadInfo.updateTokenInfo();
					// 预加内置预加载标志设置为False
					this.preloadInfo.putValue("default_preload", false);
                    // 预加留一部分广告加载时间
                    preloadInfo.putValue("preload_ahead_ad_when", preloadAheadAdWhen);
					SLog.d(TAG, "MSG_PRELOAD_AHEAD mVideo=" + videoView + ",mPreloadVideoInfo=" + preloadInfo);
					videoView.setPreLoadVideoInfo(preloadInfo);
				}
				break;
		}
	}

	@Override
	public void onVideoStateChange(int state) {
		// 3: playing state
		if (state == 3 && !videoView.isAdPlaying()) {
			//播放器开始播放，则开始计算是否进行预加载，
			sendPreloadMsg();
		} else {
			//播放器不在播放状态下，则去除所有获取预加载的消息
			removePreloadMsg();
		}
	}

	/**
	 * Holds the manager weakly so pending messages do not keep it reachable; a message arriving
	 * after the manager is collected is dropped.
	 */
	protected static class PreloadHandler extends Handler {
		protected WeakReference<PreloadManager> managerRef;

		public PreloadHandler(PreloadManager manager) {
			managerRef = new WeakReference<>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			PreloadManager manager = managerRef.get();

			if (manager != null) {
				manager.handlePreloadMessage(msg);
			}
		}
	}

	public void sendPreloadMsg() {
		SLog.d(TAG, "sendPreloadMsg");
		if (this.preloadInfo == null) {
			SLog.d(TAG, "preloadInfo is null.");
			return;
		}
		if (handler != null) {
			int preloadMode = preloadInfo.getPreloadMode();
			SLog.d(TAG, "sendPreloadMsg preloadMode : " + preloadMode);
			// 1: preload now, 2: preload after a time delay, 3: preload ahead of the end
			if (preloadMode == 1) {
				removePreloadMsg();
				handler.sendEmptyMessage(MSG_PRELOAD_AHEAD);
			} else {
				int duration = videoView.getDuration();
				int position = videoView.getCurrentPosition();
				int delay = -1;
				if (preloadMode == 2) {
					delay = computeTimeDelay(position, duration);
				} else if (preloadMode == 3) {
					delay = computeAheadDelay(position, duration);
				}

				// A negative delay means no preload, so the pending message and the ad time are
				// both cleared.
				if (delay < 0) {
					preloadAheadAdWhen = -1;
					removePreloadMsg();
					SLog.d(TAG, "sendPreloadMsg donot preload, return.");
					return;
				}
				// Example: ad ahead time 60000, duration 600000, position 100000 gives 440000, so
				// ad preloading is set for 440 s from now.
				int adPreloadDelay = computeAdAheadDelay(position, duration);
				if (adPreloadDelay >= 0) {
					preloadAheadAdWhen = SystemClock.elapsedRealtime() + adPreloadDelay;
				} else {
					preloadAheadAdWhen = -1;
				}
				// Removing before posting keeps at most one pending preload message.
				removePreloadMsg();
				SLog.d(TAG, "sendPreloadMsg delay : " + delay + " adPreloadDelay : " + adPreloadDelay);
				handler.sendEmptyMessageDelayed(MSG_PRELOAD_AHEAD, delay);
			}
		}
	}

	private void removePreloadMsg() {
		SLog.d(TAG, "removePreloadMsg");
		if (handler != null) {
			handler.removeMessages(MSG_PRELOAD_AHEAD);
		}
	}

	private int computeAheadDelay(int position, int duration) {
		int result = 0;
		int preloadAhead = 0;
		if (preloadInfo != null) {
			preloadAhead = preloadInfo.getPreloadAheadTime();
		}
		SLog.d(TAG, "video position = "+position+" duration = "+duration
				+" trail = "+trailTime+" skip = "+skipTrailer + " ahead : " + preloadAhead);
		result = computeDelay(preloadAhead, position, duration);

		return result;
	}

	/**
	 * Waits until playback reaches the specified time: specified 60000 at position 20000 gives
	 * 40000 ms, and once the position has passed it the result is 0, which means preload now.
	 */
	private int computeTimeDelay(int position, int duration) {
		int result = -1;
		int specifiedPreloadTime = -1;
		if (preloadInfo != null) {
			specifiedPreloadTime = preloadInfo.getPreloadTimeDelay();
		}
		SLog.d(TAG, "preloadTimeDelay:" + specifiedPreloadTime);
		if (duration > trailTime && trailTime > 0 && skipTrailer == true && position <= trailTime) {
			duration = trailTime;
		}
		if (specifiedPreloadTime < position) {
			result = 0;
		} else {
			result = specifiedPreloadTime - position;
		}
		SLog.d(TAG, "video position = "+position+" duration = "+duration
				+" trail = "+trailTime+" skip = "+skipTrailer + " delay : " + result);
		return result;
	}

	private int computeAdAheadDelay(int position, int duration) {
		int result = -1;
		int adPreloadAhead = 0;
		if (preloadInfo != null) {
			adPreloadAhead = preloadInfo.getPreloadAheadAdTime();
		}
		SLog.d(TAG, "ad video position = "+position+" duration = "+duration
				+" trail = "+trailTime+" skip = "+skipTrailer + " ahead \uff1a" + adPreloadAhead);
		result = computeDelay(adPreloadAhead, position, duration);

		return result;
	}

	/**
	 * Returns the ms until position reaches duration minus delay, or -1 when delay is not
	 * positive. Example: delay 30000, duration 600000, position 100000 gives 470000. If the
	 * position is already past that point, or delay is at least duration, the result stays 0 and
	 * preloading starts at once.
	 */
	private int computeDelay(int delay, int position, int duration) {
		int result = 0;
		if (delay <= 0) {
			result = -1;
		} else {
			// With skipTrailer set and the position not beyond trailTime, a positive trailTime
			// below duration is used as the end instead of duration.
			if (duration > trailTime && trailTime > 0 && skipTrailer == true && position <= trailTime) {
				duration = trailTime;
			}
			if (delay < duration && duration - delay > position) {
				result = (duration - delay) - position;
			}
		}
		return result;
	}

	@Override
	public void onSeekComplete() {
		sendPreloadMsg();
	}

	@Override
	public void onVideoStop() {
		removePreloadMsg();
	}

	@Override
	public void onDefinitionChange(boolean isSuccess, int definition) {
		SLog.d(TAG, "onDefinitionChange() called with: " + "changed = [" + isSuccess + "], definition = [" + definition + "]");
		// Reschedules only when the info already carries a definition that differs from the new
		// one; replaying state 3 still skips scheduling while an ad plays.
		if (isSuccess && preloadInfo != null) {
			if (preloadInfo.hasValue("definition")
					&& preloadInfo.getDefinition() != definition) {
				SLog.d(TAG, "definition change from " + preloadInfo.getDefinition() + " to " + definition);
				preloadInfo.putValue("definition", definition);
				//清晰度发生变化发同样需要动态发预加载事件
				onVideoStateChange(3);
			}
		}
	}

	@Override
	public void onInfoReady(int trailerDuration) {
		this.trailTime = trailerDuration;
		SLog.d(TAG, "mTrailTime = "+trailTime);
	}

	@Override
	public void onTrailerChange(boolean trailerSkip) {
		// Reschedules only on a real change, since computeDelay's end point depends on this flag.
		if (skipTrailer != trailerSkip) {
			skipTrailer = trailerSkip;
			sendPreloadMsg();
		}
	}
}
