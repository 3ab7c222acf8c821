package com.zalmefen.ad.pojo.em;

import com.zalmefen.ad.pojo.Monitor;

import java.io.Serializable;
import java.util.List;

/**
 * An event monitor group: its type, its time (seconds into the ad) and the urls to call.
 */
public class Monitors implements Serializable {
    public int TYPE;
    public int T;
    public List<Monitor> IMP;
}
