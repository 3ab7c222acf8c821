/*
 * Plain holder for a parsed response together with provider info, ratio, server cost and a
 * payload.
 */
package com.youku.ups.response;

public class UpsParseResult {

    public UpsResponse upsData;
    public ProviderInfo providerInfo;
    public float ratio;
    public int serverCostSeconds;
    public Object data;
}
