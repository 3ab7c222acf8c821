/*
 * Fetches video playback info for a view, either from a cached entry or from an RxJava request
 * against the repository, and hands the outcome to the view's onUpsOk or onUpsFail. Each load call
 * records the last cache key and params key, and cancels all in-flight subscriptions when either
 * changes. Requests are shared per cache key through cachedObservables, and every subscription is
 * tracked in disposables so stop can dispose them together. Results are checked against the
 * requested ids; on a mismatch the load is retried once with pid cleared. Upstream time costs are
 * also trimmed so they never exceed the measured wall time.
 */
package com.yunos.tv.player.media.presenter;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.youku.aliplayer.upsinfo.UpsInfoHelper;
import com.youku.aliplayer.ups.params.RequestError;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.model.TimeCost;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.BaseVideoDataParams;
import com.yunos.tv.player.data.CachedVideoData;
import com.yunos.tv.player.data.IVideoData.VideoError;
import com.yunos.tv.player.data.IVideoData.VideoResult;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.presenter.IVideoAdContract.UpsView;
import com.yunos.tv.player.ut.vpm.PlayStageTools;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.yunos.tv.player.util.Preconditions.checkNotNull;

@SuppressWarnings({"rawtypes", "unchecked"})
public class UpsPresenterImpl implements IVideoAdContract.UpsPresenter {
    // The single view currently bound; it is swapped on every load, and the previous view's
    // presenter reference is cleared first.
    private UpsView view;
    private CachedVideoData repository;
    private BaseVideoDataParams<UpsParams> videoParams;
    // Used as a concurrent set of live subscriptions: values are always 0 and only the keys are
    // read, by stop when disposing.
    private Map<Disposable, Integer> disposables;
    // In-flight shared observables keyed by cacheKey, so repeated loads for the same key join one
    // request instead of issuing another; stop clears it.
    private Map<String, Observable<VideoResult<YoukuVideoInfo>>> cachedObservables;

    // Becomes true once a load sees a numeric tvVersion, and load calls never reset it; only
    // setNeedPreload can set it back to false.
    private boolean needPreload = false;

    // Used only to log the gap between consecutive loads; it starts at construction time.
    private long lastLoadTime = SystemClock.elapsedRealtime();
    // Both start empty, so the first load with a non-null params key always counts as a change and
    // triggers stop.
    private String lastCacheKey = "";
    private String lastParamsKey = "";

    /**
     * 构造方法，Presenter和相应的View必须一一对应
     *
     * @param view View对象，不能为空
     */
    public UpsPresenterImpl(@NonNull BaseVideoDataParams<UpsParams> videoParams,
                            @NonNull CachedVideoData repository, @NonNull UpsView view) {

        this.videoParams = checkNotNull(videoParams, "VideoDataParams could not null");
        this.repository = checkNotNull(repository, "repositoryData could not null");

        if(this.view != null) {
            this.view.setPresenter(null);
        }

        this.view = checkNotNull(view, "IAdDnaContract.View could not null");
        this.view.setPresenter(this);

        // Concurrent maps are used because observer callbacks and stop can touch them, and stop
        // iterates the entry set while other code may add entries.
        disposables = new ConcurrentHashMap<Disposable, Integer>();
        cachedObservables = new ConcurrentHashMap<String, Observable<VideoResult<YoukuVideoInfo>>>();
    }

    @Override
    public void start() {
        // Does nothing after destory, because destory nulls both fields.
        if(view != null && videoParams != null) {
            loadUpsVideoData(videoParams, view);
        }
    }

    @Override
    public void stop() {
        SLog.d("UpsPresenterImpl", "stop...");
        // Disposes every tracked subscription, whether or not it has finished, then empties both
        // maps so the next load builds a fresh shared request.
        Set<Map.Entry<Disposable, Integer>> set = disposables.entrySet();
        for(Map.Entry<Disposable, Integer> entry : set) {
            Disposable disposable = entry.getKey();
            if(disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposables.clear();
        cachedObservables.clear();
    }

    @Override
    public void destory() {
        stop();
        // Leaves the instance unusable through start; a later loadUpsVideoData call rebinds params
        // and view.
        videoParams = null;
        view = null;
    }

    @Override
    public void loadUpsVideoData(@NonNull BaseVideoDataParams<UpsParams> videoParams, @NonNull UpsView view) {
        loadUpsVideoData(videoParams, view, false);
    }

    private boolean checkKeyValidate(String key) {
        // True only when the key equals the previous one; a null key never matches, so null params
        // always trigger stop.
        return lastParamsKey != null && lastParamsKey.equals(key);
    }


    // Builds the params identity as tvVersion + "_" + appKey, e.g. "123_abc"; returns null when
    // params or their inner data are missing.
    private String checkParamsValidate(BaseVideoDataParams<UpsParams> videoParams) {
        if(videoParams == null || videoParams.getVideoDataParams() == null) {
            return null;
        }

        UpsParams params = videoParams.getVideoDataParams();

        return params.tvVersion + "_" + params.appKey;
    }

    // True only when tvVersion parses as a long that is zero or more: "123" gives true, while
    // "-5", "abc", an empty string or a null field give false, because the parse exception is
    // swallowed.
    private boolean isVidNumeric(BaseVideoDataParams<UpsParams> videoParams) {

        boolean isNumeric = false;

        if(videoParams != null && videoParams.getVideoDataParams() != null) {
            UpsParams params = videoParams.getVideoDataParams();
            try {
                long vid = Long.parseLong(params.tvVersion);
                if(vid >= 0) {
                    isNumeric = true;
                }
            } catch (Exception e) {

            }
        }

        return isNumeric;
    }

    @Override
    public void loadUpsVideoData(@NonNull BaseVideoDataParams<UpsParams> params, @NonNull UpsView view, boolean preload) {

        // Preload is on if the caller asks for it or the view reports itself as preloading.
        final boolean isPreload = preload | (view != null && view.isPreload());

        if (OTTPlayer.isDebug()) {
            SLog.d("UpsPresenterImpl", "loadUpsVideoData path = " + params.toString());
            SLog.d("UpsPresenterImpl", "<==========debugStackTrace========> loadUpsVideoData path = " + SLog.getStackTraceString(new Exception()));
        }
        SLog.d("UpsPresenterImpl", "loadUpsVideoData space time = " + (SystemClock.elapsedRealtime() - lastLoadTime)
                        + " preload : " + isPreload + " update : " + (view != null && view.isNeedUpdate())
        );
        lastLoadTime = SystemClock.elapsedRealtime();
        // The null check runs after params.toString() has already been used in the debug log, so
        // with debug on a null params throws there first.
        checkNotNull(params, "load data params is not null");

        String cacheKey;
        checkNotNull(view, "load data view is not null");
        this.videoParams = params;
        cacheKey = this.videoParams.cacheKey();
        final String currentParamsKey = checkParamsValidate(params);
        boolean checkKey = checkKeyValidate(currentParamsKey);
        // By Java precedence this reads as (non-empty cacheKey that differs from the last one) OR
        // (params key changed). So an empty cacheKey alone never forces a stop, but a changed
        // tvVersion or appKey always does.
        if (!TextUtils.isEmpty(cacheKey) && !cacheKey.equals(lastCacheKey) || !checkKey) {//播放另一个视频了
            SLog.i("UpsPresenterImpl", " stop channel");
            stop();
        }

        if(isVidNumeric(params)) {
            needPreload = true;
        }

        // These are updated after the stop decision, so the comparison above always uses the
        // previous call's keys.
        lastParamsKey = currentParamsKey;
        lastCacheKey = cacheKey;

        if (this.view != null) {
            this.view.setPresenter(null);
        }

        this.view = view;
        this.view.setPresenter(this);

        // A new observer is created for each load. It captures params, view and isPreload, so a
        // retry reloads with exactly the same inputs.
        Observer<VideoResult<YoukuVideoInfo>> observer =
          new Observer<VideoResult<YoukuVideoInfo>>() {
              // Once onComplete has run, later onNext or onError calls on this observer are
              // ignored.
              boolean completed = false;
              long startTime = SystemClock.elapsedRealtime();

              @Override
              public void onSubscribe(Disposable disposable) {
                  if (disposable != null) {
                      disposables.put(disposable, 0);
                      SLog.d("UpsPresenterImpl", "cache hit: put");
                  }
              }

              // Delivers a result to the view. For a non-preload view, it first checks that the
              // result matches the requested ids: if pid is set, the result must carry a
              // UpsInfoDelegate, and if appKey is also set, it must equal the delegate's video
              // info vid.
              public void handleResult(VideoResult<YoukuVideoInfo> result) {
                  if (!completed) {
                      boolean checkfaild = false;
                      if (view != null && !view.isPreload()) {
                          UpsParams upsParams = params != null ? params.getVideoDataParams() : null;
                          String vid = upsParams != null ? upsParams.pid : null;
                          if (!TextUtils.isEmpty(vid)) {
                              UpsInfoHelper upsInfoHelper = null;
                              YoukuVideoInfo videoInfo = result != null ? result.data : null;
                              if (videoInfo != null) {
                                  upsInfoHelper = videoInfo.getVideoMeta();
                              }
                              UpsInfoDelegate upsInfoDelegate = upsInfoHelper != null ? upsInfoHelper.getUpsInfoDelegate() : null;
                              if (upsInfoDelegate == null) {
                                  checkfaild = true;
                              } else {
                                  vid = upsParams != null ? upsParams.appKey : null;
                                  if (!TextUtils.isEmpty(vid)) {
                                      if (upsInfoDelegate.getVideoInfo() != null) {
                                          String ruleVid = upsInfoDelegate.getVideoInfo().vid;
                                          SLog.e("UpsPresenterImpl", "onNext onUpsOk vid : " + ruleVid + " paramVid : " + vid);
                                          if (!vid.equals(ruleVid)) {
                                              checkfaild = true;
                                          }
                                      }
                                  }
                              }
                          }

                          // On a failed check with no appKey, the error path reports a
                          // NullPointerException. Otherwise all subscriptions are stopped and the
                          // load is rerun with pid set to "". Because the pid check is skipped on
                          // the rerun, this retry happens only once.
                          if (checkfaild) {
                              if (TextUtils.isEmpty(upsParams.appKey)) {
                                  onError(new NullPointerException("vid is null"));
                              } else {

                                  stop();
                                  upsParams.pid = "";
                                  loadUpsVideoData(params, view, isPreload);
                              }
                              return;
                          }
                          VpmLogManager.getInstance().updateMediaInfo("preloadinfo", needPreload ? 1 : 0);
                      }

                      UpsInfoHelper upsInfoHelper = null;
                      boolean hasResult = result == null || result.data == null ? false : true;
                      if (hasResult) {
                          try {
                              upsInfoHelper = result.data.getVideoMeta();
                              // Measured from observer creation, so it covers the cache lookup or
                              // the scheduling and request time seen by this presenter.
                              long realCost = SystemClock.elapsedRealtime() - startTime;
                              // 这里实际时间是没有回去的, 只是真正去请求的网络时间
                              TimeCost ups_time = upsInfoHelper != null && upsInfoHelper.getUpsInfoDelegate() != null ?
                                upsInfoHelper.getUpsInfoDelegate().getUpsTimeCosts() : null;
                              // The sum of the four reported phases; it is 0 when no time-cost
                              // record is available, which skips the correction below.
                              long totalcost = ups_time != null ? ups_time.readMs + ups_time.networkMs + ups_time.decodeMs + ups_time.renderMs : 0;
                              SLog.d("UpsPresenterImpl", "cache hit: realCost=" + realCost + " totalCost = " + totalcost);
                              if(ups_time != null)
                                  PlayStageTools.onUpsCosts(ups_time);
                              // When reported phases exceed the wall time, the budget is spent in
                              // the order render, network, read, decode, and each phase that
                              // overruns is cut to what is left. Example: realCost 100 with read
                              // 30, network 60, decode 20, render 40 (sum 150). Render keeps 40,
                              // leaving 60; network keeps 60, leaving 0; read and decode become 0,
                              // so the sum is 100.
                              if(totalcost > realCost) {
                                  // 这个会大于真实时间, 需要矫正下
                                  long leftTime;
                                  if (realCost > ups_time.renderMs) {
                                      leftTime = realCost - ups_time.renderMs;
                                  } else {
                                      ups_time.renderMs = realCost;
                                      leftTime = 0;
                                  }
                                  if (leftTime > ups_time.networkMs) {
                                      leftTime = leftTime - ups_time.networkMs;
                                  } else {
                                      ups_time.networkMs = leftTime;
                                      leftTime = 0;
                                  }
                                  if (leftTime > ups_time.readMs) {
                                      leftTime = leftTime - ups_time.readMs;
                                  } else {
                                      ups_time.readMs = leftTime;
                                      leftTime = 0;
                                  }
                                  // Decode is only lowered, never raised, to the remaining time.
                                  if (leftTime <= ups_time.decodeMs) {
                                      ups_time.decodeMs = leftTime;
                                  }
                              }
                          } catch (Exception e) {}
                      }

                      // A throwing view callback is caught here, so it cannot reach onError and
                      // report a failure for a result that was already delivered.
                      try {
                          if(view != null) {
                              view.onUpsOk(result);
                          }
                      } catch(Throwable error) {
                          error.printStackTrace();
                      }
                      if(view != null && view.isPreload()) {
                          // Cached results are wrapped with source 0, so the preload ATC record is
                          // reported only for results from the repository request.
                          if (upsInfoHelper != null && result.source != 0) {
                              UpsInfoDelegate mUpsInfoDelegate = upsInfoHelper != null ? upsInfoHelper.getUpsInfoDelegate() : null;
                              AtcLogRecord atcLogRecord = mUpsInfoDelegate != null ? mUpsInfoDelegate.getUtAtcBean() : null;
                              if (atcLogRecord != null) {
                                  repository.reportAtcVVLog(UpsRequestCase.PRELOAD, atcLogRecord);
                              }
                          }
                      }
                  }

              }

              @Override
              public void onNext(VideoResult<YoukuVideoInfo> videoInfoVideoResult) {
                  handleResult(videoInfoVideoResult);
              }

              // Handles a VideoError whose source is a RequestError with the same pid and appKey
              // id checks as handleResult, and retries the same way. Any other failure goes to the
              // preload metric and then to view.onUpsFail.
              @Override
              public void onError(Throwable throwable) {
                  if (!completed) {

                      if(throwable instanceof VideoError) {
                          VideoError error = (VideoError) throwable;
                          Object o = error.getSource();

                          try {
                              if(o instanceof RequestError) {
                                  RequestError errorObj = (RequestError) o;

                                  // A missing helper or delegate counts as an id mismatch here,
                                  // just as a missing delegate does in handleResult.
                                  UpsInfoHelper upsInfoHelper = errorObj.source;
                                  UpsParams upsParams = params != null ? params.getVideoDataParams() : null;
                                  String vid = upsParams != null ? upsParams.pid : null;
                                  if(!TextUtils.isEmpty(vid)) {
                                      if(upsInfoHelper == null || upsInfoHelper.getUpsInfoDelegate() == null) {
                                          if(TextUtils.isEmpty(upsParams.appKey)) {
                                              // This nested call is not a VideoError, so it skips
                                              // the checks above and ends in view.onUpsFail.
                                              onError(new NullPointerException("vid is null"));
                                          } else {

                                              stop();
                                              upsParams.pid = "";
                                              loadUpsVideoData(params, view, isPreload);
                                          }
                                          return;
                                      } else {
                                          vid = upsParams != null ? upsParams.appKey : null;
                                          if(!TextUtils.isEmpty(vid)) {
                                              UpsInfoDelegate upsInfoDelegate = upsInfoHelper.getUpsInfoDelegate();
                                              if(upsInfoDelegate != null) {
                                                  if(upsInfoDelegate.getVideoInfo() != null) {
                                                      String ruleVid = upsInfoDelegate.getVideoInfo().vid;
                                                      SLog.e("UpsPresenterImpl", "onError onUpsError vid : " + ruleVid + " paramVid : " + vid);
                                                      if(!vid.equals(ruleVid)) {

                                                          if(TextUtils.isEmpty(upsParams.appKey)) {
                                                              onError(new NullPointerException("vid is null"));
                                                          } else {
                                                              stop();
                                                              upsParams.pid = "";
                                                              loadUpsVideoData(params, view, isPreload);
                                                          }
                                                          return;
                                                      }
                                                  }
                                              }
                                          }
                                      }
                                  }
                              }
                          } catch(Throwable e) {
                              // Exceptions from the retry logic are logged with the original
                              // throwable, and processing falls through to report that throwable
                              // as a failure.
                              SLog.w("UpsPresenterImpl", " handle onUpsFailed exception ", throwable);
                          }
                      }

                      if (view != null && !view.isPreload()) {
                          VpmLogManager.getInstance().updateMediaInfo("preloadinfo", needPreload ? 1 : 0);
                      }

                      SLog.d("UpsPresenterImpl", "cache hit: onError result = " + SLog.getStackTraceString(throwable));

                      if (view != null) {
                          view.onUpsFail(throwable);
                      }
                  }
              }

              @Override
              public void onComplete() {
                  completed = true;
                  SLog.d("UpsPresenterImpl", "cache hit: onCompleted");
              }
          };
          // The repository is told the current needPreload state before every lookup, including
          // the cached path below.
          repository.setNeedPreload(needPreload);
          SLog.d("UpsPresenterImpl", "yingshi_detail_video_data_preload isNeedPreload : " + needPreload
            + " preload : " + isPreload);
        YoukuVideoInfo cachedVideoInfo = null;
        // A cache hit is delivered on the calling thread, not the main-thread scheduler, and the
        // method returns unless the view asks for an update. In that case it falls through to the
        // request below.
        if(needPreload) {
            cachedVideoInfo = repository.getCachedVideoInfo(cacheKey);
            SLog.i("UpsPresenterImpl", " video data: " + cachedVideoInfo);
            if (cachedVideoInfo != null) {
                observer.onNext(new VideoResult<YoukuVideoInfo>(cachedVideoInfo, 0));
                observer.onComplete();
                if (view != null && !view.isNeedUpdate()) {
                    return;
                }
            }
        }

        SLog.d("UpsPresenterImpl", "cache hit: new Observer" + " key = " + cacheKey + " params : " + (videoParams == null ? "null" : videoParams.toString()) + " videoInfo : " + cachedVideoInfo
        );
        Observable<VideoResult<YoukuVideoInfo>> cacheObservable;
        // Only the first load for a key builds the request. useCache is the inverse of isPreload,
        // so preload requests ask the repository not to use its cache.
        if ((cacheObservable = cachedObservables.get(cacheKey)) == null) {
            cacheObservable = getObservableFromParams(videoParams, isPreload ? false : true);
            cachedObservables.put(cacheKey, cacheObservable);

            SLog.d("UpsPresenterImpl", "cache hit: loadUpsVideoData");
            cacheObservable.subscribe(observer);
            SLog.d("UpsPresenterImpl", "cache hit: not : subscribe");
            SLog.d("UpsPresenterImpl", "cache hit: put");
        } else {
            // Joins the shared observable. share() keeps a single upstream request while any
            // subscriber is attached.
            cacheObservable.subscribe(observer);
            SLog.d("UpsPresenterImpl", "cache hit: subscribe");
        }
    }

    // The repository call runs on the io scheduler and its results are observed on the Android
    // main thread. share() lets all observers of the same cache key receive the same emissions.
    private Observable<VideoResult<YoukuVideoInfo>> getObservableFromParams(@NonNull BaseVideoDataParams<UpsParams> params, boolean useCache) {
        Observable result =
                repository.getVideoInfo(params, useCache)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .share();

        SLog.d("UpsPresenterImpl", "cache hit: getObservableFromParams");
        return result;
    }

    @Override
    public void reportAtcLog(AtcLogType type, AtcLogRecord atcLog) {
        if (repository != null) {
            repository.reportAtcLog(type, atcLog);
        }
    }

    @Override
    public void invalidVideoData() {
        // Invalidates repository data for the current params, then cancels proxy preloads; either
        // step alone leaves the other in place.
        invalidateCachedData();
        cancelM3u8Preload();
    }

    private void invalidateCachedData() {
        // Skipped after destory, because videoParams is then null.
        if (videoParams != null) {
            repository.invalid(videoParams);
        }
    }

    private void cancelM3u8Preload() {
        try {
            ArrayList<String> urls = new ArrayList<String>();
            // The single entry "clear=m3u8" is passed to cancelPreload as-is. Any exception from
            // the proxy client is printed and not rethrown.
            urls.add("clear=m3u8");
            PlayerProxyClient.getPlayerProxyClient().cancelPreload(urls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The only way to turn needPreload off; it affects the next load's cache lookup and the value
    // reported to the repository.
    public void setNeedPreload(boolean needPreload) {
        this.needPreload = needPreload;
    }
}
