/*
 * Turns a JSON reply into an UpsParseResult by reading the top-level "cost" and "e" members and
 * the sections inside the required "data" object. The single static parse method first looks up
 * every section with the lenient opt getters. It then allocates one holder per object section and
 * hands each holder its section through fromJson. Last, it builds lists for the four array
 * sections. Malformed text, or a missing or non-object "data" member, raises JSONException from
 * the org.json calls.
 */
package com.youku.ups.request.data;

import com.youku.ups.response.AlbumInfo;
import com.youku.ups.response.CacheInfo;
import com.youku.ups.response.ControllerInfo;
import com.youku.ups.response.DvdInfo;
import com.youku.ups.response.ErrorInfo;
import com.youku.ups.response.FeeInfo;
import com.youku.ups.response.MasterInfo;
import com.youku.ups.response.NetworkCodeInfo;
import com.youku.ups.response.PayInfo;
import com.youku.ups.response.PlaylogInfo;
import com.youku.ups.response.PreviewInfo;
import com.youku.ups.response.ProviderInfo;
import com.youku.ups.response.ShowInfo;
import com.youku.ups.response.StreamInfo;
import com.youku.ups.response.TicketInfo;
import com.youku.ups.response.TokenInfo;
import com.youku.ups.response.TrialInfo;
import com.youku.ups.response.UploaderInfo;
import com.youku.ups.response.UpsCkeyInfo;
import com.youku.ups.response.UpsParseResult;
import com.youku.ups.response.UpsResponse;
import com.youku.ups.response.UserInfo2;
import com.youku.ups.response.VideoInfo;
import com.youku.ups.response.VideosListInfo;
import com.youku.ups.response.VipInfo;
import com.youku.ups.response.WarnInfo;
import com.youku.ups.response.WaterMarkInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpsResponseParser {
    /**
     * Each call builds a fresh result from the given text and keeps nothing between calls.
     */
    public static UpsParseResult parse(String json) throws JSONException {
        UpsParseResult ret = new UpsParseResult();

        JSONObject jsonObject = new JSONObject(json);

        // getJSONObject is strict, so a reply without a "data" object fails here before any holder
        // is built; every later lookup uses opt getters and tolerates absence.
        JSONObject dataObj = jsonObject.getJSONObject("data");
        // optDouble yields NaN when "cost" is absent or not numeric, so ratio becomes Float.NaN
        // rather than 0 then; e.g. "cost": 0.25 gives 0.25f.
        ret.ratio = (float) jsonObject.optDouble("cost");

        // optJSONObject and optJSONArray return null for a missing key or a value of another type,
        // so any of these locals may be null.
        JSONObject upsObj = dataObj.optJSONObject("ups");
        JSONObject videoObj = dataObj.optJSONObject("video");
        JSONArray streamArr = dataObj.optJSONArray("stream");
        JSONObject showObj = dataObj.optJSONObject("show");
        JSONObject feeObj = dataObj.optJSONObject("fee");
        JSONObject dvdObj = dataObj.optJSONObject("dvd");
        JSONObject videosObj = dataObj.optJSONObject("videos");
        JSONObject trialObj = dataObj.optJSONObject("trial");
        JSONObject userObj = dataObj.optJSONObject("user");
        JSONObject vipObj = dataObj.optJSONObject("vip");
        JSONObject ticketObj = dataObj.optJSONObject("ticket");
        JSONObject uploaderObj = dataObj.optJSONObject("uploader");
        JSONObject previewObj = dataObj.optJSONObject("preview");
        JSONObject albumObj = dataObj.optJSONObject("album");
        JSONObject tokenObj = dataObj.optJSONObject("token");
        JSONObject controllerObj = dataObj.optJSONObject("controller");
        JSONObject networkObj = dataObj.optJSONObject("network");
        JSONObject playlogObj = dataObj.optJSONObject("playlog");
        JSONObject payObj = dataObj.optJSONObject("pay");
        JSONObject errorObj = dataObj.optJSONObject("error");
        JSONObject adObj = dataObj.optJSONObject("ad");
        JSONObject securityObj = dataObj.optJSONObject("security");
        JSONArray warns = dataObj.optJSONArray("warns");
        JSONArray master = dataObj.optJSONArray("master");
        JSONArray watermark = dataObj.optJSONArray("watermark");

        // Every holder except ad is created even when its section is absent, so those fields are
        // non-null once parse returns.
        ret.upsData = new UpsResponse();
        ret.upsData.ups = new UpsCkeyInfo();
        ret.upsData.video = new VideoInfo();
        ret.upsData.show = new ShowInfo();
        ret.upsData.fee = new FeeInfo();
        ret.upsData.dvd = new DvdInfo();
        ret.upsData.videos = new VideosListInfo();
        ret.upsData.trial = new TrialInfo();
        ret.upsData.user = new UserInfo2();
        ret.upsData.vip = new VipInfo();
        ret.upsData.ticket = new TicketInfo();
        ret.upsData.uploader = new UploaderInfo();
        ret.upsData.preview = new PreviewInfo();
        ret.upsData.album = new AlbumInfo();
        ret.upsData.token = new TokenInfo();
        ret.upsData.controller = new ControllerInfo();
        ret.upsData.network = new NetworkCodeInfo();
        ret.upsData.playlog = new PlaylogInfo();
        ret.upsData.pay = new PayInfo();
        ret.upsData.error = new ErrorInfo();
        // The ad section is kept as the raw JSONObject with no wrapper, so it stays null when the
        // reply has none.
        ret.upsData.ad = adObj;
        ret.upsData.security = new CacheInfo();

        // Each holder receives its section exactly as looked up above, possibly null; how null is
        // handled is left to that holder's fromJson.
        ret.upsData.ups.fromJson(upsObj);
        ret.upsData.video.fromJson(videoObj);
        ret.upsData.show.fromJson(showObj);
        ret.upsData.fee.fromJson(feeObj);
        ret.upsData.dvd.fromJson(dvdObj);
        ret.upsData.videos.fromJson(videosObj);
        ret.upsData.trial.fromJson(trialObj);
        ret.upsData.user.fromJson(userObj);
        ret.upsData.vip.fromJson(vipObj);
        ret.upsData.ticket.fromJson(ticketObj);
        ret.upsData.uploader.fromJson(uploaderObj);
        ret.upsData.preview.fromJson(previewObj);
        ret.upsData.album.fromJson(albumObj);
        ret.upsData.token.fromJson(tokenObj);
        ret.upsData.controller.fromJson(controllerObj);
        ret.upsData.network.fromJson(networkObj);
        ret.upsData.playlog.fromJson(playlogObj);
        ret.upsData.pay.fromJson(payObj);
        ret.upsData.error.fromJson(errorObj);
        ret.upsData.security.fromJson(securityObj);

        // The list is assigned only when "stream" is an array, so an absent array leaves the field
        // at whatever UpsResponse gives it, while an empty array yields an empty list.
        if (streamArr != null) {
            int streamLen = streamArr.length();
            ret.upsData.streams = new ArrayList<StreamInfo>();
            for(int i = 0; i < streamLen; i++) {
                // optJSONObject(i) returns null for an element that is not an object, yet a
                // StreamInfo is still built and added, so the list length equals the array length;
                // e.g. three elements, one of them a string, give three entries, one filled from
                // null.
                JSONObject streamItemJson = streamArr.optJSONObject(i);
                StreamInfo streamInfo = new StreamInfo();
                streamInfo.fromJson(streamItemJson);
                ret.upsData.streams.add(streamInfo);
            }
        }

        // Same rule as streams: the list exists only if "warns" is an array, with one entry per
        // element.
        if (warns != null) {
            int warnsLen = warns.length();
            ret.upsData.warns = new ArrayList<WarnInfo>();
            for (int i = 0; i < warnsLen; i++) {
                JSONObject warnItemJson = warns.optJSONObject(i);
                WarnInfo warnInfo = new WarnInfo();
                warnInfo.fromJson(warnItemJson);
                ret.upsData.warns.add(warnInfo);
            }
        }

        if (master != null) {
            int masterLen = master.length();
            ret.upsData.masters = new ArrayList<MasterInfo>();
            for (int i = 0; i < masterLen; i++) {
                JSONObject masterJson = master.optJSONObject(i);
                MasterInfo masterInfo = new MasterInfo();
                masterInfo.fromJson(masterJson);
                ret.upsData.masters.add(masterInfo);
            }
        }

        if (watermark != null) {
            int watermarkLen = watermark.length();
            ret.upsData.watermarks = new ArrayList<WaterMarkInfo>();
            for (int i = 0; i < watermarkLen; i++) {
                JSONObject watermarkJson = watermark.optJSONObject(i);
                WaterMarkInfo watermarkInfo = new WaterMarkInfo();
                watermarkInfo.fromJson(watermarkJson);
                ret.upsData.watermarks.add(watermarkInfo);
            }
        }

        ret.providerInfo = new ProviderInfo();
        // Provider data comes from the top-level "e" member, not from "data", and may be null when
        // absent.
        JSONObject providerJson = jsonObject.optJSONObject("e");
        ret.providerInfo.fromJson(providerJson);

        return ret;
    }
}
