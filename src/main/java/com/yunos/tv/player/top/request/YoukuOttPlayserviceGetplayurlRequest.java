/*
 * Builds the request for youku.ott.playservice.getplayurl from a token, system info and a numeric
 * video id. check() requires systemInfo and videoId before the SDK sends it, and the response is
 * decoded into YoukuOttPlayserviceGetplayurlResponse.
 */
package com.yunos.tv.player.top.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.yunos.tv.player.top.response.YoukuOttPlayserviceGetplayurlResponse;

import java.util.Map;

/**
 * TOP API: youku.ott.playservice.getplayurl request
 */
public class YoukuOttPlayserviceGetplayurlRequest extends BaseTaobaoRequest<YoukuOttPlayserviceGetplayurlResponse> {
	
	/** 
	* 加密token
	 */
	private String havanaToken;

	/** 
	* 系统信息
	 */
	private String systemInfo;

	/** 
	* 视频ID
	 */
	private Long videoId;

	/** 
	* current user's token
	 */
	private String yktk;

	public void setHavanaToken(String havanaToken) {
		this.havanaToken = havanaToken;
	}

	public void setSystemInfo(String systemInfo) {
		this.systemInfo = systemInfo;
	}

	public void setVideoId(Long videoId) {
		this.videoId = videoId;
	}

	public String getApiMethodName() {
		return "youku.ott.playservice.getplayurl";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("havana_token", this.havanaToken);
		txtParams.put("system_info", this.systemInfo);
		// videoId is a Long, and the map stores its decimal text, e.g. 12345L goes out as "12345".
		txtParams.put("video_id", this.videoId);
		txtParams.put("yktk", this.yktk);
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<YoukuOttPlayserviceGetplayurlResponse> getResponseClass() {
		return YoukuOttPlayserviceGetplayurlResponse.class;
	}

	/**
	 * A null or empty systemInfo, or a null videoId, raises ApiRuleException before sending.
	 * havanaToken is not checked and may be left unset.
	 */
	public void check() throws ApiRuleException {
		RequestCheckUtils.checkNotEmpty(this.systemInfo, "systemInfo");
		RequestCheckUtils.checkNotEmpty(this.videoId, "videoId");
	}

}
