/*
 * Request operations whose results reach the caller through IRequestCallback; cancelTask takes the
 * id the request was registered under.
 */
package tv.fun.funactivity.http;

import tv.fun.funactivity.http.request.Common1Request;
import tv.fun.funactivity.http.response.ActivityInfoResponse;

public interface ISdkInterface {

    public void cancelTask(String reqId);

    public void getActiviyInfo(Common1Request request, IRequestCallback<ActivityInfoResponse> callback);
}
