/*
 * Second-based range that ContentAdSchedule reads start from.
 */
package com.zalmefen.ad.pojo;

public class DotRange {
    // 贴片广告对象的开始与结束时间（单位：秒）
    public int start;
    public int end;
}
