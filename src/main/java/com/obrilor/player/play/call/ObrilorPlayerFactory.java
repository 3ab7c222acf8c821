/*
 * Keeps one process-wide factory and, inside it, at most one current player. getInstance builds
 * the factory only on its first successful call and afterwards returns that same instance,
 * whatever context or type is passed. createFSPlayer stops any previous player before building the
 * next. destory stops the player and clears the static instance, so a later getInstance starts
 * over.
 */
package com.obrilor.player.play.call;

import android.content.Context;

import com.obrilor.play.interfaces.IPlayerInterface;
import com.obrilor.player.play.call.IObrilorPlayerConstant.IBasePlayerType;
import com.obrilor.player.play.call.IObrilorPlayerConstant.IFSPlayerType;
import com.obrilor.player.play.funshionplayer.VideoViewPlayer;
import com.obrilor.player.utils.LogHelper;

public class ObrilorPlayerFactory {

	/** 上下文对象 */
	private Context mContext;
	private int mDeocdeType;
	private final static String TAG = "ObrilorPlayerFactory";
	private IPlayerInterface fsPlayer;

	/**
	 * 获取某种基播放器类型（硬解，软解，搜狐...）的名字
	 * @return
	 */
	public final static String getBasePlayerName(int baseplayertype) {
		String ret = "未知";
		switch(baseplayertype) {
		case IBasePlayerType.TYPE_SYS:
			ret = "硬解";
			break;
		case IBasePlayerType.TYPE_SOFT:
			ret = "软解";
			break;
		case IBasePlayerType.TYPE_SOHU:
			ret = "搜狐";
			break;
		}
		return ret;
	}
	
	/**
	 * 给定的参数值是否是合法的基播放器类型
	 * @return
	 */
	public static boolean isValidBasePlayerType(int baseplayertype) {
		boolean ret = false;
		switch(baseplayertype) {
		case IBasePlayerType.TYPE_SYS:
		case IBasePlayerType.TYPE_SOFT:
		case IBasePlayerType.TYPE_SOHU:
			ret = true;
			break;
		}
		return ret;
	}
	
	/** 工厂实例 */
	private static ObrilorPlayerFactory factory;
	public static synchronized ObrilorPlayerFactory getInstance(Context context, int basePlayerType) {

		// Returns null, caching nothing, when context is null or the type is outside 1 to 3.
		ObrilorPlayerFactory ret = null;
		if (null != factory) {
			ret = factory;
		} else {
			// 参数合法性检查。
			if (null == context) {
				LogHelper.e(TAG, "context = null");
			} else if (!isValidBasePlayerType(basePlayerType)) {
				LogHelper.e(TAG, "invalid basePlayerType: " + basePlayerType);
			} else {
				factory = new ObrilorPlayerFactory(context, basePlayerType);
				ret = factory;
			}
		}
		return ret;
	};

	private ObrilorPlayerFactory(Context context, int basePlayerType) {

		this.mContext = context;
		// Set once from the first successful getInstance call; later calls cannot change it.
		this.mDeocdeType = basePlayerType;
	}
	/**
	 * 根据分类，返回相应的播放器对象
	 * 
	 * @param factory
	 * @return
	 */
	public final IPlayerInterface createFSPlayer(int factory){

			//根据分类，返回对应的类型
			initFSPlayer(factory);
		return fsPlayer;
	}
	
	/**
	 * Types 1 and 2 both create a VideoViewPlayer; any other value still stops the old player but
	 * leaves fsPlayer null, so createFSPlayer returns null.
	 */
	private synchronized void initFSPlayer(int factory){
		if (null != fsPlayer) {
			fsPlayer.stopPlayback();
			fsPlayer = null;
		}

      switch (factory) {
	  case IFSPlayerType.TYPE_MERGER:
	  case 2: {
		  fsPlayer = new VideoViewPlayer(mContext);
		  break;
	  }      
      }
	}

	/**
	 * 释放时，停止并释放播放器对象，并清除工厂实例
	 */
	public synchronized void destory() {
		if (null != factory) {
			if (null != fsPlayer) {
				fsPlayer.stopPlayback();
				fsPlayer =null;
			}
			factory = null;
		}
	}
}
