package com.zenrelin.httpdns.util;

import com.zenrelin.httpdns.HttpDnsOrigin;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Orders a host's new answers before they replace the old ones.
 */
public class HostShareIp {

    /**
     * Keeps the ip in use first when it is still among the answers, so open connections stay
     * valid; otherwise starts from an answer picked by the device's random number, so devices
     * spread over the answers.
     */
    public static void putOldIpAtFirst(ArrayList<HttpDnsOrigin> origins, ArrayList<HttpDnsOrigin> oldOrigins, int rand) {
        if (origins == null || origins.size() < 2) {
            return;
        }
        if (oldOrigins != null && !oldOrigins.isEmpty() && oldOrigins.get(0) != null) {
            String oldIp = oldOrigins.get(0).getOriginIP();
            for (int i = 0; i < origins.size(); i++) {
                HttpDnsOrigin origin = origins.get(i);
                if (origin != null && oldIp != null && oldIp.equals(origin.getOriginIP())) {
                    origins.add(0, origins.remove(i));
                    return;
                }
            }
        }
        Collections.rotate(origins, -(rand % origins.size()));
    }
}
