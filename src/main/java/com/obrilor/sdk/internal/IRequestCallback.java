package com.obrilor.sdk.internal;

/**
 * 基础的请求回调接口
 * 
 * 
 * @param <T> onSuccess接口要返回的参数类型
 */
public interface IRequestCallback<T> {

	/**
	 * 
	 * @param retcode 请求失败时的错误码
	 * @param retmsg 错误信息
	 */
	public void onFailure(int retcode, String retmsg);

	public void onSuccess(T data);
}
