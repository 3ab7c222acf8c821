package com.zenrelin.httpdns;

/**
 * Why a DNS task runs (request triggers and the cache file) and where an answer came from.
 */
public enum ThreadType {
    HTTPDNSREQUEST_INIT,
    HTTPDNSREQUEST_NEWADD,
    HTTPDNSREQUEST_TIMEOUT,
    HTTPDNSREQUEST_NETWORKCHANGE,
    HTTPDNSFILE_READ,
    HTTPDNSFILE_WRITE,
    SOURCE_SERVER,
    SOURCE_FILE
}
