/*
 * Reports a request's outcome as either an error code with a message or a typed response.
 */
package tv.fun.funactivity.http;

public interface IRequestCallback<T> {

    public void onFailure(int errCode, String msg);

    public void onSuccess(T response);
}
