/*
 * Keeps one process-wide factory and the one player it last created. getInstance builds the
 * factory on the first call that has a context and a valid type. createFSPlayer stops and drops
 * any earlier player before building a new one. destory stops the player and clears the singleton,
 * so the next getInstance can build a new factory.
 */
package com.milavia.player.play.call;

import android.content.Context;

import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.player.play.call.IObrilorPlayerConstant.IBasePlayerType;
import com.milavia.player.play.funshionplayer.VideoViewPlayer;
import com.milavia.player.utils.LogHelper;

// 工厂管理类
public class ObrilorPlayerFactory {
	
	// Singleton instance
	private static ObrilorPlayerFactory factory = null;
	// Data members
	private Context mContext;
	private int mDeocdeType;
	private static final String TAG = "ObrilorPlayerFactory";

	// Singleton func
	public static synchronized ObrilorPlayerFactory getInstance(Context context, int basePlayerType) {
		// Once built, later calls return the same factory and ignore both arguments.
		if (factory != null) {
			return factory;
		}

		if (context == null) {
			LogHelper.e(TAG, "context = null");
			return null;
		}

		if (!isValidBasePlayerType(basePlayerType)) {
			LogHelper.e(TAG, "invalid basePlayerType: " + basePlayerType);
			return null;
		}

		factory = new ObrilorPlayerFactory(context, basePlayerType);
		return factory;
	}
	
	public static boolean isValidBasePlayerType(int basePlayerType) {
		switch (basePlayerType) {
		  case IBasePlayerType.TYPE_SYS:
		  case IBasePlayerType.TYPE_SOFT:
		  case IBasePlayerType.TYPE_SOHU:
		    return true;
		}
		return false;
	}

	public final static String getBasePlayerName(int basePlayerType) {
		switch (basePlayerType) {
		  case IBasePlayerType.TYPE_SYS:
		    return "硬解";
		  case IBasePlayerType.TYPE_SOFT:
  		    return "软解";
		  case IBasePlayerType.TYPE_SOHU:
			return "搜狐";
		}
	  
		return "未知";
	}
	
	private ObrilorPlayerFactory(Context context, int decodeType) {
		mContext = context;
		this.mDeocdeType = decodeType;
	}
	
	/**
	 * The type passed here, not the one given to getInstance, picks the player.
	 */
	public final IPlayerInterface createFSPlayer(int mDecodeType) {		
		initFSPlayer(mDecodeType);
		return fsPlayer;
	}
	
	private IPlayerInterface fsPlayer;
	private synchronized void initFSPlayer(int playerType) {
		if (fsPlayer != null) {
			fsPlayer.stopPlayback();
			fsPlayer = null;
		}

		// TYPE_SYS and TYPE_SOFT both build a VideoViewPlayer; any other type, TYPE_SOHU included,
		// leaves fsPlayer null, so createFSPlayer returns null.
		switch(playerType) {
		  case IBasePlayerType.TYPE_SYS:
		  case IBasePlayerType.TYPE_SOFT:
			  fsPlayer = new VideoViewPlayer(mContext);
			  break;
		}
	 }
	
	 public synchronized void destory() {
		 // If the singleton was already cleared, the current player is left running.
		 if (factory == null) {
			 return;
		 }

		 if (fsPlayer != null) {
			 fsPlayer.stopPlayback();
			 fsPlayer = null;
		 }

		 factory = null;
	 }
}
