/*
 * Builds the request for youku.ott.alicb.facadeservice.getdata. The call carries a device uuid, a
 * service list, and JSON-encoded property and extra-info maps passed as plain strings. Setters
 * fill the fields, and getTextParams maps them to snake_case keys, with caller-added udfParams
 * merged last. check() is the SDK's pre-send hook, and it rejects the request before any network
 * call when a required field is missing.
 */
package com.yunos.tv.player.top.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.yunos.tv.player.top.response.YoukuOttAlicbFacadeserviceGetdataResponse;

import java.util.Map;

/**
 * TOP API: youku.ott.alicb.facadeservice.getdata request
 */
public class YoukuOttAlicbFacadeserviceGetdataRequest extends BaseTaobaoRequest<YoukuOttAlicbFacadeserviceGetdataResponse> {
	
	/** 
	* 记录的json MAP
	 */
	private String extraInfoMap;

	/** 
	* 上报的参数，json
	 */
	private String propertyMapJson;

	/** 
	* 服务名字
	 */
	private String serviceList;

	/** 
	* 唯一设备id
	 */
	private String uuid;


	public void setExtraInfoMap(String extraInfoMap) {
		this.extraInfoMap = extraInfoMap;
	}

	public void setPropertyMapJson(String propertyMapJson) {
		this.propertyMapJson = propertyMapJson;
	}

	public void setServiceList(String serviceList) {
		this.serviceList = serviceList;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getApiMethodName() {
		return "youku.ott.alicb.facadeservice.getdata";
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("extra_info_map", this.extraInfoMap);
		txtParams.put("property_map_json", this.propertyMapJson);
		txtParams.put("service_list", this.serviceList);
		txtParams.put("uuid", this.uuid);
		// Merged last, so a udfParams entry with a key such as uuid overwrites the value set
		// through setUuid.
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<YoukuOttAlicbFacadeserviceGetdataResponse> getResponseClass() {
		return YoukuOttAlicbFacadeserviceGetdataResponse.class;
	}

	/**
	 * propertyMapJson, serviceList and uuid must be non-empty, while extraInfoMap is optional.
	 * serviceList is treated as a comma-separated list capped at 20 names. For example, "a,b"
	 * passes, but 21 comma-separated names raise ApiRuleException, as does an empty uuid.
	 */
	public void check() throws ApiRuleException {
		RequestCheckUtils.checkNotEmpty(this.propertyMapJson, "propertyMapJson");
		RequestCheckUtils.checkNotEmpty(this.serviceList, "serviceList");
		RequestCheckUtils.checkMaxListSize(this.serviceList, 20, "serviceList");
		RequestCheckUtils.checkNotEmpty(this.uuid, "uuid");
	}

}
