package tv.fun.orange.player.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.iflytek.xiri.scene.ISceneListener;
import java.lang.ref.WeakReference;
import java.util.List;
import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.MediaAuthBean;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.EpisodeJsonCallBack;
import tv.fun.orange.player.LiveInfoCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.SVideoInfoCallBack;
import tv.fun.orange.utils.PlayTimePrinter;
import tv.fun.p2p.P2P;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback, ISceneListener,
		FunDateTimer.TimeObserver, PlayFavoriteDao.FavoriteChangeCallback,
		OnPlayerAdvertPlayCallback, PlayerAdvertPresenter, P2P.P2PCallback {
	public EpisodeFsp.EpisodeFspData mEpisodeFsp;
	private volatile boolean isPlaying = false;
	public String player_ad_page = null;
	private boolean playNext;
	private IPlayerInterface mVideoViewPlayer;
	private PlayTimePrinter mPlayTimePrinter;

	public interface PreloadConfigListener {
		List<String> getPreloadVideoIds(int count);

		List<String> getPreloadEpisodeIds(int count);
	}

	public interface PlayWebMediaListener {
		void playWebMedia(boolean success, String name, String server, String address);
	}

	/**
	 * Holds the layout weakly so a pending network callback does not keep a destroyed player view
	 * alive.
	 */
	public static class SVideoInfoHandler implements SVideoInfoCallBack.SVideoInfoHandle {

		private WeakReference<PlayerFrameLayout> layoutRef;

		public SVideoInfoHandler(PlayerFrameLayout layout) {
			this.layoutRef = new WeakReference<>(layout);
		}

		@Override
		public void handleSVideoInfo(final String index, final boolean isSuc, @Nullable final SvideoInfo fsp) {
			Log.i("PlayerFrameLayout", "==handleSVideoInfo,index:" + index + ",isSuc:" + isSuc + "==SvideoInfo:" + ((fsp != null && fsp.getData() != null) ? fsp.getData().toString() : "handleSVideoInfo is null"));
			PlayerFrameLayout layout = layoutRef.get();
			// A successful result with a null body is dropped without calling
			// downloadVideoPlayInfo, but a failed result still goes through so the layout can
			// react to the failure. A collected layout means the view is gone, so nothing is done.
			if (layout == null || (isSuc && fsp == null)) {
				return;
			}
			layout.mPlayTimePrinter.markLoadPlayInfoEnd();
			// Authorization only runs when the result is for the media currently requested; a late
			// reply for an older id skips auth and is passed on unchanged.
			if (isSuc && index.equals(layout.mMediaId)) {

				Log.d("PlayerFrameLayout", "handleSVideoInfo: start auth");
				// The "home" page and non-VIP media are always marked watchable without asking
				// AccountManager.
				if ("home".equals(layout.player_ad_page)) {
					fsp.getData().setCanWatch(true);
				} else if (!MediaConstant.isVipType(layout.mVipType)) {
					fsp.getData().setCanWatch(true);
				} else {
					// Only a non-null bean with return code "200" lets playback continue; anything
					// else reports "auth error" through handleBufferError and stops here.
					MediaAuthBean mediaAuthBean = AccountManager.getInstance().getMediaAuth(fsp.getData().getAnchor_id(),
							fsp.getData().getMedia_id(), "vplay");
					if (mediaAuthBean == null) {
						layout.handleBufferError("auth error");
						return;
					} else if (!"200".equalsIgnoreCase(mediaAuthBean.getRetCode())) {
						layout.handleBufferError("auth error");
						return;
					}
					// The watch flag and pay URL are copied only when the auth data belongs to the
					// same media id, so auth data for another object leaves the defaults
					// untouched.
					if (mediaAuthBean != null && "200".equals(mediaAuthBean.getRetCode()) &&
							mediaAuthBean.getData() != null && fsp.getData().getMedia_id().equals(mediaAuthBean.getData().getObjId())) {

						fsp.getData().setCanWatch("1".equals(mediaAuthBean.getData().getCanWatch()));
						fsp.getData().setTemplate_activity(mediaAuthBean.getData().getPayUrl());
					}
					Log.d("PlayerFrameLayout", "==handleSVideoInfo 拉取到鉴权信息==" + mediaAuthBean.getData());
				}
			}
			// Reached for failures, for stale ids and for authorized results alike;
			// downloadVideoPlayInfo receives isSuc to tell them apart.
			layout.downloadVideoPlayInfo(index, isSuc, fsp);

		}
	}

	/**
	 * Handles preload replies, keyed by url_hash rather than media id. It only warms the player
	 * cache and never starts playback.
	 */
	public static class PreSVideoInfoHandle implements SVideoInfoCallBack.SVideoInfoHandle {

		private WeakReference<PlayerFrameLayout> layoutRef;

		public PreSVideoInfoHandle(PlayerFrameLayout layout) {
			this.layoutRef = new WeakReference<>(layout);
		}

		@Override
		public void handleSVideoInfo(String url_hash, boolean isSuc, @Nullable final SvideoInfo fsp) {
			Log.i("PlayerFrameLayout", "handlePreSVideoInfo,url_hash:" + url_hash + ",isSuc:" + isSuc);
			PlayerFrameLayout layout = layoutRef.get();
			if (layout == null) {
				return;
			}
			// The loader is removed before the success check, so failed or empty replies also free
			// their preload slot.
			if (url_hash != null) {
				layout.removePreloadLoader(url_hash);
			}
			if (!isSuc || fsp == null || url_hash == null) {
				return;
			}

			if ("home".equals(layout.player_ad_page)) {
				fsp.getData().setCanWatch(true);
			} else if (!MediaConstant.isVipType(layout.mVipType)) {
				fsp.getData().setCanWatch(true);
			} else {
				MediaAuthBean mediaAuthBean = AccountManager.getInstance().getMediaAuth(fsp.getData().getAnchor_id(),
						fsp.getData().getMedia_id(), "vplay");
				if (mediaAuthBean == null) {
					layout.handleBufferError("auth error");
					return;
				} else if (!"200".equalsIgnoreCase(mediaAuthBean.getRetCode())) {
					layout.handleBufferError("auth error");
					return;
				}
				if (mediaAuthBean != null && "200".equals(mediaAuthBean.getRetCode()) &&
						mediaAuthBean.getData() != null && fsp.getData().getMedia_id().equals(mediaAuthBean.getData().getObjId())) {
					fsp.getData().setCanWatch("1".equals(mediaAuthBean.getData().getCanWatch()));
					fsp.getData().setTemplate_activity(mediaAuthBean.getData().getPayUrl());
				}
				Log.d("PlayerFrameLayout", "handlePreSVideoInfo 拉取到鉴权信息==" + mediaAuthBean.getData());
			}
			// Media the user cannot watch is not preloaded, since its play URL would not be
			// usable.
			if (!fsp.getData().isCanWatch()) {
				Log.d("PlayerFrameLayout", "handlePreSVideoInfo can not watch, no need preload!");
				return;
			}
			// The second argument is true on both preload paths, unlike the regular play path.
			String playUrl = layout.getFspFromSvideoInfo(fsp.getData(), true);

			PlayModeHelper.getInstance().startPreload(playUrl);
		}
	}

	public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {

		private WeakReference<PlayerFrameLayout> layoutRef;

		public EpisodeFspHandler(PlayerFrameLayout layout) {
			this.layoutRef = new WeakReference<>(layout);
		}

		@Override
		public void handleEpisodeFsp(String index, boolean isSuc, @Nullable EpisodeFsp fsp) {
			Log.i("PlayerFrameLayout", "handleEpisodeFsp,index:" + index + ",isSuc:" + isSuc);
			PlayerFrameLayout layout = layoutRef.get();
			if (layout == null) {
				return;
			}
			layout.downloadMediaPlayInfo(index, isSuc, fsp);
		}
	}

	/**
	 * Episode counterpart of PreSVideoInfoHandle; it needs no auth step before preloading.
	 */
	public static class PreloadEpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {

		private WeakReference<PlayerFrameLayout> layoutRef;

		public PreloadEpisodeFspHandler(PlayerFrameLayout layout) {
			this.layoutRef = new WeakReference<>(layout);
		}

		@Override
		public void handleEpisodeFsp(String url_hash, boolean isSuc, @Nullable EpisodeFsp fsp) {
			Log.i("PlayerFrameLayout", "handlePreEpisodeFsp,url_hash:" + url_hash + ",isSuc:" + isSuc);
			PlayerFrameLayout layout = layoutRef.get();
			if (layout == null) {
				return;
			}
			if (url_hash != null) {
				layout.removePreloadLoader(url_hash);
			}
			if (!isSuc || fsp == null || url_hash == null) {
				return;
			}

			String playUrl = layout.getFspFromEpisode(fsp, true);

			PlayModeHelper.getInstance().startPreload(playUrl);
		}
	}

	public static class LiveInfoHandler implements LiveInfoCallBack.LiveInfoHandle {

		private WeakReference<PlayerFrameLayout> mLayoutRef;

		public LiveInfoHandler(PlayerFrameLayout layout) {
			mLayoutRef = new WeakReference<PlayerFrameLayout>(layout);
		}

		@Override
		public void handleLiveInfo(String mediaId, boolean isSuc, @Nullable LiveMediaInfo.LiveMediaData fsp) {
			Log.i("PlayerFrameLayout", "handleSVideoInfo,mediaId:" + mediaId + ",isSuc:" + isSuc);
			PlayerFrameLayout layout = mLayoutRef.get();
			if (layout == null) {
				return;
			}

			layout.downloadLivePlayInfo(mediaId, isSuc, fsp);
		}
	}

	private static class EpisodeJsonHandler implements EpisodeJsonCallBack.EpisodeJsonHandle {

		private WeakReference<PlayerFrameLayout> layoutRef;

		public EpisodeJsonHandler(PlayerFrameLayout layout) {
			this.layoutRef = new WeakReference<>(layout);
		}

		@Override
		public void handleEpisodeJson(String mediaId, boolean isSuc, @Nullable EpisodesPageInfo eps, boolean needAuth) {
			PlayerFrameLayout layout = layoutRef.get();
			if (layout != null) {
				layout.downloadEpisode(mediaId, isSuc, eps, needAuth);
			}
		}
	}

	/**
	 * The layout field is never set here; it has to be assigned before the receiver is registered,
	 * or onReceive fails on a null layout.
	 */
	public class StandbyReceiver extends BroadcastReceiver {

		PlayerFrameLayout layout;

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("PlayerFrameLayout", "StandbyReceiver stop playing, action:" + intent.getAction());
			layout.stopPlayback(true);
		}
	}

	/**
	 * Maps voice-control broadcasts to player actions. Every action is ignored until a player, a
	 * controller view and an active playback all exist.
	 */
	class VoiceControlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (null == mVideoViewPlayer || !isPlaying || null == mControllerView) return;

			String action = intent.getAction();
			Log.i("PlayerFrameLayout", "onReceive() action=" + action);

			if ("tv.fun.player.PLAY".equalsIgnoreCase(action)) {
				Log.i("PlayerFrameLayout", "paly");
				// Voice commands must not affect an advert that is playing.
				if (isAdvertise) return;
				// Resume only acts in player state 4 and for video types 0 or 2. In full screen it
				// shows the progress view instead of calling start directly.
				if (mVideoViewPlayer.getCurrentState() != 4
						|| !(mVideoType == 0
						|| mVideoType == 2)) {
					return;
				}

				if (isFullScreen) {
					mControllerView.showProgressView(true, true);
				} else {
					mVideoViewPlayer.start();
				}
			} else if ("tv.fun.player.PAUSE".equalsIgnoreCase(action)) {
				Log.i("PlayerFrameLayout", "pause");
				if (isAdvertise) return;
				// Pause only acts in player state 3. It never calls pause itself; in full screen
				// it makes the control panel visible and shows the progress view.
				if (mVideoViewPlayer.getCurrentState() != 3
						|| !(mVideoType == 0
						|| mVideoType == 2)) {
					return;
				}

				if (isFullScreen) {
					if (mControllerView.getPlayerControlPanelLayout().getVisibility() != View.VISIBLE) {
						mControllerView.getPlayerControlPanelLayout().setVisibility(View.VISIBLE);
					}

					mControllerView.showProgressView(true, true);
				}
			} else if ("tv.fun.player.PREVIOUS".equalsIgnoreCase(action)) {
				Log.i("PlayerFrameLayout", "previous");
				// Type 2 is excluded here even though the generic type check allows it, so
				// previous and next only work for type 0 with a prepared player.
				if (isAdvertise ||
						!mVideoViewPlayer.isPrepared() ||
						!(mVideoType == 0
								|| mVideoType == 2) ||
						mVideoType == 2)
					return;

				if (mVideoType == 0) {

					if (mControllerView.getEpisodeView().canPlayOrangePre()) {
						mControllerView.getEpisodeView().playOrangePre();
					} else {
						GlobalApplication.getInstance().showToastRes(R.string.no_pre);
					}
				}
			} else if ("tv.fun.player.NEXT".equalsIgnoreCase(action)) {
				Log.i("PlayerFrameLayout", "next");
				if (isAdvertise ||
						!mVideoViewPlayer.isPrepared() ||
						!(mVideoType == 0
								|| mVideoType == 2) ||
						mVideoType == 2)
					return;

				if (mVideoType == 0) {
					if (mControllerView.getEpisodeView().canPlayNext()) {
						mControllerView.getEpisodeView().playNext(-1);
					} else {
						GlobalApplication.getInstance().showToastRes(R.string.no_next);
					}
				}
			} else if ("tv.fun.player.SEEKFORWARDBY".equalsIgnoreCase(action)) {
				// A missing "seconds" extra defaults to 0, which seeks to the current position.
				int seekSec = intent.getIntExtra("seconds", 0);

				Log.i("PlayerFrameLayout", "SEEKFORWARDBY, seekSec:" + seekSec);
				if (isAdvertise || (!mVideoViewPlayer.isPrepared()) ||
						!(mVideoType == 0 || mVideoType == 2))
					return;

				// The target is not clamped here; seekByVoice receives whatever the sum is, even
				// past the end.
				int position = seekSec + getCurrentPosition();

				seekByVoice(position);
			} else if ("tv.fun.player.SEEKFORWARDTO".equalsIgnoreCase(action)) {
				int sec = intent.getIntExtra("seconds", 0);

				Log.i("PlayerFrameLayout", "SEEKFORWARDTO, seekSec:" + sec);
				if (isAdvertise || (!mVideoViewPlayer.isPrepared()) ||
						!(mVideoType == 0 || mVideoType == 2))
					return;

				seekByVoice(sec);
			} else if ("tv.fun.player.SEEKBACKWARDBY".equalsIgnoreCase(action)) {
				int seekSec = intent.getIntExtra("seconds", 0);

				Log.i("PlayerFrameLayout", "SEEKBACKWARDBY, seekSec:" + seekSec);
				if (isAdvertise || (!mVideoViewPlayer.isPrepared()) ||
						!(mVideoType == 0 || mVideoType == 2))
					return;

				// Can go negative when seekSec exceeds the current position, and is passed on
				// unclamped.
				int position = getCurrentPosition() - seekSec;

				seekByVoice(position);
			} else if ("tv.fun.player.SEEKBACKWARDTO".equalsIgnoreCase(action)) {
				int sec = intent.getIntExtra("seconds", 0);

				Log.i("PlayerFrameLayout", "SEEKBACKWARDTO, seekSec:" + sec);
				if (isAdvertise || (!mVideoViewPlayer.isPrepared()) ||
						!(mVideoType == 0 || mVideoType == 2))
					return;

				seekByVoice(sec);
			} else if ("tv.fun.player.STOP".equalsIgnoreCase(action)) {
				Log.i("PlayerFrameLayout", "stop");
				// Stop is handled even during adverts and before the player is prepared; only the
				// status listener decides how to exit.
				if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
					mPlayerStatusListener.get().playerExit();
				}
			} else if ("tv.fun.player.CHANGE_CLARITY".equalsIgnoreCase(action)) {
				// 切换清晰度
				Log.i("PlayerFrameLayout", "change clarity");
				if (isAdvertise ||
						!mVideoViewPlayer.isPrepared() ||
						!(mVideoType == 0 || mVideoType == 2))
					return;

				if (isFullScreen) {
					// A synthetic MENU key press opens the clarity menu through the normal key
					// path. It only does so in full screen.
					onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				}
			} else if ("tv.fun.player.CHANGE_EPISODE".equalsIgnoreCase(action)) {
				// 切集
				String playIndex = intent.getStringExtra("change_to_index");

				Log.i("PlayerFrameLayout", "change episode, index:" + playIndex);
				// Changing episodes needs a non-empty index and video type 0.
				if (TextUtils.isEmpty(playIndex) || isAdvertise ||
						(!mVideoViewPlayer.isPrepared()) || (mVideoType != 0))
					return;
				int index = mControllerView.getEpisodeView().getPlayOrangeIndexByVoice(playIndex);
				Log.i("PlayerFrameLayout", "changeEpisodeByVoice, playIndex:" + index);
				// An unmatched index returns -1, and a toast shows the requested text instead.
				if (index != -1) {
					mControllerView.getEpisodeView().playOrangeIndexByVoice(index);
				} else {
					GlobalApplication.getInstance().showToast(String.format(GlobalApplication.getApplication().getResources().getString(R.string.no_index), playIndex));
				}
			} else if ("tv.fun.player.skip.title".equalsIgnoreCase(action)) {
				//跳过片头
				if (isAdvertise ||
						(!mVideoViewPlayer.isPrepared()) ||
						mVideoType != 0
						|| null == mEpisodeFsp || (mEpisodeFsp != null && mEpisodeFsp.getHead_time() <= 0)) {
					GlobalApplication.getInstance().showToast(GlobalApplication.getApplication().getResources().getString(R.string.player_skip_film_title));
					return;
				}

				seekByVoice(mEpisodeFsp.getHead_time());

			} else if ("tv.fun.player.FullScreen".equalsIgnoreCase(action)) {
				if (!isFullScreen) {
					setFullScreen();

					// After entering full screen, the layout takes focus so that key events reach
					// it.
					setFocusable(true);
					requestFocus();
				}

			} else if ("tv.fun.player.exitFullScreen".equalsIgnoreCase(action)) {
				if (isFullScreen) {
					setWindowScreen();
				}
			}
		}

	}

}
