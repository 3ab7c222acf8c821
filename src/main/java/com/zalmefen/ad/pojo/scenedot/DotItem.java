/*
 * One scene dot: scene and product ids, a video box, a KFTS start and end pair in seconds, and a
 * type. It also carries the AdValue that SceneDot binds to it.
 */
package com.zalmefen.ad.pojo.scenedot;

import com.zalmefen.ad.pojo.AdValue;

import java.io.Serializable;

public class DotItem implements Serializable{
    public String[] CSCENE; //场景id
    public String[] CPRODUCT; //广告id
    public int HEIGHT; //视频的高（正片加载）
    public int WIDTH; //视频的宽（正片加载）
    public int X; //视频x轴坐标点（正片加载）
    public int Y; //视频y轴坐标点（正片加载）
    public int[] KFTS; //广告开始与结束时间点
    public int type; //0 场景广告 1 暂停广告
    public AdValue adValue;

    public int initWidth;
    public int initHeight;

    /**
     * True only when both design dimensions are positive.
     */
    public boolean validate(){
        return initHeight > 0 && initWidth > 0;
    }
}
