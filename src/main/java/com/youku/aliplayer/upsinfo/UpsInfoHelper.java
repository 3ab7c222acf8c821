package com.youku.aliplayer.upsinfo;

import com.youku.aliplayer.log.AliPlayerLog;
import com.youku.aliplayer.ups.params.RequestOptions;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.response.StreamInfo;
import com.youku.ups.common.StreamFormatType;

import java.util.List;

public class UpsInfoHelper {
    private final String logTag = "Ap_Api_" + this.getClass().getSimpleName();
    private RequestOptions upsInfo = null;
    private List<Object> streamInfos = null;
    private UpsInfoDelegate upsInfoDelegate;

    public void setUpsInfoDelegate(UpsInfoDelegate anUpsInfoDelegate) {
        this.upsInfoDelegate = anUpsInfoDelegate;
    }

    public UpsInfoDelegate getUpsInfoDelegate() {
        return this.upsInfoDelegate;
    }

    public RequestOptions getUpsInfo() {
        // Built once. Later changes to the delegate, or a different delegate, do not alter the
        // cached object.
        if (upsInfo == null) {
            upsInfo = new RequestOptions();

            // User info supplies token and force-refresh, and VIP info supplies tag, cache use and
            // request id. A missing part leaves those fields unset.
            if (upsInfoDelegate.getUserInfo() != null) {
                upsInfo.setToken(upsInfoDelegate.getUserInfo().getToken());
                upsInfo.setForceRefresh(upsInfoDelegate.getUserInfo().getForceRefresh());
            }

            if (upsInfoDelegate.getVipInfo() != null) {
                upsInfo.setTag(upsInfoDelegate.getVipInfo().getTag());
                upsInfo.setUseCache(upsInfoDelegate.getVipInfo().getUseCache());
                upsInfo.setRequestId(upsInfoDelegate.getVipInfo().getRequestId());
            }
        }

        return upsInfo;
    }

    public String getDrmEncrypt(StreamFormatType formatType, String ratType) {
        List<StreamInfo> infos = upsInfoDelegate.getStreamInfo();
        // A missing stream list yields null.
        if (null == infos) {
            AliPlayerLog.info(logTag, "[jdoe] getDrmEncrpt return null");
            return null;
        }
        for (StreamInfo info : infos) {
            // Stream type is compared with the format's name, and rat type with ratType, both
            // ignoring case.
            if ((formatType.name.equalsIgnoreCase(info.getStreamType()))
                    && info.getRatType().equalsIgnoreCase(ratType)) {
                if (("copyrightDRM").equals(info.drmType)) {
                    if (null == info.copyrightInfo) {
                        continue;
                    }
                    String r1 = upsInfoDelegate.getR1();
                    StringBuilder result = new StringBuilder();
                    // Result is "R1,R2,key", e.g. r1 "a", r2 "b" and key "c" give "a,b,c"; a null
                    // part appears as the text null.
                    result.append(r1).append(",").append(info.r2).append(",")
                            .append(info.copyrightInfo.key);
                    // 密钥相关的值不写入日志
                    AliPlayerLog.info(logTag, "[jdoe] getDrmEncrpt, R1: <hidden>");
                    AliPlayerLog.info(logTag, "[jdoe] getDrmEncrpt, R2: <hidden>");
                    AliPlayerLog.info(logTag, "[jdoe] getDrmEncrpt, copyright_key: <hidden>");
                    AliPlayerLog.info(logTag, "[jdoe] getDrmEncrpt return: <hidden>");
                    return result.toString();
                }
            }
        }
        // Reached when no stream matched, so the result is null.
        AliPlayerLog.info(logTag, "[jdoe] getDrmEncrpt return null");
        return null;
    }
}
