/*
 * Declares the public contract of the UPS client. Callers configure it with init, then request
 * playback info by video id or by a full UpsParams, and results reach a listener; ATC tracking
 * records are reported through the two report methods. UpsClientFactory.createClient returns the
 * UpsClientImpl implementation.
 */
package com.youku.ups;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.filter.FormatAbility;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UpsRequestConfig;

import java.util.List;

public interface UpsClient {

    /**
     * 初始化，可以多次调用，但以最后一次调用时的传参为准。
     */
    void init(UpsRequestConfig clientParam);


    /**
     * 请求点播信息
     */
    void requesetUpsInfo(String videoId, List<FormatAbility> formatAbilityList, OnRequestUpsInfoListerner listerner);

    /**
     * 请求点播信息
     */
    void requesetUpsInfo(UpsParams upsParams, List<FormatAbility> formatAbilityList, OnRequestUpsInfoListerner listerner);

    /**
     * 上报埋点数据
     */
    void reportAtcLog(AtcLogType logType, AtcLogRecord atcLogRecord);

    /**
     * @param requestCase 请求目的
     * @param atcLogRecord 埋点数据
     */
    void reportAtcVVLog(UpsRequestCase requestCase, AtcLogRecord atcLogRecord);

}
