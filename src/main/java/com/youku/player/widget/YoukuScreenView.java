/*
 * Video surface view built on OTTVideoView; each constructor passes its arguments to the
 * superclass and then calls initia, which switches setSWSXEnable off.
 */
package com.youku.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yunos.tv.player.media.view.OTTVideoView;

/**
 * OTT视频渲染层
 *
 */
public class YoukuScreenView extends OTTVideoView{

	private static final String TAG = "YKOTTVideoView";
	 
	public YoukuScreenView(Context context) {
		super(context);
		this.initia(context, null);
	}
	
	public YoukuScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initia(context, attrs);
	}

	public YoukuScreenView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.initia(context, attrs);
	}

	/**
	 * initial
	 * @param context
	 * @param attrs
	 */
	protected void initia(Context context, AttributeSet attrs){

		// Subclasses that override initia replace this call, because every constructor invokes
		// initia after the superclass constructor.
		this.setSWSXEnable(false);
	}

}
