/*
 * Builds the request for youku.wenyuvideo.seeta.get, keyed by a string video id together with
 * system info and ccode. getTextParams sends those under snake_case names plus any udfParams.
 * check() lets every state through, so an unset videoStrId is only noticed by the server.
 */
package com.yunos.tv.player.top.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.yunos.tv.player.top.response.YoukuWenyuvideoSeetaGetResponse;

import java.util.Map;

/**
 * TOP API: youku.wenyuvideo.seeta.get request
 */
public class YoukuWenyuvideoSeetaGetRequest extends BaseTaobaoRequest<YoukuWenyuvideoSeetaGetResponse> {
	
	/** 
	* 入参：视频id
	 */
	private String videoStrId;

	/** 
	* 备用字段
	 */
	private String param2;

	/** 
	* 备用字段
	 */
	private String param3;


	public void setVideoStrId(String videoStrId) {
		this.videoStrId = videoStrId;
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
		return "youku.wenyuvideo.seeta.get";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("video_str_id", this.videoStrId);
		txtParams.put("system_info", this.systemInfo);
		txtParams.put("ccode", this.ccode);
		// udfParams are applied after the fixed keys, so a user-defined video_str_id overrides the
		// one set through setVideoStrId.
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<YoukuWenyuvideoSeetaGetResponse> getResponseClass() {
		return YoukuWenyuvideoSeetaGetResponse.class;
	}

	public void check() throws ApiRuleException {
		
	}

}
