/*
 * Fetches the play data for one video and turns it into a TaotvVideoInfo for the player. A load
 * first cancels the previous one, then runs a WorkAsyncTask whose worker step builds an MTOP
 * request from the field id and token. The request goes through TopDAO when OTTPlayer.isThirdParty
 * is set and through MTopClient otherwise. The post step either converts the response and reports
 * success, or picks an error code and reports failure. The only instance state is loadTask, which
 * each load replaces, so at most one load is tracked at a time.
 */
package com.yunos.tv.player.media.dna;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.SceneUtil;
import com.yunos.tv.common.http.HttpConstant;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.MTopClient;
import com.yunos.tv.player.data.MTopTaoTvInfo;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.data.TaotvRequest;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.TaotvVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.model.IUrlProvider;
import com.yunos.tv.player.tools.AdParams;
import com.yunos.tv.player.tools.MtopConstants;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.TopDAO;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaotvUrlProvider implements IUrlProvider {

    /**
     * Task of the most recent load; it is replaced on every requestVideoInfo call and set to null
     * only when cancelAd actually cancels it.
     */
    protected com.yunos.tv.common.common.WorkAsyncTask loadTask;

    protected Context context;

    public TaotvUrlProvider(Context context) {
        super();
        this.context = context;
    }

    /**
     * Any load still in flight is cancelled inside requestVideoInfo before the new one starts.
     */
    @Override
    public void loadVideoUrl(PlaybackInfo info, final LoadUrlCallback callback) {
        requestVideoInfo(info, callback);
    }

    /** Cancels the pending load task, if it is still running. */
    public final void cancelLoad() {
        // A null, already cancelled or finished task is left as is, so the field can keep pointing
        // at a finished task until the next load replaces it.
        if (this.loadTask != null && !this.loadTask.isCancelled() && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    private void requestVideoInfo(PlaybackInfo info, final LoadUrlCallback callback) {
        cancelLoad();

        // Only a warning: the task is still built with the null context, and the failure path
        // later passes it to the network check.
        if (this.context == null)
            SLog.w("TaotvUrlProvider", "getMTopInfo context is null");

        // Copied into finals so the anonymous task below can read them when it runs.
        final String filedId = info.getFiledId();
        final String token = info.getToken();
        final PlaybackInfo playbackInfo = info;

        this.loadTask = new com.yunos.tv.common.common.WorkAsyncTask(this.context) {
            @Override
            public Object doProgress() throws Exception {
                // Runs as the task's work step; its result is what onPost receives.
                return requestInfo();
            }

            @Override
            public void onPost(boolean isError, Object info) throws Exception {
                onPostInfo(isError, (MTopTaoTvInfo) info);
            }

            // The third-party path sends only videoId and systemInfo, and that systemInfo field
            // holds the raw token rather than the system-info JSON sent on the MTOP path.
            public MTopTaoTvInfo requestInfo() throws Exception {
                TaotvRequest mtopInfo = fetchMTopInfo(filedId, token);
                VpmLogManager.getInstance().onVideoPlayUrlRequest(false);
                return OTTPlayer.isThirdParty
                        ? TopDAO.getTaoTvTopInfo(MediaType.FROM_TAOTV, mtopInfo.videoId, mtopInfo.systemInfo, MTopTaoTvInfo.class)
                        : MTopClient.requestData(MediaType.FROM_TAOTV, HttpConstant.HttpMethod.GET, mtopInfo, MTopTaoTvInfo.class);
            }

            @Override
            public void onError(Exception e) {
                VpmLogManager.getInstance().onVideoPlayUrlReceive(false);

                super.onError(e);
            }

            // Success needs a non-null response with no error info and non-empty data. Otherwise
            // the error is chosen in priority order: no network wins even over a server error,
            // then the server's own code and message, then the generic MTOP server error. For
            // example, a null response with the network up reports MTOP_SEVER_ERROR.
            public void onPostInfo(boolean isError, MTopTaoTvInfo info) throws Exception {
                VpmLogManager.getInstance().onVideoPlayUrlReceive(false);

                // The base post handling runs before the callback is notified on either branch.
                super.onPost(isError, info);

                if (info != null && info.getErrorInfo() == null && !info.isDataEmpty()) {
                    applyPlaybackInfo(info, playbackInfo, callback);
                }else {
                    int errorCode;
                    String errorMessage;

                    if((!NetworkManager.isNetworkAvailable(TaotvUrlProvider.this.context))) {
                        errorCode = ErrorCodes.NETWORK_UNAVAILABLE.getCode();
                        errorMessage = ErrorCodes.NETWORK_UNAVAILABLE.getMessage();
                    } else if(info != null && info.getErrorInfo() != null) {
                        errorCode = info.getErrorInfo().getCode();
                        errorMessage = info.getErrorInfo().getErrorMsg();
                    } else {
                        errorCode = ErrorCodes.MTOP_SEVER_ERROR.getCode();
                        errorMessage = ErrorCodes.MTOP_SEVER_ERROR.getMessage();
                    }

                    callback.onLoadUrlFail(errorCode, errorMessage);
                }
            }
        };

        this.loadTask.execute();
    }

    /**
     * systemInfo goes into the params as a JSON string nested inside the outer JSON. The request
     * also keeps videoId and the token in plain fields for the third-party path.
     */
    private TaotvRequest fetchMTopInfo(String filedId, String token) throws Exception {
        JSONObject params = new JSONObject();
        params.put("videoId", filedId);
        params.put("systemInfo", OttSystemConfig.getSystemInfoObject(token, null).toString());

        String mtopURL = MtopConstants.getMtopUrl();
        TaotvRequest request = this.buildMTopRequest(mtopURL, MtopConstants.playUrlApi, params.toString(),
                OTTPlayer.getMTopAppKey(), OTTPlayer.getMTopAppSecret());
        request.videoId = filedId;
        request.systemInfo = token;
        return request;
    }

    /**
     * Version, ttid and both play secrets come from MtopConstants; only the route, API name,
     * params and app key and secret vary per call.
     */
    private TaotvRequest buildMTopRequest(String route, String apiName, String param, String appKey, String appSecret) {
        return new TaotvRequest(route, MtopConstants.apiVersion, apiName, appKey, appSecret, param,
                MtopConstants.ttid, MtopConstants.playAppSecret, MtopConstants.playAppSecretAlt, null);
    }

    /**
     * The callback always receives onLoadUrlSuccess here, even when info is null and no definition
     * or psid is applied. With info present, the requested language and definition select one
     * Definition. The auth_key parameter of its URL becomes the psid.
     */
    private void applyPlaybackInfo(MTopTaoTvInfo data, PlaybackInfo info, LoadUrlCallback callback) {
        TaotvVideoInfo playInfo = toTaotvVideoInfo(data);
        if (info != null && playInfo != null) {
            playInfo.setPauseParams(info.getPauseAdParams());
            playInfo.updateDefinitionIfNeed(info);
            int defType = info.getDefinition();
            Definition definition = playInfo.getDefinition(info.getLanguage(), defType);
            if (definition != null) {
                // An empty lookup result leaves psid unset rather than clearing it.
                String psid = SceneUtil.findParam(definition.getUrl(), "auth_key=", "&", true);
                if (!TextUtils.isEmpty(psid)) {
                    playInfo.setPsid(psid);
                }
            }
        }

        callback.onLoadUrlSuccess(playInfo);
    }

    /**
     * Always returns a new object. Fields are copied only when the data result exists, but the raw
     * response is always attached as extra.
     */
    public static TaotvVideoInfo toTaotvVideoInfo(MTopTaoTvInfo data) {
        TaotvVideoInfo playInfo = new TaotvVideoInfo();
        if (data.getDataResult() != null) {
            MTopTaoTvInfo.DataResult result = data.getDataResult();

            SLog.d("TaotvUrlProvider", "onVideoInfoReady programId=" + result.programId);
            playInfo.setProgramId(result.programId);
            playInfo.setUserId(result.userId);
            // A valid token or any non-empty user id counts as VIP. The user id is read back from
            // playInfo, which was set just above, and the flag is also pushed to VPM logging.
            playInfo.setVip(result.tokenValid || !TextUtils.isEmpty(playInfo.getUserId()));
            VpmLogManager.getInstance().setVip(playInfo.isVip());
            playInfo.setFree(result.free);
            playInfo.setPreview(data.isTrial());
            // Milliseconds to seconds, e.g. 90000 becomes 90.
            playInfo.setPreviewTime(result.previewTimeMillis / 1000);
            playInfo.setHeadTime(result.headTime);
            playInfo.setTailTime(result.tailTime);
            // buildUrlMap reads the data result without a null check, so it is only called inside
            // this branch.
            playInfo.setUrlMap(buildUrlMap(data));
            playInfo.setDrmToken(result.drmToken);
            playInfo.setTokenValid(result.tokenValid);
            playInfo.setLive(result.live);
            playInfo.setOrderStatus(result.orderStatus);

            // DNS settings are copied field by field only when the response carries them.
            if (result.dns != null) {
                TaotvVideoInfo.HttpDns httpDns = new TaotvVideoInfo.HttpDns();
                httpDns.dnsAddress = result.dns.dnsAddress;
                httpDns.method = result.dns.method;
                httpDns.tvHost = result.dns.tvHost;
                playInfo.setDns(httpDns);
            }

        }

        playInfo.setExtra(data);

        return playInfo;
    }

    /**
     * Builds one LanguageInfo under the key "default". Source URLs url0 to url4 become definitions
     * 0 to 4, in that order, and each needs a non-empty URL and a configured max definition at
     * least that level. Level 4 also needs 4K enabled. With a max of 2 and url0 to url3 set, only
     * 0, 1 and 2 are added, and a negative max adds none. A null data argument gives an empty map.
     */
    private static Map<String, LanguageInfo> buildUrlMap(MTopTaoTvInfo data) {
        Definition definition;
        Map<String, LanguageInfo> urlMap = new HashMap<>();

        if (data != null) {
            MTopTaoTvInfo.SourceInfo souceInfo = data.getSouceInfo();
            // Every definition built below shares this DRM key and the render mode.
            String drmKey = data.getDataResult().drmToken;
            LanguageInfo languageInfo = new LanguageInfo();

            // 1 unless the extra info asks for the "vrc" sub type, which uses 2
            int renderMode = 1;
            // Sub types other than "vr" and "vrc" keep mode 1, and any JSON parse failure also
            // falls back to 1.
            try {
                String vrExtInfo = data.getVrExtInfo();
                if (!TextUtils.isEmpty(vrExtInfo)) {
                    JSONObject jsonObject = new JSONObject(vrExtInfo);
                    String value = jsonObject.optString("vrSubType");
                    SLog.d("TaotvUrlProvider", "getCubicRenderMode: vrSubType=" + value);
                    if (!TextUtils.isEmpty(value)) {
                        if (value.equalsIgnoreCase("vr")) {
                            renderMode = 1;
                        } else if (value.equalsIgnoreCase("vrc")) {
                            renderMode = 2;
                        }
                    }
                }
            } catch (Exception e) {
                SLog.d("TaotvUrlProvider", "getCubicRenderMode: no json");
                renderMode = 1;
            }


            // Without source info, only the extra URL below can add a definition.
            if (souceInfo != null) {
                int maxDefinition = CloudPlayerConfig.getInstance().getMaxSupportDefinition();
                if (!TextUtils.isEmpty(souceInfo.url0) && maxDefinition >= 0) {
                    definition = new Definition();
                    definition.setDefinition(0);
                    definition.setUrl(souceInfo.url0);
                    definition.setDrmKey(drmKey);
                    definition.setVrMode(renderMode);
                    languageInfo.definitions.add(definition);

                }
                if (!TextUtils.isEmpty(souceInfo.url1) && maxDefinition >= 1) {
                    definition = new Definition();
                    definition.setDefinition(1);
                    definition.setUrl(souceInfo.url1);
                    definition.setDrmKey(drmKey);
                    definition.setVrMode(renderMode);
                    languageInfo.definitions.add(definition);
                }

                if (!TextUtils.isEmpty(souceInfo.url2) && maxDefinition >= 2) {
                    definition = new Definition();
                    definition.setDefinition(2);
                    definition.setUrl(souceInfo.url2);
                    definition.setDrmKey(drmKey);
                    definition.setVrMode(renderMode);
                    languageInfo.definitions.add(definition);
                }

                if (!TextUtils.isEmpty(souceInfo.url3) && maxDefinition >= 3) {
                    definition = new Definition();
                    definition.setDefinition(3);
                    definition.setUrl(souceInfo.url3);
                    definition.setDrmKey(drmKey);
                    definition.setVrMode(renderMode);
                    languageInfo.definitions.add(definition);
                }

                // 4K needs both the config flag and a max definition of at least 4.
                if (!TextUtils.isEmpty(souceInfo.url4) && isFourKEnabled() && maxDefinition >= 4) {
                    definition = new Definition();
                    definition.setDefinition(4);
                    definition.setUrl(souceInfo.url4);
                    definition.setDrmKey(drmKey);
                    definition.setVrMode(renderMode);
                    languageInfo.definitions.add(definition);
                }
            }

            MTopTaoTvInfo.DataResult dataResult = data.getDataResult();
            // The extra URL is added as definition 5 whenever auto HLS is supported, regardless of
            // the max definition limit.
            if (dataResult != null && !TextUtils.isEmpty(dataResult.extraUrl) && CloudPlayerConfig.getInstance().isSupportAutoHls()) {
                definition = new Definition();
                definition.setUrl(dataResult.extraUrl);
                definition.setDefinition(5);
                definition.setDrmKey(drmKey);
                definition.setVrMode(renderMode);
                languageInfo.definitions.add(definition);
            }

            // The map gets this entry even when no definitions were added.
            urlMap.put("default", languageInfo);
        }

        return urlMap;
    }

    @Override
    public void updateAdRequestParams(PlaybackInfo playbackInfo, OttVideoInfo videoInfo) {
        // Writes into a static field, so the most recent call's pause ad params are what every
        // reader of AdParams.utParam sees.
        AdParams.utParam = playbackInfo.getPauseAdParams();
    }

    private static boolean isFourKEnabled() {
        return CloudPlayerConfig.getInstance().isNeed4K();
    }
}
