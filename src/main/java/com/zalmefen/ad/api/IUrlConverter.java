package com.zalmefen.ad.api;

/** Lets the host rewrite the SDK's server urls (dot and mlog hosts) before use. */
public interface IUrlConverter {
    String convertUrl(String url);
}
