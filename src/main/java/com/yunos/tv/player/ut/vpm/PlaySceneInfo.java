/*
 * Holds the descriptive facts of one playback, such as media type, codec, format, player core, ids
 * and the preload or shuttle flags. toMap flattens these facts into a string map. The constructor
 * stamps the creation time and fills the preload and shuttle scenes with placeholder -1 entries.
 * toMap writes "-1" for any field that is unset.
 */
package com.yunos.tv.player.ut.vpm;

import android.os.SystemClock;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlaySceneInfo implements IPlaySceneInfo {

	
	public MotuMediaType mediaType;
	public MotuVideoCode videoCode;
	public String videoFormat;
	public String playerCore;
	public String psid;
	public String vid;
	public long createTime = 0;

	
	public PreloadSceneInfo preloadScene;
	public ShuttleSceneInfo shuttleScene;

	/**
	 * -1 means not set; toMap writes these ints as decimal strings.
	 */
	public int isPreload = -1;
	public int isShuttle = -1;
	public int isUpsPreload = -1;
	public int isAdPreload = -1;

	public PlaySceneInfo() {
		// The PreloadSceneInfo and ShuttleSceneInfo constructors declare Exception. A failure here
		// is printed and leaves the remaining scene fields null, which toMap then reports as "-1".
		try {
			createTime = SystemClock.elapsedRealtime();
			preloadScene = new PreloadSceneInfo();
			preloadScene.updateValue("ad_pre_condition",
					String.valueOf(-1));
			preloadScene.updateValue("video_pre_condition",
					String.valueOf(-1));
			preloadScene.updateValue("ad_pre_video_time",
					String.valueOf(-1));
			preloadScene.updateValue("video_pre_use",
					String.valueOf(-1));
			preloadScene.updateValue("ad_pre_use",
					String.valueOf(-1));
			
			shuttleScene = new ShuttleSceneInfo();
			shuttleScene.updateValue("seek_pos",
					String.valueOf(-1));
			shuttleScene.updateValue("has_ad",
					String.valueOf(-1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PreloadSceneInfo getPreloadScene() {
		return preloadScene;
	}

	public ShuttleSceneInfo getShuttleScene() {
		return shuttleScene;
	}

	@Override
	public Map<String, String> toMap() {
		Map<String, String> cmap = new ConcurrentHashMap<String, String>();
		cmap.put("videoFormat", videoFormat==null?"-1":videoFormat);
		if(mediaType!=null){
			cmap.put("mediaType", mediaType.getValue()+"");
		}else{
			cmap.put("mediaType", "-1");
		}
		cmap.put("playerCore", playerCore==null?"-1":playerCore);
		if(videoCode!=null){
			cmap.put("videoCode", videoCode.getValue()+"");
		}else{
			cmap.put("videoCode", "-1");
		}

		cmap.put("psid", psid==null?"-1":psid);
		cmap.put("vid", vid==null?"-1":vid);
		// A scene is written as its JSON text. For example, a new shuttle scene gives an object
		// with seek_pos and has_ad both set to the string "-1".
		cmap.put("preloadScene", preloadScene==null?"-1":preloadScene.toString());
		cmap.put("shuttleScene", shuttleScene==null?"-1":shuttleScene.toString());
		cmap.put("isPreload", isPreload+"");
		cmap.put("isShuttle", isShuttle+"");
		cmap.put("isUpsPreload", isUpsPreload+"");
		cmap.put("isAdPreload", isAdPreload+"");

		return cmap;
	}

	@Override
	public Map extraMap() {
		return null;
	}
}
