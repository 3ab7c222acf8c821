package com.obrilor.sdk.internal;

import tv.fun.orange.mediabuy.internal.bean.request.Common1Request;
import tv.fun.orange.mediabuy.internal.bean.request.Common2Request;
import tv.fun.orange.mediabuy.internal.bean.request.LoginRequest;
import com.obrilor.sdk.internal.bean.request.PayOrderRequest;
import tv.fun.orange.mediabuy.internal.bean.response.Common1Response;
import tv.fun.orange.mediabuy.internal.bean.response.Common2Response;
import tv.fun.orange.mediabuy.internal.bean.response.FunStateResponse;
import com.obrilor.sdk.internal.bean.response.PayGatewayResponse;
import com.obrilor.sdk.internal.bean.response.PayOrderResponse;

/**
 * 支付sdk的接口定义
 * 
 * 
 */
public interface ISdkInterface {

	/**
	 * SDK 登录设置
	 * 
	 * @param callback
	 */
	public void setup(IRequestCallback<Common1Response> callback);

	/**
	 * 获取用户的MAC 账号
	 * 
	 * @param callback
	 */
	public void getMacAccount(IRequestCallback<Common1Response> callback);

	/**
	 * 获取验证码
	 * 
	 * @param request
	 * @param callback
	 */
	public void requestVerifyCode(Common1Request request,
			IRequestCallback<Common1Response> callback);

	/**
	 * 获取FunCode
	 * 
	 * @param request
	 * @param callback
	 */
	public void requestFunCode(Common1Request request,
			IRequestCallback<Common1Response> callback);

	/**
	 * 查看手机号是否已经注册
	 * 
	 * @param request
	 * @param callback
	 */
	public void isRegistered(Common1Request request,
			IRequestCallback<FunStateResponse> callback);

	/**
	 * 注册
	 * 
	 * @param request
	 * @param callback
	 */
	public void register(Common2Request request,
			IRequestCallback<Common2Response> callback);

	/**
	 * 用户登录
	 * 
	 * @param loginRequest
	 * @param callback
	 */
	public void login(LoginRequest loginRequest,
			IRequestCallback<Common2Response> callback);

	/**
	 * 重置密码
	 * 
	 * @param request
	 * @param callback
	 */
	public void resetPassword(Common2Request request,
			IRequestCallback<Common2Response> callback);
	
	/**
	 * 帐号绑定
	 * @param request
	 * @param callback
	 */
	public void boundTransfer(Common2Request request,IRequestCallback<Common2Response> callback);

	/**
	 * 获取订单信息
	 * 
	 * @param request
	 * @param callback
	 */
	public void getPayOrder(PayOrderRequest request,
			IRequestCallback<PayOrderResponse> callback);

	/**
	 * 获取支付网关
	 * 
	 * @param request
	 * @param callback
	 */
	public void getPayGateway(Common2Request request,
			IRequestCallback<PayGatewayResponse> callback);

}
