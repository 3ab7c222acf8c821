/*
 * Maps the JSON reply of taobao.taotv.carousel.playlist.get onto nested objects. The top-level
 * result key holds a Result with status fields and a model. The model is a CarouselChannelRbo
 * describing one carousel channel, which points both to the video now playing (a
 * CarouselCurrentPlayRbo wrapping a CarouselPlaylistVideoRbo) and to its video list of Videolist
 * entries. The SDK fills each field from the key named in its @ApiField annotation, so Java field
 * and accessor names do not have to match the wire keys. Every value is a nullable wrapper, so a
 * key missing from the reply leaves null rather than zero or false.
 */
package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.mapping.ApiListField;

import java.util.List;

/**
 * TOP API: taobao.taotv.carousel.playlist.get response.
 */
public class CarouselPlaylistGetResponse extends TaobaoResponse {

	/**
	 * Fixed serialization id. Changing it makes instances serialized under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 8648979636656325185L;

	/** 
	 * 返回数据
	 */
	@ApiField("result")
	private Result result;

	
	public void setResult(Result result) {
		this.result = result;
	}
	/**
	 * Null when the reply has no result key. Check it and Result.getSuccess before reading the
	 * model.
	 */
	public Result getResult( ) {
		return this.result;
	}
	

 	/**
 	 * Pairs the play point of the channel with the video shown at that point, decoded from the
 	 * model's current_video object.
 	 */
 	public  static class CarouselCurrentPlayRbo extends TaobaoObject {

		private static final long serialVersionUID = 3373556719281461194L;

		/**
		 * 播出点
		 */
		@ApiField("point")
		private Long point;

		/**
		 * Decoded from the nested video object inside current_video, so it is null when that
		 * object is absent.
		 */
		@ApiField("video")
		private CarouselPlaylistVideoRbo video;

 		public Long getPoint(){
			return this.point;
		}
		public void setPoint(Long point){
			this.point = point;
		}
		public CarouselPlaylistVideoRbo getVideo(){
			return this.video;
		}
		public void setVideo(CarouselPlaylistVideoRbo video){
			this.video = video;
		}

	}
	
	

 	/**
 	 * One video of the carousel, as it appears under current_video.video. It carries two
 	 * identifiers under separate keys: a numeric id and a string video_id.
 	 */
 	public  static class CarouselPlaylistVideoRbo extends TaobaoObject {

		private static final long serialVersionUID = 7196665873456359568L;

		/**
		 * 视频时长
		 */
		@ApiField("duration")
		private Long duration;

		/**
		 * 视频id
		 */
		@ApiField("id")
		private Long id;

		/**
		 * 视频名字
		 */
		@ApiField("name")
		private String name;

		/**
		 * 视频封面图
		 */
		@ApiField("pic")
		private String pic;

		/**
		 * 轮播单ID
		 */
		@ApiField("play_list_id")
		private Long play_list_id;

		/**
		 * 节目id
		 */
		@ApiField("program_id")
		private Long program_id;

		/**
		 * 排序
		 */
		@ApiField("sort")
		private Long sort;

		/**
		 * video大类定义
		 */
		@ApiField("video_ext_type")
		private Long video_ext_type;

		/**
		 * 视频id
		 */
		@ApiField("video_id")
		private String video_id;

 		public Long getDuration(){
			return this.duration;
		}
		public void setDuration(Long duration){
			this.duration = duration;
		}
		public Long getId(){
			return this.id;
		}
		public void setId(Long id){
			this.id = id;
		}
		public String getName(){
			return this.name;
		}
		public void setName(String name){
			this.name = name;
		}
		public String getPic(){
			return this.pic;
		}
		public void setPic(String pic){
			this.pic = pic;
		}
		/**
		 * The field is named play_list_id but the accessor is getPlayListId. The wire key comes
		 * from the annotation, so renaming the field does not change decoding.
		 */
		public Long getPlayListId(){
			return this.play_list_id;
		}
		public void setPlayListId(Long playListId){
			this.play_list_id = playListId;
		}
		public Long getProgramId(){
			return this.program_id;
		}
		public void setProgramId(Long programId){
			this.program_id = programId;
		}
		public Long getSort(){
			return this.sort;
		}
		public void setSort(Long sort){
			this.sort = sort;
		}
		public Long getVideoExtType(){
			return this.video_ext_type;
		}
		public void setVideoExtType(Long videoExtType){
			this.video_ext_type = videoExtType;
		}
		public String getVideoId(){
			return this.video_id;
		}
		public void setVideoId(String videoId){
			this.video_id = videoId;
		}

	}
	
	

 	/**
 	 * One carousel channel as returned in Result.model, with its display fields, the video now
 	 * playing and the full video list.
 	 */
 	public  static class CarouselChannelRbo extends TaobaoObject {

		private static final long serialVersionUID = 2175162513489736552L;

		/**
		 * 频道类型
		 */
		@ApiField("bcp")
		private Long bcp;

		/**
		 * The entry now playing, or null when the reply leaves out current_video.
		 */
		@ApiField("current_video")
		private CarouselCurrentPlayRbo current_video;

		/**
		 * 描述
		 */
		@ApiField("description")
		private String description;

		/**
		 * 轮播单ID
		 */
		@ApiField("id")
		private Long id;

		/**
		 * 名字
		 */
		@ApiField("name")
		private String name;

		/**
		 * 图片
		 */
		@ApiField("pic")
		private String pic;

		/**
		 * 排序
		 */
		@ApiField("serial_number")
		private Long serial_number;

		/**
		 * The list arrives under the video_list key with each element under videolist. Each
		 * element is decoded into a Videolist.
		 */
		@ApiField("videolist")
		@ApiListField("video_list")
		private List<Videolist> video_list;

 
		public Long getBcp(){
			return this.bcp;
		}
		public void setBcp(Long bcp){
			this.bcp = bcp;
		}
		public CarouselCurrentPlayRbo getCurrentVideo(){
			return this.current_video;
		}
		public void setCurrentVideo(CarouselCurrentPlayRbo currentVideo){
			this.current_video = currentVideo;
		}
		public String getDescription(){
			return this.description;
		}
		public void setDescription(String description){
			this.description = description;
		}
		public Long getId(){
			return this.id;
		}
		public void setId(Long id){
			this.id = id;
		}
		public String getName(){
			return this.name;
		}
		public void setName(String name){
			this.name = name;
		}
		public String getPic(){
			return this.pic;
		}
		public void setPic(String pic){
			this.pic = pic;
		}
		public Long getSerialNumber(){
			return this.serial_number;
		}
		public void setSerialNumber(Long serialNumber){
			this.serial_number = serialNumber;
		}
		/**
		 * Returns the stored list itself, not a copy, so changes made by a caller show up in this
		 * object. It is null when the key was absent.
		 */
		public List<Videolist> getVideoList(){
			return this.video_list;
		}
		public void setVideoList(List<Videolist> videoList){
			this.video_list = videoList;
		}

	}
	
	

 	/**
 	 * One entry of the channel's video list. It is decoded from the same keys as
 	 * CarouselPlaylistVideoRbo but is a separate type, so a field added to one is not seen on the
 	 * other.
 	 */
 	public  static class Videolist extends TaobaoObject {

		private static final long serialVersionUID = 3678515324723726416L;

		/**
		 * 播放时长
		 */
		@ApiField("duration")
		private Long duration;

		/**
		 * 视频id
		 */
		@ApiField("id")
		private Long id;

		/**
		 * 名字
		 */
		@ApiField("name")
		private String name;

		/**
		 * 视频封面图
		 */
		@ApiField("pic")
		private String pic;

		/**
		 * 轮播单id
		 */
		@ApiField("play_list_id")
		private Long playListId;

		/**
		 * 节目id
		 */
		@ApiField("program_id")
		private Long program_id;

		/**
		 * 排序
		 */
		@ApiField("sort")
		private Long sort;

		/**
		 * video的大类定义
		 */
		@ApiField("video_ext_type")
		private Long video_ext_type;

		/**
		 * 视频Id
		 */
		@ApiField("video_id")
		private String video_id;

 		public Long getDuration(){
			return this.duration;
		}
		public void setDuration(Long duration){
			this.duration = duration;
		}
		public Long getId(){
			return this.id;
		}
		public void setId(Long id){
			this.id = id;
		}
		public String getName(){
			return this.name;
		}
		public void setName(String name){
			this.name = name;
		}
		public String getPic(){
			return this.pic;
		}
		public void setPic(String pic){
			this.pic = pic;
		}
		/**
		 * Unlike CarouselPlaylistVideoRbo, the backing field here is camelCase playListId. The
		 * annotation keeps the wire key play_list_id, so both types decode the same JSON.
		 */
		public Long getPlayListId(){
			return this.playListId;
		}
		public void setPlayListId(Long playListId){
			this.playListId = playListId;
		}
		public Long getProgramId(){
			return this.program_id;
		}
		public void setProgramId(Long programId){
			this.program_id = programId;
		}
		public Long getSort(){
			return this.sort;
		}
		public void setSort(Long sort){
			this.sort = sort;
		}
		public Long getVideoExtType(){
			return this.video_ext_type;
		}
		public void setVideoExtType(Long videoExtType){
			this.video_ext_type = videoExtType;
		}
		public String getVideoId(){
			return this.video_id;
		}
		public void setVideoId(String videoId){
			this.video_id = videoId;
		}

	}
	
	

 	/**
 	 * Status envelope of the reply: a success flag, message code and text, an HTTP status code,
 	 * and the channel model, which is read only when the call succeeded.
 	 */
 	public  static class Result extends TaobaoObject {

		private static final long serialVersionUID = 5441615499534465666L;

		/**
		 * http状态码
		 */
		@ApiField("http_status_code")
		private Long http_status_code;

		@ApiField("model")
		private CarouselChannelRbo model;

		/**
		 * 结果码
		 */
		@ApiField("msg_code")
		private String msg_code;

		/**
		 * 结果描述
		 */
		@ApiField("msg_info")
		private String msg_info;

		/**
		 * 是否成功
		 */
		@ApiField("success")
		private Boolean success;

 		/**
 		 * A Long wrapper, so compare with equals or longValue. Two boxed Longs compared with ==
 		 * can differ even when both hold 200.
 		 */
 		public Long getHttpStatusCode(){
			return this.http_status_code;
		}
		public void setHttpStatusCode(Long httpStatusCode){
			this.http_status_code = httpStatusCode;
		}
		public CarouselChannelRbo getModel(){
			return this.model;
		}
		public void setModel(CarouselChannelRbo model){
			this.model = model;
		}
		public String getMsgCode(){
			return this.msg_code;
		}
		public void setMsgCode(String msgCode){
			this.msg_code = msgCode;
		}
		public String getMsgInfo(){
			return this.msg_info;
		}
		public void setMsgInfo(String msgInfo){
			this.msg_info = msgInfo;
		}
		/**
		 * A Boolean wrapper that is null when the key is missing. Writing if (getSuccess()) then
		 * throws NullPointerException on unboxing, while Boolean.TRUE.equals(getSuccess()) treats
		 * null as false.
		 */
		public Boolean getSuccess(){
			return this.success;
		}
		public void setSuccess(Boolean success){
			this.success = success;
		}

	}
	

}
