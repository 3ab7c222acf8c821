/*
 * Single-method contract: send one UPS request, returning an HttpResponse.
 */
package com.youku.ups.request;

import com.youku.ups.request.data.HttpResponse;
import com.youku.ups.request.data.UpsRequestData;

public interface UpsRequest {

    HttpResponse request(UpsRequestData requestData);

}
