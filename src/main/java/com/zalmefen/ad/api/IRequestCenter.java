/*
 * Contract for fetching ad data with a query string and parameter map.
 */
package com.zalmefen.ad.api;

import com.zalmefen.ad.event.IAdRequestListener;

import java.util.Map;

public interface IRequestCenter {

    void getAdByType(String deQuery, Map<String, String> params, IAdRequestListener aListener);

}
