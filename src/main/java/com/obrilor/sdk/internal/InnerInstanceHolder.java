/*
 * Keeps a single enum instance that holds UI resource IDs, a channel id, and the order data and
 * callbacks of the current login and payment. SDK screens and logic reach these through it instead
 * of passing them along. Values must be stored through the setters before the code that reads them
 * runs, because each getter returns the field as it is, which is zero or null if nothing was set.
 */
package com.obrilor.sdk.internal;

import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.api.callback.IFunLoginCallback;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.api.callback.IFunPayResultCallback;

/**
 * SDK内部的单例模式实现，是个枚举值，持有与返回必要的外部交换对象 ——资源共通，以便于SDK内部UI和逻辑层之间操作
 * 
 * 
 */
public enum InnerInstanceHolder {
	/**
	 * The single enum constant gives one instance per process, created by the JVM. The fields are
	 * plain and non-volatile, with no synchronization around them.
	 */
	INSTANCE;

	/**
	 * 加载的UI资源<br/>
	 * 例如，初始化资源的加载资源ID
	 */
	private int mBackgroundResource; // 初始化页面的背景
	private int mLeftTopResId; // 左上角头像
	private int mLeftBottomResId; // 左下角头像
	private int mRightTopResId; // 右上角头像
	private int mRightBottomResId; // 右下角头像
	private String mChannelId;

	/**
	 * 操作回调
	 */
	private IFunLoginCallback mLoginCallback; //登录用的录回调
	private IFunPayResultCallback mPayResultCallback; // 支付结果通知回调
	private PayOrderData mPayOrderData; // 传入的支付原始数据
	private IFunPayOrderCallback mPayOrderCallback; // 获取订单完成回调

	/**
	 * 设置资源回调
	 */
	public void setFunLoginCallback(IFunLoginCallback loginCallback){
		this.mLoginCallback = loginCallback;
	}
	
	public IFunLoginCallback getFunLoginCallback(){
		return mLoginCallback;
	}
	
	/**
	 * All three payment values are replaced together, so starting a new payment overwrites every
	 * value from the previous one, including with null.
	 */
	public void setPayOrderDataAndCallback(PayOrderData orderData,
			IFunPayOrderCallback orderCallback,IFunPayResultCallback resultCallback) {
		this.mPayOrderData = orderData;
		this.mPayOrderCallback = orderCallback;
		this.mPayResultCallback = resultCallback;
	}

	public PayOrderData getPayOrderData() {
		return mPayOrderData;
	}
	
	public IFunPayOrderCallback getPayOrderCallback() {
		return mPayOrderCallback;
	}
	
	public IFunPayResultCallback getPayResultCallback() {
		return mPayResultCallback;
	}

	/**
	 * Resource IDs are stored exactly as given, with no check. Any slot not meant to be used keeps
	 * whatever value the caller passes.
	 */
	public void setBackground(int backgroundResource, int leftTopResId,
			int leftBottomResId, int rightTopResId, int rightBottomResId) {
		this.mBackgroundResource = backgroundResource;
		this.mLeftTopResId = leftTopResId;
		this.mLeftBottomResId = leftBottomResId;
		this.mRightTopResId = rightTopResId;
		this.mRightBottomResId = rightBottomResId;
	}

	public int getBackground() {
		return mBackgroundResource;
	}

	public int getLeftTopResource() {
		return mLeftTopResId;
	}

	public int getLeftBottomResource() {
		return mLeftBottomResId;
	}

	public int getRightTopResource() {
		return mRightTopResId;
	}

	public int getRightBottomResource() {
		return mRightBottomResId;
	}
	
	public void setChannelId(String channelId) {
		mChannelId = channelId;
	}

	/**
	 * Clears only the login and payment references; getters for them return null until the next
	 * set call. Resource IDs and the channel id are kept.
	 */
	public void release(){
		mLoginCallback = null;
		mPayOrderData = null;
		mPayOrderCallback = null;
		mPayResultCallback = null;
	}
}
