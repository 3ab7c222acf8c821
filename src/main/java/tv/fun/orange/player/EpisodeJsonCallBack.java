/*
 * Receives episode-list JSON from two loader interfaces, parses it into EpisodesPageInfo and can
 * overlay playback rights from AccountManager. A valid page is cached under its URL, and the
 * outcome goes to an EpisodeJsonHandle held by a weak reference. OnLoadResult and
 * onDataLoadFinished take the same path: get the handle, reject empty text, parse, require retCode
 * "200", authenticate when needAuth is set, store the JSON in EpisodeJsonCache, then call
 * handleEpisodeJson. Both error callbacks end in OnLoadError, which reports failure with no page.
 */
package tv.fun.orange.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.media.listener.OnlineDataResultCallback;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.MediaAuthBean;

public class EpisodeJsonCallBack implements JsonLoadObserver, OnlineDataResultCallback {
	/**
	 * Holds the last parsed page; both result callbacks assign it and neither clears it first.
	 */
	private EpisodesPageInfo episodesPageInfo = null;
    /**
     * Receives the outcome; every failure report passes success false, a null page and needAuth
     * false.
     */
    public interface EpisodeJsonHandle{
        void handleEpisodeJson(String media, boolean success, EpisodesPageInfo episodesPageInfo, boolean needAuth);
    }

    private String media = "";
    /**
     * Weak references let the handle be collected while a load is still running; each callback
     * then only logs and reports nothing.
     */
    private WeakReference<EpisodeJsonHandle> handleRef = null;
    private WeakReference<Context> contextRef = null;

	/**
	 * Play type and VIP type are passed unchanged to AccountManager when needAuth is set.
	 */
	private String mplayType;
	private String vipType;
	private boolean needAuth;


	/**
	 * Convenience form that uses "mplay" as the play type and a null VIP type.
	 */
	public EpisodeJsonCallBack(String media, EpisodeJsonHandle handle, Context context, boolean needAuth) {
		this(media, handle, context, needAuth,"mplay", null);
	}

    public EpisodeJsonCallBack(String media, EpisodeJsonHandle handle, Context context, boolean needAuth, String mplayType, String vipType) {
        Log.i("EpisodeJsonCallBack", "EpisodeJsonCallBack, media:" + media + ",handle:" + handle);
        this.media = media;
        this.handleRef = new WeakReference<>(handle);
        this.contextRef = new WeakReference<>(context);
        this.needAuth = needAuth;
	    this.mplayType = mplayType;
	    this.vipType = vipType;
    }

    @Override
    public void OnLoadStart() {

    }

    @Override
    public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {

    }

    /**
     * Reports a failed load to the handle if it is still reachable; the error text itself is not
     * forwarded.
     */
    @Override
    public void OnLoadError(String s) {

		Log.i("EpisodeJsonCallBack", "==onDataLoadError,mMedia:" + media);
		EpisodeJsonHandle episodeJsonHandle = null;
		if (handleRef != null) {
			episodeJsonHandle = handleRef.get();
		}

		if (episodeJsonHandle == null) {
			Log.i("EpisodeJsonCallBack", "==onDataLoadError, handle == null");
		} else {
			episodeJsonHandle.handleEpisodeJson(media, false, null, false);
		}

    }

    /**
     * Returns true only when the handle is alive and the JSON has retCode "200" with a non-empty
     * item list. A collected handle returns false before any parsing, so nothing is cached.
     */
    @Override
    public boolean OnLoadResult(String url, String jsonStr) {
        Log.i("EpisodeJsonCallBack", "==onDataLoadFinished,mMedia:" + media + ",data:" + jsonStr);
        EpisodeJsonHandle episodeJsonHandle = null;
        if (handleRef != null) {
            episodeJsonHandle = handleRef.get();
        }
		
		boolean success = false;
        if (episodeJsonHandle == null) {
            Log.i("EpisodeJsonCallBack", "==onDataLoadFinished, handle == null");
        } else {
            if (TextUtils.isEmpty(jsonStr)) {
                episodeJsonHandle.handleEpisodeJson(media, false, null, false);
            } else {
                try {
                    // A parse exception is only printed, and control falls through to the validity
                    // check below.
                    episodesPageInfo = JSON.parseObject(jsonStr, EpisodesPageInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Stricter than onDataLoadFinished, which does not look at the item list. For
                // example, retCode "200" with zero items reports failure here and caches nothing.
                if (episodesPageInfo != null && "200".equalsIgnoreCase(episodesPageInfo.getRetCode())
                        && episodesPageInfo.getData() != null && episodesPageInfo.getData().getItem() != null
                        && episodesPageInfo.getData().getItem().size() != 0) {
					//需要鉴权
					if (needAuth){
						MediaAuthBean authBean = AccountManager.getInstance()
								.authenticateMediaWithVipType(0 ,media, mplayType, vipType);
						// If authentication yields no data, the page and the original JSON are
						// used unchanged.
						if (authBean != null && authBean.getData() != null) {
							Log.d("EpisodeJsonCallBack", "==拉取剧集鉴权成功==" +  authBean.getData().toString());
							// Canplay is true only when canWatch is exactly "1"; any other value,
							// including null, makes the media unplayable.
							episodesPageInfo.getData().setCanplay("1".equals(authBean.getData().getCanWatch()));
							episodesPageInfo.getData().setEpisodes_pay_mode(authBean.getData().getEpisodesPayMode());
							episodesPageInfo.getData().setEpisodes_pay_nums(authBean.getData().getEpisodesPayNums());
							// Reserializing puts the rights fields into the cached JSON, so a
							// later cache read carries the same play state that is reported now.
							jsonStr = JSON.toJSONString(episodesPageInfo);
						}
					}
	                // The request URL is the cache key, and the entry is stored before the handle
	                // is notified.
	                EpisodeJsonCache.getInstance().put(url, jsonStr);
					episodeJsonHandle.handleEpisodeJson(media, true, episodesPageInfo, needAuth);
					success = true;
                } else {
                    episodeJsonHandle.handleEpisodeJson(media, false, null, false);
                }
            }
        }
		return success;
    }


    /**
     * Follows the same flow as OnLoadResult for OnlineDataResultCallback. It returns nothing and
     * accepts a page whose item list is null or empty.
     */
    @Override
    public void onDataLoadFinished(String url, String data) {
        Log.d("EpisodeJsonCallBack", "==onDataLoadFinished==" + data);
        EpisodeJsonHandle episodeJsonHandle = null;
        if (handleRef != null) {
            episodeJsonHandle = handleRef.get();
        }

        if (episodeJsonHandle == null) {
            Log.i("EpisodeJsonCallBack", "==onDataLoadFinished, handle == null");
        } else {
            if (TextUtils.isEmpty(data)) {
                Log.i("EpisodeJsonCallBack", "==下载失败的剧集为当前需要播放的剧集");
                episodeJsonHandle.handleEpisodeJson(media, false, null, false);
            } else {
                try {
                    episodesPageInfo = JSON.parseObject(data, EpisodesPageInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only retCode and data are checked here; the page may hold no items.
                if (episodesPageInfo != null && "200".equalsIgnoreCase(episodesPageInfo.getRetCode())
                        && episodesPageInfo.getData() != null) {
                    if (needAuth) {
                        MediaAuthBean authBean = AccountManager.getInstance()
                                .authenticateMediaWithVipType(0, media, mplayType, vipType);
						if (authBean != null && authBean.getData() != null) {
							episodesPageInfo.getData().setCanplay("1".equals(authBean.getData().getCanWatch()));
							episodesPageInfo.getData().setEpisodes_pay_mode(authBean.getData().getEpisodesPayMode());
							episodesPageInfo.getData().setEpisodes_pay_nums(authBean.getData().getEpisodesPayNums());
							data = JSON.toJSONString(episodesPageInfo);
						}
					}
					EpisodeJsonCache.getInstance().put(url,data);
                    episodeJsonHandle.handleEpisodeJson(media, true, episodesPageInfo, needAuth);
                } else {
                    episodeJsonHandle.handleEpisodeJson(media, false, null, false);
                }
            }
        }
    }

    /**
     * Logs the reason, then delegates to OnLoadError so both interfaces report errors the same
     * way.
     */
    @Override
    public void onDataLoadError(String reason) {
        Log.e("EpisodeJsonCallBack", "==onDataLoadError==" + reason);
        OnLoadError(reason);
    }
}
