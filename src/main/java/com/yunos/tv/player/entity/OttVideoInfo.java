/*
 * Holds the playback data resolved for one video: preview and head/tail skip times, VIP and free
 * flags, ad and mid-point data, and a map from language key to the definitions (quality levels
 * with play URL, backup URL and DRM key) offered in that language. Most members are plain
 * accessors, while the lookup methods search the map. getDefinitions and getDefinition let a
 * non-empty language in the attached PlaybackInfo override the language passed in.
 * updateDefinitionIfNeed works the other way round, writing back into a PlaybackInfo a language
 * and definition that exist in the map. Until setUrlMap is called the map is null, and every
 * lookup returns an empty list, false or null.
 */
package com.yunos.tv.player.entity;

import android.text.TextUtils;

import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.pojo.AdInfo;
import com.youku.ups.response.DvdInfo;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.PlaybackInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OttVideoInfo {
	public final static int VR_MODE_NORMAL = 1;
	public final static int VR_MODE_CUBIC = 2;
	
	boolean isPreview = false; // 是否试看
	int previewTime = 0;      //试看时长
	int headTime = 0;         //跳过头时长
	int tailTime = 0;
	/**
	 * 支持畅享或者包月类型
	 */
	boolean isVip;
	/**** dvd中返回的内容，可能是一个数据，也可能为一个结构体对象 ***/
	Object extra;
	/**
	 * Audio tracks; the first entry's language is the fallback key when no other language is
	 * available.
	 */
	private List<DvdInfo.AudioLang> audiolangs;
	boolean isUpdate;
	boolean isFree;
	String pauseParams;
	/**
	 * Language key to LanguageInfo, set only through setUrlMap; lookups read each entry's
	 * definitions list directly, so callers share the stored lists.
	 */
	Map<String, LanguageInfo> languageMap = null;
	/**
	 * When set and its language is non-empty, that language overrides the one passed to
	 * getDefinitions and getDefinition.
	 */
	PlaybackInfo playbackInfo;

	String psid = "";

	String programId;

	String showId;

	String userId;

	int resultCode;

	public String registerNum = null;
	
	public int registerNumShowDuration = -1; // 初始时给待定值
	
	boolean tokenExpired = false;
	
	boolean isLive = false;
	
	//加载中 中插广告的 放置位置
	List<MidPoint> midPoints = null;

	/**
	 * 前贴视频广告
	 */
	private AdInfo mAdInfo = null;

    /**
     * 视频额外信息
     */
    VideoExtraInfo videoExtraInfo;

	String note;

	private boolean isDataFromMemory = false;

	public List<DvdInfo.AudioLang> getAudiolangs() {
		return audiolangs;
	}

	public void setAudiolangs(List<DvdInfo.AudioLang> audiolangs) {
		this.audiolangs = audiolangs;
	}

	public void setVideoExtraInfo(VideoExtraInfo videoExtraInfo) {
		this.videoExtraInfo = videoExtraInfo;
	}

	public VideoExtraInfo getVideoExtraInfo() {
		return videoExtraInfo;
	}

	public boolean isPreview() {
		return isPreview;
	}

	public void setPreview(boolean preview) {
		isPreview = preview;
	}

	public int getPreviewTime() {
		return previewTime;
	}

	public void setPreviewTime(int previewTime) {
		this.previewTime = previewTime;
	}

	public int getHeadTime() {
		return headTime;
	}

	public void setHeadTime(int headTime) {
		this.headTime = headTime;
	}

	public int getTailTime() {
		return tailTime;
	}

	public void setTailTime(int tailTime) {
		this.tailTime = tailTime;
	}

	/**
	 * Starts from "default" when there is no PlaybackInfo, otherwise takes its language, falling
	 * back to the first audio track's language when that is empty. The overload below then applies
	 * the PlaybackInfo override again, along with its own empty-language fallback.
	 */
	public List<Definition> getDefinitions() {
		String language = "default";
		if (playbackInfo != null) {
			language = playbackInfo.getLanguage();
		}
		if(TextUtils.isEmpty(language)&&(audiolangs!=null&&audiolangs.size()>0)){
			language = audiolangs.get(0).language;
		}
		return getDefinitions(language);
	}

	/**
	 * Returns the map's own list for the resolved language, not a copy, so changes made by the
	 * caller affect later lookups. A missing map or key yields a new empty list. Example: argument
	 * "en" with PlaybackInfo language "zh" looks up "zh".
	 */
	public List<Definition> getDefinitions(String language) {
		if (playbackInfo != null) {
			String playbackLanguage = playbackInfo.getLanguage();
			if (!TextUtils.isEmpty(playbackLanguage)) {
				language = playbackLanguage;
			}
		}
		if (TextUtils.isEmpty(language)) {
			language = "default";
			if(audiolangs!=null&&audiolangs.size()>0){
				language = audiolangs.get(0).language;
			}
		}
		if (languageMap == null) {
			return new ArrayList<Definition>();
		}
		if (languageMap.containsKey(language)) {

			return languageMap.get(language).definitions;
		} else {
			return new ArrayList<Definition>();
		}
	}


	public void setUrlMap(Map<String, LanguageInfo> urlMap) {
		this.languageMap = urlMap;
	}


	public Map<String, LanguageInfo> getLanguageMap(){
		return languageMap;
	}



	public OttVideoInfo() {
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getShowId() {
		return showId;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean vip) {
		isVip = vip;
	}

	public boolean isFree() {
		return isFree;
	}

	public void setFree(boolean free) {
		isFree = free;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public String getPauseParams() {
		return pauseParams;
	}

	public void setPauseParams(String pause) {
		this.pauseParams = pause;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean update) {
		isUpdate = update;
	}

	public String getPsid() {
		return psid;
	}

	public void setPsid(String psid) {
		this.psid = psid;
	}

	public boolean isTokenExpired() {
		return tokenExpired;
	}

	public void setTokenExpired(boolean tokenExpired) {
		this.tokenExpired = tokenExpired;
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean live) {
		isLive = live;
	}

	/**
	 * Lists every language with its definitions and URLs on CRLF-separated lines; getDefinition
	 * logs it in debug builds.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("OttVideoInfo:");
		b.append("\r\n").append("isvip=").append(isVip);
		b.append("\r\n").append("isPreview=").append(isPreview).append(" previewTime=").append(previewTime);
		b.append("\r\n").append("head=").append(headTime).append(" tail=").append(tailTime);
		if(languageMap!=null && languageMap.size()>0) {
			for (String lang : languageMap.keySet()) {
				List<Definition> list = languageMap.get(lang).definitions;
				b.append("\r\n").append("language=").append(lang).append(" definition size=").append(list.size()).append("[");
				for (int i = 0; i < list.size(); i++) {
					Definition d = list.get(i);
					b.append("\r\n=").append(d.definition);
					b.append("=").append(d.getUrl());
				}
				b.append("]");
			}
		}else {
			b.append("\r\n").append("definition empty");
		}
		b.append("\r\n").append("psid=").append(psid);
		return b.toString();
	}


	/**
	 * Uses the language key exactly as given, without the PlaybackInfo override or the "default"
	 * fallback.
	 */
	public boolean hasVideoPlayUrl(String language) {
		if(languageMap!=null&&languageMap.containsKey(language)){
			return languageMap.get(language).definitions.size()>0;
		}
		return false;
	}

	/**
	 * An empty language becomes "default", and a non-empty PlaybackInfo language then replaces
	 * whatever was passed. Returns the first entry with a matching definition number, or null when
	 * the map, the key or a match is absent.
	 */
	public Definition getDefinition(String language, int definition) {
		if (TextUtils.isEmpty(language)) {
			language = "default";

		}

		if (playbackInfo != null) {
			String playbackLanguage = playbackInfo.getLanguage();
			if (!TextUtils.isEmpty(playbackLanguage)) {
				language = playbackLanguage;
			}
		}
		SLog.d("getDefinition","getDefinition: languageTmp lang : " + language + " ,definition : " + definition);
		if(OTTPlayer.isDebug())
			SLog.d("getDefinition","getDefinition videoInfo : " + this.toString());
		if(languageMap!=null&&languageMap.containsKey(language)){
			List<Definition> definitions = languageMap.get(language).definitions;
			for (int i = 0; i < definitions.size(); i++) {
				if (definitions.get(i).definition == definition) {
					return definitions.get(i);
				}
			}
		}

		return null;
	}

	/**
	 * Like the two lookups below, uses the language key as given, with no fallback or override,
	 * and returns the first matching entry's value or null.
	 */
	public String getPlayUrl(String language, int definition) {
		if(languageMap!=null&&languageMap.containsKey(language)){
			List<Definition> definitions = languageMap.get(language).definitions;
			for (int i = 0; i < definitions.size(); i++) {
				if (definitions.get(i).definition == definition) {
					return definitions.get(i).getUrl();
				}
			}
		}
		return null;
	}

	public String getVideoBakUpUrl(String language, int definition) {
		if(languageMap!=null&&languageMap.containsKey(language)){
			List<Definition> definitions = languageMap.get(language).definitions;
			for (int i = 0; i < definitions.size(); i++) {
				if (definitions.get(i).definition == definition) {
					return definitions.get(i).getBackup_url();
				}
			}
		}
		return null;
	}

	public String getDrmKey(String language, int definition) {
		if(languageMap!=null&&languageMap.containsKey(language)){
			List<Definition> definitions = languageMap.get(language).definitions;
			for (int i = 0; i < definitions.size(); i++) {
				if (definitions.get(i).definition == definition) {
					return definitions.get(i).getDrmKey();
				}
			}
		}
		return null;
	}


  /**
   * Checks whether the language and definition requested by the given PlaybackInfo, which must be
   * non-null, exist; if not, writes a usable pair back into it with putValue. In the requested
   * language it prefers an exact match, else the highest definition not above the requested one,
   * else the first entry. Example: requesting 4 from [1, 3, 5] gives diffs -3, -1 and +1, so index
   * 1 (definition 3) is chosen.
   */
  public void updateDefinitionIfNeed(PlaybackInfo playbackInfo){
	  String language = playbackInfo.getLanguage();
	  if (TextUtils.isEmpty(language)) {
		  language = "default";
	  }
	  int definition = playbackInfo.getDefinition();
	  SLog.i("updateDefinitionIfNeed", " language = " + language);
      boolean langFound = false;
      // Stays 0 when every entry is above the requested definition, so the first entry is used
      // then.
      int closeDefinitionIndex = 0;//当前最接近的清晰度
      int diff = Integer.MIN_VALUE;//设定最接近的阀值
      if (languageMap != null && languageMap.containsKey(language)) {
          List<Definition> definitions = languageMap.get(language).definitions;
          for (int i = 0; i < definitions.size(); i++) {
              int definitionTmp = definitions.get(i).definition;
              if (definitionTmp - definition <= 0) {//防止之前定义不存在的情况下，选择了一个比定义高的清晰度
                  if(diff<(definitionTmp - definition)){
                      diff =(definitionTmp - definition);
                      closeDefinitionIndex = i; //选取与当前接近的最大值。
                  }
              }
              if (definitions.get(i).definition == definition) {
                  langFound = true;
              }
              String url=definitions.get(i).url;
              // For requested definitions 6 to 9, an entry whose non-empty URL does not start with
              // "http" clears langFound. Because this runs on every entry after the exact-match
              // check, the flag ends up reflecting whichever of the two events came last in list
              // order.
              boolean isdolby =(definition == 7 || definition == 6 || definition == 8 || definition == 9);
              if(isdolby){
                  if(!TextUtils.isEmpty(url)){
                      if(!url.startsWith("http")){
                          SLog.i("OttVideoInfo", " definition is dolby,but user don't login" +url);
                          langFound = false;
                      }
                  }
              }
          }
          // When langFound stays true, nothing is written here and the fallback block below is
          // skipped too. Otherwise the language is rewritten unchanged and the closest definition
          // chosen above is stored.
          if (!langFound&&definitions.size()>0) {
              SLog.i("updateDefinitionIfNeed", " not found language" + language);
              playbackInfo.putValue("language", language);
              playbackInfo.putValue("definition", definitions.get(closeDefinitionIndex).definition);
              return;
          }
      }
      
      // Reached when the language key is absent, or when it is present but has an empty list. Note
      // that nothing is changed here when languageMap is null.
      if (!langFound && languageMap != null) {
    	  // Takes the first language, in the map's iteration order, that has any definitions, and
    	  // applies the same exact-then-closest rule to it. The loop breaks after that one entry;
    	  // if every list is empty, nothing is written.
    	  closeDefinitionIndex = 0;//当前最接近的清晰度
    	  diff = Integer.MIN_VALUE;//设定最接近的阀值
    	  for (Map.Entry<String, LanguageInfo> entry : languageMap.entrySet()) {
			String key = entry.getKey();
			LanguageInfo value = entry.getValue();
			if (value.definitions.size() > 0) {
				Definition d = null;
				
				for (int i = 0; i < value.definitions.size(); i++) {
					int definationTmp = value.definitions.get(i).definition;
					if (definationTmp - definition <= 0) {//防止之前定义不存在的情况下，选择了一个比定义高的清晰度
						if (diff < (definationTmp - definition)) {
							diff = (definationTmp - definition);
							 closeDefinitionIndex = i; //选取与当前接近的最大值。
						}
					}
					if (value.definitions.get(i).definition == definition) {
						d = value.definitions.get(i);
					}
				}
				
				SLog.i("updateDefinitionIfNeed", " not found lang" + key);
				playbackInfo.putValue("language", key);
				if (null != d) {
					playbackInfo.putValue("definition", d.definition);
				} else {
					playbackInfo.putValue("definition", value.definitions
							.get(closeDefinitionIndex).definition);
				}
				break;
			}
		}
    	
      }
  }



  public List<MidPoint> getMidPointsList() {
	return midPoints;
  }


  public void setMidPointsList(List<MidPoint> midPoints) {
	this.midPoints = midPoints;
  }


	public boolean isDataFromMemory() {
		return isDataFromMemory;
	}

	public void setDataFromMemory(boolean b){
		isDataFromMemory = b;
	}

  public void setAdInfo(AdInfo adInfo) {
		mAdInfo = adInfo;
  }
	
  public AdInfo getAdInfo() {
    	return mAdInfo;
  }

  public void setResultCode(int code) {
	resultCode = code;
  }

  public int getResultCode() {
	return resultCode;
  }

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public static final int REGISTER_NUM_TYPE = 2;
	public static final int LICENSE_NUM_TYPE = 3;


	public void setPlaybackInfo(PlaybackInfo playbackInfo) {
		this.playbackInfo = playbackInfo;
	}

	public PlaybackInfo getPlaybackInfo() {
		return playbackInfo;
	}

}
