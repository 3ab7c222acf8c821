package com.obrilor.sdk.internal;

/**
 * The SDK server host; in debug mode FunSdkHelper.funInit may replace it with one saved under
 * "sdk_config".
 */
public class SdkConfig {

    public static String host = FunConstants.HOST;
}
