/*
 * Creates a payment order for a chosen gateway. doRequest resolves the saved account from the
 * request's account name, or from the device MAC when that name is null. It copies the order
 * fields and the account id into a JSON object, AES-encodes it with the app key as sign and posts
 * it with the package name. From the decoded reply, the order code and pay URL are joined with the
 * gateway id from the original request into a PayQrCode for the callback.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.IRequestCallback;
import com.obrilor.sdk.internal.UserAccountHelper;
import com.obrilor.sdk.internal.bean.request.PayOrderRequest;
import com.obrilor.sdk.internal.bean.response.PayOrderResponse;
import tv.fun.funactivity.http.task.AESUtils;
import com.obrilor.sdk.utils.HttpClient;
import com.obrilor.sdk.utils.Utils;

class PayOrderTask extends BaseTask {

    public PayOrderTask(Context context, String key,
            IRequestCallback<PayOrderResponse> callback) {
        super(context, key, callback);
    }

    @Override
    protected boolean preRequest() {
        // Accepts only a PayOrderRequest; both later methods cast mParams to it.
        if (mParams != null && mParams instanceof PayOrderRequest) {
            return true;
        }
        return false;
    }

    @Override
    protected String doRequest() {
        String url = null;
        PayOrderRequest request = (PayOrderRequest) mParams;
        String phone = request.getAccountName();
        // Only null falls back to the MAC; an empty name is looked up unchanged.
        if (phone == null) {
            phone = Utils.getMac();
        }
        UserAccountHelper.FunAccount account = UserAccountHelper.INSTANCE.getAccount(mContext, phone);
        if (account != null) {
            // Only the account id comes from the saved account, and the token is not sent.
            // account_id is snake case while the other keys are camel case.
            JSONObject data = new JSONObject();
            data.put("account_id", account.accountId);
            data.put("appPkgName", mPkgName);
            data.put("appOrderCode", request.getAppOrderCode());
            data.put("orderType", request.getOrderType());
            data.put("payMoney", request.getPayMoney());
            data.put("payGatewayId", request.getPayGatewayId());
            data.put("commodityName", request.getCommodityName());
            data.put("commodityId", request.getCommodityId());
            data.put("commodityCount", request.getCommodityCount());
            data.put("serverId", request.getServerId());
            data.put("serverName", request.getServerName());
            // Encoded with mAppKey, so the key must be set before this task is built.
            String codeData = AESUtils.encode(JSON.toJSONString(data), mAppKey);
            JSONObject reqParams = new JSONObject();
            reqParams.put("appPkgName", mPkgName);
            reqParams.put("sign", codeData);
            url = HttpClient.sendPost("https://sdk-api.example/app/v1/pay/order", JSON.toJSONString(reqParams));
        } else {
            if (mCallback != null) {
                // No saved account gives -1000, url stays null and no request is sent.
                mCallback.onFailure(-1000, null);
            }
        }
        return url;
    }

    @Override
    protected boolean needAESDecode() {
        return true;
    }

    @Override
    public boolean onRequestFinish(JSONObject obj) {
        int code = obj.getInteger("retCode");
        if (code == 200) {
            JSONObject result = parseJSONObjectData(obj.getString("data"));
            // Null data is reported as -1002 but still returns true as handled.
            if (result == null) {
                if (mCallback != null) {
                    mCallback.onFailure(-1002, null);
                }
                return true;
            }
            PayOrderResponse.PayQrCode qrCode = new PayOrderResponse.PayQrCode();
            // The gateway id is not read from the reply; it is copied from the request that was
            // sent.
            qrCode.gatewayId = ((PayOrderRequest) mParams).getPayGatewayId();
            qrCode.orderCode = result.getString("order_code");
            qrCode.payUrl = result.getString("pay_url");
            if (mCallback != null) {
                mCallback.onSuccess(new PayOrderResponse(code, obj.getString("retMsg"), qrCode));
            }
            return true;
        }
        // Any retCode other than 200 is not handled here.
        return false;
    }

}
