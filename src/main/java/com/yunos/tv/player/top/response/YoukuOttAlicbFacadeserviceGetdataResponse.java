package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoResponse;

/**
 * TOP API: youku.ott.alicb.facadeservice.getdata response; its data is read from the body.
 */
public class YoukuOttAlicbFacadeserviceGetdataResponse extends TaobaoResponse {
}
