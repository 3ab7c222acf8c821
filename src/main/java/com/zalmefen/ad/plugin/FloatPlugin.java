/*
 * Shows a floating ad overlay on top of a video player, timed by the keyframe windows of a scene
 * dot. onSceneDot stores the dot, sizes the per-item state buffer, sends an ad request and
 * inflates the overlay layout. The request callback binds the returned AdInfo into the dot and
 * hands the dot to the render view. Player progress arrives through playerListener, is turned into
 * whole seconds, and updateDots prepares, shows or hides each dot item as its window is entered or
 * left. onSeekComplete2 recomputes whether the overlay is visible from two booleans and a list of
 * flagged entries that other plugins and player events add and remove.
 */
package com.zalmefen.ad.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmefen.ad.R;
import com.zalmefen.ad.api.AdPresenter;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.api.RequestCenterProxy;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.ContentAdSchedule;
import com.zalmefen.ad.pojo.FlaggedText;
import com.zalmefen.ad.pojo.scenedot.DotItem;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.AdRequestMapBuilder;
import com.zalmefen.ad.util.IntPairBuffer;
import com.zalmefen.ad.util.LayoutUtils;
import com.zalmefen.ad.util.Logger;
import com.zalmefen.ad.util.analytics.UtAnalytics;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.zalmefen.ad.widget.MultiAdRenderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class FloatPlugin  extends AdPresenter {
	private final String logTag = "PluginFloat";
	private RequestCenterProxy adRequester;
	private ViewGroup container;
	private AdReleativeLayout layout;
	private MultiAdRenderView renderView;
	private IAdMediaPlayer mediaPlayer;
	private IAdListener adListener;
	private AdInfo adInfo;
	private VideoInfo videoInfo;
	private SceneDot sceneDot;
	private ContentAdSchedule timeOffsetConfig;

	/**
	 * Two int arrays indexed like sceneDot.ITEM, holding only 0 or 1. The first array marks items
	 * currently shown and the second marks items already prepared.
	 */
	private IntPairBuffer sceneState;
	private int lastSecond = 0;
	private AtomicInteger changeCount = new AtomicInteger(0);// 仅为判断秒数是否变化过

	/**
	 * Each entry votes on visibility, and the overlay can be visible only while every entry is
	 * enabled. Adding goes through contains, so duplicates are decided by FlaggedText equality.
	 */
	private List<FlaggedText> adItems;
	private FlaggedText dismissItem;

	/**
	 * outVisible is set by setEnabled and inVisible by onFullScreenChanged. onSeekComplete2
	 * requires both to be true before it shows the view.
	 */
	private boolean outVisible = true;
	private boolean inVisible = true;
	private boolean inShowTime = false;

	public FloatPlugin(IAdMediaPlayer mediaPlayer, ViewGroup container, IAdListener listener) {
		super(mediaPlayer, container, listener);
		this.mediaPlayer = mediaPlayer;
		this.container = container;
		this.adListener = listener;
		this.adItems = new ArrayList<FlaggedText>();
		// A single instance that onVideoChange renames, disables and adds to adItems.
		dismissItem = new FlaggedText("dismiss", true);
	}

	@Override
	public int getAdType() {
		// PluginManager looks this plugin up by this number through findPlugin(24).
		return 24;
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
	public void showAd(FlaggedText ad) {
		// A null ad returns at once without recomputing visibility. Otherwise the ad is appended
		// unless already present, and visibility is recomputed.
		if (ad != null) {
			if (adItems == null) {
				adItems = new ArrayList<FlaggedText>();
			}
			if (adItems.contains(ad) == false) {
				adItems.add(ad);
			}
		} else {
			return;
		}
		onSeekComplete2();
	}

	@Override
	public void showAdWithUrls(FlaggedText notShow, String text, String fuzzyText) {
		try {
			if (notShow != null && adItems != null
					&& adItems.contains(notShow)) {
				adItems.remove(notShow);
			}
			if (text != null && adItems != null) {
				List<FlaggedText> removeItems = new ArrayList<FlaggedText>();
				for (FlaggedText flagText : adItems) {
					if (flagText.getText() != null
							&& flagText.getText().equals(text)) {
						removeItems.add(flagText);
					}
				}
				for (FlaggedText flagText : removeItems) {
					adItems.remove(flagText);
				}
			}
			if (fuzzyText != null && adItems != null) {
				List<FlaggedText> removeItems = new ArrayList<FlaggedText>();
				for (FlaggedText flagText : adItems) {
					if (flagText.getText() != null
							&& flagText.getText().contains(fuzzyText)) {
						removeItems.add(flagText);
					}
				}
				for (FlaggedText flagText : removeItems) {
					adItems.remove(flagText);
				}
			}
		} catch (Exception e) {
		}
		onSeekComplete2();
	}

	@Override
	public void setEnabled(boolean canshow) {
		this.outVisible = canshow;
		onSeekComplete2();
	}

	@Override
	protected void onPrepared2() {
		// Runs only when the view is not already visible, then sizes the render view to the
		// layout's current width and height.
		if (renderView != null) {
			if (renderView.getVisibility() != View.VISIBLE) {
				renderView.setVisibility(View.VISIBLE);
				checkPosition(layout.getWidth(), layout.getHeight());
			}
		}
	}

	@Override
	protected void onFullScreenChanged(boolean canshow) {
		this.inVisible = canshow;
		onSeekComplete2();
	}

	@Override
	protected void onFloatScreenChanged(boolean canshow) {
		this.inShowTime = canshow;
		onSeekComplete2();
	}

	@Override
	protected void onCompletion() {

		if (renderView != null) {
			if (renderView.getVisibility() != View.GONE) {
				renderView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clears per-video state. The two screen-change calls each recompute visibility, with
	 * inVisible back at true, while the old adItems are still in place. The list is cleared and
	 * replaced only after those calls.
	 */
	public void reset() {
		if (renderView != null) {
			renderView.dismissAll();
			renderView.reset();
		}
		lastSecond = 0;
		changeCount.set(0);
		adInfo = null;
		videoInfo = null;
		sceneDot = null;
		if (adRequester != null) {
			adRequester.clearCallerListener();
			adRequester = null;
		}

		onFloatScreenChanged(false);
		onFullScreenChanged(true);

		if (adItems != null) {
			adItems.clear();
		}
		adItems = new ArrayList<FlaggedText>();

	}

	@Override
	public void release2() {
		// reset leaves inVisible true, so it is set to false right after, which hides the view
		// before the layout is detached and the references are dropped.
		reset();
		onFullScreenChanged(false);
		try {
			adListener = null;
			mediaPlayer = null;
			adItems = null;

			layout.setOnSizeChangeListener(null);
			sizeListener = null;
			container.removeView(layout);
			layout = null;
			playerListener = null;
			requestListener = null;
		} catch (Exception e) {
		}
	}

	@Override
	public void setVideoInfo(ContentAdSchedule videoInfo) {
		super.setVideoInfo(videoInfo);
		// Kept so that onCurrentPositionChanged can map positions through adjustTime.
		timeOffsetConfig = videoInfo;
	}

	@Override
	protected void pauseAd() {
		// Inflates the overlay only on the first call, while layout is still null. The -1, -1
		// sizes are the MATCH_PARENT value, so the overlay fills the container.
		if (layout == null) {
			layout = (AdReleativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.xadsdk_layout_plugin_float, null, false);
			container.addView(layout, -1, -1);
			renderView = (MultiAdRenderView) layout.findViewById(R.id.adRenderView);
			layout.setOnSizeChangeListener(sizeListener);
		}
	}

	@Override
	protected void resumeAd() {

	}

	@Override
	protected boolean checkPosition(int playerWidth, int playerHeight) {
		if (renderView != null) {
			renderView.updateAllSize(playerWidth, playerHeight);
		}
		return false;
	}

	private IAdPlayerListener playerListener = new IAdPlayerListener() {
		// Used to hide the overlay during video ads: onAdBegin disables it and adds it to adItems,
		// and onVideoStart re-enables it and removes it.
		private FlaggedText videoItem = new FlaggedText("videoad", true);

		@Override
		public void onOrientationChanged(boolean isLandscape) {

		}

		@Override
		public void onControllerBarVisibleChanged(boolean isShow) {

		}

		@Override
		public void onRequestVideo(String vid) {
			// Sets inVisible to false, which hides the overlay until a successful ad request sets
			// it back to true.
			onFullScreenChanged(false);
		}

		@Override
		public void onVideoInfoGetted(VideoInfo vi, String request) {
			// The full reset runs before the new info is stored, because reset nulls videoInfo.
			reset();
			videoInfo = vi;
		}

		@Override
		public void onVideoStart() {
			// Any "pausead" entries are removed by exact text before videoItem is re-enabled and
			// removed.
			showAdWithUrls(null, "pausead", null);
			if (videoItem.isEnabled() == false) {
				videoItem.setEnabled(true);
				Logger.debugAlt(logTag, "videoad put canshow true");
				showAdWithUrls(videoItem, null, null);
			}
		}

		@Override
		public void onVideoPause() {

		}

		@Override
		public void onPrepared() {

		}

		@Override
		public void onSeekComplete() {

		}

		@Override
		public void onComplete() {
			onFullScreenChanged(false);
		}

		@Override
		public void onError(int errorCode, String msg) {
			onFullScreenChanged(false);
		}

		@Override
		public void onVideoQualityChanged() {

		}

		@Override
		public void onRealVideoStart() {

		}

		@Override
		public void onAdBegin(int videotype, int videoInfoId) {
			videoItem.setEnabled(false);
			showAd(videoItem);
		}

		@Override
		public void onAdEnd(int videotype, int videoInfoId) {

		}

		@Override
		public void onPlayerSizeChange(boolean isFullScreen, int newWidth, int newHeight) {
			// The stored max or min size is used only once LayoutUtils reports the sizes as ready.
			// Otherwise the event is ignored.
			if (LayoutUtils.isSizeReady()) {
				if (isFullScreen) {
					checkPosition(LayoutUtils.maxSize.x, LayoutUtils.maxSize.y);
				} else {
					checkPosition(LayoutUtils.minSize.x, LayoutUtils.minSize.y);
				}
			}
		}

		@Override
		public void onLoading() {

		}

		@Override
		public void onLoaded() {

		}

		@Override
		public void onAdCountUpdate(int totalAdDuration) {
			// Only flips the flag and does not recompute. If videoItem is already in adItems, the
			// change takes effect at the next recompute.
			videoItem.setEnabled(false);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {

			return false;
		}

		@Override
		public void onCurrentPositionChanged(int currentPositions) {
			// Example: 65400 ms with no schedule gives second 65. With a schedule, adjustTime maps
			// the position first, then the result is divided. updateDots runs on every callback,
			// even when the second is unchanged, and its per-item flags keep repeated calls from
			// firing twice.
			int secProgress = 0;
			if (null != timeOffsetConfig) {
				secProgress = timeOffsetConfig.adjustTime(currentPositions) / 1000;
			} else {
				secProgress = currentPositions / 1000;
			}
			if (lastSecond != secProgress) {
				changeCount.incrementAndGet();
				lastSecond = secProgress;
			}
			updateDots(secProgress);
		}
	};

	private IAdRequestListener requestListener = new IAdRequestListener() {
		@Override
		public void onAdRequestSuccessed(AdInfo info) {
			// Binds the info into the dot only when both exist. It then passes the dot to the
			// render view and sets inVisible to true, which recomputes visibility. Analytics
			// receive the vid, or an empty string when no video info is stored.
			adInfo = info;

			if (sceneDot != null && adInfo != null) {
				sceneDot.bindAdInfo(adInfo);
			}
			if (renderView != null) {
				renderView.setSceneDot(sceneDot);
			}

			onFullScreenChanged(true);

			String vid = (videoInfo != null) ? videoInfo.vid : "";
			UtAnalytics.getInstance().reportAdNode(info, vid, getAdType());
		}

		@Override
		public void onAdRequestFailed(int errorCode, String msg) {

		}
	};

	/**
	 * Runs only for a dot that has items and bound ad info. Item i matches index i in sceneState
	 * and in the render view. Example with KFTS {30, 40}: prepareByInx fires once when the second
	 * enters 25..40, showByInx fires once when it enters 30..40, and at second 41 hideByInx fires
	 * and both flags reset. Seeking back into the window therefore prepares and shows the item
	 * again. Items whose KFTS is not exactly two elements are skipped.
	 */
	private void updateDots(int second) {
		if (sceneDot != null && sceneDot.ITEM != null
				&& sceneDot.ITEM.size() > 0 && sceneDot.isHasBindAdInfo()) {
			List<DotItem> items = sceneDot.ITEM;
			if (items != null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).KFTS != null
							&& items.get(i).KFTS.length == 2) {
						// prepare from 5 seconds before the key frame starts
						if (second >= items.get(i).KFTS[0] - 5
								&& second <= items.get(i).KFTS[1]) {
							if (sceneState.getSecondArray()[i] == 0) {
								sceneState.getSecondArray()[i] = 1;
								renderView.prepareByInx(i);
							}
						} else {
							if (sceneState.getSecondArray()[i] == 1) {
								sceneState.getSecondArray()[i] = 0;
							}
						}
						if (second >= items.get(i).KFTS[0]
								&& second <= items.get(i).KFTS[1]) {
							if (sceneState.getFirstArray()[i] == 0) {
								sceneState.getFirstArray()[i] = 1;
								renderView.showByInx(i, videoInfo, adInfo);
							}
						} else {
							if (sceneState.getFirstArray()[i] == 1) {
								sceneState.getFirstArray()[i] = 0;
								renderView.hideByInx(i);
							}
						}
					}
				}
			}
		}
	}

	private AdReleativeLayout.OnSizeChangeListener sizeListener = new AdReleativeLayout.OnSizeChangeListener() {
		@Override
		public void onSizeChanged(int width, int height) {
			// The check is posted to the main thread, 100 ms later when sizes are ready and 20 ms
			// later otherwise. It measures the container's own size instead of the reported width
			// and height.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (container != null) {
						checkPosition(container.getWidth(), container.getHeight());
					}
				}
			}, LayoutUtils.isSizeReady() ? 100 : 20);
		}
	};

	@Override
	protected void onSeekComplete2() {
		// visible starts at 1 and drops to 0 at the first disabled entry, so an empty list leaves
		// it at 1. Example: [videoAd disabled] hides the overlay even with both booleans true.
		int visible = 1;
		if (adItems != null && adItems.size() > 0) {
			for (FlaggedText flag : adItems) {
				visible = flag.isEnabled() && visible == 1 ? 1 : 0;
				Logger.debugAlt(logTag, "updateVisible" + flag.getText() + "," + String.valueOf(flag.isEnabled()));
			}
		}
		Logger.debugAlt(logTag, "updateVisible,out:" + outVisible + ",in:" + inVisible
				+ ",inshowtime:" + inShowTime);
		if (outVisible && inVisible
				&& visible == 1) {
			onPrepared2();
		} else {
			onCompletion();
		}

	}

	@Override
	public void onSceneDot(SceneDot dot) {
		// A null dot is stored and the method returns without sending a request. For a non-null
		// dot, remainFloatAd runs before the state buffer is sized. Request parameters come from
		// item index 0. Any earlier requester is cleared before the new one is created, and
		// pauseAd makes sure the layout exists.
		sceneDot = dot;
		if (sceneDot != null) {
			sceneDot.remainFloatAd();
		} else {
			return;
		}
		// sceneState stays at its old value (or null) when the new dot has no items.
		if (sceneDot != null && sceneDot.ITEM != null && sceneDot.ITEM.size() > 0)
			sceneState = new IntPairBuffer(sceneDot.ITEM.size());
		Map<String, String> adParams = AdRequestMapBuilder.buildFloatMap(mediaPlayer, videoInfo, 0,0,
				sceneDot.getScByInx(0), sceneDot.getGdByInx(0));

		if (adRequester != null) {
			adRequester.clearCallerListener();
		}

		adRequester = new RequestCenterProxy();
		adRequester.requestAd(mediaPlayer.getDE(24), adParams, requestListener);
		pauseAd();
	}

	@Override
	public void onVideoChange() {
		// Disables dismissItem, renames it with the request id when one is present, then adds it,
		// which hides the overlay.
		dismissItem.setEnabled(false);
		if (adInfo != null && !TextUtils.isEmpty(adInfo.REQID)) {
			dismissItem.setText("dismiss_" + adInfo.REQID);
		}
		showAd(dismissItem);
	}
}
