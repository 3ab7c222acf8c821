/*
 * Holds extra per-video data: a VIP-share limit flag, a can-play flag, the ad JSON and the DVD
 * info. The ad JSON is parsed on demand into a list of in-stream ad breaks and cached until
 * setAdJSONObject replaces it. getBfAdTotalTime uses that list to work out how much ad time lies
 * before a given playback position.
 */
package com.yunos.tv.player.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.youku.ups.response.DvdInfo;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.JsonUtil;
import com.yunos.tv.player.log.SLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class VideoExtraInfo  {
	private static final String TAG = "VideoExtraInfo";
	boolean isVipShareLimited=false;
    JSONObject adJSONObject=null;
    DvdInfo dvdInfo=null;
    boolean canPlay = true;
	/**
	 * Holds the last parsed ad list, or the AtomicReference itself as a marker meaning "parsed,
	 * but no ads", so a failed or empty parse is not repeated on each call.
	 */
	private final AtomicReference<Object> cached = new AtomicReference<Object>();
	/**
	 * Starts true so the first call parses; set again whenever the ad JSON changes.
	 */
	private boolean cacheChanged = true;
	
    /**
     * 是否是畅享限制
     */
    public boolean isVipShareLimited() {
		return isVipShareLimited;
	}
	public void setVipShareLimited(boolean isVipShareLimited) {
		this.isVipShareLimited = isVipShareLimited;
	}
/**
	 * 视频是否可以播放
	 * @return 可以播放返回true
     */
	public boolean isCanPlay() {
		return canPlay;
	}
	public void setCanPlay(boolean canPlay) {
		this.canPlay = canPlay;
	}


    public JSONObject getAdJSONObject() {
		return adJSONObject;
	}
	public void setAdJSONObject(JSONObject adJSONObject) {
		this.cacheChanged = true;
		this.adJSONObject = adJSONObject;
	}

	/**
	 * 将dvd信息转为JSON返回
	 * @return 配置未开启、无dvd信息或转换失败时返回null
	 */
    public JSONObject getBfDVDInfo() {
        JSONObject o = null;
        if (this.dvdInfo != null
                && CloudPlayerConfig.getInstance().getConfigIntValue(
                "ott_video_adinfo_callback", 0) > 0) {
            Type type = new TypeToken<DvdInfo>() {
            }.getType();
            String json = null;
            try {
                json = JsonUtil.getGson().toJson(this.dvdInfo, type);
                o = new JSONObject(json);
            } catch (Exception e) {
                SLog.w(TAG,"getBfDVDInfo e=",e);
            }
        }
        return o;
    }

    public void setBfDvdInfo(@NonNull DvdInfo dvdInfo) {
        this.dvdInfo = dvdInfo;
    }
    
	/**
	 * 获取排序后的简单的碎片广告集合
	 * 
     * @return 简单且根据起始时间(STA)从小到大排序 的碎片广告集合
	 */
	public ArrayList<BaricFlowAdInfo> getSimpleSortedBFAdInfo() {
		ArrayList<BaricFlowAdInfo> a = null;
		Object lStored = this.cached.get();
		// The fast path skips the lock once a result or the no-ads marker is cached and no change
		// is pending. Inside the lock the state is read again before reparsing.
		if (lStored == null || this.cacheChanged) {
			synchronized (this.cached) {
				lStored = this.cached.get();
				if (this.cacheChanged)
					lStored = null;
				if (lStored == null) {
					lStored = this._getSimpleSortedBFAdInfo();
					if (lStored == null)
						lStored = this.cached;
					this.cached.set(lStored);
					this.cacheChanged = false;
				}
			}
		}
		
		// Maps the no-ads marker back to null; otherwise the caller gets the shared cached list,
		// not a copy.
		if (lStored != this.cached)
			a = (ArrayList<BaricFlowAdInfo>) lStored;
		return a;
	}
	
	/**
	 * 获取对应播放时间的碎片广告总时间(progress)
	 * @param duration 当前播放时间(progress)
	 * @return 碎片广告的总的播放时间
	 */
	public int getBfAdTotalTime(int duration) {
		int r = 0;
		ArrayList<BaricFlowAdInfo> a = this.getSimpleSortedBFAdInfo();
		if (a != null && a.size() >= 1) {
			r = 0;
			
			for (int i = 0; i < a.size(); ++i) {
				BaricFlowAdInfo info = a.get(i);
				if (null == info)
					continue;
				
				if (duration >= (info.STA + info.AL)) {
					int l = info.AL;
					r += l;
				}
				else if ( duration > info.STA) {
					r += (duration - info.STA);
					break;
				}
			}
		}
		return r;
	}
	
	/***
	 * @return 排序好的, 且只包含(VID, StartTime(STA), duration)的简单碎片广告信息(可返回null)
	 */
	private ArrayList<BaricFlowAdInfo> _getSimpleSortedBFAdInfo() {
		if (OTTPlayer.isDebug())
			SLog.d(TAG,"_getSimpleSortedBFAdInfo adJSONObject is : " +adJSONObject);
		ArrayList<BaricFlowAdInfo> r = null;
        if (null != adJSONObject && !TextUtils.isEmpty(adJSONObject.toString())) {
            try {
                BFVALData p = JsonUtil.getGson().fromJson(adJSONObject.toString(), BFVALData.class);
                // A missing or empty BFVAL, or any parse exception, gives null. If every entry is
                // skipped, the result is an empty list rather than null.
                if (null != p && null != p.BFVAL && p.BFVAL.size() >= 1) {
                    ArrayList<BFVALData.BFINFO> m = p.BFVAL;
                    r = new ArrayList<BaricFlowAdInfo>();
                    int len = m.size();
                    for (int i = 0; i < len; i++) {
                        BFVALData.BFINFO info = m.get(i);
                        if (info == null || info.DOT == null)
                            continue;
                        // Entries with a negative length or start are dropped; the rest keep only
                        // VID, STA and AL, each time scaled by 1000.
                        int durationMS = info.AL;
                        if (durationMS < 0)
                            continue;

                        int startTimeMS = info.DOT.STA;
						if (startTimeMS < 0)
							continue;
						BaricFlowAdInfo newInfo = new BaricFlowAdInfo();
						newInfo.AL = durationMS * 1000;
						newInfo.VID = info.VID;
						newInfo.STA = startTimeMS * 1000;
						r.add(newInfo);
					}
					// Sorting must come before the shift below, since each start is offset by the
					// lengths of the ads that precede it.
					Collections.sort(r);
					
					// 起始时间加上之前所有广告的总时长
					int prevDuration = 0;
					len = r.size();
					for (int i = 0; i < len; ++i) {
						BaricFlowAdInfo info = r.get(i);
						if (null == info)
							continue;
						// Moves each start onto a timeline that includes earlier ad playback: raw
						// starts 10000 and 30000 with lengths 5000 and 8000 become 10000 and
						// 35000.
						info.STA = prevDuration + info.STA;
						prevDuration += info.AL;
					}
				} else {
					SLog.w(TAG,"_getSimpleSortedBFAdInfo BFVAL");
					r = null;
				}
			} catch (Exception e) {
				SLog.w(TAG,"getSimpleSortedBFAdInfo ex=", e);
				r = null;
			}
		} else
			r = null;
		return r;
	}
}
