/*
 * Holds the outcome of one segment download: buildMap turns the fields into tsDown-prefixed string
 * entries, and mergeWith combines them with the caller's map through MapUtils.merge.
 */
package com.youku.aliplayercore.ut.model;

import com.youku.aliplayercommon.utils.MapUtils;

import java.util.HashMap;
import java.util.Map;

public class TsDownStats {

    /**
     * 下载码率
     */
    public long bandwidth;

    /**
     * 错误码
     */
    public int errorCode;

    /**
     * 重试次数
     */
    public int retryCount;

    /**
     * Cdn地址
     */
    public String cdnIp;

    public int index;

    private Map<String,String> buildMap(){
        Map<String, String> map = new HashMap<>();
        map.put("tsDownErrorCode",String.valueOf(errorCode));
        map.put("tsDownIndex",String.valueOf(index));
        map.put("tsDownReTryCount",String.valueOf(retryCount));
        // cdnIp is stored as is and may be null, while every other field is always turned into a
        // string.
        map.put("tsDownCdnIp",cdnIp);
        map.put("tsDownBw",String.valueOf(bandwidth));
        return map;
    }

    public Map<String,String> mergeWith(Map<String,String> dest){
        return MapUtils.merge(buildMap(),dest);
    }

}
