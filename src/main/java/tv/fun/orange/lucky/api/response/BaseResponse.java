package tv.fun.orange.lucky.api.response;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * A lottery server reply: the return code and message of ResBase and a payload of type T.
 */
public class BaseResponse<T> extends ResBase {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
