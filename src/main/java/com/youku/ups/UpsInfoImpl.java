/*
 * Wraps one parsed UpsResponse and answers the delegate's getters, most of which hand back one
 * sub-object of that response unchanged. The constructor stores the response, the TimeCost and the
 * AtcLogRecord, and builds a StreamFilter from the given format rules. getStreamInfo returns the
 * filtered stream list while filterEnabled is true and the response's own list otherwise. When
 * filtering runs, the filtered list holds the same StreamInfo objects as the response and may set
 * their segs or m3u8Url to null, so those changes also show through getOriginStreamInfo and
 * getStreamSegByType. r1 is held apart from the response and set only through setR1.
 */
package com.youku.ups;

import com.youku.ups.common.StreamFormatType;
import com.youku.ups.common.UpsLog;
import com.youku.ups.filter.FormatAbility;
import com.youku.ups.filter.StreamFilter;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.model.TimeCost;
import com.youku.ups.response.AlbumInfo;
import com.youku.ups.response.ControllerInfo;
import com.youku.ups.response.DvdInfo;
import com.youku.ups.response.ErrorInfo;
import com.youku.ups.response.FeeInfo;
import com.youku.ups.response.MasterInfo;
import com.youku.ups.response.NetworkCodeInfo;
import com.youku.ups.response.PayInfo;
import com.youku.ups.response.PlaylogInfo;
import com.youku.ups.response.PreviewInfo;
import com.youku.ups.response.ShowInfo;
import com.youku.ups.response.StreamInfo;
import com.youku.ups.response.StreamSegInfo;
import com.youku.ups.response.TicketInfo;
import com.youku.ups.response.TokenInfo;
import com.youku.ups.response.TrialInfo;
import com.youku.ups.response.UpsCkeyInfo;
import com.youku.ups.response.UpsResponse;
import com.youku.ups.response.UploaderInfo;
import com.youku.ups.response.UserInfo2;
import com.youku.ups.response.VideoInfo;
import com.youku.ups.response.VideosListInfo;
import com.youku.ups.response.VipInfo;
import com.youku.ups.response.VipPayInfo;
import com.youku.ups.response.WarnInfo;
import com.youku.ups.response.WaterMarkInfo;
import com.youku.ups.response.ZpdPayInfo;

import java.util.List;

import org.json.JSONObject;

public class UpsInfoImpl implements UpsInfoDelegate {

    /**
     * Backing object for most getters; every getter that reads it, except getStreamSegByType,
     * dereferences it without a null check, so it must be set before they are called.
     */
    private UpsResponse response = null;
    /**
     * Decides both whether the constructor runs the filter and which list getStreamInfo returns.
     */
    private boolean filterEnabled = false;
    private StreamFilter filter;
    /**
     * Built by the constructor only when filterEnabled is true; otherwise it stays null and
     * getStreamInfo does not read it.
     */
    private List<StreamInfo> filteredStreams;
    private TimeCost timeCosts;
    private AtcLogRecord utAtcBean;
    /**
     * The constructor leaves this null; only setR1 assigns it and getR1 returns it as is.
     */
    private String r1;

    /**
     * setRules must come before filterStreams, because the filter walks the rules it holds; costs
     * and atc are stored by reference and returned unchanged by their getters.
     */
    public UpsInfoImpl(UpsResponse res, List<FormatAbility> formats, TimeCost costs, AtcLogRecord atc) {
        setResponse(res);
        this.filter = new StreamFilter();
        this.filter.setRules(formats);
        this.timeCosts = costs;
        this.utAtcBean = atc;

        // Filtering reads res.streams directly, so res must be non-null here; a null stream list
        // or null rule list gives an empty filtered list, not null.
        if (filterEnabled) {
            UpsLog.info("will filter url");
            this.filteredStreams = this.filter.filterStreams(res.streams);
        }
    }

    public void setResponse(UpsResponse res) {
        this.response = res;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return this.response.video;
    }

    @Override
    public List<StreamInfo> getStreamInfo() {
        // Example: with filtering on and three streams of which the rules keep one, this returns a
        // one-element list while getOriginStreamInfo still returns all three.
        return this.filterEnabled ? this.filteredStreams : this.response.streams;
    }

    @Override
    public List<StreamInfo> getOriginStreamInfo() {
        return this.response.streams;
    }

    @Override
    public List<StreamSegInfo> getStreamSegByType(StreamFormatType type) {
        // Scans the unfiltered list, so a stream the filter dropped can still be found here.
        if (this.response != null) {
            List<StreamInfo> streams = this.response.streams;
            for (int i = 0; i < streams.size(); i++) {
                // Compares type.name with streamType ignoring case and returns the segs of the
                // first match, which are null if that stream had no segs array.
                if (type.name.equalsIgnoreCase(streams.get(i).streamType)) {
                    return streams.get(i).segs;
                }
            }
        }
        // Reached when response is null or no stream has a matching type.
        return null;
    }

    @Override
    public ShowInfo getShowInfo() {
        return this.response.show;
    }

    @Override
    public FeeInfo getFeeInfo() {
        return this.response.fee;
    }

    @Override
    public DvdInfo getDvdInfo() {
        return this.response.dvd;
    }

    @Override
    public VideosListInfo getVideosListInfo() {
        return this.response.videos;
    }

    @Override
    public TrialInfo getTrialInfo() {
        return this.response.trial;
    }

    @Override
    public UserInfo2 getUserInfo() {
        return this.response.user;
    }

    @Override
    public VipInfo getVipInfo() {
        return this.response.vip;
    }

    @Override
    public TicketInfo getTicketInfo() {
        return this.response.ticket;
    }

    @Override
    public UploaderInfo getUploaderInfo() {
        return null;
    }

    @Override
    public PreviewInfo getPreviewInfo() {
        return this.response.preview;
    }

    @Override
    public AlbumInfo getAlbumInfo() {
        return this.response.album;
    }

    @Override
    public TokenInfo getToken() {
        return this.response.token;
    }

    @Override
    public ControllerInfo getController() {
        return this.response.controller;
    }

    @Override
    public NetworkCodeInfo getNetworkCode() {
        return this.response.network;
    }

    @Override
    public PlaylogInfo getPlaylog() {
        return this.response.playlog;
    }

    @Override
    public VipPayInfo getVipPayInfo() {
        return null;
    }

    @Override
    public ZpdPayInfo getZpdPayInfo() {
        return null;
    }

    @Override
    public ErrorInfo getErrorInfo() {
        return this.response.error;
    }

    @Override
    public UpsCkeyInfo getUpsCkeyInfo() {
        return this.response.ups;
    }

    @Override
    public TimeCost getUpsTimeCosts() {
        return this.timeCosts;
    }

    @Override
    public JSONObject getAd() {
        return this.response.ad;
    }

    @Override
    public AtcLogRecord getUtAtcBean() {
        return this.utAtcBean;
    }

    @Override
    public String getR1() {
        return this.r1;
    }

    @Override
    public PayInfo getPayInfo() {
        return this.response.pay;
    }

    public void setR1(String r1) {
        this.r1 = r1;
    }

    @Override
    public List<WarnInfo> getWarns() {
        return this.response.warns;
    }

    @Override
    public List<WaterMarkInfo> getWaterMarkInfo() {
        return this.response.getWaterMarkInfo();
    }

    @Override
    public List<MasterInfo> getMasterInfo() {
        return this.response.getMasterInfo();
    }

}
