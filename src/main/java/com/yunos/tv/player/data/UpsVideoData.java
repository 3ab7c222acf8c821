/*
 * Fetches video info from the UPS service through one shared client, created lazily from
 * UpsManager's configuration and the app's OkHttpClient. Each subscription to getVideoInfo makes
 * one request. On success it emits one result tagged 2 and then completes; on failure it emits a
 * VideoError. Failures from client setup or a request are kept in lastError and reused as the
 * reason whenever the client is missing. ATC log calls go to the same client, while saving and
 * invalidation do nothing.
 */
package com.yunos.tv.player.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.ups.AliPlayerUpsClient;
import com.youku.aliplayer.ups.params.RequestError;
import com.youku.aliplayer.ups.params.RequestParams2;
import com.youku.aliplayer.upsinfo.UpsInfoHelper;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.UpsManager;
import com.yunos.tv.player.media.dna.YoukuUrlProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

/**
 * FileName: UpsVideoData
 */
public class UpsVideoData implements IVideoData<UpsParams> {
    private final static String TAG = UpsVideoData.class.getSimpleName();

    private static UpsVideoData sInstance;

    /**
     * Created by initUpsClient and kept for later calls; getVideoInfo drops it when a request
     * carries a cdnToken.
     */
    private AliPlayerUpsClient aliPlayerUpsClient;

    /**
     * Last failure from setup or a request, of varying types; nothing resets it, so a later
     * missing-client error reuses whichever failure came last.
     */
    private Object lastError;

    private IVideoData.VideoResult<YoukuVideoInfo> lastResult;

    private UpsVideoData() {
    }

    /**
     * Lazily creates the single instance; the UPS client itself is built later, on the first
     * request.
     */
    public static UpsVideoData getInstance() {
        if (sInstance == null) {
            synchronized (UpsVideoData.class) {
                if (sInstance == null) {
                    sInstance = new UpsVideoData();
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing if a client exists. If the config is null, the client stays null and no error
     * is recorded. Any exception while building the client is stored in lastError instead of
     * thrown.
     */
    private void initUpsClient() {
        if (aliPlayerUpsClient != null) {
            SLog.d(TAG, "initUpsClient: inited.");
            return;
        }
        try {
            RequestParams2 param = UpsManager.getInstance().getUpsConfig();
            if (param != null) {
                // A failure to get the shared OkHttpClient is only logged; the UPS client is still
                // created.
                try {
                    OkHttpClient client = HttpRequestManager.getOkHttpClient();
                    if (client != null) {
                        param.setHttpClient(client);
                        SLog.d(TAG, "param.setOkHttpClient ok");
                    } else {
                        SLog.d(TAG, "param.setOkHttpClient null");
                    }
                } catch (Exception e){
                    SLog.e(TAG, "param.setOkHttpClient error");
                }
                SLog.d(TAG, "initUpsClient: init.");
                aliPlayerUpsClient = AliPlayerFactory.createAliPlayerUps(OTTPlayer.getAppContext(), UpsManager.getInstance().getUpsConfig());
            } else {
                SLog.d(TAG, "initUpsClient: Initializing.return.");
            }
        } catch (AliPlayerException e) {
            lastError = e;
        } catch (Exception e) {
            lastError = e;
        }
    }

    /**
     * needMemData is ignored here. The Observable is cold, so every subscription runs
     * initUpsClient and sends a new UPS request.
     */
    @Override
    public Observable<IVideoData.VideoResult> getVideoInfo(@NonNull final IVideoDataParams<UpsParams> params, boolean needMemData) {
        return

            Observable.create(new ObservableOnSubscribe<IVideoData.VideoResult>() {

                AtomicBoolean subscribed = new AtomicBoolean(false);


                @Override
                public void subscribe(final ObservableEmitter<IVideoData.VideoResult> emitter) throws Exception {

                    subscribed.set(false);
                    // If the subscriber has already disposed, no request is made and nothing is
                    // emitted.
                    if (emitter.isDisposed()) {
                        return;
                    }

                    try {
                        // A non-empty cdnToken drops the cached client so that a fresh one is
                        // built from the current config for this request; that new client then
                        // also serves later calls.
                        if(!TextUtils.isEmpty(params.getVideoDataParams().cdnToken)) {
                            aliPlayerUpsClient = null;
                        }
                        initUpsClient();
                        if (aliPlayerUpsClient != null) {
                            // Results arrive through this callback, which either emits one item
                            // and completes the emitter or signals an error.
                            aliPlayerUpsClient.getVideoMetaByUpsParams(params.getVideoDataParams(), new AliPlayerUpsClient.Callback() {
                                @Override
                                public void onUpsOk(UpsInfoHelper upsVideoMetaData) throws IOException {
                                    SLog.d(TAG, "onUpsOk " +params.cacheKey());
                                    YoukuVideoInfo videoInfo =  YoukuUrlProvider.createVideoInfo(upsVideoMetaData);
                                    // 2 marks a result fetched from UPS
                                    lastResult = new IVideoData.VideoResult<>(videoInfo, 2);
                                    emitter.onNext(lastResult);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onUpsFailed(RequestError errorInfo) {
                                    SLog.d(TAG, "onUpsFailed " +params.cacheKey());
                                    // The failure is kept for later missing-client errors and
                                    // wrapped in VideoError for the subscriber.
                                    lastError = errorInfo;
                                    emitter.onError(new VideoError(lastError));
                                }
                            });
                        } else {
                            SLog.w(TAG, "mAliPlayerUpsClient is null");
                            SLog.d(TAG, "onUpsFailed null object" + params.cacheKey());
                            // With no earlier failure to explain a null client, a new
                            // NullPointerException is used as the reason.
                            if (lastError == null) {
                                lastError = new NullPointerException();
                            }
                            emitter.onError(new VideoError(lastError));
                        }
                    } catch (Throwable error) {
                        SLog.d(TAG, "onUpsFailed error" + params.toString());
                        lastError = error;
                        emitter.onError(new VideoError(lastError));
                    }

                }

            });

    }

    /**
     * Does nothing; UPS results are not stored by this class.
     */
    @Override
    public void saveVideoInfo(@NonNull IVideoDataParams params, IVideoData.VideoResult metaInfo) {

    }

    /**
     * Nothing is cached here, so there is nothing to invalidate.
     */
    @Override
    public void invalid(@NonNull IVideoDataParams params) {


    }

    /**
     * Forwards the log only once the client exists and bean is non-null; otherwise the log is
     * dropped with just a debug message.
     */
    @Override
    public void reportAtcLog(@NonNull AtcLogType type, AtcLogRecord bean) {
        if (aliPlayerUpsClient != null) {
            if (bean != null) {
                aliPlayerUpsClient.reportAtcLog(type, bean);
                if (type != null && bean != null) {
                    SLog.d(TAG, "reportAtcLog success type is " + type.name() + " psid=" + bean.psid);
                } else {
                    SLog.d(TAG, "reportAtcLog success type is null  psid null");
                }
            } else {
                SLog.d(TAG, "reportAtcLog bean==null");
            }
        } else {
            SLog.d(TAG, "reportAtcLog fail mAliPlayerUpsClient is null");
        }
    }

    /**
     * Uses the same guards as reportAtcLog, but for VV logs.
     */
    @Override
    public void reportAtcVVLog(UpsRequestCase type, AtcLogRecord bean) {
        if (aliPlayerUpsClient != null) {
            if (bean != null) {
                aliPlayerUpsClient.reportAtcVVLog(type, bean);
                if (type != null && bean != null) {
                    SLog.d(TAG, "reportAtcLog success type is " + type.name() + " psid=" + bean.psid);
                } else {
                    SLog.d(TAG, "reportAtcLog success type is  null  psid null ");
                }
            } else {
                SLog.d(TAG, "reportAtcLog bean==null");
            }
        } else {
            SLog.d(TAG, "reportAtcLog fail mAliPlayerUpsClient is null");
        }
    }
}
