/*
 * Schedules mid-roll ads against a list of anchor points in the video. The driver is the position
 * tick that the player delivers to the inner listener. Each tick first counts down a start-up
 * blackout. It then picks the anchor whose window covers the position and moves it through three
 * stages: preload a request up to 180 s ahead, hand the fetched AdInfo to the listener in the last
 * 10 s, and ask the listener to play at the anchor. Per-anchor state lives in maps keyed by the
 * anchor start in milliseconds, and onAdEnd clears the current anchor and restarts the blackout.
 */
package com.zalmefen.ad.plugin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.api.RequestCenterProxy;
import com.zalmefen.ad.constant.AdState;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.pojo.FlaggedText;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.AdRequestMapBuilder;
import com.zalmefen.ad.util.Logger;
import com.zalmefen.ad.util.MonitorReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MidAdPlugin extends PluginVideoAdView{
	
	/**
	 * Last whole second seen by showSkipView; a tick within the same second leaves the blackout
	 * countdown untouched.
	 */
	private int mLastCountdownSecond;
	/**
	 * Counts down once per distinct second of position; it starts from defaultForbiddenTime at
	 * construction and again after each mid ad ends.
	 */
	private int mForbiddenTimeLeft = defaultForbiddenTime;
	/**
	 * While true, findPointIndex returns -1, so no anchor is preloaded, handed over or played; it
	 * is set again when a mid ad begins.
	 */
	private boolean mForbidden = true;
	/**
	 * Set before a request is sent and cleared in both request callbacks, so only one anchor is
	 * fetched at a time.
	 */
	private boolean mRequesting = false;
	/**
	 * Start in ms of the anchor last matched by findPointIndex, -1 after a reset; it keys the
	 * per-anchor maps.
	 */
	private int mCurrentPointStart = -1;
	/**
	 * Set when the AdInfo is handed over in the trigger window; isAtPlayPoint plays only the
	 * anchor recorded here.
	 */
	private int mTriggeredPoint = -1;//实际触发的节点
	/**
	 * True from onAdBegin to onAdEnd for this ad type; it blocks a second play request.
	 */
	private boolean mMidAdPlaying = false;
	
	private IAdPlayerListener playerListener = new IAdPlayerListener() {
		
		private FlaggedText videoText = new FlaggedText("videoad",true);
		
		@Override
		public void onVideoStart() {
			//开始的时候去掉暂停广告
			showAdWithUrls(null, "pausead", null);
			if(!videoText.isEnabled()){
				videoText.setEnabled(true);
				showAdWithUrls(videoText, null, null);
			}
		}
		
		@Override
		public void onVideoPause() {
		}
		
		@Override
		public void onVideoInfoGetted(VideoInfo videoInfo, String adInfo) {
			if(videoInfo!=null && TextUtils.equals(videoInfo.reportFlag, "1")){
				reportEvent("3", null);
			}
			// Wipes the anchors and the per-anchor maps before storing the new video info, so
			// anchors set with setMidPoints before this call are lost.
			getSkipMonitors();
			adRequestInfo=videoInfo;
		}
		
		@Override
		public void onVideoQualityChanged() {
		}
		
		@Override
		public void onRequestVideo(String vid) {
			onFullScreenChanged(false);
		}
		
		@Override
		public void onRealVideoStart() {
			hideAdViews();
			reportEvent("0", null);
		}
		
		@Override
		public void onPrepared() {
			
		}
		
		@Override
		public void onOrientationChanged(boolean isfull) {
		}
		
		@Override
		public void onLoading() {
			
		}
		
		@Override
		public void onLoaded() {
			
		}
		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean result=false;
			int action=event.getAction();
			// Keys are consumed only while a mid ad is showing and on key down; each branch
			// returns true only if its control is shown, otherwise the key falls through to return
			// false.
			if(state==AdState.MIDAD && action==KeyEvent.ACTION_DOWN){
				int code=event.getKeyCode();
				if(KeyEvent.KEYCODE_DPAD_RIGHT==code){
					Logger.debugAlt("PluginMid", "canClickRight=="+rightVipShowing);
					if(rightVipShowing){
						Logger.debugAlt("PluginMid", "event==KeyEvent.KEYCODE_DPAD_RIGHT");
						adListener.onBuyVipClick();
						result=true;
						return result;
					}
				}
				if(KeyEvent.KEYCODE_DPAD_DOWN==code){
					Logger.debugAlt("PluginMid", "canClickDown=="+skipShowing);
					if(skipShowing){
						Logger.debugAlt("PluginMid", "event==KeyEvent.KEYCODE_DPAD_cDOWN");
						reportSkipImpression();
						adListener.onSkipClick(getAdType(),0);
						result=true;
						return result;
					}
				}
				if(KeyEvent.KEYCODE_DPAD_CENTER==code || KeyEvent.KEYCODE_ENTER==code){
					Logger.debugAlt("PluginMid", "canClickCenter=="+detailShowing);
					if(detailShowing){
						AdValue avv=getCurrentValue();
						if(avv!=null){
							Logger.debugAlt("PluginMid", "event==KeyEvent.KEYCODE_DPAD_CENTER；CU=="+avv.CU);
							adListener.onAdClick(getAdType(),avv.CU,avv.CUF,0);
							String cid = "";
							if(adRequestInfo!=null){
								cid = adRequestInfo.cid;
							}
							String reqId = "";
							if(adInfo!=null){
								reqId = adInfo.REQID;
							}
							MonitorReporter.report(avv.CUM,"CUM"
									, cid
									, reqId
									,avv);
						}
						result=true;
						return result;
					}
				}
			}
			Logger.debugAlt("PluginMid", "event=="+event.toString());
			return result;
		}
		
		@Override
		public void onControllerBarVisibleChanged(boolean isShow) {
		}
		
		@Override
		public void onPlayerSizeChange(boolean isfull, int targetWidth,
				int targetHeight) { // 具体的尺寸可忽略
			// Full screen hides only the small remaining-time view; any other size hides all ad
			// views.
			if(isfull){
				hideSmallRemain();
			}else{
				hideAllViews();
			}
		}
		
		@Override
		public void onError(int what, String extra) {
			onFullScreenChanged(false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("error_code", String.valueOf(what));
			params.put("extra", extra);
			reportEvent("4", params);
		}
		
		@Override
		public void onComplete() {
			onFullScreenChanged(false); // 变为小屏
		}
		
		@Override
		public void onCurrentPositionChanged(int msec) {
			// Runs on every tick, even with no anchor in range, so the blackout keeps counting
			// down.
			showSkipView(msec/1000);
			int index = findPointIndex(msec);
			// Stages are checked in this order, so a due preload wins on the same tick. Example
			// anchor at 600000 ms: preload from 420000 to 599999, hand-over from 590000 to 599999
			// once fetched (the finished flag then blocks preload), play from 600000 to 629999.
			if(index>=0){
				boolean canRequest = isInPreloadWindow(msec,mCurrentPointStart);
				if(canRequest){
					requestAd(index,mCurrentPointStart);
				}else if(isInTriggerWindow(msec, mCurrentPointStart)){
					applyAdInfo(mCurrentPointStart);
				}else if(isAtPlayPoint(msec,mCurrentPointStart)){
					playMidAd();
				}
			}
		}
		
		@Override
		public void onSeekComplete() {
		}
		
		@Override
		public void onAdBegin(int type, int index) {
			Logger.debug("PluginMid", "onAdBegin---type=="+type+";index=="+index);
			// Only begin and end events for this plugin's type, 8, are handled.
			if(getAdType() == type){
				state = AdState.MIDAD;
				// Re-arming the blackout at ad start stops anchor lookups while the ad plays.
				mForbidden = true;
				mMidAdPlaying = true;
				if(adListener != null){
					adListener.onAdRenderSucessed(getAdType(),0);
				}
				if(adContainer != null){
					adContainer.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onAdEnd(int type, int index) {
			Logger.debug("PluginMid", "onAdEnd---adType=="+type+"；index=="+index);
			if(getAdType() == type){
				Logger.debug("PluginMid", "onAdEnd=="+index);
				// onVideoChange clears the anchor just played and restarts the blackout countdown.
				onVideoChange();
			}
		}
		
		@Override
		public void onAdCountUpdate(int data) {
			if(state == AdState.MIDAD){
				updateRemainTime(data);
			}
		}
		
		/**
		 * 在某一个区间找到锚点下标
		 */
		private int findPointIndex(int msec) {
			int index = -1;
			if(midPoints == null || midPoints.isEmpty() || mForbidden){
				
			}else{
				// Scans in list order and keeps the first anchor whose window contains msec, so
				// with overlapping windows the earlier-listed anchor wins; start 600000 matches
				// msec 420000 through 629999.
				for(int i=0;i<midPoints.size();i++){
					int start = midPoints.get(i).start;
					/**
					 * 在当前节点前180秒到后30s的区间内都有效
					 * 需要拿到当前锚点，时间到了后切换到下一个锚点
					 */
					if(msec>=start-3*60*1000 && msec<(start+30*1000)){
						index = i;
						mCurrentPointStart = start;
						break;
					}
				}
			}
			return index;
		}
		
		private boolean isInPreloadWindow(int position,int mCurrentPointStart){
			// Preload is refused while a request is in flight, once the anchor is marked finished
			// (fetched, or failed three times), or at three recorded failures; otherwise the
			// anchor must be ahead by at most 180 s.
			if(mRequesting){
				return false;
			}else if(pointFinished.get(mCurrentPointStart)){
				return false;
			}else if(requestFailCounts != null && 
					(requestFailCounts.get(mCurrentPointStart) != null) &&
					requestFailCounts.get(mCurrentPointStart)>= 3){
				return false;
			}else{
				int gap = mCurrentPointStart - position;
				if(gap>0 && gap<=3*60*1000){
					return true;
				}else{
					return false;
				}
			}
			
		}
		
		/**
		 * 即将触发点
		 */
		private boolean isInTriggerWindow(int position,int mCurrentPointStart){
			int gap = mCurrentPointStart - position;
			boolean result = false;
			if(gap>0 && gap<=10*1000){
				// The hand-over needs a fetched AdInfo and fires once per anchor, because
				// mTriggeredPoint is recorded here.
				if(adInfoMap.containsKey(mCurrentPointStart) && 
						mTriggeredPoint!=mCurrentPointStart){//防止二次请求
					mTriggeredPoint = mCurrentPointStart;
					result =  true;
				}
			}
			return result;
		}
		
		/**
		 * 准备应用素材
		 */
		private void applyAdInfo(int mCurrentPointStart){
			AdInfo adInfo = adInfoMap.get(mCurrentPointStart);
			adListener.setMidAdUrl(getAdType(),adInfo);
		}
		
		/**
		 * 是否到达中插素材的播放点
		 */
		private boolean isAtPlayPoint(int msec,int mCurrentPointStart){
			int gap = msec - mCurrentPointStart;
			boolean result = false;
			// A gap above -1 means at or after the anchor start; playing also needs the hand-over
			// to have happened for this same anchor.
			if(gap>-1 && gap<30*1000){
				if(adInfoMap.containsKey(mCurrentPointStart) && 
						!mForbidden && 
						!mMidAdPlaying && 
						mCurrentPointStart == mTriggeredPoint){
					result = true;
				}
			}
			return result;
		}
		
		private void playMidAd(){
			Logger.debug("PluginMid","playMidAD--play");
			if(adListener != null){
				adListener.playMidAdConfirm(getAdType());
			}
		}
	};

	@Override
	public void setMidPoints(List<MidPoint> midPoints) {
		// Anchors are appended to the current list, so calling this twice without a reset
		// accumulates them.
		for(int i=0;i<midPoints.size();i++){
			Logger.debug("PluginMid", "start=="+midPoints.get(i).start
					+";type=="+midPoints.get(i).type
					+";title=="+midPoints.get(i).title
					+";desc=="+midPoints.get(i).desc);
			//目前只支持standard类型锚点
			if(TextUtils.equals("standard", midPoints.get(i).type)){
				this.midPoints.add(midPoints.get(i));
				//打一个标记，视频是否请求完毕
				pointFinished.put(midPoints.get(i).start,false);
			}
		}
	}

	@Override
	protected void onFloatScreenChanged(boolean isFloat) {
		
	}

	@Override
	protected void onFullScreenChanged(boolean isFull) {
	}

	@Override
	public void showAdWithUrls(FlaggedText t, String text, String textPart) {
		
	}

	@Override
	public void showAd(FlaggedText c) {
	}

	@Override
	public boolean isShowing() {
		return false;
	}
	
	public void getSkipMonitors() {
		Logger.debug("PluginMid", "reset()");
		// Replaces the list and maps rather than clearing them, so the callbacks of a request
		// still in flight write into the new maps.
		midPoints = new ArrayList<MidPoint>();
		adInfoMap = Collections.synchronizedMap(new HashMap<Integer, AdInfo>());
		pointFinished = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
		requestFailCounts = Collections.synchronizedMap(new HashMap<Integer,Integer>());
	}

	@Override
	public void release2() {
		Logger.debugAlt("PluginMid", "release()");
		getSkipMonitors();
		try {
			adListener = null;
			mediaPlayer = null;
			// An exception in any step here is caught and printed, and the steps after it in the
			// block are skipped.
			parentView.removeView(adContainer);
			adContainer = null;
			playerListener = null;
		} catch (Exception t) {
			t.printStackTrace();
		}
	}

	@Override
	protected void pauseAd() {
		super.pauseAd();
	}

	@Override
	protected void resumeAd() {
	}

	@Override
	protected boolean checkPosition(int action, int position) {
		return false;
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	public int getAdType() {
		// Type 8 identifies this plugin in the listener callbacks and in the DE lookup for
		// requests.
		return 8;
	}

	@Override
	public IAdPlayerListener getPlayerListener() {
		return playerListener;
	}

	@Override
	protected void onPrepared2() {
	}

	@Override
	protected void onCompletion() {
	}

	@Override
	protected void onSeekComplete2() {
	}
	
	@Override
	public void onVideoChange() {
		// mCurrentPointStart must still hold the played anchor here, because it is reset to -1
		// below; the anchor is marked unfinished and its AdInfo dropped.
		pointFinished.put(mCurrentPointStart, false);
		adInfoMap.remove(mCurrentPointStart);
		mForbiddenTimeLeft = defaultForbiddenTime;
		mForbidden = true;
		mRequesting = false;
		mCurrentPointStart=-1;
		mTriggeredPoint=-1;
		mMidAdPlaying = false;
		reset2();
	}
	
	private void requestAd(final int pointIndex, final int timeMs){
		if(!mRequesting){
			mRequesting = true;
			
			// The parameters carry the anchor index and the anchor start in whole seconds; for
			// example, 600000 ms becomes 600.
			Map<String, String> mapParams= AdRequestMapBuilder.buildPagedPreMap(mediaPlayer,adRequestInfo,pointIndex,timeMs/1000);

			RequestCenterProxy requestCenterProxy = new RequestCenterProxy();
			// The callbacks key on the captured timeMs, not on mCurrentPointStart, which may have
			// moved on by the time the response arrives.
			requestCenterProxy.requestAd(mediaPlayer.getDE(getAdType()),mapParams,new IAdRequestListener() {
				
				@Override
				public void onAdRequestSuccessed(AdInfo ai) {
					setAdInfo(ai);
					Logger.debug("PluginMid", "adInfo=="+ai);
					// An empty ad still marks the anchor finished, so it is not requested again,
					// but nothing is stored and no hand-over or play follows.
					if(ai!=null && ai.VAL != null && ai.VAL.size()>0){
						adInfoMap.put(timeMs, ai);
					}
					if(pointFinished != null){
						pointFinished.put(timeMs, true);
					}
					if(requestFailCounts != null && requestFailCounts.containsKey(timeMs)){
						requestFailCounts.remove(timeMs);
					}
					mRequesting = false;
				}
				
				@Override
				public void onAdRequestFailed(int errorCode, String errorMsg) {
					if(requestFailCounts != null){
						int newCount = 1;
						// The count starts at 1 and grows by one per failure; the third failure
						// marks the anchor finished and stops further preloads.
						if(requestFailCounts.get(timeMs) != null && requestFailCounts.get(timeMs)>=1){
							newCount = requestFailCounts.get(timeMs)+1;
						}
						requestFailCounts.put(timeMs, newCount);
						if(pointFinished != null && newCount >= 3){
							pointFinished.put(timeMs, true);
						}
					}
					mRequesting = false;
				}
			});
		}
	}
	
	private void showSkipView(int data){
		
		// Only a change in the whole-second value counts, including jumps from seeking; with the
		// default of 180, the blackout lifts on the 181st distinct second seen.
		if(mLastCountdownSecond == data){
			
		}else{
			mLastCountdownSecond = data;
			Logger.verbose("PluginMid", "mForbiddenTimeLeft=="+mForbiddenTimeLeft);
			if(mForbiddenTimeLeft>0){
				mForbiddenTimeLeft = mForbiddenTimeLeft - 1;
			}else{
				//只要时间走完，这个标志就不用再查了
				mForbidden = false;
			}
		}
	}

	@Override
	public void onSceneDot(SceneDot sceneDot) {
	}
	
	/**
	 * 中插锚点列表
	 */
	private ArrayList<MidPoint> midPoints = new ArrayList<MidPoint>();
	/**
	 * Public and static, so a change reaches every instance at its next countdown reset.
	 */
	public static int defaultForbiddenTime = 180;
	/**
	 * Fetched ads, finished flags and failure counts, each keyed by the anchor start in ms.
	 */
	private Map<Integer, AdInfo> adInfoMap = Collections.synchronizedMap(new HashMap<Integer, AdInfo>());
	private Map<Integer, Boolean> pointFinished = Collections
			.synchronizedMap(new HashMap<Integer, Boolean>());
	private Map<Integer, Integer> requestFailCounts = Collections
			.synchronizedMap(new HashMap<Integer, Integer>());
	
	public MidAdPlugin(IAdMediaPlayer p, ViewGroup g, IAdListener l) {
		super(p, g, l);
	}
	
}
