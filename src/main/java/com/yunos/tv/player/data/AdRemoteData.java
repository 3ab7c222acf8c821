/*
 * Fetches ad data as an Rx Observable and acts as the remote source behind AdRepositoryData. Each
 * subscription checks its inputs, then sends one request carrying a VideoInfo built from the
 * params. The request goes through the ISDKAdControl attached to the AdDataParams if there is one,
 * or else through the shared ExternalAdRequester. The SDK answers through a listener: success
 * emits one AdResult with code 2 and completes, and failure ends the stream with an AdError
 * carrying a code/message map. The latest result and error are kept in fields shared by every
 * request.
 */
package com.yunos.tv.player.data;

import android.support.annotation.NonNull;

import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.pojo.AdInfo;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.AdInfoWrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

public class AdRemoteData implements IAdData<String> {
	private static AdRemoteData instance = null;
	private com.zalmefen.ad.api.ExternalAdRequester adControl;
	/**
	 * Overwritten on each success. Since there is one shared instance, this holds the last result
	 * from any request.
	 */
	private AdResult<AdInfoWrapper> lastAdInfo;
	/**
	 * Holds either an error map from the SDK callback or a Throwable raised while starting the
	 * request.
	 */
	private Object lastError;
	
	/**
	 * Lazily creates the single instance with double-checked locking. The requester is created
	 * along with it and reused for every request.
	 */
	public static AdRemoteData getInstance() {
		if (instance == null) {
			synchronized (AdRemoteData.class) {
				if (instance == null) {
					instance = new AdRemoteData();
				}
			}
		}
		return instance;
	}
	
	private AdRemoteData() {
		adControl = new com.zalmefen.ad.api.ExternalAdRequester();
	}
	
    @Override 
    public Observable<? extends AdResult> getAdInfo(@NonNull final IVideoDataParams<String> params) {
    	// Nothing is sent until subscription, and each new subscription issues a fresh request.
    	return Observable.create(new ObservableOnSubscribe<AdResult>() {
			@Override
			public void subscribe(final ObservableEmitter<AdResult> emitter) throws Exception {
				// These early returns complete without a value, so the subscriber is not left
				// waiting.
				if (emitter.isDisposed() || params.getVideoDataParams() == null) {
					emitter.onComplete();
					return;
				}
				
				if (adControl == null) {
					SLog.e("AdRemoteData", "request Ad Control is null");
					emitter.onComplete();
					return;
				}
				
				final AdDataParams adDataParams;
				
				// Only AdDataParams carries the data needed to build the request; any other params
				// type completes with no value emitted.
				if (params instanceof  AdDataParams) {
					adDataParams = (AdDataParams) params;
				} else {
					adDataParams = null;
				}
				
				if (adDataParams == null) {
					SLog.e("AdRemoteData", "request Ad adDataParams is null");
					emitter.onComplete();
					return;
				}
				
				try {
					final AdDataParams dataParams = adDataParams;
					final IAdRequestListener requestListener = new IAdRequestListener() {
                        @Override
                        public void onAdRequestSuccessed(AdInfo adInfo) {
        					// An empty ad list is still emitted as a normal result, so callers
        					// such as the repository cache it like any other.
        					final AdInfoWrapper adWrapper = new AdInfoWrapper(adInfo);
        					if (DebugConfig.debugEnabled) {
        						com.zalmefen.ad.util.Logger.debug("AdRemoteData", "getAdInfo onSuccess ykAdWrapper=" + (adWrapper == null ? "" : adWrapper.toString()));
        					}
        					SLog.d("AdRemoteData", "getAdInfo onSuccess " + params.cacheKey());
        					// Code 2 marks a network result, while AdRepositoryData uses 0 for
        					// memory-cache hits.
        					lastAdInfo = new AdResult<AdInfoWrapper>(adWrapper, 2);
        					emitter.onNext(lastAdInfo);
        					emitter.onComplete();
        					
        					if (adWrapper == null || adWrapper.getAdCount() == 0) {
        						SLog.d("AdRemoteData", "getAdInfo is empty.");
        					}
        					
      						dataParams.setAdControl(null);
                        }

                        @Override
                        public void onAdRequestFailed(int code, String msg) {
        					SLog.d("AdRemoteData", "getAdInfo onFail " + params.cacheKey());
        					SLog.d("AdRemoteData", "getAdInfo request fail code = " + code + " msg = " + msg);
        					// Example: code 404 with msg "x" becomes {code="404", message="x"},
        					// which is wrapped in AdError and sent as the stream's terminal error.
        					lastError = buildErrorMap(code + "", msg);
        					emitter.onError(new AdError(lastError));
        					dataParams.setAdControl(null);
                        }
                    };
					
					// An attached control takes priority and is called through loadPreAd.
					// Otherwise the shared requester is used together with a minimal
					// IAdMediaPlayer.
					if (adDataParams.getAdControl() != null) {
						adDataParams.getAdControl().loadPreAd(adDataParams.buildVideoInfo(), requestListener);
					} else {
						// This player reports no playback at all: not prepared, not playing, and
						// zero duration and position. It forwards only screen mode, video quality
						// and the device string to the params, so the SDK treats the request as
						// coming from an idle player.
						adControl.requestAdForExternal(new IAdMediaPlayer() {
							
							@Override
							public boolean isReleased() {
								return false;
							}
							
							@Override
							public boolean isRealVideoStarted() {
								return false;
							}
							
							@Override
							public boolean isPrepared() {
								return false;
							}
							
							@Override
							public boolean isPreparing() {
								return false;
							}
							
							@Override
							public boolean isPlaying() {
								return false;
							}
							
							@Override
							public boolean isLoading() {
								return false;
							}
							
							@Override
							public boolean isFullScreen() {
								return dataParams.isFullScreen();
							}
							
							@Override
							public boolean isFloatScreen() {
								return dataParams.isFloatScreen();
							}
							
							@Override
							public boolean isControllerBarVisible() {
								return dataParams.isControllerBarVisible();
							}
							
							@Override
							public String getUk() {
								return null;
							}
							
							@Override
							public int getVideoQuality() {
								return dataParams.getVideoQuality();
							}
							
							@Override
							public com.zalmefen.ad.model.VideoInfo getVideoInfo() {
								return null;
							}
							
							@Override
							public String getPlayerVersion() {
								// Fixed value reported to the SDK, independent of the player
								// actually running.
								return "5.0.0.11";
							}
							
							@Override
							public Map<String, String> getAdParamsMap(int isTvprivateUUID) {
								return null;
							}
							
							@Override
							public String getDE(int isTvprivateUUID) {
								return dataParams.getDeParams(isTvprivateUUID);
							}
							
							@Override
							public long getDuration() {
								return 0;
							}
							
							@Override
							public int getCurrentPosition() {
								return 0;
							}
							
							@Override
							public boolean isVip() {
								return false;
							}

                            @Override
                            public void setPlayerListener(IAdPlayerListener iAdPlayerListener) {

                            }
                        }, adDataParams.buildVideoInfo(), requestListener);
					}
				} catch (Throwable e) {
					SLog.d("AdRemoteData", "getAdInfo Failed error" + params.toString());
					
					lastError = e;
					emitter.onError(new AdError(lastError));
				}
			}
		});
    }
    
    @Override 
    public void saveAdInfo(@NonNull IVideoDataParams params, @NonNull AdResult metaInfo) {
    	
    }
    
    @Override
	public void invalid(@NonNull IVideoDataParams params) {
		
	}
    
    /**
     * Returns a raw map so it can be stored in lastError and passed to AdError; the code is stored
     * as text.
     */
    private Map buildErrorMap(String code, String message) {
        Map map = new HashMap();
        map.put("code", "" + code);
        map.put("message", message);
        SLog.w("AdRemoteData", "buildErrorMap code=" + code + ",message=" + message);
        
        return map;
    }
}
