/*
 * Maps the reply of youku.ott.playservice.getplayurl. A single result object, PlayUrlV2Vo, holds
 * the playback data in several forms: DASH content, HLS content and its URL, and per-format
 * strings in SourceInfo. It also holds entitlement and status flags and HttpDns host settings.
 * Nested JSON objects are decoded into the nested static classes by their @ApiField keys. Every
 * value is a wrapper, so absent keys give null, and Boolean flags need a null check before
 * unboxing.
 */
package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: youku.ott.playservice.getplayurl response.
 */
public class YoukuOttPlayserviceGetplayurlResponse extends TaobaoResponse {

	/**
	 * Fixed serialization id, kept stable so serialized responses stay readable.
	 */
	private static final long serialVersionUID = 8814338988471351417L;

	/** 
	 * API输出对象
	 */
	@ApiField("result")
	private PlayUrlV2Vo result;
	
	public void setResult(PlayUrlV2Vo result) {
		this.result = result;
	}
	
	/**
	 * Null when the reply carries no result key, so check it before reading any playback field.
	 */
	public PlayUrlV2Vo getResult() {
		return result;
	}
	


 	/**
 	 * Host settings decoded from the http_dns object of the result: a DNS address, a method string
 	 * and a TV host name, each of which may be null.
 	 */
 	public  static class HttpDns extends TaobaoObject {

		private static final long serialVersionUID = 1289831182668832399L;

		/**
		 * HttpDns Address
		 */
		@ApiField("dns_address")
		private String dnsAddress;

		/**
		 * HttpDns Config Method
		 */
		@ApiField("method")
		private String method;

		/**
		 * TV Host名称
		 */
		@ApiField("tv_host")
		private String tvHost;

		public String getDnsAddress(){
			return this.dnsAddress;
		}
		public void setDnsAddress(String dnsAddress){
			this.dnsAddress = dnsAddress;
		}
		public String getMethod(){
			return this.method;
		}
		public void setMethod(String method){
			this.method = method;
		}
		public String getTvHost(){
			return this.tvHost;
		}
		public void setTvHost(String tvHost){
			this.tvHost = tvHost;
		}

	}
	
	

 	/**
 	 * Decoded from source_info. Most formats come as a plain key and a tv-suffixed key, for
 	 * example v1080 and v1080tv, which are separate fields. Each is null when the server leaves
 	 * that format out, so callers choosing a definition should test each one.
 	 */
 	public  static class SourceInfo extends TaobaoObject {

		private static final long serialVersionUID = 6394224671592421871L;

		/**
		 * hls地址
		 */
		@ApiField("hls_content_url")
		private String hlsContentUrl;

		/**
		 * 1080p格式
		 */
		@ApiField("v1080")
		private String v1080;

		/**
		 * 超清(1080p)格式稳定版
		 */
		@ApiField("v1080tv")
		private String v1080tv;

		/**
		 * 超清(4k)格式稳定版
		 */
		@ApiField("v2160tv")
		private String v2160tv;

		/**
		 * 240p格式
		 */
		@ApiField("v240")
		private String v240;

		/**
		 * 240p格式稳定版
		 */
		@ApiField("v240tv")
		private String v240tv;

		/**
		 * 流畅格式
		 */
		@ApiField("v320")
		private String v320;

		/**
		 * 流畅格式稳定版
		 */
		@ApiField("v320tv")
		private String v320tv;

		/**
		 * 高清格式
		 */
		@ApiField("v480")
		private String v480;

		/**
		 * 高清格式稳定版
		 */
		@ApiField("v480tv")
		private String v480tv;

		/**
		 * 超清格式
		 */
		@ApiField("v720")
		private String v720;

		/**
		 * 超清格式稳定版
		 */
		@ApiField("v720tv")
		private String v720tv;

		/**
		 * 蓝光格式
		 */
		@ApiField("v_blueray4k")
		private String vBlueray4k;

		public String getHlsContentUrl(){
			return this.hlsContentUrl;
		}
		public void setHlsContentUrl(String hlsContentUrl){
			this.hlsContentUrl = hlsContentUrl;
		}
		public String getV1080(){
			return this.v1080;
		}
		public void setV1080(String v1080){
			this.v1080 = v1080;
		}
		public String getV1080tv(){
			return this.v1080tv;
		}
		public void setV1080tv(String v1080tv){
			this.v1080tv = v1080tv;
		}
		public String getV2160tv(){
			return this.v2160tv;
		}
		public void setV2160tv(String v2160tv){
			this.v2160tv = v2160tv;
		}
		public String getV240(){
			return this.v240;
		}
		public void setV240(String v240){
			this.v240 = v240;
		}
		public String getV240tv(){
			return this.v240tv;
		}
		public void setV240tv(String v240tv){
			this.v240tv = v240tv;
		}
		public String getV320(){
			return this.v320;
		}
		public void setV320(String v320){
			this.v320 = v320;
		}
		public String getV320tv(){
			return this.v320tv;
		}
		public void setV320tv(String v320tv){
			this.v320tv = v320tv;
		}
		public String getV480(){
			return this.v480;
		}
		public void setV480(String v480){
			this.v480 = v480;
		}
		public String getV480tv(){
			return this.v480tv;
		}
		public void setV480tv(String v480tv){
			this.v480tv = v480tv;
		}
		public String getV720(){
			return this.v720;
		}
		public void setV720(String v720){
			this.v720 = v720;
		}
		public String getV720tv(){
			return this.v720tv;
		}
		public void setV720tv(String v720tv){
			this.v720tv = v720tv;
		}
		/**
		 * The accessor keeps the field's lowercase v, giving getvBlueray4k, and reads the value
		 * decoded from the v_blueray4k key.
		 */
		public String getvBlueray4k(){
			return this.vBlueray4k;
		}
		public void setvBlueray4k(String vBlueray4k){
			this.vBlueray4k = vBlueray4k;
		}

	}
	
	

 	/**
 	 * The payload of the result key, holding the stream data, entitlement flags, the error code,
 	 * and the ids of the program and video.
 	 */
 	public  static class PlayUrlV2Vo extends TaobaoObject {

		private static final long serialVersionUID = 8523486168842152842L;

		/**
		 * mpd content or guid
		 */
		@ApiField("dash_content")
		private String dashContent;

		/**
		 * drm token
		 */
		@ApiField("drm_token")
		private String drmToken;

		@ApiField("duration")
		private Long duration;

		/**
		 * 错误码
		 */
		@ApiField("err_code")
		private Long errCode;

		/**
		 * m3u8内容
		 */
		@ApiField("hls_content")
		private String hlsContent;

		/**
		 * Separate from hlsContent, which holds the m3u8 text. SourceInfo has its own
		 * hlsContentUrl decoded from the same key name inside source_info, so the two can differ.
		 */
		@ApiField("hls_content_url")
		private String hlsContentUrl;

		/**
		 * HttpDns
		 */
		@ApiField("http_dns")
		private HttpDns httpDns;

		/**
		 * 是否免费
		 */
		@ApiField("is_free")
		private Boolean isFree;

		/**
		 * 是否直播
		 */
		@ApiField("is_live")
		private Boolean isLive;

		/**
		 * 设备是否超限
		 */
		@ApiField("is_over_device_limit")
		private Boolean isOverDeviceLimit;

		/**
		 * token是否有效
		 */
		@ApiField("is_token_valid")
		private Boolean isTokenValid;

		/**
		 * 是否是试看
		 */
		@ApiField("is_trial")
		private Boolean isTrial;

		/**
		 * 订单状态
		 */
		@ApiField("order_status")
		private Long orderStatus;

		/**
		 * 产品类型
		 */
		@ApiField("product_type")
		private Long productType;

		/**
		 * 节目id
		 */
		@ApiField("program_id")
		private Long programId;

		/**
		 * source info
		 */
		@ApiField("source_info")
		private SourceInfo sourceInfo;

		/**
		 * 视频id
		 */
		@ApiField("ytid")
		private Long ytid;

		public String getDashContent(){
			return this.dashContent;
		}
		public void setDashContent(String dashContent){
			this.dashContent = dashContent;
		}
		public String getDrmToken(){
			return this.drmToken;
		}
		public void setDrmToken(String drmToken){
			this.drmToken = drmToken;
		}
		public Long getDuration(){
			return this.duration;
		}
		public void setDuration(Long duration){
			this.duration = duration;
		}
		/**
		 * Null when the reply carries no err_code. Compare with equals, since it is a Long
		 * wrapper.
		 */
		public Long getErrCode(){
			return this.errCode;
		}
		public void setErrCode(Long errCode){
			this.errCode = errCode;
		}
		public String getHlsContent(){
			return this.hlsContent;
		}
		public void setHlsContent(String hlsContent){
			this.hlsContent = hlsContent;
		}
		public String getHlsContentUrl(){
			return this.hlsContentUrl;
		}
		public void setHlsContentUrl(String hlsContentUrl){
			this.hlsContentUrl = hlsContentUrl;
		}
		public HttpDns getHttpDns(){
			return this.httpDns;
		}
		public void setHttpDns(HttpDns httpDns){
			this.httpDns = httpDns;
		}
		/**
		 * This and the other is* flags are Boolean wrappers and may be null. Unboxing a null flag
		 * in a condition throws NullPointerException.
		 */
		public Boolean getIsFree(){
			return this.isFree;
		}
		public void setIsFree(Boolean isFree){
			this.isFree = isFree;
		}
		public Boolean getIsLive(){
			return this.isLive;
		}
		public void setIsLive(Boolean isLive){
			this.isLive = isLive;
		}
		public Boolean getIsOverDeviceLimit(){
			return this.isOverDeviceLimit;
		}
		public void setIsOverDeviceLimit(Boolean isOverDeviceLimit){
			this.isOverDeviceLimit = isOverDeviceLimit;
		}
		public Boolean getIsTokenValid(){
			return this.isTokenValid;
		}
		public void setIsTokenValid(Boolean isTokenValid){
			this.isTokenValid = isTokenValid;
		}
		public Boolean getIsTrial(){
			return this.isTrial;
		}
		public void setIsTrial(Boolean isTrial){
			this.isTrial = isTrial;
		}
		public Long getOrderStatus(){
			return this.orderStatus;
		}
		public void setOrderStatus(Long orderStatus){
			this.orderStatus = orderStatus;
		}
		public Long getProductType(){
			return this.productType;
		}
		public void setProductType(Long productType){
			this.productType = productType;
		}
		public Long getProgramId(){
			return this.programId;
		}
		public void setProgramId(Long programId){
			this.programId = programId;
		}
		public SourceInfo getSourceInfo(){
			return this.sourceInfo;
		}
		public void setSourceInfo(SourceInfo sourceInfo){
			this.sourceInfo = sourceInfo;
		}
		/**
		 * ytid and programId come from different keys (ytid, program_id) and are separate
		 * identifiers.
		 */
		public Long getYtid(){
			return this.ytid;
		}
		public void setYtid(Long ytid){
			this.ytid = ytid;
		}

	}
	

}
