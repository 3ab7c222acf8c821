/*
 * Turns a live id into a playable video description in two network stages, each run on an RxJava
 * IO thread with its result delivered on the Android main thread. loadVideoUrl stores the playback
 * info and requests the full live info; its handler stores the result and passes the default
 * stream to doAuth, which requests a play-control record for that stream and scene. The play
 * control and the live info are then merged into a LiveVideoInfo and handed to the extended
 * callback, while a failure at either stage becomes a LiveException code passed to notifyLoadFail.
 * The fullLiveInfo field is shared state read by doAuth, updateVideoUrl, buildAdParams and
 * updateAdRequestParams, so the info request has to succeed before any of them does useful work.
 * The class also assembles ad request parameters for the play-control call and for later pause and
 * video ad requests.
 */
package com.yunos.tv.player.media.dna;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.common.utils.DebugLog;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.PlayerType;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.callback.LoadUrlCallbackExt;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.JsonHelper;
import com.yunos.tv.player.entity.LiveVideoInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.YoukuDefinition;
import com.yunos.tv.player.live.bean.FullLiveInfo;
import com.yunos.tv.player.live.bean.LivePlayControl;
import com.yunos.tv.player.live.error.LiveException;
import com.yunos.tv.player.live.utils.LiveAdInfoUtil;
import com.yunos.tv.player.live.utils.OpenAPIUtils;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.model.IUrlProvider;
import com.yunos.tv.player.tools.AdParams;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.YkAdTopParams;
import com.yunos.tv.player.ut.UtPublic;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveUrlProvider implements IUrlProvider {
    public static String firstExtra = "";
    public static String secondExtra = "";
    public static String thirdExtra = "";
    /**
     * Set by loadVideoUrl; read on the IO thread when building both request URLs and the ad
     * parameters.
     */
    private PlaybackInfo playbackInfo;
    private LivePlayControl livePlayControl;
    /**
     * Written on the main thread by the info handler, even when the response parsed to null;
     * requestPlayControl checks it on the IO thread and emits no event at all while it is null.
     */
    private FullLiveInfo fullLiveInfo;

    /**
     * Only set when the caller's callback is a LoadUrlCallbackExt; otherwise both notify methods
     * do nothing, and an earlier extended callback stays in place.
     */
    private LoadUrlCallbackExt extCallback;

    /**
     * Used as a concurrent set of play-control subscriptions; the value is always 0. doAuth adds
     * each one and disposeAll cancels and removes them.
     */
    private Map<Disposable,Integer> disposables = new ConcurrentHashMap<>();

    private boolean isActive = true;

    /**
     * Returns without any callback when live playback is forbidden by the cloud config or when the
     * info is null, so callers get no failure event in those cases.
     */
    @Override
    public void loadVideoUrl(PlaybackInfo playbackInfo, LoadUrlCallback loadUrlCallback) {
        if(CloudPlayerConfig.getInstance().isLiveForbidden()){
            SLog.e("LiveUrlProvider", "live is forbidden");
            return;
        }
        if(playbackInfo == null){
            SLog.e("LiveUrlProvider", "loadVideoUrl info is null.");
            return;
        }
        if(loadUrlCallback instanceof LoadUrlCallbackExt) {
            extCallback = (LoadUrlCallbackExt)loadUrlCallback;
        }
        this.playbackInfo = playbackInfo;
        // The id returned by getFiledId is used as the live id for the info request.
        getFullLiveInfoByLiveId(playbackInfo.getFiledId());
    }

    private void notifyLoadSuccess(OttVideoInfo videoInfo){
        if(extCallback != null){
            extCallback.onLoadUrlSuccess(videoInfo);
        }
    }

    /**
     * what is the top-level error code and extra the sub-code, both taken from a LiveException
     * when there is one.
     */
    private void notifyLoadFail(int what, int extra, String msg){
        if(extCallback != null){
            extCallback.onLoadUrlFail(what, extra, msg);
        }
    }

    /**
     * Re-runs only the play-control stage for another scene and definition, reusing the client IP
     * and live id from the cached info; the definition is converted with
     * LiveVideoInfo.def2Quality. Results reach the callback stored by loadVideoUrl, not the
     * callback passed here.
     */
    public void updateVideoUrl(String sceneId, int definition, LoadUrlCallback iLoadUrlCallback) {
        if (fullLiveInfo != null) {
            doAuth(fullLiveInfo.liveId, sceneId, String.valueOf(LiveVideoInfo.def2Quality(definition)), fullLiveInfo.clientIp);
        } else {
            SLog.e("LiveUrlProvider", "updateVideoUrl mFullLiveInfo==null");
        }

    }

    /**
     * Subscribes to the info request and routes its single emission to handleFullLiveInfo and any
     * error to notifyLoadFail.
     */
    public void getFullLiveInfoByLiveId(final String liveId) {
        SLog.i("LiveUrlProvider", "getFullLiveInfoByLiveId call getFullLiveInfo liveId : " + liveId);
        Disposable disposable = requestFullLiveInfo(liveId).subscribeWith(new DisposableObserver<FullLiveInfo>() {
            @Override
            public void onNext(FullLiveInfo value) {
                handleFullLiveInfo(value);
            }

            @Override
            public void onError(Throwable e) {
                SLog.e("LiveUrlProvider", "getFullLiveInfo  onError", e);
                // Defaults for errors that are not LiveException: code 1, sub-code 0 and the
                // throwable's own message.
                int what = 1;
                int extra = 0;
                String detailMsg = e.getMessage();
                if(e instanceof LiveException){
                    what = ((LiveException)e).errorCode;
                    extra = ((LiveException)e).errorExtra;
                    detailMsg = ((LiveException)e).errorMsg;
                }
                notifyLoadFail(what, extra, detailMsg);
            }

            @Override
            public void onComplete() {
                SLog.i("LiveUrlProvider", "getFullLiveInfo  onCompleted");
            }

            // Stores the value before checking it, so a null response also clears any previous
            // info and later updateVideoUrl calls log and do nothing.
            public void handleFullLiveInfo(FullLiveInfo value){
                SLog.i("LiveUrlProvider", "getFullLiveInfo  onNext");
                fullLiveInfo = value;
                if(fullLiveInfo == null){
                    notifyLoadFail(230000001, 0, "FullLiveInfo null.");
                    return;
                }
                SLog.w("LiveUrlProvider", "fullLiveInfo.liveStatus : " + fullLiveInfo.liveStatus);
                FullLiveInfo.Stream stream = value.getDefaultStream();
                if (stream != null) {
                    SLog.i("LiveUrlProvider", "getFullLiveInfo  onNext fullLiveInfo.token=" + value.token);
                    // The first authorization always asks for quality "0"; later quality changes
                    // go through updateVideoUrl.
                    doAuth(value.liveId, stream.sceneId, String.valueOf(0), value.clientIp);
                } else {
                    SLog.i("LiveUrlProvider", "getFullLiveInfo  onNext stream==null");
                    // A response without a default stream fails with sub-code 2, while the
                    // null-info case above uses sub-code 0.
                    notifyLoadFail(230000001, 2, "default stream not found");
                }
            }
        });
    }

    /**
     * Builds a cold observable: nothing is requested until subscribe, and each subscription sends
     * a new HTTP request.
     */
    private Observable<FullLiveInfo> requestFullLiveInfo(final String liveId){
        Observable<FullLiveInfo> observable = Observable.create(new ObservableOnSubscribe<FullLiveInfo>() {
            @Override
            public void subscribe(ObservableEmitter<FullLiveInfo> emitter) {
                SLog.i("LiveUrlProvider", "getFullLiveInfo called liveId = " + liveId);
                // A subscription already disposed before running skips the request and emits
                // nothing.
                if (emitter.isDisposed()) {
                    SLog.i("LiveUrlProvider", "getFullLiveInfo isUnsubscribed");
                } else {
                    try {
                        SLog.i("LiveUrlProvider", "getFullLiveInfo do requestOpenAPI");
                        // The play-ability JSON is rebuilt on each call and sent as a string, so
                        // it reflects the decoder configuration at request time.
                        String getFullLiveInfoUrl = OpenAPIUtils.getOpenAPIFullLiveInfo(liveId, playbackInfo.getClientId(), playbackInfo.getClientSecret(), playbackInfo.getAToken(), getPlayAbility().toString());
                        OkHttpClient client = HttpRequestManager.getClient();
                        // Creates and registers a default OkHttpClient when none is set, so later
                        // requests through HttpRequestManager reuse it.
                        if(client == null){
                            SLog.i("LiveUrlProvider", "getFullLiveInfo do client is null.");
                            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                            HttpRequestManager.setClient(clientBuilder.build());
                            client = HttpRequestManager.getClient();
                        }
                        String response = HttpRequestManager.request(client, getFullLiveInfoUrl, null);
                        if (OTTPlayer.isDebug()) {
                            DebugLog.printDetail("LiveUrlProvider", "getFullLiveInfo  response=" + response);
                        }
                        // An empty body fails with sub-code 1; a body that is not JSON throws in
                        // the constructor below and is wrapped by the catch with the same
                        // sub-code.
                        if (TextUtils.isEmpty(response)) {
                            SLog.d("LiveUrlProvider", "getFullLiveInfo response is null. ");
                            throw new LiveException(230000001, 1, "live info get null");
                        } else {
                            JSONObject responseJO = new JSONObject(response);
                            JSONObject dataJO = responseJO.optJSONObject("data");
                            // A missing data object fails with sub-code 2, using the first element
                            // of the error array as the message when one is present.
                            if (dataJO == null) {
                                String errorMsg = "";
                                if (responseJO.has("")) {
                                    JSONArray errorJA = responseJO.optJSONArray("");
                                    if (errorJA != null && errorJA.length() > 0) {
                                        errorMsg = errorJA.opt(0).toString();
                                    }
                                }
                                throw new LiveException(230000001, 2, errorMsg);
                            } else {
                                int status = responseJO.optInt("status");
                                String msg = responseJO.optString("msg");
                                long now = responseJO.optLong("now");
                                SLog.d("LiveUrlProvider", "getFullLiveInfo status " + status + " ,msg : " + msg + " now : " + now);

                                // Only status 200 is parsed; any other status becomes the
                                // sub-code, e.g. status 500 gives LiveException(230000001, 500,
                                // msg).
                                if (status == 200) {
                                    FullLiveInfo info = JsonHelper.getInstance().fromJson(dataJO.toString(), FullLiveInfo.class);
                                    if (info != null) {
                                        // The server time from the envelope is copied onto the
                                        // parsed info.
                                        info.now = now;
                                        if (OTTPlayer.isDebug()) {
                                            DebugLog.printDetail("LiveUrlProvider", "getFullLiveInfo  parse info=" + JSON.toJSONString(info));
                                        }
                                    } else {
                                        SLog.e("LiveUrlProvider", "getFullLiveInfo parse info==null");
                                    }
                                    // A null parse result is still emitted, and handleFullLiveInfo
                                    // reports it as a failure.
                                    emitter.onNext(info);
                                    emitter.onComplete();
                                } else {
                                    throw new LiveException(230000001, status, msg);
                                }
                            }
                        }
                    } catch (Exception exception) {
                        // Every exception reaches the emitter as a LiveException, either the one
                        // thrown above or a wrapper with sub-code 1 and the original message.
                        LiveException targetException;
                        if (exception instanceof LiveException) {
                            targetException = (LiveException) exception;
                        } else {
                            targetException = new LiveException(230000001, 1, exception.getMessage());
                        }
                        SLog.d("LiveUrlProvider", "getFullLiveInfo error", SLog.getStackTraceString(exception));
                        emitter.onError(targetException);
                    }
                }
            }
        });
        // Network work runs on the IO scheduler; the observer, and with it every field write and
        // callback, runs on the main thread.
        Observable<FullLiveInfo> mergeObservable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return mergeObservable;
    }

    /**
     * Looks up the MAC address through OttSystemConfig with a type string chosen from
     * NetworkManager's network type; buildAdParams is its only caller here.
     */
    private static String getMacByNetworkType() {
        String networkType = "";
        int networkTypeVal = NetworkManager.getNetworkType(OTTPlayer.getAppContext());
        if (networkTypeVal == 9) {
            networkType = "";
        } else if (networkTypeVal == 1) {
            networkType = "";
        }

        return OttSystemConfig.getMacAddress(networkType);
    }

    /**
     * Builds a new object on each call describing decoder settings; the resolution and frame rate
     * are joined with an underscore, so a resolution of 1080 and a rate of 60 give "1080_60".
     */
    private static JSONObject getPlayAbility() {
        JSONObject playAbility = new JSONObject();
        try {
            playAbility.put("decode", CloudPlayerConfig.getInstance().isLiveUseH265() ? "" : "");
            playAbility.put("decodeMode", OTTPlayer.getCurPlayerType() == PlayerType.SOFT ? "" : "");
            playAbility.put("decode_resultion_FPS", CloudPlayerConfig.getInstance().getDecodeResolution() + "_" + CloudPlayerConfig.getInstance().getDecodeFps());
            playAbility.put("newworkConnection", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SLog.i("LiveUrlProvider", "play ability: " + playAbility.toString());
        return playAbility;
    }

    /**
     * Disposes every registered subscription that is still live and removes all entries; removing
     * through the iterator is allowed on a ConcurrentHashMap while iterating.
     */
    public void disposeAll(){
        Iterator<Map.Entry<Disposable, Integer>> iterator = disposables.entrySet().iterator();
        while(iterator.hasNext()){
            Disposable disposable = iterator.next().getKey();
            if(!disposable.isDisposed()){
                disposable.dispose();
            }
            iterator.remove();
        }
    }

    /**
     * Requests play control for one live id and scene, merges it with the cached info and reports
     * success or failure; the subscription is registered so disposeAll can cancel it.
     */
    private void doAuth(final String liveId, final String sceneId, final String quality, final String clientIp) {
        SLog.i("LiveUrlProvider", "doAuth liveId=" + liveId + " sceneId=" + sceneId + " quality=" + quality);

        Disposable disposable = requestPlayControl(liveId, sceneId, quality, clientIp).subscribeWith(new DisposableObserver<LivePlayControl>() {
            @Override
            public void onNext(LivePlayControl value) {
                handlePlayControl(value);
            }

            @Override
            public void onError(Throwable e) {
                SLog.e("LiveUrlProvider", "doAuth onError", e);
                int what = 1;
                int extra = 0;
                String detailMsg = e.getMessage();
                if(e instanceof LiveException){
                    what = ((LiveException) e).errorCode;
                    extra = ((LiveException) e).errorExtra;
                    detailMsg = ((LiveException) e).errorMsg;
                }
                notifyLoadFail(what, extra, detailMsg);
            }

            @Override
            public void onComplete() {
                SLog.i("LiveUrlProvider", "doAuth onCompleted");
            }

            // Runs on the main thread and mutates the shared fullLiveInfo, which
            // requestPlayControl only emits for when that field was non-null.
            public void handlePlayControl(LivePlayControl livePlayControl){
                LiveUrlProvider.this.livePlayControl = livePlayControl;
                if (livePlayControl != null) {
                    SLog.i("LiveUrlProvider", "doAuth onNext");
                    if (OTTPlayer.isDebug()) {
                        DebugLog.print("LiveUrlProvider", "doAuth playControl.userId=" + livePlayControl.userId);
                    }
                    // Ad info is kept only when the response carries some, playback info exists
                    // and ads are wanted; otherwise it is cleared, so ad info from an earlier
                    // authorization of the same info is not carried over.
                    if (TextUtils.isEmpty(livePlayControl.adInfo) || playbackInfo == null || !playbackInfo.isNeedAd()) {
                        SLog.e("LiveUrlProvider", "doAuth adInfo empty");
                        fullLiveInfo.adInfo = null;
                    } else {
                        SLog.e("LiveUrlProvider", "doAuth adInfo not empty");
                        fullLiveInfo.adInfo = livePlayControl.adInfo;
                    }
                    // The boolean play flag is stored as 1 or 0 on the info object.
                    fullLiveInfo.isPlay = livePlayControl.play ? 1 : 0;
                    final LiveVideoInfo videoInfo = new LiveVideoInfo();
                    videoInfo.fullLiveInfo = fullLiveInfo;
                    videoInfo.livePlayControl = livePlayControl;
                    // The definitions are derived after both objects are attached, so they see
                    // this response's play control.
                    videoInfo.updateDefinitions();
                    SLog.d("LiveUrlProvider", "doAuth onNext play = " + livePlayControl.play +
                            " psid=" + livePlayControl.psid +
                            ""
                            + livePlayControl.drm);
                    // Publishes the screen id and an attempt value to the shared statistics
                    // singleton: 2 when the stream is DRM-protected, otherwise 1.
                    UtPublic.getInstance().screenId = livePlayControl.screenId;
                    UtPublic.getInstance().playAttempt = livePlayControl.drm ? 2 : 1;
                    notifyLoadSuccess(videoInfo);
                } else {
                    SLog.i("LiveUrlProvider", "doAuth onNext playControl==null");
                    // A null play control, which the parse in requestPlayControl can produce,
                    // fails with code 230000002 and sub-code 2.
                    notifyLoadFail(230000002, 2, "play control null");
                }
            }
        });
        disposables.put(disposable, 0);
    }

    /**
     * Like the info request this is cold and runs on the IO scheduler, but it emits nothing when
     * the subscription is already disposed or fullLiveInfo is null.
     */
    private Observable<LivePlayControl> requestPlayControl(final String liveId, final String sceneId, final String quality, final String clientIp){
        return Observable.create(new ObservableOnSubscribe<LivePlayControl>() {
            @Override
            public void subscribe(ObservableEmitter<LivePlayControl> emitter) throws Exception {
                SLog.i("LiveUrlProvider", "doPlayControl called liveId=" + liveId + " sceneId=" + sceneId);
                if (emitter.isDisposed()) {
                    SLog.w("LiveUrlProvider", "doPlayControl isUnsubscribed");
                } else if (LiveUrlProvider.this.fullLiveInfo == null) {
                    SLog.w("LiveUrlProvider", "doPlayControl mFullLiveInfo is null.");
                } else {
                    try {
                        SLog.w("LiveUrlProvider", "doPlayControl do requestOpenAPI");
                        // The key is built from the client IP and the combined id, e.g. live id
                        // "L1" and scene "S2" give "L1_S2".
                        String ckey = getCKey(fullLiveInfo.clientIp, liveId + "_" + sceneId);
                        // Ad parameters are built only when the playback info wants ads.
                        String adParams = playbackInfo.isNeedAd() ? buildAdParams() : "";
                        String encryptKey = "key01";
                        // The encrypted value is read from the cache under the fixed key name and
                        // Base64-encoded by getEncryptX.
                        String encryptX = getEncryptX(encryptKey);
                        String doPlayControlUrl = OpenAPIUtils.getOpenAPIPlayControl(liveId, sceneId, quality, fullLiveInfo.clientIp, ckey, playbackInfo.getClientId(), playbackInfo.getClientSecret(), playbackInfo.getAToken(), adParams, encryptKey, encryptX, getPlayAbility().toString());
                        String data = HttpRequestManager.request(HttpRequestManager.getClient(), doPlayControlUrl, new HashMap());
                        if (OTTPlayer.isDebug()) {
                            DebugLog.print("LiveUrlProvider", "doPlayControl response=" + data);
                        }
                        if (TextUtils.isEmpty(data)) {
                            SLog.d("LiveUrlProvider", "doPlayControl response is null. ");
                            throw new LiveException(230000002, 2, "");
                        } else {
                            JSONObject responseJO = new JSONObject(data);
                            JSONObject dataJO = responseJO.optJSONObject("data");
                            int status = responseJO.optInt("status");
                            String msg = responseJO.optString("msg");
                            SLog.d("LiveUrlProvider", "doPlayControl status " + status + " ,msg : " + msg);
                            // Without a data object the message comes from the first element of
                            // the error array when present, else "data==null".
                            if (dataJO == null) {
                                String errorMsg = "data==null";
                                if (responseJO.has("")) {
                                    JSONArray errorJA = responseJO.optJSONArray("");
                                    if (errorJA != null && errorJA.length() > 0) {
                                        errorMsg = errorJA.opt(0).toString();
                                    }
                                }

                                // Status 4004 gets its own code 230000004 with 4004 as sub-code,
                                // and its message joins the error text and msg with a comma; any
                                // other status falls through to sub-code 2.
                                if(status == 4004){
                                    errorMsg = errorMsg + "," + msg;
                                    throw new LiveException(230000004, 4004, "" + errorMsg);
                                }

                                throw new LiveException(230000002, 2, "" + errorMsg);
                            } else {
                                // With data present only status 200 is parsed; other statuses
                                // become the sub-code under code 230000002.
                                if (status == 200) {
                                    LivePlayControl playControl = JsonHelper.getInstance().fromJson(dataJO.toString(), LivePlayControl.class);
                                    emitter.onNext(playControl);
                                    emitter.onComplete();
                                } else {
                                    throw new LiveException(230000002, status, "" + msg);
                                }
                            }
                        }
                    } catch (Exception exception) {
                        // As in the info request, any other exception is wrapped as a
                        // LiveException with sub-code 1, so the observer always gets a
                        // LiveException from here.
                        SLog.e("LiveUrlProvider", "doPlayControl error", exception);
                        LiveException targetException;
                        if (exception instanceof LiveException) {
                            targetException = (LiveException) exception;
                        } else {
                            targetException = new LiveException(230000002, 1, exception.getMessage());
                        }
                        emitter.onError(targetException);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Needs the playback info, the video info and the cached live info, and the first ad request
     * parameter string must be non-empty; otherwise it returns without changing anything.
     */
    @Override
    public void updateAdRequestParams(PlaybackInfo playbackInfo, OttVideoInfo ottVideoInfo) {
        SLog.d("LiveUrlProvider", "updateAdRequestParams() called with: playbackInfo = [" + playbackInfo + "]");
        try {
            if (playbackInfo == null || ottVideoInfo == null || fullLiveInfo == null) {
                SLog.d("LiveUrlProvider", "updateAdRequestParams: playback info null.");
                return;
            }
            String pAdParams = playbackInfo.getAdRequestParams(0);
            if(TextUtils.isEmpty(pAdParams)){
                return;
            }
            // The show id from the cached info is stored as program_id before the ad parameters
            // are rebuilt.
            playbackInfo.putValue("program_id", fullLiveInfo.showId);
            YkAdTopParams ykAdParams = new YkAdTopParams(pAdParams);
            if (playbackInfo != null) {
                ykAdParams.update(null, AdParams.initialized,
                        playbackInfo.getProgramId(), getAdDefinition(playbackInfo),
                        playbackInfo.getPToken(), playbackInfo.getSToken(), playbackInfo.getAToken(), playbackInfo.getClientId());
            } else {
                ykAdParams.update(null, AdParams.initialized,
                        "", getAdDefinition(playbackInfo), null, null, null, null);
            }

            // From here the object is serialized twice: first with the mid parameters set to the
            // PROGRAM_PAUSE site type as the pause parameters, then rewritten with the saved mid
            // and video values and stored as the video parameters.
            JSONObject jObject = ykAdParams.getJSONObject();

            String midParams = jObject.optString("");
            String videoParam = jObject.optString("");
            JSONObject midObj = new JSONObject(midParams);
            midObj.put("siteTypes", "PROGRAM_PAUSE");
            jObject.put("", 10);
            jObject.put("", midObj.toString());
            // The pause parameters are published both on the shared static AdParams.utParam and on
            // the playback info.
            AdParams.utParam = jObject.toString();
            playbackInfo.putValue("pause_ad_params", AdParams.utParam);
            SLog.d("LiveUrlProvider", "ad_params updateAdRequestParams put pause_ad_param=" +AdParams.utParam);
            jObject.put("", midParams);
            jObject.put("", videoParam);
            playbackInfo.putValue("ad_video_params", jObject.toString());
            SLog.d("LiveUrlProvider", "ad_params updateAdRequestParams put video_ad_param=" + jObject.toString());
        } catch (Exception e) {
            SLog.w("LiveUrlProvider", "updatePlaybackInfo failed, e=" + e.toString());
        }
    }

    /**
     * Builds the ad parameter JSON sent with the play-control request from device, app, network
     * and account values; it reads fullLiveInfo.liveId, so it assumes the info is already loaded.
     */
    private String buildAdParams(){
        JSONObject ops = new JSONObject();
        String adParam = "";
        try {
            ops.put("pid", OTTPlayer.getPid());
            ops.put("site", "1");
            ops.put("mac", getMacByNetworkType());
            ops.put("", AdParams.getYkAid());
            ops.put("guid", AdParams.getUtParam());
            ops.put("uuid", OttSystemConfig.getUUID());
            ops.put("utdid", AdParams.getEncodedUtdid());
            ops.put("net", AdParams.getNetworkType());
            ops.put("", AdParams.getAppCode());
            ops.put("", "");
            ops.put("", AdParams.getEncodedDeviceModel());
            ops.put("", "7");
            ops.put("", "1.0");
            ops.put("", "1");
            ops.put("", AdParams.getBrand());
            ops.put("", "");
            ops.put("", "");
            ops.put("", "");
            ops.put("isvert", AdParams.getMemberFlag());
            ops.put("", "");
            ops.put("", OTTPlayer.getSystemType());
            ops.put("", com.zalmefen.ad.util.DeviceIdUtil.encode(Build.VERSION.RELEASE));
            ops.put("", OTTPlayer.getCurAppInfo().versionName);
            ops.put("", "");
            ops.put("", AdParams.getUtFieldN());
            ops.put("", AdParams.getUtFieldO());
            ops.put("wintype", "mdevice");
            ops.put("sver", "1.2.6");
            ops.put("box", AdParams.getSdkType());
            // The app code is chosen by the current package name; "com.yunos.tv.yingshi.boutique"
            // gives "2", and a name that matches none of the checks gives "4".
            if ("".equals(OTTPlayer.getCurAppInfo().packageName)) {
                ops.put("appc", "1");
            } else if ("com.yunos.tv.yingshi.boutique".equals(OTTPlayer.getCurAppInfo().packageName)) {
                ops.put("appc", "2");
            } else if ("".equals(OTTPlayer.getCurAppInfo().packageName)) {
                ops.put("appc", "3");
            } else {
                ops.put("appc", "4");
            }
            ops.put("ccode", OTTPlayer.getPlayerConfig().liveCcode);
            ops.put("", fullLiveInfo.liveId);
            ops.put("", "0");

            // A license value of 7 selects one label and any other value the other.
            if (OTTPlayer.getLicense() == 7) {
                ops.put("license", "CIBN");
            } else {
                ops.put("license", "WASU");
            }

            // Each token is included only when non-empty, so absent tokens leave no key at all.
            if(playbackInfo != null){
                if(!TextUtils.isEmpty(playbackInfo.getPToken())){
                    ops.put("ptoken", playbackInfo.getPToken());
                }
                if(!TextUtils.isEmpty(playbackInfo.getSToken())){
                    ops.put("stoken", playbackInfo.getSToken());
                }
                if(!TextUtils.isEmpty(playbackInfo.getAToken())){
                    ops.put("atoken", playbackInfo.getAToken());
                }
            }

            adParam =  ops.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (OTTPlayer.isDebug()) {
            DebugLog.print("LiveUrlProvider", "adParams=" + adParam);
        }
        return adParam;
    }

    /**
     * Picks the auth code: a fixed name for third-party builds, otherwise the configured DRM auth
     * code. It then reads the cached value for the given key through LiveAdInfoUtil and returns it
     * Base64-encoded.
     */
    private String getEncryptX(String encryptKey){
        String encryptR_client = "";
        String encyptX = "";
        String encryptKey_r = encryptKey;
        String authCode = "uuid";
        if(!OTTPlayer.isThirdParty){
            authCode = OTTPlayer.getPlayerConfig().drmAuthCode;
        }
        encryptR_client = LiveAdInfoUtil.getCachedValue(OTTPlayer.getAppContext(), encryptKey_r, authCode);
        encyptX = LiveAdInfoUtil.encodeBase64(encryptR_client);
        SLog.d("LiveUrlProvider", "getEncyptX encryptR_client=" + encryptR_client + " encodedX=" + encyptX);
        return encyptX;
    }

    /**
     * A null playback info maps definition 0 through YoukuDefinition.
     */
    private String getAdDefinition(PlaybackInfo playbackInfo){
        int def = 0;
        if(playbackInfo != null){
            def = playbackInfo.getDefinition();
        }
        String definition = YoukuDefinition.getYoukuDefinition(def);
        SLog.d("LiveUrlProvider", "getAdDefinition " + definition);
        return definition;
    }

    /**
     * Initializes the anti-theft chain with the app context, an internal or external client type
     * chosen by isThirdParty and the configured auth code, then asks it for a key bound to the
     * client IP, the combined id and the current time in milliseconds.
     */
    private String getCKey(final String ip, final String liveid) {
        String ckey = "";
        try {
            com.youku.antitheftchain.interfaces.AntiTheftChainProvider.getAntiTheftChain().initSecurityGuard(OTTPlayer.getAppContext(), OTTPlayer.isThirdParty ? AntiTheftChainClientType.External : AntiTheftChainClientType.Internal, OTTPlayer.getPlayerConfig().authCode);
            com.youku.antitheftchain.interfaces.AntiTheftChainParam requestCKeyParam = new com.youku.antitheftchain.interfaces.AntiTheftChainParam();
            requestCKeyParam.setServerEnv(0);
            requestCKeyParam.setCcode(OTTPlayer.getPlayerConfig().liveCcode);
            requestCKeyParam.setClientIp(ip);
            requestCKeyParam.setClientTs(String.valueOf(System.currentTimeMillis()));
            requestCKeyParam.setContext(OTTPlayer.getAppContext());
            requestCKeyParam.setVid(liveid);
            requestCKeyParam.setUtid(AdParams.getEncodedUtdid());
            requestCKeyParam.setClientType(OTTPlayer.isThirdParty ? AntiTheftChainClientType.External : AntiTheftChainClientType.Internal);
            ckey = com.youku.antitheftchain.interfaces.AntiTheftChainProvider.getAntiTheftChain().getCkey(requestCKeyParam);

            if (OTTPlayer.isDebug()) {
                SLog.i("LiveUrlProvider", "getCKey : " + ckey);
            }
        } catch (Exception e) {
            SLog.e("LiveUrlProvider", "getCKey error", e);
        }
        return ckey;
    }
}
