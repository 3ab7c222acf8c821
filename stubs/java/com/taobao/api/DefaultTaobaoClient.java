package com.taobao.api;

import com.yunos.tv.player.top.response.YoukuOttAlicbFacadeserviceGetdataResponse;
import com.yunos.tv.player.top.request.YoukuOttAlicbFacadeserviceGetdataRequest;

/*
 * Stand-in for com.taobao.api.DefaultTaobaoClient from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class DefaultTaobaoClient {
    public DefaultTaobaoClient() {
    }

    public DefaultTaobaoClient(String str, String str2, String str3, String str4, int i, int i2) {
    }

    public void setNeedEnableParser(boolean b) {
    }

    public void setIgnoreSSLCheck(boolean b) {
    }

    public void setUseSimplifyJson(boolean b) {
    }

    public YoukuOttAlicbFacadeserviceGetdataResponse execute(YoukuOttAlicbFacadeserviceGetdataRequest youkuOttAlicbFacadeserviceGetdataRequest) {
        return null;
    }
}
