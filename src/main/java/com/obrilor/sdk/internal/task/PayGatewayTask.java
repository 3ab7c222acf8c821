/*
 * Fetches the payment gateways offered for a commodity. doRequest finds the saved account for the
 * name in param1, or for the device MAC when param1 is null. It then sends a GET whose query
 * carries the commodity id from param2, the price from param3 and the account's id and token. The
 * reply is read without AES decoding. Each element of its data array is copied field by field into
 * a PayGateway, and the list goes to the callback.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.IRequestCallback;
import com.obrilor.sdk.internal.UserAccountHelper;
import tv.fun.orange.mediabuy.internal.bean.request.Common2Request;
import com.obrilor.sdk.internal.bean.response.PayGatewayResponse;
import com.obrilor.sdk.utils.HttpClient;
import com.obrilor.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class PayGatewayTask extends BaseTask {

    public PayGatewayTask(Context context, String key,
            IRequestCallback<PayGatewayResponse> callback) {
        super(context, key, callback);
    }

    @Override
    protected boolean preRequest() {
        // Accepts only a Common2Request, which doRequest then casts without checking again.
        if (mParams != null && mParams instanceof Common2Request) {
            return true;
        }
        return false;
    }

    @Override
    protected String doRequest() {
        String url = null;
        Common2Request request = (Common2Request) mParams;
        String phone = request.getParam1();
        // Only null falls back to the MAC; an empty string is looked up as it is.
        if (phone == null) {
            phone = Utils.getMac();
        }
        UserAccountHelper.FunAccount account = UserAccountHelper.INSTANCE.getAccount(mContext, phone);
        if (account != null) {
            StringBuilder sb = new StringBuilder();
            // Query order is commodity_id, account_id, price, token, each value appended through
            // its string form.
            sb.append("https://sdk-api.example/api/gateway/getGateway").append("?")
                    .append("commodity_id=").append(request.getParam2())
                    .append("&").append("account_id=").append(account.accountId)
                    .append("&").append("price=").append(request.getParam3())
                    .append("&").append("token=").append(account.token);
            url = HttpClient.sendGet(sb.toString());
        } else {
            if (mCallback != null) {
                // No account saved under that name gives -1000, and no request is made.
                mCallback.onFailure(-1000, null);
            }
        }
        return url;
    }

    @Override
    protected boolean needAESDecode() {
        // This GET reply is parsed as it arrives, unlike the AES-decoded replies of the POST
        // tasks.
        return false;
    }

    @Override
    public boolean onRequestFinish(JSONObject obj) {
        int code = obj.getInteger("retCode");
        if (code == 200) {
            JSONArray result = parseJSONArrayData(obj.getString("data"));
            // A null array and an empty array both report -1002, so a success always carries at
            // least one gateway.
            if (result != null && result.size() > 0) {
                List<PayGatewayResponse.PayGateway> list = new ArrayList<>(result.size());
                for (int i = 0; i < result.size(); i++) {
                    // Each element is cast to JSONObject and every field is read with getString,
                    // so numeric values arrive as their text.
                    JSONObject tmp = (JSONObject) result.get(i);
                    PayGatewayResponse.PayGateway g = new PayGatewayResponse.PayGateway();
                    g.balance = tmp.getString("balance");
                    g.gateway_id = tmp.getString("gateway_id");
                    g.gateway_img = tmp.getString("gateway_img");
                    g.gateway_name = tmp.getString("gateway_name");
                    g.gateway_type = tmp.getString("gateway_type");
                    g.order_code = tmp.getString("order_code");
                    g.pay_desc = tmp.getString("pay_desc");
                    g.pay_url = tmp.getString("pay_url");
                    g.recommend = tmp.getString("recommend");
                    list.add(g);
                }
                if (mCallback != null) {
                    // The reply's retMsg is passed through alongside code 200.
                    mCallback.onSuccess(new PayGatewayResponse(code, obj.getString("retMsg"), list));
                }
            } else {
                if (mCallback != null) {
                    mCallback.onFailure(-1002, null);
                }
            }
            return true;
        }
        return false;
    }

}
