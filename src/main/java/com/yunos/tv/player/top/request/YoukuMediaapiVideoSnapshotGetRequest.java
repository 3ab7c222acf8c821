/*
 * Builds the request for youku.mediaapi.video.snapshot.get, which the SDK pairs with
 * YoukuMediaapiVideoSnapshotGetResponse. Callers fill fields through the setters before sending.
 * getTextParams turns them into wire parameters under snake_case keys. check() accepts every
 * state, so a missing vid is not caught before the call.
 */
package com.yunos.tv.player.top.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.yunos.tv.player.top.response.YoukuMediaapiVideoSnapshotGetResponse;

import java.util.Map;

/**
 * TOP API: youku.mediaapi.video.snapshot.get request
 */
public class YoukuMediaapiVideoSnapshotGetRequest extends BaseTaobaoRequest<YoukuMediaapiVideoSnapshotGetResponse> {
	
	/** 
	* videoId
	 */
	private String vid;

	/** 
	* 备用字段
	 */
	private String param2;

	/** 
	* 备用字段
	 */
	private String param3;


	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}

	/**
	 * 系统信息
	 */
	private String systemInfo;

	private String ccode;

	public void setSystemInfo(String systemInfo) {
		this.systemInfo = systemInfo;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getApiMethodName() {
		return "youku.mediaapi.video.snapshot.get";
	}

	/**
	 * Builds a fresh map on each call, so changing a field after one call is reflected in the
	 * next. The keys are vid, system_info and ccode.
	 */
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("vid", this.vid);
		txtParams.put("system_info", this.systemInfo);
		txtParams.put("ccode", this.ccode);
		return txtParams;
	}

	public Class<YoukuMediaapiVideoSnapshotGetResponse> getResponseClass() {
		return YoukuMediaapiVideoSnapshotGetResponse.class;
	}

	public void check() throws ApiRuleException {
		
	}

}
