/*
 * View that plays advertisement videos with a countdown of seconds over them: either a single
 * AdItemBean through playMedia or a DeliverBean's list through playDeliver. The constructor
 * inflates the layout, picks a texture-based or a surface-based player according to the device,
 * and registers this view as the player callback. From then on, onPrepared, onCompletion and
 * onError drive everything. onPrepared shows the countdown and starts playback; onCompletion
 * loops, moves to the next list item or reports completion to the PlayerStatusAdapter. The
 * countdown is a chain of delayed MSG_REFRESH_AD_TIME messages, one per second, which pausePlay,
 * stopPlayBack and releaseData cut off.
 */
package tv.fun.orange.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.domain.PlayerData;
import com.milavia.player.play.funshionplayer.TextureVideoViewPlayer;
import com.milavia.player.play.funshionplayer.VideoViewPlayer;

import java.lang.ref.SoftReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.AdConfigBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.widget.FocusTextView;
import tv.fun.orange.listener.PlayerStatusAdapter;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.player.ui.PlayerAdvertManagerImpl;

public class SimpleVideoPlayer extends RelativeLayout implements IplayerCallback {
	private static final String TAG = "SimpleVideoPlayer==";

	/**
	 * Handled only by this view's own handler, so it does not clash with the PlayerConstants codes
	 * that share the value 1.
	 */
	public static final int MSG_REFRESH_AD_TIME = 1;

	private PlayerMessageHandler handler;

	private int mScaleMode = 5;
	private IPlayerInterface mPlayer;
	/**
	 * Volatile. playDeliver sets it from the delivery's ad position, and playMedia sets it when
	 * given a type above -1. onPrepared and setAdTimeMarkLayout read it.
	 */
	private volatile int mVideoType;

	private PlayerStatusAdapter simplePlayerStatusListener;
	private VideoViewPlayer playerView;
	private TextureVideoViewPlayer playerTextureView;
	private RelativeLayout playerAdTimeLayout;
	private TextView playerAdMark;
	private TextView playerAdTime;
	private TextView tvAdvertDesc;
	private FocusTextView playerAdDes;

	private DeliverBean deliverBean;
	private AdItemBean plyingMedia;

	private String adDesc;
	private boolean showAdDes;
	/**
	 * Countdown seconds still to show; each call to refreshRemainTime shows the value and then
	 * decrements it.
	 */
	private int adRemainTimes;
	/**
	 * Index into deliverBean.getAd_list(); playNextMedia wraps it back to 0.
	 */
	private int currentPlayingIndex;
	private boolean loopPlay;
	/**
	 * Set by stopPlayBack and cleared by releaseData. While it is true, no further countdown tick
	 * is scheduled or handled.
	 */
	private volatile boolean playStopped;
	private boolean isPausePlay;
	private Context context;

	private int video_width = -1;
	private int video_height;
	private int video_margin_left;
	private int video_margin_top;

	public SimpleVideoPlayer(Context context) {
		this(context, null);
	}

	public SimpleVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		this.context = context;
		// Attribute indexes 0 to 3 are read into the width, the height, the left margin and the
		// top margin in pixels, each 0 when the attribute is absent. recycle returns the
		// TypedArray for reuse.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OrangeLayout);
		video_width = ta.getDimensionPixelSize(0, 0);
		video_height = ta.getDimensionPixelSize(1, 0);
		video_margin_left = ta.getDimensionPixelSize(2, 0);
		video_margin_top = ta.getDimensionPixelSize(3, 0);
		ta.recycle();
		initView(attrs);
	}

	public void setShowAdDes(boolean showAdDes) {
		this.showAdDes = showAdDes;
	}

	private void initView(AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.simple_video_player, this);
		playerView = (VideoViewPlayer) findViewById(R.id.player_view);
		playerTextureView = (TextureVideoViewPlayer) findViewById(R.id.player_texture_view);
		playerAdMark = (TextView) findViewById(R.id.player_ad_text);
		playerAdTimeLayout = (RelativeLayout) findViewById(R.id.player_ad_time_layout);
		playerAdTime = (TextView) findViewById(R.id.player_ad_time);
		playerAdDes = (FocusTextView) findViewById(R.id.player_ad_time_text2);
		tvAdvertDesc = (TextView) findViewById(R.id.common_tv_bubble);

		// Only one of the two player views is visible, and mPlayer points at that one for the rest
		// of the view's life.
		if (DevicesStrategy.isSupportedModel()) {// 能用texture播的机型
			playerTextureView.setVisibility(VISIBLE);
			playerView.setVisibility(View.GONE);
			 mPlayer = playerTextureView;
		} else {// 正常机型
			playerTextureView.setVisibility(View.GONE);
			playerView.setVisibility(VISIBLE);
			mPlayer = playerView;
		}
		// Registers this view for the player's callbacks; without it, onPrepared would never show
		// the countdown or start playback.
		mPlayer.setPlayerListener(this);
		Log.e(TAG, "====initView==video_height:" + video_height + "==video_width:" + video_width);
		mPlayer.setPreferSize(video_width, video_height);
		mPlayer.setScreenMode(mScaleMode);

		// The handler holds this view only through the SoftReference that bind sets.
		handler = new PlayerMessageHandler();
		handler.bind(this);
	}

	public void setLoopPlay(boolean loopPlay) {
		this.loopPlay = loopPlay;
	}

	/**
	 * A null or empty delivery is ignored. deliverBean is set before playMedia runs, so playMedia
	 * keeps the remaining time that getAdTimeFrom gave for index 0 instead of using the item's own
	 * time.
	 */
	public void playDeliver(DeliverBean deliverBean) {
		if (deliverBean != null && deliverBean.isNotNull()) {
			this.deliverBean = deliverBean;
			mVideoType = AdConfigBean.getVideoTypeByAp(deliverBean.getAp());
			currentPlayingIndex = 0;
			adRemainTimes = PlayerAdvertManagerImpl.getAdTimeFrom(currentPlayingIndex, deliverBean);
			Log.e(TAG, "==playDeliver==adRemainTimes:" + adRemainTimes);
			playMedia(deliverBean.getAd_list()[currentPlayingIndex], mVideoType);
			// The bubble shows the first item's description, or the free-ad tip string when that
			// description is empty. It is hidden again after HIDE_CAROUSEL_TITLE_DELAY, which is
			// 5000 ms.
			if (showAdDes) {
				tvAdvertDesc.setVisibility(View.VISIBLE);
				adDesc = deliverBean.getAd_list()[0].getDes();
				if (TextUtils.isEmpty(adDesc)) {
					adDesc = getResources().getString(R.string.free_ad_tip_text);
				}
				tvAdvertDesc.setText(adDesc);
				if (handler != null) {
					handler.postDelayed(hideAdDes, PlayerConstants.HIDE_CAROUSEL_TITLE_DELAY);
				}
			}
		}
	}

	private Runnable hideAdDes = new Runnable() {

		@Override
		public void run() {
			tvAdvertDesc.setVisibility(View.GONE);
		}
	};

	/**
	 * A vType of -1 or below keeps the current type; playNextMedia calls it this way. The media
	 * data is posted at the front of the main thread's queue, so it is set ahead of messages
	 * already waiting there. A history position of 0 plays the video from the start.
	 */
	public void playMedia(AdItemBean adItemBean, int vType) {
		if (adItemBean != null) {
			plyingMedia = adItemBean;
			if (vType > -1) {
				mVideoType = vType;
			}
			if (deliverBean == null) {
				adRemainTimes = adItemBean.getTime();
			}
			final String material = adItemBean.getMaterial();
			GlobalApplication.getInstance().getMainHandler().postAtFrontOfQueue(new Runnable() {
				
				@Override
				public void run() {
					Log.e(TAG, "====playMedia==" + material);
					PlayerData data = new PlayerData();
					data.setmPlayUrl(material);
					data.setmHistoryPosition(0);
					mPlayer.setMediaData(data);
				}
			});
		}
	}

	/**
	 * Without a delivery, only the home spotlight type gets its mark and description text. With a
	 * delivery, pending ticks are removed before refreshRemainTime starts a new chain. This stops
	 * a chain left over from the previous item from running beside the new one, which would count
	 * down twice a second.
	 */
	private void setAdTimeMarkLayout() {
		Log.e(TAG, "==setAdTimeMarkLayout==" + (deliverBean == null));
		playerAdTimeLayout.setVisibility(View.VISIBLE);
		playerAdTime.setVisibility(View.VISIBLE);
		playerAdDes.setVisibility(View.VISIBLE);
		if (deliverBean == null) {
			if (mVideoType == PlayerConstants.USER_PLAY_VIDEO_TYPE_HOME_SPOTLIGHT) {
				playerAdMark.setVisibility(View.VISIBLE);
				playerAdDes.setText(R.string.back_hide_ps_advert);
				playerAdMark.setText(R.string.player_ad_time_text1);
			}
		} else {
			playerAdDes.setText(R.string.player_ad_time_text1);
			handler.removeMessages(MSG_REFRESH_AD_TIME);
			refreshRemainTime();
		}
	}

	/**
	 * Example: with 3 left, the first call shows 3 and schedules a tick, the next shows 2 and
	 * schedules, and the last shows 1 and stops, leaving 0. When paused or stopped, the value is
	 * still shown and decremented once, but no next tick is scheduled.
	 */
	private void refreshRemainTime() {
		if (adRemainTimes > 0) {
			playerAdTime.setText(String.valueOf(adRemainTimes));
			adRemainTimes--;
			if (adRemainTimes >= 1 && !playStopped && !isPausePlay) {
				sendEmptyMessageDelay(MSG_REFRESH_AD_TIME, PlayerConstants.PIC_AD_COUNT_DOWN_DELAY);
			}
		}
	}

	/**
	 * If the handler is null, a new one is created and bound before the message is sent.
	 */
	private void sendEmptyMessageDelay(int what, int delayMills) {
		if (handler == null) {
			handler = new PlayerMessageHandler();
			handler.bind(this);
		}
		handler.sendEmptyMessageDelayed(what, delayMills);
	}

	public void setSimplePlayerStatusListener(PlayerStatusAdapter simplePlayerStatusListener) {
		this.simplePlayerStatusListener = simplePlayerStatusListener;
	}

	/**
	 * Wraps around: with three items, index 2 moves to 3 and is reset to 0. The remaining time is
	 * not reset, because playMedia only takes an item's own time when no delivery is set, so the
	 * countdown runs across the whole list.
	 */
	public void playNextMedia() {
		if (deliverBean == null || !deliverBean.isNotNull()) {
			return;
		}
		currentPlayingIndex += 1;
		if (currentPlayingIndex >= deliverBean.getAd_list().length) {
			currentPlayingIndex = 0;
		}
		playMedia(deliverBean.getAd_list()[currentPlayingIndex], -1);
	}

	/**
	 * Removing the pending tick freezes the countdown at its current value.
	 */
	public void pausePlay() {
		if (mPlayer != null) {
			mPlayer.pause();
			isPausePlay = true;
			handler.removeMessages(MSG_REFRESH_AD_TIME);
		}
	}

	/**
	 * refreshRemainTime shows the frozen value at once, decrements it, and restarts the one-second
	 * chain if any time is left.
	 */
	public void resumePlay() {
		if (mPlayer != null) {
			mPlayer.start();
			isPausePlay = false;
			refreshRemainTime();
		}
	}

	/**
	 * Clears the overlay and resets every field to its starting value; it does not stop the
	 * player, which is what stopPlayBack does.
	 */
	public void releaseData() {
		tvAdvertDesc.setText("");
		tvAdvertDesc.setVisibility(View.GONE);
		playerAdMark.setVisibility(View.GONE);
		playerAdTime.setVisibility(View.GONE);
		playerAdTimeLayout.setVisibility(View.GONE);
		tvAdvertDesc.setVisibility(View.GONE);
		handler.removeCallbacksAndMessages(null);// 释放MSG
		deliverBean = null;
		plyingMedia = null;
		adDesc = "";
		adRemainTimes = 0;
		currentPlayingIndex = 0;
		loopPlay = false;
		showAdDes = false;
		playStopped = false;
		isPausePlay = false;
	}

	/**
	 * playStopped is set before the messages are removed, so a tick handled after this does
	 * nothing. Any exception the player throws while stopping is caught and printed.
	 */
	public void stopPlayBack() {
		playStopped = true;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);// 释放MSG
		}
		if(mPlayer != null) {
			try {
				mPlayer.stopPlayback();
				mPlayer.setMediaData(null);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isPlayStopped() {
		return playStopped;
		
	}

	/**
	 * The handler is static and holds only a SoftReference, so queued messages do not keep the
	 * view strongly reachable. Once that reference has been cleared, incoming messages are
	 * dropped.
	 */
	public static class PlayerMessageHandler extends Handler {

		private SoftReference<SimpleVideoPlayer> playerRef;

		public void bind(SimpleVideoPlayer player) {
			playerRef = new SoftReference<>(player);
		}

		@Override
		public void handleMessage(Message msg) {
			if (playerRef == null || playerRef.get() == null) {
				return;
			}
			SimpleVideoPlayer player = playerRef.get();
			switch (msg.what) {
			case MSG_REFRESH_AD_TIME:
				if (!player.isPlayStopped()) {
					player.refreshRemainTime();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * For the JILI type with a non-empty delivery, the first item's view monitor is reported on
	 * every prepare. Any exception there is caught, so playback still starts and the listener is
	 * still told.
	 */
	@Override
	public void onPrepared(IMediaPlayer mp) {
		setAdTimeMarkLayout();
		if (mVideoType == PlayerConstants.USER_PLAY_VIDEO_TYPE_JILI) {// 上报有效播放
			if (deliverBean != null && deliverBean.isNotNull()) {
				try {
					AdFormat.reportViewMonitors(deliverBean.getAd_list()[0].getMonitor().getView(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (mPlayer != null) {
			mPlayer.start();
		}
		if (simplePlayerStatusListener != null) {
			simplePlayerStatusListener.playerOnPrepare();
		}
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {

	}

	@Override
	public void onSeekToComplete(IMediaPlayer mp) {
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		// With loopPlay set, playback moves on and wraps forever, and playerComplete is never
		// called. Without looping and without a listener, nothing happens after an item ends.
		if (loopPlay) {
			playNextMedia();
		} else {
			if (simplePlayerStatusListener != null) {
				// With a list, completion is reported only after the last item, or when at most
				// one countdown second is left; otherwise the next item starts. Without a list,
				// it is reported after every item.
				if (deliverBean != null && (currentPlayingIndex == deliverBean.getAd_list().length -1 || adRemainTimes <= 1)) {
					simplePlayerStatusListener.playerComplete();
				}else if(deliverBean == null) {
					simplePlayerStatusListener.playerComplete();
				} else {
					playNextMedia();
				}
			}
		}
	}

	/**
	 * Stops playback, clears the media and tells the listener; returning false reports the error
	 * as not handled here.
	 */
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		if (mPlayer != null) {
			mPlayer.stopPlayback();
			mPlayer.setMediaData(null);
		}

		if (simplePlayerStatusListener != null) {
			simplePlayerStatusListener.playerError();
		}
		return false;
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, Object extra) {
		return false;
	}

	/**
	 * These callbacks do nothing: the player's own remaining-time callback and all the surface
	 * callbacks. The countdown comes from this view's handler instead.
	 */
	@Override
	public void adRemainTime(int remaintime) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
	}

}
