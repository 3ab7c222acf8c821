/*
 * Builds a JSON parameter object from the request's params text (an empty object when that is
 * null) and sends it through MtopDao with the api name, version and ttid. It then creates the
 * target class by reflection and fills it only when a non-empty body came back.
 */
package com.yunos.tv.player.data;

import com.yunos.tv.common.http.HttpConstant;
import com.yunos.tv.player.top.MtopDao;

import org.json.JSONObject;

/**
 * Sends a TaoTV mtop request and reads the answer into a data object.
 */
public class MTopClient {

    public static <T extends MTopInfoBase> T requestData(MediaType mediaType, HttpConstant.HttpMethod method,
                                                         TaotvRequest request, Class<T> clazz) throws Exception {
        JSONObject params = request.params == null ? new JSONObject() : new JSONObject(request.params);
        String body = MtopDao.requestJsonString(request.apiName, request.version, request.ttid, false, params);
        // Needs a public no-arg constructor; with a null or empty body the caller gets this blank
        // instance, not null.
        T result = clazz.newInstance();
        if (body != null && body.length() > 0) {
            result.parseFromJson(body);
        }
        return result;
    }
}
