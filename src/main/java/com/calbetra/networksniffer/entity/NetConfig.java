package com.calbetra.networksniffer.entity;

import java.util.List;

/**
 * The device's network settings as the diagnosis collects them.
 */
public class NetConfig {
    public String ip;
    public String netmask;
    public String gateway;
    public List<String> dnsList;
    /**
     * The path requested on each host by the http check.
     */
    public String testPath;
}
