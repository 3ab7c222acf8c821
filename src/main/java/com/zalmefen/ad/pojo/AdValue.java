/*
 * Describes one ad entry with its timing, creative, placement, frequency, QR codes and reporting
 * lists. ContentAdSchedule reads DOT.start and AL to place inserted slots. SceneDot binds an entry
 * to a dot item when SC equals that item's first scene id.
 */
package com.zalmefen.ad.pojo;

import com.zalmefen.ad.pojo.em.EventMonitor;

import java.io.Serializable;
import java.util.List;

public class AdValue implements Serializable {
    //广告基本字段
    public int SDKID; //广告SDKID
    /**
     * ContentAdSchedule multiplies this by 1000 to get a slot's duration in milliseconds.
     */
    public int AL; //广告时长，单位秒
    public int AT;//广告类型
    public String STID; //广告平台id
    public String DSPID; //内部广告编号
    public String DESC; //描述信息
    public int BAR; //工具条显示时间
    public String SPCA; //广告素材地址
    public int INDEX; //广告播放顺序
    public String DEALID; //合约id
    public String IEEND;
    public int END;
    public String POSITION;
    public int PRI;
    /**
     * Only start is read by ContentAdSchedule; entries with a null DOT get no slot there.
     */
    public DotRange DOT; //广告播放时间点、结束时间点
    public int CUF;
    public String CUU;
    public int LC;
    public String ATX;
    /**
     * SceneDot.bindAdInfo compares this with DotItem.CSCENE[0], and a null SC never matches.
     */
    public String SC; //广告场景id
    public String RID; //广告素材id（也即广告id）
    public String ALG;
    public String CF;
    public String VN;
    public String SKIPTX;
    public String VQT;
    public String TI;
    public String TM;
    public String VDT;
    public String IE;
    public int CR;
    public String VID;
    public String VC;
    public int STA;
    public String VSC;
    public int VT;
    public String LG;
    public String BRS;
    public String LOC;
    public String MD;

    //扩展字段
    public String THU; //广告缩略图
    public String RS; //统一广告内容
    public String RST; //统一广告类型
    public int W; //广告宽
    public int H; //广告高
    public String TX; //广告描述信息
    public String LU; //广告链接
    public String CU; //点击链接
    public int MST; //最小时间点
    public int PST;
    public int EF; //动画效果
    public int CB; //点击行为
    public int CM;
    public LotOffsets LOT; //填充层偏移
    /**
     * Elements are the same type, so entries can nest.
     */
    public List<AdValue> MULPDB; //多层广告
    public FreqRate FR; //展示频率
    public List<QR> QR; //二维码数组

    //辅助字段
    public int AIID; //广告标识符
    public int PRV; //预览
    public int VP;
    public int ST; //展示类型

    public EventMonitor EM;

    //展示，点击上报地址
    public List<Monitor> SHU;
    public List<Monitor> SU;
    public List<Monitor> SUE;
    public List<Monitor> SUP;
    public List<Monitor> SUR;
    public List<Monitor> SUS;
    public List<Monitor> CUM;

    /**
     * True only when SUS is non-null and has at least one element.
     */
    public boolean containsSUS(){
        return SUS != null && SUS.size()>0;
    }
}
