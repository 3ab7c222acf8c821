package anet.channel.strategy;

/*
 * Stand-in for the network SDK's anet.channel.strategy.HttpDnsAdapter (the SDK and its dispatch
 * server are not here): it knows no addresses, so callers fall back to their own resolution.
 */

import java.util.ArrayList;

public class HttpDnsAdapter {

    public static final class HttpDnsOrigin {
        private final String ip;

        public HttpDnsOrigin(String ip) {
            this.ip = ip;
        }

        public String getOriginIP() {
            return ip;
        }
    }

    public static ArrayList<HttpDnsOrigin> getOriginsByHttpDns(String host) {
        return new ArrayList<HttpDnsOrigin>();
    }

    public static String getIpByHttpDns(String host) {
        return null;
    }
}
