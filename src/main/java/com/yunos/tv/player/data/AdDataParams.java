/*
 * Wraps one JSON request string for an ad lookup and derives from it what the ad layer asks for: a
 * cache key, a VideoInfo model, a device-info string and a few display flags. The string is parsed
 * once in the constructor, and every getter reads that parsed object. A string that fails to parse
 * leaves the object null, so the getters fall back to an empty key, -1, false or null. An
 * ISDKAdControl can be attached so that AdRemoteData sends the request through it instead of its
 * shared requester, and AdRemoteData clears it again once a response arrives.
 */
package com.yunos.tv.player.data;

import android.text.TextUtils;

import com.zalmefen.ad.api.ISDKAdControl;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.YkAdTopParams;

import java.security.MessageDigest;

import org.json.JSONObject;

public class AdDataParams extends BaseVideoDataParams<String> {
	/**
	 * Memoized MD5 of the key fields. Empty means nothing has been computed or there was nothing
	 * to hash, so cacheKey recomputes on the next call.
	 */
	private String cacheKeyHash = "";
	private JSONObject json;
	private String extraInfo = "";
	private ISDKAdControl adControl;
	public AdDataParams(String json) {
		super(json);
		// A parse failure is only printed: json stays null, and every method below has to cope
		// with that.
		try {
			this.json = new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String cacheKey() {
		if (!TextUtils.isEmpty(cacheKeyHash)) {
			return cacheKeyHash;
		}
		// Concatenates the raw values with no separator, in a fixed order. Changing the order or
		// the list changes every key, so existing cache entries would no longer be found. Absent
		// fields add nothing. Fields that buildVideoInfo reads, such as sid, vr, isvert, uk and
		// adext, are not included, so requests that differ only in those fields share a key.
		StringBuilder builder = new StringBuilder();
		try {
			final JSONObject j = this.json;
			builder.append(j.optString("site"));
			builder.append(j.optString("p"));
			builder.append(j.optString("ps"));
			builder.append(j.optString("pt"));
			builder.append(j.optString("d"));
			builder.append(j.optString("vl"));
			builder.append(j.optString("ct"));
			builder.append(j.optString("cs"));
			builder.append(j.optString("v"));
			
			builder.append(j.optString("k"));
			builder.append(j.optString("pver"));
			builder.append(j.optString("u"));
			builder.append(j.optString("ti"));
			builder.append(j.optString("tt"));
			builder.append(j.optString("appc"));
			builder.append(j.optString("paid"));
			
			builder.append(j.optString("s"));
			builder.append(j.optString("vit"));
			builder.append(j.optString("vip"));
			builder.append(j.optString("ptoken"));
			builder.append(j.optString("stoken"));
			builder.append(j.optString("atoken"));
			builder.append(j.optString("client_id"));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		SLog.d("AdDataParams", "cache value = " + builder.toString());
		// An empty builder gives an empty key rather than a hash, which also leaves the memo
		// unset.
		cacheKeyHash = builder.length() > 0 ? md5Hex(builder.toString()) : "";

		return cacheKeyHash;
	}

	/**
	 * Hex-encodes the MD5 of the text's bytes one byte at a time. If MD5 cannot be obtained, the
	 * text itself is returned, so the key becomes the raw concatenation.
	 */
	private String md5Hex(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(text.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			return hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return text;
	}
	
    public String getExtraInfo() {  
        return extraInfo;  
    }  
  
    public void setExtraInfo(String playInfo) {  
        this.extraInfo = playInfo;  
    }  
    
    /**
     * True only when "fu" is present and its integer value is positive. For example, fu=1 gives
     * true, while fu=0 or a missing key gives false.
     */
    public boolean isFullScreen() {
    	return json != null && json.has("fu") && json.optInt("fu") > 0;
    }
    
    public boolean isFloatScreen() {
    	return false;
    }
    
    public boolean isControllerBarVisible() {
    	return false;
    }
    
    /**
     * -1 means no "dq" was supplied (or json failed to parse); otherwise this is the raw integer
     * from the request.
     */
    public int getVideoQuality() {
    	return (json != null && json.has("dq")) ? json.optInt("dq") : -1;
    }
    
    /**
     * Takes the "de" string, adds a siteTypes integer derived from t, and returns the rebuilt
     * string. Returns null when "de" is missing or empty, or when any step throws, including when
     * json is null.
     */
    public String getDeParams(int t) {
        String de = null;  
        try {  
        	String deCodeStr = json.optString("de");
            if (!TextUtils.isEmpty(deCodeStr)) {
                YkAdTopParams.SystemInfoBuilder builder = new YkAdTopParams.SystemInfoBuilder(deCodeStr);  
                builder.putInt("siteTypes", com.zalmefen.ad.util.DeviceIdUtil.getSiteTypes(t));
                if(OTTPlayer.isDebug()) {
                	SLog.d("AdDataParams", "de = " + builder.toString());
                }
                de = builder.toString();  
            }  
        } catch (Exception e) {  
            SLog.w("AdDataParams", "getAdParamsDe exception ", e);
        }  
        
        return de;
    }
    
    /**
     * Maps the JSON fields onto a new VideoInfo for the ad SDK. Numeric fields pass through optInt
     * and back to text, so a missing or non-numeric "v" becomes "0" rather than an empty string;
     * flag and extra are fixed values. Returns null only when json is null or a step throws.
     */
    public com.zalmefen.ad.model.VideoInfo buildVideoInfo() {
        try{
        	JSONObject data = json;
            
            if (data != null) {
            	com.zalmefen.ad.model.VideoInfo info = new com.zalmefen.ad.model.VideoInfo();
                info.vid = data.optInt("v") + ""; 
                
                info.title = data.optString("ti");
                
                info.videoLength = data.optInt("vl") + "";
                info.contentType = data.optString("ct");
                
                info.contentSource = data.optString("cs");
                info.definition = data.optString("d");
                
                info.paid = data.optInt("paid") + "";
                info.source = data.optInt("s") + "";
                info.sessionId = data.optString("sid");
                
                info.flag = "0";
                info.key = data.optString("k");
                info.user = data.optInt("u") + "";
                
                info.videoRate = data.optInt("vr") + "";
                
                info.vertical = data.optInt("isvert") + "";
                info.extra = "";
                
                info.uk = data.optString("uk");
                info.vip = data.optInt("vip") + "";
                info.ptoken = data.optString("ptoken");
              
                info.stoken = data.optString("stoken");
                info.atoken = data.optString("atoken");
                info.clientId = data.optString("client_id");
                
                info.appCode = data.optString("appc");
                info.vit = data.optString("vit");
                info.site = data.optString("site");
               
        		info.adExt = data.optString("adext");
        		SLog.d("AdDataParams", "adExt=" + info.adExt);
        		
        		return info;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return null;
    }

	public ISDKAdControl getAdControl() {
		return adControl;
	}

	/**
	 * Set by the caller to route the next request through this control. AdRemoteData resets it to
	 * null after success or failure, so it serves a single request.
	 */
	public void setAdControl(ISDKAdControl adControl) {
		this.adControl = adControl;
	}
}
