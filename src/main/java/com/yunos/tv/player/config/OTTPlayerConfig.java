/*
 * A mutable bean of options the host sets, with one getter and one setter per field; nothing here
 * checks or links values, so each option reads back exactly as it was last set.
 */
package com.yunos.tv.player.config;

/**
 * What the host app tells the player when it starts it.
 */
public class OTTPlayerConfig {
    /**
     * Apart from showAdUI, every field starts at its Java default (false, null or 0) until its
     * setter runs.
     */
    private boolean debug;
    /**
     * Identifiers held as given; null until set.
     */
    private String pid;
    private String ccode;
    private boolean enableAsyncStop;
    /**
     * The only field with a non-default start: the ad UI shows unless the host turns it off.
     */
    private boolean showAdUI = true;
    private boolean enableTsProxy;
    /**
     * Stored as free text; this class neither parses nor checks it.
     */
    private String supportVideoFrom;
    private boolean need4K;
    private boolean needHttpDns;
    private boolean forceUseH265;
    /**
     * An int with no range check here; it is 0 until set.
     */
    private int phoneStreamMaxDefinition;
    private boolean onlyShowStreamDefinition;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public boolean isEnableAsyncStop() {
        return enableAsyncStop;
    }

    public void setEnableAsyncStop(boolean enableAsyncStop) {
        this.enableAsyncStop = enableAsyncStop;
    }

    public boolean isShowAdUI() {
        return showAdUI;
    }

    public void setShowAdUI(boolean showAdUI) {
        this.showAdUI = showAdUI;
    }

    public boolean isEnableTsProxy() {
        return enableTsProxy;
    }

    public void setEnableTsProxy(boolean enableTsProxy) {
        this.enableTsProxy = enableTsProxy;
    }

    public String getSupportVideoFrom() {
        return supportVideoFrom;
    }

    public void setSupportVideoFrom(String supportVideoFrom) {
        this.supportVideoFrom = supportVideoFrom;
    }

    public boolean isNeed4K() {
        return need4K;
    }

    public void setNeed4K(boolean need4K) {
        this.need4K = need4K;
    }

    public boolean isNeedHttpDns() {
        return needHttpDns;
    }

    public void setNeedHttpDns(boolean needHttpDns) {
        this.needHttpDns = needHttpDns;
    }

    public boolean isForceUseH265() {
        return forceUseH265;
    }

    public void setForceUseH265(boolean forceUseH265) {
        this.forceUseH265 = forceUseH265;
    }

    public int getPhoneStreamMaxDefinition() {
        return phoneStreamMaxDefinition;
    }

    public void setPhoneStreamMaxDefinition(int phoneStreamMaxDefinition) {
        this.phoneStreamMaxDefinition = phoneStreamMaxDefinition;
    }

    public boolean isOnlyShowStreamDefinition() {
        return onlyShowStreamDefinition;
    }

    public void setOnlyShowStreamDefinition(boolean onlyShowStreamDefinition) {
        this.onlyShowStreamDefinition = onlyShowStreamDefinition;
    }
}
