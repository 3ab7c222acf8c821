/*
 * Shows a corner image ad over a video player and decides, on each state change, whether it is
 * visible. When the player reports new video info, state is reset and an ad request goes out. A
 * successful response builds a timeline cursor and loads the first ad value's image. Playback
 * ticks advance a counter that triggers follow-up requests and opens or closes a show window.
 * Visibility is recomputed in onSeekComplete2 from three flags plus a list of named states.
 * pauseAd, called from the constructor, must create the layout before anything touches renderView.
 */
package com.zalmefen.ad.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalmefen.ad.R;
import com.zalmefen.ad.api.AdPresenter;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.api.RequestCenterProxy;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.pojo.FlaggedText;
import com.zalmefen.ad.pojo.LotOffsets;
import com.zalmefen.ad.pojo.cursor.ValueCursor;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.AdRequestMapBuilder;
import com.zalmefen.ad.util.LayoutUtils;
import com.zalmefen.ad.util.Logger;
import com.zalmefen.ad.util.MonitorReporter;
import com.zalmefen.ad.util.analytics.UtAnalytics;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.zalmefen.ad.widget.AdRenderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 角标
 */
public class CornerAdPlugin extends AdPresenter {

    /**
     * Incremented once each time the whole-second playback position changes, so it counts ticks
     * rather than media position: a seek from 10s to 40s adds only 1. Timeline values and the show
     * window are compared against this count.
     */
    private AtomicInteger secondCounter = new AtomicInteger(0);

    /**
     * Starts GONE in pauseAd. Its visibility is the ad's shown or hidden state, which isShowing
     * reads.
     */
    private AdRenderView renderView;
    private AdReleativeLayout cornerLayout;

    private AdInfo adInfo;
    /**
     * Cursor over adInfo.ATS: hasNext and value give the next tick at which to request again.
     * anchorIndex and markerIndex bound the show window in ticks, with -1 meaning no window.
     */
    private ValueCursor timeline;

    private int lastSecond = 0;
    /**
     * Size of the loaded image. It stays 0 until the image is prepared and is zeroed again in
     * onVideoChange, and checkPosition refuses to lay out while it is 0.
     */
    private int renderWidth;
    private int renderHeight;
    // display conditions; the ad is shown only while all of them are enabled
    private List<FlaggedText> stateList;

    /**
     * outVisible comes from setEnabled, inVisible from onFullScreenChanged, and inShowTime from
     * onFloatScreenChanged. All three must be true, together with every listed state, for the ad
     * to show.
     */
    private boolean outVisible = true;
    private boolean inVisible = true;
    private boolean inShowTime = false;
    private VideoInfo videoInfo;

    private IAdMediaPlayer mediaPlayer;
    private ViewGroup container;
    private IAdListener adListener;
    private RequestCenterProxy requestProxy;
    private FlaggedText dismissState;

    /**
     * PlayerListener
     */
    private IAdPlayerListener playerListener = new IAdPlayerListener() {
    	// Starts enabled and is added to stateList on the first video ad. While disabled it keeps
    	// the corner ad hidden.
    	private FlaggedText videoAdState = new FlaggedText("videoad", true);
    	
		@Override
		public void onAdBegin(int adClientType, int playIndex) {
			// Disables before showAd so the recompute inside showAd already sees it as false.
			videoAdState.setEnabled(false);
			showAd(videoAdState);
			Logger.debugAlt("PluginCorner","videoad put canshow false");
		}

		@Override
		public void onAdCountUpdate(int leftCount) {
			// Only flips the flag; visibility changes at the next recompute.
			videoAdState.setEnabled(false);
		}

		@Override
		public void onAdEnd(int adClientType, int playIndex) {
		}

        @Override
        public void onCurrentPositionChanged(int milliSeconds) {
        	// For example, 2500 ms gives 2, and if lastSecond was 1 the counter ticks once. Since
        	// lastSecond starts at 0, the first second adds no tick.
        	int secondsIndex = milliSeconds / 1000;
        	if (lastSecond != secondsIndex){
	            checkTimeline(secondCounter.incrementAndGet());
	            lastSecond = secondsIndex;
        	}
        }		

				@Override
				public void onSeekComplete() {
				}

		@Override
		public void onVideoStart() {
            // Removes every state whose text is exactly "pausead", then recomputes.
            showAdWithUrls(null, "pausead",null);
            if (videoAdState != null && !videoAdState.isEnabled()){
    			videoAdState.setEnabled(true);
    			Logger.debugAlt("PluginCorner","videoad put canshow true");
    			// Re-enabled and then removed from the list by object, so a video ad no longer
    			// blocks the corner ad.
    			showAdWithUrls(videoAdState,null,null);
            }
		}
		
		@Override
		public void onVideoPause() {
		}		
		
		@Override
		public void onPrepared() {
		}		

		@Override
		public void onLoading() {
		}

		@Override
		public void onLoaded() {
		}

		@Override
		public void onComplete() {
			// Sets inVisible to false, which hides the ad. onError and onRequestVideo do the same.
			onFullScreenChanged(false);
		}

		@Override
		public void onOrientationChanged(boolean isFullScreen) {
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			return false;
		}

		@Override
		public void onControllerBarVisibleChanged(boolean isShow) {
		}

		@Override
		public void onRealVideoStart() {
		}

		@Override
		public void onVideoQualityChanged() {
		}

        @Override
        public void onError(int what, String extra) {
        	onFullScreenChanged(false);
        }

        @Override
        public void onRequestVideo(String vid) {
            onFullScreenChanged(false);
        }

        @Override
        public void onVideoInfoGetted(VideoInfo vInfo, String requestId) {
            Logger.debugAlt("PluginCorner", "onVideoInfoGetted:0");
            // Clears tick counters, detaches any pending request, sets inShowTime false and
            // inVisible true, and drops the timeline, so the next successful response builds a
            // fresh cursor.
            reset();
            Logger.debugAlt("PluginCorner", "onVideoInfoGetted:reset");
            videoInfo = vInfo;
            Logger.debugAlt("PluginCorner", "onVideoInfoGetted:videoInfo");
            if (videoInfo == null) {
                return;
            }
            // Passes -1 as the timeline index, where checkTimeline passes the cursor's index, and
            // gives the current position in seconds.
            Map<String, String> requestMap = AdRequestMapBuilder.buildCornerMap(mediaPlayer, videoInfo, -1, mediaPlayer.getCurrentPosition() / 1000);
            Logger.debugAlt("PluginCorner", "onVideoInfoGetted:buildCornerMap");
            requestProxy = new RequestCenterProxy();
            Logger.debugAlt("PluginCorner", "onVideoInfoGetted:RequestCenterProxy");
            // Uses 11, the same value getAdType returns.
            final String DE = mediaPlayer.getDE(11);
            Logger.debugAlt("PluginCorner", "DE is:"+DE);            
            Logger.debugAlt("PluginCorner", "onVideoInfoGetted:getDE,"+DE);
            // The response arrives in requestListener, which stores it and loads the image.
            requestProxy.requestAd(DE,
                requestMap,
                requestListener
            );
            Logger.debugAlt("PluginCorner", "onVideoInfoGetted:getAdByType");
        }

		@Override
		public void onPlayerSizeChange(boolean isFullScreen, int playerWidth, int playerHeight) {
			Logger.debugAlt("PluginCorner", "onPlayerSizeChange:"+isFullScreen);
			// Runs only once LayoutUtils has recorded sizes through updateSizes in
			// sizeChangeListener, and then lays out for the stored full-screen or small size.
			if (LayoutUtils.isSizeReady()){
				if (isFullScreen){
					checkPosition(LayoutUtils.maxSize.x, LayoutUtils.maxSize.y);
				}else{
					checkPosition(LayoutUtils.minSize.x, LayoutUtils.minSize.y);
				}
			}
		}
    };

    private IAdRequestListener requestListener = new IAdRequestListener() {
        @Override
        public void onAdRequestSuccessed(AdInfo adInfo) {
            // Stored before the empty check, so an empty or null response replaces the previous ad
            // and checkPosition then returns false.
            CornerAdPlugin.this.adInfo = adInfo;
            if (adInfo == null || adInfo.ATS == null || adInfo.ATS.isEmpty()) {
                // 当前无广告
                return;
            }
            // Only the first successful response after reset builds the cursor. Follow-up
            // responses from checkTimeline keep its position.
            if (timeline == null) {
                timeline = new ValueCursor(adInfo.ATS);
            }
            
            // Starts the image load. The ad becomes visible only later, once the show window
            // opens.
            resumeAd();
            
            // An empty vid is reported when no video info is set.
            String vid = CornerAdPlugin.this.videoInfo != null ? CornerAdPlugin.this.videoInfo.vid : "";
            UtAnalytics.getInstance()
                .reportAdNode(
                    CornerAdPlugin.this.adInfo,
                    vid,
                    CornerAdPlugin.this.getAdType()
                );
        }

        @Override
        public void onAdRequestFailed(int code, String message) {
        }
    };

    public CornerAdPlugin(IAdMediaPlayer mediaPlayer, ViewGroup container, IAdListener adListener) {
        super(mediaPlayer, container, adListener);
        this.mediaPlayer = mediaPlayer;
        this.container = container;
        this.adListener = adListener;
        // Enabled at first. onVideoChange disables and adds it, and resumeAd removes it once a new
        // image is prepared.
        dismissState = new FlaggedText("dismiss", true);
        // Inflates and attaches the layout so renderView exists from construction on.
        pauseAd();
    }

    @Override
    public int getAdType() {
        return 11;
    }

    @Override
    public IAdPlayerListener getPlayerListener() {
        return playerListener;
    }

    @Override
    public boolean isShowing() {
        return renderView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showAd(FlaggedText state) {
        if (state != null) {
            if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0 && adInfo.VAL.get(0).EF == 35 &&
                    state.getText().equals("pausead")) {
                // an EF 35 ad ignores the pausead state
                return;
            }
            // The list is created lazily. contains keeps the same state from being added twice,
            // and every call ends with a recompute.
            if (this.stateList == null) {
                this.stateList = new ArrayList<FlaggedText>();
            }
            if (!this.stateList.contains(state)) {
                this.stateList.add(state);
            }
            this.onSeekComplete2();
        }
    }
    
    @Override
    public void showAdWithUrls(FlaggedText state, String sate_remove_exactly, String suate_remove_partially) {
    	try{
	    	// Removes the given state by object, then every state whose text equals the exact
	    	// string, then every state whose text contains the partial string. For example, a
	    	// partial of "dismiss" would remove both "dismiss" and "dismiss_" plus any id.
	    	if (state != null && this.stateList != null && this.stateList.contains(state)) {
	    		this.stateList.remove(state);
	    	}
	    	if (sate_remove_exactly != null && this.stateList != null){    		
	    		// Matches are collected first and removed afterward, because removing from an
	    		// ArrayList while iterating it throws ConcurrentModificationException.
	    		List<FlaggedText> sObjects = new ArrayList<FlaggedText>();    		
	            for (FlaggedText sState : this.stateList){
	            	if (sState.getText() != null) {
	            		if (sState.getText().equals(sate_remove_exactly))
	            			sObjects.add(sState);
	            	}
	            }
	        	for (FlaggedText sObject : sObjects){
	        		this.stateList.remove(sObject);
	        	}
	    	}
            if (suate_remove_partially != null && this.stateList != null){
            	List<FlaggedText> sObjects = new ArrayList<FlaggedText>();
                for (FlaggedText sState : this.stateList){
                	if (sState.getText() != null) {
                		if (sState.getText().contains(suate_remove_partially))
                			sObjects.add(sState);
                	}
                }
            	for (FlaggedText sObject : sObjects){
            		this.stateList.remove(sObject);
            	}    		
            }
    	}catch(Exception e){}
        // Any exception from the removal steps is swallowed, and visibility is still recomputed.
        this.onSeekComplete2();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.outVisible = enabled;
        this.onSeekComplete2();
    }

    @Override
    protected void onFullScreenChanged(boolean isFullScreen) {
        this.inVisible = isFullScreen;
        this.onSeekComplete2();
    }

    @Override
    protected void onFloatScreenChanged(boolean value) {
        this.inShowTime = value;    
        Logger.debugAlt("PluginCorner", "setIsInShowTime:" + value);
        this.onSeekComplete2();
    }

    /**
     * Each of the two flag calls below recomputes visibility. With inShowTime false the ad ends
     * hidden.
     */
    public void reset() {
        lastSecond = 0;
        secondCounter.set(0);
        videoInfo = null;
        if (requestProxy != null) {
            requestProxy.clearCallerListener();
            requestProxy = null;
        }
        onFloatScreenChanged(false);
        onFullScreenChanged(true);
        timeline = null;
    }

    @Override
    public void release2() {
        this.reset();
        // reset leaves inVisible true, so it is set false here to hide the ad before references
        // are cleared.
        onFullScreenChanged(false);
        try{
	        this.adListener = null;
	        this.mediaPlayer = null;
	        this.stateList = null;
	        // The size listener is unregistered before the layout is removed from the container.
	        // Any exception during teardown is ignored.
	        this.cornerLayout.setOnSizeChangeListener(null);
	        this.sizeChangeListener = null;
	        this.container.removeView(cornerLayout);
	        this.cornerLayout = null;
	        this.playerListener = null;
	        this.requestListener = null;
        }catch(Exception e){
        }
    }

    /**
     * Called once per tick with the new count.
     */
    private void checkTimeline(int seconds) {
        if (timeline != null) {
            // At most one request per tick. For example, with cursor value 30, tick 30 sends a
            // request tagged with the cursor's index, and next() moves on so that value never
            // fires again.
            if (timeline.hasNext && seconds >= timeline.value) {
                Map<String, String> map = AdRequestMapBuilder.buildCornerMap(mediaPlayer, videoInfo, timeline.index, mediaPlayer.getCurrentPosition() / 1000);
                requestProxy.requestAd(mediaPlayer.getDE(11), map, requestListener);
                timeline.next();
            }
            // The window is inclusive: anchor 40 with length 15 gives 55, so ticks 40 to 55 show
            // the ad. At tick 56 the bounds reset to -1 so the window cannot reopen, and the ad is
            // hidden.
            if (timeline.anchorIndex > -1 && timeline.markerIndex > -1 && (seconds >= timeline.anchorIndex && seconds <= timeline.markerIndex)) {
                if (!inShowTime) {
                    onFloatScreenChanged(true);
                }
            } else {
                timeline.anchorIndex = -1;
                timeline.markerIndex = -1;
                if (inShowTime) {
                    onFloatScreenChanged(false);
                }
            }
        }
    }

    @Override
    protected void pauseAd() {
        // Inflated only once, sized to fill the container, with the image hidden and the size
        // listener attached.
        if (cornerLayout == null) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            cornerLayout = (AdReleativeLayout) inflater.inflate(R.layout.xadsdk_layout_plugin_corner, null, false);

            container.addView(cornerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            renderView = (AdRenderView) cornerLayout.findViewById(R.id.adImg);
            renderView.setVisibility(View.GONE);
            cornerLayout.setOnSizeChangeListener(sizeChangeListener);
        }
    }

    @Override
    protected void resumeAd() {
        // With no values there is nothing to load, and any current ad state stays as it is.
        if (adInfo == null || adInfo.VAL == null || adInfo.VAL.isEmpty()) {
            // 当前无广告
            return;
        }
        // Only the first value is used, and its RS is the image address.
        String url = adInfo.VAL.get(0).RS;
        if (!TextUtils.isEmpty(url)) {
            // The callback renders the image and records its size, and only then sets the window
            // and removes the dismiss state.
            renderView.prepareAsync(0, url, "img", new AdRenderView.AdRenderListener() {
                @Override
                public void onPrepared(int adTimeLengthMS) {
                    renderView.render();
                    renderHeight = renderView.getRsHeight();
                    renderWidth = renderView.getRsWidth();
                    if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0 && adInfo.VAL.get(0) != null) {
		            if (timeline != null){
	                    // A positive AL opens a window of AL ticks from the current count: at
	                    // count 120 with AL 10 the window is 120 to 130. Otherwise the window runs
	                    // from 0 to Integer.MAX_VALUE, effectively for the rest of playback.
	                    // Either way inShowTime turns on at the next tick through checkTimeline.
	                    if (adInfo.VAL.get(0).AL > 0){
    	                	timeline.anchorIndex = secondCounter.get();
        	            	timeline.markerIndex = timeline.anchorIndex + adInfo.VAL.get(0).AL;
	    	            }else{
	    	            	timeline.anchorIndex = 0;
	    	            	timeline.markerIndex = Integer.MAX_VALUE;
	    	            }		            	
		            }
                    }

                    // drop the dismiss state so the new ad may show
                    showAdWithUrls(dismissState,"",null);                    
                }

                // Failures are ignored. The image size stays 0, so checkPosition keeps returning
                // false.
                @Override
                public void onFail(String msg) {

                }
            });
        }
    }

    @Override
    protected void onPrepared2() {
        // Acts only on a hidden view, so the SUS report and the listener callback fire once per
        // transition to visible, not on every recompute.
        if (renderView != null && renderView.getVisibility() != View.VISIBLE) {
            // The view is shown only if checkPosition could lay it out, which needs a loaded image
            // size.
            if (checkPosition(cornerLayout.getWidth(), cornerLayout.getHeight())) {
                renderView.setVisibility(View.VISIBLE);

                if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0 && adInfo.VAL.get(0).SUS != null) {
                    AdValue ad = adInfo.VAL.get(0);
                    // The ad value is tagged with the ad type as text before MonitorReporter
                    // reports its SUS data.
                    ad.POSITION = String.valueOf(getAdType());
                    String vid = videoInfo != null ? videoInfo.vid : "";
                    String rid = adInfo != null ? adInfo.REQID : "";
                    MonitorReporter.report(ad.SUS, "SUS", vid, rid, ad);
                }
                if (adListener != null) {
                    adListener.onAdRenderSucessed(11, 0);
                }
            }
        }
    }

    @Override
    protected void onCompletion() {
        // Hides only when currently visible.
        if (renderView != null && isShowing()) {
            renderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoChange() {
        // The state is disabled and, when the ad has a REQID, renamed to "dismiss_" plus that id,
        // then added so the ad hides. The showAd EF 35 check applies only to "pausead", so this
        // always goes in.
        dismissState.setEnabled(false);
        if (CornerAdPlugin.this.adInfo != null && !TextUtils.isEmpty(CornerAdPlugin.this.adInfo.REQID)) {
            dismissState.setText("dismiss_" + CornerAdPlugin.this.adInfo.REQID);
        }
        showAd(dismissState);
        // Clearing the view and zeroing the size makes checkPosition fail until a new image is
        // prepared.
        if (renderView != null) {
            renderView.clear();
            renderHeight = 0;
            renderWidth = 0;
        }
    }

    @Override
    protected void onSeekComplete2() {
        // A null or empty list counts as visible. Otherwise every state must be enabled.
        boolean visible = true;
        if (stateList != null && stateList.size() > 0) {
            for (FlaggedText state : stateList) {
                visible = visible && state.isEnabled();
                Logger.debugAlt("PluginCorner", "updateVisible" + state.getText() + "," + state.isEnabled());
            }
        }
        Logger.debugAlt("PluginCorner", "updateVisible,out:"+outVisible+",in:"+inVisible+",inshowtime:"+inShowTime);
        if (outVisible && inVisible && inShowTime && visible) {
            onPrepared2();
            Logger.debugAlt("PluginCorner", "updateVisible showAd");
        }else{
            onCompletion();          
            Logger.debugAlt("PluginCorner", "updateVisible hideAd");
        }
    }
    
    @Override
    public void onSceneDot(SceneDot sceneDot) {
        // not impl    	
    }

    @Override
    protected boolean checkPosition(final int playerWidth, final int playerHeight) {
        // Requires an ad value, the layout, the view and a loaded image size. This guard is the
        // only path that returns false.
        if (adInfo == null || adInfo.VAL == null || adInfo.VAL.size() <= 0 || cornerLayout == null || renderWidth <= 0 || renderHeight <= 0 || renderView == null) {      	
        	return false;
        }

        // EF 35 lays out with a fixed width from the image and player sizes. Otherwise, LOT
        // offsets with both parts positive place the image there, and any other case anchors it
        // top right. Each branch posts requestLayout to the main looper.
        if (adInfo.VAL.get(0).EF == 35) {
            RelativeLayout.LayoutParams layoutParams = LayoutUtils.layoutFixedWidth(
                    (RelativeLayout.LayoutParams) renderView.getLayoutParams(),
                    renderWidth, renderHeight, playerWidth, playerHeight);
                renderView.setLayoutParams(layoutParams);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        renderView.requestLayout();
                    }
                });
                return true;
        } else {
            LotOffsets offsets = adInfo.VAL.get(0).LOT;
            if (offsets != null && offsets.vertical > 0 && offsets.horizontal > 0) {
            	RelativeLayout.LayoutParams layoutParams = LayoutUtils.layoutSceneDot(
            			offsets, 
            			(RelativeLayout.LayoutParams)renderView.getLayoutParams(),
            			playerWidth,
            			playerHeight
        			);
            	renderView.setLayoutParams(layoutParams);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        renderView.requestLayout();
                    }
                });
            	return true;
            } else {
                RelativeLayout.LayoutParams layoutParams = LayoutUtils.layoutTopRight(
                        (RelativeLayout.LayoutParams) renderView.getLayoutParams(),
                        renderWidth, renderHeight, playerWidth, playerHeight);
                renderView.setLayoutParams(layoutParams);                        
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        renderView.requestLayout();
                    }
                });
                return true;
            }
        }
    }    
    
    private AdReleativeLayout.OnSizeChangeListener sizeChangeListener = new AdReleativeLayout.OnSizeChangeListener() {
        @Override
        public void onSizeChanged(int w, int h) {
        	Logger.debugAlt("PluginCorner", "onSizeChanged");
        	Logger.debugAlt("PluginCorner", "isfull:"+mediaPlayer.isFullScreen()+",w:" + w+ ",h:" + h);
        	try{
	            // The check is delayed 100 ms once sizes are known and 20 ms before. It reads the
	            // container's size when it runs, not w and h.
	            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	if (container != null)
	                		checkPosition(container.getWidth(), container.getHeight());
	                }
	            }, LayoutUtils.isSizeReady() ? 100 : 20);
	            // Runs immediately, before the delayed check, and records w and h under the
	            // current full-screen flag.
	            LayoutUtils.updateSizes(w, h, mediaPlayer.isFullScreen());
        	}catch(IncompatibleClassChangeError ex){
        		// Only IncompatibleClassChangeError is caught and logged. Other errors propagate.
        		ex.getStackTrace();
        		Logger.error("PluginCorner", "YoukuAdSdk catch onSizeChangeListener");
        	}
        }
    };
}
