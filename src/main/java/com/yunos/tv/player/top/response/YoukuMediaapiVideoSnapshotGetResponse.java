/*
 * Maps the reply of youku.mediaapi.video.snapshot.get into a success flag kept as text, a message
 * and a list of Struct groups. Each group holds a domain name, a snapshot time point and a list of
 * thumbnail ids. Getters return the stored objects directly, so any field absent from the reply
 * reads as null, except the primitive sectiontime.
 */
package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.mapping.ApiListField;

import java.util.List;

/**
 * TOP API: youku.mediaapi.video.snapshot.get response.
 */
public class YoukuMediaapiVideoSnapshotGetResponse extends TaobaoResponse {

	private static final long serialVersionUID = 6187249821918118837L;

	/** 
	 * 请求是否成功
	 */
	@ApiField("is_success")
	private String is_success;

	/** 
	 * model_list
	 */
	@ApiField("struct")
	@ApiListField("model_list")
	private List<Struct> model_list;

	@ApiField("msg_info")
	private String msgInfo;
	
	/**
	 * is_success is kept as a String, so callers compare text rather than unbox a Boolean. A
	 * missing key gives null.
	 */
	public String getIs_success() {
		return is_success;
	}
	public void setIs_success(String is_success) {
		this.is_success = is_success;
	}
	/**
	 * Returns the stored list, not a copy. It is null when the reply has no model_list.
	 */
	public List<Struct> getModel_list() {
		return model_list;
	}
	public void setModel_list(List<Struct> model_list) {
		this.model_list = model_list;
	}
	
	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}
	
	public String getMsgInfo() {
		return msgInfo;
	}

	/**
	 * One snapshot group: the domain name, the time point of the snapshots and the ids of the
	 * thumbnails taken there.
	 */
	public static class Struct extends TaobaoObject {
		/**
		 * 域名
		 */
		private String domain_name;
		/**
		 * 快照时间点
		 */
		public long sectiontime;
		/**
		 * 快照id列表
		 */
		private List<String> thumb_id_list;
		
		public String getDomain_name() {
			return domain_name;
		}
		public void setDomain_name(String domain_name) {
			this.domain_name = domain_name;
		}
		/**
		 * sectiontime is a primitive long, so it reads 0 when never set. That cannot be told apart
		 * from a real time point of 0, unlike the nullable wrapper fields elsewhere.
		 */
		public long getSectiontime() {
			return sectiontime;
		}
		public void setSectiontime(long sectiontime) {
			this.sectiontime = sectiontime;
		}
		public List<String> getThumb_id_list() {
			return thumb_id_list;
		}
		public void setThumb_id_list(List<String> thumb_id_list) {
			this.thumb_id_list = thumb_id_list;
		}

		
	}
	
}
