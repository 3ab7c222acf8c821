/*
 * Holds one video's ad response: paging values, links and several lists of AdValue entries.
 * ContentAdSchedule reads BFVAL to build inserted slots, and SceneDot.bindAdInfo reads VAL.
 */
package com.zalmefen.ad.pojo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class AdInfo implements Serializable{
    public List<String> ATS;

    public String REQID; //请求id

    public String RSALL; //整个视频结束后播放的广告

    public String VEDSC; //视频描述

    public int P; //总页数

    public int PS; //每页限制数量

    public String VELK; //视频链接

    public String VER;

    public int FG;

    public int SKIP;

    public List<AdValue> EMBED; //视频封面图广告。

    public List<AdValue> BFVAL; //贴片广告。

    public List<AdValue> SEED; //播放器暂停广告

    public List<AdValue> VAL; //实时广告

    public List<AdValue> JS;
    public List<AdValue> BAK;

    @Override
    public String toString(){
        String json = "";
        try{
            // Converts through fastjson's JSON tree; any exception is swallowed, so the result is
            // an empty string on failure.
            json = JSON.toJSON(this).toString();
        } catch (Exception err){}
        return json;
    }
}
