/*
 * Live-stream video entry that turns livePlayControl's quality list into sorted Definition objects
 * and answers playback queries from them. updateDefinitions must run after livePlayControl is set;
 * it rebuilds definitions, shifting each quality down by two, and attaches the parseDrmKey result.
 * Lookups then go by level, and updateDefinitionIfNeed relies on the ascending sort for its
 * fallback. fillUtProp copies live fields into a tracking map.
 */
package com.yunos.tv.player.entity;

import android.text.TextUtils;

import com.yunos.tv.common.utils.NetworkUtils;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.live.bean.FullLiveInfo;
import com.yunos.tv.player.live.bean.LivePlayControl;
import com.yunos.tv.player.live.bean.Quality;
import com.yunos.tv.player.live.utils.LiveAdInfoUtil;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.PlaybackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LiveVideoInfo extends OttVideoInfo {
    public static final String TAG = "LiveVideoInfo";

    public String liveId;
    public String screenId;
    public String sceneId;
    public String name;
    public String description;

    public FullLiveInfo fullLiveInfo;
    public LivePlayControl livePlayControl;
    /**
     * Starts empty in the constructor and is rebuilt only by updateDefinitions, so lookups before
     * that return null.
     */
    public List<Definition> definitions;

    public LiveVideoInfo(){
        definitions = new ArrayList<Definition>();
        isLive = true;
    }

    @Override
    public List<Definition> getDefinitions() {
        return this.definitions;
    }

    /**
     * Returns the first entry at the given level, or null when none matches or the list is empty.
     */
    public Definition getDefinition(int definition) {
        if (this.definitions != null && this.definitions.size() > 0) {
            for (int i = 0; i < this.definitions.size(); ++i) {
                Definition dfn = this.definitions.get(i);
                if (dfn.definition == definition) {
                    return dfn;
                }
            }
        }
        return null;
    }

    /**
     * 将清晰度转换成质量.
     * @param def
     * @return 视频质量
     */
    public static int def2Quality(int def){
        // Quality and definition differ by a fixed 2: definition 2 maps to quality 4 and back,
        // while quality 0 or 1 would give a negative level.
        return def + 2;
    }

    /**
     * 将视频质量转换成清晰度 .
     * @param quality
     * @return 视频清晰度
     */
    public static int quality2Def(int quality){
        return quality - 2;
    }

    /**
     * 根据清晰度获取播放地址 .
     * @param definition 清晰度
     */
    public String getPlayUrl(int definition) {
        SLog.d(TAG, "getPlayUrl quality : " + definition);
        String videoUrl = null;
        // Entries at the requested level with an empty url are skipped and the scan continues;
        // null is returned when nothing fits.
        if (definitions != null && definitions.size() > 0) {
            for ( int i = 0; i < definitions.size(); i++) {
                if (definition == definitions.get(i).definition
                    && !TextUtils.isEmpty(definitions.get(i).url)) {
                    videoUrl = definitions.get(i).url;
                    break;
                }
            }
        }

        SLog.d(TAG, "getPlayUrl videoUrl=" + videoUrl);
        return videoUrl;
    }

    /**
     * ups返回地址更新到definitions
     */
    public void updateDefinitions(){
    	
    	SLog.d(TAG, "updateQualities in");
    	// With no qualities the method returns before clearing, so the previous definitions
    	// survive; otherwise the list is rebuilt from scratch.
    	if(livePlayControl == null || livePlayControl.qualities == null || livePlayControl.qualities.size() == 0){
    		SLog.d(TAG, "updateDefinitions qualities empty");
    		return;
    	}
    	
        definitions.clear();
        
        // Built once and shared by every entry created below.
        String drmKey = parseDrmKey(livePlayControl);
        
        List<Quality> qualities = livePlayControl.qualities;
        for (Quality info : qualities) {
            SLog.d(TAG, "updateQualities info.quality" + info.quality + " info.code=" + info.code + " info.msg=" + info.msg);
            SLog.d(TAG, "updateQualities info.quality" + info.quality + " info.url=" + info.playUrl +" \n" + ", Info.h265 : "+info.h265PlayUrl);
            Definition def = new Definition();
            // Qualities below 2 are logged and dropped because they would map to negative levels,
            // e.g. quality 1 to -1.
            if (info.quality >= 2) {
                def.definition = quality2Def(info.quality);
                def.url = info.playUrl;
                def.h265Url = info.h265PlayUrl;
                def.code = info.code;
                
                // Without a key, drmType keeps its int default of 0 rather than DRM_TYPE_NONE.
                if (!TextUtils.isEmpty(drmKey)) {
                    def.drmKey = drmKey;
                    def.drmType = Definition.DRM_TYPE_COPYRIGHT;
                }

                definitions.add(def);
            } else {
                SLog.w(TAG, "unsupport quality " + info.quality);
            }

        }

        
        // Ascending order puts the lowest level at index 0, the fallback used by
        // updateDefinitionIfNeed.
        Collections.sort(definitions, new Comparator<Definition>() {
            @Override
            public int compare(Definition o1, Definition o2) {
                if (o1.definition < o2.definition) {
                    return -1;
                }

                if (o1.definition > o2.definition) {
                    return 1;
                }

                return 0;
            }
        });
    }


    /**
     * 根据前一个视频的清晰度, 调整一下当前清晰度 .
     * @param playbackInfo
     */
    @Override
    public void updateDefinitionIfNeed(PlaybackInfo playbackInfo) {

        int definition = playbackInfo.getDefinition();

        // A level of 0 is treated as unset, so an explicit request for level 0 is also replaced by
        // the default stream's ottDefaultQuality, converted through quality2Def.
        if (definition == 0 && fullLiveInfo != null){
            //如果没有设置定义，获取这个直播视频的预设清晰度
            FullLiveInfo.Stream defaultStream = fullLiveInfo.getDefaultStream();
            if(defaultStream != null){
                definition = LiveVideoInfo.quality2Def(defaultStream.ottDefaultQuality);
            }
        }

        if(definitions == null || definitions.size() <= 0){
            return;
        }
        
        boolean result = false;
        for(int i = 0; i < definitions.size(); i++){
            if (definition == definitions.get(i).definition) {
                result = true;
                break;
            }
        }

        // Only a missing level is written back, as the lowest available. When the chosen level
        // exists, playbackInfo is left unchanged, so a default-stream substitute only steers this
        // check.
        if (!result) {
            //默认播放第一个清晰度
            playbackInfo.putValue("definition", definitions.get(0).definition);
        }
    }

    public String parseDrmKey(LivePlayControl livePlayControl){
    	
    	// The key joins LiveAdInfoUtil.getKey(), eRs and cRk with commas. It stays null when
    	// livePlayControl is null, when either field is empty, or when building the string throws.
    	String key = null;
		try {
			SLog.e(TAG, "parseDrmKey in");
			if(livePlayControl != null && !TextUtils.isEmpty(livePlayControl.eRs) && !TextUtils.isEmpty(livePlayControl.cRk)){
				SLog.e(TAG, "parseDrmKey start");
				key = LiveAdInfoUtil.getKey() + "," + livePlayControl.eRs + "," + livePlayControl.cRk;
				SLog.e(TAG, "parseDrmKey end");
			}else{
				SLog.e(TAG, "parseDrmKey playControl is null.");
			}
		} catch (Exception e) {
			SLog.e(TAG, "parseDrmKey failed!", e);
		}
		return key;
    	
    }
    
    public void fillUtProp(Map<String, String> prop){ //没有直播信息时，不做UT打点
    	
    	// Without fullLiveInfo nothing is written; otherwise prop must be non-null.
    	if(fullLiveInfo == null ){
    		return;
    	}
    	prop.put("live_type", "1");
    	prop.put("isFreeView", fullLiveInfo.paid ? "1" : "0");
    	prop.put("categoryId", fullLiveInfo.categoryId);
    	prop.put("categoryName", fullLiveInfo.categoryName);
        prop.put("play_type", "直播");
        prop.put("end_type", "exit");
        prop.put("intrIP", NetworkUtils.getIntranetIp());//内网IP
        // The value is "drm" only when livePlayControl exists and its drm flag is set, else "-1".
        prop.put("drmType", livePlayControl != null && livePlayControl.drm ? "drm" : "-1");
        prop.put("screen_id", fullLiveInfo.screenId);
        prop.put("ups_client_ip", fullLiveInfo.clientIp);
        prop.put("vid", fullLiveInfo.liveId);
        // Added only when present, so the key is absent rather than empty.
        if(livePlayControl != null && !TextUtils.isEmpty(livePlayControl.psid)){
        	prop.put("psid", livePlayControl.psid);
        }
        prop.put("ccode", OTTPlayer.getPlayerConfig().liveCcode);
        prop.put("ver", String.valueOf(OTTPlayer.getCurAppInfo().version));
        
        // Taken from the default stream's name and omitted when there is no default stream.
        if(fullLiveInfo.getDefaultStream() != null){
        	 prop.put("view", fullLiveInfo.getDefaultStream().name);

        }
    }
}
