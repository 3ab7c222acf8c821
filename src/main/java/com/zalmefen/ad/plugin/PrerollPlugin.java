/*
 * Drives a preroll (type 7) video ad's overlay from player callbacks, without drawing anything
 * itself. The inner player listener is the entry point: onAdBegin moves the shared state to PREAD,
 * and that state then gates the countdown updates and the remote-key handling. The D-pad keys
 * become buy-VIP, skip or ad-click actions on the ad listener. Video-info and error callbacks send
 * numbered events through reportEvent, and release2 drops the listener, player and container
 * references.
 */
package com.zalmefen.ad.plugin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.constant.AdState;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.pojo.FlaggedText;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.Logger;
import com.zalmefen.ad.util.MonitorReporter;

import java.util.HashMap;

public class PrerollPlugin extends PluginVideoAdView {

	public PrerollPlugin(IAdMediaPlayer player, ViewGroup parent,
			IAdListener adListener) {
		super(player, parent, adListener);
	}

	@Override
	public int getAdType() {
		// Callbacks carry an ad type that is compared with this value, so onAdBegin, onAdEnd and
		// the key actions react only to type 7.
		return 7;
	}

	@Override
	public boolean isShowing() {
		return false;
	}

	@Override
	public void showAd(FlaggedText flag) {
	}

	@Override
	public void showAdWithUrls(FlaggedText flag, String urlTag, String urlPart) {
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	protected void onFullScreenChanged(boolean isfull) {

	}

	@Override
	protected void onFloatScreenChanged(boolean isfloat) {

	}

	public void getSkipMonitors() {
		// Clearing adInfo makes the centre-key click report send an empty request id until adInfo
		// is set again.
		adInfo = null;
	}

	private IAdPlayerListener playerListener = new IAdPlayerListener() {

		// Starts enabled, so the block in onVideoStart only runs after something else has switched
		// this flag off.
		private FlaggedText videoAdFlag = new FlaggedText("videoad", true);

		@Override
		public void onVideoStart() {
			showAdWithUrls(null, "pausead", null);
			if (!videoAdFlag.isEnabled()) {
				videoAdFlag.setEnabled(true);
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
			// The "0" event is reported before reset2 runs, so it goes out even if
			// that changes state.
			reportEvent("0", null);
			reset2();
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

			Logger.debugAlt("PluginPre", "onCurrentPositionChanged=="
					+ msec);
		}

		@Override
		public void onComplete() {
			onFullScreenChanged(false);
		}

		@Override
		public void onError(int code, String desc) {

			onFullScreenChanged(false);
			// The error code is sent as text, for example 500 becomes "500", with desc as the
			// extra field, under event "4".
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("error_code",
					String.valueOf(code));
			params.put("extra", desc);
			reportEvent("4", params);
		}

		@Override
		public void onOrientationChanged(boolean isfull) {

		}

		@Override
		public void onPlayerSizeChange(boolean isfull, int targetWidth, int targetHeight) {

			// A full-size player keeps the main views and hides only the small remaining-time
			// view, while a shrunk player hides every view.
			if (isfull) {
				hideSmallRemain();
			} else {
				hideAllViews();
			}
		}

		@Override
		public void onRequestVideo(String vid) {
			onFullScreenChanged(false);
		}

		@Override
		public void onVideoInfoGetted(VideoInfo videoInfo, String adInfo) {

			// Event "3" is reported only when the video info marks its ad flag as "1".
			if (videoInfo != null && TextUtils.equals(videoInfo.adFlag, "1")) {
				reportEvent("3", null);
			}

			getSkipMonitors();
			// Kept so that ad-click reports can attach the video id, or an empty string when it is
			// null.
			adRequestInfo = videoInfo;
			if (adRequestInfo != null) {
				Logger.debugAlt("PluginPre", "vid==" + adRequestInfo.vid);
			} else {
				Logger.debugAlt("PluginPre", "mVideoInfo==null");
			}
		}

		@Override
		public void onAdBegin(int adType, int index) {

			Logger.debugAlt("PluginPre", "onAdBegin---type==" + adType
					+ ";index==" + index);

			// Entering PREAD is what enables dispatchKeyEvent and onAdCountUpdate, so callbacks
			// for other ad types leave both inactive.
			if (getAdType() == adType) {
				state = AdState.PREAD;
				if(adListener != null){
					adListener.onAdRenderSucessed(getAdType(), 0);
				}
				if (tipView != null) {
					tipView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onAdEnd(int adType, int index) {

			Logger.debug("PluginPre", "onAdEnd---adType==" + adType
					+ "；index==" + index);
			if (getAdType() == adType) {
				onVideoChange();
				Logger.debug("PluginPre", "onAdEnd==" + index);
			}
		}

		@Override
		public void onAdCountUpdate(int second) {
			// Countdown ticks that arrive outside PREAD are ignored.
			if (state == AdState.PREAD) {
				updateRemainTime(second);
			}
		}

		@Override
		public void onControllerBarVisibleChanged(boolean isShow) {
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {

			boolean handled = false;
			int action = event.getAction();

			// Only key presses (ACTION_DOWN) during PREAD are handled, and each key acts only
			// while its own control is showing. In every other case the method falls through and
			// returns false, so the player still gets the key.
			if (state == AdState.PREAD && action == KeyEvent.ACTION_DOWN) {
				int keyCode = event.getKeyCode();

				if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
					Logger.debugAlt("PluginPre", "canClickRight==" + rightVipShowing);
					if (rightVipShowing) {
						Logger.debugAlt("PluginPre",
								"event==KeyEvent.KEYCODE_DPAD_RIGHT");
						adListener.onBuyVipClick();
						handled = true;
						return handled;
					}
				} else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
					// down
					Logger.debugAlt("PluginPre", "canClickDown==" + skipShowing);
					if (skipShowing) {
						Logger.debugAlt("PluginPre",
								"event==KeyEvent.KEYCODE_DPAD_cDOWN");
						reportSkipImpression();
						adListener.onSkipClick(getAdType(), 0);
						handled = true;
						return handled;
					}
				} else if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode
						|| KeyEvent.KEYCODE_ENTER == keyCode) {
					// center

					Logger.debugAlt("PluginPre",
							"canClickCenter==" + detailShowing);
					if (detailShowing) {
						AdValue adv = getCurrentValue();
						if (adv != null) {
							Logger.debugAlt("PluginPre",
									"event==KeyEvent.KEYCODE_DPAD_CENTER；CU=="
											+ adv.CU);
							// The click passes the value's CU and CUF to the listener, then
							// reports the CUM monitor with the vid and request id, each falling
							// back to "".
							adListener.onAdClick(getAdType(), adv.CU,
									adv.CUF, 0);
							String vid = (adRequestInfo == null ? ""
									: adRequestInfo.vid);
							String reqId = (adInfo == null ? "" : adInfo.REQID);
							MonitorReporter.report(adv.CUM,
									"CUM", vid, reqId, adv);
							handled = true;
							return handled;
						}
					}
				}
			}
			Logger.debugAlt("PluginPre", "event==" + event.toString());
			return handled;
		}
	};

	@Override
	public IAdPlayerListener getPlayerListener() {
		return playerListener;
	}

	@Override
	public void release2() {

		getSkipMonitors();

		// If removing the container throws, the catch only prints the trace, so the assignments
		// after removeView in this block are skipped.
		try {
			adListener = null;
			mediaPlayer = null;
			parentView.removeView(adContainer);
			adContainer = null;
			playerListener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void pauseAd() {
		super.pauseAd();
	}

	@Override
	protected void resumeAd() {
	}

	@Override
	protected void onPrepared2() {
	}

	@Override
	protected void onCompletion() {

	}

	@Override
	public void onVideoChange() {
		hideAdViews();
	}

	@Override
	protected void onSeekComplete2() {
	}

	@Override
	protected boolean checkPosition(int playerWidth, int playerHeight) {
		return false;
	}

	@Override
	public void onSceneDot(SceneDot sceneDot) {

	}
}
