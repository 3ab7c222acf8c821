/*
 * Shows an image ad over the player when playback is paused in full screen. The ad is removed when
 * playback resumes, a new video's info arrives or the back key is pressed. A pause goes through
 * onVideoPause to requestPauseAd, whose requestListener stores the AdInfo and calls resumeAd to
 * load the image; the image is rendered only if the pause is still active when it is ready. The
 * items list, filled by showAd and trimmed by showAdWithUrls, gates each request. onVideoChange is
 * the shared teardown path that hides the views and clears the click flags.
 */
package com.zalmefen.ad.plugin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmefen.ad.R;
import com.zalmefen.ad.api.AdPresenter;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.api.RequestCenterProxy;
import com.zalmefen.ad.constant.AdMode;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.FlaggedText;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.AdRequestMapBuilder;
import com.zalmefen.ad.util.LayoutUtils;
import com.zalmefen.ad.util.Logger;
import com.zalmefen.ad.util.MonitorReporter;
import com.zalmefen.ad.util.analytics.UtAnalytics;
import com.zalmefen.ad.widget.AdRenderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PauseAdPlugin extends AdPresenter{
	
	private IAdPlayerListener playerListener = new IAdPlayerListener() {

		@Override
		public void onVideoStart() {
			
			// Resuming playback removes any pause ad and clears its flags.
			onVideoChange();
			Logger.debugAlt("PluginPause", "onVideoStartonVideoStart");
		}
		
		@Override
		public void onVideoPause() {
			Logger.debugAlt("PluginPause", "onVideoPauseonVideoPause");
			//小屏不出
			if(mediaPlayer.isFullScreen()){
				pauseAdActive = true;
			}else{
				return;
			}

			//仅有暂停事件一个通道启用状态，则会显示暂停广告，否则不显示
			boolean itemsIsEmpty = true;
			if(items!=null && items.size()>0){
				for(FlaggedText fl : items){
					itemsIsEmpty = fl.isEnabled() && itemsIsEmpty;
					Logger.debugAlt("PluginPause", "updateVisible"+fl.getText()+","+fl.isEnabled());
				}
			}else{
				itemsIsEmpty = true;
			}
			
			if(itemsIsEmpty){
				requestPauseAd();
			}
		}
		
		@Override
		public void onVideoQualityChanged() {
		}
		
		@Override
		public void onVideoInfoGetted(VideoInfo videoInfo, String adInfo) {
			// reset hides any shown pause ad and replaces items before the new video info is
			// stored.
			reset();
			PauseAdPlugin.this.videoInfo=videoInfo;
			if(PauseAdPlugin.this.videoInfo!=null){
				Logger.debugAlt("PluginPause", "vid=="+PauseAdPlugin.this.videoInfo.vid);
			}else{
				Logger.debugAlt("PluginPause", "mVideoInfo==null");
			}
		}
		
		@Override
		public void onRequestVideo(String vid) {
		}
		
		@Override
		public void onRealVideoStart() {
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
			// Keys are consumed only while a pause is active and on key down; both click flags are
			// set only in onPrepared, after the image is ready.
			if(pauseAdActive && action==KeyEvent.ACTION_DOWN){
				int code=event.getKeyCode();
				// Back dismisses the ad through onVideoChange and consumes the key.
				if(KeyEvent.KEYCODE_BACK==code && canClickBack){
					onVideoChange();
					Logger.debugAlt("PluginPause", "event==KeyEvent.KEYCODE_BACK");
					result=true;
					return result;
				}
				// Up opens the first entry's click URL and reports its click monitors; canClickUp
				// is set only when that entry has a CU.
				if(KeyEvent.KEYCODE_DPAD_UP==code && canClickUp && !TextUtils.isEmpty(adInfo.VAL.get(0).CU)){
					
					if(adInfo!=null && adInfo.VAL!=null && !adInfo.VAL.isEmpty()){
						if(adListener!=null){
							adListener.onAdClick(getAdType(),adInfo.VAL.get(0).CU,adInfo.VAL.get(0).CUF,0);
						}
						String cid = "";
						if(videoInfo!=null){
							cid = videoInfo.cid;
						}
						String reqId = "";
						if(adInfo!=null){
							reqId = adInfo.REQID;
						}
						MonitorReporter.report(adInfo.VAL.get(0).CUM,"CUM"
								,cid
								,reqId
								,adInfo.VAL.get(0));
					}
					
					Logger.debugAlt("PluginPause", "event==KeyEvent.KEYCODE_DPAD_UP");
					result=true;
					return result;
				}
			}
			return result;
		}
		
		@Override
		public void onControllerBarVisibleChanged(boolean isShow) {
			
		}
		
		@Override
		public void onPlayerSizeChange(boolean isfull, int width, int height) {
			
		}
		
		@Override
		public void onError(int what, String extra) {
			
		}
		
		@Override
		public void onComplete() {
			
		}
		
		@Override
		public void onCurrentPositionChanged(int msec) {
		}
		
		@Override
		public void onSeekComplete() {
		}
		
		@Override
		public void onAdBegin(int type, int index) {
			
		}
		
		@Override
		public void onAdEnd(int type, int index) {
			
		}
		
		@Override
		public void onAdCountUpdate(int data) {
		}
		
	};
	
	/**
	 * Stored on each onVideoInfoGetted; a null value stops requestPauseAd.
	 */
	private VideoInfo videoInfo;
	
	/**
	 * Latest response; only its first VAL entry is rendered, clicked and reported.
	 */
	private AdInfo adInfo;

	/**
	 * Flags that gate the pause request; showAd keeps them free of duplicates.
	 */
	private List<FlaggedText> items;
	
	private RelativeLayout rootLayout;
    
    private AdRenderView renderView;
    
    private LinearLayout hintLayout;

	private ImageView backImage;

	private TextView hideText;

	private ImageView upImage;

	private TextView seeDetailText;
	
	/**
	 * True from a full-screen pause until onVideoChange; an image that finishes loading after it
	 * is cleared is reported as a loss instead of being shown.
	 */
	private boolean pauseAdActive;
	
	private boolean canClickUp;
	
	private boolean canClickBack;
	
	private IAdMediaPlayer mediaPlayer;
	
	private ViewGroup container;
	
	private IAdListener adListener;
	
	/**
	 * Set when resumeAd starts loading the image; reportLoss measures loss_time from it.
	 */
	private long requestTime=0;
	
	public PauseAdPlugin(IAdMediaPlayer p, ViewGroup g, IAdListener l) {
		super(p, g, l);
		this.mediaPlayer = p;
		this.container = g;
		this.adListener = l;
		items = new ArrayList<FlaggedText>();
		// Here pauseAd builds the overlay views, so they exist before any pause.
		pauseAd();
	}

	@Override
	public int getAdType() {
		return 10;
	}

	@Override
	public IAdPlayerListener getPlayerListener() {
		return playerListener;
	}

	@Override
	public boolean isShowing() {
		return false;
	}

	@Override
	public void showAd(FlaggedText c) {
		if(c != null){
			if(items == null){
				items = new ArrayList<FlaggedText>();
			}
			if(!items.contains(c)){
				items.add(c);
			}
			onSeekComplete2();
		}
	}

	@Override
	public void showAdWithUrls(FlaggedText t, String text, String textPart) {
		try {
			// Removal runs in up to three passes: the exact item, then items whose text equals
			// text, then items whose text contains textPart; a null argument skips its pass.
			if(t!=null && items!=null && items.contains(t)){
				items.remove(t);
			}
			
			if(text != null && items != null){
				// Matches are collected first and removed afterwards, since removing inside the
				// for-each loop would throw ConcurrentModificationException.
				List<FlaggedText> removeItems = new ArrayList<FlaggedText>();
				for(FlaggedText ft : items){
					if(ft.getText() != null && ft.getText().equals(text)){
						removeItems.add(ft);
					}
				}
				for(FlaggedText ftx : removeItems){
					items.remove(ftx);
				}
			}
			
			if(textPart != null && items != null){
				List<FlaggedText> removeItems = new ArrayList<FlaggedText>();
				for(FlaggedText ft : items){
					if(ft.getText() != null && ft.getText().contains(textPart)){
						removeItems.add(ft);
					}
				}
				for(FlaggedText ftx : removeItems){
					items.remove(ftx);
				}
			}
			
		} catch (Exception e) {
		}
		onSeekComplete2();
	}

	@Override
	public void setEnabled(boolean enabled) {
		
	}

	@Override
	protected void onFullScreenChanged(boolean isFull) {
	}

	@Override
	protected void onFloatScreenChanged(boolean isFloat) {
		
	}
	
	public void reset() {
		onVideoChange();
		if (items != null)
			items.clear();
		// The old list is emptied and then replaced, so anyone still holding the old reference
		// sees it empty.
		items = new ArrayList<FlaggedText>();
	}
	
	@Override
	public void release2() {
		reset();
		try {
			adListener = null;
			mediaPlayer=null;
			playerListener=null;
			items=null;
		} catch (Exception t) {
		}
	}
	
	@Override
	protected void pauseAd() {
		// Inflates and attaches the layout only on the first call; later calls leave the views as
		// they are.
		if(rootLayout==null){
			rootLayout=(RelativeLayout)LayoutInflater.from(container.getContext()).inflate(R.layout.xadsdk_layout_plugin_pause, null,false);
			container.addView(rootLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			renderView=(AdRenderView)rootLayout.findViewById(R.id.ad_img);
	        hintLayout=(LinearLayout)rootLayout.findViewById(R.id.pause_ad_layout_hint);
			backImage = (ImageView)rootLayout.findViewById(R.id.media_img_key_back);
			hideText = (TextView)rootLayout.findViewById(R.id.txt_dec_hide);
			upImage = (ImageView)rootLayout.findViewById(R.id.media_img_key_up);
			seeDetailText = (TextView)rootLayout.findViewById(R.id.txt_dec_see_detail);
		}
	}

	/**
	 * 加载并展示暂停广告素材
	 */
	@Override
	protected void resumeAd() {
		// Needs a non-empty VAL; an empty RS url shows nothing and reports no loss.
		if(adInfo!=null && adInfo.VAL!=null && !adInfo.VAL.isEmpty()){
			requestTime=System.currentTimeMillis();
			// POSITION on the first entry is set to the ad type, 10, before that entry is passed
			// to the monitors.
			adInfo.VAL.get(0).POSITION=String.valueOf(getAdType());
			final String url=adInfo.VAL.get(0).RS;
			Logger.debugAlt("PluginPause", "RS=="+url);
			Logger.debugAlt("PluginPause", "CU=="+adInfo.VAL.get(0).CU);
			Logger.debugAlt("PluginPause", "CUF=="+adInfo.VAL.get(0).CUF);
			if(!TextUtils.isEmpty(url)){
				renderView.prepareAsync(0, url, "img", new AdRenderView.AdRenderListener() {
					
					@Override
					public void onPrepared(int inx) {
						Logger.debugAlt("PluginPause", "onPrepared---inx=="+inx);
						if(adInfo!=null && adInfo.VAL!=null && !adInfo.VAL.isEmpty()){
							// Playback may have resumed, or back been pressed, while the image
							// loaded; in that case the image is dropped with loss code 1103.
							if(pauseAdActive){
								// Key hints and the back and up flags are set only when
								// AdMode.mode is 0; in any other mode the image is shown without
								// them and no key is consumed.
								if(AdMode.mode==0){
									if(!TextUtils.isEmpty(adInfo.VAL.get(0).CU)){
										canClickUp=true;
										LayoutUtils.setVisibilityIfChanged(upImage,View.VISIBLE);
										LayoutUtils.setVisibilityIfChanged(seeDetailText,View.VISIBLE);
									}
									canClickBack=true;
									LayoutUtils.setVisibilityIfChanged(hintLayout,View.VISIBLE);
									LayoutUtils.setVisibilityIfChanged(backImage,View.VISIBLE);
									LayoutUtils.setVisibilityIfChanged(hideText,View.VISIBLE);
								}
								renderView.render();
								rootLayout.setVisibility(View.VISIBLE);
								String cid = "";
								if(videoInfo!=null){
									cid = videoInfo.cid;
								}
								String reqId = "";
								if(adInfo!=null){
									reqId = adInfo.REQID;
								}
								// Impression monitors are reported only after the image is
								// rendered and the overlay is made visible.
								MonitorReporter.report(adInfo.VAL.get(0).SUS,"SUS"
										,cid
										,reqId
										,adInfo.VAL.get(0));
								if(adListener!=null){
									adListener.onAdRenderSucessed(getAdType(),0);
								}
							}else{
								reportLoss(url, "1103");
							}
						}else{
							reportLoss(url, "1104");
						}
					}
					
					@Override
					public void onFail(String code) {
						reportLoss(url, code);
					}
				});
			}
		}
	}
	
	/**
	 * 请求暂停广告数据
	 */
	private void requestPauseAd(){
		Logger.debug("PluginPause", "requestPauseAd");
		// Skipped until onVideoInfoGetted has delivered a non-null videoInfo.
		if(videoInfo==null){
			return;
		}
		Logger.debug("PluginPause", "vid=="+videoInfo.vid);
		
		Map<String, String> map=AdRequestMapBuilder.buildPauseMap(mediaPlayer,videoInfo);
		RequestCenterProxy centerProxy=new RequestCenterProxy();
		// Each qualifying pause sends a new request, and every response goes to the same
		// requestListener.
		centerProxy.requestAd(mediaPlayer.getDE(getAdType()),map,requestListener);
	}
	
	private IAdRequestListener requestListener=new IAdRequestListener() {
		
		@Override
		public void onAdRequestSuccessed(AdInfo ai) {
			Logger.debug("PluginPause", "onAdRequestSuccessed");
			// The new response replaces the previous one before resumeAd loads it.
			adInfo=ai;
			resumeAd();
			String cid = "";
			if(videoInfo!=null){
				cid = videoInfo.cid;
			}
			UtAnalytics.getInstance().reportAdNode(ai, cid,getAdType());
		}
		
		@Override
		public void onAdRequestFailed(int uploadErrorCode,String msg) {
			Logger.debug("PluginPause", "onAdRequestFailed");
			Logger.debug("PluginPause", msg);
		}
		
	};
    
    @Override
    protected void onPrepared2() {
	}
	
    @Override
    public void onVideoChange() {
    	// The overlay is touched only while a pause is active; onAdDismissed fires only if it was
    	// visible, so repeated calls do not report twice.
    	if(renderView!=null && pauseAdActive){
    		boolean wasVisible = rootLayout.getVisibility()==View.VISIBLE;
    		rootLayout.setVisibility(View.GONE);
    		renderView.clear();
    		
    		if(adListener!=null && wasVisible){
    			adListener.onAdDismissed(getAdType(),0);
    		}
    		
    	}
    	
		// The hint views are hidden on every call, even when no pause was active.
		LayoutUtils.setVisibilityIfChanged(hintLayout,View.GONE);
		LayoutUtils.setVisibilityIfChanged(backImage,View.GONE);
		LayoutUtils.setVisibilityIfChanged(hideText,View.GONE);
		LayoutUtils.setVisibilityIfChanged(upImage,View.GONE);
		LayoutUtils.setVisibilityIfChanged(seeDetailText,View.GONE);
		
		canClickBack=false;
		canClickUp=false;
		pauseAdActive=false;
    }

	@Override
	protected void onCompletion() {
	}
	
	@Override
	protected void onSeekComplete2() {
	}
	
	@Override
	protected boolean checkPosition(int action, int position) {
		return false;
	}

	@Override
	public void onSceneDot(SceneDot sceneDot) {
	}
	
	private void reportLoss(String url, String code){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", url);
		// loss_time is the delay since resumeAd started loading; for example, requestTime 1000 and
		// a current time of 1450 give "450".
		params.put("loss_time", String.valueOf(System.currentTimeMillis()-requestTime));
		UtAnalytics.getInstance().sendDefaultUtData("xad_loss", String.valueOf(10), code, params);
	}

}
