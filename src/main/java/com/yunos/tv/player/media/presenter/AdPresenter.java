/*
 * Fetches ad info for a video, hands it to a view and records playback metrics along the way. A
 * singleton presenter is built with a logging-only default view, and each getAdInfo call replaces
 * the current params and view. getAdInfo serves a repository-cached ad directly when preloading is
 * on. Otherwise it reuses or builds one shared observable per cache key, fetched on the IO
 * scheduler and delivered on the main thread. stop disposes the subscriptions recorded in
 * onSubscribe and empties the observable cache, and destory also invalidates repository data and
 * drops the params and view.
 */
package com.yunos.tv.player.media.presenter;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.yunos.tv.player.data.AdDataSource;
import com.yunos.tv.player.data.AdRemoteData;
import com.yunos.tv.player.data.AdRepositoryData;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.AdInfoWrapper;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.util.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdPresenter implements IVideoAdContract.AdvertPresenter {
    /**
     * Shared streams keyed by request cache key, so a preload call and a later playback call for
     * the same key ride one fetch; emptied by stop.
     */
    private Map<String, Observable<IAdData.AdResult<AdInfoWrapper>>> observables;
    /**
     * Used as a concurrent set of live subscriptions (values are always 0); its size is reported
     * as the ad_pre_condition metric.
     */
    private Map<Disposable, Integer> disposables;
    private AdRepositoryData repository;
    private IVideoDataParams<String> params;
    private IVideoAdContract.AdView adView;
    /**
     * When true, getAdInfo first tries the repository's cached ad, and the repository's preload
     * flag is set to match; it is also reported as preloadinfo 2 (true) or 0 (false).
     */
    private boolean needPreload = true;
    /**
     * Only used to log the interval between consecutive getAdInfo calls; it starts at instance
     * creation time.
     */
    private long lastRequestTime = SystemClock.elapsedRealtime();

    private static AdPresenter instance;

    /**
     * The default view only logs, so results are visible only to views passed into getAdInfo.
     */
    public static AdPresenter getInstance(){
        if(instance == null){
            synchronized (AdPresenter.class){
                if(instance == null){
                    instance = new AdPresenter(AdRepositoryData.getInstance(AdRemoteData.getInstance(), AdDataSource.getInstance()),
                            new IVideoAdContract.AdView() {
                                @Override
                                public void onSuccess(IAdData.AdResult<AdInfoWrapper> adResult) throws IOException {
                                    SLog.d("AdPresenterImpl","onSuccess() called with: adResult = [" + (adResult == null?"null":adResult) + "]" );
                                }

                                @Override
                                public void onFail(Throwable error) {
                                    SLog.d("AdPresenterImpl","onFail() called with: error = [" + (error == null?"null":error) + "]" );
                                }

                                @Override
                                public boolean isPreload() {
                                    return false;
                                }

                                @Override
                                public void setPresenter(IBasePresenter presenter) {
                                }
                            });
                }
            }
        }
        return instance;
    }

    /**
     * Attaches the view to this presenter and creates the concurrent maps that stop and getAdInfo
     * rely on.
     */
    private AdPresenter(@NonNull AdRepositoryData repositoryData, @NonNull IVideoAdContract.AdView adView) {
        repository = Preconditions.checkNotNull(repositoryData, "repositoryData could not null");
        if(this.adView != null){
            this.adView.setPresenter(null);
        }
        this.adView = Preconditions.checkNotNull(adView, "IAdDnaContract.View could not null");
        this.adView.setPresenter(this);
        disposables = new ConcurrentHashMap();
        observables = new ConcurrentHashMap();
    }

    /**
     * Key of the previous request; when a new non-null key differs, getAdInfo stops pending work
     * and invalidates the previous params' data.
     */
    private String cacheKey = null;

    @Override
    public void start() {

    }

    /**
     * After this, any key gets a freshly built observable on its next request, because the cache
     * is empty.
     */
    @Override
    public void stop() {
        SLog.d("AdPresenterImpl", "stop...");
        //dispose call back
        Iterator<Map.Entry<Disposable, Integer>> disposableIterator = disposables.entrySet().iterator();
        while (disposableIterator.hasNext()) {
            Map.Entry<Disposable, Integer> next = disposableIterator.next();
            Disposable disposable = next.getKey();
            if(disposable != null && !disposable.isDisposed())
                disposable.dispose();
        }
        disposables.clear();
        observables.clear();
    }

    /**
     * Order matters: subscriptions are disposed before the repository data for the current params
     * is invalidated and the references are dropped.
     */
    @Override
    public void destory() {
        stop();
        invalidAdData();
        params = null;
        adView = null;
    }

    /**
     * Swaps in the new params and view, then resolves the result from the repository cache, an
     * in-flight shared observable, or a new fetch.
     */
    @Override
    public void getAdInfo(IVideoDataParams<String> params, IVideoAdContract.AdView adView) {
        SLog.d("AdPresenterImpl", "getAdInfo space time = " + (SystemClock.elapsedRealtime() - lastRequestTime));
        lastRequestTime = SystemClock.elapsedRealtime();
        Preconditions.checkNotNull(params, "getAdInfo data params is not null");
        Preconditions.checkNotNull(adView, "getAdInfo data view is not null");
        // Kept so the repository can invalidate the previous request's data if the cache key
        // changes below.
        IVideoDataParams<String> prevParams = this.params;
        this.params = params;
        // The old view is detached so it no longer points at this presenter.
        if (this.adView != null) {
            this.adView.setPresenter(null);
        }
        this.adView = adView;
        this.adView.setPresenter(this);

        if (adView != null && !adView.isPreload()) {
            VpmLogManager.getInstance().onVideoPlayUrlRequest(true);
        }

        // Only AdDataParams carries extraInfo; for any other params it is empty, and it is used as
        // the scene id in preload metrics.
        final String extraInfo = params instanceof com.yunos.tv.player.data.AdDataParams ? ((com.yunos.tv.player.data.AdDataParams) params).getExtraInfo() : "";

        // Inside the observer, adView is this call's parameter, not the field, so callbacks go to
        // this call's view even if a later call replaces the field.
        Observer observer = new Observer<IAdData.AdResult<AdInfoWrapper>>() {
            // Set when the observer is built, so realCost covers the cache lookup as well as any
            // fetch.
            long startTime = SystemClock.elapsedRealtime();

            @Override
            public void onNext(IAdData.AdResult<AdInfoWrapper> result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable e) {
                SLog.d("AdPresenterImpl", "getAdInfo cache hit: onError result = " + SLog.getStackTraceString(e));

                if (adView != null) {
                    if(!adView.isPreload()) {
                        VpmLogManager.getInstance().onVideoPlayUrlReceive(true);
                    }
                    adView.onFail(e);
                }

                // Failure codes: a playback request records ad_pre_use -1, and a preload request
                // records scene type 0.
                if(adView != null && !adView.isPreload()) {
                    VpmLogManager.getInstance().updateCurrentPlaySceneValue("ad_pre_use", "-1");
                    VpmLogManager.getInstance().updateMediaInfo("preloadinfo", needPreload ? 2 : 0);
                } else if (adView != null && adView.isPreload()) {
                    VpmLogManager.getInstance().setPlaySceneType(extraInfo, 0);
                }
            }

            @Override
            public void onComplete() {
                SLog.d("AdPresenterImpl", "cache hit: onCompleted");
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Each subscription is recorded so that stop can dispose it.
                if (disposable != null) {
                    disposables.put(disposable, 0);
                    SLog.d("AdPresenterImpl", "cache hit: put");
                }
            }

            void handleResult(IAdData.AdResult<AdInfoWrapper> result) {
                SLog.d("AdPresenterImpl", "getAdInfo realCost = " + (SystemClock.elapsedRealtime() - startTime));
                if (adView != null) {
                    // The view's onSuccess may throw; catching here keeps that exception from
                    // reaching the stream and being reported as an error.
                    try {
                        if(!adView.isPreload()) {
                            VpmLogManager.getInstance().onVideoPlayUrlReceive(true);
                        }
                        adView.onSuccess(result);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                if(adView != null && !adView.isPreload()) {
                    VpmLogManager.getInstance().updateMediaInfo("preloadinfo", needPreload ? 2 : 0);
                    // Source 0 is what the cached path below uses, so ad_pre_use is 1 for a cache
                    // hit and 0 for a fresh fetch.
                    if (result.source == 0) {
                        VpmLogManager.getInstance().updateCurrentPlaySceneValue("ad_pre_use", "1");
                    } else {
                        VpmLogManager.getInstance().updateCurrentPlaySceneValue("ad_pre_use", "0");
                    }

                } else if (adView != null && adView.isPreload()) {
                    if (result.data != null) {
                        AdInfoWrapper adInfoWrapper = result.data;
                        // Preload scene type is 3 when the wrapper holds no ads, 1 when it holds
                        // ads, and 0 when there is no data.
                        if (adInfoWrapper.getAdCount() <= 0) {
                            VpmLogManager.getInstance().setPlaySceneType(extraInfo, 3);
                        } else {
                            VpmLogManager.getInstance().setPlaySceneType(extraInfo, 1);
                        }
                    } else {
                        VpmLogManager.getInstance().setPlaySceneType(extraInfo, 0);
                    }
                }
            }
        };
        String tmpCacheKey = this.params.cacheKey();
        // Example: previous key "A", new key "B": A's subscriptions are disposed and A's params
        // invalidated. A null new key skips this, keeps existing subscriptions, and still
        // overwrites cacheKey with null.
        if (tmpCacheKey != null && !tmpCacheKey.equals(cacheKey)) {
            stop();
            repository.invalid(prevParams);
        }
        cacheKey = tmpCacheKey;
        repository.setPreloadEnabled(this.needPreload);
        SLog.d("AdPresenterImpl","yingshi_detail_ad_data_preload isNeedPreload : " + this.needPreload);
        // The cached path delivers synchronously and returns without subscribing, so onSubscribe
        // never runs and nothing is added to disposables.
        if (this.needPreload) {
            AdInfoWrapper adInfoWrapper = repository.getCachedAd(tmpCacheKey);
            if (adInfoWrapper != null) {
                observer.onNext(new IAdData.AdResult<>(adInfoWrapper, 0));
                observer.onComplete();
                return;
            }
        }
        SLog.d("AdPresenterImpl", "cache hit: new Observer key = " + tmpCacheKey + " value = " + params.getVideoDataParams());
        // A null key is never cached, so each such request builds its own observable.
        Observable<IAdData.AdResult<AdInfoWrapper>> observable = tmpCacheKey == null ? null : observables.get(tmpCacheKey);
        if (observable == null) {
            observable = createAdObservable(this.params);
            if (tmpCacheKey != null) observables.put(tmpCacheKey, observable);
            SLog.d("AdPresenterImpl", "cache hit: loadAdVideoData");
            observable.subscribe(observer);
            SLog.d("AdPresenterImpl", "cache hit: not : subscribe");
            SLog.d("AdPresenterImpl", "cache hit: put");
            // Reports how many subscriptions are tracked right after this subscribe.
            VpmLogManager.getInstance().updatePreloadPlaySceneValue2(extraInfo,"ad_pre_condition", String.valueOf(disposables.size()));
        } else {
            // A preload request for an existing key does not subscribe again, while a playback
            // request subscribes to receive the shared result. If the shared upstream has already
            // finished, share() reconnects and triggers a new repository fetch.
            if (!adView.isPreload()) {
                observable.subscribe(observer);
                SLog.d("AdPresenterImpl", "cache hit: subscribe");
            } else {
                SLog.d("AdPresenterImpl", "preload hit: not subscribe");
            }
        }
    }

    /**
     * share() lets several subscribers use one repository request while at least one is
     * subscribed.
     */
    private Observable<IAdData.AdResult<AdInfoWrapper>> createAdObservable(@NonNull IVideoDataParams<String> vidParams) {
        Observable<IAdData.AdResult<AdInfoWrapper>> observable = repository.getAdInfo(vidParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .share();
        SLog.d("AdPresenterImpl", "cache hit: getObservableFromParams");
        return observable;
    }

    @Override
    public void invalidAdData() {
        if (params == null) {
        }
        repository.invalid(params);
    }

    /**
     * Takes effect on the next getAdInfo call.
     */
    public void setNeedPreload(boolean needPreload) {
        this.needPreload = needPreload;
    }
}
