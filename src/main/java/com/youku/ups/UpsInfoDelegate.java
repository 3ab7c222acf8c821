/*
 * Read-only view of one UPS playback-info result. It exposes each section of the decoded response,
 * such as controller, show, album, streams, video, fee, user, VIP, pay, trial and ad JSON, plus
 * client-side data. UpsClientImpl builds a UpsInfoImpl, which it passes wherever this type is
 * expected, from the UpsResponse, the format abilities, the measured time costs and an ATC record.
 * It then hands that object to the listener on the main thread.
 */
package com.youku.ups;

import com.youku.ups.response.AlbumInfo;
import com.youku.ups.response.VipInfo;
import com.youku.ups.response.VipPayInfo;
import com.youku.ups.response.WarnInfo;
import com.youku.ups.response.WaterMarkInfo;
import com.youku.ups.response.ZpdPayInfo;
import com.youku.ups.response.ControllerInfo;
import com.youku.ups.response.DvdInfo;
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
import com.youku.ups.response.UploaderInfo;
import com.youku.ups.response.UpsCkeyInfo;
import com.youku.ups.response.ErrorInfo;
import com.youku.ups.response.UserInfo2;
import com.youku.ups.response.VideoInfo;
import com.youku.ups.response.VideosListInfo;
import com.youku.ups.common.StreamFormatType;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.model.TimeCost;

import java.util.List;

import org.json.JSONObject;

public interface UpsInfoDelegate {
    ControllerInfo getController();

    ShowInfo getShowInfo();

    AlbumInfo getAlbumInfo();

    List<StreamInfo> getOriginStreamInfo();

    List<StreamInfo> getStreamInfo();

    List<StreamSegInfo> getStreamSegByType(StreamFormatType formatType);

    List<WarnInfo> getWarns();

    ErrorInfo getErrorInfo();

    TicketInfo getTicketInfo();

    List<WaterMarkInfo> getWaterMarkInfo();

    JSONObject getAd();

    VideoInfo getVideoInfo();

    TokenInfo getToken();

    FeeInfo getFeeInfo();

    UserInfo2 getUserInfo();

    VipInfo getVipInfo();

    PayInfo getPayInfo();

    TrialInfo getTrialInfo();

    VideosListInfo getVideosListInfo();

    UpsCkeyInfo getUpsCkeyInfo();

    PlaylogInfo getPlaylog();

    DvdInfo getDvdInfo();

    UploaderInfo getUploaderInfo();

    VipPayInfo getVipPayInfo();

    PreviewInfo getPreviewInfo();

    NetworkCodeInfo getNetworkCode();

    List<MasterInfo> getMasterInfo();

    ZpdPayInfo getZpdPayInfo();

    /**
     * UpsClientImpl builds the TimeCost it supplies from ckey generation, network, decode and
     * render times, in milliseconds.
     */
    TimeCost getUpsTimeCosts();

    /**
     * UpsClientImpl calls setR1 with R1KeyManager.getR1() on every result before delivery.
     */
    String getR1();

    /**
     * For a result delivered through onRequestFail because of a UPS error code, UpsClientImpl
     * constructs it with a null ATC record.
     */
    AtcLogRecord getUtAtcBean();
}
