package com.zalmefen.ad.pojo;

import java.io.Serializable;

/**
 * One monitor (tracking) url of an ad value, as the ad JSON gives it.
 */
public class Monitor implements Serializable {
    /** Url to call; "##TS##" is replaced with the time when sent. */
    public String U;
    /** Who sends it: 0 the SDK itself. */
    public int SDK;
    /** Video event (or time) the monitor belongs to. */
    public int T;
}
