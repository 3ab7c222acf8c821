/*
 * Shows a scene-linked image ad over the playing video. onSceneDot stores the scene schedule,
 * requests the ad for scene 0 and inflates the overlay layout through pauseAd. Each position tick
 * passes through onSecondChanged, which requests a new ad when the scene index changes and sets
 * inShowTime from the current display window. A successful request runs resumeAd, which prepares
 * and renders the image and computes that window. Every visibility input then calls
 * onSeekComplete2, which shows the view through onPrepared2 or hides it through onCompletion.
 */
package com.zalmefen.ad.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalmefen.ad.R;
import com.zalmefen.ad.api.AdPresenter;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.api.RequestCenterProxy;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.pojo.ContentAdSchedule;
import com.zalmefen.ad.pojo.FlaggedText;
import com.zalmefen.ad.pojo.LotOffsets;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.AdRequestMapBuilder;
import com.zalmefen.ad.util.LayoutUtils;
import com.zalmefen.ad.util.Logger;
import com.zalmefen.ad.util.MonitorReporter;
import com.zalmefen.ad.util.analytics.UtAnalytics;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.zalmefen.ad.widget.AdRenderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ScenePlugin extends AdPresenter {

	private final String TAG = "PluginScene";

	private ViewGroup container;
	private IAdMediaPlayer player;
	private IAdListener adListener;

	private VideoInfo videoInfo;
	private AdInfo adInfo;
	private AdValue adValue;
	private ContentAdSchedule timeOffset;
	private RequestCenterProxy adRequest;
	private AdReleativeLayout layout;
	private AdRenderView renderView;

	/**
	 * Pixel size of the rendered image. checkPosition refuses to lay out the view while either
	 * value is 0.
	 */
	private int renderWidth;
	private int renderHeight;
	/**
	 * Last whole playback second seen. secondChangeCount counts how often it changed, and that
	 * count is sent with each scene request.
	 */
	private int lastSecond = 0;
	private AtomicInteger secondChangeCount = new AtomicInteger(0);
	/**
	 * Both indexes use -1 to mean that no scene or scene group is current yet.
	 */
	private AtomicInteger sceneIndex = new AtomicInteger(-1);
	private AtomicInteger sceneGroupIndex = new AtomicInteger(-1);
	private SceneDot sceneDot;
	/**
	 * The ad is shown only while every flag in this list is enabled, so one disabled flag hides
	 * it.
	 */
	private List<FlaggedText> activeFlags;
	/**
	 * Added disabled by onVideoChange to hide the ad, and removed again once a new image has
	 * rendered.
	 */
	private FlaggedText dismissFlag;

	/**
	 * outVisible comes from setEnabled, inVisible from onFullScreenChanged and inShowTime from the
	 * scene time window. All three must be true before the ad can be shown.
	 */
	private boolean outVisible = true;
	private boolean inVisible = true;
	private boolean inShowTime = false;

	/**
	 * Inclusive window in playback seconds. With both values at -1, no non-negative second falls
	 * inside it.
	 */
	private int startTime = -1;
	private int endTime = -1;

	public ScenePlugin(IAdMediaPlayer player, ViewGroup parent, IAdListener adListener) {
		super(player, parent, adListener);
		this.player = player;
		this.container = parent;
		this.adListener = adListener;
		activeFlags = new ArrayList<FlaggedText>();
		dismissFlag = new FlaggedText("dismiss", true);
	}

	@Override
	public int getAdType() {
		return 23;
	}

	@Override
	public IAdPlayerListener getPlayerListener() {
		return playerListener;
	}

	@Override
	public boolean isShowing() {
		return renderView != null && renderView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void showAd(FlaggedText flag) {

		if (flag != null) {
			if (activeFlags == null)
				activeFlags = new ArrayList<FlaggedText>();

			// Duplicates are skipped, so adding the same flag twice still needs only one removal.
			if (!activeFlags.contains(flag))
				activeFlags.add(flag);

			onSeekComplete2();
		}
	}

	@Override
	public void showAdWithUrls(FlaggedText flag, String fullKey, String partKey) {

		try {
			// Flags are removed in three passes: the given flag, then flags whose text equals
			// fullKey, then flags whose text contains partKey. For example, partKey "dismiss" also
			// removes "dismiss_abc". Matches are collected first and removed afterwards so the
			// list is not changed while it is being iterated.
			if (flag != null && activeFlags != null && activeFlags.contains(flag)) {
				activeFlags.remove(flag);
			}
			if (fullKey != null && activeFlags != null) {
				List<FlaggedText> removeList = new ArrayList<FlaggedText>();
				for (FlaggedText fl : activeFlags) {
					if (fl.getText() != null) {
						if (fl.getText().equals(fullKey)) {
							removeList.add(fl);
						}
					}
				}
				for (FlaggedText fl : removeList) {
					activeFlags.remove(fl);
				}
			}

			if (partKey != null && activeFlags != null) {
				List<FlaggedText> removeList = new ArrayList<FlaggedText>();
				for (FlaggedText fl : activeFlags) {
					if (fl.getText() != null) {
						if (fl.getText().contains(partKey)) {
							removeList.add(fl);
						}
					}
				}
				for (FlaggedText fl : removeList) {
					activeFlags.remove(fl);
				}
			}
		} catch (Exception e) {
		}

		// Runs even if a removal threw, because the catch above swallows the exception.
		onSeekComplete2();
	}

	@Override
	public void setEnabled(boolean isEnable) {
		outVisible = isEnable;
		onSeekComplete2();
	}

	@Override
	protected void onFullScreenChanged(boolean isfull) {
		inVisible = isfull;
		onSeekComplete2();
	}

	@Override
	protected void onFloatScreenChanged(boolean isfloat) {
		// Called on every position tick, so visibility is re-evaluated only when the value
		// actually flips.
		if (inShowTime != isfloat) {
			inShowTime = isfloat;
			onSeekComplete2();
		}
	}

	public void reset() {

		lastSecond = 0;
		secondChangeCount.set(0);
		adInfo = null;
		videoInfo = null;
		sceneDot = null;
		startTime = -1;
		endTime = -1;
		renderWidth = 0;
		renderHeight = 0;

		if (adRequest != null) {
			adRequest.clearCallerListener();
			adRequest = null;
		}

		// Each call re-evaluates visibility. With inShowTime false the view ends up hidden, and
		// inVisible is back to true for the next video.
		onFloatScreenChanged(false);
		onFullScreenChanged(true);

		if (activeFlags != null)
			activeFlags.clear();
		activeFlags = new ArrayList<FlaggedText>();
	}

	@Override
	public void release2() {

		// reset leaves inVisible true, so onFullScreenChanged(false) is called next to force the
		// view hidden before the references are dropped.
		reset();

		onFullScreenChanged(false);

		try {

			adListener = null;
			player = null;
			activeFlags = null;
			layout.setOnSizeChangeListener(null);
			sizeChangeListener = null;
			container.removeView(layout);
			layout = null;
			playerListener = null;
			requestListener = null;
			startTime = -1;
			endTime = -1;

		} catch (Exception e) {

		}
	}

	@Override
	protected void pauseAd() {

		// Inflates and attaches the overlay only once. resumeAd and checkPosition depend on
		// renderView and layout created here.
		if (layout == null) {
			layout = (AdReleativeLayout) LayoutInflater.from(container.getContext()).inflate(
					R.layout.xadsdk_layout_plugin_scene, null, false);
			container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			renderView = (AdRenderView) layout.findViewById(R.id.adImg);
			renderView.setVisibility(View.GONE);
			layout.setOnSizeChangeListener(sizeChangeListener);
		}
	}

	@Override
	protected void resumeAd() {

		if (adInfo != null && adInfo.VAL != null && !adInfo.VAL.isEmpty()) {
			// Only the first ad value is used, and it is tagged with this plugin's type, 23, as
			// its position.
			adValue = adInfo.VAL.get(0);
			adValue.POSITION = String.valueOf(getAdType());

			String rs = adValue.RS;
			Logger.debugAlt(TAG, "RS==" + rs);
			if (!TextUtils.isEmpty(rs)) {
				renderView.prepareAsync(sceneIndex.get(), rs, "img", new AdRenderView.AdRenderListener() {

					@Override
					public void onFail(String errorCode) {
					}

					@Override
					public void onPrepared(int inx) {

						// inx must be a valid index into the scene dot items. With exactly two
						// KFTS entries, the window starts at KFTS[0] if that second has not been
						// reached yet, otherwise at lastSecond, and lasts AL seconds. For example,
						// KFTS[0]=120, lastSecond=100 and AL=15 give 120..135, while
						// lastSecond=130 gives 130..145.
						if (sceneDot != null && inx >= 0 && inx < sceneDot.ITEM.size()) {

							if (sceneDot.ITEM.get(inx).KFTS != null && sceneDot.ITEM.get(inx).KFTS.length == 2) {
								if (lastSecond < sceneDot.ITEM.get(inx).KFTS[0]) {
									startTime = sceneDot.ITEM.get(inx).KFTS[0];
									endTime = startTime + adValue.AL;
								} else {
									startTime = lastSecond;
									endTime = startTime + adValue.AL;
								}
							}
							renderView.render();
							// Storing the rendered size lets checkPosition succeed. Removing
							// dismissFlag afterwards lifts the hide set by onVideoChange.
							renderHeight = renderView.getRsHeight();
							renderWidth = renderView.getRsWidth();
							showAdWithUrls(dismissFlag, null, null);
						}
					}
				});
			}
		}
	}

	@Override
	protected void onPrepared2() {

		if (layout != null && renderView != null) {
			// Only a hidden-to-visible change with a successful layout counts, so the SUS monitor
			// and onAdRenderSucessed fire once per appearance.
			if (renderView.getVisibility() != View.VISIBLE
					&& checkPosition(layout.getWidth(), layout.getHeight())) {
				renderView.setVisibility(View.VISIBLE);

				if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
					AdValue cd = adInfo.VAL.get(0);
					if (cd.SUS != null) {
						String vid = videoInfo != null ? videoInfo.vid : "";
						String reqId = adInfo != null ? adInfo.REQID : "";
						MonitorReporter.report(adInfo.VAL.get(0).SUS, "SUS", vid, reqId,
								adInfo.VAL.get(0));
					}
				}

				if (adListener != null) {
					adListener.onAdRenderSucessed(getAdType(), 0);
				}
			}
		}
	}

	@Override
	protected void onCompletion() {
		if (renderView != null && renderView.getVisibility() != View.GONE) {
			renderView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onVideoChange() {

		// Adding the disabled dismiss flag hides the ad, and clearing the window and rendered size
		// keeps it hidden until resumeAd renders a new image. The flag's text takes the request id
		// when one is known.
		dismissFlag.setEnabled(false);
		startTime = -1;
		endTime = -1;
		if (adInfo != null && !TextUtils.isEmpty(adInfo.REQID)) {
			dismissFlag.setText("dismiss_" + adInfo.REQID);
		}
		showAd(dismissFlag);

		if (renderView != null) {
			renderView.clear();
			renderHeight = 0;
			renderWidth = 0;
		}
	}

	@Override
	protected void onSeekComplete2() {

		// An empty or null flag list leaves this true, so only the three boolean inputs decide
		// visibility.
		boolean visiableAd = true;
		if (activeFlags != null && activeFlags.size() > 0) {
			for (FlaggedText flag : activeFlags) {
				visiableAd = flag.isEnabled() && visiableAd;
				Logger.debugAlt(TAG,
						"updateVisible" + flag.getText() + "," + flag.isEnabled());
			}
		}

		Logger.debugAlt(TAG, "updateVisible" + ",out:" + outVisible + ",in:" + inVisible
				+ ",inshowtime:" + inShowTime);
		if (outVisible && inVisible && inShowTime && visiableAd) {
			onPrepared2();
		} else {
			onCompletion();
		}
	}

	@Override
	protected boolean checkPosition(int playerWidth, int playerHeight) {

		boolean ret = false;

		// Needs ad data, the layout and a positive rendered size, otherwise it returns false and
		// onPrepared2 will not show the view.
		if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
			if (layout != null && renderWidth > 0 && renderHeight > 0 && renderView != null) {

				LotOffsets lotOffset = adInfo.VAL.get(0).LOT;
				// Offsets are used only when top and left are both positive. Otherwise the view is
				// laid out from the rendered size through layoutFullSize.
				if (lotOffset != null && lotOffset.top > 0 && lotOffset.left > 0) {

					RelativeLayout.LayoutParams lp;
					lp = LayoutUtils.layoutSceneDot(lotOffset, (RelativeLayout.LayoutParams) renderView
							.getLayoutParams(), playerWidth, playerHeight);
					renderView.setLayoutParams(lp);
					// requestLayout is posted to the main looper so it runs on the UI thread,
					// whichever thread called this.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {

						@Override
						public void run() {
							renderView.requestLayout();
						}
					});
					ret = true;
				} else {
					RelativeLayout.LayoutParams lp;
					lp = LayoutUtils
							.layoutFullSize((RelativeLayout.LayoutParams) renderView.getLayoutParams(), renderWidth,
									renderHeight, playerWidth, playerHeight);
					renderView.setLayoutParams(lp);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {

						@Override
						public void run() {
							renderView.requestLayout();
						}
					});
					ret = true;
				}
			}
		}
		return ret;
	}

	@Override
	public void onSceneDot(final SceneDot sceneDot) {

		this.sceneDot = sceneDot;

		// A null dot is stored and ends here, which turns off scene handling in onSecondChanged.
		if (this.sceneDot != null) {
			this.sceneDot.remainSceneAd();
		} else {
			return;
		}

		// send request at begin
		Map<String, String> params = AdRequestMapBuilder.buildSceneMap(player, videoInfo, 0, 0,
				-1, 0, this.sceneDot.getScByInx(0), this.sceneDot.getGdByInx(0));

		// The old request's listener is cleared before replacing it, so a late response to the old
		// request does not overwrite adInfo.
		if (adRequest != null) {
			adRequest.clearCallerListener();
		}
		adRequest = new RequestCenterProxy();
		adRequest.requestAd(player.getDE(getAdType()), params, requestListener);
		pauseAd();
	}

	@Override
	public void setVideoInfo(ContentAdSchedule timeOffset) {
		super.setVideoInfo(timeOffset);
		// Kept so that onCurrentPositionChanged can adjust player positions before converting them
		// to seconds.
		this.timeOffset = timeOffset;
	}

	private IAdPlayerListener playerListener = new IAdPlayerListener() {

		private FlaggedText videoAdFlag = new FlaggedText("videoad", true);

		@Override
		public void onVideoStart() {
			// Playback start removes any flags whose text is "pausead". If an ad had disabled
			// videoAdFlag, the flag is re-enabled and removed.
			showAdWithUrls(null, "pausead", null);
			if (!videoAdFlag.isEnabled()) {
				videoAdFlag.setEnabled(true);
				Logger.debugAlt(TAG, "videoad put canshow true");
				showAdWithUrls(videoAdFlag, null, null);
			}
		}

		@Override
		public void onVideoQualityChanged() {
		}

		@Override
		public void onVideoPause() {
		}

		@Override
		public void onSeekComplete() {
		}

		@Override
		public void onRealVideoStart() {
		}

		@Override
		public void onPrepared() {
		}

		@Override
		public void onLoading() {
		}

		@Override
		public void onLoaded() {
		}

		@Override
		public void onCurrentPositionChanged(int msec) {

			// Milliseconds are adjusted by the schedule, then truncated to whole seconds, for
			// example 125400 becomes 125. onSecondChanged still runs on every tick, even when the
			// second is unchanged.
			int sec = timeOffset != null ? timeOffset.adjustTime(msec) : msec;
			sec = sec / 1000;
			if (lastSecond != sec) {
				secondChangeCount.incrementAndGet();
				lastSecond = sec;
			}

			onSecondChanged(sec);
		}

		@Override
		public void onComplete() {
			onFullScreenChanged(false);
		}

		@Override
		public void onError(int code, String desc) {

			onFullScreenChanged(false);
		}

		@Override
		public void onOrientationChanged(boolean isfull) {
		}

		@Override
		public void onPlayerSizeChange(boolean isfull, int targetWidth, int targetHeight) {

			// Re-lays out the ad against the stored full-screen or small player size, but only
			// once LayoutUtils reports that these sizes are known.
			if (LayoutUtils.isSizeReady()) {
				if (isfull) {
					checkPosition(LayoutUtils.maxSize.x, LayoutUtils.maxSize.y);
				} else {
					checkPosition(LayoutUtils.minSize.x, LayoutUtils.minSize.y);
				}
			}
		}

		@Override
		public void onRequestVideo(String vid) {
			onFullScreenChanged(false);
		}

		@Override
		public void onVideoInfoGetted(VideoInfo mVinfo, String adInfo) {
			// reset clears videoInfo, so the new info must be stored after it.
			reset();
			videoInfo = mVinfo;
		}

		@Override
		public void onAdBegin(int adType, int index) {
			// While another ad is playing, a disabled videoAdFlag stays in the list and keeps this
			// ad hidden.
			videoAdFlag.setEnabled(false);
			showAd(videoAdFlag);
		}

		@Override
		public void onAdEnd(int adType, int index) {
		}

		@Override
		public void onAdCountUpdate(int second) {
			videoAdFlag.setEnabled(false);
		}

		@Override
		public void onControllerBarVisibleChanged(boolean isShow) {
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			return false;
		}

	};

	private IAdRequestListener requestListener = new IAdRequestListener() {

		@Override
		public void onAdRequestSuccessed(AdInfo adInfo) {
			// The response is stored before resumeAd, because resumeAd reads the first value from
			// adInfo.
			ScenePlugin.this.adInfo = adInfo;
			resumeAd();
			String vid = videoInfo != null ? videoInfo.vid : "";
			UtAnalytics.getInstance().reportAdNode(adInfo, vid, getAdType());
		}

		@Override
		public void onAdRequestFailed(int code, String msg) {
			Logger.debugAlt(TAG, msg);
		}
	};

	private AdReleativeLayout.OnSizeChangeListener sizeChangeListener = new AdReleativeLayout.OnSizeChangeListener() {
		@Override
		public void onSizeChanged(int w, int h) {
			// Layout is delayed until the size settles, by 100 ms once sizes are ready and 20 ms
			// otherwise. The null check covers a release2 that ran before the delay ended.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (container != null && layout != null) {
						checkPosition(container.getWidth(), container.getHeight());
					}
				}
			}, LayoutUtils.isSizeReady() ? 100 : 20);

		}
	};

	private void onSecondChanged(int second) {

		if (sceneDot != null) {

			// Index 0 of the result is the scene index and index 2 is the scene group.
			int[] indexInfo = sceneDot.getSceneShowIndex(second);
			int cSceneIndex = indexInfo[0];
			int sceneGroupIndex = indexInfo[2];
			if (this.sceneGroupIndex.get() != sceneGroupIndex) {
				// Leaving a valid group hides the current ad, but only if the second is outside
				// its display window.
				if (this.sceneGroupIndex.get() > -1) {
					if (second < startTime || second > endTime) {
						onVideoChange();
					}
				}

				this.sceneGroupIndex.set(sceneGroupIndex);
				Logger.debugAlt(TAG, "refresh inx different and dissmiss");
			}
			if (sceneIndex.get() != cSceneIndex) {
				sceneIndex.set(cSceneIndex);
				Logger.debugAlt(TAG, "send time " + second);
				// A request is sent only for a real scene, using the scene's time or the current
				// second when that time is -1. adInfo is cleared so the old ad is not reused while
				// the new one loads.
				if (sceneIndex.get() > -1) {
					int targetTime = sceneDot.getTimeByInx(sceneIndex.get());
					targetTime = targetTime == -1 ? second : targetTime;
					int changeCount = secondChangeCount != null ? secondChangeCount.get() : second;
					Map<String, String> params = AdRequestMapBuilder.buildSceneMap(player,
							videoInfo, targetTime, second, 0, changeCount, sceneDot
									.getScByInx(sceneIndex.get()), sceneDot.getGdByInx(sceneIndex
									.get()));
					if (adRequest != null) {
						adRequest.clearCallerListener();
					}
					adRequest = new RequestCenterProxy();
					adInfo = null;
					adRequest.requestAd(player.getDE(getAdType()), params, requestListener);
				}
			}

			Logger.debugAlt(TAG,
					"sec==" + second + ";startTime==" + startTime + ";endTime==" + endTime);
			// Both ends are inclusive. For a window of 120..135, second 135 still shows the ad and
			// second 136 hides it.
			if (second >= startTime && second <= endTime) {

				onFloatScreenChanged(true);
			} else {
				onFloatScreenChanged(false);
			}
		}
	}
}
