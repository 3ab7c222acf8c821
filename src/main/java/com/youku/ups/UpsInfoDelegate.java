package com.youku.ups;

import com.youku.ups.data.AlbumInfo;
import com.youku.ups.data.VipInfo;
import com.youku.ups.data.VipPayInfo;
import com.youku.ups.data.WarnInfo;
import com.youku.ups.data.WaterMarkInfo;
import com.youku.ups.data.ZpdPayInfo;
import com.youku.ups.data.ControllerInfo;
import com.youku.ups.data.DvdInfo;
import com.youku.ups.data.FeeInfo;
import com.youku.ups.data.MasterInfo;
import com.youku.ups.data.NetworkCodeInfo;
import com.youku.ups.data.PayInfo;
import com.youku.ups.data.PlaylogInfo;
import com.youku.ups.data.PreviewInfo;
import com.youku.ups.data.ShowInfo;
import com.youku.ups.data.StreamInfo;
import com.youku.ups.data.StreamSegInfo;
import com.youku.ups.data.TicketInfo;
import com.youku.ups.data.TokenInfo;
import com.youku.ups.data.TrialInfo;
import com.youku.ups.data.UploaderInfo;
import com.youku.ups.data.UpsCkeyInfo;
import com.youku.ups.data.ErrorInfo;
import com.youku.ups.data.UserInfo2;
import com.youku.ups.data.VideoInfo;
import com.youku.ups.data.VideosListInfo;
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

    TimeCost getUpsTimeCosts();

    String getR1();

    AtcLogRecord getUtAtcBean();
}
