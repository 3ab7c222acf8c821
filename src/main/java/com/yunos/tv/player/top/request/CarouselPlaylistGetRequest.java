/*
 * Builds the request for the taobao.taotv.carousel.playlist.get call from a channel id, system
 * info and ccode. The SDK reads the method name, the parameter map and the response class from
 * this object. check() does no validation, so a request with any mix of fields set, including
 * none, goes on to be sent.
 */
package com.yunos.tv.player.top.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.yunos.tv.player.top.response.CarouselPlaylistGetResponse;

import java.util.Map;

/**
 * TOP API: taobao.taotv.carousel.playlist.get request
 */
public class CarouselPlaylistGetRequest extends BaseTaobaoRequest<CarouselPlaylistGetResponse> {
	
	/** 
	* 频道ID
	 */
	private Long channelId;

	/** 
	 * 系统信息
	 */
	private String systemInfo;
	
	private String ccode;

	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}

	public void setSystemInfo(String systemInfo) {
		this.systemInfo = systemInfo;
	}
	
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}
	
	public String getApiMethodName() {
		return "taobao.taotv.carousel.playlist.get";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("channel_id", this.channelId);
		txtParams.put("system_info", this.systemInfo);
		txtParams.put("ccode", this.ccode);
		// udfParams are merged after the fixed keys. Because putAll overwrites, a user-defined
		// entry keyed channel_id replaces the value given through setChannelId.
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<CarouselPlaylistGetResponse> getResponseClass() {
		return CarouselPlaylistGetResponse.class;
	}

	public void check() throws ApiRuleException {
		
	}

}
