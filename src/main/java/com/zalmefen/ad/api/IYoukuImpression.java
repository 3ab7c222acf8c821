/*
 * Contract for sending an exposure URL with optional extra data.
 */
package com.zalmefen.ad.api;

/**
 * 用来发送曝光url
 */
public interface IYoukuImpression {

     void exposeUrl(String exposeUrl, Object objExtra);
}
