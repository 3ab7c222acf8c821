/*
 * Applies the ResBase convention: a response succeeds only when retCode is 200, otherwise retCode
 * and retMsg become the error, and a null response fails with code -1 and an empty message.
 */
package tv.fun.orange.common.requests.callback;

import tv.fun.orange.common.requests.bean.ResBase;

public abstract class BaseResListener<T,R extends ResBase> extends BaseComResListener<T,R> {

    public BaseResListener() {
        this(null);
    }

    public BaseResListener(OnComCallback<T> callback) {
        super(callback);
    }

    @Override
    protected boolean isSuccess(R data) {
        return (data != null && 200 == data.getRetCode());
    }

    @Override
    protected int getErrCode(R data) {
        return (data != null ? data.getRetCode() : -1);
    }

    @Override
    protected String getErrMsg(R data) {
        return (data != null ? data.getRetMsg() : "");
    }
}
