/*
 * Keeps the live programme data for the five most recently used URLs in one shared in-memory
 * cache, reached through getInstance.
 */
package tv.fun.orange.media.bean;

import android.util.LruCache;

import tv.fun.orange.bean.LiveMediaInfo;

/**
 * 存储直播节目单信息缓存类
 */
public class LiveInfoCache {

	public static LiveInfoCache mInstance;
	private LruCache<String , LiveMediaInfo.LiveMediaData> mLiveInfoCache;
	
	private LiveInfoCache(){
		// Each entry counts as 1, so the limit of 5 is an entry count: adding a sixth entry evicts
		// the least recently used one.
		mLiveInfoCache = new LruCache<String , LiveMediaInfo.LiveMediaData>(5){
			@Override
			protected int sizeOf(String key, LiveMediaInfo.LiveMediaData value) {
				return 1;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, LiveMediaInfo.LiveMediaData oldValue, 
					LiveMediaInfo.LiveMediaData newValue) {
			}
		};
	}
	
	public static LiveInfoCache getInstance(){
		if(mInstance == null){
			mInstance = new LiveInfoCache();
		}
		return mInstance;
	}
	
	public void removeData(String url){
		// Keys are the URL's hash code as a string, so a null url throws and URLs with equal hash
		// codes share one entry.
		mLiveInfoCache.remove(String.valueOf(url.hashCode()));
	}
	
	public LiveMediaInfo.LiveMediaData getData(String url){
		return mLiveInfoCache.get(String.valueOf(url.hashCode()));
	}
	
	public void putData(String url, LiveMediaInfo.LiveMediaData info){
		mLiveInfoCache.put(String.valueOf(url.hashCode()), info);
	}

	public void clear() {
		mLiveInfoCache.evictAll();
	}
}
