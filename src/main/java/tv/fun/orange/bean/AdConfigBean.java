/*
 * Holds ad configuration as plain fields, mostly ad-position strings plus counts, intervals and a
 * timeout, each read and written through simple accessors. Two fields start with declared values,
 * ftv_pr_ad_time_out at 5 and pr_interval at 0, and these stand until a setter replaces them. The
 * static getVideoTypeByAp does not depend on any instance: it compares an ad-position string
 * against the class constants, ignoring case, and returns an int code.
 */
package tv.fun.orange.bean;

import android.text.TextUtils;

public class AdConfigBean {
    /**
     * cor_firsttime, cor_interval and cor_maxcount are never assigned anywhere in this class, so
     * they keep Java's default of 0 unless something writes the fields directly.
     */
    private long cor_firsttime;
    private long cor_interval;
    private int cor_maxcount;
    private String ftv_ad_errorlog;
    private String ftv_page_lp;
    private String ftv_tips_ad;
    private String ftv_timetips_ad;
    private int lp_subpage_playtimes;
    private String ftv_midpr;
    private String ftv_orange_feedban;//信息流轮播图ap
    private String ftv_orange_home_ad;
    private String ftv_orange_pr;//片头广告ap
    private String ftv_orange_ps;
    private String ftv_orange_cor;//片尾广告ap
    private String ftv_orange_lp;
    private String ftv_orange_epr;//彩蛋ap
    private String ftv_orange_feed;//信息流ap
    private String ftv_orange_jl;
    private String ftv_orange_homevideo;//厂商首页视频AP
    /**
     * The 5 holds only while setFtv_pr_ad_time_out has not been called; any value passed, 0
     * included, replaces it.
     */
    private int ftv_pr_ad_time_out = 5;//pr广告超时时间
    private int pr_interval = 0;//片头广告间隔
    /**
     * All these constants are static final, and static fields are never part of Java object
     * serialization, so the transient modifier has no effect on them.
     */
    public static final transient String AD_INSERT_TYPE_F = "ftv_orange_f";//插播
    public static final transient String AD_INSERT_TYPE_REMD = "ftv_orange_remd";//猜你喜欢广告ap
    public static final transient String AD_INSERT_TYPE_INTEL = "ftv_orange_inlet";
    /**
     * AD_INSERT_TYPE_PRE and AD_INSERT_TYPE_EPR are not tested in getVideoTypeByAp, so passing
     * either value there yields -1.
     */
    public static final transient String AD_INSERT_TYPE_PRE = "ftv_orange_pr";//片头
    public static final transient String AD_INSERT_TYPE_EPR = "ftv_orange_epr";//彩蛋
    public static final transient String AD_INSERT_TYPE_FEED = "ftv_orange_feed";//信息流
    public static final transient String AD_INSERT_TYPE_SPOTLIGHT="ftv_orange_tip";//聚光灯
    public static final transient String AD_INSERT_TYPE_FLOAT_SCREEN = "ftv_orange_fullscreen";
    public static final transient String AD_INSERT_TYPE_JILI = "ftv_orange_jl";


    // Maps an ad position to its video type, -1 when unknown
    public static int getVideoTypeByAp(String ap){
        // TextUtils.isEmpty is true for null and for "", so both skip every comparison and fall
        // through to -1; a blank string such as " " is not empty but still matches nothing.
        if (!TextUtils.isEmpty(ap)) {
            // Each comparison calls equalsIgnoreCase on the constant, so "FTV_ORANGE_REMD" returns
            // 6 just as "ftv_orange_remd" does; three positions share this code.
            if (AD_INSERT_TYPE_F.equalsIgnoreCase(ap) || AD_INSERT_TYPE_REMD.equalsIgnoreCase(ap) || AD_INSERT_TYPE_INTEL.equalsIgnoreCase(ap)) {
                return 6;
            }else if(AD_INSERT_TYPE_FEED.equalsIgnoreCase(ap)){
                return 5;
            }else if (AD_INSERT_TYPE_SPOTLIGHT.equalsIgnoreCase(ap) || AD_INSERT_TYPE_FLOAT_SCREEN.equalsIgnoreCase(ap)) {
                return 7;
            }else if(AD_INSERT_TYPE_JILI.equalsIgnoreCase(ap)){
                return 8;
            }
        }
        // Reached for null, for an empty string or for any unlisted position, e.g. "ftv_orange_pr"
        // or "ftv_orange_cor".
        return -1;
    }


    /**
     * From getFtv_tips_ad, the getters to getFtv_timetips_ad have no matching setters apart from
     * setFtv_timetips_ad.
     */
    public String getFtv_ad_errorlog(){
        return ftv_ad_errorlog;
    }
    public void setFtv_ad_errorlog(String ftv_ad_errorlog) {
        this.ftv_ad_errorlog = ftv_ad_errorlog;
    }
    public String getFtv_page_lp(){
        return ftv_page_lp;
    }
    public void setFtv_page_lp(String ftv_page_lp) {
        this.ftv_page_lp = ftv_page_lp;
    }
    public String getFtv_tips_ad(){
        return ftv_tips_ad;
    }
    public int getCor_maxcount(){
        return cor_maxcount;
    }
    public long getCor_interval(){
        return cor_interval;
    }
    public long getCor_firsttime(){
        return cor_firsttime;
    }
    public String getFtv_timetips_ad() {
        return ftv_timetips_ad;
    }
    public void setFtv_timetips_ad(String ftv_timetips_ad) {
        this.ftv_timetips_ad = ftv_timetips_ad;
    }
    public String getFtv_midpr() {
        return ftv_midpr;
    }
    public void setFtv_midpr(String ftv_midpr) {
        this.ftv_midpr = ftv_midpr;
    }
    public int getLp_subpage_playtimes() {
        return lp_subpage_playtimes;
    }
    public void setLp_subpage_playtimes(int lp_subpage_playtimes) {
        this.lp_subpage_playtimes = lp_subpage_playtimes;
    }
    public String getFtv_orange_feedban() {
        return ftv_orange_feedban;
    }
    public void setFtv_orange_feedban(String ftv_orange_feedban) {
        this.ftv_orange_feedban = ftv_orange_feedban;
    }
    public String getFtv_orange_home_ad() {
        return ftv_orange_home_ad;
    }
    public void setFtv_orange_home_ad(String ftv_orange_home_ad) {
        this.ftv_orange_home_ad = ftv_orange_home_ad;
    }
    public String getFtv_orange_pr() {
        return ftv_orange_pr;
    }
    public void setFtv_orange_pr(String ftv_orange_pr) {
        this.ftv_orange_pr = ftv_orange_pr;
    }
    public String getFtv_orange_ps() {
        return ftv_orange_ps;
    }
    public void setFtv_orange_ps(String ftv_orange_ps) {
        this.ftv_orange_ps = ftv_orange_ps;
    }
    public String getFtv_orange_cor() {
        return ftv_orange_cor;
    }
    public void setFtv_orange_cor(String ftv_orange_cor) {
        this.ftv_orange_cor = ftv_orange_cor;
    }

    public String getFtv_orange_lp() {
        return ftv_orange_lp;
    }

    public void setFtv_orange_lp(String ftv_orange_lp) {
        this.ftv_orange_lp = ftv_orange_lp;
    }

    public String getFtv_orange_epr() {
        return ftv_orange_epr;
    }

    public void setFtv_orange_epr(String ftv_orange_epr) {
        this.ftv_orange_epr = ftv_orange_epr;
    }
    public String getFtv_orange_feed() {
        return ftv_orange_feed;
    }

    public void setFtv_orange_feed(String ftv_orange_feed) {
        this.ftv_orange_feed = ftv_orange_feed;
    }

    public int getFtv_pr_ad_time_out() {
        return ftv_pr_ad_time_out;
    }

    public void setFtv_pr_ad_time_out(int ftv_pr_ad_time_out) {
        this.ftv_pr_ad_time_out = ftv_pr_ad_time_out;
    }

    public String getFtv_orange_homevideo() {
        return ftv_orange_homevideo;
    }

    public void setFtv_orange_homevideo(String ftv_orange_homevideo) {
        this.ftv_orange_homevideo = ftv_orange_homevideo;
    }
    /**
     * Returns 0 until setPr_interval is called, matching the declared initial value.
     */
    public int getPr_interval() {
        return pr_interval;
    }

    public void setPr_interval(int pr_interval) {
        this.pr_interval = pr_interval;
    }

    /**
     * ftv_orange_jl is read and written only through this pair; its name matches the value of
     * AD_INSERT_TYPE_JILI, but nothing in this class links the field to that constant.
     */
    public String getFtv_orange_jl() {
        return ftv_orange_jl;
    }

    public void setFtv_orange_jl(String ftv_orange_jl) {
        this.ftv_orange_jl = ftv_orange_jl;
    }
}
