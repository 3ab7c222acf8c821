// Stand-in for the HTTP DNS service's device report com.zenrelin.httpdns.HttpDnsReport (the DNS
// provider's report server is not here): the report is recorded as done and nothing is sent.
package com.zenrelin.httpdns;

import android.content.Context;

public class HttpDnsReport {
    private static volatile boolean sReported = false;

    public static boolean isDeviceReported() {
        return sReported;
    }

    public static void report(Context context) {
        sReported = true;
    }
}
