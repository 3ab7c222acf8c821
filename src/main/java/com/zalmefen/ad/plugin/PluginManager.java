/*
 * Builds the ad plugins allowed by an enable config derived from the VIP flag. All plugins share
 * one player, one container and the internal forwarding listener. forwardListener relays every
 * callback to the outer listener set through setListener. On render and dismiss events it also
 * coordinates plugins by type number: rendering type 27, 7 or 8 adds disabled flags to other
 * plugins, and dismissing the same type removes them by text. release tears down every plugin and
 * drops the list.
 */
package com.zalmefen.ad.plugin;

import android.content.Intent;
import android.view.ViewGroup;

import com.zalmefen.ad.api.AdPresenter;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.constant.AdConfig;
import com.zalmefen.ad.constant.AdEnableConfig;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.model.AdModel;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.FlaggedText;
import com.zalmefen.ad.util.LayoutUtils;
import com.zalmefen.ad.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {
	
	/**
	 * Plugins are kept in the order they were added, and findPlugin returns the first one with a
	 * matching type.
	 */
	private List<AdPresenter> plugins;
	private IAdListener listener;
	/**
	 * Set on every render success. It is reset to -1 only when type 7 or 8 is dismissed.
	 */
	private int currentAdType=-1;

	public PluginManager(IAdMediaPlayer player, ViewGroup container, int vipFlag) {
		// The VIP flag is stored in the model before the enable config is built from it.
		AdModel.getInstance().setVipFlag(vipFlag);
		AdEnableConfig enableConfig = new AdEnableConfig(vipFlag);
		this.plugins = new ArrayList<AdPresenter>();
		//创建各个ad插件
		if(enableConfig.getPreAd()) plugins.add( new PrerollPlugin(player,container,forwardListener) );           
		if(enableConfig.getMidAd()) plugins.add(new MidAdPlugin(player,container,forwardListener));         
		if(enableConfig.getPauseAd()) plugins.add(new PauseAdPlugin(player,container,forwardListener));
		if(enableConfig.getEndAd()) plugins.add(new CornerAdPlugin(player,container,forwardListener));
		if(enableConfig.getOverlayAd()) plugins.add(new ScenePlugin(player,container,forwardListener));
		if(enableConfig.getSkipAd()) plugins.add(new FloatPlugin(player,container,forwardListener));
		if(enableConfig.getCornerAd()) plugins.add(new ContentAdPlugin(player,container,forwardListener));

		Logger.error("PluginManager", "init PluginManager");
		LayoutUtils.updateMaxSize();
	}

	public List<AdPresenter> getPlugins() {
		return plugins;
	}
	
	/**
	 * A linear search that returns null when nothing matches or after release has nulled the list.
	 */
	public AdPresenter findPlugin(int adType){
		if(plugins!=null){
			for(AdPresenter plugin:plugins){
				if(plugin.getAdType() == adType){
					return plugin;
				}
			}
		}
		return null;
	}
	public int getCurrentAdType(){
		return currentAdType;
	}
	
	
	public void pause(){
	}
	
	public void resume(){
	}
	
	/**
	 * Each plugin's release2 runs before the list is cleared. After this, findPlugin returns null
	 * and getPlugins returns null.
	 */
	public void release(){
		if(plugins!=null){
			for(AdPresenter plugin:plugins){		
				plugin.release2();
			}
			plugins.clear();
			plugins = null;
		} 
		forwardListener = null;
	}
	
	private IAdListener forwardListener = new IAdListener(){

		@Override
		public void onAdRequestSuccessed(int adType, List<Object> adInfos) {
			if(listener!=null)listener.onAdRequestSuccessed(adType, adInfos);
		}

		@Override
		public void onAdRequestFailed(int adType, int retCode, String reason) {
			if(listener!=null)listener.onAdRequestFailed(adType, retCode, reason);
		}

		@Override
		public boolean onAdWantToRender(int adType, int adIndex) {
			// When no outer listener is set, rendering is allowed by default.
			return listener!=null? listener.onAdWantToRender(adType, adIndex):true;
		}

		@Override
		public void onAdRenderSucessed(int adType, int adIndex) {
			// Types 11 and 23 displace each other: rendering one calls onVideoChange on the other,
			// but only if that one is currently showing.
			currentAdType = adType;
			if(adType == 11){
				AdPresenter scenePresenter = findPlugin(23);
				if(scenePresenter!=null && scenePresenter.isShowing()){
					scenePresenter.onVideoChange();
				}
			}
			if(adType == 23){
				AdPresenter cornerPresenter = findPlugin(11);
				if(cornerPresenter !=null && cornerPresenter.isShowing()){
					cornerPresenter.onVideoChange();
				}
			}
			// This broadcast is sent on every render success, whatever the type.
			Intent intent=new  Intent("yingshi.video.ads.pop");
			AdConfig.getAppContext().sendBroadcast(intent);
			// A new disabled "contentad" flag is added to plugins 24 and 23 each time. Dismissing
			// type 27 removes every entry with that text, so repeated renders are all cleared by
			// one dismissal.
			if(adType == 27){
				AdPresenter iFSPpresenter = findPlugin(24);
				if(iFSPpresenter !=null ){
					iFSPpresenter.showAd(new FlaggedText("contentad", false));//fro IFSP canshow,set to false
				}
				AdPresenter sceneDotsPresenter = findPlugin(23);
				if(sceneDotsPresenter !=null ){
					sceneDotsPresenter.showAd(new FlaggedText("contentad", false));
				}
			}
			
			// Types 7 and 8 add a disabled "videoAd" flag to plugins 10, 24, 23 and 11, hiding
			// them until the matching dismissal below.
			if(adType == 7 || adType == 8){
				AdPresenter pausePresenter = findPlugin(10);
				if(pausePresenter !=null){
					pausePresenter.showAd(new FlaggedText("videoAd", false));
				}
				
				
				AdPresenter iFSPpresenter = findPlugin(24);
				if(iFSPpresenter !=null){
					iFSPpresenter.showAd(new FlaggedText("videoAd", false));
				}
				
				AdPresenter sceneDotsPresenter = findPlugin(23);
				if(sceneDotsPresenter !=null){
					sceneDotsPresenter.showAd(new FlaggedText("videoAd", false));
				}
				AdPresenter cornerAdPresenter = findPlugin(11);
				if(cornerAdPresenter !=null){
					cornerAdPresenter.showAd(new FlaggedText("videoAd", false));
				}
			}
			if(listener!=null)listener.onAdRenderSucessed(adType, adIndex);
		}

		@Override
		public void onAdRenderFailed(int adType, int retCode) {
			if(listener!=null)listener.onAdRenderFailed(adType, retCode);
		}

		@Override
		public void onAdClick(int adType, String clickUrl, int destroyReason, int adIndex) {
			if(listener!=null)listener.onAdClick(adType, clickUrl, destroyReason, adIndex);
		}

		@Override
		public void onBuyVipClick() {
			if(listener!=null)listener.onBuyVipClick();
		}

		@Override
		public void onSkipClick(int adType, int adIndex) {
			if(listener!=null)listener.onSkipClick(adType, adIndex);
		}

		@Override
		public void onAdDismissed(int adType, int destroyReason) {
			// Removes by exact text the "contentad" entries that the type 27 render added.
			if(adType == 27){
				AdPresenter IFSPpresenter = findPlugin(24);
				if(IFSPpresenter != null){
					IFSPpresenter.showAdWithUrls(null, "contentad", null);//fro IFSP canshow,set to true
				}				
				AdPresenter sceneDotsPresenter = findPlugin(23);
				if(sceneDotsPresenter !=null ){
					sceneDotsPresenter.showAdWithUrls(null, "contentad", null);
				}
			}
			if(adType == 7 || adType == 8){
				// Only dismissals of type 7 or 8 clear the current type. They also remove the
				// "videoAd" entries from the same four plugins that received them.
				currentAdType = -1;
				
				AdPresenter pausePresenter = findPlugin(10);
				if(pausePresenter != null){
					pausePresenter.showAdWithUrls(null, "videoAd", null);
				}			
				AdPresenter iFSPpresenter = findPlugin(24);
				if(iFSPpresenter != null){
					iFSPpresenter.showAdWithUrls(null, "videoAd", null);
				}
				
				AdPresenter sceneDotsPresenter = findPlugin(23);
				if(sceneDotsPresenter !=null){
					sceneDotsPresenter.showAdWithUrls(null, "videoAd", null);
				}
				AdPresenter cornerAdPresenter = findPlugin(11);
				if(cornerAdPresenter !=null){
					cornerAdPresenter.showAdWithUrls(null, "videoAd", null);
				}
				
			}
			
			if(listener!=null)listener.onAdDismissed(adType, destroyReason);
		}

		@Override
		public void onAdShowComplete(int adType, int adIndex) {
			if(listener!=null)listener.onAdShowComplete(adType, adIndex);
		}

		@Override
		public void setMidAdUrl(int adType, AdInfo adInfo) {
			if(listener!=null)listener.setMidAdUrl(adType, adInfo);
		}

		@Override
		public void playMidAdConfirm(int adType) {
			if(listener!=null)listener.playMidAdConfirm(adType);
		}
	};
	
	public void setListener(IAdListener listener){
		this.listener = listener;
	}
	
}
